/*
 * Computes heating solar gains per energetic sector with FormulaQs_heat_seci_m, passing the sector
 * and HeatingType.HEATING and expecting a ValueListResult. Residential zones are always computed.
 * School and office zones are computed only when PEN 2017 mode is off, and otherwise return null.
 * Both zone classes use the same formula class and the same argument lists.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.residential.FormulaQs_heat_seci_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_SOLAR_BENEFITS extends
		AbstractEnergeticSectorCalculationAdapter {

	public Calculation_HEAT_SOLAR_BENEFITS() {
		super();
		formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(
			EnergeticSector energeticSector) throws CalculationException {
		Result result = null;
		// With PEN 2017 on, school and office sectors get null here; the FunctionalPart adapter
		// Calculation_HEAT_SOLAR_BENEFITS_FP runs the same formula only in that mode.
		if (!VersionDependantValues.getInstance().isPEN2017()) {
			// Arguments in order: the sector, then the heating type constant, which is matched by
			// position in the value list.
			List<Class> classList = new ArrayList<Class>();
			classList.add(EnergeticSector.class);
			classList.add(HeatingType.class);

			List<Object> objectList = new ArrayList<Object>();
			objectList.add(energeticSector);
			objectList.add(HeatingType.HEATING);

			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaQs_heat_seci_m.class, this.formulaInvokerResultClass,
					classList, objectList, energeticSector);

			result = FormulaInvoker.getInstance().evaluate(
					formulaInvokerConfiguration);
		}

		return result;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector) throws CalculationException {
		// Same call as the school and office case, with no version check.
		List<Class> classList = new ArrayList<Class>();
		classList.add(EnergeticSector.class);
		classList.add(HeatingType.class);

		List<Object> objectList = new ArrayList<Object>();
		objectList.add(energeticSector);
		objectList.add(HeatingType.HEATING);

		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				FormulaQs_heat_seci_m.class, this.formulaInvokerResultClass,
				classList, objectList, energeticSector);

		return FormulaInvoker.getInstance().evaluate(
				formulaInvokerConfiguration);
	}
}
