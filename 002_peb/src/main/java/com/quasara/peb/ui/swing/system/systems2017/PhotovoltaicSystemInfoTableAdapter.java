/*
 * Formats a Connection as two table columns with a visible header: the display name of its in end,
 * and its photovoltaic final-energy calculation result.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

public class PhotovoltaicSystemInfoTableAdapter extends AbstractTableAdapter<Connection> {

	@Override
	public Object getColumnValue(Connection connection, int index) {
		if (index == 0) {
			return connection.getIn().getDisplayName();
		}
		if (index == 1) {
			// The value comes from the PV_FINAL_ENERGY_CONNECTION result for this particular
			// connection; any column index other than 0 or 1 returns null.
			return getCalculationDoubleResult(Calculation.PV_FINAL_ENERGY_CONNECTION, connection);
		}
		return null;
	}

	@Override
	public void init() {
		columns.add(Messages.getString("name"));
		columns.add(Messages.getString("AbstractElementResultView.PV_FINAL_ENERGY"));
	}

	@Override
	public boolean isShowTableHeader() {
		return true;
	}

}
