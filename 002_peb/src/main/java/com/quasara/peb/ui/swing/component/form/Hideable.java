package com.quasara.peb.ui.swing.component.form;

/**
 * An object which can be visually masked in a table.
 * A line will not be displayed in case of "hidden item"
 */
public interface Hideable {
	
	/**
	 * @return true if the item is to be hidden
	 */
	boolean isHidden();
	
}
