/*
 * Pseudo-system that lists the photovoltaic systems of its functional zone. Its name is the
 * localized message keyed by its simple class name, and initMapping does nothing.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.util.Messages;

import java.util.List;

public class PhotovoltaicSystemInfo extends AbstractSystem {

	@Override
	public void initMapping() {
	}

	@Override
	public String getName() {
		return Messages.getString(getClass().getSimpleName());
	}
	
	public List<PhotovoltaicSystem> getPhotovoltaicSystems() {
		return getFunctionalZone().getPhotovoltaicSystems();
	}
}
