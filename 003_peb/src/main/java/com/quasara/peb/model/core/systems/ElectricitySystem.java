package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.libraries.systems.AbstractSystem;

/**
 * Système représentant l'électricité de l'installation.
 */
public class ElectricitySystem extends AbstractSystem {

	/* (non-Javadoc)
	 * @see com.quasara.peb.model.gui.VGElement#clean()
	 */
	@Override
	public void clean() {
	}

	/* (non-Javadoc)
	 * @see com.quasara.peb.model.libraries.systems.AbstractSystem#initMapping()
	 */
	@Override
	public void initMapping() {
	}
	
}
