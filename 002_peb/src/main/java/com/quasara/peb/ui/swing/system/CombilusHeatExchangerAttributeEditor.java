/*
 * Shows an editor for a Combilus heat exchanger, covering its location, surface, R value method
 * and the Combilus questions. updateAttributeVisibility hides every conditional field and then
 * shows only those that the entity's current values allow, so each call gives the same result for
 * the same data. It runs once at the end of initialize, on each change of the R method widget, and
 * on registered changes to location and the two Combilus flags.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.CombilusHeatExchanger;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Attribute Editor for CombilusHeatExchanger element
 * 
 */
public class CombilusHeatExchangerAttributeEditor extends AttributeEditor<CombilusHeatExchanger> implements
		AttributeChangeListener {

	/**
	 * Chooses how R is given, which decides whether the direct value or the calculated form is
	 * shown.
	 */
	IGuiChoiceAttribute rMethode;
	private GuiAttribute rDirect;
	private BasicForm rCalculatedForm;
	private JustificationDocumentEditor justificationEditor;
	
	private GuiAttribute combilus_EP;
	private GuiAttribute combilus_PEN;
	private IGuiChoiceAttribute functionalPartChoice;

	public CombilusHeatExchangerAttributeEditor(CombilusHeatExchanger combilusHeatExchanger, EditorContext... contexts) {
		super(combilusHeatExchanger, contexts);
		this.setNameVisible(false);
		initialize();
	}

	protected void initialize() {
		addGuiAttribute(entity, ElementAttributes.LOCATION, noUndo);
		
		combilus_EP = addGuiAttribute(entity, ElementAttributesExtend.COMBILUS_EP_SITUATION, noUndo);
		combilus_PEN = addGuiAttribute(entity, ElementAttributesExtend.COMBILUS_PEN_SITUATION, noUndo);
		
		// Only non-residential functional parts of the project are offered; if there are none, the
		// choice list is empty.
		List<FunctionalPart> fpList = new ArrayList<FunctionalPart>();
		for (FunctionalPart fp : AbstractElementUtil.getAllElement(entity.getProject(), FunctionalPart.class)) {
			if (fp.isNonResidential()) {
				fpList.add(fp);
			}
		}
		
		functionalPartChoice = guiChoiceAttributeBuilder(entity, "functionalPartLocation")
			.labelKey("functionalPartLocation")
			.noUndo(noUndo).values(fpList)
			.build();
		addGuiAttribute(functionalPartChoice);
		
		addGuiAttribute(entity, ElementAttributes.SURFACE_HX, noUndo);

		rMethode = guiChoiceAttributeBuilder(entity, ElementAttributes.R_HX_METHODE).noUndo(noUndo).build();

		// The R method is not registered with the change handler, so this widget listener is what
		// refreshes visibility when it changes.
		rMethode.addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(GuiAttribute gui) {
				updateAttributeVisibility();
			}
		});
		addGui(rMethode);
		rDirect = addGuiAttribute(entity, ElementAttributes.R_HX, noUndo);
		justificationEditor = new JustificationDocumentEditor(entity, context);
		addGui(justificationEditor);
		rCalculatedForm = new BasicForm("Segment.SegInGround");
		rCalculatedForm.addGuiAttribute(entity, ElementAttributes.LAMBDA_HX, noUndo);
		rCalculatedForm.addGuiAttribute(entity, ElementAttributes.D_HX_INSUL, noUndo);
		addGui(rCalculatedForm);

		// Must come after every conditional field is created, because updateAttributeVisibility
		// calls visible on each of them.
		updateAttributeVisibility();
		addFiller();
		labelizeAttribute();
	}

	/**
	 * Hiding everything first means a field shown under an earlier state is hidden again when its
	 * condition no longer holds.
	 */
	private void updateAttributeVisibility() {
		rDirect.visible(false);
		justificationEditor.visible(false);
		rCalculatedForm.visible(false);
		combilus_EP.visible(false);
		combilus_PEN.visible(false);
		functionalPartChoice.visible(false);
		
		// The Combilus questions nest, and each level appears only when the one above is answered
		// true. For example, a location inside the protected volume, EP true and PEN false shows
		// the EP and PEN questions but hides the functional part choice.
		if(VersionDependantValues.getInstance().isCombilusAvalaibleForPEN()){
			// Compared by reference against the attribute constant; any other location, or none,
			// keeps all three Combilus fields hidden.
			if (entity.getAttributeValue(ElementAttributes.LOCATION, ElementAttributes.class) == ElementAttributes.LOCATION_INSIDE_PROTECTED_VOLUME) {
				combilus_EP.visible(true);
				// The null check avoids unboxing an unanswered flag, which counts the same as
				// false.
				if ((entity.getAttributeValue(ElementAttributesExtend.COMBILUS_EP_SITUATION, Boolean.class) != null) 
						&& entity.getAttributeValue(ElementAttributesExtend.COMBILUS_EP_SITUATION, Boolean.class)) {
					combilus_PEN.visible(true);
					if ((entity.getAttributeValue(ElementAttributesExtend.COMBILUS_PEN_SITUATION, Boolean.class) != null) 
							&& entity.getAttributeValue(ElementAttributesExtend.COMBILUS_PEN_SITUATION, Boolean.class)) {
						functionalPartChoice.visible(true);
					}
				}
			}
		}
		
		IElementAttributes rMethodeType = (IElementAttributes) entity.getAttributeValue(ElementAttributes.R_HX_METHODE,
				ElementAttributes.class);
		// An entered value shows the direct R field with its justification, and a calculated value
		// shows the conductivity and insulation thickness form. Any other or missing method leaves
		// all three hidden.
		if (rMethodeType == ElementAttributes.R_HX_INTRODUCTION_VALUE) {
			rDirect.visible(true);
			justificationEditor.visible(true);
		} else if (rMethodeType == ElementAttributes.R_HX_CALCULATED_VALUE) {
			rCalculatedForm.visible(true);
		}

	}

	/**
	 * Called by the change handler for the attributes registered in addNotify.
	 */
	public void attributeChanged(Object object, Object attribute) {
		updateAttributeVisibility();
	}

	/**
	 * Registers for the three attributes that drive the Combilus questions before the default
	 * attach handling.
	 */
	public void addNotify() {
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributesExtend.COMBILUS_EP_SITUATION);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributesExtend.COMBILUS_PEN_SITUATION);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.LOCATION);
		
		super.addNotify();
	}

}
