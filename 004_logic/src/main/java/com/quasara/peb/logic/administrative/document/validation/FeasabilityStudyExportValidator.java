/*
 * Defines which checks run when a feasibility study is exported. getContainer wraps the document
 * elements so that paths starting with "top" refer to a FeasabilityStudyExportInfo. validate runs
 * the common checks first, then the building validator on each displayed building, then the
 * space-ventilation and opening validators on the nested ventilation data.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.validation.SpaceVentilationValidator;
import com.quasara.peb.model.validation.energeticmodel.OpeningValidator;
import com.quasara.peb.model.validation.framework.AbstractContainer;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IValidator;

public class FeasabilityStudyExportValidator extends AbstractDocumentValidator {

	@Override
	protected AbstractContainer getContainer(DocumentElements documentElements) {
		return new FeasabilityStudyExportContainer(documentElements);

	}

	@Override
	public void validate(AbstractContainer target, IErrors errors) {
		commonValidation();

		validate("top.buildings[]", new FeasabilityStudyExport_BuildingValidator());

		// This path reaches zones through getFunctionalZones, while the next one walks through the
		// buildings; both lead to the zones of displayed buildings.
		validate("top.functionalZones[].ventilationZones[].spaces[].spaceVentilation", (IValidator) new SpaceVentilationValidator(true));

		validate("top.buildings[].functionalZones[].ventilationZones[].spaceVentilations[].openings[]",
				(IValidator) new OpeningValidator(true));

	}


}
