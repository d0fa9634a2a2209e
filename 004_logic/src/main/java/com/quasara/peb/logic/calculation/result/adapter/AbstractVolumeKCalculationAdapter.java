/*
 * Handles VolumeK elements through the evaluate_VOLUMEK hook rather than the functional-zone
 * dispatch, and redeclares that inherited hook abstract. evaluate rejects other element types with
 * NoCalculationApplicableException and a null hook result with CalculationException.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.result.Result;

public abstract class AbstractVolumeKCalculationAdapter extends AbstractCalculationAdapter<VolumeK> {

	protected AbstractVolumeKCalculationAdapter() {
		super(VolumeK.class);
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
		Result result = null;
		if (abstractElement instanceof VolumeK volumeK) {
			// Unlike most adapters here, no functional-zone class dispatch happens; the VolumeK
			// goes straight to the subclass's evaluate_VOLUMEK.
			result = evaluate_VOLUMEK(volumeK);
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}
		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type VolumeK !");
		}
		return result;
	}

	/**
	 * Evaluation of a VolumeK, to be provided by every concrete subclass.
	 */
	@Override
	protected abstract Result evaluate_VOLUMEK(VolumeK volumeK) throws CalculationException, NoCalculationApplicableException;

}
