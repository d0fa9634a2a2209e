/*
 * Decides which attributes of a ventilation installation are visible and mandatory, choosing
 * between two rule sets by the active regulation version. constructVisibilityMapKeys hides every
 * attribute through hideAll. It then applies either visibilityMapKeysMC2022 or a legacy chain that
 * starts from the central mechanical ventilation answer. The pipe-network insulation attribute is
 * added after either path. constructVisibilityMapFields follows the same split to decide whether
 * the two manufacturer fields are shown.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.Map;

/**
 * The U type parameter is not used in the body. The class binds AttributeDependency directly to
 * ET_InstallationVentilation.
 */
public class ET_InstallationVentilationAttributeDependency<U extends ET_InstallationVentilation> extends AttributeDependency<ET_InstallationVentilation> {
    
    public ET_InstallationVentilationAttributeDependency(ET_InstallationVentilation et_InstallationVentilation, EditorContext[] contexts) {
        super(et_InstallationVentilation, contexts);
    }
    
    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(ET_InstallationVentilation element) {
        HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<>();
        // hideAll lists every key that either branch can reveal, so the returned map always holds
        // the same 18 keys, each either hidden or overwritten as visible and mandatory.
        hideAll(visibilityMap);

        // The two regulation paths share no questions except the pipe-network check after the
        // branch.
        if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
            visibilityMapKeysMC2022(element, visibilityMap);
        } else {
            visibilityMap.put(ElementAttributesExtend.MECHANICAL_CENTRAL_VENTILATION, Visibility.VISIBLE_AND_MANDATORY);

            if (entity.getAttributeBooleanValue(ElementAttributesExtend.MECHANICAL_CENTRAL_VENTILATION)) {
                visibilityMap.put(ElementAttributesExtend.VENTILATION_WITH_PREHEATED, Visibility.VISIBLE_AND_MANDATORY);
                visibilityMap.put(ElementAttributesExtend.VENTILATION_SURFACE_NET, Visibility.VISIBLE_AND_MANDATORY);

                if (entity.getAttributeBooleanValue(ElementAttributesExtend.VENTILATION_WITH_PREHEATED)) {
                    visibilityMap.put(ElementAttributesExtend.PRODUCT_CUSTOMIZATION, Visibility.VISIBLE_AND_MANDATORY);
                    // Only an explicit false unlocks the detailed product questions. A null answer
                    // or true leaves them hidden.
                    if (entity.getAttributeValue(ElementAttributesExtend.PRODUCT_CUSTOMIZATION, Boolean.class) == Boolean.FALSE) {
                        visibilityMap.put(ElementAttributesExtend.RENDEMENT_TEST, Visibility.VISIBLE_AND_MANDATORY);
                        visibilityMap.put(ElementAttributesExtend.AIR_PERMEABILITY_CLASS_KNOWN, Visibility.VISIBLE_AND_MANDATORY);
                        visibilityMap.put(ElementAttributesExtend.DUCT_FOR_TRANSPORT_HEAT_AND_COOL_AIR, Visibility.VISIBLE_AND_MANDATORY);
                        if (entity.getAttributeBooleanValue(ElementAttributesExtend.DUCT_FOR_TRANSPORT_HEAT_AND_COOL_AIR)) {
                            visibilityMap.put(ElementAttributesExtend.METHOD_ISOLATION_TUBE, Visibility.VISIBLE_AND_MANDATORY);
                        }
                        visibilityMap.put(ElementAttributesExtend.AEROLISCH_REGULATION, Visibility.VISIBLE_AND_MANDATORY);
                        visibilityMap.put(ElementAttributesExtend.FAN_SPEED_CONTROL, Visibility.VISIBLE_AND_MANDATORY);

                        // The air-tightness class is asked only for non-residential entities, and
                        // the L2 level only once that class is known.
                        if (!entity.isResidential()) {
                            visibilityMap.put(ElementAttributesExtend.AIR_TIGHTNESS_CLASS_KNOWN, Visibility.VISIBLE_AND_MANDATORY);

                            if (entity.getAttributeBooleanValue(ElementAttributesExtend.AIR_TIGHTNESS_CLASS_KNOWN)) {
                                visibilityMap.put(ElementAttributesExtend.L2_CLASS_AT_LEAST, Visibility.VISIBLE_AND_MANDATORY);
                            }
                        }
                        // B_CLASS_AT_LEAST depends only on permeability being known, not on the
                        // residential check above.
                        if (entity.getAttributeBooleanValue(ElementAttributesExtend.AIR_PERMEABILITY_CLASS_KNOWN)) {
                            visibilityMap.put(ElementAttributesExtend.B_CLASS_AT_LEAST, Visibility.VISIBLE_AND_MANDATORY);
                        }
                    }
                }
            }
        }

        // Runs after both regulation branches, so the insulation question depends only on the pipe
        // network.
        if (entity.withPipeNetwork()) {
            visibilityMap.put(ElementAttributesExtend.MEET_INSULATION_PROVISIONS, Visibility.VISIBLE_AND_MANDATORY);
        }
        return visibilityMap;
    }

    /**
     * Writes into the caller's map instead of returning a new one. The caller must already have
     * run hideAll so that unrevealed keys stay hidden.
     */
    private void visibilityMapKeysMC2022(ET_InstallationVentilation element, HashMap<IElementAttributes, Visibility> visibilityMap) {
        visibilityMap.put(ElementAttributesExtend.ET_MECHANICAL_EXTRACTION, Visibility.VISIBLE_AND_MANDATORY);
        visibilityMap.put(ElementAttributesExtend.ET_MECHANICAL_SUPPLY, Visibility.VISIBLE_AND_MANDATORY);

        // The central-system question requires both mechanical extraction and supply. With only
        // one of them set, central system and preheated both stay hidden.
        if (element.getAttributeBooleanValue(ElementAttributesExtend.ET_MECHANICAL_EXTRACTION)
                && element.getAttributeBooleanValue(ElementAttributesExtend.ET_MECHANICAL_SUPPLY)) {
            visibilityMap.put(ElementAttributesExtend.ET_CENTRAL_SYSTEM, Visibility.VISIBLE_AND_MANDATORY);

            if (element.getAttributeBooleanValue(ElementAttributesExtend.ET_CENTRAL_SYSTEM)) {
                visibilityMap.put(ElementAttributesExtend.VENTILATION_WITH_PREHEATED, Visibility.VISIBLE_AND_MANDATORY);
            }
        }

        // This group depends on the service's supply-or-extraction test, independently of the
        // answers checked just above.
        if (element.getService().isSupplyOrExtraction()) {
            visibilityMap.put(ElementAttributesExtend.VENTILATION_SURFACE_NET, Visibility.VISIBLE_AND_MANDATORY);
            visibilityMap.put(ElementAttributesExtend.AIR_PERMEABILITY_CLASS_KNOWN, Visibility.VISIBLE_AND_MANDATORY);
            visibilityMap.put(ElementAttributesExtend.DUCT_FOR_TRANSPORT_HEAT_AND_COOL_AIR, Visibility.VISIBLE_AND_MANDATORY);
            if (entity.getAttributeBooleanValue(ElementAttributesExtend.DUCT_FOR_TRANSPORT_HEAT_AND_COOL_AIR)) {
                visibilityMap.put(ElementAttributesExtend.METHOD_ISOLATION_TUBE, Visibility.VISIBLE_AND_MANDATORY);
            }
            visibilityMap.put(ElementAttributesExtend.AEROLISCH_REGULATION, Visibility.VISIBLE_AND_MANDATORY);
            visibilityMap.put(ElementAttributesExtend.FAN_SPEED_CONTROL, Visibility.VISIBLE_AND_MANDATORY);

            // Air tightness needs both a non-residential entity and a central system with supply
            // and extraction. Either condition failing keeps it and L2 hidden.
            if (!entity.isResidential() && element.getService().isCentralWithSupplyAndExtraction()) {
                visibilityMap.put(ElementAttributesExtend.AIR_TIGHTNESS_CLASS_KNOWN, Visibility.VISIBLE_AND_MANDATORY);
                if (entity.getAttributeBooleanValue(ElementAttributesExtend.AIR_TIGHTNESS_CLASS_KNOWN)) {
                    visibilityMap.put(ElementAttributesExtend.L2_CLASS_AT_LEAST, Visibility.VISIBLE_AND_MANDATORY);
                }
            }
            if (entity.getAttributeBooleanValue(ElementAttributesExtend.AIR_PERMEABILITY_CLASS_KNOWN)) {
                visibilityMap.put(ElementAttributesExtend.B_CLASS_AT_LEAST, Visibility.VISIBLE_AND_MANDATORY);
            }
            // The extraction-rate threshold question exists only in the 2022 rules and only inside
            // this supply-or-extraction branch.
            visibilityMap.put(ElementAttributesExtend.ET_TOTAL_EXTRACTION_DEBIT_SMALLER_THAN_10K, Visibility.VISIBLE_AND_MANDATORY);
        }
    }

    /**
     * The manufacturer fields mirror the key rules. Under 2022 they follow the
     * supply-or-extraction test. Otherwise they need the same three legacy answers that reveal the
     * rendement test.
     */
    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(ET_InstallationVentilation element) {
        Map<String, Visibility> visibilityMap = new HashMap<>();
        boolean isManufacturerVisible = false;
        if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
            if (entity.getService().isSupplyOrExtraction()) {
                isManufacturerVisible = true;
            }
        } else {
            // The null check on PRODUCT_CUSTOMIZATION comes before the negation, because unboxing
            // a null Boolean throws. A null answer therefore keeps the fields hidden.
            if(entity.getAttributeBooleanValue(ElementAttributesExtend.MECHANICAL_CENTRAL_VENTILATION)
                    && entity.getAttributeBooleanValue(ElementAttributesExtend.VENTILATION_WITH_PREHEATED)
                    && entity.getAttributeValue(ElementAttributesExtend.PRODUCT_CUSTOMIZATION, Boolean.class) != null
                    && !entity.getAttributeValue(ElementAttributesExtend.PRODUCT_CUSTOMIZATION, Boolean.class)) {
                isManufacturerVisible = true;
            }
        }

        visibilityMap.put("manufacturer", convertBooleanToVisible(isManufacturerVisible));
        visibilityMap.put("manufacturerIdentifier", convertBooleanToVisible(isManufacturerVisible));
        return visibilityMap;
    }
    
    /**
     * Holds both the legacy and the 2022 attributes, so switching regulation never leaves keys
     * from the other rule set visible.
     */
    public void hideAll(Map<IElementAttributes, Visibility> visibilityMap) {
        IElementAttributes[] allAttr = {
                ElementAttributesExtend.MECHANICAL_CENTRAL_VENTILATION,
                ElementAttributesExtend.VENTILATION_WITH_PREHEATED,
                ElementAttributesExtend.VENTILATION_SURFACE_NET,
                ElementAttributesExtend.PRODUCT_CUSTOMIZATION,
                ElementAttributesExtend.RENDEMENT_TEST,
                ElementAttributesExtend.AIR_PERMEABILITY_CLASS_KNOWN,
                ElementAttributesExtend.B_CLASS_AT_LEAST,
                ElementAttributesExtend.AIR_TIGHTNESS_CLASS_KNOWN,
                ElementAttributesExtend.L2_CLASS_AT_LEAST,
                ElementAttributesExtend.DUCT_FOR_TRANSPORT_HEAT_AND_COOL_AIR,
                ElementAttributesExtend.METHOD_ISOLATION_TUBE,
                ElementAttributesExtend.AEROLISCH_REGULATION,
                ElementAttributesExtend.FAN_SPEED_CONTROL,
                ElementAttributesExtend.MEET_INSULATION_PROVISIONS,
                ElementAttributesExtend.ET_TOTAL_EXTRACTION_DEBIT_SMALLER_THAN_10K,
                ElementAttributesExtend.ET_MECHANICAL_EXTRACTION,
                ElementAttributesExtend.ET_MECHANICAL_SUPPLY,
                ElementAttributesExtend.ET_CENTRAL_SYSTEM
        };
        // Each entry gets the value that convertBooleanToVisibleAndMandatory_Editable returns for
        // (false, false). Callers overwrite the entries for the attributes they reveal.
        for (IElementAttributes attr : allAttr) {
            visibilityMap.put(attr, convertBooleanToVisibleAndMandatory_Editable(false, false));
        }
    }
}
