/*
 * Stores a new Calculation_HEAT_GROSS_NEEDS in the inherited calculationAdapter field after the
 * base constructor runs, so the base class evaluates through it.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFZSumESCalculationAdapter;

public class Calculation_HEAT_GROSS_NEEDS_FZ
  extends AbstractFZSumESCalculationAdapter {
  public Calculation_HEAT_GROSS_NEEDS_FZ() {
    super();
    calculationAdapter = new Calculation_HEAT_GROSS_NEEDS();
  }
}
