/*
 * Base type for dialogs that pick an energetic sector, opened through showForm.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

public abstract class EnergeticSectorSelectionDialog {

	public abstract void showForm();

}
