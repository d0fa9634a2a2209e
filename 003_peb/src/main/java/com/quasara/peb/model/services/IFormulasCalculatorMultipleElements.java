package com.quasara.peb.model.services;

/**
 * 
 * this interface is made to separate a formula calculation from the model and manage it in services
 * for element which needs more than one element for calculation.
 */
public interface IFormulasCalculatorMultipleElements {
	
	/**
	 * The arguments are untyped, so each implementation sets the expected count, order and types.
	 */
	public Double calculate(final Object... elements );

}
