/*
 * Stores a new Calculation_HEAT_NET_NEEDS in the inherited calculationAdapter field after the base
 * constructor runs, for the base class to evaluate through.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFZSumESCalculationAdapter;

public class Calculation_HEAT_NET_NEEDS_FZ
  extends AbstractFZSumESCalculationAdapter {
  public Calculation_HEAT_NET_NEEDS_FZ() {
    super();
    calculationAdapter = new Calculation_HEAT_NET_NEEDS();
  }
}
