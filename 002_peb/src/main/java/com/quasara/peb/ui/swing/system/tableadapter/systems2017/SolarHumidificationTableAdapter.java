/*
 * Lists a solar energy system's outgoing humidification connections. preFilter strips the
 * candidate list down to HumidificationSystem instances in place, and getTitle returns the
 * HUMIDIFICATION connection-panel label built by Systems2017LabelUtils.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.SystemType;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.ui.swing.system.systems2017.Systems2017LabelUtils;

import java.util.Iterator;
import java.util.List;

public class SolarHumidificationTableAdapter extends ConnectablesTableAdapter {

	public SolarHumidificationTableAdapter(SolarEnergySystem abstractElement) {
		super(abstractElement, Direction.OUT);
	}

	// filter only humidification system objects
	@Override
	public void preFilter(List<IConnectable> entities) {
		// Iterator removal lets the list shrink during the walk; null entries fail instanceof and
		// are dropped.
		Iterator<IConnectable> iterator = entities.iterator();
		while (iterator.hasNext()) {
			IConnectable connectable = iterator.next();
			if (!(connectable instanceof HumidificationSystem)) {
				iterator.remove();
			}
		}

	}

	@Override
	public String getTitle() {
		Systems2017LabelUtils systems2017LabelUtils = new Systems2017LabelUtils((SolarEnergySystem) entity, SystemType.HUMIDIFICATION);
		return systems2017LabelUtils.getConnectionPanelLable();
	}

}
