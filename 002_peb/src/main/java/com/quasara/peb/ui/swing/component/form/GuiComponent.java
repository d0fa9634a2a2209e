package com.quasara.peb.ui.swing.component.form;

/**
 * Common interface for the swing classes which act as GUI components
 *
 */
public interface GuiComponent {

	/**
	 * Plain components default to false; composite editors such as the check list override it to
	 * return true.
	 */
	default boolean isComplexAttribute() { return false; }
}
