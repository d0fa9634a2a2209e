/*
 * Computes storage values for an energetic sector in residential zones with
 * Formulanstor_heat_seci_m, returning a ValueListResult. The only override builds the formula's
 * argument list from the sector and adds a boolean argument only in PER 2016 mode.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.Formulanstor_heat_seci_m;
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

public class Calculation_HEAT_REND_STOCKAGE extends AbstractEnergeticSectorCalculationAdapter {

	public Calculation_HEAT_REND_STOCKAGE() {
		super();
		this.formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector) throws CalculationException {
		List<Class> classList = new ArrayList<Class>();
		classList.add(EnergeticSector.class);
		
		List<Object> objectList = new ArrayList<Object>();
		objectList.add(energeticSector);

		// In PER 2016 mode the formula gets an extra argument that is always false. Its type is
		// registered as the primitive boolean.class, while the value in the object list is the
		// autoboxed Boolean.
		if (VersionDependantValues.getInstance().isPER2016()) {
			classList.add(boolean.class);
			objectList.add(false);
		}
		
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulanstor_heat_seci_m.class,
				this.formulaInvokerResultClass, classList, objectList, energeticSector);

		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
	
}
