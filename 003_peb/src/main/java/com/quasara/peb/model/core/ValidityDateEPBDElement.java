/*
 * Wraps an EPBD element so that its text form shows the element's validity start and end dates
 * inside HTML markup.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.services.EPBDElementService;
import com.quasara.peb.util.DateUtil;

/**
 * Displays the validity period of an EPBD element, in red when the element is not valid.
 */
public class ValidityDateEPBDElement {

	IEPBDElement element;

	public ValidityDateEPBDElement(IEPBDElement iepbdElement) {
		element = iepbdElement;
	}

	@Override
	public String toString() {
		String validityDate = DateUtil.getFormattedDate(element.getValidityStartDateEPBD()) + " - "
				+ DateUtil.getFormattedDate(element.getValidityEndDateEPBD());
		// Elements that fail the non-blocking validity check are shown in red and all others in
		// black, for example "<html><font color="red"> start - end</font></html>".
		if (!EPBDElementService.isValide_nonBlocking(element)) {
			validityDate = "<html><font color=\"red\"> "+validityDate+"</font></html>";
		}else {
			validityDate = "<html><font color=\"black\"> "+validityDate+"</font></html>";
		}

		return validityDate;
	}

	public IEPBDElement getElement() {
		return element;
	}

}
