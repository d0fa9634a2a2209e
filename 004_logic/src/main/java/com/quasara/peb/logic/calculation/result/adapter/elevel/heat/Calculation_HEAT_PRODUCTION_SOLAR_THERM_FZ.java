/*
 * Sets a Calculation_HEAT_PRODUCTION_SOLAR_THERM as the per-sector adapter for the functional-zone
 * base class, with no logic of its own.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFZSumESCalculationAdapter;

public class Calculation_HEAT_PRODUCTION_SOLAR_THERM_FZ extends AbstractFZSumESCalculationAdapter{

    public Calculation_HEAT_PRODUCTION_SOLAR_THERM_FZ(){
        calculationAdapter = new Calculation_HEAT_PRODUCTION_SOLAR_THERM();
    }



}
