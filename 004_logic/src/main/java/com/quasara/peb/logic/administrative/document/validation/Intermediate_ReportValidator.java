/*
 * Validator for intermediate report documents: validate adds no errors, and getContainer wraps the
 * document elements in a container whose top element is an Intermediate_Report built from them.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.logic.administrative.document.model.Intermediate_Report.Intermediate_Report;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.validation.framework.AbstractContainer;
import com.quasara.peb.model.validation.framework.IErrors;

public class Intermediate_ReportValidator extends AbstractDocumentValidator {

	public Intermediate_ReportValidator() {
	}

	@Override
	public void validate(AbstractContainer target, IErrors errors) {
	}

	@Override
	protected AbstractContainer getContainer(DocumentElements elements) {
		return new Intermediate_ReportContainer(elements);

	}

	/**
	 * Inner class that builds its report once in the constructor; getTop returns that same
	 * instance on every call.
	 */
	public class Intermediate_ReportContainer extends AbstractContainer {

		Intermediate_Report intermediate_report;

		public Intermediate_ReportContainer(DocumentElements documentElements) {
			intermediate_report = new Intermediate_Report(documentElements);

		}

		@Override
		public Intermediate_Report getTop() {
			return intermediate_report;
		}

	}

}
