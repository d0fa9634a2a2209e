/*
 * Computes a heating system efficiency per energetic sector as a single ValueResult, with a
 * different formula for each zone class. Residential zones use Formulansys_heat_seci_m from the
 * residential package, and school and office zones use FormulaNsys_heat_combi from the
 * schools-offices package. Both formulas take the sector as their only argument, and neither path
 * has a version check.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.Formulansys_heat_seci_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaNsys_heat_combi;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_SYSTEM_EFFICIENCY_FOR_RESIDENTIALS extends AbstractEnergeticSectorCalculationAdapter {

	public Calculation_HEAT_SYSTEM_EFFICIENCY_FOR_RESIDENTIALS() {
		super();
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector)
			throws CalculationException {
		// The sector is the only formula argument and also the configuration's last argument.
		List<Class> classList = new ArrayList<Class>();
		classList.add(EnergeticSector.class);
		
		List<Object> objectList = new ArrayList<Object>();
		objectList.add(energeticSector);
		
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
			Formulansys_heat_seci_m.class, this.formulaInvokerResultClass,
			classList, objectList, energeticSector);
		
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
 	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector)
			throws CalculationException {
		List<Class> classList = new ArrayList<Class>();
		classList.add(EnergeticSector.class);

		List<Object> objectList = new ArrayList<Object>();
		objectList.add(energeticSector);

		// Unlike Calculation_HEAT_SYSTEM_EFFICIENCY, which loops over heating systems with
		// FormulaNsys_heat, this makes a single FormulaNsys_heat_combi call on the whole sector.
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				FormulaNsys_heat_combi.class, this.formulaInvokerResultClass,
				classList, objectList, energeticSector);

		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
}
