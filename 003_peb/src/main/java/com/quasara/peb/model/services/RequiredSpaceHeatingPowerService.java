package com.quasara.peb.model.services;

import com.quasara.peb.model.core.FunctionalZone;

/**
 * Business service class that can be used to make calculations regarding the required space heating power of a
 * functional zone.
 */
public class RequiredSpaceHeatingPowerService {

    /**
     * Created eagerly; the constructor is private, so getInstance is the only access.
     */
    private static final RequiredSpaceHeatingPowerService instance = new RequiredSpaceHeatingPowerService();
    
    private RequiredSpaceHeatingPowerService() {
    }
    
    /**
     * All three must hold: the zone is VL, strictly residential, and a new building.
     */
    public boolean isRequiredSpaceHeatingPowerCalculationNeeded(FunctionalZone functionalZone) {
        return (functionalZone.isVL() && functionalZone.isResidentialStrict() && functionalZone.isNewBuilding());
    }
    
    public static RequiredSpaceHeatingPowerService getInstance() {
        return RequiredSpaceHeatingPowerService.instance;
    }

}
