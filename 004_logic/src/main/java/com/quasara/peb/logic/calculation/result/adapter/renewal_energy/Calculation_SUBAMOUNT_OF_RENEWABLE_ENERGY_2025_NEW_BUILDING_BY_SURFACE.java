/*
 * Computes a single-value result for functional zones where isVL() is true, using one of two
 * formula classes that share the name Formula_q_RE_subamount_sun_by_surface. Residential zones use
 * the class from the residential package and school-and-office zones use the imported
 * schoolsoffices class. Both are invoked through the shared FormulaInvoker with the zone as the
 * only argument, and other zones get null.
 */
package com.quasara.peb.logic.calculation.result.adapter.renewal_energy;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.Formula_q_RE_subamount_sun_by_surface;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_SUBAMOUNT_OF_RENEWABLE_ENERGY_2025_NEW_BUILDING_BY_SURFACE extends AbstractFunctionalZoneCalculationAdapter {

    public Calculation_SUBAMOUNT_OF_RENEWABLE_ENERGY_2025_NEW_BUILDING_BY_SURFACE(){
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone fz) throws CalculationException {
        // Stays null unless the isVL() branch runs, giving the same null outcome as the early
        // return in the school-and-office method.
        Result result = null;

        if (fz.isVL()) {
            List<Class> parameterTypes = new ArrayList<>();
            parameterTypes.add(FunctionalZone.class);

            List<Object> parameterValues = new ArrayList<>();
            parameterValues.add(fz);

            // Qualified by package because the simple name is imported from schoolsoffices;
            // without the prefix, residential zones would be evaluated with the school-and-office
            // formula.
            FormulaInvokerConfiguration conf = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.residential.Formula_q_RE_subamount_sun_by_surface.class, formulaInvokerResultClass, parameterTypes, parameterValues, fz);

            result = FormulaInvoker.getInstance().evaluate(conf);
        }
        return result;
    }

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone fz) throws CalculationException {
		if (fz.isVL()) {
			List<Class> parameterTypes = new ArrayList<>();
			parameterTypes.add(FunctionalZone.class);

			List<Object> parameterValues = new ArrayList<>();
			parameterValues.add(fz);

			// The simple name here refers to the imported schoolsoffices formula, and a false
			// isVL() returns null without calling the invoker.
			FormulaInvokerConfiguration conf = new FormulaInvokerConfiguration(Formula_q_RE_subamount_sun_by_surface.class, formulaInvokerResultClass, parameterTypes, parameterValues, fz);

			return FormulaInvoker.getInstance().evaluate(conf);
		}
		else return null;
	}
}
