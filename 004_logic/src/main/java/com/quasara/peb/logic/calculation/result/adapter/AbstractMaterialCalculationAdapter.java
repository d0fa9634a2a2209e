/*
 * Calculation entry point for Material elements. evaluate checks the type, passes the material to
 * the inherited evaluate_FUNCTIONALZONE and refuses a null result. Both failure messages append
 * AbstractElementUtil.getFullStringName of the element, so each error names the object that caused
 * it.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.util.AbstractElementUtil;

public abstract class AbstractMaterialCalculationAdapter extends AbstractCalculationAdapter<Material> {

	protected AbstractMaterialCalculationAdapter() {
		super(Material.class);
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException,
			NoCalculationApplicableException {

		Result result = null;

		if (abstractElement instanceof Material) {

			Material element = (Material) abstractElement;

			// Every material is evaluated. A wrong type raises NoCalculationApplicableException,
			// and a null result raises CalculationException.
			result = evaluate_FUNCTIONALZONE(element);
			// throw exception if result is null
			if (result == null) {
				throw new CalculationException("result == null after evaluation "
						+ AbstractElementUtil.getFullStringName(abstractElement));
			}

		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type Paroi : "
					+ AbstractElementUtil.getFullStringName(abstractElement));
		}

		return result;

	}

}
