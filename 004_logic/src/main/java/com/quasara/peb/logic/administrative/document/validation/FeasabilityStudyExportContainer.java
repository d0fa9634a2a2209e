/*
 * Wraps the document elements in a FeasabilityStudyExportInfo built once at construction and
 * returns it from getTop, the object that the export validator's "top." paths refer to.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.validation.framework.AbstractContainer;

public class FeasabilityStudyExportContainer extends AbstractContainer {
	private final FeasabilityStudyExportInfo feasabilityStudyExportInfo;

	public FeasabilityStudyExportContainer(DocumentElements documentElements) {
		feasabilityStudyExportInfo = new FeasabilityStudyExportInfo(
				documentElements);
	}

	@Override
	public Object getTop() {
		return feasabilityStudyExportInfo;
	}

}
