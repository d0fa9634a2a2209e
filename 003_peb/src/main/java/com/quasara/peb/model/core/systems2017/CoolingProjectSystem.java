/*
 * A cooling project system whose primary distributor is a CoolingDistributor. It answers whether
 * the cold-carrying fluid is a coolant, and whether the system is VRF, by checking the producers
 * upstream of the primary distributor. Secondary distributors are added to the parent's list, and
 * generators in series are not allowed.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.systems.AbstractSystem;

public class CoolingProjectSystem extends ProjectSystem {

	@Override
	protected Class getPrimaryDistributorType() {
		return CoolingDistributor.class;
	}

	@Override
	public boolean transportMediumIsCoolantFluid() {
		IElementAttributes fluidType = getAttributeValue(ElementAttributes.GENERATOR_COLD_BEARING_FLUID_TYPE,
				IElementAttributes.class);
		// True both for coolant alone and for air combined with coolant; any other value,
		// including null, gives false.
		return (fluidType == ElementAttributes.GENERATOR_COLD_BEARING_FLUID_COOLANT
				|| fluidType == ElementAttributes.GENERATOR_COLD_BEARING_FLUID_AIR_AND_COOLANT);
	}

	@Override
	public boolean isVRFSystem() {
		// The first upstream producer that reports VRF decides the result, which is then the
		// coolant-fluid check. Example: a VRF producer with an air-only fluid gives false.
		// Producers are assumed to be AbstractSystem, because the cast throws otherwise.
		for (IConnectable iConnectable : getPrimaryDistributor().getProjectConnectionsService()
				.getAllConnectedElementsIn()) {
			if (iConnectable.isProducer()
					&& ((AbstractSystem) iConnectable).isVRFSystem()) {
				return transportMediumIsCoolantFluid();
			}
		}
		return false;
	}

	public void addCoolingDistributor(CoolingDistributor distributor) {
		// Adds to the parent's secondary list without checking for duplicates.
		getSecondaryDistributors().add(distributor);
	}

	@Override
	public boolean areSerieGeneratorsPossible() {
		return false;
	}
}
