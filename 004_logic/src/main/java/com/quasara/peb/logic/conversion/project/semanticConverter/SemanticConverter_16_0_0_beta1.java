/*
 * Corrects permit request periods of VL projects, photovoltaic connections and detached care home
 * answers of functional zones, and the control setting of ET heat production systems, and tells
 * the user when a TRUE care home answer was dropped. executeOnce handles projects, functional
 * zones and ET heat production systems in separate checks, recording in a field whether any
 * cleared answer was TRUE. getWizardElements reads that field, so it has to follow the executeOnce
 * calls over all elements.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Semantic converter applying version dependent corrections to the loaded project.
 * To apply corrections from an older version, iterate over the list of semantic converters.
 */
public class SemanticConverter_16_0_0_beta1 extends SemanticConverter {

    private static final Logger log = LogManager.getLogger(SemanticConverter_16_0_0_beta1.class);
    /**
     * Set by executeOnce and read by getWizardElements; it starts false and can only turn true.
     */
    private boolean showWarningForIsDetachedCareHomeQuestion = false;

    @Override
    public Object executeOnce(final IContextHolder element, final Object... params) {
        if (element instanceof Project project && (project.isVL())) {
            // Only VL projects get the permit request period correction.
            PermisRequestDateUtil.executePeriodCorrection(project);
        }

        if (element instanceof FunctionalZone functionalZone) {
            // Each functional zone has its photovoltaic connection updated, whatever the outcome
            // of the care home check below.
            ServicesFacade.getInstance().getSystemServices().updatePhotovoltaicConnection(functionalZone);
        }

        //On nettoie la réponse si la question ne s'affiche plus pour cette zone fonctionnelle
        if (element instanceof FunctionalZone functionalZone
            && !functionalZone.getService().isDetachedCareHomeApplicable()
            && VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2027()) {
            // The flag becomes true when any zone's value is TRUE, where only TRUE counts.
            // Every zone matching the condition above is cleared.
            showWarningForIsDetachedCareHomeQuestion |= Boolean.TRUE.equals(functionalZone.getAttributeValue(ElementAttributesExtend.IS_DETACHED_CARE_HOME, Boolean.class));
            // Clearing happens after the read, so the flag reflects the value being discarded.
            functionalZone.setAttributeValue(ElementAttributesExtend.IS_DETACHED_CARE_HOME, null);
        }

        // If the CONTROL_NORMAL_REGIME question is hidden for this system and its value reads
        // false, the value is set to true with the ATTRIBUTE_DEPENDANCY source; a visible question
        // or a true value is left as is.
        if (element instanceof ET_HeatProductionSystem eths) {
            eths.getService();
            final boolean isAutomaticControlOfVariableWaterTemperatureApplicable = eths.getAttributeBooleanValue(ElementAttributesExtend.CONTROL_NORMAL_REGIME);

            final AttributeDependency<ET_HeatProductionSystem> etHeatProductionSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(eths);

            if (!etHeatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.CONTROL_NORMAL_REGIME) && !isAutomaticControlOfVariableWaterTemperatureApplicable) {
                eths.setAttributeValue(ElementAttributesExtend.CONTROL_NORMAL_REGIME, true, Source.ATTRIBUTE_DEPENDANCY);
            }

        }

        return null;
    }

    @Override
    public List<WizardElement<? extends IElement>> getWizardElements(final Project project) {
        final List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

        // The info message is added only if some cleared zone answer was TRUE; otherwise the
        // wizard gets an empty list.
        if (showWarningForIsDetachedCareHomeQuestion) {
            WizardElementService.getInstance().addMessageToWizard(wizardElements, Messages.getString("wizard.info.isDetachedCareHome"));
        }

        return wizardElements;
    }
}
