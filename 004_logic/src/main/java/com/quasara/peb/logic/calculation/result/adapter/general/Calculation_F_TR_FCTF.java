/*
 * Computes the FormulaF_tr_fctf value for a functional part in a non-residential zone through the
 * shared FormulaInvoker, expecting one value. It runs only when isPEN2017 holds and returns null
 * otherwise. Apart from the formula class it follows the same steps as Calculation_F_PRIM_TR_FCTF,
 * with the part as both the formula argument and the last configuration argument.
 */
package com.quasara.peb.logic.calculation.result.adapter.general;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalPartCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaF_tr_fctf;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapteur.
 */
public class Calculation_F_TR_FCTF extends AbstractFunctionalPartCalculationAdapter {

	/**
	 * Create an instance of this adapter.
	 */
	public Calculation_F_TR_FCTF() {
		// The single-value result type must be set before evaluate builds its configuration.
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

		// Read on each call; a version change affects the next evaluation.
		if (VersionDependantValues.getInstance().isPEN2017()) {
			// Classes of parameters passed to the formula.
			final List<Class> classList = new ArrayList<>();
			// Entry 0 of the type list must match the class of entry 0 of the value list.
			classList.add(FunctionalPart.class);
	
			// Values of the parameters.
			final List<Object> objectList = new ArrayList<>();
			// The part is passed unchecked, so a null part reaches the invoker.
			objectList.add(parameter);
	
			// The corresponding formulas Invoker parameter.
			final FormulaInvokerConfiguration formulaInvokerConfiguration =
					new FormulaInvokerConfiguration(FormulaF_tr_fctf.class, this.formulaInvokerResultClass, classList,
							objectList, parameter);
	
			// Call the generic formulas Invoker.
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
			} else {
				// Null marks that the formula is not used in the active version.
				return null;
			}
  }

}
