/*
 * Holds a small lookup table of three coefficients per combination of cooling tower type and fan
 * speed mode, and exposes one static getter per coefficient. Each getter scans the six constants
 * in declaration order and returns the matching slot of the values array, or throws
 * IllegalArgumentException when no constant matches.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;

/**
 *     cctMax : Maximum temperature difference between the refrigerant and the wet bulb temperature (dTreim1)
 *     Cct_1 : Correction of maximum thermal difference according to load factors (dTcct)
 *     Cct_2 : Correction of maximum thermal difference according to the load factors for free-cooling (dTcct_FC)
 */
public enum EnergyConsumptionCoolingRefData {

	/**
	 * Each tower type and speed pair appears once, so a lookup can match at most one constant;
	 * OPEN_CLOSED_TOWER with TWO_SPEED_VENTILATOR, for instance, selects V5, giving 26, 0.13 and
	 * 0.0047 from the three getters.
	 */
	V1(ElementAttributes.DRY_COOLER_TOWER, ElementAttributes.CONSTANT_SPEED, 32, 0.1, 0.0027),
	V2(ElementAttributes.DRY_COOLER_TOWER, ElementAttributes.TWO_SPEED_VENTILATOR, 32, 0.083, 0.0025),
	V3(ElementAttributes.DRY_COOLER_TOWER, ElementAttributes.VARIABLE_SPEED, 32, 0.078, 0.0024),
	V4(ElementAttributes.OPEN_CLOSED_TOWER, ElementAttributes.CONSTANT_SPEED, 26, 0.13, 0.0041),
	V5(ElementAttributes.OPEN_CLOSED_TOWER, ElementAttributes.TWO_SPEED_VENTILATOR, 26, 0.13, 0.0047),
	V6(ElementAttributes.OPEN_CLOSED_TOWER, ElementAttributes.VARIABLE_SPEED, 26, 0.13, 0.0046);

	
    private ElementAttributes typeCoolingTower;
    private ElementAttributes coolingTowerSpeed;

    /**
     * Index 0, 1 and 2 are read by getThetaCoMax, getCct_1 and getCct_2 respectively; the varargs
     * constructor stores the array as passed.
     */
    private double[] values;

    EnergyConsumptionCoolingRefData(final ElementAttributes typeCoolingTower,
                                    final ElementAttributes coolingTowerSpeed,
                                    final double... values) {
        this.typeCoolingTower = typeCoolingTower;
        this.coolingTowerSpeed = coolingTowerSpeed;

        this.values = values;
    }

    public static double getThetaCoMax(final ElementAttributes typeCoolingTower, final ElementAttributes coolingTowerSpeed) {
    	for(EnergyConsumptionCoolingRefData refData : EnergyConsumptionCoolingRefData.values()){
    		// Compared by reference with ==, so a null argument matches nothing and ends in the
    		// exception below.
    		if(refData.typeCoolingTower == typeCoolingTower && refData.coolingTowerSpeed == coolingTowerSpeed){
    			return refData.values[0];
    		}
    	}
    	throw new IllegalArgumentException("No data found");
    }
    
    public static double getCct_1(final ElementAttributes typeCoolingTower, final ElementAttributes coolingTowerSpeed) {
    	for(EnergyConsumptionCoolingRefData refData : EnergyConsumptionCoolingRefData.values()){
    		if(refData.typeCoolingTower == typeCoolingTower && refData.coolingTowerSpeed == coolingTowerSpeed){
    			return refData.values[1];
    		}
    	}
    	throw new IllegalArgumentException("No data found");
    }
    
    public static double getCct_2(final ElementAttributes typeCoolingTower, final ElementAttributes coolingTowerSpeed) {
    	for(EnergyConsumptionCoolingRefData refData : EnergyConsumptionCoolingRefData.values()){
    		if(refData.typeCoolingTower == typeCoolingTower && refData.coolingTowerSpeed == coolingTowerSpeed){
    			return refData.values[2];
    		}
    	}
    	
    	
    	throw new IllegalArgumentException("No data found");
    }
    
    
    
}
