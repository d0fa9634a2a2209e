/*
 * Evaluates FormulaFas_m for a solar energy system with the Boolean argument false, producing a
 * list of values. The non-residential and shared-system hooks both forward to the residential
 * hook, so the three cases cannot differ. The residential hook returns null unless
 * isTextPERPEN2018 holds. Otherwise it pairs the system and the flag in parallel type and value
 * lists and hands them to the shared FormulaInvoker. The only difference from
 * Calculation_FAS_HEAT_SOLARSYSTEM is the false flag.
 */
package com.quasara.peb.logic.calculation.result.adapter.general;

import com.quasara.peb.logic.calculation.residential.FormulaFas_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSolarEnergySystemCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapteru.
 */
public class Calculation_FAS_WATER_SOLARSYSTEM extends AbstractSolarEnergySystemCalculationAdapter {

	/**
	 * Create an instance of this adapter.
	 */
	public Calculation_FAS_WATER_SOLARSYSTEM() {

		// The expected result type is a list of values and must be set before any evaluate call
		// uses it.
		this.formulaInvokerResultClass = ValueListResult.class;
	}

	/**
	 * Non-residential zones reuse the residential calculation without change.
	 */
	@Override
	protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(final SolarEnergySystem parameter)
			throws CalculationException,
		NoCalculationApplicableException {

		// NoCalculationApplicableException is declared, but the delegate never throws it.
		return this.evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(parameter);
        }

	/**
	 * The version flag is read on each call rather than once at construction.
	 */
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(final SolarEnergySystem parameter)
			throws CalculationException {

		/* La formule n'est utilis√©e que pour la version PER LPEN 2018*/
		if (!VersionDependantValues.getInstance().isTextPERPEN2018()) {
			// Outside the required text version the caller receives null instead of a result or an
			// exception.
			return null;
		}

		// Classes of parameters passed to the formula.
		final List<Class> classList = new ArrayList<>();
		// Index 0 of the type list describes index 0 of the value list, and the same holds for
		// index 1.
		classList.add(SolarEnergySystem.class);
		// Boolean.class must match the boxed false added at index 1 of the value list.
		classList.add(Boolean.class);

		// Values of the parameters.
		final List<Object> objectList = new ArrayList<>();
		objectList.add(parameter);
		// The value false is what selects this adapter's variant of the shared formula; the heat
		// adapter passes true.
		objectList.add(false);

		// The corresponding formulas Invoker parameter.
		final FormulaInvokerConfiguration formulaInvokerConfiguration =
				new FormulaInvokerConfiguration(FormulaFas_m.class, this.formulaInvokerResultClass, classList,
						objectList, parameter, true);

		// Call the generic formulas Invoker.
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}

	/**
	 * Shared systems follow the same path as residential ones.
	 */
	@Override
	protected Result evaluate_SHARED_SYSTEM(final SolarEnergySystem parameter)
			throws CalculationException,
			NoCalculationApplicableException {

		// The residential result, including null, is returned as is.
		return this.evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(parameter);
	}
}
