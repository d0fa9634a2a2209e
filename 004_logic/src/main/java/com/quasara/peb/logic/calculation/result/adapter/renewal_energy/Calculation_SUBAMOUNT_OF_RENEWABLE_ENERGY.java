/*
 * Computes a single-value result for functional zones whose isVL() is true, choosing the formula
 * class by zone type. Residential zones use the residential Formula_q_RE_subamount, and
 * school-and-office zones use the schoolsoffices one. Both go through the shared FormulaInvoker
 * with the zone as the only parameter, and zones failing isVL() get null.
 */
package com.quasara.peb.logic.calculation.result.adapter.renewal_energy;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.Formula_q_RE_subamount;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_SUBAMOUNT_OF_RENEWABLE_ENERGY extends AbstractFunctionalZoneCalculationAdapter {

    public Calculation_SUBAMOUNT_OF_RENEWABLE_ENERGY(){
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone fz) throws CalculationException {
        // Checked first so the invoker is called only for zones where isVL() holds; all other
        // zones return null at once.
        if (fz.isVL()) {
            List<Class> parameterTypes = new ArrayList<>();
            parameterTypes.add(FunctionalZone.class);

            List<Object> parameterValues = new ArrayList<>();
            parameterValues.add(fz);

            // The fully qualified name is needed because the import binds the simple name
            // Formula_q_RE_subamount to the schoolsoffices class. Dropping the package would run
            // the school-and-office formula for residential zones.
            FormulaInvokerConfiguration conf = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.residential.Formula_q_RE_subamount.class, formulaInvokerResultClass, parameterTypes, parameterValues, fz);

            return FormulaInvoker.getInstance().evaluate(conf);
        }
        else return null;
    }

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone fz) throws CalculationException {
		if (fz.isVL()) {
			List<Class> parameterTypes = new ArrayList<>();
			parameterTypes.add(FunctionalZone.class);

			List<Object> parameterValues = new ArrayList<>();
			parameterValues.add(fz);

			// Here the simple name resolves to the imported schoolsoffices class, unlike the
			// residential method above.
			FormulaInvokerConfiguration conf = new FormulaInvokerConfiguration(Formula_q_RE_subamount.class, formulaInvokerResultClass, parameterTypes, parameterValues, fz);

			return FormulaInvoker.getInstance().evaluate(conf);
		}
		else return null;
	}

}
