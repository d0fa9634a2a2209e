/*
 * Joins Swing's TableCellEditor contract with the field-based editing defaults.
 */
package com.quasara.peb.ui.swing.component.data.table.editors;

import javax.swing.table.TableCellEditor;

public interface ITableColumnEditor<T> extends TableCellEditor, ITableCellEditor<T> {
}
