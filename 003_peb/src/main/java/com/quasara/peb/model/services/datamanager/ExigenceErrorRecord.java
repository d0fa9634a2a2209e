package com.quasara.peb.model.services.datamanager;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.exigences.ref.Exigence;

/**
 * The ExigenceErrorRecord class is a data holder to store 
 * information about calls to dependency on invalid or out of date values.
 *
 */
public class ExigenceErrorRecord extends errorRecord{
	private Exigence contextExigence;

	/**
	 * Fills the protected fields inherited from errorRecord; none of the arguments are checked, so
	 * any of them may be null.
	 */
	public ExigenceErrorRecord(Exigence contextExigence, AbstractElement contextAbstractElement, AbstractElement element, IElementAttributes attribute, String formulaStack) {
		this.contextExigence = contextExigence;
		this.contextAbstractElement = contextAbstractElement;
		this.element = element;
		this.attribute = attribute;
		this.formulaStack = formulaStack;
	}

	/**
	 * @return the contextExigence
	 */
	public Exigence getContextExigence() {
		return contextExigence;
	}

}
