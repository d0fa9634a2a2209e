/*
 * Adjusts project-level attributes on read and after write. On read, the documentation level
 * reports the building level when the administrative check finds an RW project with an RS or CA
 * building. After a write, the base hook runs first. A change of progress stage to final clears
 * directly entered lighting power under RW regulation from 2015, and mixed production systems on
 * external heat supply re-run their heat network hook. A documentation level change refreshes the
 * editor context, and for VL projects the same-person flag is copied to every building.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Hook project
 */
public class ProjectHook extends Hook<Project> {

    /** {@inheritDoc} */
    @Override
    public <V> V getAttribute(Project element, IElementAttributes key, Class<V> type, Source source) {
        // Only the documentation level can be overridden; for any other key, or when the check
        // fails, the value comes from the base hook.
        switch (key.getElementAttributes()) {
            case DOC_ELEM_PROJECT_DOC_LEVEL:
                // The check takes no project argument and reads the state it needs by itself.
                if (AbstractElementInfoCheckService.getInstance().isRWProjectHasBuildingRSorCA()) {
                    return (V) ElementAttributes.DOC_ELEM_DOCLEVEL_BUILDING;
                }
            default:
                break;
        }
        return super.getAttribute(element, key, type, source);
    }

    /** {@inheritDoc} */
    @Override
    public void afterSet(Project element, IElementAttributes key, Object value, Source source) {
        // The base afterSet runs before any project-specific step below.
        super.afterSet(element, key, value, source);
        // Two switches follow, one on the key's extended view and one on its basic view, so a
        // single key can be handled by each.
        switch (key.getElementAttributesExtend()) {
            case HAS_OUTSIDDE_PEB_ENTITIES:
                // force a display of the model in viewer
                NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
            case PROJECT_PROGRESS_STAGE:
                // si le stade du projet passe à "étude definitive" (dans ce cas "final stage"), reset la puissance éclairage si jamais
                // c'est "directe"
                if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() && value == ElementAttributesExtend.PROJECT_PROGRESS_FINAL_STAGE) {
                    for (InstallationsLighting installationsLighting : AbstractElementUtil.getAllElement(element, InstallationsLighting.class)) {
                        // Only installations whose installed power mode is direct entry lose that
                        // choice; every other mode stays set.
                        if (installationsLighting.getAttributeValue(ElementAttributesExtend.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015) == ElementAttributesExtend.INSTALLED_POWER_INTRO_DIRECTE) {
                            installationsLighting.clearAttributeValue(ElementAttributesExtend.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015);
                        }
                    }
                }
                // Research for mixed production systems which have Heat Company as choice
                if (VersionDependantValues.getInstance().publicRWHeatNetworkEnabled()) {
                    for (MixedProductionSystem mixedProductionSystem : AbstractElementUtil.getAllElement(element, MixedProductionSystem.class)) {
                        // Only systems whose thermal producer type is external heat supply are
                        // revisited, and the caller's source is passed on to them.
                        if (mixedProductionSystem.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY) {
                            // re-apply the hook of the Identified Heat Network attribute with its current value
                            mixedProductionSystem.getHook().afterSet(mixedProductionSystem, ElementAttributesExtend.IDENTIFIED_HEAT_NETWORK,
                                    mixedProductionSystem.getAttributeValue(ElementAttributesExtend.IDENTIFIED_HEAT_NETWORK), source);
                        }
                    }
                }
                break;
            default:
                break;
        }
        switch (key.getElementAttributes()) {
            case DOC_ELEM_PROJECT_DOC_LEVEL:
                // Refresh context
                EditorContextHandler.refreshContext();
                // The extra notification fires only under RB regulation 2023 or later, and only
                // when at least one functional zone of the plot is RL_RBC.
                if (VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2023()
                        && element.getPlot().getFunctionalZones().stream().anyMatch(FunctionalZone::isRL_RBC)) {
                    // force a display of the model in viewer
                    NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
                }
                break;
            case DOC_RW_ARCHI_RESP_SAME_PERSON:
                if (element.isVL()) {
                    // The project's value is copied unchanged onto each building.
                    for (Building building : element.getBuildings()) {
                        building.setAttribute(ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON, value);
                    }
                }
                break;
            default:
                break;
        }
    }
}
