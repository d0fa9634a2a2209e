/*
 * Corrects a project loaded from an older format, element by element, and builds wizard questions
 * for the user afterwards. executeOnce is called with each element and handles three cases
 * independently: transfer openings with no destination, free-chilling answers on energetic sectors
 * fed by certain mixed production systems, and air tightness data kept in a functional zone
 * attachment. getWizardElements changes nothing in the project; it registers predicates that later
 * decide which heat production systems, mixed production systems and paroi types the wizard asks
 * about. The only state read in both methods is the VersionDependantValues singleton, used for the
 * systems 2017 flag.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.service.ParoiUgAndUtpWizardService;
import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Semantic converter applying version dependent corrections to the loaded project.
 * To apply corrections from an older version, iterate over the list of semantic converters.
 */
public class SemanticConverter_15_5_0_beta2 extends SemanticConverter {

    private static final Logger log = LogManager.getLogger(SemanticConverter_15_5_0_beta2.class);

    /**
     * The three blocks are independent instanceof checks, and the method returns null in every
     * case.
     */
    @Override
    public Object executeOnce(final IContextHolder element, final Object... params) {

        // An opening with no destination but still linked to a remote opening is detached: it is
        // removed from the ventilation list of the remote opening's source space, then the link is
        // cleared. An opening with a destination, or with no remote link, is left alone.
        if (element instanceof TransferOpening transferOpening) {
            if (transferOpening.getDestination() == null && transferOpening.getRemoteOpening() != null) {
                final TransferOpening remoteOpening = transferOpening.getRemoteOpening();

                if (remoteOpening.getSource() != null) {

                    remoteOpening.getSource().getSpaceVentilation().remove(transferOpening);

                }

                // The link is cleared after the removal because the removal reaches the source
                // space through it; clearing still happens when the remote opening has no source.
                transferOpening.setRemoteOpening(null);

            }
        }

        final VersionDependantValues versionDependantValues = VersionDependantValues.getInstance();
        // This block only applies under the systems 2017 rules; otherwise free-chilling answers
        // are kept.
        if (versionDependantValues.isSystems2017()) {

            if (element instanceof MixedProductionSystem mps) {
                // For an RB or RW system with external heating, each heating installation reached
                // through outgoing connections gives its energetic sector, and distinct() means a
                // shared sector is cleared once, so three installations on two sectors give two
                // clears.
                if ((mps.isRB() || mps.isRW()) && mps.isExternalHeating()) {
                    final List<EnergeticSector> energeticSectors = mps.getProjectConnectionsService().getAllConnectedElementsOut(InstallationHeating.class)
                                                                      .stream()
                                                                      .map(InstallationHeating::getEnergeticSector)
                                                                      .distinct()
                                                                      .collect(Collectors.toList());
                    energeticSectors.forEach(energeticSector -> energeticSector.clearAttributeValue(ElementAttributesExtend.HAS_PER_FREE_CHILLING));
                }

            }
        }

        if (element instanceof FunctionalZone functionalZone) {
            final Attachment attachment = functionalZone.getAttachment();
            // Only an attachment whose annexes key is JUSTIFICATION_AIR_TIGHTNESS is converted;
            // its four values become zone attributes, and the attachment is dropped only after all
            // four are copied, since they are read from it.
            if (attachment != null && attachment.getAnnexesKey().equals("JUSTIFICATION_AIR_TIGHTNESS")) {
                functionalZone.setAttributeValue(ElementAttributesExtend.AIR_TIGHTNESS_RESPONSIBLE, attachment.getResponsibleName());
                functionalZone.setAttributeValue(ElementAttributesExtend.AIR_TIGHTNESS_QUALITY_ORGANIZATION, attachment.getQualityOrganization());
                functionalZone.setAttributeValue(ElementAttributesExtend.AIR_TIGHTNESS_CONFORMITY_VALUE, attachment.getConformityValue());
                functionalZone.setAttributeValue(ElementAttributesExtend.AIR_TIGHTNESS_EXECUTION_DATE, attachment.getExecutionDate());

                functionalZone.setAttachment(null);
            }

        }

        return null;
    }

    @Override
    public List<WizardElement<? extends IElement>> getWizardElements(final Project project) {
        final List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

        // Each registration passes a label, a predicate, the element class it applies to and the
        // attribute to ask for; the predicate decides per element whether the wizard asks.
        WizardElementService.getInstance().addElementToWizard(wizardElements, ElementAttributesExtend.EFFICIENCY_INTEGRED_RESITANCE.getAttribLabel(),
                this::needsIntegratedResistanceInWizard, HeatProductionSystem.class, ElementAttributesExtend.EFFICIENCY_INTEGRED_RESITANCE);

        WizardElementService.getInstance().addElementToWizard(wizardElements, ElementAttributesExtend.EXTERNAL_HEATING_TYPE.getAttribLabel(),
                mixedProductionSystem -> VersionDependantValues.getInstance().isSystems2017()
                                         && !mixedProductionSystem.isVL()
                                         && mixedProductionSystem.isExternalHeating(),
                MixedProductionSystem.class, ElementAttributesExtend.EXTERNAL_HEATING_TYPE);

        // A paroi type is included when it has no ParoiTypeGroup context holder, or when its paroi
        // is itself a ParoiTypeGroup; a type held by a group whose paroi is not a group is
        // skipped.
        final Predicate<ParoiType> shouldParoiTypeBeIncludedInTheWizardForUgUtp = paroiType -> paroiType.getOneContextHolder(ParoiTypeGroup.class) == null
                                                                                               || paroiType.getParoi() instanceof ParoiTypeGroup;
        new ParoiUgAndUtpWizardService(shouldParoiTypeBeIncludedInTheWizardForUgUtp).addUgAndUtpWizardElements(wizardElements);

        return wizardElements;
    }

    /**
     * Checks if integrated resistance UI input has to be shown
     *
     * @param heatProductionSystem the HeatProductionSystem with which the resistance is associated
     * @return {@code true}, if wizard has to ask for the integrated resistance
     */
    private boolean needsIntegratedResistanceInWizard(final HeatProductionSystem heatProductionSystem) {
        // All four conditions must hold; because && short-circuits, the service is only queried
        // for VL, systems 2017, ECS systems.
        return heatProductionSystem.isVL() && VersionDependantValues.getInstance().isSystems2017() && heatProductionSystem.isEcs()
               && heatProductionSystem.getService().isEfficiencyIntegredWithElectricalHeatPumpAndResistanceIsAsked();
    }

}
