package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Conversion for 10.1.0. It records whether transfer-opening values were cleared, so that the
 * wizard can report it.
 */
public class SemanticConverter_10_1_0 extends SemanticConverter {

	/** Flag for the warnings about transfer openings that have inconsistent attribute values */
	private boolean	tranferOpeningWarning	= false;

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {

		// if the compression_type is VRF and if the vrf option is no longer allowed, the attribute is reset to null.
		if (element instanceof MixedProductionSystem mixedProductionSystem) {
			ColdProductionSystem coldProductionSystem = ((MixedProductionSystem) element).getCooling();
			if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
				// From MC2019 on, VRF is cleared only when the heat pump service disallows it. The
				// stored value is compared by reference with the VRF constant.
				if (!(new HeatPumpService(mixedProductionSystem).isAllowedAsVRF()) && coldProductionSystem.getAttributeValue(ElementAttributes.COMPRESSION_TYPE) == ElementAttributes.COMPRESSION_TYPE_VRF) {
					coldProductionSystem.clearAttributeValue(ElementAttributes.COMPRESSION_TYPE);
				}
			}
			// copy manufacturer and manufacturerID to the sub systems and the replicated elements
			if (!VersionDependantValues.getInstance().isSystems2017()) {
				// Before systems 2017, the mixed system's manufacturer and identifier are pushed
				// to every sub-system and replicated element. Null values are copied as well.
				String manufacturer = mixedProductionSystem.getManufacturer();
				String manufacturerID = mixedProductionSystem.getManufacturerIdentifier();
				for (AbstractSystem system : mixedProductionSystem.getSubProductionSystem()) {
					system.setManufacturer(manufacturer);
					system.setManufacturerIdentifier(manufacturerID);
				}
				Replicator<MixedProductionSystem> replicator = (Replicator<MixedProductionSystem>) mixedProductionSystem.getOneContextHolder(Replicator.class);
				// Not every mixed system has a replicator. Without one, only the sub-systems are
				// updated.
				if (replicator != null) {
					replicator.getAllAttachedElements(true).forEach(abstractReplicableElement -> {
						abstractReplicableElement.setManufacturer(manufacturer);
						abstractReplicableElement.setManufacturerIdentifier(manufacturerID);
					});
				}
			}
		}

		// for the TransferOpenings linked to a remote opening, synchronize the attributes of both openings
		if (element instanceof TransferOpening transferOpening) {
			// If both opening are linked
			if (transferOpening.getReference() != null && transferOpening.getDestination() != null && transferOpening.getRemoteOpening() != null) {

				TransferOpening remoteOpening = transferOpening.getRemoteOpening();
				Set<IElementAttributes> transferOpeningAttributes = transferOpening.getAttributes();

				// if all attributes of the two openings have the same value, the reference is restored on the remote opening
				boolean okToReSynchronizeRemoteOpening = true;
				// Every attribute of the local opening is compared with the remote one via
				// Objects.equals, so two nulls count as equal.
				for (IElementAttributes attribute : transferOpeningAttributes) {
					// Here we clear the attribute if he is different between the two opening
					if (!Objects.equals(transferOpening.getAttributeValue(attribute), remoteOpening.getAttributeValue(attribute))) {
						// Attributes with a default value are not cleared and raise no warning.
						// They still count as a mismatch and block the reference restore below.
						if (!attribute.hasDefaultValue()) {
							// Display a warning in the wizard level
							setTranferOpeningWarning(true);
							// And we synchronized the two opening with the default value
							transferOpening.clearAttributeValue(attribute);
							remoteOpening.clearAttributeValue(attribute);
						}
						// Both openings are notified once for each differing attribute.
						transferOpening.notifyReference();
						remoteOpening.notifyReference();
						okToReSynchronizeRemoteOpening = false;
					}
				}
				// The reference is copied to the remote opening only when no attribute differed.
				if (okToReSynchronizeRemoteOpening) {
					// Here we just restored the reference to be sure, we don't touch the attributes
					remoteOpening.setReferenceName(transferOpening.getReferenceName());
					remoteOpening.setReference(transferOpening.getReference());
				}
			}
		}

		//for the projectInformation : remove the option >= PERIODE_15 from ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_VL
		if (element instanceof ProjectInformation projectInformation) {
			if (projectInformation.isVL()) {
				ElementAttributes oldPeriode = projectInformation.getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_VL, ElementAttributes.class);
				// Any period ordered at or after PERIODE_15 is replaced by the period computed
				// from the project start date. Earlier periods and null stay untouched.
				if (oldPeriode != null && oldPeriode.compareTo(ElementAttributes.VL_REGULATION_PERIODE_15) >= 0) {
					projectInformation.setAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_VL, PermisRequestDateUtil.getPeriode(projectInformation.getStartProjectDateVL()));
				}
			}
		}

		//for spaces : delete the value FZ_TYPE_SPORT_HALLSPORT_STADESALLEJEU_SALLE_GYMNASTIQUE from ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE if VersionDependantValues.isRegulationVLEqualOrAfterJuly2019()
		if (element instanceof Space space) {
			if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfterJuly2019()) {
				ElementAttributes spaceType = space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE,  ElementAttributes.class);
				// Only this one utilization type is cleared. Other types are kept.
				if (spaceType != null && spaceType == ElementAttributes.FZ_TYPE_SPORT_HALLSPORT_STADESALLEJEU_SALLE_GYMNASTIQUE) {
					space.clearAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE);
				}
			}
		}

		// not useful
		return null;
	}

	@Override
	public List<WizardElement<? extends IElement>> getWizardElements(Project project) {

		List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

		// The flag is set during conversion and never reset, so the entry appears after any single
		// conflict.
		if (isTranferOpeningWarning()) {
			WizardElementService.getInstance().addElementToWizard(wizardElements, Messages.getString("wizard.message.transferOpening"), TransferOpening.class, ElementAttributes.V_D2pa, ElementAttributes.V_D10pa);
		}

		return wizardElements;
	}

	/**
	 * Setter for the wizard warning.
	 * 
	 * @param warning Value of the warning
	 */
	private void setTranferOpeningWarning(boolean warning) {

		this.tranferOpeningWarning = warning;
	}

	public boolean isTranferOpeningWarning() {

		return this.tranferOpeningWarning;
	}
}
