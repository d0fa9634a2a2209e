/*
 * Evaluates the FormulaWpv_m_i formula for a single solar panel, giving a ValueListResult.
 * evaluate accepts only SolarPanel elements, and it computes only when the panel has a
 * PhotovoltaicSystem context holder, through evaluate_FUNCTIONALZONE. A panel without that holder,
 * or an evaluation that yields null, ends in a CalculationException. Any other element type raises
 * NoCalculationApplicableException instead.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.pv;

import com.quasara.peb.logic.calculation.residential.FormulaWpv_m_i;
import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_PV_FINAL_ENERGY_PANEL extends AbstractCalculationAdapter<SolarPanel> {

	public Calculation_PV_FINAL_ENERGY_PANEL() {
		super(SolarPanel.class);

		formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(final SolarPanel solarPanel)
			throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(solarPanel);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(final SolarPanel solarPanel)
			throws CalculationException {
		// Only the panel is passed to the formula. Unlike the zone-level adapter, there is no
		// version-dependent zone argument.
		final List<Class> classList = new ArrayList<>();
		classList.add(SolarPanel.class);
		final List<Object> objectList = new ArrayList<>();
		objectList.add(solarPanel);

		// This uses the configuration constructor without the version flag.
		final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				FormulaWpv_m_i.class, formulaInvokerResultClass, classList, objectList, solarPanel);

		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}

	@Override
	public Result evaluate(final AbstractElement abstractElement)
			throws CalculationException, NoCalculationApplicableException {
		// result starts as null, so a panel without a PhotovoltaicSystem holder falls through to
		// the null check below.
		Result result = null;

		if (abstractElement instanceof SolarPanel) {
			final SolarPanel solarPanel = (SolarPanel) abstractElement;

			// Panels not attached to a photovoltaic system are never evaluated.
			if (solarPanel.getOneContextHolder(PhotovoltaicSystem.class) != null) {
				// functional zone level
				result = evaluate_FUNCTIONALZONE(solarPanel);
			}

			// This catches two cases: a panel that had no holder, and an evaluation that returned
			// null. In both, the caller gets a CalculationException, never a null result.
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}
		} else {
			// A wrong element type raises a different exception from a failed calculation, so
			// callers can tell the two cases apart.
			throw new NoCalculationApplicableException(
					"abstractElement must be of type : SolarPanel !");
		}

		return result;
	}
}
