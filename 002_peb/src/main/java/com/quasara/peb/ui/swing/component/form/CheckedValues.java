/*
 * Pairs a fixed item with a checked flag that starts false and can be changed; the row's text is
 * the item's text.
 */
package com.quasara.peb.ui.swing.component.form;

/**
 * Row of a check list: an item and whether it is checked.
 */
public class CheckedValues<T> {

	private final T object;
	private boolean selected;

	public CheckedValues(final T object) {
		this.object = object;
	}

	public T getObject() {
		return object;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		// String.valueOf prints "null" for a null item instead of throwing.
		return String.valueOf(object);
	}
}
