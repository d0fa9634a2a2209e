/*
 * Reuses Calculation_COOL_SOLAR_BENEFITS as the per-sector adapter held in the inherited
 * calculationAdapter field.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFZSumESCalculationAdapter;

public class Calculation_COOL_SOLAR_BENEFITS_FZ extends AbstractFZSumESCalculationAdapter {

  public Calculation_COOL_SOLAR_BENEFITS_FZ() {

    super();
    this.calculationAdapter = new Calculation_COOL_SOLAR_BENEFITS();
  }
}
