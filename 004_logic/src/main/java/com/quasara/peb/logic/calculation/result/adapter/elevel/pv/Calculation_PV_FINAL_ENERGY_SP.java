/*
 * Computes the FormulaWpv_m_i value list for a functional zone from its first photovoltaic system
 * only, and only when the systems-2017 version is off. School-and-office zones reuse the
 * residential path. If the zone has no photovoltaic systems, the 2017 version is on, or the first
 * entry is null, the method returns a fresh empty ValueListResult instead. Unlike
 * Calculation_PV_FINAL_ENERGY, the formula receives the system alone and no results are merged.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.pv;

import com.quasara.peb.logic.calculation.residential.FormulaWpv_m_i;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_PV_FINAL_ENERGY_SP extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_PV_FINAL_ENERGY_SP() {
		super();

		formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(final FunctionalZone functionalZone)
			throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(functionalZone);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(final FunctionalZone functionalZone)
			throws CalculationException {
		// This empty default is returned whenever no system gets evaluated.
		Result result = new ValueListResult();

		// only the first photovoltaic system, and only outside the 2017 systems version
		if (!functionalZone.getSystems(PhotovoltaicSystem.class).isEmpty()
				&& !VersionDependantValues.getInstance().isSystems2017()) {
			// Only index 0 is used. For example, a zone with systems [A, B] yields the result for
			// A alone, and B is ignored here.
			final PhotovoltaicSystem photovoltaicSystem = functionalZone
					.getSystems(PhotovoltaicSystem.class).get(0);

			// A null first entry leaves the empty default in place.
			if (photovoltaicSystem != null) {
				result = evaluatePhotovoltaicSystem(photovoltaicSystem);
			}
		}

		return result;
	}

	private Result evaluatePhotovoltaicSystem(final PhotovoltaicSystem photovoltaicSystem)
			throws CalculationException {
		// The formula receives only the system, never the zone. This branch runs only outside the
		// 2017 version, where that single-argument form applies.
		final List<Class> classList = new ArrayList<>();
		classList.add(PhotovoltaicSystem.class);
		final List<Object> objectList = new ArrayList<>();
		objectList.add(photovoltaicSystem);

		final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				FormulaWpv_m_i.class, formulaInvokerResultClass, classList, objectList, photovoltaicSystem);
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
}
