/*
 * Entry point for calculations on an EnergeticSector. evaluate accepts only that type, passes it
 * to the inherited evaluate_FUNCTIONALZONE and requires a non-null result. Any other element type
 * raises NoCalculationApplicableException, while a null outcome raises CalculationException, so
 * callers can tell an inapplicable element from a failed evaluation.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;

public abstract class AbstractEnergeticSectorCalculationAdapter extends AbstractCalculationAdapter<EnergeticSector> {

	protected AbstractEnergeticSectorCalculationAdapter() {		
		super(EnergeticSector.class);
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {

		Result result = null;

		if (abstractElement instanceof EnergeticSector element) {
			
			// Unlike the segment and subsystem adapters, this one has no applicability gate: every
			// sector is evaluated.
			result = evaluate_FUNCTIONALZONE(element);		
				
			// throw exception if result is null
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}

		} else {
			throw new NoCalculationApplicableException(
					"abstractElement must be of type : EnergeticSector !");
		}
		
		return result;

	}

}
