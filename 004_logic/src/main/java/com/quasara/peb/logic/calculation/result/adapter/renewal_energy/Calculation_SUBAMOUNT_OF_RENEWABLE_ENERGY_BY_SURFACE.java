/*
 * Computes a single-value result for functional zones where isVL() is true, through the shared
 * FormulaInvoker. Residential zones are passed to the residential Formula_q_RE_subamount_surface
 * and school-and-office zones to the schoolsoffices class of the same name. Each call passes the
 * zone as the single parameter, and non-qualifying zones yield null.
 */
package com.quasara.peb.logic.calculation.result.adapter.renewal_energy;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.Formula_q_RE_subamount_surface;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_SUBAMOUNT_OF_RENEWABLE_ENERGY_BY_SURFACE extends AbstractFunctionalZoneCalculationAdapter {

    public Calculation_SUBAMOUNT_OF_RENEWABLE_ENERGY_BY_SURFACE(){
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone fz) throws CalculationException {
        Result result = null;

        // Only zones with isVL() true reach the invoker; for others, result keeps its initial
        // null.
        if (fz.isVL()) {
            List<Class> parameterTypes = new ArrayList<>();
            parameterTypes.add(FunctionalZone.class);

            List<Object> parameterValues = new ArrayList<>();
            parameterValues.add(fz);

            // The package prefix selects the residential class, because the import makes the bare
            // name refer to the schoolsoffices class. Removing it would switch residential zones
            // to the school-and-office formula.
            FormulaInvokerConfiguration conf = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.residential.Formula_q_RE_subamount_surface.class, formulaInvokerResultClass, parameterTypes, parameterValues, fz);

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

			// Resolves to the imported schoolsoffices class; the else branch returns null for
			// zones where isVL() is false.
			FormulaInvokerConfiguration conf = new FormulaInvokerConfiguration(Formula_q_RE_subamount_surface.class, formulaInvokerResultClass, parameterTypes, parameterValues, fz);

			return FormulaInvoker.getInstance().evaluate(conf);
		}
		else return null;
	}
}
