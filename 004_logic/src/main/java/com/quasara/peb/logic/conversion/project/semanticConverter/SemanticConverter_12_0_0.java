/*
 * Prepares project data for this version and decides which elements go to the conversion wizard.
 * executeOnce works on each element it receives: any Paroi raises the psi-edge flag, two annex
 * keys are dropped from RB documents, water elements pass their segment length to duplicated
 * elements, and a layer with a needed but empty thickness raises the thickness flag.
 * getWizardElements then builds one wizard entry for each raised flag and uses the matching
 * predicate as its filter. A separate showInWizard list can be read or replaced, and
 * needsToBeShownInWizard tests whether an element is in it.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.logic.conversion.project.wizard.WizardInfoLabel;
import com.quasara.peb.model.administrative.annexes.Annexes;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.model.services.systems.WaterElementService;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

/**
 * FIXME Need to verify that the different methods of the converter are very specifics for the version.
 * If not, they must be moved.
 */
public class SemanticConverter_12_0_0 extends SemanticConverter
{

	/**
	 * Set as soon as one Paroi is seen; nothing in this class clears it.
	 */
	public boolean isPsiEdge_converted;
	/**
	 * needsToBeShownInWizard tests this list with contains, so the result depends on the elements'
	 * equals.
	 */
	List<IContextHolder> showInWizard = new ArrayList<>();

	public boolean isLayerThicknessMissing;

	@Override
	public Object executeOnce(IContextHolder element, Object... params)
	{
		//Every paroi is proposed in the wizard so that the psi of its edges can be reviewed
		if (element instanceof Paroi){
			this.setPsiEdge_converted(true);
		}

		// Remove the NOTE_CALCUL_COMP_CONC_ENVEL and NOTE_CALCUL_COMP_CONC_IT annexes from RB documents
		if(element instanceof DocumentElements)
		{
			// The loop runs over a copy because annexes are removed from the live list inside it,
			// and removing them while walking that list directly would break the iteration.
			for (final Annexes annex : new ArrayList<>(((DocumentElements) element).getAnnexes()))
			{
				// Both key checks and the isRB test must pass; the RB test is read from the
				// annex's own document elements.
				if (( annex.getKey().equals("NOTE_CALCUL_COMP_CONC_ENVEL")
						|| (annex.getKey().equals("NOTE_CALCUL_COMP_CONC_IT")))
						&& annex.getDocumentElements().isRB())
				{
					((DocumentElements) element).getAnnexes().remove(annex);
				}
			}
		}

		if(element instanceof WaterElement)
			WaterElementService.propagateSegmentLengthToDuplicatedElements(((WaterElement) element));


		if(element instanceof Layer && needsToBeShownInConversionWindow((Layer) element))
		{
			setLayerThicknessMissing(true);
		}

		return null;
	}

	public boolean needsToBeShownInConversionWindowPsiEEdge(Paroi paroi)
	{
		// Any non-null wall qualifies, so every Paroi is listed under the psi-edge entry.
		return paroi != null;
	}

	public boolean needsToBeShownInConversionWindow(Layer layer)
	{
		if(layer != null)
		{
			LayerServices service = layer.getService();
			Material mat = layer.getMainMaterial();
			// Unventilated and slightly ventilated air layers are excluded, as is a layer with no
			// main material; only other materials go on to the thickness check.
			if (mat != null &&
					mat.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class) != ElementAttributes.MATERIAL_AIR_NON_VENTILE &&
							mat.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class) != ElementAttributes.MATERIAL_AIR_PEU_VENTILE)
				return service.isLayerThicknessNeededAndEmpty();
			return false;
		}
		return false;
	}

	public boolean needsToBeShownInWizard(IContextHolder element)
	{
		return showInWizard.contains(element);
	}

	@Override
	public List<WizardElement<? extends IElement>> getWizardElements(Project project)
	{
		List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

		if(isPsiEdge_converted())
		{
			// The entry is typed to Paroi so an info label can be attached to it after it is
			// added.
			WizardElement<Paroi> wizardElement = WizardElementService.getInstance().addElementToWizard(wizardElements, Messages.getString("wizard.PSI_E_EDGE"),
					this::needsToBeShownInConversionWindowPsiEEdge, Paroi.class, ElementAttributesExtend.PSI_E_EDGE);
			// The message is built with the argument 0, which fills the placeholder in the value
			// limit text.
			wizardElement.addWizardInfoLabel(new WizardInfoLabel(Messages.getString("wizard.info.value.must.lower.than", 0)));
		}

		if(isLayerThicknessMissing())
		{
			WizardElement<Layer> wizardThickness = WizardElementService.getInstance().addElementToWizard(wizardElements, Messages.getString("wizard.LAYER_D"), this::needsToBeShownInConversionWindow, Layer.class,
					ElementAttributes.LAYER_D);
			// Each layer in this entry is labelled with its fixation label name from the layer
			// service, not with a default name.
			wizardThickness.setLabelNameFunction(element -> element.getService().getFixationLabelName());
			wizardThickness.addWizardInfoLabel(new WizardInfoLabel("wizard.infolabel.LAYER_D"));
		}

		return wizardElements;
	}

	public boolean isPsiEdge_converted() {
		return isPsiEdge_converted;
	}

	/**
	 * The list itself is returned, so anything added through it is seen by needsToBeShownInWizard.
	 */
	public List<IContextHolder> getShowInWizard() {
		return showInWizard;
	}

	public boolean isLayerThicknessMissing()
	{
		return isLayerThicknessMissing;
	}

	public void setPsiEdge_converted(boolean isPsiEdge_converted) {
		this.isPsiEdge_converted = isPsiEdge_converted;
	}

	/**
	 * This replaces the reference; a null list would make needsToBeShownInWizard throw.
	 */
	public void setShowInWizard(List<IContextHolder> showInWizard) {
		this.showInWizard = showInWizard;
	}

	public void setLayerThicknessMissing(boolean isLayerThicknessMissing)
	{
		this.isLayerThicknessMissing = isLayerThicknessMissing;
	}
}
