/*
 * Edits whether a layer's bricks are perforated and how the real masonry volumic mass is derived.
 * If `LayerServices` says the question does not apply, only an info label is shown. Otherwise
 * there is a perforated flag plus a panel holding the calculation method, perforation percentage,
 * volume and mass. Both the flag and the method choice call `updateAttribVisibility`, which
 * enables only the inputs used by the chosen method.
 */
package com.quasara.peb.ui.swing.paroi.material;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.model.validation.energeticmodel.LayerPerforationValidator;
import com.quasara.peb.model.validation.framework.IValidator;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class PerforationAttributeEditor extends AttributeEditor<Layer> {
	private GuiAttribute masonryPerfMassPerc;
	private GuiAttribute masonryMatVolume;
	private GuiAttribute masonryPerfMass;

	private BasicForm pnlPerforatedMasonry;

	public PerforationAttributeEditor(Layer layer, EditorContext... contexts) {
		super(layer, contexts);
		setNameVisible(false);
		noUndo = true;
		// The validator is assigned before `initialize`, so it is in place while the fields are
		// built.
		validator = (IValidator) new LayerPerforationValidator();
		initialize();
		labelizeAttribute();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initialize() {
		// The panel and its three fields are created only in this branch. `updateAttribVisibility`
		// depends on them, and its listeners exist only here.
		if (LayerServices.displayPerforationQuestion(entity)) {
			GuiAttribute<Boolean> perforatedBrick = GuiAttributeFactory
					.createGuiAttribute(entity, ElementAttributes.BRIQUES_ARE_PERFORATED, noUndo);
			perforatedBrick.addListener(new ValueChangeListener() {
				@Override
				public void somethingChange(GuiAttribute gui) {
					updateAttribVisibility();
				}
			});
			this.addGui(perforatedBrick);

			pnlPerforatedMasonry = new BasicForm("Perforation.PerforatedMasonry");
			GuiAttribute layerMasonryReelMVCalcul = (GuiAttribute) guiChoiceAttributeBuilder(entity,
					ElementAttributes.LAYER_MASONRY_REEL_VOLUMICMASS_CALCUL).noUndo(noUndo).build();
			layerMasonryReelMVCalcul.addListener(new ValueChangeListener() {
				@Override
				public void somethingChange(GuiAttribute gui) {
					updateAttribVisibility();
				}
			});

			this.addGui(layerMasonryReelMVCalcul, pnlPerforatedMasonry);

			masonryPerfMassPerc = this.addGuiAttribute(entity,
					ElementAttributes.LAYER_PERFORATION_PERCENTAGE, pnlPerforatedMasonry, noUndo);

			masonryMatVolume = this.addGuiAttribute(entity, ElementAttributes.MATERIAL_VOLUME,
					pnlPerforatedMasonry, noUndo);
			masonryPerfMass = this.addGuiAttribute(entity, ElementAttributes.MATERIAL_MASS,
					pnlPerforatedMasonry, noUndo);

			// The panel is added as a whole after its inner fields, with no insets.
			this.addGui(pnlPerforatedMasonry, nullInsets);

			updateAttribVisibility();
		} else {
			addSpacer();
			addGui(new InfoLabel("Layer.Perforation.NotPossible"));
		}
		this.addFiller();
	}

	/**
	 * The panel is disabled unless bricks are perforated. Then all three inputs are disabled, and
	 * only the chosen method's inputs are re-enabled: volume and mass for the mass/volume method,
	 * the percentage for the percentage method, none for any other value.
	 */
	private void updateAttribVisibility() {
		pnlPerforatedMasonry.setEnabled(false);
		// The Boolean is unboxed directly, so this assumes the flag holds a value.
		if (entity.getAttributeValue(ElementAttributes.BRIQUES_ARE_PERFORATED, Boolean.class)) {
			pnlPerforatedMasonry.setEnabled(true);
			masonryPerfMassPerc.setEnabled(false);
			masonryMatVolume.setEnabled(false);
			masonryPerfMass.setEnabled(false);
			IElementAttributes calcMassVol = (IElementAttributes) entity
					.getAttributeValue(ElementAttributes.LAYER_MASONRY_REEL_VOLUMICMASS_CALCUL, ElementAttributes.class);
			if (calcMassVol == ElementAttributes.LAYER_MASONRY_REEL_VOLUMICMASS_CALCUL_MASS_VOLUME_BASED) {
				masonryMatVolume.setEnabled(true);
				masonryPerfMass.setEnabled(true);
			} else if (calcMassVol
					== ElementAttributes.LAYER_MASONRY_REEL_VOLUMICMASS_CALCUL_PERFORATION_PERCENTAGE_BASED) {
				masonryPerfMassPerc.setEnabled(true);
			}

		}
	}

}
