/*
 * Builds the form for an outside WaterElement: number of elements, water type, whether the unit
 * volume is known, the unit volume and the AF sink value. The water type choice is limited to
 * three outside types. After construction, any change to the water type or to the volume-known
 * flag triggers refreshAttributes, through the listeners registered in addNotify.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OutsideWaterElementAttributeEditor extends AttributeEditor<WaterElement> implements AttributeChangeListener{

	public OutsideWaterElementAttributeEditor(WaterElement waterElement, EditorContext... ed) {
		super(waterElement, ed);
		initialize();
	}

	@Override
	protected void initialize() {
		addGuiAttribute(ElementAttributesExtend.AMOUNT_OF_ELEMENTS);

		// The choice list is restricted to the values from getPossibleWaterElementTypes, not every
		// value of the attribute.
		addGuiAttribute(guiChoiceAttributeBuilder(entity,ElementAttributes.WATER_TYPE).noUndo(noUndo).values(getPossibleWaterElementTypes()).build());
		addGuiAttribute(entity, ElementAttributesExtend.OUTSIDE_UNIT_VOLUME_KNOW,noUndo);
		addGuiAttribute(entity, ElementAttributesExtend.OUTSIDE_UNIT_VOLUME,noUndo);
		addGuiAttribute(entity, ElementAttributesExtend.OUTSIDE_AF_SINK,noUndo);

		refreshAttributes();
		addFiller();
		labelizeAttribute();
		commonValidation();
	}


	/**
	 * Builds a new mutable list on each call from the three outside water types.
	 */
	private List<IElementAttributes> getPossibleWaterElementTypes(){
		return new ArrayList<IElementAttributes>(Arrays.asList(ElementAttributes.OUTSIDE_WATER_PER,ElementAttributes.OUTSIDE_WATER_BATH_PEN,ElementAttributes.OUTSIDE_WATER_SINK_PEN));
	}

	@Override
	public void addNotify() {
		// Registration happens when Swing adds the component to a displayed hierarchy, so changes
		// made before that do not trigger refreshAttributes.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.WATER_TYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.OUTSIDE_UNIT_VOLUME_KNOW);
		super.addNotify();
	}


	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Ignores the arguments and refreshes every attribute on each notified change.
		refreshAttributes();
	}
}
