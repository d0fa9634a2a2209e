/*
 * Holds a reference to a master system of type T, fixed by the constructor and dropped by clean,
 * plus its own set of energetic sectors that callers can add to and read.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.libraries.systems.AbstractSystem;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AbstractSystemSlave<T extends AbstractSystem> extends AbstractSystem {

	private T master;

	/**
	 * Created up front so addEnergeticSector works on a new instance; the HashSet ignores a sector
	 * added twice.
	 */
	private Set<EnergeticSector> energeticSectors = new HashSet<>();

	public AbstractSystemSlave(T master) {
		super();
		this.master = master;
	}

	/* (non-Javadoc)
	 * @see com.quasara.peb.model.libraries.systems.AbstractSystem#initMapping()
	 */
	@Override
	public void initMapping() {
	}

	public T getMaster() {
		return this.master;
	}

	/**
	 * Returns null rather than an empty set, so callers must check before iterating.
	 */
	public Set<AbstractSystem> getSlaves() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.quasara.peb.model.gui.VGElement#clean()
	 */
	@Override
	public void clean() {
		if (this.master != null) {
			this.master = null;
		}
	}

	public void addEnergeticSector(EnergeticSector es) {
		this.energeticSectors.add(es);
	}

	/**
	 * A read-only view: callers see later additions but can change the set only through
	 * addEnergeticSector.
	 */
	public Set<EnergeticSector> getEnergeticSectors() {
		return Collections.unmodifiableSet(this.energeticSectors);
	}

}
