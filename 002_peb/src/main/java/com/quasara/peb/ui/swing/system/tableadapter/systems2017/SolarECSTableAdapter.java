/*
 * Lists the outgoing connections (Direction.OUT) of a solar energy system on its ECS side.
 * preFilter trims the candidate connectable list in place down to ECS installations, ECS
 * distributors and combilus distributors. getTitle builds the connection-panel label through
 * Systems2017LabelUtils with SystemType.ECS.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.SystemType;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.ui.swing.system.systems2017.Systems2017LabelUtils;

import java.util.Iterator;
import java.util.List;

public class SolarECSTableAdapter extends ConnectablesTableAdapter {

	public SolarECSTableAdapter(SolarEnergySystem abstractElement) {
		super(abstractElement, Direction.OUT);

	}

	// filter only ECS installations, ECS distributors and combilus distributors
	@Override
	public void preFilter(List<IConnectable> entities) {
		// Removal goes through the iterator so the list can shrink while it is walked without a
		// ConcurrentModificationException; the caller's list must support remove.
		Iterator<IConnectable> iterator = entities.iterator();
		while (iterator.hasNext()) {
			IConnectable connectable = iterator.next();
			// A null entry fails all three instanceof tests and is removed too.
			if (!(connectable instanceof InstallationECS) && !(connectable instanceof EcsDistributor)&& !(connectable instanceof CombilusDistributor)) {
				iterator.remove();
			}
		}

	}

	@Override
	public String getTitle() {
		// The cast assumes entity holds a SolarEnergySystem, the only type the constructor
		// accepts.
		Systems2017LabelUtils systems2017LabelUtils = new Systems2017LabelUtils((SolarEnergySystem) entity, SystemType.ECS);
		return systems2017LabelUtils.getConnectionPanelLable();
	}

}
