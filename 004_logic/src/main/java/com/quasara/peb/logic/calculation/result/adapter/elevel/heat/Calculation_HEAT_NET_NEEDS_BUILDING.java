/*
 * Builds on the zone-level net needs adapter: the constructor stores a new
 * Calculation_HEAT_NET_NEEDS_FZ in the inherited calculationAdapter field for the base class to
 * evaluate through.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractBuildingSumFZValueListResultCalculationAdapter;

public class Calculation_HEAT_NET_NEEDS_BUILDING
  extends AbstractBuildingSumFZValueListResultCalculationAdapter {

  public Calculation_HEAT_NET_NEEDS_BUILDING() {
    calculationAdapter = new Calculation_HEAT_NET_NEEDS_FZ();
  }
}
