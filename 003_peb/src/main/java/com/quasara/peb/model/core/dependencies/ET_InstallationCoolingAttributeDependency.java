/*
 * Decides which attributes and form fields of an ice-water cooling installation are shown as
 * visible and mandatory, based on the answers already stored on the entity.
 * constructVisibilityMapKeys first fills the map with hideAll's value for every listed attribute.
 * It then overwrites entries as a chain of yes/no and choice answers unlocks follow-up questions,
 * and it also reads the regulation version and eco-design status. constructVisibilityMapFields
 * handles the two manufacturer fields separately, keyed by field name.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.Map;

public class ET_InstallationCoolingAttributeDependency<U extends ET_InstallationCooling> extends AttributeDependency<ET_InstallationCooling> {
    
    public ET_InstallationCoolingAttributeDependency(ET_InstallationCooling et_installationCooling, EditorContext[] contexts) {
        super(et_installationCooling, contexts);
    }
    
    /**
     * Because HashMap.put replaces, the later puts win over hideAll. For example, with ice water
     * true, a non-other cooling type, no eco-design, SEER known true and simultaneous regulation
     * false, the map shows the ice-water flag, cooling type, surface, EER test, SEER known, SEER,
     * calculate pipes, simultaneous regulation and generator power.
     */
    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(ET_InstallationCooling element) {
        HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<>();
        // Must run before any put, or its hidden values would overwrite the answers computed
        // below.
        hideAll(visibilityMap);
        // The root question is always shown, so the user can reach every other question through
        // it.
        visibilityMap.put(ElementAttributesExtend.COOLING_WITH_ICE_WATER, Visibility.VISIBLE_AND_MANDATORY);
        
        if (entity.getAttributeBooleanValue(ElementAttributesExtend.COOLING_WITH_ICE_WATER)) {
            visibilityMap.put(ElementAttributesExtend.ET_COOLING_TYPE, Visibility.VISIBLE_AND_MANDATORY);
            visibilityMap.put(ElementAttributesExtend.COOL_SURFACE_NET, Visibility.VISIBLE_AND_MANDATORY);
            // Boolean.TRUE.equals treats a null applicability as false, so both a null and a false
            // value hide this attribute.
            visibilityMap.put(ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST, convertBooleanToVisibleAndMandatory(SystemServices.isMonitoringControlFactorV2()
                    && Boolean.TRUE.equals(entity.isEtechApplicable())));
            
            // If no cooling type has been chosen yet, every type-dependent question stays hidden,
            // but generator power below is still shown.
            if (entity.getAttributeValue(ElementAttributesExtend.ET_COOLING_TYPE, ElementAttributesExtend.class) != null) {
                if (entity.getAttributeValue(ElementAttributesExtend.ET_COOLING_TYPE, ElementAttributesExtend.class) != ElementAttributesExtend.ET_COOLING_TYPE_OTHER) {
                    // Eco-design units ask only for ETA_SC. Other units ask for the EER test and
                    // whether SEER is known.
                    if(entity.getEcoDesignService().isHeatingUnderEcoDesignRegulation()) {
                        visibilityMap.put(ElementAttributesExtend.ETA_SC, Visibility.VISIBLE_AND_MANDATORY);
                    } else {
                        visibilityMap.put(ElementAttributesExtend.EER_TEST, Visibility.VISIBLE_AND_MANDATORY);
                        visibilityMap.put(ElementAttributesExtend.ET_SEER_KNOWN, Visibility.VISIBLE_AND_MANDATORY);
                        // The null check comes before unboxing because unboxing a null Boolean
                        // throws a NullPointerException.
                        if (entity.getAttributeValue(ElementAttributesExtend.ET_SEER_KNOWN, Boolean.class) != null && entity.getAttributeValue(ElementAttributesExtend.ET_SEER_KNOWN, Boolean.class)) {
                            visibilityMap.put(ElementAttributesExtend.ET_SEER, Visibility.VISIBLE_AND_MANDATORY);
                        }    
                    }
                    // CALCULATE_PIPES is not in hideAll's list, so the returned map holds this key
                    // only when this branch runs.
                    visibilityMap.put(ElementAttributesExtend.CALCULATE_PIPES, Visibility.VISIBLE_AND_MANDATORY);
                    visibilityMap.put(ElementAttributesExtend.HEAT_COOL_SIMULTANEOUS_REGULATION, Visibility.VISIBLE_AND_MANDATORY);
                    if (entity.getAttributeValue(ElementAttributesExtend.HEAT_COOL_SIMULTANEOUS_REGULATION, Boolean.class) != null && entity.getAttributeValue(ElementAttributesExtend.HEAT_COOL_SIMULTANEOUS_REGULATION, Boolean.class)) {
                        visibilityMap.put(ElementAttributesExtend.COOLING_REGULATION_METHOD, Visibility.VISIBLE_AND_MANDATORY);
                        if (entity.getAttributeValue(ElementAttributesExtend.COOLING_REGULATION_METHOD, ElementAttributesExtend.class) == ElementAttributesExtend.COOLING_REGULATION_METHOD_OTHER) {
                            visibilityMap.put(ElementAttributesExtend.GENERATOR_DESCRIPTION, Visibility.VISIBLE_AND_MANDATORY);
                        }
                    }
                    
                } else {
                    visibilityMap.put(ElementAttributesExtend.GENERATOR_DESCRIPTION, Visibility.VISIBLE_AND_MANDATORY);
                }
            }
            visibilityMap.put(ElementAttributes.GENERATOR_POWER, Visibility.VISIBLE_AND_MANDATORY);

            // The electrical heat-pump power is asked only under the pre-2022 regulation.
            if(!VersionDependantValues.getInstance().isETMC2022Regulation()) {
                visibilityMap.put(ElementAttributes.GENERATOR_POWER_ELECTRICAL_HEATPUMP_ET, Visibility.VISIBLE_AND_MANDATORY);
            }
            if(entity.withPipeNetwork()) {
                visibilityMap.put(ElementAttributesExtend.MEET_INSULATION_PROVISIONS, Visibility.VISIBLE_AND_MANDATORY);
            }
        }
        
        return visibilityMap;
    }
    
    /**
     * The manufacturer fields appear only when ice-water cooling is explicitly true. A null value
     * counts as false.
     */
    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(ET_InstallationCooling element) {
        Map<String, Visibility> visibilityMap = new HashMap<>();
        boolean isManufacturerVisible = false;
        if(entity.getAttributeValue(ElementAttributesExtend.COOLING_WITH_ICE_WATER, Boolean.class) != null
                && entity.getAttributeValue(ElementAttributesExtend.COOLING_WITH_ICE_WATER, Boolean.class)) {
            isManufacturerVisible = true;
        }

        visibilityMap.put("manufacturer", convertBooleanToVisible(isManufacturerVisible));
        visibilityMap.put("manufacturerIdentifier", convertBooleanToVisible(isManufacturerVisible));
        return visibilityMap;
    }
    
    /**
     * Lists 15 attributes and gives each the value that
     * convertBooleanToVisibleAndMandatory_Editable returns for (false, false). Any attribute that
     * a caller reveals but that is missing here has no default entry.
     */
    public void hideAll(Map<IElementAttributes, Visibility> visibilityMap) {
        IElementAttributes[] allAttr = {
                ElementAttributes.GENERATOR_POWER, 
                ElementAttributesExtend.GENERATOR_DESCRIPTION, 
                ElementAttributesExtend.COOLING_WITH_ICE_WATER, 
                ElementAttributesExtend.ET_COOLING_TYPE, 
                ElementAttributes.GENERATOR_POWER_ELECTRICAL_HEATPUMP_ET, 
                ElementAttributesExtend.EER_TEST, 
                ElementAttributesExtend.ET_SEER_KNOWN, 
                ElementAttributesExtend.ET_SEER, 
                ElementAttributesExtend.METHOD_ISOLATION_TUBE, 
                ElementAttributesExtend.HEAT_COOL_SIMULTANEOUS_REGULATION, 
                ElementAttributesExtend.COOLING_REGULATION_METHOD,
                ElementAttributesExtend.COOL_SURFACE_NET,
                ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST,
                ElementAttributesExtend.MEET_INSULATION_PROVISIONS,
                ElementAttributesExtend.ETA_SC};
        for (IElementAttributes attr : allAttr) {
            visibilityMap.put(attr, convertBooleanToVisibleAndMandatory_Editable(false, false));
        }
    }
    
}
