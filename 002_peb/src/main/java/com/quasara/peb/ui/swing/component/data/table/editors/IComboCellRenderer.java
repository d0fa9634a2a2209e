/*
 * Gives a combo editor its list of choices for a row object.
 */
package com.quasara.peb.ui.swing.component.data.table.editors;

public interface IComboCellRenderer<T> extends ITableCellEditor<T> {
    Object[] getChoiceValues(T object);
}
