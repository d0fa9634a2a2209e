/*
 * Chooses the domestic hot water generator efficiency n_wh for a heat production system. getN_wh
 * sends RW and VL generators to a path that uses eco-design regulation values only when energy
 * efficiency is marked unknown. RB generators go to a path that first checks whether the
 * eco-design properties question is visible. Each path returns null when no rule applies, and both
 * can fall back on the shared regulation helper, which picks a reference-table value or a fixed
 * default depending on the regulation group.
 */
package com.quasara.peb.model.services.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.ref.ECSEcoDesignRefData;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class NwhServices {

    public static Double getN_wh(HeatProductionSystem generator, ServiceOptions... serviceOptions) {
        Double n_wh = null;

        // RW and VL are tested before RB, so a generator flagged as both takes the RW/VL path; any
        // other generator gets null.
        if (generator.isRW() || generator.isVL()) {
            n_wh = getN_wh_RwVl(generator, serviceOptions);
        }
        else if (generator.isRB()) {
            n_wh = getN_wh_Rbc(generator, serviceOptions);
        }
        return n_wh;
    }

    /**
     * Hot Water Services
     * <p/>
     * This function calculates Nwh for RB generators, including the electrical resistance heating case
     *
     * @param generator
     * @return Yield
     */
    private static Double getN_wh_Rbc(HeatProductionSystem generator, ServiceOptions... serviceOptions) {
        AttributeDependency<HeatProductionSystem> heatProductionSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(generator);
        Double n_wh = null;
        // When the eco-design properties question is hidden, the final else applies the regulation
        // fallback instead of the property-based rules below.
        if (heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.ECO_DESIGN_PROPERTIES_KNOWN)) {
            // A null answer counts as false, so an unanswered question leads to the not-known
            // branch.
            boolean ecoDesignPropertiesKnown = generator.getAttributeValue(ElementAttributesExtend.ECO_DESIGN_PROPERTIES_KNOWN, Boolean.class, serviceOptions) != null && generator.getAttributeValue(ElementAttributesExtend.ECO_DESIGN_PROPERTIES_KNOWN, Boolean.class, serviceOptions);

            if (ecoDesignPropertiesKnown) { // if  eco-design values are known
                // Only an explicit false for energy efficiency known goes further; null or true
                // leaves n_wh null in this branch.
                if ((generator.getAttributeValue(ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN, Boolean.class, serviceOptions) != null && !generator.getAttributeValue(ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN, Boolean.class, serviceOptions).booleanValue())) {
                    EcoDesignService ecoDesignService = generator.getEcoDesignService(serviceOptions);
                    // The table lookup needs the version flag on, the generator outside the
                    // regulation scope according to the service, and both class and load profile
                    // set; otherwise n_wh stays null.
                    if (VersionDependantValues.getInstance().isECSEcoDesignApplicable() &&
                            !ecoDesignService.isECSUnderEcoDesignRegulation() &&
                            generator.getAttributeValue(ElementAttributesExtend.ENERGETIC_CLASS, IElementAttributes.class, serviceOptions) != null &&
                            generator.getAttributeValue(ElementAttributesExtend.LOAD_PROFILE, IElementAttributes.class, serviceOptions) != null) {
                        n_wh = ECSEcoDesignRefData.getInstance().getDefaultNwh(generator.getAttributeValue(ElementAttributesExtend.ENERGETIC_CLASS, IElementAttributes.class, serviceOptions), generator.getAttributeValue(ElementAttributesExtend.LOAD_PROFILE, IElementAttributes.class, serviceOptions));
                    }
                }
            } else {
                // if eco-design values are not known
                if (generator.isCombustion()) {
                    // An unanswered nominal-efficiency question leaves n_wh null instead of taking
                    // the 0.646 default.
                    if (generator.getAttributeValue(ElementAttributesExtend.EFFICIENCY_AT_NOMINAL_THERMICAL_POWER_KNOWN, Boolean.class) != null) {
                        if (generator.getAttributeValue(ElementAttributesExtend.EFFICIENCY_AT_NOMINAL_THERMICAL_POWER_KNOWN, Boolean.class)) {
                            if (generator.getAttributeValue(ElementAttributesExtend.EFFICIENCY_AT_NOMINAL_THERMICAL_POWER, Boolean.class) != null) {
                                // The nominal efficiency is scaled by 0.95, so 0.90 becomes 0.855.
                                n_wh = generator.getAttributeValue(ElementAttributesExtend.EFFICIENCY_AT_NOMINAL_THERMICAL_POWER, Double.class) * 0.95D;
                            }
                        } else {
                            // Default value when the efficiency at nominal thermical power is not known
                            n_wh = 0.646;
                        }
                    }
                }
                // Electrical heat pump: 0,95 by default
                else if (generator.isElectricalHeatPump(serviceOptions)) {
                    n_wh = 0.95D;
                }
                else if (generator.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class) ==
                        ElementAttributes.GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE) {
                    // Resistance heating is tested last, after combustion and heat pump; any other
                    // generator type leaves n_wh null.
                    n_wh=0.38;
                }
            }
        } else {
            // Use the eco-design regulation values when the energy efficiency is not known
            if (generator.getAttributeValue(ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN, Boolean.class, serviceOptions) != null) {
                // Only an explicit false triggers the regulation lookup; null or true returns
                // null.
                if (!generator.getAttributeValue(ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN, Boolean.class, serviceOptions)) {
                    n_wh = getN_wh_For_Eco_Design_811_812_813_814(generator, serviceOptions);
                }
            }
        }

        return n_wh;
    }

    /**
     * Hot Water Services
     * <p/>
     * This function calculates Nwh for RW and VL generators
     *
     * @param generator
     * @return Yield
     */
    private static Double getN_wh_RwVl(HeatProductionSystem generator, ServiceOptions... serviceOptions) {

        Double n_wh = null;
        // RW and VL generators have no property-based rules: only an explicit false for energy
        // efficiency known yields a value, taken from the regulation helper; null or true returns
        // null.
        if (generator.getAttributeValue(ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN, Boolean.class, serviceOptions) != null) {
            if (!generator.getAttributeValue(ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN, Boolean.class, serviceOptions)) {
                n_wh = getN_wh_For_Eco_Design_811_812_813_814(generator, serviceOptions);
            }
        }

        return n_wh;
    }

    /**
     * Calculates nwh from the eco-design regulation that applies
     * <p/>
     * - If eco-regulation 811/812 : default value from the eco-design reference data when load profile and
     *   energetic class are known, 0,22 otherwise
     * - If eco-regulation 813/814 : n_wh_eco = 0,32
     *
     * @param generator
     * @param serviceOptions
     */
    private static Double getN_wh_For_Eco_Design_811_812_813_814(HeatProductionSystem generator, ServiceOptions... serviceOptions) {
        Double n_wh = null;
        EcoDesignService ecoDesignService = generator.getEcoDesignService(serviceOptions);
        AttributeDependency<HeatProductionSystem> heatProductionSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(generator);

        // 811/812 is checked before 813/814, so a generator the service marks for both takes the
        // 811/812 values; if neither group applies, the result is null.
        if (ecoDesignService.isApplicableForReglement_811_812()) {//If eco-design 811,812

            // Load profile known and energetic class known must both be visible and true for the
            // table lookup; if either check fails, the fixed 0.22 is used.
            if (heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.LOAD_PROFILE_KNOWN) && generator.getAttributeValue(ElementAttributesExtend.LOAD_PROFILE_KNOWN, Boolean.class, serviceOptions) != null &&
                    generator.getAttributeValue(ElementAttributesExtend.LOAD_PROFILE_KNOWN, Boolean.class, serviceOptions) && heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.ENERGETIC_CLASS_KNOWN) && generator.getAttributeValue(ElementAttributesExtend.ENERGETIC_CLASS_KNOWN, Boolean.class, serviceOptions) != null && generator.getAttributeValue(ElementAttributesExtend.ENERGETIC_CLASS_KNOWN, Boolean.class, serviceOptions)) {
                // Take the default value from the eco-design reference data
                if (generator.getAttributeValue(ElementAttributesExtend.ENERGETIC_CLASS, IElementAttributes.class, serviceOptions) != null && generator.getAttributeValue(ElementAttributesExtend.LOAD_PROFILE, IElementAttributes.class, serviceOptions) != null) {
                    // Even with both flags true, a missing class or profile value leaves n_wh null
                    // instead of falling back to 0.22.
                    n_wh = ECSEcoDesignRefData.getInstance().getDefaultNwh(generator.getAttributeValue(ElementAttributesExtend.ENERGETIC_CLASS, IElementAttributes.class, serviceOptions), generator.getAttributeValue(ElementAttributesExtend.LOAD_PROFILE, IElementAttributes.class, serviceOptions));
                }
            } else {
                n_wh =  0.22;
            }
        } else if (ecoDesignService.isApplicableForReglement_813_814()) {//If eco-design 813,814
            n_wh = 0.32;
        }

        return n_wh;
    }
}
