/*
 * Shows circulator pumps for external cold production as an editable two-column table: name, then
 * annual auxiliary energy consumption. init adds the headers in the order that COLUMN_NAME and
 * COLUMN_ENERGY index. The renderer, value, editor and editability methods all branch on those
 * same two constants, so a new column has to be added to each of them. The energy cell reads one
 * attribute key, and its editor names that same key as its field, so display and edit address one
 * attribute.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.libraries.elements.CirculatorPumpExternalColdProduction;
import com.quasara.peb.ui.swing.component.data.table.editors.DoubleCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.TextCellEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;
import com.quasara.peb.util.Messages;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class CirculatorPumpExternalColdProductionTableAdapter extends AbstractTableAdapter<CirculatorPumpExternalColdProduction> implements ITableEditor {

	/**
	 * Column positions; they must match the order of the columns.add calls in init.
	 */
	private static final int	COLUMN_NAME		= 0;

	private static final int	COLUMN_ENERGY	= 1;

	public CirculatorPumpExternalColdProductionTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public void init() {
		columns.add(Messages.getString("name")); //$NON-NLS-1$
		columns.add(Messages.getAttribLabel("CIRCULATIONPUMP_ANNUAL_AUXILIARY_ENERGY_CONSUMPTION") + " ["	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			+ Messages.getAttribUnit("CIRCULATIONPUMP_ANNUAL_AUXILIARY_ENERGY_CONSUMPTION") + "]");		//$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		if (index == COLUMN_NAME) {
			return new PebDefaultTableCellRenderer();
		}
		if (index == COLUMN_ENERGY) {
			return new PebDefaultTableCellRenderer();
		}
		// Any other index falls back to the base adapter's renderer.
		return super.getColumnRenderer(index);
	}

	@Override
	public Object getColumnValue(CirculatorPumpExternalColdProduction entity, int index) {
		if (index == COLUMN_NAME) {
			return entity.getName();
		}
		if (index == COLUMN_ENERGY) {
			return entity.getAttributeValue(ElementAttributesExtend.CIRCULATIONPUMP_ANNUAL_AUXILIARY_ENERGY_CONSUMPTION);
		}
		// Unknown columns give null rather than an exception.
		return null;
	}

	@Override
	public TableCellEditor getColumnEditor(int index) {
		if (index == COLUMN_NAME) {
			return new TextCellEditor<String>() {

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
					return ElementAttributesExtend.CIRCULATIONPUMP_ANNUAL_AUXILIARY_ENERGY_CONSUMPTION;
				}
			};
		}
		// No editor outside the two columns, in line with isColumnEditable returning false there.
		return null;
	}

	@Override
	public boolean isColumnEditable(int index) {
		return index == COLUMN_NAME || index == COLUMN_ENERGY;
	}

}
