/*
 * Applies one-time corrections to a project model during conversion, branching on the runtime type
 * of each element passed to executeOnce. A project with isRW() gets its permit period corrected,
 * and its invalid grouped parois are removed, with duplicates rebuilt from their originals. A
 * functional zone then drops any paroi missing from the project-wide list gathered at that step,
 * so the project must be processed first on the same instance. A participant with a missing or
 * malformed company number sets a flag, and getWizardElements reads that flag to decide whether to
 * add a company number entry to the conversion wizard.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.IParoiContainer;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class SemanticConverter_13_5_2 extends SemanticConverter {

	private final CoreServices coreServices = ServicesFacade.getInstance().getCoreServices();

	/**
	 * Snapshot of every Paroi in the project, taken when the Project element is processed. It
	 * stays null until then, and the functional zone step reads it.
	 */
	private List<Paroi> allParois;

	/**
	 * Set to true as soon as any participant fails the company number check. executeOnce never
	 * sets it back to false, so one such participant is enough to add the wizard entry.
	 */
	public boolean isCompanyNumberMissing = false;

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {

		if (element instanceof Project project) {
			if (project.isRW()) {
				PermisRequestDateUtil.executePeriodCorrection(project);
			}
			// The snapshot is taken before any removal, so the zone step later compares against
			// the parois the project had on entry.
			allParois = AbstractElementUtil.getAllElement(element, Paroi.class);
			List<Paroi> paroisToRefresh = new ArrayList<>();
			// Each invalid grouped paroi is removed. Its original is queued for duplicate
			// recreation only when that original is itself neither grouped nor a paroi container.
			allParois.stream().filter(paroi -> paroi.getService().isInvalidGroupedParoi())
					.forEach(paroi -> {
						coreServices.removeParoi(paroi);
						// Relies on isInvalidGroupedParoi flagging only grouped parois, since the
						// paroi is cast to IGroupedElement to reach its original.
						Paroi originalParoi = (Paroi) ((IGroupedElement) paroi).getOriginal();
						if (!(originalParoi instanceof IGroupedElement) && !(originalParoi instanceof IParoiContainer)) {
							paroisToRefresh.add(originalParoi);
						}
					});
			// S'il n'y a pas de "vrai" paroi dans la locale originale étant donné que celle-ci est groupée
			// on recréer les doublons à partir de la paroi originale de la locale,
			// celle-ci sera le copier de corrigée
			paroisToRefresh.forEach(paroi -> paroi.getElementGroup().recreateDuplicates());
		}
		//Check the ZF
		if (element instanceof FunctionalZone functionalZone) {
			// Any paroi of the zone that is not in the snapshot collected at the project step is
			// removed through the shared core services.
			functionalZone.getParois().stream()
					.filter(paroi -> !allParois.contains(paroi))
					.forEach(coreServices::removeParoi);
		}

		// Only participants failing the check enter here. For example, a company number written
		// 123456789 without dots fails the pattern and sets the flag.
		if (element instanceof Participant participant && needsToBeShownInConversionWindowCompanyNumber(participant)) {
			//force to 0 company number in RB
			if (participant.isRB()) {
				// The placeholder contains letters rather than digits, so it still fails the
				// pattern and needsToBeShownInConversionWindowCompanyNumber keeps returning true
				// for this participant.
				participant.setCompanyNumber("0XXX.XXX.XXX");
			}
			setCompanyNumberMissing(true);
		}
		if (element instanceof ColdProductionSystem coldProductionSystem) {
			// If the stored compressor type is not among the values allowed for the stored
			// compression type, it is cleared. Nothing changes when either attribute is unset.
			ElementAttributes selectedCompressorType = coldProductionSystem.getAttributeValue(ElementAttributes.COMPRESSOR_TYPE, ElementAttributes.class);
			ElementAttributes selectedCompressionType = coldProductionSystem.getAttributeValue(ElementAttributes.COMPRESSION_TYPE, ElementAttributes.class);
			if (selectedCompressionType != null && selectedCompressorType != null) {
				List<ElementAttributes> possibleCompressorTypeValues = coldProductionSystem.getService().getPossibleCompressorTypeValuesByCompressionType(selectedCompressionType);
				if (!possibleCompressorTypeValues.contains(selectedCompressorType)) {
					coldProductionSystem.clearAttributeValue(ElementAttributes.COMPRESSOR_TYPE);
				}
			}
		}
		return null;
	}

	/**
	 * Returns true when the participant is non-null, ParticipantService requires a company number
	 * for its favorite context, and the number is not four digits, dot, three digits, dot, three
	 * digits. For example, 0123.456.789 passes and 123.456.789 is flagged.
	 */
	public boolean needsToBeShownInConversionWindowCompanyNumber(Participant participant) {
		if (participant != null && ParticipantService.isCompanyNumberRequired(participant, participant.getFavoriteContext())
				&& !participant.getCompanyNumber().matches("^[0-9][0-9][0-9][0-9]\\.[0-9][0-9][0-9]\\.[0-9][0-9][0-9]$")) {
			return true;
		}
		return false;
	}

	/**
	 * Supplies wizard row labels: the participant's denomination, or null for any other element.
	 */
	public static String getParticipantDenomination(AbstractElement element) {
		if (element instanceof Participant participant) {
			return participant.getParticipantDenomination();
		}
		return null;
	}

	@Override
	public List<WizardElement<? extends IElement>> getWizardElements(Project project) {
		List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();
		// The company number entry is added only after executeOnce has flagged a participant;
		// otherwise the returned list is empty.
		if (isCompanyNumberMissing()) {
			WizardElement<Participant> wizardCompanyNumber = WizardElementService.getInstance().addElementToWizard(
					wizardElements,
					(Messages.getAttribLabel("companyNumber")),
					this::needsToBeShownInConversionWindowCompanyNumber, Participant.class,
					ElementAttributesExtend.COMPANY_NUMBER_CONVERSION);
			wizardCompanyNumber.setLabelNameFunction(element -> getParticipantDenomination(element));
		}
		return wizardElements;
	}

	/**
	 * Getter of param coreServices
	 *
	 * @return coreServices
	 */
	public CoreServices getCoreServices() {
		return coreServices;
	}

	/**
	 * Getter of param allParois
	 *
	 * @return allParois
	 */
	public List<Paroi> getAllParois() {
		return allParois;
	}

	/**
	 * Getter of param isCompanyNumberMissing
	 *
	 * @return isCompanyNumberMissing
	 */
	public boolean isCompanyNumberMissing() {
		return isCompanyNumberMissing;
	}

	/**
	 * Setter of param allParois
	 *
	 * @param allParois :  New value for allParois
	 */
	public void setAllParois(List<Paroi> allParois) {
		this.allParois = allParois;
	}

	/**
	 * Setter of param isCompanyNumberMissing
	 *
	 * @param isCompanyNumberMissing :  New value for isCompanyNumberMissing
	 */
	public void setCompanyNumberMissing(boolean isCompanyNumberMissing) {
		this.isCompanyNumberMissing = isCompanyNumberMissing;
	}
}
