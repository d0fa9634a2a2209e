/*
 * Evaluates FunctionalZone elements only when the zone is RB and its construction type is one of
 * three renovation kinds. evaluate checks the type, applies that gate and dispatches through the
 * inherited evaluate_FUNCTIONALZONE, then rejects a null result.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;

public abstract class AbstractFunctionalZoneATCalculationAdapter extends AbstractCalculationAdapter<FunctionalZone> {

	protected AbstractFunctionalZoneATCalculationAdapter() {
		super(FunctionalZone.class);
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {

		Result result = null;

		if (abstractElement instanceof FunctionalZone element) {

			// isRB is tested first, so the construction-type lookup runs only for RB zones. A
			// non-RB zone, or an RB zone whose type as reported by ConstructionTypeService is none
			// of the three listed, leaves result null and ends in CalculationException. An element
			// that is not a FunctionalZone at all raises NoCalculationApplicableException instead.
			if (element.isRB() && ConstructionTypeService.isRBCConstructionOfType(element, new ConstructionType[] { ConstructionType.BIG_RENOVATION,
					ConstructionType.SIMPLE_RENOVATION, ConstructionType.BAN_OR_VERY_BIG_RENOVATION })) {
				result = evaluate_FUNCTIONALZONE(element);
			}

			// throw exception if result is null
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}

		} else {
			throw new NoCalculationApplicableException("At must be a RB and building is renovation !");
		}

		return result;
	}

}
