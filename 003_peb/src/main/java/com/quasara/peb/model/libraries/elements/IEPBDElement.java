/*
 * A contract for EPBD library elements. It exposes validity start and end dates plus a settable
 * EPBD version source date. isEPBD is fixed to true, and isApplicable defaults to true unless an
 * implementor overrides it.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.libraries.IConvertable;
import com.quasara.peb.model.libraries.IReferenceObjectContainer;
import com.quasara.peb.model.libraries.ITranslatedEntity;

import java.util.Date;

public interface IEPBDElement extends ITranslatedEntity, IElement, IReferenceObjectContainer, IConvertable {

	Date getValidityStartDateEPBD();

	Date getValidityEndDateEPBD();

	Date getEpbdVersionSource();

	void setEpbdVersionSource(Date epbdVersionSource);

	@Override
	default boolean isEPBD() {
		return true;
	}

	default boolean isApplicable() {
		return true;
	}
	
}
