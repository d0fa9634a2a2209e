/*
 * Shows HumidificationSystem entities in a one-column table holding each entity's name. init adds
 * the single header, and getColumnValue answers index 0 and returns null for any other index.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

/**
 * Humidification Systems library table adapter
 * 
 */
public class HumidificationSystemTableAdapter extends AbstractTableAdapter<HumidificationSystem> {

    // --------------------------------------------------------------------------------------------------
    // Methods

    public HumidificationSystemTableAdapter(final boolean showTableHeader) {
        // Passes the header flag to the inherited adapter, since this class does not override
        // isShowTableHeader.
        super(showTableHeader);
    }

    @Override
    public Object getColumnValue(final HumidificationSystem entity, final int index) {
        switch (index) {
            case 0:
                return entity.getName();
            default:
                return null;
        }
    }

    @Override
    public void init() {
        columns.add(Messages.getString("name"));
    }
}
