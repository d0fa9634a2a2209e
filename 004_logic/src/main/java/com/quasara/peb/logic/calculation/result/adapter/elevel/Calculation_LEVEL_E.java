/*
 * Computes the E level of a functional zone as a ValueResult, using FormulaEw for school/office
 * zones and FormulaE for residential ones. The returned value is then adjusted in place before it
 * is handed back. Residential values are always rounded up with Math.ceil. School/office values
 * are also rounded up, unless the project is RB, in which case they go through StringTools.round
 * with 2.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaE;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEw;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.util.StringTools;

import java.util.ArrayList;
import java.util.List;

public class Calculation_LEVEL_E extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_LEVEL_E() {
		super();
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {

		List<Class> parameterTypes = new ArrayList<Class>();
		parameterTypes.add(FunctionalZone.class);

		List<Object> parameterValues = new ArrayList<Object>();
		parameterValues.add(functionalZone);

		FormulaInvokerConfiguration f_iConfiguration = new FormulaInvokerConfiguration(FormulaEw.class, formulaInvokerResultClass, parameterTypes, parameterValues, functionalZone);
		// The cast relies on the invoker returning a non-null ValueResult for this configuration,
		// because getValue is called on it right after.
		ValueResult result = (ValueResult) FormulaInvoker.getInstance().evaluate(f_iConfiguration);

		// The project comes from the EnergyStructureModel singleton, not from the zone, so the
		// rounding choice follows the project currently loaded there.
		Project project = EnergyStructureModel.getInstance().getProject();
		if (project.isRB()) {
			result.setValue(StringTools.round(result.getValue(), 2));
		} else {
			// Math.ceil rounds up to the next whole number: 45.2 becomes 46.0, 46.0 stays 46.0,
			// and -3.7 becomes -3.0.
			result.setValue(Math.ceil(result.getValue()));
		}

		return result;

	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {

		List<Class> parameterTypes = new ArrayList<Class>();
		parameterTypes.add(FunctionalZone.class);

		List<Object> parameterValues = new ArrayList<Object>();
		parameterValues.add(functionalZone);

		FormulaInvokerConfiguration f_iConfiguration = new FormulaInvokerConfiguration(FormulaE.class, this.formulaInvokerResultClass, parameterTypes, parameterValues, functionalZone);
		ValueResult result = (ValueResult) FormulaInvoker.getInstance().evaluate(f_iConfiguration);

		// Residential results are always rounded up, whatever the project; for example, 71.01
		// becomes 72.0.
		result.setValue(Math.ceil(result.getValue()));

		return result;

	}
}
