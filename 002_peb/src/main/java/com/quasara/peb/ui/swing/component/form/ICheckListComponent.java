package com.quasara.peb.ui.swing.component.form;

/** Callback interface of the CheckListComponent, 
 * which allows edition/update of the decorated object,
 * based on the CheckedValues, visual representation of its textual actualValue field
 * */
public interface ICheckListComponent<T> {

	/** Updates the checkListComponent's corresponding attribute
	 * with the checkedValues
	 * */
    void updateTableValues(CheckedValues<T> value);

	/**
	 * @return the label of a line for the given value
	 */
	String getItemLabel(T item);

}
