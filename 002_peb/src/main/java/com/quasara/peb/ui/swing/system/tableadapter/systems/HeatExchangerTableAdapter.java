package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

/**
 * Heat Exchanger library table adapter
 * 
 */
public class HeatExchangerTableAdapter extends AbstractTableAdapter<HeatExchanger> {

    /** Default Constructor */
    public HeatExchangerTableAdapter() {
    }

    public HeatExchangerTableAdapter(boolean showTableHeader, boolean library) {
        super(showTableHeader, library);
    }

    @Override
    public Object getColumnValue(HeatExchanger entity, int index) {
        int j = 0; // This variable will be reseted for every row, so don't have to manage index when adding
                   // or removing column
        // If library display id column and name
        if (isLibrary() && index == j++) {
            // In library mode column 0 is the id and every later column shifts by one. Because &&
            // short-circuits, j is not incremented outside library mode, so the name stays at
            // index 0.
            return entity.getId();
        }
        if (index == j++) {
            return entity.getReferenceName();
        }
        if (index == j++) {
            return entity.getManufacturer() == null ? "" : entity.getManufacturer();
        }
        if (index == j++) {
            return entity.getManufacturerIdentifier() == null ? "" : entity.getManufacturerIdentifier();
        }
        if (index == j++) {
            final Double nTest = entity.getAttributeValue(ElementAttributes.N_TEST, Double.class);
            // An unset value shows "?"; a set value is returned as the raw Double.
            return nTest == null ? "?" : nTest;
        }
        return null;
    }

    /**
     * The column order must mirror getColumnValue, including the id column only in library mode.
     */
    @Override
    public void init() {
        // If library display id column and name
        if (isLibrary()) {
            columns.add(Messages.getString("id"));
        }
        columns.add(Messages.getString("name"));
        columns.add(Messages.getAttribLabel("manufacturer"));
        columns.add(Messages.getAttribLabel("manufacturerIdentifier"));
        columns.add(Messages.getAttribLabel("N_TEST") + " [" + Messages.getAttribUnit("N_TEST") + "]");
    }

    @Override
    public boolean isShowTableHeader() {
        return true;
    }

}
