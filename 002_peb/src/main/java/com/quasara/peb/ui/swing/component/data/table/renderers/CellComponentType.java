/*
 * Lists the kinds of component that a table cell can be shown as.
 */
package com.quasara.peb.ui.swing.component.data.table.renderers;

public enum CellComponentType {
	COMBOBOX, CHECKBOX, TEXTFIELD, DB_TOOLBAR
}
