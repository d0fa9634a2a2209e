/*
 * Gives access to the GuiTable that edits a list of items.
 */
package com.quasara.peb.ui.swing.component.data.table.editors;

import com.quasara.peb.ui.swing.component.data.table.GuiTable;

public interface ListItemEditor<I> {

	GuiTable<I> getListEditor();

}
