/*
 * Validates a document for the boiler optimization report. It runs the common checks, then
 * validates the address of the building that holds the top's functional zone. It then checks the
 * HEAT_P_NEED_ADD, E_LEVEL and E_ESPEC exigences. The common-part ventilation exigence is checked
 * only when AbstractElementUtil reports that the question is needed for that zone. The container
 * wraps the document in a Boiler_Optimization.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.logic.administrative.document.model.Boiler_Optimization.Boiler_Optimization;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.AbstractContainer;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.project.AddressValidator;

public class Boiler_OptimizationValidator extends AbstractDocumentValidator{
	@Override
	public void validate(AbstractContainer abstractContainer, IErrors errors) {
		commonValidation();
		validate("top.functionalZone.building.buildingAddress", new AddressValidator());
		validateExigence("top.functionalZone.HEAT_P_NEED_ADD");
		validateExigence("top.functionalZone",	Exigence.E_LEVEL, Exigence.E_ESPEC);
		// The cast relies on the base validate(DocumentElements) having filled container through
		// this class's getContainer before this method runs.
		FunctionalZone fz=((Boiler_OptimizationContainer)container).getTop().getFunctionalZone();
		if(AbstractElementUtil.isCommonSpacesVentilationQuestionNeeded(fz)){
			validateExigence("top.functionalZone.COMMON_PART_SPACES_WITH_VENTILATION");
		}
	}

	@Override
	protected AbstractContainer getContainer(DocumentElements elements) {
		return new Boiler_OptimizationContainer(elements);
	}
	/**
	 * A non-static inner class, so each instance needs an enclosing validator; getContainer
	 * creates it.
	 */
	public class Boiler_OptimizationContainer extends AbstractContainer {
		Boiler_Optimization boiler_Optimization;

		public Boiler_OptimizationContainer(DocumentElements documentElements) {
			boiler_Optimization = new Boiler_Optimization(documentElements);
		}

		@Override
		public Boiler_Optimization getTop() {
			return boiler_Optimization;
		}
	}

}
