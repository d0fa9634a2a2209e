/*
 * Computes a functional zone's photovoltaic value by running the FormulaWpv_m_i formula once for
 * each photovoltaic system in the zone. It then merges the per-system value lists into one result.
 * School-and-office zones take the residential path unchanged. Each system is evaluated through
 * FormulaInvoker, and the arguments depend on the systems-2017 version flag: either the system
 * alone, or the system followed by the zone.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.pv;

import com.quasara.peb.logic.calculation.residential.FormulaWpv_m_i;
import com.quasara.peb.logic.calculation.result.ResultHandler;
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

public class Calculation_PV_FINAL_ENERGY extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_PV_FINAL_ENERGY() {
		super();

		// The result class set here goes into every formula configuration. Each per-system result
		// is cast to ValueListResult before the merge.
		formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(final FunctionalZone functionalZone)
			throws CalculationException {
		// School-and-office zones get exactly the residential computation.
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(functionalZone);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(final FunctionalZone functionalZone)
			throws CalculationException {
		// photovoltaic systems
		final List<PhotovoltaicSystem> photovoltaicSystems = functionalZone.getPhotovoltaicSystems();

		// A zone with no photovoltaic systems leaves this list empty, and the empty list is still
		// handed to mergeValueListResults.
		final List<ValueListResult> toBeMerged = new ArrayList<>();
		if (!photovoltaicSystems.isEmpty()) {
			for (final PhotovoltaicSystem photovoltaicSystem : photovoltaicSystems) {
				toBeMerged
						.add((ValueListResult) evaluatePhotovoltaicSystem(photovoltaicSystem, functionalZone));
			}
		}

		// merge
		return ResultHandler.mergeValueListResults(toBeMerged);
	}

	private Result evaluatePhotovoltaicSystem(final PhotovoltaicSystem photovoltaicSystem,
			final FunctionalZone functionalZone)
			throws CalculationException {
		// classList and objectList are filled in step, so the type at each position describes the
		// argument at the same position. Any new argument must be appended to both lists in the
		// same order.
		final List<Class> classList = new ArrayList<>();
		classList.add(PhotovoltaicSystem.class);
		final List<Object> objectList = new ArrayList<>();
		objectList.add(photovoltaicSystem);

		// Under the 2017 systems version the lists become [PhotovoltaicSystem, FunctionalZone].
		// Otherwise they hold only [PhotovoltaicSystem].
		if (VersionDependantValues.getInstance().isSystems2017()) {
			classList.add(FunctionalZone.class);
			objectList.add(functionalZone);
		}

		// The system is passed again after the argument lists, and the same version flag is passed
		// last. The flag is read from the singleton here and again in the check above.
		final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				FormulaWpv_m_i.class, formulaInvokerResultClass, classList, objectList, photovoltaicSystem,
				VersionDependantValues.getInstance().isSystems2017());
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
}
