/*
 * Computes the same FormulaF_form value as Calculation_F_FORM, but starting from a functional part
 * in a non-residential zone. The hook runs only when isPEN2017 holds. It walks from the part to
 * its functional zone and on to that zone's protected volume, then passes the volume to the shared
 * FormulaInvoker. The volume, not the part, is also the last configuration argument. Outside that
 * version the result is null.
 */
package com.quasara.peb.logic.calculation.result.adapter.general;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalPartCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.heat.FormulaF_form;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapteur.
 */
public class Calculation_F_FORM_FP extends AbstractFunctionalPartCalculationAdapter {

	/**
	 * Create an instance of this adapter.
	 */
	public Calculation_F_FORM_FP() {
		// The expected result is a single value, and the field must be set before evaluate runs.
		this.formulaInvokerResultClass = ValueResult.class;
	}

	/**
	 * Only non-residential zones are handled by this adapter.
	 */
	@Override
	protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(final FunctionalPart parameter)
			throws CalculationException,
		NoCalculationApplicableException
			{
		// The version check comes before any navigation, so outside that version a part with a
		// missing zone causes no error.
		if (VersionDependantValues.getInstance().isPEN2017()) {

			// There are no null checks along this chain: a null part or a part without a
			// functional zone throws here.
			final ProtectedVolume protectedVolume = parameter.getFunctionalZone().getProtectedVolume();
			
			// Classes of parameters passed to the formula.
			final List<Class> classList = new ArrayList<>();
			// The formula is declared to take a ProtectedVolume, matching the value placed at
			// index 0 below.
			classList.add(ProtectedVolume.class);

			// Values of the parameters.
			final List<Object> objectList = new ArrayList<>();
			// A null volume from the chain is passed on as is.
			objectList.add(protectedVolume);

			// The corresponding formulas Invoker parameter.
			final FormulaInvokerConfiguration formulaInvokerConfiguration =
					new FormulaInvokerConfiguration(FormulaF_form.class, this.formulaInvokerResultClass, classList,
							objectList, protectedVolume);

			// Call the generic formulas Invoker.
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		} else {
			// Null means the formula does not apply under the current version.
			return null;
		}
	}

}
