/*
 * Deprecated cogenerator that keeps a reference to its master cogenerator, set by the constructor
 * and cleared by clean, and reports no slaves of its own.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.libraries.systems.Cogenerator;

import java.util.Set;

/**
 * Slave de {@link Cogenerator} obsolète.
 */
@Deprecated
public class CogeneratorSlave extends Cogenerator implements IAbstractSystemSlave<Cogenerator, CogeneratorSlave> {

	private Cogenerator master;

	public CogeneratorSlave(Cogenerator master) {
		super();
		this.master = master;
	}

	/* (non-Javadoc)
	 * @see com.quasara.peb.model.core.systems.IAbstractSystemSlave#getMaster()
	 */
	@Override
	public Cogenerator getMaster() {
		return this.master;
	}

	/* (non-Javadoc)
	 * @see com.quasara.peb.model.core.systems.IAbstractSystemSlave#getSlaves()
	 */

	@Override
	public Set<CogeneratorSlave> getSlaves() {
		// Null, not an empty set, so callers must null-check the result.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.quasara.peb.model.gui.VGElement#clean()
	 */
	@Override
	public void clean() {
		// After this runs, getMaster returns null.
		if (this.master != null) {
			this.master = null;
		}
	}

}
