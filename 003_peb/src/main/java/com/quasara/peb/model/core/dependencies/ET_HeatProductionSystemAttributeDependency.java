/*
 * Works out, for one heat production system in the editor, which input attributes are shown and
 * mandatory and which are hidden. initialize sets up the two service fields, so it must run before
 * any map is built. constructVisibilityMapKeys first marks a fixed list of attributes hidden and
 * read-only with hideAll. It then reveals attributes step by step from the heating type, the
 * generator type, regulation-version flags and answers already stored on the entity, delegating to
 * the boiler, heat-pump, f_sys and eco-design helpers. Every step writes into one shared map, so a
 * later put for the same key replaces an earlier one.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.services.Et_HeatProductionSystemService;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the attribute and field visibility maps for a heat production system; entity,
 * serviceOptions and sharedFieldsEditable come from the base class.
 */
public class ET_HeatProductionSystemAttributeDependency<U extends ET_HeatProductionSystem> extends IGeneratorAttributeDependency<ET_HeatProductionSystem> {

    /**
     * System-level service; it decides exemptions, default power and efficiency rules, and the
     * generator-type checks the helpers branch on. It is null until initialize runs.
     */
    private Et_HeatProductionSystemService service;
    /**
     * Heat-pump service created for the same element and options; the helpers use it for its
     * test-data and air-air eco-design checks.
     */
    private HeatPumpService heatPumpService;

    public ET_HeatProductionSystemAttributeDependency(ET_HeatProductionSystem et_heatProductionSystem, EditorContext[] contexts) {
        super(et_heatProductionSystem, contexts);
    }

    @Override
    protected void initialize(ET_HeatProductionSystem element) {
        // The base initialization runs first; the next lines then read the inherited entity and
        // serviceOptions to build the services.
        super.initialize(element);

        service = entity.getService(serviceOptions);

        // Built directly from the element with the same serviceOptions, so both services see the
        // same options.
        heatPumpService = new HeatPumpService(element, serviceOptions);
    }

    @Override
    protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(ET_HeatProductionSystem element) {
        HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<IElementAttributes, Visibility>();

        // Puts a hidden, non-editable entry for every listed attribute first. Each later put
        // replaces that entry, so any attribute that no branch reveals stays hidden instead of
        // having no entry.
        hideAll(visibilityMap);

        // The heating-type question is always asked. When nothing else is chosen yet, it is the
        // only attribute revealed here.
        visibilityMap.put(ElementAttributesExtend.ET_HEATING_TYPE, Visibility.VISIBLE_AND_MANDATORY);

        // A library definition is always treated as central heating, whatever is stored. Otherwise
        // the stored value is used, and it may be null.
        final ElementAttributesExtend heatingType = isLibraryDefinition() ? ElementAttributesExtend.ET_HEATING_TYPE_CENTRAL :
                entity.getAttributeValue(ElementAttributesExtend.ET_HEATING_TYPE, ElementAttributesExtend.class);

        // With no heating type chosen, the method stops here and returns a map in which only the
        // heating-type question is visible.
        if (heatingType != null) {
            visibilityMap.put(ElementAttributesExtend.ET_GENERATOR_TYPE, Visibility.VISIBLE_AND_MANDATORY);

            // The f_sys attributes are added before the generator-type switch. A branch below may
            // put the same key again, such as GENERATOR_POWER, and the later put wins.
            if (entity.getService().needsFsysCalculation()) {
                setCommon_f_sys_Attributes(visibilityMap);
            }

            // The generator type is read from the entity even for library definitions; only the
            // heating type is forced.
            final ElementAttributesExtend genType = entity.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class);

            // Until a generator type is picked, only the heating-type and generator-type questions
            // (plus any f_sys ones) are shown.
            if (genType != null) {

                switch (heatingType) {
                    case ET_HEATING_TYPE_CENTRAL:

                        // Only these five generator types reveal anything for central heating. Any
                        // other generator type skips the switch but still reaches the
                        // external-signal question below.
                        switch (genType) {
                            case ET_GENERATOR_TYPE_BOILER:
                                setBoilerAttributes(visibilityMap);
                                break;
                            case ET_GENERATOR_TYPE_HEATPUMP:
                                // The common heat-pump attributes from the base class go in first,
                                // and then the type-specific ones. Where both set the same key,
                                // the specific helper's value remains.
                                setCommonHeatPumpAttributes(element, visibilityMap);
                                setHeatPumpAttributes(visibilityMap);
                                break;
                            case ET_GENERATOR_TYPE_ELECTRICAL_HEAT:
                                visibilityMap.put(ElementAttributesExtend.GENERATOR_POWER_OUT, Visibility.VISIBLE_AND_MANDATORY);
                                visibilityMap.put(ElementAttributesExtend.HEAT_SURFACE_GROSS, Visibility.VISIBLE_AND_MANDATORY);
                                break;
                            case ET_GENERATOR_TYPE_EXTERNAL_HEAT:
                                visibilityMap.put(ElementAttributes.GENERATOR_POWER, Visibility.VISIBLE_AND_MANDATORY);
                                visibilityMap.put(ElementAttributesExtend.HEAT_SURFACE_NET, Visibility.VISIBLE_AND_MANDATORY);
                                break;
                            case ET_GENERATOR_TYPE_OTHER:
                                visibilityMap.put(ElementAttributesExtend.GENERATOR_DESCRIPTION, Visibility.VISIBLE_AND_MANDATORY);
                                // Under the 2022 regulation, the "other" generator also asks for
                                // fuel type and net heated surface.
                                if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
                                    visibilityMap.put(ElementAttributes.GENERATOR_FUEL_TYPE, Visibility.VISIBLE_AND_MANDATORY);
                                    visibilityMap.put(ElementAttributesExtend.HEAT_SURFACE_NET, Visibility.VISIBLE_AND_MANDATORY);
                                }

                                break;
                        }
                        // Placed after the switch, so it applies to every central generator type.
                        // The question is visible only when the type is not electrical heat and
                        // the monitoring-control-factor V2 check holds; otherwise the hidden entry
                        // is replaced by whatever convertBooleanToVisibleAndMandatory returns for
                        // false.
                        visibilityMap.put(ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST,
                                convertBooleanToVisibleAndMandatory(
                                        genType != ElementAttributesExtend.ET_GENERATOR_TYPE_ELECTRICAL_HEAT && SystemServices.isMonitoringControlFactorV2()));
                        break;
                    // Local heating handles just two generator types. It never gets the
                    // external-signal question or the f_sys-independent boiler and heat-pump
                    // helpers.
                    case ET_HEATING_TYPE_LOCAL:

                        switch (genType) {
                            case ET_GENERATOR_TYPE_OTHER:
                                visibilityMap.put(ElementAttributesExtend.GENERATOR_DESCRIPTION, Visibility.VISIBLE_AND_MANDATORY);
                                break;
                            case ET_GENERATOR_TYPE_DIRECT_ELECTRICAL_HEAT:
                                // The power-out-known question only exists from the 2025
                                // regulation onward.
                                if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2025()) {
                                    visibilityMap.put(ElementAttributesExtend.ET_GENERATOR_POWER_OUT_KNOWN, Visibility.VISIBLE_AND_MANDATORY);
                                }
                                // The output power is asked only when the service says the default
                                // electrical power must not be used.
                                if (!service.shouldUseDefaultPowerOutElectrical()) {
                                    visibilityMap.put(ElementAttributesExtend.GENERATOR_POWER_OUT, Visibility.VISIBLE_AND_MANDATORY);
                                }
                                visibilityMap.put(ElementAttributesExtend.HEAT_SURFACE_GROSS, Visibility.VISIBLE_AND_MANDATORY);
                                break;
                        }
                        break;
                }
            }
        }

        return visibilityMap;
    }

    /**
     * Reveals the attributes specific to heat pumps. For an exempted heat pump it stops early,
     * after the renovation questions.
     */
    private void setHeatPumpAttributes(Map<IElementAttributes, Visibility> visibilityMap) {
        // Library definitions never get the renovation questions from this path. They need the
        // 2023 regulation and a real building to read construction type and zone class from.
        if (!isLibraryDefinition() && VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2023()) {
            FunctionalZone fz = entity.getFunctionalZone();
            Object constType = fz.getBuilding().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL);
            Object fzClass = fz.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_VL);
            // The values are compared by identity, so a null construction type or zone class
            // matches neither case. New construction shows the questions only for an industrial
            // zone; renovation shows them for any zone except agriculture. Example: renovation +
            // industrial shows them; new + agriculture does not.
            if (
                (constType == ElementAttributes.BUILDING_NEW_VL && fzClass == ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_VL) ||
                (constType == ElementAttributes.BUILDING_RENOVATION_VL && fzClass != ElementAttributes.FUNCTIONALZONE_CLASS_AGRICULTURE_VL)
            ) {
                visibilityMap.put(ElementAttributesExtend.ET_RENOVATION_OR_AFFECTATION_WITH_EXISTING_HEATPUMP_MAINTAINED, Visibility.VISIBLE_AND_MANDATORY);
                visibilityMap.put(ElementAttributesExtend.ET_HEATPUMP_LESS_THAN_15_YEARS_OLD, Visibility.VISIBLE_AND_MANDATORY);
                visibilityMap.put(ElementAttributesExtend.ET_FLOOR_HEATED_BY_NEW_ELEMENT_IS_LESS_THAN_25_PERCENT, Visibility.VISIBLE_AND_MANDATORY);
            }
        }

        // An exempted heat pump keeps only what was revealed before this point. Fuel type, power,
        // net surface and all eco-design questions stay hidden.
        if (service.isExemptedHeatPump()){
            return;
        }

        visibilityMap.put(ElementAttributes.GENERATOR_FUEL_TYPE, Visibility.VISIBLE_AND_MANDATORY);
        visibilityMap.put(ElementAttributes.GENERATOR_POWER, Visibility.VISIBLE_AND_MANDATORY);
        visibilityMap.put(ElementAttributesExtend.HEAT_SURFACE_NET, Visibility.VISIBLE_AND_MANDATORY);

        // Electrical heat pumps get the efficiency and eco-design questions. Other heat pumps can
        // only get the September 2015 market question.
        if (entity.isElectricalHeatPump()) {
            // The separate electrical power input is asked only before the 2022 regulation.
            if (!VersionDependantValues.getInstance().isETMC2022Regulation()) {
                visibilityMap.put(ElementAttributes.GENERATOR_POWER_ELECTRICAL_HEATPUMP_ET, Visibility.VISIBLE_AND_MANDATORY);
            }

            // Visibility comes from the system service. The field is editable only when the test
            // data are not both displayed and true, so displayed test data lock the
            // default-efficiency choice.
            visibilityMap.put(ElementAttributes.DEFAULT_EFFICIENCY, convertBooleanToVisibleAndMandatory_Editable(
                    entity.getService().isDefaultRendementVisible(),
                    !heatPumpService.isTestDataDisplayedAndTrue()
            ));

            setVisibilityForEcodesignAttributesOnElectricalHeatPump(visibilityMap);

            // Active cooling is shown only when the eco-design service asks for it. Its
            // editability comes from the base class (isActiveCoolingEditable returns true here).
            if (entity.getEcoDesignService().isActiveCoolingQuestionVisible()){
                visibilityMap.put(ElementAttributesExtend.ACTIVE_COOLING, convertBooleanToVisibleAndMandatory(true));
            }

            if (service.isEtaSubCalculationsNeeded()) {
                Boolean applicable = entity.isEtechApplicable();
                // A Boolean is used so that a null applicability counts as not applicable. The
                // surface heating type is needed only when the default theta design value is in
                // use.
                if (applicable != null && applicable && service.isThetaDesign_DefaultValueUsed(null)) {
                         visibilityMap.put(ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE, Visibility.VISIBLE_AND_MANDATORY);
                }
            }
        } else {

            // All three conditions must hold. The type is not "other", and both the generator type
            // and the fuel type are already chosen, so the question never appears before those
            // answers exist.
            if (!service.isEqualToGeneratorTypeOther() &&
                    entity.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, IElementAttributes.class) != null &&
                    entity.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class) != null) {

                visibilityMap.put(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015, Visibility.VISIBLE_AND_MANDATORY);
            }
        }


    }

    /**
     * Adds the f_sys inputs. It does nothing outside the 2022 regulation, even when the caller
     * found an f_sys calculation necessary.
     */
    private void setCommon_f_sys_Attributes(Map<IElementAttributes, Visibility> visibilityMap) {
        if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
            visibilityMap.put(ElementAttributes.GENERATOR_POWER, Visibility.VISIBLE_AND_MANDATORY);
            Double genPower = entity.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class);
            // A strict threshold, with a null power treated as no. Example: 290 kW does not show
            // hydraulic balance; 290.5 kW does. The boiler path before 2022 uses 400 kW inclusive
            // instead.
            if (genPower != null && genPower > 290d) {
                visibilityMap.put(ElementAttributesExtend.HYDRAULIC_BALANCE, Visibility.VISIBLE_AND_MANDATORY);
            }
            // For the "other" generator type, both the burner-cooling and normal-regime-control
            // questions stay hidden.
            if (!service.isEqualToGeneratorTypeOther()) {
                if (service.isCentralBoiler()) {
                    visibilityMap.put(ElementAttributesExtend.BURNER_TO_COOL, Visibility.VISIBLE_AND_MANDATORY);
                }
                if (!service.isElectricalHeatPumpWithAirHeatSourceAndHeatEmissionModeAir()) {
                    visibilityMap.put(ElementAttributesExtend.CONTROL_NORMAL_REGIME, Visibility.VISIBLE_AND_MANDATORY);
                }
            }
            // Heat pumps never get the installed-outside question on this path.
            if (!entity.isHeatPump()) {
                visibilityMap.put(ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE, Visibility.VISIBLE_AND_MANDATORY);
            }
            visibilityMap.put(ElementAttributesExtend.SIZING_NOTE_PRESENT, Visibility.VISIBLE_AND_MANDATORY);
            if (entity.isExternalHeating()) {
                visibilityMap.put(ElementAttributesExtend.MEET_INSULATION_PROVISIONS_HEATEXCHANGER, Visibility.VISIBLE_AND_MANDATORY);
            }

            visibilityMap.put(ElementAttributesExtend.CALCULATE_PIPES, Visibility.VISIBLE_AND_MANDATORY);

            visibilityMap.put(ElementAttributesExtend.HEATING_SELF_REGULATION_TYPE, Visibility.VISIBLE_AND_MANDATORY);
            // The comparison is called on the constant, so a null stored regulation type counts as
            // not equal. Surface-only heating is asked only when the answer is NOT_ALL and the
            // system is not an air-source electrical heat pump with air emission.
            if (!service.isElectricalHeatPumpWithAirHeatSourceAndHeatEmissionModeAir() &&
                    ElementAttributesExtend.HEATING_SELF_REGULATION_TYPE_NOT_ALL
                            .equals(entity.getAttributeValue(ElementAttributesExtend.HEATING_SELF_REGULATION_TYPE, ElementAttributesExtend.class))) {
                visibilityMap.put(ElementAttributesExtend.ONLY_SURFACE_HEATING, Visibility.VISIBLE_AND_MANDATORY);
            }
        }
    }

    /**
     * Reveals boiler inputs. Which group appears depends on library status, the 16/04/2016 and
     * 2022 regulation flags, exemption, and the stored fuel type, condensation and efficiency
     * answers.
     */
    private void setBoilerAttributes(Map<IElementAttributes, Visibility> visibilityMap) {
        boolean etmc2022Regulation = VersionDependantValues.getInstance().isETMC2022Regulation();

        // Library definitions always get the renovation questions. Project elements get them only
        // from the 16/04/2016 regulation onward.
        if (isLibraryDefinition() || VersionDependantValues.getInstance().isRegulationVLEqualOrAfter16042016()) {
            visibilityMap.put(ElementAttributesExtend.ET_RENOVATION_OR_AFFECTATION_WITH_EXISTING_BOILER_MAINTAINED, convertBooleanToVisibleAndMandatory(true));
            visibilityMap.put(ElementAttributesExtend.ET_BOILER_LESS_THAN_10_YEARS_OLD, convertBooleanToVisibleAndMandatory(true));
            visibilityMap.put(ElementAttributesExtend.ET_FLOOR_HEATED_BY_NEW_ELEMENT_IS_LESS_THAN_25_PERCENT, convertBooleanToVisibleAndMandatory(true));

            // Boiler eco-design questions need library status or the 2022 regulation, and a
            // non-exempted boiler.
            if (isLibraryDefinition() || etmc2022Regulation) {
                if (!service.isExemptedBoiler()) {
                    setVisibilityForEcodesignAttributesOnBoiler(visibilityMap);
                }
            }
        }

        Double genPower = entity.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class);

        boolean regulationVLEqualOrAfter16042016 = VersionDependantValues.getInstance().isRegulationVLEqualOrAfter16042016();
        ElementAttributes fuelTypeValue = entity.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
        // Before the 16/04/2016 regulation the exemption is ignored and the fuel inputs are always
        // shown. From then on, an exempted boiler shows only the renovation questions.
        if (!regulationVLEqualOrAfter16042016 || !service.isExemptedBoiler()) {
            visibilityMap.put(ElementAttributes.GENERATOR_FUEL_TYPE, Visibility.VISIBLE_AND_MANDATORY);

            // Before 2022, a solid-fuel boiler gets only the solid-fuel description. Power,
            // efficiency, condensation and net surface stay hidden. Under 2022, solid fuel gets
            // the description plus the full block below, except the condensation group.
            if (!etmc2022Regulation && fuelTypeValue == ElementAttributes.FUEL_SOLID) {
                visibilityMap.put(ElementAttributesExtend.DESCRIPTION_FUEL_SOLID, Visibility.VISIBLE_AND_MANDATORY);
            } else {
                if (fuelTypeValue == ElementAttributes.FUEL_SOLID) {
                    visibilityMap.put(ElementAttributesExtend.DESCRIPTION_FUEL_SOLID, Visibility.VISIBLE_AND_MANDATORY);
                }

                visibilityMap.put(ElementAttributes.GENERATOR_POWER, Visibility.VISIBLE_AND_MANDATORY);

                if (fuelTypeValue == ElementAttributes.FUEL_OTHER_GAS) {
                    visibilityMap.put(ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS, Visibility.VISIBLE_AND_MANDATORY);
                }

                // Project elements before 2022 always ask N30 directly. Otherwise the
                // default-efficiency question decides: true leads to the power-known question and
                // then the boiler type, false leads to N30, and null reveals neither.
                if (!isLibraryDefinition() && !etmc2022Regulation) {
                    visibilityMap.put(ElementAttributes.GENERATOR_N30, Visibility.VISIBLE_AND_MANDATORY);
                } else if (entity.getService().isDefaultRendementVisible()) {
                    visibilityMap.put(ElementAttributes.DEFAULT_EFFICIENCY, Visibility.VISIBLE_AND_MANDATORY);
                    if (Boolean.TRUE.equals(entity.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class))) {
                        visibilityMap.put(ElementAttributesExtend.GENERATOR_POWER_KNOWN, Visibility.VISIBLE_AND_MANDATORY);
                        if (entity.getAttributeBooleanValue(ElementAttributesExtend.GENERATOR_POWER_KNOWN)) {
                            visibilityMap.put(ElementAttributesExtend.BOILER_TYPE, Visibility.VISIBLE_AND_MANDATORY);
                        }
                    } else if (Boolean.FALSE.equals(entity.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class))) {
                        visibilityMap.put(ElementAttributes.GENERATOR_N30, Visibility.VISIBLE_AND_MANDATORY);
                    }
                }

                // The condensation, outside-installation, burner and regime questions apply only
                // to non-solid fuels, including a fuel type that is still null.
                if (fuelTypeValue != ElementAttributes.FUEL_SOLID) {
                    visibilityMap.put(ElementAttributesExtend.WITH_CONDENSATION, Visibility.VISIBLE_AND_MANDATORY);

                    // The null check comes before unboxing, so an unanswered condensation question
                    // reveals none of the theta inputs.
                    if (entity.getAttributeValue(ElementAttributesExtend.WITH_CONDENSATION, Boolean.class) != null &&
                            entity.getAttributeValue(ElementAttributesExtend.WITH_CONDENSATION, Boolean.class)) {
                        visibilityMap.put(ElementAttributes.GENERATOR_THETA_30, Visibility.VISIBLE_AND_MANDATORY);
                        visibilityMap.put(ElementAttributes.GENERATOR_THETA_RETURN_DESIGN_DEFAULT, Visibility.VISIBLE_AND_MANDATORY);

                        // There are three states: null reveals neither follow-up, true asks the
                        // surface heating type, and false asks for an explicit return design
                        // temperature.
                        if (entity.getAttributeValue(ElementAttributes.GENERATOR_THETA_RETURN_DESIGN_DEFAULT, Boolean.class) != null) {
                            if (entity.getAttributeValue(ElementAttributes.GENERATOR_THETA_RETURN_DESIGN_DEFAULT, Boolean.class)) {
                                visibilityMap.put(ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE, Visibility.VISIBLE_AND_MANDATORY);
                            } else {
                                visibilityMap.put(ElementAttributes.GENERATOR_THETA_RETURN_DESIGN, Visibility.VISIBLE_AND_MANDATORY);
                            }
                        }
                    }

                    visibilityMap.put(ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE, Visibility.VISIBLE_AND_MANDATORY);
                    visibilityMap.put(ElementAttributesExtend.BURNER_TO_COOL, Visibility.VISIBLE_AND_MANDATORY);
                    visibilityMap.put(ElementAttributesExtend.CONTROL_NORMAL_REGIME, Visibility.VISIBLE_AND_MANDATORY);

                    // Before 2022, hydraulic balance appears at 400 kW or more, inclusive, and
                    // pipes are always asked. Under 2022 these come from the f_sys helper instead.
                    if (!etmc2022Regulation) {
                        if (genPower != null && genPower >= 400d) {
                            visibilityMap.put(ElementAttributesExtend.HYDRAULIC_BALANCE, Visibility.VISIBLE_AND_MANDATORY);
                        }

                        visibilityMap.put(ElementAttributesExtend.CALCULATE_PIPES, Visibility.VISIBLE_AND_MANDATORY);
                    }
                }

                // Net heated surface is shown on every non-exempt path except pre-2022 solid fuel,
                // which took the other branch.
                visibilityMap.put(ElementAttributesExtend.HEAT_SURFACE_NET, Visibility.VISIBLE_AND_MANDATORY);
            }
        }
    }

    /**
     * Reveals eco-design questions for an electrical heat pump. Nothing is added unless it is a
     * library definition or heat eco-design applies under the current regulation version.
     */
    @Override
    protected void setVisibilityForEcodesignAttributesOnElectricalHeatPump(Map<IElementAttributes, Visibility> visibilityMap) {
        if (isLibraryDefinition() || VersionDependantValues.getInstance().isHeatEcoDesignApplicable()) {

            visibilityMap.put(ElementAttributes.SOURCE_CHALLEUR, convertBooleanToVisibleAndMandatory(true));
            visibilityMap.put(ElementAttributes.EMISSION_HEAT_MODE, convertBooleanToVisibleAndMandatory(true));

            // This call passes serviceOptions to getEcoDesignService, unlike the parameterless
            // call in setHeatPumpAttributes.
            if (entity.
                    getEcoDesignService(serviceOptions).
                    isWaterEmissionHeatpumpApplicableForEcodesign()) {

                visibilityMap.put(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015, convertBooleanToVisibleAndMandatory(true));

                Boolean beforeSeptember2015 = entity.getAttributeValue(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015, Boolean.class);

                // The over-400 kW question follows only an explicit false answer. A null answer
                // reveals nothing more.
                if (beforeSeptember2015 != null && !beforeSeptember2015) {
                    visibilityMap.put(ElementAttributesExtend.POWER_BIGGER_THAN_400KW, convertBooleanToVisibleAndMandatory(true));
                }
            }

            if (heatPumpService.isEcoDesignAirAirSystem()) {

                // Library definitions and the MC2019 regulation onward ask for a market-entry
                // range. Older versions ask the simpler January 2013 yes/no question.
                if ( isLibraryDefinition() || VersionDependantValues.getInstance().isEqualOrAfterMC2019() ) {
                    visibilityMap.put(ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR, Visibility.VISIBLE_AND_MANDATORY);

                    ElementAttributesExtend pacPeriod = entity
                            .getAttributeValue(ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR, ElementAttributesExtend.class);
                    if (pacPeriod != null) {
                        // Only these four ranges reveal the power class. Any other range value
                        // reveals nothing further.
                        switch (pacPeriod) {
                            case ON_MARKET_AFTER_PAC_AIR_AIR_01_01_2018:
                                visibilityMap.put(ElementAttributesExtend.PAC_AIR_AIR_POWER, Visibility.VISIBLE_AND_MANDATORY);

                                ElementAttributesExtend pacPower = entity
                                        .getAttributeValue(ElementAttributesExtend.PAC_AIR_AIR_POWER, ElementAttributesExtend.class);

                                // The 2016/2281 test-data question needs three things: test data
                                // not already displayed, the eco-design service allowing the
                                // question, and the power class between 12 kW and 1 MW.
                                if (
                                        !heatPumpService.isTestDataDisplayed() &&
                                        entity.getEcoDesignService().isTestData_2016_2281_QuestionVisible() &&
                                        pacPower == ElementAttributesExtend.BETWEEN_12KW_AND_1MW
                                   ) {
                                    visibilityMap.put(ElementAttributesExtend.TESTDATA_2281_AVAILABLE_FOR_IN_OUT_UNITS, Visibility.VISIBLE_AND_MANDATORY);
                                }

                                break;
                            // These three ranges share one outcome; only the power class is asked.
                            case ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2017:
                            case ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2013:
                            case ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2014_AND_31_12_2017:
                                visibilityMap.put(ElementAttributesExtend.PAC_AIR_AIR_POWER, Visibility.VISIBLE_AND_MANDATORY);
                                break;
                        }
                    }

                } else {
                    visibilityMap.put(ElementAttributesExtend.ON_MARKET_ON_JANUARY_2013, convertBooleanToVisibleAndMandatory(true));

                    Boolean january2013 = entity.getAttributeValue(ElementAttributesExtend.ON_MARKET_ON_JANUARY_2013, Boolean.class);

                    // Only an explicit false reveals the over-12 kW question; null reveals
                    // nothing.
                    if (january2013 != null && !january2013) {
                        visibilityMap.put(ElementAttributesExtend.POWER_BIGGER_THAN_12KW, convertBooleanToVisibleAndMandatory(true));
                    }
                }
            }

            // Editability follows the inherited sharedFieldsEditable flag rather than a fixed
            // value.
            if (heatPumpService.isTestDataDisplayed()) {
                visibilityMap.put(ElementAttributesExtend.TESTDATA_DETERMINED, convertBooleanToVisibleAndMandatory_Editable(true, sharedFieldsEditable));
            }
        }
    }

    /**
     * Builds the visibility for UI fields keyed by name instead of attribute. Only the pipe
     * network field is handled, and it depends on the stored insulation-provisions answer.
     */
    @Override
    protected Map<String, Visibility> constructVisibilityMapFields(ET_HeatProductionSystem element) {
        Map<String, Visibility> visibilityMap = new HashMap<String, Visibility>();

        visibilityMap.put("PipeNetwork", convertBooleanToVisibleAndMandatory(element.getAttributeBooleanValue(ElementAttributesExtend.MEET_INSULATION_PROVISIONS)));

        return visibilityMap;
    }

    /**
     * Marks every listed attribute hidden and non-editable. A key listed twice is just written
     * twice with the same value. An attribute missing from this list has no entry at all unless a
     * later step reveals it.
     */
    public void hideAll(Map<IElementAttributes, Visibility> visibilityMap) {
        for (IElementAttributes attr : new IElementAttributes[]{
                ElementAttributesExtend.ET_HEATING_TYPE,

                ElementAttributesExtend.ET_GENERATOR_TYPE,

                ElementAttributes.GENERATOR_FUEL_TYPE,
                ElementAttributesExtend.SIZING_NOTE_PRESENT,
                ElementAttributesExtend.MEET_INSULATION_PROVISIONS_HEATEXCHANGER,
                ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS,
                ElementAttributes.GENERATOR_POWER,
                ElementAttributes.GENERATOR_POWER_ELECTRICAL_HEATPUMP_ET,
                ElementAttributesExtend.GENERATOR_DESCRIPTION,
                ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE,
                ElementAttributesExtend.BURNER_TO_COOL,
                ElementAttributesExtend.CONTROL_NORMAL_REGIME,
                ElementAttributesExtend.HYDRAULIC_BALANCE,
                ElementAttributesExtend.HEATING_SELF_REGULATION_TYPE,
                ElementAttributesExtend.ONLY_SURFACE_HEATING,
                ElementAttributes.DEFAULT_EFFICIENCY,
                ElementAttributes.GENERATOR_N30,
                ElementAttributes.GENERATOR_THETA_30,
                ElementAttributes.GENERATOR_THETA_RETURN_DESIGN,
                ElementAttributes.GENERATOR_THETA_RETURN_DESIGN_DEFAULT,
                ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE,
                ElementAttributesExtend.CALCULATE_PIPES,
                ElementAttributesExtend.GENERATOR_POWER_OUT,
                ElementAttributesExtend.ET_GENERATOR_POWER_OUT_KNOWN,
                ElementAttributesExtend.HEAT_SURFACE_NET,
                ElementAttributesExtend.HEAT_SURFACE_GROSS,
                ElementAttributesExtend.ACTIVE_COOLING,

                ElementAttributes.PUMPING_SYSTEM_POWER_KNOWN,
                ElementAttributes.PUMPING_SYSTEM_POWER_PHP,
                ElementAttributes.PUMPING_SYSTEM_POWER,

                ElementAttributesExtend.DESCRIPTION_FUEL_SOLID,
                ElementAttributesExtend.GENERATOR_POWER_KNOWN,
                ElementAttributesExtend.BOILER_TYPE,

                ElementAttributes.SOURCE_CHALLEUR,
                ElementAttributes.EMISSION_HEAT_MODE,

                ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR,
                ElementAttributesExtend.PAC_AIR_AIR_POWER,
                ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015,
                ElementAttributesExtend.POWER_BIGGER_THAN_12KW,
                ElementAttributesExtend.POWER_BIGGER_THAN_400KW,
                ElementAttributesExtend.ON_MARKET_ON_JANUARY_2013,
                ElementAttributesExtend.TESTDATA_2281_AVAILABLE_FOR_IN_OUT_UNITS,
                ElementAttributesExtend.TESTDATA_DETERMINED,

                ElementAttributesExtend.USED_FOR_ECS,
                ElementAttributesExtend.FUEL_MAINLY_BIOMASS,
                ElementAttributesExtend.WITH_CONDENSATION,
                ElementAttributesExtend.B1_TYPE,

                ElementAttributesExtend.POWER_BIGGER_THAN_30KW,
                ElementAttributesExtend.POWER_BIGGER_THAN_10KW,
                ElementAttributesExtend.POWER_BIGGER_THAN_400KW,
                ElementAttributesExtend.POWER_BIGGER_THAN_500KW,
                ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2020,

                ElementAttributes.GENERATOR_DELTA_THETA_TEST,
                ElementAttributes.GENERATOR_DELTA_THETA_DESIGN,
                ElementAttributes.GENERATOR_DELTA_THETA_CONDITIONS_KNOWN,
                ElementAttributes.PUMPING_SYSTEM_V_CONDITIONS_KNOWN,
                ElementAttributes.PUMPING_SYSTEM_VSUPPLY,
                ElementAttributes.PUMPING_SYSTEM_VEXTR,
                ElementAttributes.PUMPING_SYSTEM_VTEST,
                ElementAttributes.PUMPING_SYSTEM_VMAX,
                ElementAttributes.THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN,
                ElementAttributes.THETA_DESIGN_SUPPLY,
                ElementAttributes.THETA_DESIGN_SUPPLY_TEST,
                ElementAttributes.THETA_DESIGN_SUPPLY_SATURATION_KNOWN,
                ElementAttributes.THETA_DESIGN_SUPPLY_SATURATION,
                ElementAttributesExtend.TEMPERATURE_RANGE,
                ElementAttributesExtend.HEAT_PUMP_WITH_DOUBLE_CONDUIT,
                ElementAttributesExtend.SCOP_ON_ENCODING,
                ElementAttributesExtend.POWER_OFF,
                ElementAttributesExtend.POWER_TO,
                ElementAttributesExtend.POWER_SB,
                ElementAttributesExtend.POWER_CCH,
                ElementAttributesExtend.SCOP_ON_35C,
                ElementAttributesExtend.ETA_S_35C,
                ElementAttributesExtend.SCOP_ON_55C,
                ElementAttributesExtend.ETA_S_55C,
                ElementAttributesExtend.SCOP_ON,
                ElementAttributesExtend.SCOP,
                ElementAttributes.PUMPING_SYSTEM_COP_TEST,
                ElementAttributesExtend.COP_NOM,
                ElementAttributesExtend.ET_RENOVATION_OR_AFFECTATION_WITH_EXISTING_BOILER_MAINTAINED,
                ElementAttributesExtend.ET_RENOVATION_OR_AFFECTATION_WITH_EXISTING_HEATPUMP_MAINTAINED,
                ElementAttributesExtend.ET_BOILER_LESS_THAN_10_YEARS_OLD,
                ElementAttributesExtend.ET_HEATPUMP_LESS_THAN_15_YEARS_OLD,
                ElementAttributesExtend.ET_FLOOR_HEATED_BY_NEW_ELEMENT_IS_LESS_THAN_25_PERCENT,
                ElementAttributesExtend.SOURCE_CHALEUR_TEST,
                ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST

        })
            visibilityMap.put(attr, convertBooleanToVisibleAndMandatory_Editable(false, false));
    }

    /**
     * Gas absorption heat pumps never get their editor for this system type.
     */
    @Override
    protected boolean isGazAbsorptionHeatPumpEditorVisible(ET_HeatProductionSystem generator) {
        return false;
    }

    /**
     * All three must hold: an electrical heat pump, eta sub-calculations needed, and 2016/2281
     * test data not marked unavailable.
     */
    @Override
    protected boolean isElectricalHeatPumpEditorVisible(ET_HeatProductionSystem generator) {
        return (generator.isElectricalHeatPump() && generator.getService().isEtaSubCalculationsNeeded() && !generator.getEcoDesignService().isTestData_2016_2281_Unavailable());
    }

    /**
     * Active cooling stays editable for this system type whenever it is shown.
     */
    @Override
    protected boolean isActiveCoolingEditable() {
        return true;
    }

    /**
     * Left empty on purpose by override: solid-fuel boilers get no extra eco-design attributes
     * here.
     */
    @Override
    protected void showEcoDesignAttributesForBoilerWithSolidFuelType(Map<IElementAttributes, Visibility> visibilityMap) {

    }

    /**
     * Whenever the base class calls this hook, the condensation question is shown unconditionally.
     */
    @Override
    protected void addCondensationQuestionIfNeeded(Map<IElementAttributes, Visibility> visibilityMap) {
        visibilityMap.put(ElementAttributesExtend.WITH_CONDENSATION, Visibility.VISIBLE_AND_MANDATORY);
    }

    /**
     * Whenever the base class calls this hook, the question about also being used for domestic hot
     * water is shown unconditionally.
     */
    @Override
    protected void addIsUsedForHeatingAndECSQuestionIfNeeded(Map<IElementAttributes, Visibility> visibilityMap) {
        visibilityMap.put(ElementAttributesExtend.USED_FOR_ECS, Visibility.VISIBLE_AND_MANDATORY);
    }

    @Override
    protected boolean isUsedForHeatingAndEcs() {
        // Reads the stored answer with serviceOptions and unboxes it to a primitive boolean.
        return (entity).getAttributeValue(ElementAttributesExtend.USED_FOR_ECS, Boolean.class, serviceOptions).booleanValue();
    }

    @Override
    protected boolean isFacteurThetaSourceVisible(ET_HeatProductionSystem generator) {
        // Because the gas absorption editor is always hidden here, this holds only when the
        // electrical heat pump editor is visible.
        if (isElectricalHeatPumpEditorVisible(generator) || isGazAbsorptionHeatPumpEditorVisible(generator)) {
            // A new HeatPumpService is built for the given generator instead of reusing the field,
            // which belongs to the element from initialize. Eta sub-calculations must also be
            // needed.
            return new HeatPumpService(generator, serviceOptions).isFacteurThetaSourceVisible() &&
                   entity.getService().isEtaSubCalculationsNeeded();
        }
        return false;
    }
}
