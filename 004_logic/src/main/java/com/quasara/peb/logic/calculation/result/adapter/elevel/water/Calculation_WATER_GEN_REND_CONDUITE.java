/*
 * Computes a tubing value for one water element by choosing the bath or sink tubing formula from
 * its WATER_TYPE and evaluating it through the FormulaInvoker singleton with a ValueResult result
 * class. School and office zones reuse the residential evaluation unchanged. Elements without a
 * type return null instead of a result, and so do elements where isOutSideWaterElement() is true
 * and isVL() is false.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.residential.Formulantubing_bathi;
import com.quasara.peb.logic.calculation.residential.Formulantubing_sinki;
import com.quasara.peb.logic.calculation.result.adapter.AbstractWaterElementsCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_WATER_GEN_REND_CONDUITE extends AbstractWaterElementsCalculationAdapter {

	public Calculation_WATER_GEN_REND_CONDUITE() {
		// Fixes the requested result type to ValueResult before any evaluation runs.
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(WaterElement waterElement) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(waterElement);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(WaterElement waterElement) throws CalculationException {

		List<Class> classList = new ArrayList<Class>();
		classList.add(WaterElement.class);
		List<Object> objectList = new ArrayList<Object>();
		objectList.add(waterElement);

		final ElementAttributes waterType = waterElement.getAttributeValue(ElementAttributes.WATER_TYPE,
				ElementAttributes.class);

		// The null check must come first, because switching on a null enum throws
		// NullPointerException. Example: an outside element with isVL() false returns null below,
		// while the same element with isVL() true is evaluated.
		if ((waterType != null) && (waterElement.isVL() || !waterElement.isOutSideWaterElement())) {

			final FormulaInvokerConfiguration formulaInvokerConfiguration;
			switch (waterType) {
			case WATER_BATH:
			case OUTSIDE_WATER_BATH_PEN:
			case OUTSIDE_WATER_PER:
				formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulantubing_bathi.class,
						formulaInvokerResultClass, classList, objectList, waterElement);
				break;
			case WATER_SINK:
			case WATER_KITCHEN_SINK:
			case WATER_OTHER:
			case OUTSIDE_WATER_SINK_PEN:
				formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulantubing_sinki.class,
						formulaInvokerResultClass, classList, objectList, waterElement);
				break;
			// Any ElementAttributes constant not listed in the cases reaches here and aborts with
			// IllegalArgumentException rather than returning null.
			default:
				throw new IllegalArgumentException("Unknown water type: " + waterType);
			}
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		} else {
			return null;
		}
	}

}
