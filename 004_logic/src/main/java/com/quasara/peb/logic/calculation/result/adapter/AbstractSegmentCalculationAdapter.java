/*
 * Evaluates Segment elements into ValueResult values. evaluate first looks up the E_ETECH_CIRC
 * requirement on the segment's functional zone, and runs the inherited evaluate_FUNCTIONALZONE
 * only when that requirement is not ruled out. The class overrides send industrial, other and
 * non-residential common-area segments to the school-and-office evaluator, and residential
 * common-area segments to the residential one.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_CIRC;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

public abstract class AbstractSegmentCalculationAdapter extends AbstractCalculationAdapter<Segment> {
	public AbstractSegmentCalculationAdapter() {
		super(Segment.class);
		// Runs after super returns, so it replaces whatever the base constructor left in
		// formulaInvokerResultClass with ValueResult.class.
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
		Result result = null;
		if (abstractElement instanceof Segment segment) {
			// The cast assumes getExigence returns an E_ETECH_CIRC for this key; any other type
			// fails here with a ClassCastException. isApplicable gives a nullable Boolean. Null or
			// true leads to evaluation. False leaves result null, which becomes a
			// CalculationException below rather than a NoCalculationApplicableException.
			E_ETECH_CIRC e_etech = ((E_ETECH_CIRC) segment.getFunctionalZone().getExigence(Exigence.E_ETECH_CIRC));
			// evaluate unless the requirement is explicitly not applicable
			if (e_etech.isApplicable(segment) == null || e_etech.isApplicable(segment)) {
				result = evaluate_FUNCTIONALZONE(segment);
			}
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}
		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type : Segment !");
		}
		return result;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(Segment segment) throws CalculationException, NoCalculationApplicableException {
		// industrial class behave like tertiary class
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(segment);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(Segment segment) throws CalculationException, NoCalculationApplicableException {
		// other class behave like tertiary class
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(segment);
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(Segment segment) throws CalculationException, NoCalculationApplicableException {
		if (segment.isResidential()) {
			return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(segment);
		} else {
			// non residential segments use the tertiary evaluator
			return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(segment);
		}
	}

}
