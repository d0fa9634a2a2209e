/*
 * Computes the FormulaF_form value for a protected volume through the shared FormulaInvoker,
 * expecting one value. The single hook runs the formula only when the volume is non-null and its
 * service reports exactly the condition hasOneFunctionalZonePEN2017. In every other case it
 * returns null, so callers must handle a missing result. The volume is both the sole formula
 * argument and the last configuration argument.
 */
package com.quasara.peb.logic.calculation.result.adapter.general;

import com.quasara.peb.logic.calculation.result.adapter.AbstractProtectedVolumeCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.heat.FormulaF_form;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapteur.
 */
public class Calculation_F_FORM extends AbstractProtectedVolumeCalculationAdapter {

	/**
	 * Create an instance of this adapter.
	 */
	public Calculation_F_FORM() {
		// Set before any evaluate call, since the hook reads it when it builds the configuration.
		this.formulaInvokerResultClass = ValueResult.class;
	}

	/**
	 * Protected volumes are handled here directly, not per functional zone class.
	 */
	@Override
	protected Result evaluate_PROTECTEDVOLUME(final ProtectedVolume parameter)
			throws CalculationException,
		NoCalculationApplicableException
			{
		// The null check comes first so that getService() is never called on a null volume;
		// getService() itself is not checked, so a volume without a service would throw.
		if (parameter != null && parameter.getService().hasOneFunctionalZonePEN2017()) {

			// Classes of parameters passed to the formula.
			final List<Class> classList = new ArrayList<>();
			// Type and value lists are positional pairs and must stay equal in length and order.
			classList.add(ProtectedVolume.class);

			// Values of the parameters.
			final List<Object> objectList = new ArrayList<>();
			objectList.add(parameter);

			// The corresponding formulas Invoker parameter.
			final FormulaInvokerConfiguration formulaInvokerConfiguration =
					new FormulaInvokerConfiguration(FormulaF_form.class, this.formulaInvokerResultClass, classList,
							objectList, parameter);

			// Call the generic formulas Invoker.
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		} else {
			// A null volume and a service that fails the check both give null.
			return null;
		}
	}

}
