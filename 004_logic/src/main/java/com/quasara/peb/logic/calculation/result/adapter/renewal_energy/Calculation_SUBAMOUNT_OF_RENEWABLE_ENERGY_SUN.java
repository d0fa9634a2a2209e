/*
 * Computes a single-value result for functional zones where isVL() is true, using two formula
 * classes both named Formula_q_RE_subamount_sun. The residential package's class serves
 * residential zones, and the imported schoolsoffices class serves school-and-office zones. Each is
 * run by the shared FormulaInvoker with the zone as its only parameter, and other zones get null.
 */
package com.quasara.peb.logic.calculation.result.adapter.renewal_energy;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.Formula_q_RE_subamount_sun;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_SUBAMOUNT_OF_RENEWABLE_ENERGY_SUN extends AbstractFunctionalZoneCalculationAdapter {

    public Calculation_SUBAMOUNT_OF_RENEWABLE_ENERGY_SUN(){
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone fz) throws CalculationException {
        Result result = null;

        // When isVL() is false, the invoker is not called and the initial null is returned.
        if (fz.isVL()) {
            List<Class> parameterTypes = new ArrayList<>();
            parameterTypes.add(FunctionalZone.class);

            List<Object> parameterValues = new ArrayList<>();
            parameterValues.add(fz);

            // Written with its full package because the import binds Formula_q_RE_subamount_sun to
            // the schoolsoffices class. The short name would evaluate residential zones with the
            // school-and-office formula.
            FormulaInvokerConfiguration conf = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.residential.Formula_q_RE_subamount_sun.class, formulaInvokerResultClass, parameterTypes, parameterValues, fz);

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

			// The bare name is the imported schoolsoffices formula; a zone failing isVL() returns
			// null from the else branch.
			FormulaInvokerConfiguration conf = new FormulaInvokerConfiguration(Formula_q_RE_subamount_sun.class, formulaInvokerResultClass, parameterTypes, parameterValues, fz);

			return FormulaInvoker.getInstance().evaluate(conf);
		}
		else return null;
	}
}
