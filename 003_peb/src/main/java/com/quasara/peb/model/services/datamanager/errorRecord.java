/*
 * Base for calculation and exigence error records. It holds the element and attribute whose value
 * was needed, the element in whose context it was needed, and a formula stack text. Subclass
 * constructors set all four fields; afterwards only formulaStack can change.
 */
package com.quasara.peb.model.services.datamanager;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;

public abstract class errorRecord {

	protected AbstractElement contextAbstractElement;
	protected String formulaStack;
	 
	protected IElementAttributes attribute;
	protected AbstractElement element;
	
	public AbstractElement getContextAbstractElement() {
		return contextAbstractElement;
	}


	/**
	 * @return the element
	 */
	public AbstractElement getElement() {
		return element;
	}

	/**
	 * @return the attribute
	 */
	public IElementAttributes getAttribute() {
		return attribute;
	}

	/**
	 * @return the formulaStack
	 */
	public String getFormulaStack() {
		return formulaStack;
	}
	/**
	 * @param formulaStack
	 *            the formulaStack to set
	 */
	public void setFormulaStack(String formulaStack) {
		this.formulaStack = formulaStack;
	}



}
