/*
 * Evaluates the FormulaRFpv_i formula for one solar panel and returns a single ValueResult.
 * evaluate accepts only SolarPanel elements and passes them to evaluate_RF_PV, turning a null
 * result into a CalculationException. Any other element type raises
 * NoCalculationApplicableException. Unlike the panel final-energy adapter, this one does not
 * require a PhotovoltaicSystem context holder.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.pv;

import com.quasara.peb.logic.calculation.residential.FormulaRFpv_i;
import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_RF_PV extends AbstractCalculationAdapter<SolarPanel> {

	public Calculation_RF_PV() {
		super(SolarPanel.class);

		// This requests a single value rather than a value list as in the final-energy adapters.
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	public Result evaluate(final AbstractElement abstractElement)
			throws CalculationException, NoCalculationApplicableException {
		Result result = null;

		if (abstractElement instanceof SolarPanel) {
			final SolarPanel solarPanel = (SolarPanel) abstractElement;
			// element level
			result = evaluate_RF_PV(solarPanel);

			// This check means evaluate never returns null for a panel.
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}
		} else {
			throw new NoCalculationApplicableException(
					"abstractElement must be of type : SolarPanel !");
		}

		return result;
	}

	protected Result evaluate_RF_PV(final SolarPanel solarPanel) throws CalculationException {
		Result result;

		// The panel is the formula's only argument. It is also passed after the lists when
		// building the configuration.
		final List<Class> classList = new ArrayList<>();
		classList.add(SolarPanel.class);
		final List<Object> objectList = new ArrayList<>();
		objectList.add(solarPanel);

		final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				FormulaRFpv_i.class, formulaInvokerResultClass, classList, objectList, solarPanel);
		result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

		return result;
	}
}
