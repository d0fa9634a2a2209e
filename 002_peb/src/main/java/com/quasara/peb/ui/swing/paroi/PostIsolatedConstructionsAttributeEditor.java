/*
 * Edits the post-insulation data of a ParoiType: one titled inner panel holds the related
 * attributes, an insulation-material toolbar, a construction-type choice and a layers warning
 * label. The constructor builds the widgets first, then sets toolbar and warning visibility from
 * ParoiClassifier, then validates. Once added to the screen, the editor listens for changes to ten
 * paroi attributes, and each change repeats that visibility check and refreshes the attributes. As
 * MaterialSelector it reads and replaces the paroi's insulation material. As ItemListener it swaps
 * in a new, empty material of the selected kind and resets which toolbar import and export
 * commands are allowed.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.libraries.TranslatedEntityHelper;
import com.quasara.peb.model.libraries.elements.AbstractUserElement;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.paroi.material.DbToolbarMaterialPanel;
import com.quasara.peb.ui.swing.paroi.material.MaterialSelector;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Optional;

import javax.swing.JLabel;

public class PostIsolatedConstructionsAttributeEditor extends AttributeEditor<ParoiType>
		implements AttributeChangeListener, MaterialSelector, ItemListener {

	/**
	 * Shown only when ParoiClassifier reports a special U-value calculation with layers; the inner
	 * panel carries it as a label below the attributes.
	 */
	private InfoLabel layersVisibilityWarning;
	/**
	 * Created in initialize. updateAttributeVisibility dereferences it, so initialize must run
	 * first.
	 */
	private DbToolbarMaterialPanel dbToolbarPanel;
	
	public PostIsolatedConstructionsAttributeEditor(ParoiType entity, EditorContext... context) {
		super(entity, context);
		
		// the element name is not displayed here.
		setNameVisible(false);
		
		// Must precede updateAttributeVisibility, which reads both fields set here; swapping the
		// two calls would throw a NullPointerException.
		initialize();
		updateAttributeVisibility();
		commonValidation();
	}

	/**
	 * Visibility changes only when post-insulated construction applies to the paroi or a library
	 * definition is being edited. In any other case both widgets keep whatever visibility they
	 * already had.
	 */
	private void updateAttributeVisibility() {
		if(ParoiClassifier.isPostIsolatedConstructionApplicable(entity.getParoi())
				|| context.isLibraryDefinition()) {
			dbToolbarPanel.visible(ParoiClassifier.insulationDbToolBarVisible(entity));
			layersVisibilityWarning.setVisible(ParoiClassifier.isSpecialUierCalculationWithLayers(entity));
		}
	}

	@Override
	protected void initialize() {
		
		// create a toolbar with insulation material selection buttons.
		Material insulationMaterial = entity.getParoi().getInsulationMaterial();
		// The toolbar's context is the first context of the current insulation material when that
		// material has a non-empty context list. Otherwise, including when there is no material,
		// the editor's own context is used.
		dbToolbarPanel = new DbToolbarMaterialPanel(this,
				(insulationMaterial!=null  && insulationMaterial.getContexts()!=null && ! insulationMaterial.getContexts().isEmpty()) 
				? insulationMaterial.getContexts().getFirst() : context)
		{
			@Override
			protected JLabel createToolBarLabel() {
				return null;
			}

			@Override
			public void setReferenceNameField() {
				if (insulationMaterial != null) {
					// With no reference, or no translated name, the field falls back to the raw
					// reference name. The Optional chain turns a null reference or a null name
					// into "", so the field is never given null on this path.
					if (insulationMaterial.getReference() == null
							|| TranslatedEntityHelper.getReferenceName(insulationMaterial) == null) {
						String materialName = Optional.of(insulationMaterial)
								.map(AbstractUserElement::getReference)
								.map(ReferenceObject::getReferenceName)
								.orElse("");
						referenceNameField.setText(materialName);
					} else {
						referenceNameField.setText(TranslatedEntityHelper.getReferenceName(insulationMaterial));
					}
				} else {
					referenceNameField.setText("");
				}
			}
		};
		// The material kind is only selected when the paroi already has an insulation material.
		if (getMaterial() != null) {
			// The toolbar selection is keyed by the material's runtime class, for example
			// MaterialUser.class for a user material, which is the same key itemStateChanged
			// tests.
			dbToolbarPanel.setSelectedItem(getMaterial().getClass());
		}
		// Must run after the selection above, so the allowed commands match the material already
		// on the paroi.
		updateDbToolBarCmdVisibility();
		
		// warning label for energy specialised U-value calculation in layer presence case.
		layersVisibilityWarning = new InfoLabel("paroi.IER.label.layersEncodingNecessary");
		// Kept as a separate object so its possible values can be narrowed after the inner panel
		// is built.
		IGuiChoiceAttribute constrType = guiChoiceAttributeBuilder(entity,
				ElementAttributesExtend.PAROI_CONSTRUCTION_TYPE).build();
		
		// all widgets will be inserted in an 'inner editor' panel with a title.
		AttributeEditor<ParoiType> ierPanel =
				InnerEditorBuilder.createEditorBuilder(entity, context)
				.withTitle("paroi.IER.panel.title")
				.withAttribute(ElementAttributesExtend.PAROI_NEW_OR_RENEWED)
				.withAttribute(ElementAttributesExtend.PAROI_POST_ISOLATED)
				.withAttribute(ElementAttributesExtend.PAROI_INSULATION_POSITION)
				.withAttribute(ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN)
				.withAttribute(ElementAttributesExtend.PAROI_CONSTRUCTION_YEAR)
				.withAttribute(ElementAttributesExtend.PAROI_HAS_INSULATION_LAYERS)
				.withAttribute(ElementAttributesExtend.INSULATION_MATERIAL_KNOWN)
				.withAttribute(ElementAttributesExtend.INSULATION_D_KNOWN)
				.withAttribute(ElementAttributesExtend.PAROI_IS_HEATING_FLOOR)
				.withAttribute(ElementAttributesExtend.INSULATION_D)
				.withGui(dbToolbarPanel)
				.withAttribute(ElementAttributesExtend.INSULATION_HAS_PERIODIC_INTERRUPTION)
				.withAttribute(ElementAttributesExtend.VOLUME_FRACTION_AND_LAMBDA_VALUE_KNOWN)
				.withAttribute(ElementAttributesExtend.VOLUME_FRACTION)
				.withAttribute(ElementAttributesExtend.LAMBDA_INTERRUPTION)
				.withAttribute(ElementAttributesExtend.PAROI_HAS_AIR_LAYERS)
				.withAttribute(ElementAttributesExtend.AIR_LAYERS_D_KNOWN)
				.withAttribute(ElementAttributesExtend.AIR_LAYERS_SITUATION)
				.withAttribute(ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN)
				.withAttribute(ElementAttributesExtend.PAROI_OTHER_LAYERS_D_KNOWN)
				.withAttribute(ElementAttributesExtend.PAROI_OTHER_LAYERS_D)
				.withAttribute(constrType)
				.withLabel(layersVisibilityWarning)
				.refreshOnChange(true)
				.getInnerEditor();

		addGui(ierPanel);
		
		// the code below restricts the set of the possible construction types according to the paroi type.
		if (entity.getTypeOf() == ParoiType.TypeOf.WALL) {
			// For a type of WALL, ROOF or FLOOR_CEILING, only the matching construction types are
			// offered. Any other type keeps the values the builder gave it.
			constrType.setPossibleValues(new IElementAttributes[] {
					ElementAttributesExtend.PAROI_MUREN_HOOFDZAKELIJK_IN_NATUURSTEEN,
					ElementAttributesExtend.PAROI_MUREN_HOOFDZAKELIJK_IN_BETON,
					ElementAttributesExtend.PAROI_MUREN_HOOFDZAKELIJK_IN_BAKSTEEN,
					ElementAttributesExtend.PAROI_MUREN_HOOFDZAKELIJK_IN_ISOLERENDE_SNELBOUWSTEEN,
					ElementAttributesExtend.PAROI_MUREN_HOOFDZAKELIJK_IN_CELLENBETON,
					ElementAttributesExtend.PAROI_MUREN_HOOFDZAKELIJK_IN_LUCHTDICHT_HOUTSKELET });
		} else if (entity.getTypeOf() == ParoiType.TypeOf.ROOF) {
			constrType.setPossibleValues(new IElementAttributes[] { 
					ElementAttributesExtend.PAROI_STANDAARD_HELLEND_DAK,
					ElementAttributesExtend.PAROI_HELLEND_DAK_IN_RIET,
					ElementAttributesExtend.PAROI_STANDAARD_PLAT_DAK,
					ElementAttributesExtend.PAROI_PLAT_DAK_MET_CELLENBETON_CONSTRUCTIE});
		} else if (entity.getTypeOf() == ParoiType.TypeOf.FLOOR_CEILING) {
			constrType.setPossibleValues(new IElementAttributes[] { 
					ElementAttributesExtend.PAROI_VLOER_MET_HOUTEN_CONSTRUCTIE,
					ElementAttributesExtend.PAROI_VLOER_MET_STEENACHTIGE_CONSTRUCTIE,
					ElementAttributesExtend.PAROI_VLOER_MET_CELLENBETON_CONSTRUCTIE,
					ElementAttributesExtend.PAROI_STANDAARD_PLAFOND,
					ElementAttributesExtend.PAROI_PLAFOND_MET_CELLENBETON_CONSTRUCTIE});
		}
	}

	/**
	 * A MaterialUser allows only user import and export. Any other material allows only EPBD and
	 * DRT import, and so does no material at all, because instanceof is false for null.
	 */
	private void updateDbToolBarCmdVisibility() {
		boolean isUserMaterial = getMaterial() instanceof MaterialUser;
		dbToolbarPanel.setImportMaterialEPBDAllowed(!isUserMaterial);
		dbToolbarPanel.setImportMaterialDRTAllowed(!isUserMaterial);
		dbToolbarPanel.setImportMaterialUserAllowed(isUserMaterial);
		dbToolbarPanel.setExportAllowed(isUserMaterial);
	}

	/**
	 * Both arguments are ignored: every registered attribute change triggers the same full
	 * visibility update and refresh.
	 */
	@Override
	public void attributeChanged(Object evtentity, Object attrEnum) {
		updateAttributeVisibility();
		refreshAttributes();
	}

	@Override
	public void addNotify() {
		// Registration happens each time the component gets a native peer. Only the attributes
		// that can change visibility are listed; INSULATION_D, for example, is not.
		// super.addNotify runs last.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_NEW_OR_RENEWED);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_POST_ISOLATED);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_HAS_INSULATION_LAYERS);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.INSULATION_MATERIAL_KNOWN);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.INSULATION_D_KNOWN);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_HAS_AIR_LAYERS);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.AIR_LAYERS_D_KNOWN);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_OTHER_LAYERS_D_KNOWN);
		super.addNotify();
	}

	@Override
	public void defineUserMaterial(MaterialUser mat) {
		// A null material is ignored, leaving the current insulation material in place.
		if(mat!=null) {
			entity.getParoi().setInsulationMaterial(mat);
			dbToolbarPanel.refreshAttributes();
		}
	}
	
	@Override
	public void setChosenMaterial(Material newMat) {
		// Unlike defineUserMaterial, this has no null check, so a null argument clears the paroi's
		// insulation material.
		entity.getParoi().setInsulationMaterial(newMat);
		dbToolbarPanel.refreshAttributes();
	}

	@Override
	public Material getMaterial() {
		return entity.getParoi().getInsulationMaterial();
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		
		// set a new insulation material of the selected kind when the user changes the selection.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			if (e.getItem() == MaterialUser.class) {
				entity.getParoi().setInsulationMaterial(new MaterialUser());
			} else {
				entity.getParoi().setInsulationMaterial(new Material());
			}
			updateDbToolBarCmdVisibility();
		}
	}
}
