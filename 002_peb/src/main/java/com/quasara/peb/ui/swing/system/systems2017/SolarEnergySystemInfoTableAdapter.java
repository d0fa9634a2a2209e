/*
 * Shows solar energy systems in a two-column table with a header row. The first column holds each
 * system's display name and the second lists the names of its local consumers. Column titles come
 * from the message bundle in init.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.SolarEnergySystemInfo;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

public class SolarEnergySystemInfoTableAdapter extends AbstractTableAdapter<SolarEnergySystem> {

	FunctionalZone functionalZone;

	SolarEnergySystemInfo solarEnergySystemInfo;

	public SolarEnergySystemInfoTableAdapter(FunctionalZone functionalZone, SolarEnergySystemInfo solarEnergySystemInfo) {
		this.functionalZone = functionalZone;
		this.solarEnergySystemInfo = solarEnergySystemInfo;
	}

	@Override
	public Object getColumnValue(SolarEnergySystem row, int col) {
		if (col == 0) {
			return row.getDisplayName();
		} else if (col == 1) {
			// Names are joined with a bare comma. A comma goes before a name only once the text
			// built so far is non-empty, so consumers A and B give "A,B", and no consumers give an
			// empty string.
			String ConnectedElements = "";
			for (IConsumer eit : row.getProjectConnectionsService().getLocalConsumers()) {
				if (!ConnectedElements.equals("")) {
					ConnectedElements = ConnectedElements.concat(",");
				}
				ConnectedElements = ConnectedElements.concat(eit.getName());
			}
			return ConnectedElements;
		}
		// Any column index other than 0 or 1 yields null.
		return null;
	}

	@Override
	public void init() {
		columns.add(Messages.getString("name"));
		columns.add(Messages.getString("ConnectedInstallations"));
	}

	@Override
	public boolean isShowTableHeader() {
		return true;
	}

}
