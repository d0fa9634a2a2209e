/*
 * Lists a solar energy system's outgoing heating connections. preFilter removes every connectable
 * that is neither an InstallationHeating nor a HeatingDistributor, and getTitle builds the HEATING
 * connection-panel label. Unlike the check-list variant, heating installations are kept whatever
 * ECS connections their zone has.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.SystemType;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.ui.swing.system.systems2017.Systems2017LabelUtils;

import java.util.Iterator;
import java.util.List;

public class SolarHeatingTableAdapter extends ConnectablesTableAdapter {

	public SolarHeatingTableAdapter(SolarEnergySystem abstractElement) {
		super(abstractElement, Direction.OUT);
	}

	// filter only heating distributor and installation heating object
	@Override
	public void preFilter(List<IConnectable> entities) {
		// The list is trimmed in place through its iterator, so removal is safe during the walk.
		Iterator<IConnectable> iterator = entities.iterator();
		while (iterator.hasNext()) {
			IConnectable connectable = iterator.next();
			if (!(connectable instanceof InstallationHeating) && !(connectable instanceof HeatingDistributor)) {
				iterator.remove();
			}
		}
	}

	@Override
	public String getTitle() {
		// The cast assumes entity holds the SolarEnergySystem given to the constructor.
		Systems2017LabelUtils systems2017LabelUtils = new Systems2017LabelUtils((SolarEnergySystem) entity, SystemType.HEATING);
		return systems2017LabelUtils.getConnectionPanelLable();
	}

}
