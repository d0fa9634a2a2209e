/*
 * Drives a two-column editable table of humidification supply records: a label column and a supply
 * flow column in m³/h. init stores the element and builds both headers. The header of the first
 * column depends on whether the PEN2017 version flag is set. Column index 1 is the only editable
 * column, and the value, editor, renderer and editability methods all key on it. Edits in that
 * column go through a double editor tied to the field name "v_Supply". Its values are displayed
 * through formatDouble with arguments 2 and 3.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.services.systems.HumidificationVSupplyService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.data.table.editors.DoubleCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.CommonPebTableCellRenderer;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class HumidificationVSupplyAdapter extends AbstractTableAdapter<HumidificationVSupplyService.Record> implements
		ITableEditor {
	/**
	 * Assigned only in init, by casting the element passed there; it stays null until init has
	 * run.
	 */
	HumidificationSystem humidificationSystem;

	public HumidificationVSupplyAdapter(boolean showTableHeader,
			HumidificationSystem humidificationSystem) {
		super(showTableHeader, humidificationSystem);
	}

	@Override
	public Object getColumnValue(HumidificationVSupplyService.Record entity, int index) {
		// Column 0 gives the functional part and column 1 the supply flow; any other index yields
		// null.
		if (index == 0)
			return entity.getFunctionalPart();
		else if (index == 1)
			return entity.getV_Supply();
		return null;
	}

	@Override
	public void init(AbstractElement humidificationSystem) {
		this.humidificationSystem = (HumidificationSystem) humidificationSystem;
		// The version flag is read once, when init runs, to choose between the two header labels.
		columns.add(VersionDependantValues.getInstance().isPEN2017() ? Messages.getString("FunctionalPart")
				: Messages.getString("EnergeticSector"));
		columns.add(Messages.getString("HumidificationVSupply") + " (m³/h" + ")");
	}

	@Override
	public boolean isShowTableHeader() {
		// Always true, whatever showTableHeader value was passed to the constructor.
		return true;
	}

	@Override
	public TableCellEditor getColumnEditor(int index) {
		// Only column 1 gets an editor; every other column gets null, matching isColumnEditable.
		if (index == 1)
			return new DoubleCellEditor() {

				@Override
				public Object getFieldName() {
					return "v_Supply";
				}
			};
		return null;
	}

	@Override
    public TableCellRenderer getColumnRenderer(final int index) {
        if (index == 1) {
			return new CommonPebTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					// The base call prepares the renderer for this cell's state, but its return
					// value is dropped; the shown component comes from updateComponentWithIcon
					// applied to the value formatted by the enclosing adapter.
					super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					return updateComponentWithIcon(HumidificationVSupplyAdapter.this.formatDouble(value, 2, 3));
				}

			};
		}
		// Columns other than 1 keep the inherited renderer.
		return super.getColumnRenderer(index);
	}

	@Override
	public boolean isColumnEditable(int index) {
		return index == 1;
	}

}
