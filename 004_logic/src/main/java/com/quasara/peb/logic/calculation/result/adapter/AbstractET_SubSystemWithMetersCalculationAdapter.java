/*
 * Evaluates metered technical subsystems (ET_SubSystemWithMeters), running the calculation unless
 * the subsystem explicitly reports that it is not applicable. evaluate verifies the type, applies
 * that applicability gate, delegates to the inherited evaluate_FUNCTIONALZONE and turns a missing
 * result into a CalculationException. Industrial and other elements reuse the school-and-office
 * hook, and common areas choose residential or school-and-office from the subsystem's own
 * residential flag.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.tech.ET_SubSystemWithMeters;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

public abstract class AbstractET_SubSystemWithMetersCalculationAdapter extends AbstractCalculationAdapter<ET_SubSystemWithMeters> {

	public AbstractET_SubSystemWithMetersCalculationAdapter() {
		super(ET_SubSystemWithMeters.class);
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {

		Result result = null;

		if (abstractElement instanceof ET_SubSystemWithMeters et_SubSystemWithMeters) {

			// isEtechApplicable returns a nullable Boolean, and null counts as applicable. The
			// null test comes first so that the unboxing in the second operand never sees null.
			// Only an explicit false skips evaluation, which then ends in the CalculationException
			// below.
			if (et_SubSystemWithMeters.isEtechApplicable() == null || et_SubSystemWithMeters.isEtechApplicable()) {
				result = evaluate_FUNCTIONALZONE(et_SubSystemWithMeters);
			}

			// throw exception if result is null
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}

		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type : ET_HeatProductionSystem !");
		}

		return result;

	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(ET_SubSystemWithMeters element) throws CalculationException, NoCalculationApplicableException {
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(element);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(ET_SubSystemWithMeters element) throws CalculationException, NoCalculationApplicableException {
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(element);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(ET_SubSystemWithMeters element) throws CalculationException, NoCalculationApplicableException {
		if (element.isResidential()) {
			return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(element);
		} else {
			return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(element);
		}
	}

}
