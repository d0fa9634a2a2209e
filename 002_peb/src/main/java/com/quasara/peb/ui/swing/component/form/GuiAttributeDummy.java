/*
 * Placeholder attribute that fills a slot in an element editor layout with an empty horizontal
 * box. Apart from the no-op UI and unset display methods and isLabelled, every overridden method
 * throws a RuntimeException, so only its component may be used.
 */
package com.quasara.peb.ui.swing.component.form;

import javax.swing.Box;

/**
 * Attribute to be used as dummy.
 * Does not represent any functionality but allows positioning in the GuiElementEditor (spec. the attribute value
 * position might be left empty).
 * 
 */
public class GuiAttributeDummy extends GuiAttribute {

	public GuiAttributeDummy() {
		// Delegates with no object and no field name.
		this(null,null);
	}
	
	public GuiAttributeDummy(Object obj, String fName) {
		super(obj, fName);
        // An empty box takes up the value position without showing anything.
        uiComponent = Box.createHorizontalBox();
	}

	@Override
	protected void setUIForObject() {
	}

	@Override
	public void setUnset() {
		throw new RuntimeException("GuiAttributeDummy is not supposed to be used");
	}

	@Override
	public void showUnset() {
	}

	@Override
	public void showUnsetAndNeeded() {
		throw new RuntimeException("GuiAttributeDummy is not supposed to be used");
	}

	@Override
	public void showNotNeeded() {
		throw new RuntimeException("GuiAttributeDummy is not supposed to be used");
	}

	@Override
	public void showNeeded() {
		throw new RuntimeException("GuiAttributeDummy is not supposed to be used");
	}

	@Override
	public Object getValue() {
		throw new RuntimeException("GuiAttributeDummy is not supposed to be used");
	}

	@Override
	public void setValue(Object value) {
		throw new RuntimeException("GuiAttributeDummy is not supposed to be used");
	}

	@Override
	public void showValue(Object obj) {
		throw new RuntimeException("GuiAttributeDummy is not supposed to be used");
	}

	@Override
	protected void showValueIsReferenceValue() {
		throw new RuntimeException("GuiAttributeDummy is not supposed to be used");

	}

	@Override
	protected void showValueIsUserValue() {
		throw new RuntimeException("GuiAttributeDummy is not supposed to be used");

	}

	@Override
	public boolean isComplexAttribute() {
		throw new RuntimeException("GuiAttributeDummy is not supposed to be used");
	}

	@Override
	public boolean isLabelled() {
		// Reports no label, so no label is shown for the placeholder.
		return false;
	}

}
