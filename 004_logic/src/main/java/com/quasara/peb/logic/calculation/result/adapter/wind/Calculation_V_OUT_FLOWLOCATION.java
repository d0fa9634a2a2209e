/*
 * Computes a value result for a flow location only when its VENTILATOR_HAS_MECHANICAL_EXTRACTION
 * attribute is true; otherwise null is returned. The school and office path passes the location
 * alone to the schoolsoffices FormulaVout_p. The residential path calls the residential
 * FormulaVout_p and, when the 2017 systems setting is off, adds the location's ventilation zone as
 * a second argument. Shared systems are handled exactly as residential ones.
 */
package com.quasara.peb.logic.calculation.result.adapter.wind;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFlowLocationCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaVout_p;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe pour le calcul du V_OUT_FLOWLOCATION selon les méthodes mises en place par l'adapter AbstractCalculationAdapter
 *
 */
public class Calculation_V_OUT_FLOWLOCATION extends AbstractFlowLocationCalculationAdapter {

	public Calculation_V_OUT_FLOWLOCATION() {
		// Sets the inherited result type that every configuration built below passes to the
		// invoker.
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FlowLocation flowLocation) throws CalculationException {
		Result calculationResult = null;
		// The extraction attribute is unboxed from a Boolean for this test; a false value leaves
		// calculationResult at null.
		if (flowLocation.getAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.class)) {
			// Tertiary
			List<Class> parametersType = new ArrayList<Class>();
			parametersType.add(FlowLocation.class);

			List<Object> parametersValue = new ArrayList<Object>();
			parametersValue.add(flowLocation);


			// The location is both the only formula argument and the configuration's context
			// object.
			final FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(FormulaVout_p.class, this.formulaInvokerResultClass, parametersType, parametersValue, flowLocation);
			calculationResult = FormulaInvoker.getInstance().evaluate(invokerConfiguration);
		}
		return calculationResult;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FlowLocation flowLocation) throws CalculationException {
		Result calculationResult = null;
		if (flowLocation.getAttributeValue(ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.class)) {
			// Residential
			List<Class> parametersType = new ArrayList<Class>();
			parametersType.add(FlowLocation.class);
			// Both version checks read the same isSystems2017 flag, so the extra VentilationZone
			// type and its value are either both present or both absent. Before 2017 the lists are
			// [FlowLocation, VentilationZone]; from 2017 they are just [FlowLocation].
			if (!VersionDependantValues.getInstance().isSystems2017()) {
				parametersType.add(VentilationZone.class);
			}

			List<Object> parametersValue = new ArrayList<Object>();
			parametersValue.add(flowLocation);
			if (!VersionDependantValues.getInstance().isSystems2017()) {
				// The zone is reached through the location's ventilation system rather than being
				// passed in.
				parametersValue.add(flowLocation.getVentilationSystem().getVentilationZone());
			}

			final FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(
					com.quasara.peb.logic.calculation.residential.FormulaVout_p.class,
					this.formulaInvokerResultClass, parametersType, parametersValue, flowLocation);

			calculationResult = FormulaInvoker.getInstance().evaluate(invokerConfiguration);
		}
		return calculationResult;
	}

	@Override
	protected Result evaluate_SHARED_SYSTEM(FlowLocation flowLocation) throws CalculationException, NoCalculationApplicableException {
		// Delegates to the residential path, so a shared system gets the same extraction check and
		// argument list.
		return	evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(flowLocation);
	}
}
