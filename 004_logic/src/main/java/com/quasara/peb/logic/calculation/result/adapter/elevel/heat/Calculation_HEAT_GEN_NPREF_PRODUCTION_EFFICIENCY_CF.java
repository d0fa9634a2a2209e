/*
 * Lists the non-preferential heat generation efficiencies of a humidification system's own
 * production systems, one ValueResult each, inside a MultiResult tied to the humidification
 * system. evaluate accepts only a HumidificationSystem and passes it to the inherited
 * evaluate_FUNCTIONALZONE. Only the school/office zone method is overridden here. Unlike the
 * sector-level adapter, no maximum is taken, and every non-null value is kept.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.Formulangen_heat;
import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.MultiResult;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Calculation_HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY_CF extends AbstractCalculationAdapter<HumidificationSystem> {
	
	public Calculation_HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY_CF() {
		// The base class is bound to HumidificationSystem, and each formula call is asked for a
		// ValueResult.
		super(HumidificationSystem.class);
		this.formulaInvokerResultClass = ValueResult.class;
	}
	
	/**
	 * @see AbstractCalculationAdapter#evaluate(com.quasara.peb.model.core.AbstractElement) for more explanaions about this method.
	 */
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(HumidificationSystem humidificationSystem) throws CalculationException {
		
		Collection<HeatProductionSystem> heatProductionSystem = humidificationSystem.getHeatProductionSystems();
		
		// The MultiResult is created before the loop. A humidification system with no
		// non-preferential production systems therefore yields an empty result, not null.
		MultiResult result = new MultiResult();
		result.setObject(humidificationSystem);
		for(HeatProductionSystem heatingSystem : heatProductionSystem) {
			if( !PreferentialSystemServices.isPreferential((ISystemContainer) humidificationSystem, heatingSystem, false) ) {
				ValueResult valueResult = (ValueResult) this.evaluateHeatingSystem(humidificationSystem, heatingSystem);
				// Null formula results are skipped. Example: three non-preferential systems with
				// one null result give a MultiResult holding two values.
				if(valueResult != null) {
					result.add(valueResult); 
				}
			}
		}
		
		return result;
	}
	
	/**
	 * @see AbstractCalculationAdapter#evaluate(com.quasara.peb.model.core.AbstractElement) for more explanations about this method.
	 */
	private Result evaluateHeatingSystem(
		final HumidificationSystem humidificationSystem,
		final HeatProductionSystem heatProductionSystem
	) throws CalculationException {
		// There are two formula arguments, with types and values in matching order: the
		// humidification system as ISystemContainer, then the production system.
		List<Class> classList = new ArrayList<Class>();
		classList.add(ISystemContainer.class);
		classList.add(HeatProductionSystem.class);
		List<Object> objectList = new ArrayList<Object>();
		objectList.add( humidificationSystem );
		objectList.add( heatProductionSystem );
		
		// Each value is associated with its own production system, so the entries of the
		// MultiResult stay distinguishable.
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
			Formulangen_heat.class,
			this.formulaInvokerResultClass,
			classList,
			objectList, // argList
			heatProductionSystem // object associated with the result
			);
		
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
		Result result = null;

		// Any other element type is rejected with NoCalculationApplicableException before any
		// evaluation.
		if (abstractElement instanceof HumidificationSystem) {
			HumidificationSystem humidificationSystem = (HumidificationSystem) abstractElement;
			result = evaluate_FUNCTIONALZONE(humidificationSystem);
			// A null from evaluation becomes a CalculationException, so this method never returns
			// null.
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}
		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type : HumidificationSystem !");
		}

		return result;
	}

}
