/*
 * Computes a list-valued certificate water result with FormulaEp_water_certificate_m, and only for
 * functional zones whose isRW() is true. Only the residential hook is overridden in this class.
 * The zone is the sole context object handed to the FormulaInvoker singleton.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaEp_water_certificate_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_WATER_PRIMARY_NEEDS_CERTIFICATE_RW extends
		AbstractFunctionalZoneCalculationAdapter {

	public Calculation_WATER_PRIMARY_NEEDS_CERTIFICATE_RW() {
		// A list result type, the same as the water primary needs adapter without certificate.
		this.formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(
			FunctionalZone zone) throws CalculationException {
		// Left null for zones whose isRW() is false; an exception from the invoker is not caught
		// and reaches the caller.
		Result result = null;
		if (zone.isRW()) {
			List<Class> contextObjectsClasses = new ArrayList<Class>();
			contextObjectsClasses.add(FunctionalZone.class);
			List<Object> contextObjects = new ArrayList<Object>();
			contextObjects.add(zone);
			FormulaInvokerConfiguration config = new FormulaInvokerConfiguration(
					FormulaEp_water_certificate_m.class,
					this.formulaInvokerResultClass, contextObjectsClasses,
					contextObjects, zone);
			result = FormulaInvoker.getInstance().evaluate(config);
		}
		return result;
	}

}
