/*
 * Hot-water distributor that lists which element types may connect on each side and, through
 * withPipeNetwork, decides whether its pipe network and pumps take part in non-mandatory
 * operations in Distributor.doOperation.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.CombilusHeatExchanger;
import com.quasara.peb.model.core.NullEcsDistributor;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EcsDistributor extends Distributor {

    @Deprecated
    private CombilusHeatExchanger combilusHeatExchanger;
    
    public EcsDistributor() {
        super();
    }
    
    public EcsDistributor(boolean isPrimary) {
        super(isPrimary);
    }

    @Override
    public List<Class<? extends IConnectable>> getConnectableClassesIn() {
        List<Class<? extends IConnectable>> toReturn = new ArrayList<>();
        // A primary accepts only a MixedProductionSystem; a secondary accepts another
        // EcsDistributor or a combilus container, plus a MixedProductionSystem when
        // isEqualOrAfterMC2021 holds.
        if (isPrimary()) {
            toReturn.add(MixedProductionSystem.class);
            return toReturn;
        } else {
            toReturn.add(EcsDistributor.class);
            toReturn.add(CombilusExchangerDistributorContainer.class);
            
            if (VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
                toReturn.add(MixedProductionSystem.class);
            }
            return toReturn;
        }
    }

    @Override
	public List<Class<? extends IConnectable>> getConnectableClassesOut() {
    	// Each call returns a new mutable list, so callers may change it without affecting later
    	// results.
    	if (isPrimary()) {
            return new ArrayList<>(Arrays.asList(
                    EcsDistributor.class,
                    InstallationECS.class));
    	} else {
            return new ArrayList<>(Collections.singletonList(InstallationECS.class));
    	}
    }

    @Override
    public Boolean withPipeNetwork() {
        // A secondary has a network only when CONDUITE_CIRCULATION_PRESENTE is Boolean.TRUE, so an
        // unset value means false. A primary always has one unless it is a NullEcsDistributor.
        if (!isPrimary()) {
            return getAttributeValue(ElementAttributes.CONDUITE_CIRCULATION_PRESENTE, Boolean.class) != null
                    && Boolean.TRUE.equals(getAttributeValue(ElementAttributes.CONDUITE_CIRCULATION_PRESENTE, Boolean.class));
        }
        return !(this instanceof NullEcsDistributor);
    }
}
