/*
 * Updates elements to the 16.0.0-beta2 schema and lists the questions to ask afterwards.
 * executeOnce moves four air-tightness attributes from each functional zone onto its air-tightness
 * measure component. When the public RW heat network flag is on, it also marks mixed production
 * systems fed by external heat supply as not on an identified heat network. getWizardElements
 * builds the follow-up list: an information message about external heat supply, monitoring
 * questions for solar, photovoltaic, heat and cold production systems, and the wall-type Ug/Utp
 * questions. The class keeps no state of its own between calls.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.service.ParoiUgAndUtpWizardService;
import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SemanticConverter_16_0_0_beta2 extends SemanticConverter {

    /**
     * The log
     */
    private static final Logger log = LogManager.getLogger(SemanticConverter_16_0_0_beta2.class);

    /**
     * Called for one element at a time; each of the two branches acts only on its own runtime
     * type, and the method always returns null because all changes are made on the element in
     * place.
     */
    @Override
    public Object executeOnce(final IContextHolder element, final Object... params) {

        if (element instanceof FunctionalZone) {
            final FunctionalZone functionalZone = (FunctionalZone) element;
            // These four attributes move together; adding a constant to this list moves that
            // attribute the same way.
            final List<ElementAttributesExtend> elementAttributesExtends = List.of(
                    ElementAttributesExtend.AIR_TIGHTNESS_EXECUTION_DATE, ElementAttributesExtend.AIR_TIGHTNESS_RESPONSIBLE, ElementAttributesExtend.AIR_TIGHTNESS_CONFORMITY_VALUE, ElementAttributesExtend.AIR_TIGHTNESS_QUALITY_ORGANIZATION
            );
            elementAttributesExtends.forEach(elementAttributesExtend -> {
                // The zone value is copied to the component before the zone value is cleared;
                // swapping the two lines would copy an already cleared value.
                functionalZone.getAirtightnessMeasureComponent().setAttributeValue(elementAttributesExtend, functionalZone.getAttributeValue(elementAttributesExtend));
                functionalZone.clearAttributeValue(elementAttributesExtend);
            });
        }

        if (element instanceof MixedProductionSystem mixedProductionSystem) {
            // Without this version flag the mixed production system is left untouched.
            if (VersionDependantValues.getInstance().publicRWHeatNetworkEnabled())
                if (mixedProductionSystem.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY) {
                    mixedProductionSystem.setAttributeValue(ElementAttributesExtend.IDENTIFIED_HEAT_NETWORK, Boolean.FALSE);
                    // The element's after-set hook is called explicitly with the new value, so
                    // whatever the hook does for this attribute also runs during conversion.
                    mixedProductionSystem.getHook().afterSet(mixedProductionSystem, ElementAttributesExtend.IDENTIFIED_HEAT_NETWORK, Boolean.FALSE, null);
                }
        }

        return null;
    }

    @Override
    public List<WizardElement<? extends IElement>> getWizardElements(final Project project) {
        // The wizard service calls below fill this list in place; an empty result means there is
        // nothing to ask.
        final List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

        if (VersionDependantValues.getInstance().publicRWHeatNetworkEnabled()) {
            // True as soon as one mixed production system in the project uses external heat
            // supply; calling equals on the constant tolerates a null producer type.
            final boolean isAnyExternalHeatNetworkPresent = AbstractElementUtil.getAllElement(project, MixedProductionSystem.class).stream()
                    .anyMatch(mixedProductionSystem -> ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY.equals(mixedProductionSystem.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE)));
            if (isAnyExternalHeatNetworkPresent) {
                // A single information message is added, whatever the number of matching systems.
                WizardElementService.getInstance().addMessageToWizard(wizardElements, Messages.getString("wizard.external.heat.supply.encoding.info"));
            }
        }

        /* Question depuis le monitoring contrôle facteur */
        if (SystemServices.isMonitoringControlFactorV2()) {
            // The Annex XII label is overridden for solar systems only; photovoltaic systems below
            // keep the default label.
            final Map<IElementAttributes, String> customGuiAttributeLabels = new HashMap<>();
            customGuiAttributeLabels.put(ElementAttributesExtend.MONITORING_INSTALLATION_CONFORM_ANNEX_XII, Messages.getString("MONITORING_INSTALLATION_CONFORM_ANNEX_XII_SOLAR_SYSTEM"));
            // Both monitoring questions are asked for a solar system when either one is still
            // unanswered, as decided by needsWizardForCheckAdequately.
            WizardElementService.getInstance().addElementToWizard(wizardElements, Messages.getString("SolarEnergySystem") + " - " + Messages.getString("checkAdequately"),
                    this::needsWizardForCheckAdequately, SolarEnergySystem.class, customGuiAttributeLabels, ElementAttributesExtend.MONITORING_INSTALLATION_CONFORM_ANNEX_XII, ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST);

            WizardElementService.getInstance().addElementToWizard(wizardElements, Messages.getString("PhotovoltaicSystem") + " - " + Messages.getString("checkAdequately"),
                    this::needsWizardForCheckAdequately, PhotovoltaicSystem.class, ElementAttributesExtend.MONITORING_INSTALLATION_CONFORM_ANNEX_XII, ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST);

        }

        /* Question groupe paroi */
        Predicate<ParoiType> shouldParoiTypeBeIncludedInTheWizardForUgUtp = paroiType -> paroiType.getOneContextHolder(ParoiTypeGroup.class) != null && !(paroiType.getParoi() instanceof ParoiTypeGroup);
        // The predicate keeps wall types that belong to a ParoiTypeGroup but whose wall is not
        // itself a group; the service uses it to pick which Ug/Utp questions are appended to the
        // list.
        new ParoiUgAndUtpWizardService(shouldParoiTypeBeIncludedInTheWizardForUgUtp).addUgAndUtpWizardElements(wizardElements);

        // Heat production systems get the five meter and monitoring questions; here the monitoring
        // V2 test is made per element inside needToShowInConversionWindow rather than once for the
        // whole block.
        WizardElementService.getInstance().addElementToWizard(wizardElements,
                Messages.getString("HeatProductionSystems") + " - " + Messages.getString("checkAdequately"),
                this::needToShowInConversionWindow,
                HeatProductionSystem.class,
                ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST, ElementAttributesExtend.FUEL_METER_PRESENT, ElementAttributesExtend.ELECTRICITY_METER_PRESENT, ElementAttributesExtend.CALORIMETER_PRESENT, ElementAttributesExtend.AUTO_MONITORING_SYSTEM_PRESENT
        );

        // Cold production systems get the same five questions with the same filter, which also
        // hides those inside a mixed system used for heating.
        WizardElementService.getInstance().addElementToWizard(wizardElements,
                Messages.getString("ColdProductionSystem") + " - " + Messages.getString("checkAdequately"),
                this::needToShowInConversionWindow,
                ColdProductionSystem.class,
                ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST, ElementAttributesExtend.FUEL_METER_PRESENT, ElementAttributesExtend.ELECTRICITY_METER_PRESENT, ElementAttributesExtend.CALORIMETER_PRESENT, ElementAttributesExtend.AUTO_MONITORING_SYSTEM_PRESENT
        );

        return wizardElements;
    }

    /**
     * Ne doit pas s'afficher si on est dans un système mixte ET que ce dernier est utilisé pour le chauffage
     */
    private boolean needToShowInConversionWindow(final AbstractReplicableElement<MixedProductionSystem> element) {
        // Le cooling system est dans un système mixte utilisé pour le chauffage -> on ne doit pas afficher l'attribut.
        if (element instanceof ColdProductionSystem coldProductionSystem) {
            // The null check comes first because a cold system may have no mixed system; only one
            // attached to a mixed system flagged as used for heating is hidden.
            if (coldProductionSystem.getMixedProductionSystem() != null &&
                    coldProductionSystem.getMixedProductionSystem().getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING)) {
                return false;
            }
        }

        // Heat systems, and cold systems not hidden above, are decided by the per-element
        // monitoring V2 test for heaters and coolers.
        return SystemServices.isMonitoringControlFactorV2ForHeaterAndCooler(element);
    }

    /**
     * Apparition de la question sur le système
     */

    private boolean needsWizardForCheckAdequately(final AbstractSystem system) {
        // The question is needed if either answer is missing; a stored false counts as answered,
        // so only a null value triggers it.
        return system.getAttributeValue(ElementAttributesExtend.MONITORING_INSTALLATION_CONFORM_ANNEX_XII, Boolean.class) == null
                || system.getAttributeValue(ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST, Boolean.class) == null;
    }
}
