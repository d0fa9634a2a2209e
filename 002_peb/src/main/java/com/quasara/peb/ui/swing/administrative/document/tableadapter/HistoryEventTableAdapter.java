/*
 * Turns history events into five columns: date, version, level or category, action and
 * description. The third column depends on isRegulationRWEqualOrAfter2015, which init and
 * getColumnValue both check, so the header and the cell contents agree. Preferred widths follow
 * the same positional order.
 */
package com.quasara.peb.ui.swing.administrative.document.tableadapter;

import com.quasara.peb.model.history.HistoryEvent;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

public class HistoryEventTableAdapter extends AbstractTableAdapter<HistoryEvent> {

	public HistoryEventTableAdapter(final boolean showTableHeader) {
		super(showTableHeader);
	}

    public Object getColumnValue(final HistoryEvent event, final int columnIndex) {
        // Each test compares against i and then increments it, so the blocks match columns 0 to 4
        // in order. For example, index 2 fails the first two tests and matches the third.
        // Inserting a block shifts every later column, so init and getColumnPreferredWidth must be
        // changed the same way.
        int i = 0;
        // Date
        if (columnIndex == i++) {
            return event.getEventDateShort();
        }
        // Version
        if (columnIndex == i++) {
            return event.getEventVersion();
        }
        // Level or category
        if (columnIndex == i++) {
            // Must give the same branch as the header choice in init.
            if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
                return event.getEventLevel();
            }
            return event.getEventCategory();
        }
        // Action
        if (columnIndex == i++) {
            return event.getEventType();
        }
        // Description
        if (columnIndex == i++) {
            return event.getDescription();
        }
        return null;
    }

	public void init() {
		columns.add(Messages.getString("Dashboard.Welcome.History.Date"));
		columns.add(Messages.getString("Dashboard.Welcome.History.Version"));
		if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
			columns.add(Messages.getString("Dashboard.Welcome.History.Level"));
		} else {
			columns.add(Messages.getString("Dashboard.Welcome.History.Category"));
		}
		columns.add(Messages.getString("Dashboard.Welcome.History.Action"));
		columns.add(Messages.getString("Dashboard.Welcome.History.Description"));
	}

	@Override
	public int getColumnPreferredWidth(int index) {
            // Widths follow the same order as the columns: 120, 50, 75, 70 and 400. Any other
            // index gets -1.
            int i = 0;
            if (index == i++) {
                return 120;
            }
            if (index == i++) {
                return 50;
            }
            if (index == i++) {
                return 75;
            }
            if (index == i++) {
                return 70;
            }
            if (index == i++) {
                return 400;
            }
            return -1;
	}
}
