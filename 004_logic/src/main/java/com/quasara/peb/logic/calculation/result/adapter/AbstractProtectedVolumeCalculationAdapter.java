/*
 * Guards evaluation of ProtectedVolume elements. evaluate accepts only a ProtectedVolume and sends
 * it to the inherited evaluate_PROTECTEDVOLUME hook rather than the functional-zone dispatch. A
 * null outcome is rejected with a CalculationException.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.result.Result;

public class AbstractProtectedVolumeCalculationAdapter extends AbstractCalculationAdapter<ProtectedVolume> {

	/**
	 * Registers ProtectedVolume.class with the base adapter; being protected, it is reachable only
	 * from subclasses and the same package.
	 */
	protected AbstractProtectedVolumeCalculationAdapter() {
		super(ProtectedVolume.class);
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
		if (abstractElement instanceof ProtectedVolume protectedVolume) {
			Result result = evaluate_PROTECTEDVOLUME(protectedVolume);
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}
			return result;
		}else {
			throw new NoCalculationApplicableException("abstractElement must be of type ProtectedVolume !");
		}
	}

}
