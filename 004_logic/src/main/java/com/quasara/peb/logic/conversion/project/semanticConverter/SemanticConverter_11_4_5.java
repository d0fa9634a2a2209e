/*
 * Converts project elements to the 11.4.5 model and records in flags what the conversion wizard
 * must show. In executeOnce, mixed production systems with an external heat supply have their
 * heating attributes pulled up, and transfer openings whose 10 Pa design no longer holds raise a
 * flag. Water elements without segments also get an empty segment there. getWizardElements, run
 * after those calls, turns the flags into wizard entries whose predicates decide per element what
 * to show. The predicate for openings uses identicalOpenings so that an opening and its remote
 * opening are offered only once per converter instance.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.logic.conversion.project.wizard.WizardInfoLabel;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.services.systems.systems2017.MixedProductionSystemProducerService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SemanticConverter_11_4_5 extends SemanticConverter {

	public boolean transferOpening10PaConverted = false;
	/**
	 * Grows with every opening the wizard predicate has checked and is never cleared here, so a
	 * second query for the same opening or its remote counterpart returns false.
	 */
	Set<Opening> identicalOpenings = new HashSet<>();
	public boolean isExternalHeatingPresent = false;

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		if (element instanceof MixedProductionSystem) {
			MixedProductionSystem mixedProductionSystem = (MixedProductionSystem) element;
			// The producer service is obtained with this converter's service options; only
			// external-heat-supply systems are changed and flagged.
			MixedProductionSystemProducerService producerService = mixedProductionSystem
					.getProducerService(getServiceOptions());
			if (producerService.isExternalHeatSupplySystems2017()) {
				producerService.pullExternalHeatingAttributesUp();
				setExternalHeatingPresent(true);
			}
		}
		if (element instanceof TransferOpening) {
			TransferOpening transferOpening = (TransferOpening) element;
			if (isNeededInConversionWindow(transferOpening)) {
				setTransferOpening10PaConverted(true);
			}
		}
		if (element instanceof WaterElement) {
			// on ajoute un segment aux water elements qui n'en ont pas
			WaterElement waterElement = (WaterElement) element;
			// Guarantees at least one segment per water element; elements that already have
			// segments are left untouched.
			if (waterElement.getSegments().isEmpty()) {
				waterElement.addSegment(new Segment());
			}
		}
		return null;
	}

	// Determination si l'ouverture doit etre visibile dans la fenetre de
	// conversion
	public boolean isNeededInConversionWindow(TransferOpening transferOpening) {
		// Only for openings where isVL() holds. It returns true only when the user value is
		// explicitly true, a 10 Pa opening is not possible, and the VL regulation is from March
		// 2017 but before 2018; a null user value gives false.
		if (transferOpening.isVL()) {
			ValueHandler valueHandler = transferOpening.getValueHandler(ElementAttributes.OPENING_DESIGNED_10PA);
			Boolean userValue = (Boolean) valueHandler.getUserValue();
			if (userValue != null
					&& userValue && !transferOpening.getService().isPossible10PaOpening()
					&& VersionDependantValues.getInstance().isRegulationVLEqualOrAfterMarch2017()
					&& !VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2018()) {
				return true;
			}
		}
		return false;
	}

	// Determination si l'ouverture doit etre visibile dans la fenetre de
	// conversion
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public boolean needsToBeShownInConversionWindow(IElement opening) {
		if (opening instanceof TransferOpening) {
			TransferOpening transferOpening = (TransferOpening) opening;

			// Si l'ouverture ou la remote opening ont deja été testées,
			// elle ne doit pas etre visible
			if (((Set) identicalOpenings).add(transferOpening)) {
				// An opening without a remote is judged alone; if its remote was already added,
				// this one is still recorded but hidden.
				if (transferOpening.getRemoteOpening() == null || identicalOpenings.add(transferOpening.getRemoteOpening())) {
					return isNeededInConversionWindow(transferOpening);
				}
			}
		}
		return false;
	}

	// Pour afficher les attributs quand l'echangeur est présent dans la page
	public boolean isShowingExternalHeatingFields(MixedProductionSystem mixedProductionSystem) {
		// Shows the system while either fuel attribute is visible under the dependency rules yet
		// still has no value.
		AttributeDependency<MixedProductionSystem> mixedProductionSystemAttributeDependency = AttributeDependency
				.attributeDependencyFactory(mixedProductionSystem);
		if (mixedProductionSystemAttributeDependency.isVisible(ElementAttributes.FUEL_OTHER_FP)) {
			if (mixedProductionSystem.getAttributeValue(ElementAttributes.FUEL_OTHER_FP) == null) {
				return true;
			}
		}
		if (mixedProductionSystemAttributeDependency.isVisible(ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2)) {
			if (mixedProductionSystem.getAttributeValue(ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2) == null) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List<WizardElement<? extends IElement>> getWizardElements(Project project) {
		List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();
		if (isTransferOpening10PaConverted()) {
			// The returned wizard element is kept so an information label about the 10 Pa design
			// pressure can be attached to it.
			WizardElement<TransferOpening> wizardElement = WizardElementService.getInstance().addElementToWizard(wizardElements,
					Messages.getString("wizard.transferOpening.10Pa.title"), this::needsToBeShownInConversionWindow,
					TransferOpening.class, ElementAttributes.V_D2pa, ElementAttributes.SECTION_OT);
			wizardElement.addWizardInfoLabel(new WizardInfoLabel("wizard.infolabel.designed.pressure.10pa"));
		}
		if (isExternalHeatingPresent()) {
			WizardElementService.getInstance().addElementToWizard(wizardElements,
					ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY.getAttribLabel(),
					this::isShowingExternalHeatingFields, MixedProductionSystem.class,
					ElementAttributes.FUEL_OTHER_FP,
					ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2);
		}
		return wizardElements;
	}

	public boolean isTransferOpening10PaConverted() {
		return transferOpening10PaConverted;
	}

	public Set<Opening> getIdenticalOpenings() {
		return identicalOpenings;
	}

	public boolean isExternalHeatingPresent() {
		return isExternalHeatingPresent;
	}

	public void setTransferOpening10PaConverted(boolean transferOpening10PaConverted) {
		this.transferOpening10PaConverted = transferOpening10PaConverted;
	}

	/**
	 * Supplying a new set resets the deduplication, so openings already shown could be offered
	 * again.
	 */
	public void setIdenticalOpenings(Set<Opening> identicalOpenings) {
		this.identicalOpenings = identicalOpenings;
	}

	public void setExternalHeatingPresent(boolean isExternalHeatingPresent) {
		this.isExternalHeatingPresent = isExternalHeatingPresent;
	}

}
