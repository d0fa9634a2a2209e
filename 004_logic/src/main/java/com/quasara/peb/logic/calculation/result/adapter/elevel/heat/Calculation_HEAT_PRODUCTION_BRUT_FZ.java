/*
 * Sets a Calculation_HEAT_PRODUCTION_BRUT as the per-sector adapter the functional-zone base class
 * works from, adding no logic itself.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFZSumESCalculationAdapter;

public class Calculation_HEAT_PRODUCTION_BRUT_FZ extends AbstractFZSumESCalculationAdapter{

    public Calculation_HEAT_PRODUCTION_BRUT_FZ(){
        calculationAdapter = new Calculation_HEAT_PRODUCTION_BRUT();
    }

}
