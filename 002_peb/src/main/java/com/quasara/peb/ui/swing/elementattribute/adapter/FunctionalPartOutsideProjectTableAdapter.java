/*
 * Shows functional parts in a three-column editable table. Every column's value is the whole
 * FunctionalPart, so the renderer and editor of each column pick out the part to show or change,
 * by the field name "name" or by an ElementAttributesExtend key. init adds the headers in the same
 * order as the column indices, so a column change must touch the index fields, init and all three
 * column methods together. In the function column's combo box, the kitchen option is taken out of
 * the FP_FUNCTION choices.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.ui.swing.component.data.table.editors.ComboBoxCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.DoubleCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.TextCellEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.ElementAttributeRenderer;
import com.quasara.peb.util.Messages;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class FunctionalPartOutsideProjectTableAdapter extends AbstractTableAdapter<FunctionalPart> implements ITableEditor {

	/**
	 * These indices are instance fields, not constants, and must match the order in which init
	 * adds the headers.
	 */
	int COLUMN_NAME = 0;
	int COLUMN_FUNCTION = 1;
	int COLUMN_AREA = 2;

	@Override
	public Object getColumnValue(FunctionalPart functionalPart, int columnIndex) {
		if (columnIndex == COLUMN_NAME) {
			// The renderer for this column is a DefaultTableCellRenderer, so the cell shows the
			// part's toString text.
			return functionalPart;
		}
		
		if (columnIndex == COLUMN_FUNCTION) {
			return functionalPart;
		}	
		
		if (columnIndex == COLUMN_AREA) {
			return functionalPart;
		}	
		
		// Any index outside 0 to 2 gives null.
		return null;
	}

	public void init() {
		// The first header is the literal "name". The other two headers are looked up through
		// Messages.
		columns.add("name");
		columns.add(Messages.getAttribLabel("FP_FUNCTION"));
		columns.add(Messages.getAttribLabel("FP_SURFACE_AF"));  
	}

	@Override
	public TableCellEditor getColumnEditor(int columnIndex) {
		if (columnIndex == COLUMN_NAME) {
			// A new editor is built on every call, so no editor state is shared between cells or
			// edits.
			return new TextCellEditor<String>() {
				@Override
				public Object getFieldName() {
					return "name";
				}
			};
		} 
		if (columnIndex == COLUMN_FUNCTION) {

			return new ComboBoxCellEditor<FunctionalPart>() {

				@Override
				public Object getFieldName() {
					return ElementAttributesExtend.FP_FUNCTION;
				}

				@Override
				public Object[] getChoiceValues(FunctionalPart object){

					// The option list is fetched on each call, and the kitchen entry is removed
					// before it is turned into the array that the combo box offers.
					List<ElementAttributesExtend> options = ElementAttributesExtend.FP_FUNCTION.getOptions(ElementAttributesExtend.class);
					
					options.remove(ElementAttributesExtend.FP_FUNCTION_KITCHEN);	// remove Cuisine

					return options.toArray();
				}
			};

		}
		if (columnIndex == COLUMN_AREA) {
			return new DoubleCellEditor<Double>() {
				@Override
				public Object getFieldName() {
					return ElementAttributesExtend.FP_SURFACE_AF;
				}
			};
		}

		// Indices outside the three known columns fall back to the base class editor.
		return super.getColumnEditor(columnIndex);
	}

	@Override
	public TableCellRenderer getColumnRenderer(int columnIndex) {
		if (columnIndex == COLUMN_NAME) {
			return new DefaultTableCellRenderer();
		}
		
		if (columnIndex == COLUMN_FUNCTION) {
			return new ElementAttributeRenderer(ElementAttributesExtend.FP_FUNCTION);
		}

		if (columnIndex == COLUMN_AREA) {
			return new ElementAttributeRenderer(ElementAttributesExtend.FP_SURFACE_AF);
		}

		return super.getColumnRenderer(columnIndex);
	}

	@Override
	public boolean isColumnEditable(int columnIndex) {
		// Only the three known columns can be edited; any other index is read-only.
		return columnIndex == COLUMN_NAME || columnIndex == COLUMN_FUNCTION || columnIndex == COLUMN_AREA;
	}

}
