/*
 * Computes a single-value result for an energetic sector with FormulaAwo_seci, overriding the
 * general evaluate entry point rather than a per-zone-class hook. An element is accepted only if
 * it is an EnergeticSector and ParoiClassifier.isBreakInRiskApplicable returns true for it. The
 * sector is then passed to the FormulaInvoker singleton, which is asked for a ValueResult.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaAwo_seci;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.util.ParoiClassifier;

import java.util.ArrayList;
import java.util.List;

public class Calculation_AWO_SECI extends AbstractEnergeticSectorCalculationAdapter {

	public Calculation_AWO_SECI() {
		super();
		this.formulaInvokerResultClass = ValueResult.class;
	}
	
	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
		// The instanceof test comes first so the cast in the second operand is reached only for
		// real EnergeticSector instances.
		if (abstractElement instanceof EnergeticSector && ParoiClassifier.isBreakInRiskApplicable((EnergeticSector) abstractElement)) {
			EnergeticSector energeticSector = (EnergeticSector) abstractElement;
			List<Class> paramList = new ArrayList<Class>();
			paramList.add(EnergeticSector.class);
			List<Object> objectParamList = new ArrayList<Object>();
			objectParamList.add(energeticSector);
			FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(FormulaAwo_seci.class,
					this.formulaInvokerResultClass, paramList, objectParamList, energeticSector);
			return FormulaInvoker.getInstance().evaluate(configuration);
		} else {
			// Both rejection reasons, wrong type and break-in risk not applicable, end here with
			// the same exception and message.
			throw new NoCalculationApplicableException("abstractElement must be of type : EnergeticSector !");
		}
	}
	
}
