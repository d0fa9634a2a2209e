/*
 * Swing form for an inclined element that shows its base form type, its area, the enclosing
 * layer's read-only D value and the thickness fields that match the chosen base form. The
 * constructor builds the fields and then runs common validation. updateAttributesVisibility
 * switches between the single maximal thickness and the D1/D2 pair, and shows a warning when
 * LayerServices reports that the layer's roof area differs from the sum of its inclined areas.
 * addNotify registers the editor for AREA and base form type changes, and attributeChanged reruns
 * the visibility update so the form follows the model.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.InclinedElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import javax.swing.BorderFactory;

public class InclinedElementAttributeEditor extends  AttributeEditor<InclinedElement> implements AttributeChangeListener {
	
	/**
	 * These three are kept as fields, unlike the other attributes, because
	 * updateAttributesVisibility shows and hides them after construction.
	 */
	private GuiAttribute maxThickness, intermediateThickness, maxThicknessD2;
		
    private InfoLabel infoLabel = new InfoLabel("validation.error.roof.area.biggerThan");
    
    /**
     * @param inclinedElement
     */
    public InclinedElementAttributeEditor(InclinedElement inclinedElement, EditorContext ... contexts){
        super(inclinedElement, contexts);
		setNameVisible(false);
        // This is set before initialize, so every addGuiAttribute call there receives true.
        noUndo=true;
        initialize();
        commonValidation();
    }
    
    protected void initialize() {
    	final int unitWidth = 20;
    	setBorder( BorderFactory.createTitledBorder(entity.getName()));

    	addGui(infoLabel);    
    	
    	GuiAttribute tmpAttr = addGuiAttribute(entity, ElementAttributes.LAYER_TICKNESS_VARIABLE_FORM_BASE_TYPE, noUndo);
    	tmpAttr.setUnitVisible(false);
    	tmpAttr.setRigthSpaceVisible(false);
    	
    	tmpAttr = addGuiAttribute(entity, ElementAttributes.AREA, noUndo);
    	tmpAttr.setUnitLabelWidth(unitWidth);

    	// The layer comes from the element's context holder, and its LAYER_D value is shown
    	// read-only under a label key for inclined layers.
    	Layer l = entity.getOneContextHolder(Layer.class);
    	tmpAttr = addGuiAttribute(l, ElementAttributes.LAYER_D, noUndo);
    	tmpAttr.setLabelKey("LAYER_D_INCLINED_LAYER");
    	tmpAttr.setEditable(false);
    	tmpAttr.setUnitLabelWidth(unitWidth);
    	
    	maxThickness = addGuiAttribute(entity, ElementAttributes.INCLINED_LAYER_MAXIMAL_THICKNESS, noUndo);
    	maxThickness.setUnitLabelWidth(unitWidth);

    	intermediateThickness = addGuiAttribute(entity, ElementAttributes.INCLINED_LAYER_INTERMEDIARY_THICKNESS_D1, noUndo);
    	intermediateThickness.setUnitLabelWidth(unitWidth);

    	maxThicknessD2 = addGuiAttribute(entity, ElementAttributes.INCLINED_LAYER_MAXIMAL_THICKNESS_D2, noUndo);
    	maxThicknessD2.setUnitLabelWidth(unitWidth);
    	

    	labelizeAttribute();
    	// This must run after all three thickness fields exist, because it dereferences them.
    	updateAttributesVisibility();
    	
    }

    private void updateAttributesVisibility() {
    	infoLabel.setVisible(LayerServices.roofAreaDifferentFromSumOfInclinedAreas(entity.getOneContextHolder(Layer.class)));

    	ElementAttributes baseForm = entity.getAttributeValue(ElementAttributes.LAYER_TICKNESS_VARIABLE_FORM_BASE_TYPE, ElementAttributes.class);
    	// The triangle form with different thicknesses shows D1 and D2 instead of a single maximal
    	// thickness. Any other value, including null, takes the else branch.
    	if (baseForm == ElementAttributes.LAYER_TICKNESS_VARIABLE_TRIANGLE_EPAISSEUR_DIFFERENTE) {
			maxThickness.visible(false);
    		intermediateThickness.visible(true);
    		maxThicknessD2.visible(true);
    	}
    	else {
    		maxThickness.visible(true);
    		intermediateThickness.visible(false);
    		maxThicknessD2.visible(false);
    	}
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		updateAttributesVisibility();
	}

	@Override
	public void addNotify() {
		// An AREA change can change whether the roof area still matches the sum of inclined areas,
		// so it triggers the warning check again.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.AREA);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.LAYER_TICKNESS_VARIABLE_FORM_BASE_TYPE);
		super.addNotify();
	}

	
    
}
