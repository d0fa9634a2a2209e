/*
 * Produces the final heating needs of an energetic sector as one ValueListResult, with the same
 * logic for school/office and residential functional zones. When isEqualOrAfterMC2021 holds and
 * the sector's heating installation exists and reports isConnectedToCombilus, FormulaInvoker runs
 * one formula class with the sector as its only argument. Otherwise, two helper adapters held in
 * fields compute the preferential and non-preferential needs, and their list results are merged
 * into one.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulaQheat_final_seci_m_pref_Qheat_final_seci_m_npref;
import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_FINAL_TOTAL_NEEDS extends AbstractEnergeticSectorCalculationAdapter {

	/**
	 * Helper adapters are created with this instance and reused by both zone methods. Only the
	 * fallback branches call them.
	 */
	private Calculation_HEAT_FINAL_NPREF_NEEDS calculation_heat_final_npref_needs = new Calculation_HEAT_FINAL_NPREF_NEEDS();
	private Calculation_HEAT_FINAL_PREF_NEEDS calculation_heat_final_pref_needs = new Calculation_HEAT_FINAL_PREF_NEEDS();
	
	public Calculation_HEAT_FINAL_TOTAL_NEEDS() {
		super();
		// The formula path asks FormulaInvoker for a ValueListResult, the same type the fallback
		// branch builds by merging, so callers get one result type either way.
		this.formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector) throws CalculationException {
		InstallationHeating installationHeating = energeticSector.getInstallationHeating();
		// The null check must stay before isConnectedToCombilus. With short-circuit &&, a sector
		// without a heating installation skips that call and takes the merge branch instead of
		// failing.
		if(VersionDependantValues.getInstance().isEqualOrAfterMC2021() && installationHeating != null && installationHeating.isConnectedToCombilus()) {
			
			// Argument types and argument values are built in the same order, one entry each:
			// EnergeticSector and the sector itself.
			List<Class> classList = new ArrayList<Class>();
			classList.add(EnergeticSector.class);
			List<Object> objectList = new ArrayList<Object>();
			objectList.add( energeticSector );
			// The last argument is the object the result is associated with, here the whole sector
			// rather than any single system.
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				FormulaQheat_final_seci_m_pref_Qheat_final_seci_m_npref.class,
				this.formulaInvokerResultClass,
				classList,
				objectList,
				energeticSector
			);

		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
				
	}
		else {
			List<ValueListResult> listOfValueListResult = new ArrayList<>();
		
			// Preferential needs are added before non-preferential ones. Each helper result is
			// cast to ValueListResult, so a helper returning another Result type throws
			// ClassCastException here.
			listOfValueListResult.add((ValueListResult)calculation_heat_final_pref_needs.evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(energeticSector));
			listOfValueListResult.add((ValueListResult)calculation_heat_final_npref_needs.evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(energeticSector));
		
			return ResultHandler.mergeValueListResults(listOfValueListResult);
		}
}
	
	

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector) throws CalculationException {
		InstallationHeating installationHeating = energeticSector.getInstallationHeating();
		
			// This uses the same condition and formula call as the school/office method. Only the
			// fallback below differs, because it calls the helpers' residential methods.
			if(VersionDependantValues.getInstance().isEqualOrAfterMC2021() && installationHeating != null && installationHeating.isConnectedToCombilus()) {
					List<Class> classList = new ArrayList<Class>();
					classList.add(EnergeticSector.class);
					List<Object> objectList = new ArrayList<Object>();
					objectList.add( energeticSector );
					
					FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
						FormulaQheat_final_seci_m_pref_Qheat_final_seci_m_npref.class,
						this.formulaInvokerResultClass,
						classList,
						objectList,
						energeticSector
					);
		
					return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
					
			}
			
						
			else {
			List<ValueListResult> listOfValueListResult = new ArrayList<>();
		
			listOfValueListResult.add((ValueListResult)calculation_heat_final_pref_needs.evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(energeticSector));
			listOfValueListResult.add((ValueListResult)calculation_heat_final_npref_needs.evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(energeticSector));
		
			return ResultHandler.mergeValueListResults(listOfValueListResult);
		}
	}

	
}
