/*
 * Heating distributor that sets the allowed incoming and outgoing connection types for the primary
 * and secondary roles. It adds its storage to operation propagation outside combilus systems. Its
 * pipe network counts as present only under the detailed calculation type. A secondary built with
 * its ProjectSystem starts with the same calculation type as the primary's pipe network.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HeatingDistributor extends Distributor {

	public HeatingDistributor() {
		super();
	}

    public HeatingDistributor(boolean isPrimary) {
        super(isPrimary);
    }

    /**
     * @param isPrimary true for a primary distributor
     * @param projectSystem : for a secondary distributor, the calculation type of this system's primary pipe network is copied
     */
    public HeatingDistributor(boolean isPrimary, ProjectSystem projectSystem) {
        // The primary flag is set by super before this check. For a primary, projectSystem is not
        // read and may be null; a secondary needs a system with a primary distributor.
        super(isPrimary);

        if (!primary) {
            ElementAttributes primaryPipeNetworkCalculationType = projectSystem.getPrimaryDistributor().getPipeNetwork().getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
            getPipeNetwork().setAttributeValue(ElementAttributes.CALCULATION_TYPE, primaryPipeNetworkCalculationType);
        }
    }

    @Override
    public List<Class<? extends IConnectable>> getConnectableClassesIn() {
        List<Class<? extends IConnectable>> toReturn = new ArrayList<>();
        // Primary: solar and mixed production systems feed it. Secondary: another heating
        // distributor or a combilus container, plus both production types when
        // isEqualOrAfterMC2021 holds.
        if (isPrimary()) {
            toReturn.add(SolarEnergySystem.class);
            toReturn.add(MixedProductionSystem.class);
            return toReturn;
        }
            toReturn.add(HeatingDistributor.class);
            toReturn.add(CombilusExchangerDistributorContainer.class);
            
            if (VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
                toReturn.add(SolarEnergySystem.class);
                toReturn.add(MixedProductionSystem.class);
            }
            return toReturn;
    }

    @Override
    public List<Class<? extends IConnectable>> getConnectableClassesOut() {
        if (isPrimary()) {
            return new ArrayList<>(Arrays.asList(
                    HeatingDistributor.class,
                    InstallationHeating.class));
        } else {
            return new ArrayList<>(Collections.singletonList(InstallationHeating.class));
        }
    }

	@Override
	public Object doOperation(Operation operation, Object... params) {
		Object ret = super.doOperation(operation, params);
		// The storage is visited after the inherited propagation, except in a
		// CombilusProjectSystem, where it is skipped.
		if(!(getProjectSystem() instanceof CombilusProjectSystem)) {
			doOperationOnElement(operation, ret, getStorage());
		}
		return ret;
	}

	@Override
	public Boolean withPipeNetwork() {
		// == compares the constant by identity, so any other or unset calculation type gives
		// false. Distributor.doOperation does not consult this for heating distributors.
		return getPipeNetwork() != null && getPipeNetwork().getAttributeValue(ElementAttributes.CALCULATION_TYPE) == ElementAttributes.DETAILED_CALCUL;
	}

    /**
     * Name of the Element
     * @return {String}
     */
    @Override
    @Size(region = Region.VL, fieldName = "name", max = 128, reason = "circulatieleiding > naam")
    public String getName() {
        return super.getName();
    }
    
    @Override
    public boolean isHeatingConnectable() {
        return true;
    }
}
