/*
 * Wraps a document in a validation container whose top object is a BCCAExportInfo, so that
 * validation paths starting with "top." resolve against that info's getters.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.validation.framework.AbstractContainer;

public class BCCAExportContainer extends AbstractContainer {

	private final BCCAExportInfo bccaExportInfo;

	public BCCAExportContainer(DocumentElements documentElements) {
		bccaExportInfo = new BCCAExportInfo(documentElements);
	}

	public Object getTop() {
		return bccaExportInfo;
	}

}
