/*
 * Computes a new extract value with FormulaV_extract_new, and all five zone-class hooks overridden
 * here invoke that formula. Residential, industrial, other and both common-area branches delegate
 * to the school/office hook, which builds the configuration. The formula reads the system's
 * ventilation zone, while the returned result is tagged with the system itself.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_extract_new;
import com.quasara.peb.logic.calculation.result.adapter.AbstractVentilationZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_EXTRACT_NEW extends AbstractVentilationZoneCalculationAdapter {

	public Calculation_HYGIENIC_VENTILATION_EXTRACT_NEW() {
		// this is the default behavior of the adapter
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(VentilationSystem system)
			throws CalculationException {
		Result result = null;
		List<Class> classList = new ArrayList<>();
		classList.add(VentilationZone.class);
		List<Object> objectList = new ArrayList<>();
		// The zone is read twice, once for the argument and once for the configuration's last
		// parameter; the formula never receives the system.
		objectList.add(system.getVentilationZone());
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				FormulaV_extract_new.class, formulaInvokerResultClass, classList, objectList,
				system.getVentilationZone());

		result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		// The tag is the system, not the zone passed to the formula, so the result is tied to the
		// system rather than to the zone.
		result.setObject(system);

		return result;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(VentilationSystem system) throws CalculationException {
		// Residential systems use the same zone-based formula as school and office.
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(system);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(VentilationSystem system) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(system);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(VentilationSystem system) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(system);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(VentilationSystem system) throws CalculationException {
		// Either branch ends in the school/office hook, because the residential hook delegates to
		// it as well.
		if (system.isResidential()) {
			return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(system);
		} else {
			return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(system);
		}
	}

}
