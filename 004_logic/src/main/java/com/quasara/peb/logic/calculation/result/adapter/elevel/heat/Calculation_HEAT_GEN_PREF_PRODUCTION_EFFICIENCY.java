/*
 * Finds the preferential heat generation efficiency of an energetic sector. Production systems of
 * the heating installation that PreferentialSystemServices marks as preferential each go through
 * Formulangen_heat. Non-preferential systems are ignored. The winning value is tied to the sector.
 * School/office zones reuse the residential path unchanged, and a sector without a heating
 * installation gets null.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.Formulangen_heat;
import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Calculation_HEAT_GEN_PREF_PRODUCTION_EFFICIENCY extends AbstractEnergeticSectorCalculationAdapter {
	
	public Calculation_HEAT_GEN_PREF_PRODUCTION_EFFICIENCY() {
		super();
		// Each per-system formula call is asked for a single ValueResult, which the loop casts and
		// gathers.
		this.formulaInvokerResultClass = ValueResult.class;
	}
	
	/**
	 * @see AbstractCalculationAdapter#evaluate(com.quasara.peb.model.core.AbstractElement) for more explanaions about this method.
	 */
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(energeticSector);
	}
	
	
	/**
	 * @see AbstractCalculationAdapter#evaluate(com.quasara.peb.model.core.AbstractElement) for more explanaions about this method.
	 */
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector) throws CalculationException {		

		// If there is no heating installation, the else branch returns null without evaluating
		// anything.
		if(energeticSector.getInstallationHeating()!=null) {
			Collection<HeatProductionSystem> heatProductionSystem = energeticSector.getInstallationHeating().getHeatProductionSystems();

			// For each preferential system, evaluate the generation efficiency
			// and return the largest value as one single result related to the energeticSector.
			Set<ValueResult> valueResults = new HashSet<>();
			for(HeatProductionSystem heatingSystem : heatProductionSystem) {
				// This is the opposite test to the non-preferential adapter, so each production
				// system is handled by exactly one of the two.
				if(PreferentialSystemServices.isPreferential((ISystemContainer) energeticSector.getInstallationHeating(), heatingSystem, false)) {
					ValueResult valueResult = (ValueResult) this.evaluateHeatingSystem(energeticSector.getInstallationHeating(), heatingSystem);
					// Gathering order does not matter, because only the largest value survives
					// below.
					valueResults.add(valueResult);
				}
			}
			// Example: preferential systems at 0.95 and 0.88 give 0.95. A non-preferential system
			// at 1.20 is never evaluated, so it cannot win.
			Result result = ResultHandler.getLagerestDoubleValue(valueResults);
			// This ties the chosen result to the sector instead of a production system, so it
			// reads as a sector-level value.
			result.setObject(energeticSector);
			return result;
		} else {
			return null;
		}
	}
	
	/**
	 * @see AbstractCalculationAdapter#evaluate(com.quasara.peb.model.core.AbstractElement) for more explanations about this method.
	 */
	private Result evaluateHeatingSystem(
		final InstallationHeating installationHeating,
		final HeatProductionSystem heatProductionSystem
	) throws CalculationException {
		// Builds a two-argument formula call, with types and values in matching order: the
		// installation as ISystemContainer, then the production system as HeatProductionSystem.
		List<Class> classList = new ArrayList<Class>();
		classList.add(ISystemContainer.class);
		classList.add(HeatProductionSystem.class);
		List<Object> objectList = new ArrayList<Object>();
		objectList.add( installationHeating );
		objectList.add( heatProductionSystem );
		
		// The per-system result is associated with the production system. The caller re-ties only
		// the maximum to the sector.
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
			Formulangen_heat.class,
			this.formulaInvokerResultClass,
			classList,
			objectList, // argList
			heatProductionSystem // object associated with the result
			);
		
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
}
