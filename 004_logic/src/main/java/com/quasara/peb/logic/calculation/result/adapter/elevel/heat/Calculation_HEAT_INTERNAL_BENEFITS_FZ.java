/*
 * Stores a new Calculation_HEAT_INTERNAL_BENEFITS in the inherited calculationAdapter field once
 * the base constructor has run, so the base class evaluates through it.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFZSumESCalculationAdapter;

public class Calculation_HEAT_INTERNAL_BENEFITS_FZ
  extends AbstractFZSumESCalculationAdapter {
  public Calculation_HEAT_INTERNAL_BENEFITS_FZ() {
    super();
    calculationAdapter = new Calculation_HEAT_INTERNAL_BENEFITS();
  }
}
