/*
 * Lists energetic sectors in a two-column table of name and construction type. The type cell holds
 * the ThermalCapacity of the sector's functional part reference, and it is rendered and edited
 * through the ENERGETIC_SECTOR_TYPE_CONSTRUCTION attribute.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.ui.swing.component.data.table.editors.DefaultAttributeComboBoxCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.ElementAttributeRenderer;
import com.quasara.peb.util.Messages;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class EnergeticSectorThermalCapacityTableAdapter extends AbstractTableAdapter<EnergeticSector> implements ITableEditor {

    @Override
    public Object getColumnValue(EnergeticSector energeticSector, int index) {

	if (index == 0) {
	    return energeticSector.getName();
	} else if (index == 1) {
	    // Returns the ThermalCapacity object itself rather than a plain value; the column-1
	    // attribute renderer and combo-box editor receive it as the cell value.
	    return energeticSector.getFunctionalPartReference().getThermalCapacity();
	}
	return null;
    }

    @Override
    public void init() {
	columns.add(Messages.getString("name"));
	columns.add(ElementAttributes.ENERGETIC_SECTOR_TYPE_CONSTRUCTION.getAttribLabel());
    }

    @Override
    public TableCellRenderer getColumnRenderer(int column) {
	if (column == 1) {
	    return new ElementAttributeRenderer(ElementAttributes.ENERGETIC_SECTOR_TYPE_CONSTRUCTION);
	} else {
	    return super.getColumnRenderer(column);
	}
    }

    @Override
    public TableCellEditor getColumnEditor(int column) {
	if (column == 1) {
	    return new DefaultAttributeComboBoxCellEditor<>(ElementAttributes.ENERGETIC_SECTOR_TYPE_CONSTRUCTION);
	} else {
	    return super.getColumnEditor(column);
	}
    }

    @Override
    public boolean isColumnEditable(int row) {
	// Only index 1 reports as editable. Other columns fall back to the parent's renderer and
	// editor.
	return row == 1;
    }

}
