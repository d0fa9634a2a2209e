package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_Meter;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Service for ET heat production systems: ET applicability, exemptions, metering, F_sys and
 * default efficiency rules, which depend on the regulation version and on whether this is a
 * library definition.
 */
public class Et_HeatProductionSystemService extends GeneratorService<ET_HeatProductionSystem> {

    public Et_HeatProductionSystemService(ET_HeatProductionSystem generator, ServiceOptions... serviceOptions) {
        super(generator, serviceOptions);
    }

    /**
     * Collects the attributes that need a justification. The list is empty for a non-central
     * system, and each attribute appears at most once.
     */
    public List<IElementAttributes> getJustificationAttributes() {
        List<IElementAttributes> justificationAttributes = new ArrayList<>();

        // Read once here and reused in both regulation branches below.
        Double genPower = this.generator
                .getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class);
        Boolean hydroBalance = this.generator
                .getAttributeValue(ElementAttributesExtend.HYDRAULIC_BALANCE, Boolean.class);
        if (this.isTypeCentral()) {
            ElementAttributesExtend genType = this.generator
                    .getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class);
            if (this.isValidHydraulicBalanceHeatProductSystemType(genType)) {
                boolean regulationVLEqualOrAfter16042016 = VersionDependantValues.getInstance().isRegulationVLEqualOrAfter16042016();
                // isExemptedBoiler already returns false when this is not a library definition and
                // the regulation flag is off, so this block runs exactly when the boiler is not
                // exempted.
                if ((!isLibraryDefinition() && !regulationVLEqualOrAfter16042016) || !this.isExemptedBoiler()) {
                    ElementAttributes fuelTypeValue = this.generator
                            .getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
                    if (fuelTypeValue == ElementAttributes.FUEL_OTHER_GAS) {
                        justificationAttributes.add(ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS);
                    }

                    // Both Boolean attributes are null-checked before unboxing. The design return
                    // temperature needs justification only for a non-solid-fuel condensing
                    // generator whose default return temperature flag is explicitly false.
                    if (fuelTypeValue != ElementAttributes.FUEL_SOLID && this.generator
                            .getAttributeValue(ElementAttributesExtend.WITH_CONDENSATION, Boolean.class) != null
                            && this.generator
                                    .getAttributeValue(ElementAttributesExtend.WITH_CONDENSATION, Boolean.class)
                            && this.generator.getAttributeValue(
                                    ElementAttributes.GENERATOR_THETA_RETURN_DESIGN_DEFAULT, Boolean.class) != null
                            && !this.generator.getAttributeValue(
                                    ElementAttributes.GENERATOR_THETA_RETURN_DESIGN_DEFAULT, Boolean.class)) {
                        justificationAttributes.add(ElementAttributes.GENERATOR_THETA_RETURN_DESIGN);
                    }

                    if (isLibraryDefinition() || VersionDependantValues.getInstance().isETMC2022Regulation()) {
                        // Under the 2022 regulation or in the library, the power must be strictly
                        // above 290, so 300 qualifies. Under older rules the bound is inclusive at
                        // 400, so 300 does not qualify and 400 does.
                        if (genPower != null && genPower > 290 && hydroBalance != null && hydroBalance) {
                            justificationAttributes.add(ElementAttributesExtend.HYDRAULIC_BALANCE);
                        }
                    } else {
                        if (genPower != null && genPower >= 400 && hydroBalance != null && hydroBalance) {
                            justificationAttributes.add(ElementAttributesExtend.HYDRAULIC_BALANCE);
                        }
                    }
                }
            }

            AttributeDependency<ET_HeatProductionSystem> et_HeatProductionSystemAttributeDependency =
                    AttributeDependency.attributeDependencyFactory(this.generator);

            Boolean isSizingNotePresent = this.generator
                    .getAttributeValue(ElementAttributesExtend.SIZING_NOTE_PRESENT, Boolean.class);
            // The sizing note is listed only while its attribute is visible. A null dependency
            // object counts as not visible.
            if (et_HeatProductionSystemAttributeDependency != null
                    && et_HeatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.SIZING_NOTE_PRESENT)) {
                if (isSizingNotePresent != null && isSizingNotePresent) {
                    justificationAttributes.add(ElementAttributesExtend.SIZING_NOTE_PRESENT);
                }
            }

        }

        return justificationAttributes;
    }

    /**
     * @see GeneratorService#isFacteurDeltaThetaVisible()
     */
    @Override
    public boolean isFacteurDeltaThetaVisible() {
        // With no eta sub-calculations, no theta factor is shown.
        if (!isEtaSubCalculationsNeeded()) {
            return false;
        }
        // The delta theta factor applies only to electrical or gas absorption heat pumps that emit
        // heat through water.
        if (generator.isElectricalHeatPump() || generator.isGazAbsorptionHeatPump()) {
            return (this.generator)
                    .getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class) == ElementAttributes.WATER;
        }

        return false;
    }

    @Override
    public boolean isFacteurThetaVisible() {
        if (!isEtaSubCalculationsNeeded()) {
            return false;
        }
        // The decision is delegated to the heat pump service, which is built on this generator for
        // each call.
        return new HeatPumpService(this.generator).isFacteurThetaDesignSupplyNeeded();
    };
    
    @Override
    protected ISystem getThetaDesignSupplyObject(ISystemContainer<HeatProductionSystem> parentInstallation) {
        // The generator itself carries the design supply temperature, whatever the parent
        // installation.
        return this.generator;
    }
    
    @Override
    protected AbstractSystem getThetaDesignSupplyObjectUsedForDefaultValues(ISystemContainer<HeatProductionSystem> parentInstallation) {
        return this.generator;
    }
    /**
     * A null type, or any type other than these four, is not subject to the hydraulic balance and
     * condition checks.
     */
    private boolean isValidHydraulicBalanceHeatProductSystemType(IElementAttributes attribute) {
        List<IElementAttributes> validHeatGeneratorTypes = Arrays.asList(
                ElementAttributesExtend.ET_GENERATOR_TYPE_BOILER, ElementAttributesExtend.ET_GENERATOR_TYPE_HEATPUMP,
                ElementAttributesExtend.ET_GENERATOR_TYPE_EXTERNAL_HEAT, ElementAttributesExtend.ET_GENERATOR_TYPE_OTHER);
        if (attribute == null) {
            return false;
        }

        return validHeatGeneratorTypes.contains(attribute);
    }

    public Boolean isETechApplicable() {
        return runWithUnsetAttributeCheck(service -> {
            if (this.generator.getAttributeValue(ElementAttributesExtend.ET_HEATING_TYPE,
                    ElementAttributesExtend.class, serviceOptions) != null) {
                // The guard above checks the heating type, not the generator type, so this switch
                // assumes that ET_GENERATOR_TYPE has a value once the heating type is set.
                switch (this.generator
                        .getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class, serviceOptions)) {
                    case ET_GENERATOR_TYPE_BOILER:
                        if (((Et_HeatProductionSystemService) service).isExemptedBoiler()) {
                            return false;
                        }
                        // Before the 2022 regulation, a non-exempted boiler is applicable only if
                        // its fuel is not solid. Under the 2022 regulation, every non-exempted
                        // boiler is applicable.
                        if (!VersionDependantValues.getInstance().isETMC2022Regulation()) {
                            return (this.generator).getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE,
                                    ElementAttributes.class, serviceOptions) != ElementAttributes.FUEL_SOLID;
                        } else {
                            return true;
                        }
                    case ET_GENERATOR_TYPE_HEATPUMP:
                        if (((Et_HeatProductionSystemService) service).isExemptedHeatPump()) {
                            return false;
                        }
                        // Electrical heat pumps depend on their heat source and emission mode.
                        // Other heat pumps are applicable only under the 2022 regulation.
                        if (this.generator.isElectricalHeatPump(getServiceOptions())) {
                            return ((Et_HeatProductionSystemService) service).isElectricalHeatpumpApplicable();
                        } else
                            return VersionDependantValues.getInstance().isETMC2022Regulation();
                    // Type Other counts only for a central system under the 2022 regulation. A
                    // non-central one breaks out to false.
                    case ET_GENERATOR_TYPE_OTHER:
                        if (isTypeCentral()) {
                            return VersionDependantValues.getInstance().isETMC2022Regulation();
                        }
                        break;
                    // These types are always applicable, with no exemption or regulation check.
                    case ET_GENERATOR_TYPE_EXTERNAL_HEAT:
                    case ET_GENERATOR_TYPE_DIRECT_ELECTRICAL_HEAT:
                    case ET_GENERATOR_TYPE_ELECTRICAL_HEAT:
                        return true;
                }
            }
            return false;
        });
    }

    private boolean isElectricalHeatpumpApplicable() {
        if (this.generator.isElectricalHeatPump(getServiceOptions())
                && this.generator.getAttributeValue(ElementAttributes.SOURCE_CHALLEUR,
                        ElementAttributes.class, serviceOptions) != null
                && this.generator
                        .getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class, serviceOptions) != null) {
            // ET is applicable if an electric heat pump has a heat source and a heat emission mode
            if (isLibraryDefinition() || VersionDependantValues.getInstance().isETMC2022Regulation()) {
                // In the library and under the 2022 regulation, a heat source and an emission mode
                // are enough. Otherwise a reference FPS is also required.
                return true;
            } else {
                // ET is applicable if an electric heat pump has a heat source and a FPS reference exists
                return (new HeatPumpService(this.generator).getReferenceFPS() != null);
            }
        }

        return false;
    }

    @Override
    public boolean heatpumpThetaFactorsVisible() {
        return isElectricalHeatpumpApplicable();
    }

    public boolean isExemptedBoiler() {
        // The boiler exemption is considered only in the library or when the regulation flag
        // checked here is on.
        if (!isLibraryDefinition() && !VersionDependantValues.getInstance().isRegulationVLEqualOrAfter16042016()) {
            return false;
        }
        // All three flags must be set and true. An unset flag counts as false, so the boiler is
        // not exempted.
        return this.isCentralBoiler() && this.generator.getAttributeValue(
                ElementAttributesExtend.ET_RENOVATION_OR_AFFECTATION_WITH_EXISTING_BOILER_MAINTAINED, Boolean.class,
                serviceOptions) != null
                && this.generator.getAttributeValue(
                        ElementAttributesExtend.ET_RENOVATION_OR_AFFECTATION_WITH_EXISTING_BOILER_MAINTAINED, Boolean.class,
                        serviceOptions)
                && this.generator
                        .getAttributeValue(ElementAttributesExtend.ET_BOILER_LESS_THAN_10_YEARS_OLD, Boolean.class, serviceOptions) != null
                && this.generator
                        .getAttributeValue(ElementAttributesExtend.ET_BOILER_LESS_THAN_10_YEARS_OLD, Boolean.class, serviceOptions)
                && this.generator.getAttributeValue(
                        ElementAttributesExtend.ET_FLOOR_HEATED_BY_NEW_ELEMENT_IS_LESS_THAN_25_PERCENT, Boolean.class, serviceOptions) != null
                && this.generator.getAttributeValue(
                        ElementAttributesExtend.ET_FLOOR_HEATED_BY_NEW_ELEMENT_IS_LESS_THAN_25_PERCENT, Boolean.class, serviceOptions);
    }

    public boolean isExemptedHeatPump() {
        // Same rule as the boiler exemption, but for heat pumps, with the 2023 regulation flag.
        if (!isLibraryDefinition() && !VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2023()) {
            return false;
        }
        // All three flags must be set and true. An unset flag means no exemption.
        return (this.generator).getAttributeValue(
                ElementAttributesExtend.ET_RENOVATION_OR_AFFECTATION_WITH_EXISTING_HEATPUMP_MAINTAINED, Boolean.class, serviceOptions) != null
                && this.generator.getAttributeValue(
                        ElementAttributesExtend.ET_RENOVATION_OR_AFFECTATION_WITH_EXISTING_HEATPUMP_MAINTAINED, Boolean.class, serviceOptions)
                && this.generator.getAttributeValue(
                        ElementAttributesExtend.ET_HEATPUMP_LESS_THAN_15_YEARS_OLD, Boolean.class, serviceOptions) != null
                && this.generator.getAttributeValue(
                        ElementAttributesExtend.ET_HEATPUMP_LESS_THAN_15_YEARS_OLD, Boolean.class, serviceOptions)
                && this.generator.getAttributeValue(
                        ElementAttributesExtend.ET_FLOOR_HEATED_BY_NEW_ELEMENT_IS_LESS_THAN_25_PERCENT, Boolean.class, serviceOptions) != null
                && this.generator.getAttributeValue(
                        ElementAttributesExtend.ET_FLOOR_HEATED_BY_NEW_ELEMENT_IS_LESS_THAN_25_PERCENT, Boolean.class, serviceOptions);
    }

    /**
     * Check if a F_sys sub-calculation is needed depending on the gen type
     *
     * @return true if a F_sys sub-calculation is needed, false otherwise
     */
    public boolean needsFsysCalculation() {
        // F_sys applies only to central systems, and only in the library or under the 2022
        // regulation.
        if ((isLibraryDefinition() || VersionDependantValues.getInstance().isETMC2022Regulation()) && this.isTypeCentral()) {
            ElementAttributesExtend generatorType = this.generator
                    .getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class, serviceOptions);
            // An unset generator type, or a type not listed below, needs no F_sys calculation.
            if (generatorType == null) {
                return false;
            } else {
                switch (generatorType) {
                    case ET_GENERATOR_TYPE_BOILER:
                        return !this.isExemptedBoiler();
                    case ET_GENERATOR_TYPE_HEATPUMP:
                        return !this.isExemptedHeatPump();
                    case ET_GENERATOR_TYPE_EXTERNAL_HEAT:
                    case ET_GENERATOR_TYPE_OTHER:
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Check if the generator is handled as gen type "Other": central generator of type Other,
     * central boiler with solid fuel, or heat pump without reference ETA.
     * 
     * @return True if the generator is handled as gen type "Other", false otherwise
     */
    public boolean isEqualToGeneratorTypeOther() {
        boolean toReturn = false;

        // Outside a library definition and before the 2022 regulation, nothing is treated as type
        // Other. The branches are exclusive: a central boiler with non-solid fuel returns false
        // without the heat pump check.
        if (isLibraryDefinition() || VersionDependantValues.getInstance().isETMC2022Regulation()) {
            if (this.isTypeCentral() && this.generator.getAttributeValue(
                    ElementAttributesExtend.ET_GENERATOR_TYPE, IElementAttributes.class, serviceOptions) == ElementAttributesExtend.ET_GENERATOR_TYPE_OTHER) {
                toReturn = true;
            } else if (this.isCentralBoiler()) {
                toReturn = this.generator.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE,
                        ElementAttributes.class, serviceOptions) == ElementAttributes.FUEL_SOLID;
            } else {
                toReturn = generator.isHeatPump(getServiceOptions()) && new HeatPumpService(this.generator).getReferenceETA() == null;
            }
        }
        return toReturn;
    }

    /**
     * Check if the Heating system Type is Central
     * Always true for a library definition
     * 
     * @return True if heating type is central, false otherwise
     */
    public boolean isTypeCentral() {
        // A library definition always counts as central, whatever ET_HEATING_TYPE holds.
        return isLibraryDefinition() || this.generator.getAttributeValue(
                ElementAttributesExtend.ET_HEATING_TYPE, ElementAttributesExtend.class, serviceOptions) == ElementAttributesExtend.ET_HEATING_TYPE_CENTRAL;
    }

    /**
     * Check if the boiler is central and the gen type is Boiler
     *
     * @return True if boiler is central, false otherwise
     */
    public boolean isCentralBoiler() {
        return this.isTypeCentral()
                && this.generator.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE,
                        IElementAttributes.class, serviceOptions) == ElementAttributesExtend.ET_GENERATOR_TYPE_BOILER;
    }

    /**
     * Useful energy meter: external heating, or non heat pump "Other" generator burning pellets, coal, wood or other fuel
     */
    private boolean isUseFullMeterVisibleMC2022ForFsys() {
        boolean useFullMeterVisible = false;

        // External heating always gets the useful energy meter, whatever its fuel.
        if (this.generator.isExternalHeating(getServiceOptions())) {
            useFullMeterVisible = true;
        } else if (!this.generator.isHeatPump(getServiceOptions()) && this.isEqualToGeneratorTypeOther()) {
            ElementAttributes fuelTypeValue = this.generator.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE,
                    ElementAttributes.class, serviceOptions);
            if (fuelTypeValue == ElementAttributes.FUEL_PELLETS || fuelTypeValue == ElementAttributes.FUEL_COAL
                    || fuelTypeValue == ElementAttributes.FUEL_OTHER || fuelTypeValue == ElementAttributes.FUEL_WOOD) {
                useFullMeterVisible = true;
            }
        }
        return useFullMeterVisible;
    }

    /**
     * Calorimeter: follows the visibility of the generator power with monitoring control factor V2,
     * otherwise needed for a generator power above 290
     * 
     * @return True if the calorimeter is needed, false otherwise
     */
    private boolean isCalorieMeterVisibleMC2022ForFsys() {
        // With monitoring control factor V2, the calorimeter follows the visibility of the
        // generator power attribute instead of its value.
        if (SystemServices.isMonitoringControlFactorV2()) {
            return AttributeDependency.isAttributeVisible(this.generator, ElementAttributes.GENERATOR_POWER);
        } else {
            // The bound is strict, so exactly 290.0 gives no calorimeter. A null power also gives
            // none.
            return (this.generator).getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class,
                    serviceOptions) != null
                    && this.generator.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class,
                            serviceOptions) > 290.0d;
        }

    }

    /**
     * Electricity meter: electrical heat pump or electricity fuel, when no useful energy meter is used
     */
    private boolean isElectricityMeterVisibleMC2022ForFsys() {
        boolean electricityMeterVisible = false;
        // A useful energy meter replaces the electricity meter, so an external heating generator
        // never gets an electricity meter even if its fuel is electricity.
        if (!this.isUseFullMeterVisibleMC2022ForFsys()) {
            if (generator.isElectricalHeatPump(getServiceOptions())) {
                electricityMeterVisible = true;
            } else {
                ElementAttributes fuelTypeValue = this.generator.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE,
                        ElementAttributes.class, getServiceOptions());
                if (fuelTypeValue == ElementAttributes.FUEL_ELECTRICITY
                        || fuelTypeValue == ElementAttributes.FUEL_ELECTRICITY_FROM_COGENERATOR) {
                    electricityMeterVisible = true;
                }
            }
        }
        return electricityMeterVisible;
    }

    /**
     * Fuel meter: when neither the electricity meter nor the useful energy meter is used
     */
    private boolean isFuelMeterVisibleMC2022ForFsys() {
        // Fuel is the fallback. Together with the two checks above, exactly one of the useful
        // energy, electricity or fuel meters is chosen, and the calorimeter is decided separately.
        return !this.isElectricityMeterVisibleMC2022ForFsys() && !this.isUseFullMeterVisibleMC2022ForFsys();
    }

    /**
     * Fuel meter above 70 and calorimeter above 400 of generator power
     */
    private List<ET_Meter> getGasMeters() {
        List<ET_Meter> meterList = new ArrayList<>();
        Double genPower = this.generator.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class);
        if (genPower != null) {
            // The thresholds are strict and cumulative. For example, 70 gives nothing, 100 gives
            // the fuel meter, and 500 gives the fuel meter and the calorimeter.
            if (genPower > 70) {
                meterList.add(generator.getFuelMeter());
            }
            if (genPower > 400) {
                meterList.add(generator.getCalorimeter());
            }
        }
        return meterList;

    }

    /**
     * @return List of ET_Meter corresponding to the type of generator (empty list if metered energy are not needed)
     */
    public List<ET_Meter> getEt_meters() {
        List<ET_Meter> meterList = new ArrayList<>();
        // A library definition never gets meters, so the list stays empty.
        if (isLibraryDefinition()) {
            // Do not return meter when calling from library
        } else if (generator.isEtechApplicable() != null && !generator.isEtechApplicable()
                && !VersionDependantValues.getInstance().isETMC2022Regulation() && !generator.isGazHeatPump()) {
            // Do not return meter when ET is not applicable
        } else if (VersionDependantValues.getInstance().isETMC2022Regulation()) {

            // Meters needed for the F_sys sub-calculation
            if (this.needsFsysCalculation()) {
                if (this.isUseFullMeterVisibleMC2022ForFsys()) {
                    meterList.add(generator.getUsefulEnergyMeter());
                }
                if (this.isCalorieMeterVisibleMC2022ForFsys()) {
                    meterList.add(generator.getCalorimeter());
                }
                if (this.isElectricityMeterVisibleMC2022ForFsys()) {
                    meterList.add(generator.getElectricalMeter());
                }
                if (this.isFuelMeterVisibleMC2022ForFsys()) {
                    meterList.add(generator.getFuelMeter());
                }
            }
        } else if (this.generator.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE,
                ElementAttributesExtend.class) != null) {
            switch (this.generator.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE,
                    ElementAttributesExtend.class)) {
                // Boiler case
                case ET_GENERATOR_TYPE_BOILER:
                    ElementAttributes fuelType = this.generator
                            .getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
                    if (ElementAttributes.FUEL_SOLID != fuelType) {
                        meterList.addAll(this.getGasMeters());
                    }
                    break;
                // Heat Pump case
                case ET_GENERATOR_TYPE_HEATPUMP:
                    if (generator.isElectricalHeatPump()) {
                        Double genPowerElectricalHeatPump = this.generator.getAttributeValue(
                                ElementAttributes.GENERATOR_POWER_ELECTRICAL_HEATPUMP_ET, Double.class);
                        if (genPowerElectricalHeatPump != null) {
                            // The thresholds stack. For example, 50 gives only the electrical
                            // meter, while 150 gives the electrical and useful energy meters. A
                            // null power gives none.
                            if (genPowerElectricalHeatPump > 10) {
                                meterList.add(generator.getElectricalMeter());
                            }
                            if (genPowerElectricalHeatPump > 100) {
                                meterList.add(generator.getUsefulEnergyMeter());
                            }
                        }
                    } else if (generator.isGazHeatPump()) {
                        meterList.addAll(this.getGasMeters());
                    }
                    break;
                // Generator types other than boiler and heat pump get no meters before the 2022
                // regulation.
                default:
            }
        }

        return meterList;
    }

    public boolean isDefaultRendementVisible() {
        // Outside the library, the default efficiency is offered only under the 2022 regulation.
        if (!isLibraryDefinition() && !VersionDependantValues.getInstance().isETMC2022Regulation()) {
            return false;
        }
        // Exempted boilers and generators handled as type Other never offer a default efficiency.
        if (this.isExemptedBoiler() || this.isEqualToGeneratorTypeOther()) {
            return false;
        }

        ElementAttributes fuelTypeValue = this.generator.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE,
                ElementAttributes.class);
        if (generator.isElectricalHeatPump()) {
            // For electrical heat pumps, the choice depends on the eco-design test data. The fuel
            // type read above is used only for other generators.
            return !generator.getEcoDesignService().isTestDataUndeterminedAllRegulation();
        } else {
            return fuelTypeValue != ElementAttributes.FUEL_SOLID;
        }
    }

    public boolean isDefaultRendement() {
        // The attribute counts only while the option is visible. An unset value means no default
        // efficiency.
        return isDefaultRendementVisible()
                && this.generator.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class,
                        serviceOptions) != null
                && this.generator.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class,
                        serviceOptions);
    }

    public boolean isEtaSubCalculationsNeeded() {
        // Sub-calculations are skipped when the default efficiency is used or when the generator
        // is handled as type Other.
        return !this.isDefaultRendement() && !this.isEqualToGeneratorTypeOther();

    }

    /**
     * Get the right ET_Meter object for the provided IElementAttributes
     * 
     * @param meterType The type of the meter. An instance of IElementAttributes
     * @return The meter
     */
    public ET_Meter getMeter(IElementAttributes meterType) {
        // A null meter type, or a type not listed in the switch, ends in the exception below.
        if (meterType != null) {

            switch (meterType.getElementAttributesExtend()) {
                case FUEL_METER:
                    return generator.getFuelMeter();
                case CALORIMETER:
                    return generator.getCalorimeter();
                case ELECTRICAL_METER:
                    return generator.getElectricalMeter();
                case USEFUL_ENERGY_METER:
                    return generator.getUsefulEnergyMeter();
            }

        }

        throw new IllegalArgumentException("Unsupported metertype: " + meterType);
    }

    /**
     * Check if the generator is an electrical heat pump with a heat source air (New, rejected, rejected mixed with new) and a heat emission mode air
     * (ventilation, ventilation mixed with recycled air, or inside air)
     *
     * @return {@link Boolean} TRUE if the generator is an electrical heat pump with a heat source air and a heat emission mode air, FALSE otherwise
     */
    public boolean isElectricalHeatPumpWithAirHeatSourceAndHeatEmissionModeAir() {
        ElementAttributes generatorHeatSource = this.generator.getAttributeValue(ElementAttributes.SOURCE_CHALLEUR,
                ElementAttributes.class);
        ElementAttributes generatorHeatEmissionMode = this.generator.getAttributeValue(
                ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class);
        // An unset heat source or emission mode is not in these lists, so the result is false.
        boolean isGeneratorHeatSourceOnlyExternalAirOrOnlyRecycledAirOrRecycledAirMixedWithExternalAir = Arrays.asList(
                ElementAttributes.AIR_NEW_EXTERIEUR, ElementAttributes.AIR_REJECTED, ElementAttributes.AIR_REJECTED_MIXED_AIR_NEW)
                .contains(generatorHeatSource);
        boolean isGeneratorHeatEmissionModeAir = Arrays
                .asList(ElementAttributes.INTERIEUR_AIR, ElementAttributes.AIR_VENTILATION, ElementAttributes.AIR_VENTILATION_AIR_RECYCLED)
                .contains(generatorHeatEmissionMode);

        return generator.isElectricalHeatPump()
                && isGeneratorHeatSourceOnlyExternalAirOrOnlyRecycledAirOrRecycledAirMixedWithExternalAir && isGeneratorHeatEmissionModeAir;
    }

    /**
     * Check if the electrical power for heat supply should be default
     *
     * @return {@link Boolean} the default state of ET_Generator_Power_Out_Known
     */
    public Boolean shouldUseDefaultPowerOutElectrical() {
        // We invert the return of ET_Generator_Power_Out_Known
        return VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2025()
                && !generator.getAttributeBooleanValue(ElementAttributesExtend.ET_GENERATOR_POWER_OUT_KNOWN, getServiceOptions());
    }

    /**
     * Default electrical power per heated surface, used when the value is unknown
     * 
     * @return the default electrical power per heated surface
     */
    public double getDefaultHeatSurfaceElectricalPower() {
        // A fixed default of 30 per unit of heated gross surface.
        return 30;
    }

    /**
     * Calculate the default total power when ET_Generator_Power_Out_Known is false:
     * EXIGENCES_ET_Generator_Power_Electrical_HeatPump_Default = DERIVEE = Et_Heat_Surface_Gross * ET_HeatSurface_Electrical_Power_Default
     * @return the calculated values if are typed in attributes, null if not
     */
    public Double getDefaultTotalPower() {
        Double grossSurface = this.generator.getAttributeValue(ElementAttributesExtend.HEAT_SURFACE_GROSS, Double.class);
        // Without a gross surface, no default total power can be derived.
        if (grossSurface == null) {
            return null;
        }
        Double defaultHeatSurfaceElectricalPower = getDefaultHeatSurfaceElectricalPower();
        // For example, a gross surface of 120 gives 120 × 30 = 3600.
        return grossSurface * defaultHeatSurfaceElectricalPower;
    }

}
