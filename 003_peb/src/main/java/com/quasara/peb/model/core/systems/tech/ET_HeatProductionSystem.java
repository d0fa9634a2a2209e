/*
 * Models one heat production generator as a subsystem that owns meters and circulation pipe
 * networks. Its attribute values are read through getAttributeValue with keys from
 * ElementAttributes and ElementAttributesExtend, and initMapping hands each key to the inherited
 * converter. Generator-type checks and most derived answers compare those attribute values or
 * delegate to an Et_HeatProductionSystemService that is built anew on every getService call.
 * doOperation first runs the inherited operation and then passes its result on to the meters and
 * to every pipe network, so a traversal reaches the whole subtree.
 */
package com.quasara.peb.model.core.systems.tech;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.systems.CirculationPipeContainer;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.ref.AbstractDefaultRendementRefData;
import com.quasara.peb.model.ref.DefaultRendementRefDataET_HeatProductionSystem;
import com.quasara.peb.model.services.ETEcoDesignService;
import com.quasara.peb.model.services.Et_HeatProductionSystemService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Transient;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as a pipe container and as a generator, so the interface methods below answer pipe and
 * generator-type questions from this element's own attributes.
 */
public class ET_HeatProductionSystem extends ET_SubSystemWithMeters implements CirculationPipeContainer, IGenerator {

    // Helper heatProductionSubSystem Attributes
    @XStreamOmitField
    String GENERATOR_DESCRIPTION;
    /**
     * Each helper field is excluded from XStream serialization by XStreamOmitField, and the
     * enum-typed ones carry Enumerated(STRING) so persistence stores the constant's name rather
     * than its ordinal; field names match the attribute keys mapped in initMapping.
     */
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributesExtend ET_GENERATOR_TYPE;
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributesExtend HEATING_SELF_REGULATION_TYPE;
    @XStreamOmitField
    ElementAttributes GENERATOR_FUEL_TYPE;
    @XStreamOmitField
    Boolean ON_MARKET_ON_SEPTEMBER_2015;
    @XStreamOmitField
    Boolean FUEL_MAINLY_BIOMASS;
    @XStreamOmitField
    Boolean WITH_CONDENSATION;
    @XStreamOmitField
    Boolean B1_TYPE;
    @XStreamOmitField
    Boolean POWER_BIGGER_THAN_10KW;
    @XStreamOmitField
    Double GENERATOR_POWER;
    @XStreamOmitField
    Boolean BURNER_TO_COOL;
    @XStreamOmitField
    Boolean CONTROL_NORMAL_REGIME;
    @XStreamOmitField
    Boolean DEFAULT_EFFICIENCY;
    @XStreamOmitField
    Double GENERATOR_N30;
    @XStreamOmitField
    Boolean GENERATOR_POWER_KNOWN;
    @XStreamOmitField
    Double GENERATOR_POWER_OUT;
    @XStreamOmitField
    Double HEAT_SURFACE_GROSS;
    @XStreamOmitField
    Boolean MEET_INSULATION_PROVISIONS_HEATEXCHANGER;
    @XStreamOmitField
    Boolean SIZING_NOTE_PRESENT;
    @XStreamOmitField
    Double FUEL_OTHER_RAPPORT_PCI_PCS;
    @XStreamOmitField
    Double GENERATOR_POWER_ELECTRICAL_HEATPUMP_ET;
    @XStreamOmitField
    Boolean HYDRAULIC_BALANCE;
    @XStreamOmitField
    Double GENERATOR_THETA_30;
    @XStreamOmitField
    Double GENERATOR_THETA_RETURN_DESIGN;
    @XStreamOmitField
    Boolean GENERATOR_THETA_RETURN_DESIGN_DEFAULT;
    @XStreamOmitField
    Boolean ACTIVE_COOLING;
    @XStreamOmitField
    Boolean PUMPING_SYSTEM_POWER_KNOWN;
    @XStreamOmitField
    Double PUMPING_SYSTEM_POWER_PHP;
    @XStreamOmitField
    Double PUMPING_SYSTEM_POWER;
    @XStreamOmitField
    String DESCRIPTION_FUEL_SOLID;
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributesExtend BOILER_TYPE;
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes SOURCE_CHALLEUR;
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes EMISSION_HEAT_MODE;
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributesExtend ON_MARKET_ON_RANGE_PAC_AIR_AIR;
    @XStreamOmitField
    Double PAC_AIR_AIR_POWER;
    @XStreamOmitField
    Boolean POWER_BIGGER_THAN_12KW;


    @XStreamOmitField
    Boolean POWER_BIGGER_THAN_400KW;

    @XStreamOmitField
    Boolean ON_MARKET_ON_JANUARY_2013;

    @XStreamOmitField
    Boolean POWER_BIGGER_THAN_30KW;
    @XStreamOmitField
    Boolean POWER_BIGGER_THAN_500KW;
    @XStreamOmitField
    Boolean GENERATOR_VOOR_1_JANUARY_2020;
    @XStreamOmitField
    Double GENERATOR_DELTA_THETA_TEST;
    @XStreamOmitField
    Double GENERATOR_DELTA_THETA_DESIGN;
    @XStreamOmitField
    Boolean GENERATOR_DELTA_THETA_CONDITIONS_KNOWN;
    @XStreamOmitField
    Boolean PUMPING_SYSTEM_V_CONDITIONS_KNOWN;
    @XStreamOmitField
    Double PUMPING_SYSTEM_VSUPPLY;
    @XStreamOmitField
    Double PUMPING_SYSTEM_VEXTR;
    @XStreamOmitField
    Double PUMPING_SYSTEM_VTEST;
    @XStreamOmitField
    Double PUMPING_SYSTEM_VMAX;
    @XStreamOmitField
    Boolean THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN;
    @XStreamOmitField
    Double THETA_DESIGN_SUPPLY;

    @XStreamOmitField
    Double THETA_DESIGN_SUPPLY_TEST;
    @XStreamOmitField
    Boolean THETA_DESIGN_SUPPLY_SATURATION_KNOWN;
    @XStreamOmitField
    Double THETA_DESIGN_SUPPLY_SATURATION;

    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributesExtend TEMPERATURE_RANGE;
    @XStreamOmitField
    Boolean HEAT_PUMP_WITH_DOUBLE_CONDUIT;
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributesExtend SCOP_ON_ENCODING;
    @XStreamOmitField
    Double POWER_OFF;
    @XStreamOmitField
    Double POWER_TO;
    @XStreamOmitField
    Double POWER_SB;
    @XStreamOmitField
    Double POWER_CCH;
    @XStreamOmitField
    Double SCOP_ON_35C;
    @XStreamOmitField
    Double ETA_S_35C;
    @XStreamOmitField
    Double SCOP_ON_55C;
    @XStreamOmitField
    Double ETA_S_55C;
    @XStreamOmitField
    Double SCOP_ON;
    @XStreamOmitField
    Double SCOP;
    @XStreamOmitField
    Double PUMPING_SYSTEM_COP_TEST;
    @XStreamOmitField
    Double COP_NOM;
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributesExtend SOURCE_CHALEUR_TEST;


    /**
     * Meters are Transient, so persistence skips them, and they stay null until their getter first
     * runs; code in this class reaches them only through the getters.
     */
    @Transient
    private ET_Meter fuelMeter;

    @Transient
    private ET_Meter calorimeter;

    @Transient
    private ET_Meter electricalMeter;

    @Transient
    private ET_Meter usefulEnergyMeter;

    /**
     * Also Transient; getPipeNetworks rebuilds an empty list if this field ends up null.
     */
    @Transient
    private List<PipeNetwork> pipeNetworks = new ArrayList<PipeNetwork>();

    /**
     * Seeds the list with one default PipeNetwork, so a new system holds exactly one network
     * before any addPipeNetwork call.
     */
    public ET_HeatProductionSystem() {
        super();
        pipeNetworks.add(new PipeNetwork());
    }

    /**
     * Each key must be qualified with the enum that declares it, ElementAttributes or
     * ElementAttributesExtend; each key mapped here has a same-named field above. Keys such as
     * CALCULATE_PIPES and USED_FOR_ECS are read further down although they are not listed here.
     */
    @Override
    public void initMapping() {
        converter.mapFieldAttributte(ElementAttributesExtend.GENERATOR_DESCRIPTION);
        converter.mapFieldAttributte(ElementAttributesExtend.ET_GENERATOR_TYPE);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_FUEL_TYPE);
        converter.mapFieldAttributte(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015);
        converter.mapFieldAttributte(ElementAttributesExtend.FUEL_MAINLY_BIOMASS);
        converter.mapFieldAttributte(ElementAttributesExtend.WITH_CONDENSATION);
        converter.mapFieldAttributte(ElementAttributesExtend.B1_TYPE);
        converter.mapFieldAttributte(ElementAttributesExtend.POWER_BIGGER_THAN_10KW);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_POWER);
        converter.mapFieldAttributte(ElementAttributesExtend.BURNER_TO_COOL);
        converter.mapFieldAttributte(ElementAttributesExtend.CONTROL_NORMAL_REGIME);
        converter.mapFieldAttributte(ElementAttributes.DEFAULT_EFFICIENCY);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_N30);
        converter.mapFieldAttributte(ElementAttributesExtend.GENERATOR_POWER_KNOWN);
        converter.mapFieldAttributte(ElementAttributesExtend.HEATING_SELF_REGULATION_TYPE);
        converter.mapFieldAttributte(ElementAttributesExtend.GENERATOR_POWER_OUT);
        converter.mapFieldAttributte(ElementAttributesExtend.MEET_INSULATION_PROVISIONS_HEATEXCHANGER);
        converter.mapFieldAttributte(ElementAttributesExtend.SIZING_NOTE_PRESENT);
        converter.mapFieldAttributte(ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_POWER_ELECTRICAL_HEATPUMP_ET);
        converter.mapFieldAttributte(ElementAttributesExtend.HYDRAULIC_BALANCE);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_THETA_30);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_THETA_RETURN_DESIGN);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_THETA_RETURN_DESIGN_DEFAULT);
        converter.mapFieldAttributte(ElementAttributesExtend.ACTIVE_COOLING);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_POWER_KNOWN);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_POWER_PHP);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_POWER);
        converter.mapFieldAttributte(ElementAttributesExtend.DESCRIPTION_FUEL_SOLID);
        converter.mapFieldAttributte(ElementAttributesExtend.BOILER_TYPE);
        converter.mapFieldAttributte(ElementAttributes.SOURCE_CHALLEUR);
        converter.mapFieldAttributte(ElementAttributes.EMISSION_HEAT_MODE);
        converter.mapFieldAttributte(ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR);
        converter.mapFieldAttributte(ElementAttributesExtend.PAC_AIR_AIR_POWER);
        converter.mapFieldAttributte(ElementAttributesExtend.POWER_BIGGER_THAN_12KW);

        // From here the keys follow the same pattern with no change in order rules; mapping order
        // does not follow field declaration order, as HEATING_SELF_REGULATION_TYPE shows.
        converter.mapFieldAttributte(ElementAttributesExtend.ON_MARKET_ON_JANUARY_2013);
        converter.mapFieldAttributte(ElementAttributesExtend.POWER_BIGGER_THAN_30KW);
        converter.mapFieldAttributte(ElementAttributesExtend.POWER_BIGGER_THAN_400KW);
        converter.mapFieldAttributte(ElementAttributesExtend.POWER_BIGGER_THAN_500KW);
        converter.mapFieldAttributte(ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2020);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_DELTA_THETA_TEST);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_DELTA_THETA_DESIGN);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_DELTA_THETA_CONDITIONS_KNOWN);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_V_CONDITIONS_KNOWN);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_VSUPPLY);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_VEXTR);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_VTEST);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_VMAX);
        converter.mapFieldAttributte(ElementAttributes.THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN);
        converter.mapFieldAttributte(ElementAttributes.THETA_DESIGN_SUPPLY);
        converter.mapFieldAttributte(ElementAttributes.THETA_DESIGN_SUPPLY_TEST);
        converter.mapFieldAttributte(ElementAttributes.THETA_DESIGN_SUPPLY_SATURATION_KNOWN);
        converter.mapFieldAttributte(ElementAttributes.THETA_DESIGN_SUPPLY_SATURATION);

        converter.mapFieldAttributte(ElementAttributesExtend.TEMPERATURE_RANGE);
        converter.mapFieldAttributte(ElementAttributesExtend.HEAT_PUMP_WITH_DOUBLE_CONDUIT);
        converter.mapFieldAttributte(ElementAttributesExtend.SCOP_ON_ENCODING);

        converter.mapFieldAttributte(ElementAttributesExtend.POWER_OFF);
        converter.mapFieldAttributte(ElementAttributesExtend.POWER_TO);

        converter.mapFieldAttributte(ElementAttributesExtend.POWER_SB);
        converter.mapFieldAttributte(ElementAttributesExtend.POWER_CCH);
        converter.mapFieldAttributte(ElementAttributesExtend.SCOP_ON_35C);
        converter.mapFieldAttributte(ElementAttributesExtend.ETA_S_35C);
        converter.mapFieldAttributte(ElementAttributesExtend.SCOP_ON_55C);
        converter.mapFieldAttributte(ElementAttributesExtend.ETA_S_55C);
        converter.mapFieldAttributte(ElementAttributesExtend.SCOP_ON);
        converter.mapFieldAttributte(ElementAttributesExtend.SCOP);
        converter.mapFieldAttributte(ElementAttributes.PUMPING_SYSTEM_COP_TEST);
        converter.mapFieldAttributte(ElementAttributesExtend.COP_NOM);
        converter.mapFieldAttributte(ElementAttributesExtend.SOURCE_CHALEUR_TEST);

    }

    /**
     * Created on first call and tagged with the FUEL_METER key; later calls return the same
     * instance, so settings made on it persist for this object's lifetime.
     */
    public ET_Meter getFuelMeter() {
        if (fuelMeter == null) {
            fuelMeter = new ET_Meter(ElementAttributesExtend.FUEL_METER);
        }
        return fuelMeter;
    }

    /**
     * Lazily created like the fuel meter, tagged with CALORIMETER.
     */
    public ET_Meter getCalorimeter() {
        if (calorimeter == null) {
            calorimeter = new ET_Meter(ElementAttributesExtend.CALORIMETER);
        }
        return calorimeter;
    }

    /**
     * Lazily created, tagged with ELECTRICAL_METER.
     */
    public ET_Meter getElectricalMeter() {
        if (electricalMeter == null) {
            electricalMeter = new ET_Meter(ElementAttributesExtend.ELECTRICAL_METER);
        }
        return electricalMeter;
    }

    /**
     * Lazily created, tagged with USEFUL_ENERGY_METER.
     */
    public ET_Meter getUsefulEnergyMeter() {
        if (usefulEnergyMeter == null) {
            usefulEnergyMeter = new ET_Meter(ElementAttributesExtend.USEFUL_ENERGY_METER);
        }
        return usefulEnergyMeter;
    }

    /**
     * The list comes from a service built from the given options, not from the four lazily created
     * meter fields above.
     */
    @Override
    public List<ET_Meter> getMeters(ServiceOptions... serviceOptions) {
        return this.getService(serviceOptions).getEt_meters();
    }

    /**
     * Recreates an empty list rather than returning null, so callers can iterate without a null
     * check.
     */
    @Override
    public List<PipeNetwork> getPipeNetworks() {
        if (pipeNetworks == null) {
            pipeNetworks = new ArrayList<PipeNetwork>();
        }
        return pipeNetworks;
    }

    /**
     * Uses the field directly, and duplicates are not rejected; adding the same network twice
     * makes doOperation visit it twice.
     */
    @Override
    public void addPipeNetwork(PipeNetwork circulationPipe) {
        pipeNetworks.add(circulationPipe);
    }

    /**
     * List.remove(Object) drops only the first element equal to the argument and returns false
     * when none matches.
     */
    @Override
    public boolean remove(PipeNetwork circulationPipe) {
        return pipeNetworks.remove(circulationPipe);
    }

    /**
     * The answer depends on which regulation the VersionDependantValues singleton reports, and
     * each getService call builds a fresh service.
     */
    @Override
    public Boolean withPipeNetwork() {
        // Under the 2022 regulation, the service's needsFsysCalculation check alone decides
        // whether the CALCULATE_PIPES attribute is consulted.
        if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
            if (this.getService().needsFsysCalculation()) {
                return this.getAttributeValue(ElementAttributesExtend.CALCULATE_PIPES, Boolean.class);
            } else {
                return false;
            }
        } else {
            // Enum constants are compared with ==, which is exact for enums. Example: a boiler
            // burning FUEL_GAS that the service does not mark as exempt returns the
            // CALCULATE_PIPES value; the same boiler with FUEL_SOLID, or any non-boiler, returns
            // false.
            if (this.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.ET_GENERATOR_TYPE_BOILER && !this.getService().isExemptedBoiler()
                    && this.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class) != ElementAttributes.FUEL_SOLID) {
                return this.getAttributeValue(ElementAttributesExtend.CALCULATE_PIPES, Boolean.class);
            } else {
                return false;
            }
        }
    }


    /**
     * The inherited operation runs first, and its result is handed to each child, so children see
     * the parent's outcome.
     */
    @Override
    public Object doOperation(Operation operation, Object... params) {
        Object ret = super.doOperation(operation, params);
        // Mandatory operations go through the getters, which creates all four meters if absent.
        // Other operations walk only the service's meter list, which may differ from these four.
        if (operation.isMandatory()) {
            doOperationOnElement(operation, ret, this.getElectricalMeter());
            doOperationOnElement(operation, ret, this.getFuelMeter());
            doOperationOnElement(operation, ret, this.getCalorimeter());
            doOperationOnElement(operation, ret, this.getUsefulEnergyMeter());
        } else {
            doOperationOnCollection(operation, ret, this.getMeters());
        }
        // Pipe networks are visited for every operation, mandatory or not, after the meters.
        doOperationOnCollection(operation, ret, this.getPipeNetworks());

        return ret;
    }

    /**
     * Reads the generator type as IElementAttributes while isGazHeatPump reads it as
     * ElementAttributesExtend; both compare against the same HEATPUMP constant by reference.
     */
    @Override
    public boolean isHeatPump(ServiceOptions... serviceOptions) {
        return this.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, IElementAttributes.class, serviceOptions) == ElementAttributesExtend.ET_GENERATOR_TYPE_HEATPUMP;
    }

    /**
     * Both the type and the fuel must match. Example: a HEATPUMP with FUEL_GAS returns false here
     * but true from isGazHeatPump.
     */
    @Override
    public boolean isElectricalHeatPump(ServiceOptions... serviceOptions) {
        return this.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, IElementAttributes.class, serviceOptions) == ElementAttributesExtend.ET_GENERATOR_TYPE_HEATPUMP &&
                this.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class, serviceOptions) == ElementAttributes.FUEL_ELECTRICITY;
    }

    @Override
    public boolean isGazHeatPump(ServiceOptions... serviceOptions) {
        return this.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class, serviceOptions) == ElementAttributesExtend.ET_GENERATOR_TYPE_HEATPUMP &&
                this.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class, serviceOptions) == ElementAttributes.FUEL_GAS;
    }

    /**
     * Returns false without reading any attribute, whatever the options.
     */
    @Override
    public boolean isGazAbsorptionHeatPump(ServiceOptions... serviceOptions) {
        return false;
    }

    /**
     * True only when the generator type is EXTERNAL_HEAT; the fuel type is not consulted.
     */
    @Override
    public boolean isExternalHeating(ServiceOptions... serviceOptions) {
        return this.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class, serviceOptions) == ElementAttributesExtend.ET_GENERATOR_TYPE_EXTERNAL_HEAT;
    }

    /**
     * Delegates to a service built with no options.
     */
    @Override
    public Boolean isEtechApplicable() {
        return this.getService().isETechApplicable();
    }

    /**
     * A new eco-design service is built on every call, bound to this element and the given
     * options.
     */
    @Override
    public ETEcoDesignService getEcoDesignService(ServiceOptions... serviceOptions) {
        return new ETEcoDesignService(this, serviceOptions);
    }

    /**
     * A new service is built per call, so nothing cached inside it carries over between calls;
     * methods above that call getService twice get two separate instances.
     */
    @Override
    public Et_HeatProductionSystemService getService(ServiceOptions... serviceOptions) {
        return new Et_HeatProductionSystemService(this, serviceOptions);
    }

    /**
     * A new reference-data object is returned on each call rather than a shared one.
     */
    @Override
    public AbstractDefaultRendementRefData<ET_HeatProductionSystem> getDefaultRendementRefData() {
        return new DefaultRendementRefDataET_HeatProductionSystem();
    }

    /**
     * WITH_CONDENSATION counts only when the service reports a central boiler; otherwise the
     * result is false even if the attribute is set to true.
     */
    @Override
    public Boolean isCondensationIfKnown() {
        if (this.getService().isCentralBoiler()) {
            return this.getAttributeBooleanValue(ElementAttributesExtend.WITH_CONDENSATION);
        }
        return false;
    }

    /**
     * Asks with no service options, so only an electrical heat pump needs the electrical power
     * attribute.
     */
    @Override
    public boolean needsElectricalPowerAttribute() {
        return isElectricalHeatPump();
    }

    /**
     * Returns the USED_FOR_ECS attribute as read under the given options.
     */
    @Override
    public Boolean isUsedForHeatingAndEcs(ServiceOptions... serviceOptions) {
        return this.getAttributeValue(ElementAttributesExtend.USED_FOR_ECS, Boolean.class, serviceOptions);
    }

    /**
     * Delegates to a fresh service built with no options.
     */
    @Override
    public List<IElementAttributes> getJustificationAttributes() {
        return getService().getJustificationAttributes();
    }

    /**
     * The override only carries the Size constraint, a 128-character maximum on name for region
     * VL; the value comes unchanged from the parent.
     */
    @Size(region = Region.VL, fieldName = "name", max = 128, reason = "EPBS/EPBA Ketel.naam")
    @Override
    public String getName() {
        return super.getName();
    }

    /**
     * Adds a 64-character maximum for region VL on the manufacturer; the returned value is the
     * parent's.
     */
    @Size(region = Region.VL, fieldName = "manufacturer", max = 64, reason = "EPBS/EPBA Ketel.merkToestel")
    @Override
    public String getManufacturer() {
        return super.getManufacturer();
    }

    /**
     * Adds a 64-character maximum for region VL on the manufacturer identifier, returning the
     * parent's value unchanged.
     */
    @Size(region = Region.VL, fieldName = "manufacturerIdentifier", max = 64, reason = "Ketel.merkToestel.productidtoestel")
    @Override
    public String getManufacturerIdentifier() {
        return super.getManufacturerIdentifier();
    }
}
