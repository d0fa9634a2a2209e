/*
 * Abstract base for cooling systems that adds nothing to AbstractSystem.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.libraries.systems.AbstractSystem;

public abstract class CoolingSystem extends AbstractSystem {

	public CoolingSystem() {
		
	}

}
