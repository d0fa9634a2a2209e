package com.quasara.peb.model.services;

import com.quasara.peb.model.core.AbstractElement;

/**
 * 
 * this interface is made to separate a formula calculation from the model and manage it in services
 *
 * @param <T> type for the calculated object.
 */
public interface IFormulasCalculator<T extends AbstractElement> {
	
	/**
	 * The result is a boxed Double, so an implementation may return null.
	 */
	public Double calculate(T element);

}
