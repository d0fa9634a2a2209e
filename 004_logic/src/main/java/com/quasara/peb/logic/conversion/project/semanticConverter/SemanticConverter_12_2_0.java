/*
 * Converts a project's elements to the 12.2.0 semantics one element at a time and records what the
 * user must review afterwards. executeOnce runs once per element. It fixes values in place (roof
 * slope range, wood frame thickness, ventilator sectors). It raises two flags when a participant's
 * national number fails the format check, or when a mechanical opening with a flow value sits in a
 * zone whose first ventilation system passes isPenC1OrC2QualityAirMC2022. getWizardElements reads
 * those flags, so it only yields entries after the element pass has run. beforeExecute runs two
 * database conversions before any element is visited.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SemanticConverter_12_2_0 extends SemanticConverter {

	/**
	 * Both flags only move from false to true during executeOnce and nothing here resets them, so
	 * a single matching element is enough to keep the wizard entry.
	 */
	public boolean isNationalNumberMissing = false;
	public boolean isMechanicalOpeningGoingToBeZero = false;

	/**
	 * A Participant gets the label "given name - name - roles key"; any other element gets its
	 * localized simple class name, a hyphen, then its name.
	 */
	public static String getParticipantLabelName(final AbstractElement element) {
		if (element instanceof final Participant participant) {
			return participant.getGivenName() + " - " + participant.getName() + " - " + participant.getRolesKey();
		} else {
			return Messages.getString(element.getClass().getSimpleName())+ "-" + element.getName();
		}		
	}

	@Override
	public Object executeOnce(final IContextHolder element, final Object... params) {

		// Derive the roof slope range from theta
		if(element instanceof final Paroi paroi) {
			if(paroi.getTypeOf() == ParoiType.TypeOf.ROOF) {
				Double thetaValue = paroi.getAttributeValue(ElementAttributes.THETA, Double.class);

				if(thetaValue != null) {
					// A slope from 0 up to but not including 60 gets the first range, so exactly
					// 60 falls in the second. Any other value up to 90 gets the second range. A
					// value above 90 or a null theta leaves the range unset: 45 gives the first
					// range, 60 the second, and 120 nothing.
					if(thetaValue >= 0d && thetaValue < 60d) { 
						paroi.setAttributeValue(ElementAttributes.THETA_RANGE,ElementAttributes.THETA_RANGE_MINEQ_0_MAX_60);
					} else if(thetaValue <= 90d) {
						paroi.setAttributeValue(ElementAttributes.THETA_RANGE,ElementAttributes.THETA_RANGE_MINEQ_60_MAX_90);
					}
				}				
			}
		}

		// Check the validity of the participant national number

		if(element instanceof Participant && needsToBeShownInConversionWindowNationalRegister((Participant)element)) {
			// Only the flag is raised and the participant is left unchanged; the wizard later
			// reruns the same check to choose which participants to show.
			setNationalNumberMissing(true);
		}

		// Convert wood frame thicknesses to the 2022 method

		if(element instanceof Frame && VersionDependantValues.getInstance().isEqualOrAfterMC2022()) {
			Frame f = (Frame) element;

			// The thickness conversion runs only when the version values report MC2022 or later.
			f.getService().convertWoodFrameThicknessToAfter2022();
		}

		// Keep only the residential energetic sectors

		if(element instanceof final Ventilator ventilator) {
			ventilator.keepOnlyResidentialEnergeticSectors();
		}

		if(element instanceof AlimentationMecaniqueOpening) {
			Object debitAlimMecanique = ((AlimentationMecaniqueOpening) element).getAttributeValue(ElementAttributes.DEBIT_ALIMENTATION_MECANIQUE);
			// The flag needs both a supply flow value and a passing zone check; the flow itself is
			// not altered here.
			if(debitAlimMecanique != null && needsToBeShownInConversionWindowMechanicalOpeningZeroDebit((AlimentationMecaniqueOpening) element)) {
				setMechanicalOpeningGoingToBeZero(true);
			}
		}

		if(element instanceof EvacuationMecaniqueOpening) {
			Object debitEvacMecanique = ((EvacuationMecaniqueOpening) element).getAttributeValue(ElementAttributes.DEBIT_EVACUATION_MECANIQUE);
			if(debitEvacMecanique != null && needsToBeShownInConversionWindowMechanicalOpeningZeroDebit((EvacuationMecaniqueOpening)element)) {
				setMechanicalOpeningGoingToBeZero(true);
			}
		}

		return null;
	}

	@Override
	public void beforeExecute() {
		// The MixedProductionSystem conversion runs before the Frame one, each passed as a
		// one-class list, and both finish before executeOnce sees any element.
		executeProjectDBConversion(Collections.singletonList(MixedProductionSystem.class));
		executeProjectDBConversion(Collections.singletonList(Frame.class));
	}

	public boolean needsToBeShownInConversionWindowNationalRegister(final Participant participant) {
		// A number is flagged only when the service says it is required in the participant's
		// favourite context and it does not match two digits, dot, two digits, dot, two digits,
		// hyphen, three digits, dot, two digits. A null participant returns false.
		if (participant != null && ParticipantService.isNationalNumberRequired(participant, participant.getFavoriteContext())
				&&  !participant.getParticipantNationalNumber().matches("^[0-9][0-9]\\.[0-9][0-9]\\.[0-9][0-9]\\-[0-9][0-9][0-9]\\.[0-9][0-9]$")) {
			return true;
		}

		return false;
	}

	public boolean needsToBeShownInConversionWindowMechanicalOpeningZeroDebit(final Opening opening) {
		if (opening != null) {
			// Only the first ventilation system of the opening's zone decides; an opening without
			// a zone, or a zone without systems, returns false.
			final VentilationZone vz = opening.getOneContextHolder(VentilationZone.class);
			if (vz != null && !vz.getVentilationSystems().isEmpty()) {
				VentilationSystem vs = vz.getVentilationSystems().get(0);
				return vs.getService().isPenC1OrC2QualityAirMC2022();
			}
		}
		return false;
	}

	@Override
	public List<WizardElement<? extends IElement>> getWizardElements(final Project project) {
		List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

		if(isNationalNumberMissing()) {
			// The check is passed as a predicate so the wizard applies the same national-number
			// test to each participant, and rows are labelled through getParticipantLabelName.
			final WizardElement<Participant> wizardNationalNumber = WizardElementService.getInstance().addElementToWizard(wizardElements, Messages.getAttribLabel("participantNationalNumber"), this::needsToBeShownInConversionWindowNationalRegister, Participant.class, ElementAttributesExtend.NATIONAL_NUMBER_CONVERSION);
			wizardNationalNumber.setLabelNameFunction(e -> getParticipantLabelName(e));
		}			

		if(isMechanicalOpeningGoingToBeZero()) {
			// The opening case adds only a message, not editable elements.
			WizardElementService.getInstance().addMessageToWizard(wizardElements, Messages.getAttribLabel("wizard.mechanicalOpeneningDebit.going.to.zero"));
		}

		return wizardElements;
	}

	public boolean isNationalNumberMissing() {
		return isNationalNumberMissing;
	}

	public boolean isMechanicalOpeningGoingToBeZero() {
		return isMechanicalOpeningGoingToBeZero;
	}

	public void setNationalNumberMissing(final boolean isNationalNumberMissing) {
		this.isNationalNumberMissing = isNationalNumberMissing;
	}

	public void setMechanicalOpeningGoingToBeZero(final boolean isMechanicalOpeningGoingToBeZero) {
		this.isMechanicalOpeningGoingToBeZero = isMechanicalOpeningGoingToBeZero;
	}



}
