/*
 * Restricts the generic adapter to Paroi elements. evaluate checks the runtime type and hands a
 * Paroi to the inherited evaluate_FUNCTIONALZONE. It turns a null outcome into a
 * CalculationException, so callers get either a non-null Result or an exception.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.util.AbstractElementUtil;

public abstract class AbstractParoiCalculationAdapter extends AbstractCalculationAdapter<Paroi> {
	protected AbstractParoiCalculationAdapter() {
		super(Paroi.class);
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
		Result result = null;
		if (abstractElement instanceof Paroi paroi) {
			result = evaluate_FUNCTIONALZONE(paroi);
			if (result == null) {
				// Unlike the other adapters here, both error messages carry the element's full
				// name from AbstractElementUtil, which helps locate the failing element.
				throw new CalculationException("result == null after evaluation " + AbstractElementUtil.getFullStringName(abstractElement));
			}
		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type Paroi : " + AbstractElementUtil.getFullStringName(abstractElement));
		}
		return result;
	}

}
