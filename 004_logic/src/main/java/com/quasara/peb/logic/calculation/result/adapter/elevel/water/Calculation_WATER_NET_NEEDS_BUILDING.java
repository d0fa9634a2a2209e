/*
 * Creates the building-level net water need adapter by placing a Calculation_WATER_NET_NEEDS
 * instance in the inherited calculationAdapter field, which the base class then works from.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.result.adapter.AbstractBuildingSumFZValueListResultCalculationAdapter;

public class Calculation_WATER_NET_NEEDS_BUILDING extends AbstractBuildingSumFZValueListResultCalculationAdapter
{
    public Calculation_WATER_NET_NEEDS_BUILDING()
    {
        calculationAdapter = new Calculation_WATER_NET_NEEDS();
    }
}
