/*
 * Applies the corrective conversion for schema 16.0.0-b3 one element at a time. In RB, a space
 * whose zone is new or renewed without a new frame is set to new or reconstructed. An RW
 * participant loses its links to functional zones whose building has no declarant role naming it.
 * A simple RW declaration is detached from its building by attaching a NullBuilding.
 * getWizardElements then lists follow-up questions: external signal adjustment on ET heat and
 * cooling systems, calorimeter and cool energy meters, zone electricity storage and large domestic
 * hot water storage capacity. Most filters reuse AttributeDependency.isAttributeVisible so that a
 * question is only asked where the attribute is shown.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.NullBuilding;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_Meter;
import com.quasara.peb.model.core.systems.tech.ET_SubSystemWithMeters;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.MeterService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Cette classe porte la version corrective relative à la version du schéma 16.0.0-b3
 */
public class SemanticConverter_16_0_0_beta3 extends SemanticConverter {

    /**
     * The log
     */
    private static final Logger log = LogManager.getLogger(SemanticConverter_16_0_0_beta3.class);

    /**
     * Each branch tests a different type; the method always returns null because changes are made
     * in place.
     */
    @Override
    public Object executeOnce(final IContextHolder element, final Object... params) {
        if (element instanceof Space) {
            // En RB, si la zone est neuve ou rénovée sans nouvelle ossature, l'espace est marqué neuf ou reconstruit
            final Space space = (Space) element;
            // Both flags are read from the space's functional zone; when they match, the
            // renovation type is replaced by new or reconstructed whatever it held before.
            if (space.isRB() && !space.getFunctionalZone().getAttributeBooleanValue(ElementAttributes.SPACES_WITH_NEW_FRAME) &&
                    space.getFunctionalZone().getAttributeBooleanValue(ElementAttributes.SPACES_NEW_OR_RENEWED)) {
                space.setAttributeValue(ElementAttributes.SPACE_RENOVATION_TYPE, ElementAttributes.SPACE_RENOVATION_NEW_OR_RECONSTRUCTED);
            }
        }

        if (element instanceof Participant) {
            final Participant participant = (Participant) element;
            // Dans le cas d'un RW, il ne peut y avoir des zones avec un lien invalid 
            if (participant.isRW()) {
                // The loop iterates over a copy, so removing zones from the participant's own list
                // inside the loop does not disturb the iteration.
                final List<FunctionalZone> potentialRemovableFunctionalZones = new ArrayList<>(participant.getFunctionalZoneList());
                for (final FunctionalZone functionalZone : potentialRemovableFunctionalZones) {
                    // Each zone is checked against this participant's PEB identifier; a zone whose
                    // building does not reference it is unlinked.
                    if (isLinkBetweenFunctionalZoneAndParticipantInvalid(functionalZone, participant.getPebIdentifer())) {
                        participant.getFunctionalZoneList().remove(functionalZone);
                    }
                }
            }
        }
        
        if (element instanceof DocumentElements) {
            final DocumentElements documentElements = (DocumentElements) element;
            // Putting the constant first means a null type simply fails the test; a building is
            // only replaced when it is not already a NullBuilding.
            if ("RW_DECLARATION_SIMPLE".equals(documentElements.getType()) && !(documentElements.getAssociatedBuilding() instanceof NullBuilding)) {
                documentElements.setAssociatedBuilding(new NullBuilding());
            }
        }

        return null;
    }

    /**
     * Un lien entre une zone et un participant est invalide si aucun déclarant du bâtiment de la zone ne référence ce participant
     */
    private boolean isLinkBetweenFunctionalZoneAndParticipantInvalid(final FunctionalZone functionalZone, final Long participantPebIdentifier) {
        // Collects the participant identifiers of every ENGAGEMENT_PEB_RI and
        // RW_DECLARATION_SIMPLE declarant role on the zone's building and returns true when none
        // matches. Objects.equals compares the Long values, not references. A building with no
        // such roles makes every link invalid.
        return functionalZone.getBuilding().getDeclarantRoleListForTypes("ENGAGEMENT_PEB_RI", "RW_DECLARATION_SIMPLE")
                .stream()
                .flatMap(role -> role.getParticipantPebIdentifierList().stream())
                .noneMatch(buildingParticipantPebIdentifier -> Objects.equals(participantPebIdentifier, buildingParticipantPebIdentifier));
    }

    @Override
    public List<WizardElement<? extends IElement>> getWizardElements(final Project project) {
        // The wizard service calls below fill this list in place, and it is returned as is.
        final List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

        // ET heat production systems and ET cooling installations (next call) share one generic
        // filter, which asks the external-signal question only where that attribute is visible.
        WizardElementService.getInstance().addElementToWizard(wizardElements, Messages.getString("ET_HeatProductionSystem"),
                this::needToShowEtSystemExternalSignalInConversionWindow, ET_HeatProductionSystem.class, ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST);

        WizardElementService.getInstance().addElementToWizard(wizardElements, Messages.getString("ET_InstallationCooling"),
                this::needToShowEtSystemExternalSignalInConversionWindow, ET_InstallationCooling.class, ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST);

        // The returned entry is kept so that the manufacturer and manufacturer identifier extras
        // can be attached to it.
        final WizardElement<ET_Meter> calorimeterWizardElement = WizardElementService.getInstance().addElementToWizard(wizardElements, ElementAttributesExtend.CALORIMETER.getAttribLabel(), this::needToShowCalorimeterMeter,
                ET_Meter.class, ElementAttributesExtend.IS_PRESENT, ElementAttributesExtend.IS_INSTALLED_AND_CONFORM, ElementAttributesExtend.IS_FOLLOW_UP_OF_HEATING_AND_ENERGY_USAGE, ElementAttributesExtend.ASSOCIATED_SPACE);
        calorimeterWizardElement.addWizardExtraElement("manufacturer");
        calorimeterWizardElement.addWizardExtraElement("manufacturerIdentifier");

        // This entry uses the same ET_Meter type and questions as the calorimeter entry; the two
        // differ only in their label and in the parent type their filter expects.
        final WizardElement<ET_Meter> coolMeterWizardElement = WizardElementService.getInstance().addElementToWizard(wizardElements, ElementAttributesExtend.COOL_METER.getAttribLabel(), this::needToShowCoolEnergyMeter,
                ET_Meter.class, ElementAttributesExtend.IS_PRESENT, ElementAttributesExtend.IS_INSTALLED_AND_CONFORM, ElementAttributesExtend.IS_FOLLOW_UP_OF_HEATING_AND_ENERGY_USAGE, ElementAttributesExtend.ASSOCIATED_SPACE);
        coolMeterWizardElement.addWizardExtraElement("manufacturer");
        coolMeterWizardElement.addWizardExtraElement("manufacturerIdentifier");

        // Zone electricity storage and its nominal capacity are asked only where the storage
        // attribute is visible on the zone.
        WizardElementService.getInstance().addElementToWizard(wizardElements, Messages.getString("Systems"),
                this::needToShowFunctionalZoneElectricityStorage,
                FunctionalZone.class, ElementAttributes.ELECTRICITY_STORAGE, ElementAttributes.NOMINAL_STORAGE_CAPACITY);

        // The large-capacity storage question is asked only for heat production systems where that
        // attribute is visible.
        WizardElementService.getInstance().addElementToWizard(wizardElements, Messages.getString("InstallationsECS"),
                this::needToShowEcsStorageVolume100LiterQuestion,
                HeatProductionSystem.class, ElementAttributes.STORAGE_WITH_LARGE_CAPACITY_IN_LITERS);

        return wizardElements;
    }


    private boolean needToShowEcsStorageVolume100LiterQuestion(final HeatProductionSystem heatProductionSystem) {
        return AttributeDependency.isAttributeVisible(heatProductionSystem, ElementAttributes.STORAGE_WITH_LARGE_CAPACITY_IN_LITERS);
    }

    private boolean needToShowFunctionalZoneElectricityStorage(final FunctionalZone functionalZone) {
        return AttributeDependency.isAttributeVisible(functionalZone, ElementAttributes.ELECTRICITY_STORAGE);
    }

    /**
     * The method is generic so that one method reference can serve both ET system classes
     * registered above.
     */
    private <T extends ET_SubSystemWithMeters> boolean needToShowEtSystemExternalSignalInConversionWindow(final T etSubSystemWithMeters) {
        return AttributeDependency.isAttributeVisible(etSubSystemWithMeters, ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST);
    }

    private boolean needToShowCalorimeterMeter(final ET_Meter meter) {
        // A calorimeter counts only when its parent is an ET heat production system.
        return needToShowCalorimeter(meter, ET_HeatProductionSystem.class);
    }

    private boolean needToShowCoolEnergyMeter(final ET_Meter meter) {
        // A cool energy meter must pass the same calorimeter-type test, with an ET cooling
        // installation as its parent.
        return needToShowCalorimeter(meter, ET_InstallationCooling.class);
    }

    private boolean needToShowCalorimeter(final ET_Meter meter, final Class<?> expectedParentType) {
        final MeterService meterService = MeterService.getInstance();

        // Meters whose type is not a calorimeter type according to MeterService are rejected
        // before the parent is looked up.
        if (!meterService.isCalorimeterType(meter.getAttributeValue(ElementAttributesExtend.METER_TYPE, ElementAttributesExtend.class))) {
            return false;
        }

        // This is the meter's enclosing system with meters. isInstance on the next line returns
        // false for null, so a meter without such a parent is rejected before the parent is
        // dereferenced.
        final ET_SubSystemWithMeters parentSystem = meter.getOneContextHolder(ET_SubSystemWithMeters.class);
        // Generator power is compared only when it is set. For example, no value passes, 290.0
        // passes and 290.5 fails. The null test comes first, so a null Double is never unboxed.
        return expectedParentType.isInstance(parentSystem) &&
                SystemServices.isMonitoringControlFactorV2() &&
                AttributeDependency.isAttributeVisible(parentSystem, ElementAttributes.GENERATOR_POWER) &&
                (parentSystem.getAttributeValue(ElementAttributes.GENERATOR_POWER) == null || parentSystem.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class) <= 290);
    }
}
