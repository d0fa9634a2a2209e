package com.quasara.peb.model.services.datamanager;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.result.Calculation;

/**
 * The CalculationErrorRecord class is a data holder to store 
 * information about calls to dependency on invalid or out of date values.
 *
 */
public class CalculationErrorRecord extends errorRecord{
	/**
	 * The calculation during which the dependency on an invalid or out of date value was met.
	 */
	private Calculation contextCalculation;

	/**
	 * Fills the protected fields inherited from errorRecord; none of the arguments are checked, so
	 * any of them may be null.
	 */
	public CalculationErrorRecord(Calculation contextCalculation, AbstractElement contextAbstractElement, AbstractElement element, IElementAttributes attribute, String formulaStack) {
		this.contextCalculation = contextCalculation;
		this.contextAbstractElement = contextAbstractElement;
		this.element = element;
		this.attribute = attribute;
		this.formulaStack = formulaStack;
	}

	/**
	 * @return the contextCalculation
	 */
	public Calculation getContextCalculation() {
		return contextCalculation;
	}
	
	

}
