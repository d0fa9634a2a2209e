package com.quasara.peb.model.services;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.result.Calculation;

/**
 * this interface is made in order to separate a formula calculation for an element and a calculation from the model and manage it in services
 * @param <T> type for the calculated object.
 */
public interface IGenericFormulaCalculator<T extends AbstractElement> {
	
	/**
	 * Same as the single-element calculator, but with the calculation the result belongs to.
	 */
	public Double calculate(T element, Calculation calc);

}
