/*
 * Shows one row per ThermalCapacity in a two-column table: the name of the energetic sector that
 * holds the capacity, and that sector's Cm value. Only the Cm column is editable. It uses a double
 * editor for the ENERGETIC_SECTOR_Cm attribute and a renderer that formats the number.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.ui.swing.component.data.table.editors.DoubleCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.CommonPebTableCellRenderer;
import com.quasara.peb.util.Messages;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class EnergeticSectorThermalCapacityCmTableAdapter extends AbstractTableAdapter<ThermalCapacity> implements ITableEditor {

    @Override
    public Object getColumnValue(ThermalCapacity thermalCapacity, int index) {
	// Column 0 is the name of the EnergeticSector registered as this capacity's context holder.
	if (index == 0) {
	    return (thermalCapacity.getOneContextHolder(EnergeticSector.class)).getName();
	} else if (index == 1) {
	    // The Cm value comes from the thermal capacity of the sector's functional part reference,
	    // not from the row object itself. Rows that reach the same reference therefore show the
	    // same value.
	    ThermalCapacity thermalCapacityOnES = thermalCapacity.getOneContextHolder(EnergeticSector.class).getFunctionalPartReference()
		    .getThermalCapacity();
	    return thermalCapacityOnES.getAttributeValue(ElementAttributesExtend.ENERGETIC_SECTOR_Cm, Double.class);
	}
	return null;
    }

    @Override
    public void init() {
	columns.add(Messages.getString("name"));
	columns.add(ElementAttributesExtend.ENERGETIC_SECTOR_Cm.getAttribLabel());
    }

    @Override
    public TableCellEditor getColumnEditor(int column) {
	if (column == 1) {
	    // Edits are tied to the ENERGETIC_SECTOR_Cm attribute returned by getFieldName; the name
	    // column gets no editor at all.
	    return new DoubleCellEditor() {
		@Override
		public Object getFieldName() {
		    return ElementAttributesExtend.ENERGETIC_SECTOR_Cm;
		}
	    };
	} else {
	    return null;
	}
    }

    @Override
    public TableCellRenderer getColumnRenderer(int column) {
	if (column == 1) {
	    return new CommonPebTableCellRenderer() {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		    // The base renderer runs first for this cell; its component is then updated with the
		    // value formatted by formatDouble with arguments 2 and 3.
		    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		    return updateComponentWithIcon(EnergeticSectorThermalCapacityCmTableAdapter.this.formatDouble(value, 2, 3));
		}
	    };
	} else {
	    return super.getColumnRenderer(column);
	}

    }

    @Override
    public boolean isColumnEditable(int row) {
	// Only index 1, the Cm column, reports as editable.
	return row == 1;
    }

}
