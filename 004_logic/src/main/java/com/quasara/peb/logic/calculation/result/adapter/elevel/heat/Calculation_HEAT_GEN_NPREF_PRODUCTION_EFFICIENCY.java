/*
 * Finds the non-preferential heat generation efficiency of an energetic sector. Each production
 * system of the sector's heating installation that PreferentialSystemServices does not mark as
 * preferential goes through the Formulangen_heat formula. The largest of those values becomes the
 * one result, tied to the sector. School/office zones take exactly the residential path.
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

public class Calculation_HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY extends AbstractEnergeticSectorCalculationAdapter {
	
	public Calculation_HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY() {
		super();
		// Each per-system formula call is asked for a single ValueResult, which the loop casts and
		// gathers for comparison.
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
		// This stays null when the sector has no heating installation, so that case returns null.
		Result result = null;

		if(energeticSector.getInstallationHeating()!=null) {
			Collection<HeatProductionSystem> heatProductionSystem = energeticSector.getInstallationHeating().getHeatProductionSystems();

			// For each non-preferential system, evaluate the generation efficiency
			// and return the largest value as one single result related to the energeticSector.
			Set<ValueResult> valueResults = new HashSet<>();
			for(HeatProductionSystem heatingSystem : heatProductionSystem) {
				// Only systems that fail the preferential test are evaluated. For example, with
				// one preferential and one non-preferential system, only one formula call is made.
				if(!PreferentialSystemServices.isPreferential((ISystemContainer) energeticSector.getInstallationHeating(), heatingSystem, false)) {
					ValueResult valueResult = (ValueResult) this.evaluateHeatingSystem(energeticSector.getInstallationHeating(), heatingSystem);
					// Gathering order does not matter, because only the largest value is kept
					// below.
					valueResults.add(valueResult);
				}
			}
			// Example: non-preferential systems at 0.92 and 1.05 give a result of 1.05. A
			// preferential system at 1.10 is never evaluated, so it cannot win.
			result = ResultHandler.getLagerestDoubleValue(valueResults);
			// This ties the returned result to the sector, so callers see a sector-level value
			// rather than one linked to a production system.
			result.setObject(energeticSector);
			
		}

		return result;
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
		
		// The per-system result is associated with the production system, not the sector. The
		// caller re-ties only the chosen maximum.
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
