/*
 * Declares a functional-zone calculation adapter that inherits all its behaviour from
 * AbstractFunctionalZoneCalculationAdapter and adds nothing.
 */
package com.quasara.peb.logic.calculation.result.adapter.fine;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;

public class Calculation_FINE_ELEVEL extends AbstractFunctionalZoneCalculationAdapter {

}
