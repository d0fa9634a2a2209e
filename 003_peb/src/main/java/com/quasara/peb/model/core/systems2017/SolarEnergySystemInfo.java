/*
 * Exposes the solar energy systems of the functional zone this system belongs to, without any
 * attribute mapping.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.util.Messages;

import java.util.List;

public class SolarEnergySystemInfo extends AbstractSystem {

	@Override
	public void initMapping() {
		// nothing
	}

	@Override
	public String getName() {
		// The message key is the simple class name, so renaming the class changes the text shown.
		return Messages.getString(this.getClass().getSimpleName());
	}

	public List<SolarEnergySystem> getSolarSystems() {
		return getFunctionalZone().getSolarEnergySystems();
	}

}
