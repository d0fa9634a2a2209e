/*
 * Evaluates ventilation-installation calculations for a Segment, gated by the ventilation-system
 * exigence of the segment's functional zone. The public evaluate checks the element type, consults
 * that exigence and only then hands the segment to the inherited evaluate_FUNCTIONALZONE. The
 * class hooks below send industrial, other and common-area segments to the school-and-office or
 * residential paths, so only those two hooks keep distinct logic for these classes.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_VENTILATION_SYSTEM;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

public abstract class AbstractET_InstallationVentilationSegmentCalculationAdapter extends AbstractCalculationAdapter<Segment> {

	public AbstractET_InstallationVentilationSegmentCalculationAdapter() {
		super(Segment.class);
		// Declares ValueResult as the formula invoker result type for every segment adapter
		// derived from this class.
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {

		Result result = null;

		if (abstractElement instanceof Segment segment) {

			// The exigence is read from the segment's functional zone and cast straight to
			// E_ETECH_VENTILATION_SYSTEM, so a segment with no functional zone, or a zone that
			// returns no such exigence, fails here before any evaluation.
			final E_ETECH_VENTILATION_SYSTEM systemExigence = (E_ETECH_VENTILATION_SYSTEM) segment.getFunctionalZone().getExigence(Exigence.E_ETECH_VENTILATION_SYSTEM);
			// When the exigence is not applicable, result stays null, and the check below turns
			// that into a CalculationException rather than a NoCalculationApplicableException.
			if (systemExigence.isApplicable()) {
				result = evaluate_FUNCTIONALZONE(segment);
			}

			// throw exception if result is null
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}

		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type : Segment !");
		}

		return result;

	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(Segment element) throws CalculationException, NoCalculationApplicableException {
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(element);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(Segment element) throws CalculationException, NoCalculationApplicableException {
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(element);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(Segment element) throws CalculationException, NoCalculationApplicableException {
		// Common-area segments take the residential path when the segment itself reports
		// residential and the school-and-office path otherwise; for example, a residential common
		// area is evaluated exactly like a residential segment.
		if (element.isResidential()) {
			return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(element);
		} else {
			return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(element);
		}
	}

}
