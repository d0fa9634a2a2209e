/*
 * Shows cold demanders as an editable two-column table: name, then annual delivered cold amount
 * with its unit in brackets. Every column-dependent method branches on COLUMN_NAME and
 * COLUMN_ENERGY, which must follow the order in which init adds the headers. The amount cell and
 * its DoubleCellEditor both use the COLD_DEMANDER_ANNUAL_DELIVERY_COLD_AMOUNT key, and the name
 * editor reports "name" as its field, so edits reach the values the cells display.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.libraries.elements.ColdDemander;
import com.quasara.peb.ui.swing.component.data.table.editors.DoubleCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.TextCellEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;
import com.quasara.peb.util.Messages;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ColdDemanderTableAdapter extends AbstractTableAdapter<ColdDemander> implements ITableEditor {

	/**
	 * Column positions shared by every method below; they must follow the header order in init.
	 */
	private static final int	COLUMN_NAME		= 0;

	private static final int	COLUMN_ENERGY	= 1;

	public ColdDemanderTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public void init() {
		columns.add(Messages.getString("name")); //$NON-NLS-1$
		columns.add(Messages.getAttribLabel("COLD_DEMANDER_ANNUAL_DELIVERY_COLD_AMOUNT") + " ["	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			+ Messages.getAttribUnit("COLD_DEMANDER_ANNUAL_DELIVERY_COLD_AMOUNT") + "]");		//$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		if (index == COLUMN_NAME) {
			return new PebDefaultTableCellRenderer();
		}
		if (index == COLUMN_ENERGY) {
			return new PebDefaultTableCellRenderer();
		}
		// Indexes beyond the two columns use the base adapter's renderer.
		return super.getColumnRenderer(index);
	}

	@Override
	public Object getColumnValue(ColdDemander entity, int index) {
		if (index == COLUMN_NAME) {
			return entity.getName();
		}
		if (index == COLUMN_ENERGY) {
			return entity.getAttributeValue(ElementAttributesExtend.COLD_DEMANDER_ANNUAL_DELIVERY_COLD_AMOUNT);
		}
		// Unknown columns give null.
		return null;
	}

	@Override
	public TableCellEditor getColumnEditor(int index) {
		if (index == COLUMN_NAME) {
			return new TextCellEditor() {

				@Override
				public Object getFieldName() {
					return "name"; //$NON-NLS-1$
				}
			};
		}
		if (index == COLUMN_ENERGY) {
			return new DoubleCellEditor() {
				@Override
				public Object getFieldName() {
					return ElementAttributesExtend.COLD_DEMANDER_ANNUAL_DELIVERY_COLD_AMOUNT;
				}
			};
		}
		// No editor outside the two columns, matching isColumnEditable, which is false there.
		return null;
	}

	@Override
	public boolean isColumnEditable(int index) {
		return index == COLUMN_NAME || index == COLUMN_ENERGY;
	}

}
