/*
 * Applies several independent conversions to each element, and more than one can apply to the same
 * element. Administration attachments keyed DEROGATION_RENOVATION_AATL (any case) are removed,
 * with a participant correction under the 2015-or-later RBC regulation. RB projects get a permit
 * request period correction, and qualifying functional zones get their requirements and envelope
 * systems regenerated. Document elements needing the parking or electricity field, and solar
 * systems disconnected from non-heating distributors, set flags that getWizardElements turns into
 * a field entry and a message. afterExecute then prunes connections project-wide.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.administrative.Administration;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.exigences.ExigenceEngine;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.systems.SystemFactory;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class SemanticConverter_12_7_0 extends SemanticConverter {
	/**
	 * Raised by executeOnce when a matching document element is seen, and never reset here.
	 */
	private boolean isRenovationIsAboutParkingOrElectricityToConvert = false;
	/**
	 * Raised only when a disconnection happens while Systems 2017 is active.
	 */
	private boolean isSolarSystemConnectionToRemove = false;

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		if (element instanceof Administration administration) {
			List<Attachment> attachments = administration.getAttachments();
			// Removal happens before the participant correction, and it happens whatever the
			// regulation version.
			attachments.removeIf(attachment -> attachment.getAnnexesKey().equalsIgnoreCase("DEROGATION_RENOVATION_AATL"));
			if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
				ParticipantService.removeIncorrectParticipantForRBAfter2015((Administration) element);
			}
		}
		if (element instanceof Project && ((Project) element).isRB()) {
			PermisRequestDateUtil.executePeriodCorrection((Project) element);
		}
		if (element instanceof FunctionalZone functionalZone) {
			if (functionalZone.isRBCURLResidentialOrNotResidentialWithPublicOrganisationAfter2023()) {
				ExigenceEngine.getInstance().updateExigence((FunctionalZone) element);
				SystemFactory.generateSystemsForEnveloppe((FunctionalZone) element, false);
			}
		}
		// The same predicate later filters the wizard entry, so the wizard lists exactly the
		// document elements that raised this flag.
		if (needsToBeShownInConversionWindowRenovationIsAboutParkingorElectricityField(element)) {
			setRenovationIsAboutParkingOrElectricityToConvert(true);
		}
		// Only direct outgoing connections are examined; a HeatingDistributor, or anything that is
		// not a Distributor, stays connected.
		if (element instanceof SolarEnergySystem solarEnergySystem) {
			ProjectConnectionsService projectConnectionsService = solarEnergySystem.getProjectConnectionsService();
			List<IConnectable> connectableList = projectConnectionsService.getDirectConnectedElementsOut();
			for (IConnectable iConnectable : connectableList) {
				if (iConnectable instanceof Distributor && !(iConnectable instanceof HeatingDistributor)) {
					projectConnectionsService.unSetConnection(iConnectable);

					// The disconnection happens in every case, but the wizard message is only
					// raised when Systems 2017 is active.
					if (VersionDependantValues.getInstance().isSystems2017()) {
						setSolarSystemConnectionToRemove(true);
					}
				}
			}
		}

		return null;
	}

	@Override
	public List<WizardElement<? extends IElement>> getWizardElements(Project project) {
		List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();
		if (isRenovationIsAboutParkingOrElectricityToConvert()) {
			// One wizard entry covers both the car places field and the renovation field of the
			// matching document elements.
			WizardElementService
				.getInstance().addElementToWizard(wizardElements, Messages.getString("wizard.renovation.is.about.parking"), this::needsToBeShownInConversionWindowRenovationIsAboutParkingorElectricityField,
					DocumentElements.class, ElementAttributesExtend.TEN_CAR_PLACES_NEAR_BUILDING, ElementAttributesExtend.RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY);
		}
		// Adds a plain message, by key, rather than an editable field.
		if (isSolarSystemConnectionToRemove()) {
			WizardElementService.getInstance()
					.addMessageToWizard(wizardElements, "wizard.solar.system.connection.to.distributor.not.allowed");
		}
		return wizardElements;
	}

	@Override
	public void afterExecute() {
		ProjectConnectionsService.keepOnlyAllowedConnections();
	}

	/**
	 * True only for a DocumentElements where electromobility applies and the label key is exactly
	 * RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY_PARKING. For example, any other label key, or any
	 * non-document element, gives false.
	 */
	public boolean needsToBeShownInConversionWindowRenovationIsAboutParkingorElectricityField(IContextHolder element) {
		return element instanceof DocumentElements && (((DocumentElements) element).getService()
			.isElectromobilityApplicable()
				&& ((DocumentElements) element).getService()
					.getLabelKeyForRenovationIsAboutParkingorElectricityField()
					.equals("RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY_PARKING"));
	}

	public boolean isRenovationIsAboutParkingOrElectricityToConvert() {
		return isRenovationIsAboutParkingOrElectricityToConvert;
	}

	public boolean isSolarSystemConnectionToRemove() {
		return isSolarSystemConnectionToRemove;
	}

	public void setRenovationIsAboutParkingOrElectricityToConvert(boolean isRenovationIsAboutParkingOrElectricityToConvert) {
		this.isRenovationIsAboutParkingOrElectricityToConvert = isRenovationIsAboutParkingOrElectricityToConvert;
	}

	public void setSolarSystemConnectionToRemove(boolean isSolarSystemConnectionToRemove) {
		this.isSolarSystemConnectionToRemove = isSolarSystemConnectionToRemove;
	}
}
