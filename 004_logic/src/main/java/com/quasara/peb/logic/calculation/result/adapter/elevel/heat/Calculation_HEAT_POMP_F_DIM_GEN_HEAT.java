/*
 * Evaluates FormulaF_dim_gen_heat for both zone classes, with the heat production system as its
 * only argument, typed as IGenerator. It returns null for a shared system unless
 * VersionDependantValues reports isEqualOrAfterMC2018. It also returns null when the
 * default-efficiency option is visible and DEFAULT_EFFICIENCY is TRUE. No parent installation is
 * required.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulaF_dim_gen_heat;
import com.quasara.peb.logic.calculation.result.adapter.HeatPumpCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_POMP_F_DIM_GEN_HEAT extends HeatPumpCalculationAdapter {
	public Calculation_HEAT_POMP_F_DIM_GEN_HEAT() {
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(HeatProductionSystem heatProductionSystem) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(heatProductionSystem);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(HeatProductionSystem heatProductionSystem) throws CalculationException {
		// && binds tighter than ||, so either clause alone skips the formula. A shared system
		// under pre-MC2018 rules returns null even without default efficiency, while an unshared
		// one returns null only for a visible TRUE default. The != null test stops the attribute
		// from being unboxed when it is absent.
		if (heatProductionSystem.isShared() && !VersionDependantValues.getInstance().isEqualOrAfterMC2018() ||
			SystemServices.isDefaultRendementVisible(heatProductionSystem) && heatProductionSystem.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class) != null
			&& heatProductionSystem.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class)) {

			return null;
		}
		List<Class> classList = new ArrayList<>();
		classList.add(IGenerator.class);

		List<Object> objectList = new ArrayList<>();

		objectList.add(heatProductionSystem);

		// The result class comes from the constructor's field, so the result is a ValueResult.
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaF_dim_gen_heat.class, formulaInvokerResultClass, classList, objectList, heatProductionSystem);

		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}


}
