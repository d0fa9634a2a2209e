/*
 * Exposes per-sector final non-preferential heating needs at functional-zone level by handing a
 * Calculation_HEAT_FINAL_NPREF_NEEDS instance to the inherited AbstractFZSumESCalculationAdapter.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFZSumESCalculationAdapter;

public class Calculation_HEAT_FINAL_NPREF_NEEDS_FZ extends AbstractFZSumESCalculationAdapter {

    public Calculation_HEAT_FINAL_NPREF_NEEDS_FZ() {
        this.calculationAdapter = new Calculation_HEAT_FINAL_NPREF_NEEDS();
    }

}
