/*
 * Computes a heat production value with the Formulangen_heat formula through FormulaInvoker,
 * giving a single ValueResult. The public evaluate accepts only HeatProductionSystem elements. It
 * skips systems held in an InstallationECS or ColdProductionSystem context, and otherwise hands
 * the system to the inherited evaluate_FUNCTIONALZONE, whose zone-class overrides below build the
 * formula call. A null outcome, including a skipped system, ends in a CalculationException instead
 * of a null return.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.Formulangen_heat;
import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_REND_PROD extends
		AbstractCalculationAdapter<HeatProductionSystem> {

	public Calculation_HEAT_REND_PROD() {
		super(HeatProductionSystem.class);
		// Single-value result type, used by both formula configurations built in this class.
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(
			HeatProductionSystem heatProductionSystem)
			throws CalculationException {

		// The formula runs here only when the 2017 systems mode is off; with it on, null is
		// returned, which becomes a CalculationException when it comes back through evaluate.
		if (!VersionDependantValues.getInstance().isSystems2017()) {
			// Parameter types and values are built as parallel lists; here each holds one entry,
			// the HeatProductionSystem type and the system itself.
			List<Class> classList = new ArrayList<Class>();
			classList.add(HeatProductionSystem.class);

			List<Object> objectList = new ArrayList<Object>();
			objectList.add(heatProductionSystem);

			// The system is passed both as the formula argument and as the configuration's last
			// argument.
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					Formulangen_heat.class, this.formulaInvokerResultClass,
					classList, objectList, heatProductionSystem);

			return FormulaInvoker.getInstance().evaluate(
					formulaInvokerConfiguration);
		}
		return null;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(
			HeatProductionSystem heatProductionSystem)
			throws CalculationException {
		// Same call as the school and office case, but with no version check, so residential
		// systems are computed in both systems modes.
		List<Class> classList = new ArrayList<Class>();
		classList.add(HeatProductionSystem.class);

		List<Object> objectList = new ArrayList<Object>();
		objectList.add(heatProductionSystem);

		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				Formulangen_heat.class, this.formulaInvokerResultClass,
				classList, objectList, heatProductionSystem);

		return FormulaInvoker.getInstance().evaluate(
				formulaInvokerConfiguration);


	}


	@Override
	public Result evaluate(AbstractElement abstractElement)
			throws CalculationException, NoCalculationApplicableException {

		Result result = null;

		if (abstractElement instanceof HeatProductionSystem) {
			HeatProductionSystem heatProductionSystem = (HeatProductionSystem) abstractElement;

			// A system found under an InstallationECS or a ColdProductionSystem context holder is
			// not computed, so result stays null and the exception below is thrown.
			if (heatProductionSystem.getOneContextHolder(
					InstallationECS.class) == null
					&& heatProductionSystem.getOneContextHolder(
					ColdProductionSystem.class) == null) {

				result = this.evaluate_FUNCTIONALZONE(heatProductionSystem);
			}

			// A null from either the skip above or the formula path is treated as a failure.
			if (result != null) {
				return result;
			} else {
				throw new CalculationException("result == null after evaluation");
			}
		} else {
			// A wrong element type is reported as not applicable, which is distinct from a failed
			// calculation.
			throw new NoCalculationApplicableException(
					"abstractElement must be of type : HeatProductionSystem !");
		}
	}

}
