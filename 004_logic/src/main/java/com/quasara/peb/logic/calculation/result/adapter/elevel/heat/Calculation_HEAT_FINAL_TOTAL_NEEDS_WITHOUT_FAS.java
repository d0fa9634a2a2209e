/*
 * Gives the residential final heating needs of an energetic sector, without FAS, as one
 * ValueListResult. The preferential and non-preferential WITHOUT_FAS helper adapters each evaluate
 * the sector, and their list results are merged. Unlike the total-needs adapter, there is no
 * formula branch, and only the residential zone method is overridden.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_FINAL_TOTAL_NEEDS_WITHOUT_FAS extends AbstractEnergeticSectorCalculationAdapter {

	/**
	 * Helpers are created once with this instance and reused on every call.
	 */
	private Calculation_HEAT_FINAL_NPREF_NEEDS_WITHOUT_FAS calculation_heat_final_npref_needs_without_fas = new Calculation_HEAT_FINAL_NPREF_NEEDS_WITHOUT_FAS();
	private Calculation_HEAT_FINAL_PREF_NEEDS_WITHOUT_FAS calculation_heat_final_pref_needs_without_fas = new Calculation_HEAT_FINAL_PREF_NEEDS_WITHOUT_FAS();
	
	public Calculation_HEAT_FINAL_TOTAL_NEEDS_WITHOUT_FAS() {
		super();
		this.formulaInvokerResultClass = ValueListResult.class;
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector) throws CalculationException {	
		List<ValueListResult> listOfValueListResult = new ArrayList<>();
		
		// The preferential result goes first, then the non-preferential one. Each is cast to
		// ValueListResult, so a helper returning another Result type throws ClassCastException
		// here.
		listOfValueListResult.add((ValueListResult)calculation_heat_final_pref_needs_without_fas.evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(energeticSector));
		listOfValueListResult.add((ValueListResult)calculation_heat_final_npref_needs_without_fas.evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(energeticSector));
		
		// ResultHandler combines the two lists into the single result returned for the sector.
		return ResultHandler.mergeValueListResults(listOfValueListResult);
	}
	
}
