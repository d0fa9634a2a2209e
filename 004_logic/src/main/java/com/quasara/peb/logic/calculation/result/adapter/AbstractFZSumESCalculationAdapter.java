/*
 * Computes a functional-zone result by collecting per-sector results from every energetic sector
 * of every ventilation zone in the zone and merging them into one ValueListResult. A delegate
 * sector adapter, held in calculationAdapter, does the per-sector work. The school-and-office and
 * residential hooks walk the same tree, from zone to ventilation zone to sector, and differ only
 * in which delegate hook they call. The returned result is always tagged with the functional zone
 * itself.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class AbstractFZSumESCalculationAdapter extends AbstractFunctionalZoneCalculationAdapter {

	/**
	 * Delegate called for each sector. It is dereferenced without a null check, so it must be
	 * assigned before either hook runs on a zone that contains at least one non-null sector.
	 */
	protected AbstractEnergeticSectorCalculationAdapter calculationAdapter = null;

	public AbstractFZSumESCalculationAdapter() {
		// List results are declared because both the per-sector results and their merge are
		// ValueListResults.
		formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone element) throws CalculationException, NoCalculationApplicableException {

		Result result = null;
		List<ValueListResult> listOfValueListResult = null;

		if (element != null) {

			listOfValueListResult = new ArrayList<>();

			for (VentilationZone ventilationZone : element.getVentilationZones()) {

				if (ventilationZone != null) {
					for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
						if (energeticSector != null) {
							// Calling the delegate's hook directly skips the null check in its
							// evaluate, so a sector that yields null is simply left out here
							// instead of aborting. A return value that is not a ValueListResult
							// fails on the cast.
							ValueListResult valueListResult = (ValueListResult) calculationAdapter.evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(energeticSector);
							if (valueListResult != null) {
								listOfValueListResult.add(valueListResult);
							}
						}
					}

				}

			}

			// For example, two ventilation zones holding one and two sectors give three entries to
			// merge; null zones and null sectors are skipped without contributing.
			result = ResultHandler.mergeValueListResults(listOfValueListResult);

		}

		// A null element, or a merge that returns null, still yields an empty ValueListResult, so
		// the null check in the inherited evaluate does not throw.
		if (result == null) {
			result = new ValueListResult();
		}

		result.setObject(element);

		return result;

	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone element) throws CalculationException, NoCalculationApplicableException {
		Result result = null;
		List<ValueListResult> listOfValueListResult = null;

		if (element != null) {

			listOfValueListResult = new ArrayList<>();

			for (VentilationZone ventilationZone : element.getVentilationZones()) {

				if (ventilationZone != null) {
					// Same traversal as the school-and-office hook, except that each sector goes
					// through the delegate's residential hook.
					for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
						if (energeticSector != null) {
							ValueListResult valueListResult = (ValueListResult) calculationAdapter.evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(energeticSector);
							if (valueListResult != null) {
								listOfValueListResult.add(valueListResult);
							}
						}
					}

				}

			}

			result = ResultHandler.mergeValueListResults(listOfValueListResult);

		}

		if (result == null) {
			result = new ValueListResult();
		}

		result.setObject(element);

		return result;

	}

}
