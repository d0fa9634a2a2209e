/*
 * Decides whether a domestic-hot-water (ECS) consumption counter requirement applies to a
 * functional zone, and records OK, NOK, NOT_APPLICABLE or CANNOT_CALCULATE for it. isApplicable is
 * never true from 2019 onward. Before 2015 it defers to the parent; between those dates it also
 * requires ECS present for non-residential zones, or a collective or externally supplied
 * installation for residential ones. Of the two engine methods, the first reads plain yes/no
 * answers from the zone's exigence element; the after-2015 one inspects the zone's visible ECS
 * installations or a combo answer. Each engine method builds a fresh copy through the copy
 * constructor as the result's owner and adds exactly one entry to the shared result structure.
 */
package com.quasara.peb.model.exigences.ref.exigencebruxelles;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.TechnicalExigenceService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class COUNTER_ECS_CONSO extends TECHNICAL_SYSTEM_AbstractExigence {


    public COUNTER_ECS_CONSO() {
        super();
        type = Exigence.COUNTER_ECS_CONSO;
    }

    /**
     * Copy constructor used so that each run's ExigenceResult refers to its own instance.
     */
    public COUNTER_ECS_CONSO(COUNTER_ECS_CONSO counter) {
        super(counter);
    }

    // ***************************TECH - DEBUT**************************
    @Override
    public boolean isApplicable() {
        // No ECS counter requirement from 2019 onward, whatever the zone holds.
        if(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019()){
            return false;
        } else {

            if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
                return super.isApplicable();
            } else {
                if (super.isApplicable()) {

                    if (!getFunctionalZone().isResidential()) {
                        // A missing ECS-present answer counts as not applicable rather than an
                        // error.
                        return getFunctionalZone().getExigenceElement().getAttributeValue(ElementAttributesExtend.ECS_PRESENT_FOR_THIS_UNIT, Boolean.class) == null ? false : getFunctionalZone().getExigenceElement().getAttributeValue(ElementAttributesExtend.ECS_PRESENT_FOR_THIS_UNIT, Boolean.class);
                    } else {


                        // The first visible installation that is collective, or local with an
                        // external heat supply generator, makes the requirement applicable; if
                        // none matches, the method falls through to false.
                        for (InstallationECS installationECS : AbstractElementUtil.getAllVisibleElement(getFunctionalZone(), InstallationECS.class)) {
                            ElementAttributes ecsType = installationECS.getAttributeValue(ElementAttributes.ECS_TYPE, ElementAttributes.class);

                            if (ecsType == ElementAttributes.ECS_TYPE_COLLECTIF) {
                                return true;
                            } else if (ecsType == ElementAttributes.ECS_TYPE_LOCAL) {
                                for (HeatProductionSystem heatProductionSystem : installationECS.getHeatProductionSystems()) {
                                    ElementAttributes generatorType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
                                    if (generatorType != null && generatorType == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE) {
                                        return true;
                                    }
                                }
                            }

                        }

                    }
                }

                return false;
            }
        }
    }

    @Override
    public void TECHNICAL_SYSTEM_engineExecute() {
        ExigenceElement exigenceElement = getFunctionalZone().getExigenceElement();
        COUNTER_ECS_CONSO counter = new COUNTER_ECS_CONSO(this);
        ExigenceResult exigenceResult = new ExigenceResult(counter, ExigenceResult.RESULT.CANNOT_CALCULATE);
        try {
            // getAttribute can raise UserChoiceNeededException while the user has not chosen yet,
            // which is mapped to CANNOT_CALCULATE below.
            Boolean applicable = exigenceElement.getAttribute(ElementAttributes.EX_TECH_COUNTER_ECS_CONSO_APPLICABLE, Boolean.class);
            if (applicable) {
                Boolean respect = exigenceElement.getAttribute(ElementAttributes.EX_TECH_COUNTER_ECS_CONSO_RESPECTEE, Boolean.class);
                if (respect) {
                    exigenceResult.setResult(ExigenceResult.RESULT.OK);
                } else {
                    exigenceResult.setResult(ExigenceResult.RESULT.NOK);
                }
            } else {
                // An explicit "not applicable" answer is recorded as NOT_APPLICABLE instead of
                // skipping the entry.
                exigenceResult.setResult(ExigenceResult.RESULT.NOT_APPLICABLE);
            }
        } catch (UserChoiceNeededException e) {
            exigenceResult.setResult(ExigenceResult.RESULT.CANNOT_CALCULATE);
        }
        getExigenceResultStructure().addEntry(getFunctionalZone(), exigenceResult);
    }

    // ***************************PEB - DEBUT**************************
    @Override
    public void TECHNICAL_SYSTEM_engineExecute_after2015() {

        ExigenceElement exigenceElement = getFunctionalZone().getExigenceElement();
        COUNTER_ECS_CONSO counter = new COUNTER_ECS_CONSO(this);
        ExigenceResult exigenceResult = new ExigenceResult(counter, ExigenceResult.RESULT.CANNOT_CALCULATE);

        if (getFunctionalZone().isResidential()) {
            // When the ECS panel is not shown, the answer is derived from each installation's own
            // counter attribute instead of the zone-level combo.
            if (!TechnicalExigenceService.displayEcsPanel(getFunctionalZone())) {

                for (InstallationECS installationECS : AbstractElementUtil.getAllVisibleElement(getFunctionalZone(), InstallationECS.class)) {

                    boolean isCollectif;
                    // From the 2017 systems model, "collective" means the installation has a pipe
                    // network; earlier it is read from ECS_TYPE.
                    if (VersionDependantValues.getInstance().isSystems2017()) {
                        isCollectif = installationECS.withPipeNetwork();
                    } else {
                        ElementAttributes ecsType = installationECS.getAttributeValue(ElementAttributes.ECS_TYPE, ElementAttributes.class);
                        isCollectif = ecsType == ElementAttributes.ECS_TYPE_COLLECTIF;
                    }

                    if (isCollectif) {
                        ElementAttributesExtend counterPresent;

                        if (VersionDependantValues.getInstance().isSystems2017()) {

                            // Registers COUNTER_ECS_PRESENT as needed on the project system when
                            // it exists; without one, the counter is treated as unknown.
                            if(installationECS.getProjectSystem() != null) {
                                counterPresent = installationECS.getProjectSystem().getAttributeValue(ElementAttributesExtend.COUNTER_ECS_PRESENT, ElementAttributesExtend.class);
                                DataManager.getInstance().addNeededAttribute(installationECS.getProjectSystem(),ElementAttributesExtend.COUNTER_ECS_PRESENT);
                            } else {
                                counterPresent = null;
                            }
                        } else {

                            counterPresent = installationECS.getAttributeValue(ElementAttributesExtend.COUNTER_ECS_PRESENT, ElementAttributesExtend.class);
                            DataManager.getInstance().addNeededAttribute(installationECS, ElementAttributesExtend.COUNTER_ECS_PRESENT);
                        }


                        // An unknown or partial counter stops the loop at once with
                        // CANNOT_CALCULATE; the entry is added here because the early return skips
                        // the final addEntry.
                        if (counterPresent == null || (counterPresent == ElementAttributesExtend.COUNTER_ECS_PRESENT_IN_SOME_UNIT)) {
                            exigenceResult.setResult(ExigenceResult.RESULT.CANNOT_CALCULATE);
                            getExigenceResultStructure().addEntry(getFunctionalZone(), exigenceResult);
                            return;
                        } else if (counterPresent == ElementAttributesExtend.COUNTER_ECS_NOT_PRESENT_IN_UNIT) {
                            exigenceResult.setResult(ExigenceResult.RESULT.NOK);
                            getExigenceResultStructure().addEntry(getFunctionalZone(), exigenceResult);
                            return;

                        } else if (counterPresent == ElementAttributesExtend.COUNTER_ECS_PRESENT_IN_EVERY_UNIT) {
                            exigenceResult.setResult(ExigenceResult.RESULT.OK);
                        }
                    }
                }
            } else {
                // With the panel shown, the zone-level combo answer decides: only the "present in
                // every system" choice passes, any other choice fails, and no answer leaves
                // CANNOT_CALCULATE.
                ElementAttributesExtend counterEcsPresent = exigenceElement.getAttributeValue(ElementAttributesExtend.COUNTER_ECS_WATER_PRESENT_FOR_THIS_UNIT_COMBO, ElementAttributesExtend.class);
                if (counterEcsPresent != null) {
                    if (counterEcsPresent == ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT_IN_EVERY_SYSTEM) {
                        exigenceResult.setResult(ExigenceResult.RESULT.OK);
                    } else {
                        exigenceResult.setResult(ExigenceResult.RESULT.NOK);
                    }
                }
            }

        } else {
            // Non-residential zones are only judged when ECS is stated as present; otherwise the
            // result stays CANNOT_CALCULATE.
            if (getFunctionalZone().getExigenceElement().getAttributeValue(ElementAttributesExtend.ECS_PRESENT_FOR_THIS_UNIT, Boolean.class) != null &&
                    getFunctionalZone().getExigenceElement().getAttributeValue(ElementAttributesExtend.ECS_PRESENT_FOR_THIS_UNIT, Boolean.class)) { // sanity check

                if (getFunctionalZone().getExigenceElement().getAttributeValue(ElementAttributesExtend.COUNTER_ECS_WATER_PRESENT_FOR_THIS_UNIT_COMBO, ElementAttributesExtend.class) != null) { // sanity check

                    if (getFunctionalZone().getExigenceElement().getAttributeValue(ElementAttributesExtend.COUNTER_ECS_WATER_PRESENT_FOR_THIS_UNIT_COMBO, ElementAttributesExtend.class) == ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT_IN_EVERY_SYSTEM) {
                        exigenceResult.setResult(ExigenceResult.RESULT.OK);
                    } else {
                        exigenceResult.setResult(ExigenceResult.RESULT.NOK);
                    }
                }
            }
        }
        // Reached by every path except the two early returns, which add their own entry.
        getExigenceResultStructure().addEntry(getFunctionalZone(), exigenceResult);
    }
    // ***************************PEB - FIN**************************

}
