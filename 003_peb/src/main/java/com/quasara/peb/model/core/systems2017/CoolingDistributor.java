/*
 * A cooling distributor whose allowed links depend on whether it is primary. A primary one takes
 * input from a mixed production system and feeds secondary cooling distributors or cooling
 * installations. A secondary one takes input from a cooling distributor and feeds only cooling
 * installations. Each call returns a new mutable list.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.MixedProductionSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CoolingDistributor extends Distributor {

	/**
	 * Leaves the primary flag to the parent's default, while the other constructor sets it
	 * explicitly.
	 */
	public CoolingDistributor() {
		super();
	}

	public CoolingDistributor(final boolean isPrimary) {
		super(isPrimary);
	}

	@Override
	public List<Class<? extends IConnectable>> getConnectableClassesIn() {
		if (isPrimary()) {
			return new ArrayList<>(List.of(MixedProductionSystem.class));
		}
		return new ArrayList<>(Collections.singletonList(CoolingDistributor.class));
	}

	@Override
	public List<Class<? extends IConnectable>> getConnectableClassesOut() {
		if (isPrimary()) {
			return new ArrayList<>(Arrays.asList(CoolingDistributor.class, InstallationCooling.class));
		}
		return new ArrayList<>(Collections.singletonList(InstallationCooling.class));
	}

	// Distributor

	@Override
	public boolean isApplicableForPumpInsulation() {
		return false;
	}
	// Distributor
}
