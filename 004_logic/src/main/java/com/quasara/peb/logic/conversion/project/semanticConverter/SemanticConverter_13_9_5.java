package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.IParoiContainer;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

/**
 * Same wall cleanup as the 13.5.2 step, plus a wizard step asking for location details on RW zones
 * with a specific address.
 */
public class SemanticConverter_13_9_5 extends SemanticConverter {

	private final CoreServices coreServices = ServicesFacade.getInstance().getCoreServices();

	private List<Paroi> allParois;

	private List<FunctionalZone> functionalZonesToConvert = new ArrayList<>();

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		if (element instanceof Project) {
			allParois = AbstractElementUtil.getAllElement(element, Paroi.class);
			List<Paroi> paroisToRefresh = new ArrayList<>();
			// Invalid grouped walls are removed, and their original is queued unless it is grouped
			// or a wall container. Duplicates are recreated only after the removal pass ends.
			allParois.stream().filter(paroi -> paroi.getService().isInvalidGroupedParoi())
					.forEach(paroi -> {
						coreServices.removeParoi(paroi);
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

		if (element instanceof FunctionalZone functionalZone) {
			// Only RW zones flagged with a specific address are queued for the wizard.
			if (functionalZone.isRW()
					&& functionalZone.getAttributeBooleanValue(ElementAttributes.FUNCTIONAL_ZONE_ADDRESS_SPECIFIC)) {
				functionalZonesToConvert.add(functionalZone);
			}
			// This needs allParois from the Project visit. Zone walls absent from that snapshot
			// are removed.
			functionalZone.getParois().stream()
					.filter(paroi -> !allParois.contains(paroi))
					.forEach(coreServices::removeParoi);
		}
		return null;
	}

	public boolean functionalZoneNeedsToBeShown(FunctionalZone functionalZone) {
		// Membership is decided by List.contains, so by equals.
		return functionalZonesToConvert.contains(functionalZone);
	}

	@Override
	public List<WizardElement<? extends IElement>> getWizardElements(Project project) {
		List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

		//create wizard for address checkbox
		WizardElement<FunctionalZone> wizardElementBuildingConstruct = WizardElementService.getInstance()
				.addElementToWizard(wizardElements, (Messages.getString("wizard.fz.address.locationDetails.RW")), this::functionalZoneNeedsToBeShown, FunctionalZone.class, new IElementAttributes[0]);
		// The step gets no attributes, only the "locationDetails" extra element. It is shown only
		// for zones queued in executeOnce.
		wizardElementBuildingConstruct.addWizardExtraElement("locationDetails");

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
	 * Getter of param functionalZonesToConvert
	 *
	 * @return functionalZonesToConvert
	 */
	public List<FunctionalZone> getFunctionalZonesToConvert() {
		return functionalZonesToConvert;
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
	 * Setter of param functionalZonesToConvert
	 *
	 * @param functionalZonesToConvert :  New value for functionalZonesToConvert
	 */
	public void setFunctionalZonesToConvert(List<FunctionalZone> functionalZonesToConvert) {
		this.functionalZonesToConvert = functionalZonesToConvert;
	}
}
