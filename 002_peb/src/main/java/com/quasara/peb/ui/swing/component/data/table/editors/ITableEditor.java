/*
 * Declares no methods or constants; implementing it adds no behaviour.
 */
package com.quasara.peb.ui.swing.component.data.table.editors;

public interface ITableEditor {

}
