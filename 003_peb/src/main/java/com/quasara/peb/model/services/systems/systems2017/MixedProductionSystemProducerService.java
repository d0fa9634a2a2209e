/*
 * Works out, from a mixed production system's thermal producer type, sub-type and fuel attributes,
 * which heating, ECS, humidification, cooling and combilus consumers or distributors the system
 * may serve, which choice lists to offer, and which generator, heat-pump or cogenerator type each
 * sub-system should carry. Most public queries first re-read the three cached attributes through
 * refreshProducerType, either directly or through prelimaryChecksOK, and the private usability
 * rules then read those cached fields. synchronizedSubElements applies the same rules to clear
 * usage flags and outgoing connections that no longer fit, and pushes derived generator types into
 * the heating, ECS, humidification and cooling sub-systems. Other methods copy attribute values
 * between the producer and its sub-systems, decide whether a change needs a confirmation popup,
 * and parse the heat-network JSON attributes with Jackson.
 */
package com.quasara.peb.model.services.systems.systems2017;

import com.quasara.peb.model.attr.AttributeHelper;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.shared.SharedSystemsNode;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.SystemLocationType;
import com.quasara.peb.model.core.systems.SystemType;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.SearchOptions;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.ref.heatnetwork.HeatUsage;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.capgemini.bddpeb2.externalheatnetworks.model.Locality;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Producer service bound to one MixedProductionSystem, held in the inherited producer field;
 * instance state is only the three cached attributes and a Jackson mapper.
 */
public class MixedProductionSystemProducerService extends AbstractProducerService<MixedProductionSystem> {

    private static final Logger log = LogManager.getLogger(MixedProductionSystemProducerService.class);
    /**
     * A single mapper instance is shared by the two heat-network JSON parsing methods at the end
     * of the class.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Cached copies of the producer's type, sub-type and fuel attributes; they are only as current
     * as the last refreshProducerType call, and the private isUsableForX rules read them without
     * refreshing.
     */
    private ElementAttributesExtend thermalProducerType;
    private ElementAttributesExtend thermalProducerSubType;
    private ElementAttributes thermalProducerVector;

    public MixedProductionSystemProducerService(MixedProductionSystem producer, ServiceOptions... serviceOptions) {
        super(producer, serviceOptions);
    }

    /**
     * When producer is null the cached fields stay null, and every isUsableForX rule then answers
     * false because each one tests thermalProducerType for null first.
     */
    @Override
    void initialize() {
        if (producer != null) {
            refreshProducerType();
        }
    }

    /**
     * Only reads the three attributes; whether they are consistent with each other (sub-type in
     * the type's list, fuel in the fuel list) is judged later by prelimaryChecksOK.
     */
    private void refreshProducerType() {
        this.thermalProducerType = producer.getAttributeValue(
                ElementAttributesExtend.THERMAL_PRODUCER_TYPE,
                ElementAttributesExtend.class
        );
        this.thermalProducerSubType = producer.getAttributeValue(
                ElementAttributesExtend.THERMAL_PRODUCER_SUBTYPE,
                ElementAttributesExtend.class
        );
        this.thermalProducerVector =
                producer.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
    }

    /**
     * A missing STOVE_TYPE compares unequal to the central constant, so an unset stove type counts
     * as not central.
     */
    private boolean isCentralStove() {
        return producer.getAttributeValue(ElementAttributesExtend.STOVE_TYPE,
                ElementAttributesExtend.class) == ElementAttributesExtend.STOVE_TYPE_CENTRAL;
    }

    /**
     * The condensation flag is read from the heating sub-system, not from the producer itself;
     * getGeneratorType uses the result to choose between the condensing and the non-condensing
     * hot-water boiler type for a central stove.
     */
    public boolean isCondensationCentralStove() {

        boolean toReturn = false;
        if (isCentralStove()) {
            if (producer != null) {
                toReturn = producer.getHeating().getAttributeBooleanValue(ElementAttributesExtend.CONDENSATION_STOVE);
            }
        }
        return toReturn;
    }

    /**
     * Refreshes first so a type changed since the last query is seen. A producer is local when it
     * is an electrical machine, or a stove whose STOVE_TYPE is local; a central stove or an unset
     * stove type gives false.
     */
    @Override
    public boolean isLocalProducer() {
        refreshProducerType();
        return thermalProducerType == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE
                || (thermalProducerType == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_STOVE
                && producer.getAttributeValue(ElementAttributesExtend.STOVE_TYPE,
                ElementAttributesExtend.class) == ElementAttributesExtend.STOVE_TYPE_LOCAL);
    }

    /**
     * Answers true, meaning at most one connection, only for a local producer whose
     * multiple-connection flag is missing or false; for a non-local producer the answer is always
     * false.
     */
    @Override
    public BiPredicate<Producer, Boolean> onlyOneConnectionAllowed() {
        // The lambda parameter named producer shadows the field: the multiple-connection flag is
        // read from the producer passed in, while isLocalProducer checks the service's own
        // producer.
        return (producer, newValue) -> {
            if (isLocalProducer()) {
                return producer
                        .getAttributeValue(ElementAttributesExtend.ALLOWED_CONNETION_TO_MULTIPLE_ES, Boolean.class) == null
                        || !producer.getAttributeValue(ElementAttributesExtend.ALLOWED_CONNETION_TO_MULTIPLE_ES,
                        Boolean.class);
            } else
                return false;
        };
    }

    public boolean isLocalProducerConnectionAllowed() {
        return true;
    }

    /**
     * Returns a new list of entries from currentSelectedEntities that must be dropped when
     * newSelection is added; the input set itself is not changed, and the list is empty unless
     * this is a local producer and the new selection is a heating installation.
     */
    @Override
    public List<IConnectable> getOtherConsumersThatNeedToBeDisconnected(IConsumer newSelection, Set<IConnectable> currentSelectedEntities) {
        List<IConnectable> toDisconnect = new ArrayList<>();
        // The instanceof check on newSelection is what lets localConnectionAllowed cast it to
        // InstallationHeating.
        if (isLocalProducer() && newSelection instanceof InstallationHeating) {
            toDisconnect = currentSelectedEntities.stream()
                    .filter(localConnectionAllowed(newSelection)).collect(Collectors.toList());
        }
        return toDisconnect;
    }

    /**
     * Selects heating installations that are either in another functional zone or share the new
     * selection's ventilation zone, both compared by reference. Example: new selection in zone A
     * with ventilation V1; a selected installation in zone B is dropped, one in zone A with V1 is
     * dropped, one in zone A with V2 is kept.
     */
    private Predicate<IConnectable> localConnectionAllowed(IConsumer newSelection) {
        return selected -> selected instanceof InstallationHeating && (selected.getFunctionalZone() != newSelection.getFunctionalZone() ||
                ((InstallationHeating)selected).getEnergeticSector().getVentilationZone() == ((InstallationHeating) newSelection).getEnergeticSector().getVentilationZone());
    }

    /**
     * True only when the producer can serve the given usage and none of the other three usages,
     * all judged at UNKNOWN location. Example: for the ECS key with a central stove,
     * humidification and cooling are both false for stoves, so the answer rests on the heating
     * rule alone.
     */
    public boolean isOnlyUsableFor(IElementAttributes key) {
        if (isUsableFor(key)) {
            List<IElementAttributes> attributesToCheck = new ArrayList<>(Arrays.asList(
                    ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING,
                    ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING,
                    ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS,
                    ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION
            ));
            // remove works by equals, so for a key outside the four usage flags nothing is
            // removed; such a key never gets here anyway, because getSystemType inside isUsableFor
            // throws IllegalArgumentException once the preliminary checks pass.
            attributesToCheck.remove(key);
            // The preliminary checks are skipped here because isUsableFor has just run them and
            // refreshed the cached fields.
            return attributesToCheck.stream().noneMatch(attributeToCheck -> isUsableForNoPreliminaryCheck(getSystemType(attributeToCheck), SystemLocationType.UNKNOWN));
        } else {
            return false;
        }
    }

    /**
     * Runs the full preliminary checks, including the fuel check, then maps the usage flag to a
     * SystemType and judges it at UNKNOWN location.
     */
    public boolean isUsableFor(IElementAttributes attributeToCheck) {
        if (!prelimaryChecksOK(true)) {
            return false;
        }
        return isUsableForNoPreliminaryCheck(getSystemType(attributeToCheck), SystemLocationType.UNKNOWN);
    }

    /**
     * Only the four MIXED_PRODUCTION_SYSTEM_USED_FOR_* keys map to a SystemType; any other key
     * throws IllegalArgumentException.
     */
    private SystemType getSystemType(IElementAttributes key) {
        return switch (key.getElementAttributesExtend()) {
            case MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING -> SystemType.HEATING;
            case MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS -> SystemType.ECS;
            case MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION -> SystemType.HUMIDIFICATION;
            case MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING -> SystemType.COOLING;
            default ->
                    throw new IllegalArgumentException("Unknown system type for key " + key);
        };
    }

    /**
     * Dispatches to the per-usage rules using the cached fields; ECS and humidification ignore the
     * location. The exhaustive switch in isUsableFor(IConnectable) shows SystemType has five
     * constants, so the default here only catches COMBILUS, which answers false.
     */
    private boolean isUsableForNoPreliminaryCheck(SystemType systemType, SystemLocationType locationType) {
        return switch (systemType) {
            case HEATING -> isUsableForHeating(locationType);
            case ECS -> isUsableForEcs();
            case HUMIDIFICATION -> isUsableForHumidification();
            case COOLING -> isUsableForCooling(locationType);
            default -> false;
        };
    }

    /**
     * Same dispatch as isUsableForNoPreliminaryCheck but behind the preliminary checks, which also
     * refresh the cached fields; COMBILUS answers false here.
     */
    public boolean isUsableFor(SystemType systemType, SystemLocationType systemLocationType){
        if (!prelimaryChecksOK(true)) {
            return false;
        }
        return switch (systemType) {
            case HEATING -> isUsableForHeating(systemLocationType);
            case ECS -> isUsableForEcs();
            case HUMIDIFICATION -> isUsableForHumidification();
            case COOLING -> isUsableForCooling(systemLocationType);
            default -> false;
        };
    }

    /**
     * Chooses the location from the kind of element and the usage from its class; a combilus
     * element needs both heating and ECS to be allowed.
     */
    public boolean isUsableFor(IConnectable out) {
        if (!prelimaryChecksOK(true)) {
            return false;
        }
        // Distributors and heating installations inside a cold production system count as CENTRAL,
        // any other element as LOCAL. Example: a HeatingDistributor gives true, so CENTRAL; a
        // plain InstallationHeating gives false, so LOCAL; an ECS installation also gives LOCAL,
        // which the ECS rule ignores.
        SystemLocationType systemLocationType = getSystemLocationType(
                out == null ? null : (out instanceof Distributor || (out instanceof InstallationHeating
                        && ((InstallationHeating) out).isInsideColdProductionSystem()))
        );
        // SystemType.getSystemTypeForClass picks the usage from the runtime class, so subclasses
        // map according to that method.
        return switch (SystemType.getSystemTypeForClass(out.getClass())) {
            case HEATING -> isUsableForHeating(systemLocationType);
            case ECS -> isUsableForEcs();
            case HUMIDIFICATION -> isUsableForHumidification();
            case COOLING -> isUsableForCooling(systemLocationType);
            case COMBILUS -> isUsableForHeating(systemLocationType) && isUsableForEcs();
        };
    }

    /**
     * Three-way mapping of a nullable Boolean: null gives UNKNOWN, true gives CENTRAL, false gives
     * LOCAL.
     */
    private SystemLocationType getSystemLocationType(Boolean centralSystem) {
        if (centralSystem == null) {
            return SystemLocationType.UNKNOWN;
        } else if (centralSystem) {
            return SystemLocationType.CENTRAL;
        } else {
            return SystemLocationType.LOCAL;
        }
    }

    /**
     * Cooling rule from the cached fields: electrical heat pumps and compression machines qualify
     * anywhere, gas-absorption heat pumps, absorption machines, open geocooling and external cool
     * supply only where the location passes isOnlyForCentral, and gas-motor heat pumps, a missing
     * type and every other type never qualify.
     */
    private boolean isUsableForCooling(SystemLocationType locationType) {
        if (thermalProducerType != null) {
            return switch (thermalProducerType) {
                // A heat pump with no sub-type yet falls through to yield false, so cooling is
                // refused until a sub-type is chosen.
                case THERMAL_PRODUCER_TYPE_HEAT_PUMP_MACHINE -> {
                    if (thermalProducerSubType != null) {
                        yield switch (thermalProducerSubType) {
                            case HEAT_PUMP_MACHINE_SUBTYPE_ELECTRICAL -> true;
                            case HEAT_PUMP_MACHINE_SUBTYPE_GAZ_ABSORPTION -> locationType.isOnlyForCentral();
                            case HEAT_PUMP_MACHINE_SUBTYPE_GAZ_MOTOR -> false;
                            default -> false;
                        };
                    }
                    yield false;
                }
                // These three types share the central-only answer of the gas-absorption heat pump.
                case THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_ABSORPTION, THERMAL_PRODUCER_TYPE_GEOCOOLING_OPEN, THERMAL_PRODUCER_TYPE_EXTERNAL_COOL_SUPPLY ->
                        locationType.isOnlyForCentral();
                case THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_COMPRESSION -> true;
                default -> false;
            };
        }
        return false;
    }

    /**
     * Humidification ignores location and accepts exactly the seven listed types; the local
     * electrical machine, stoves, cooling-only types and a null type are refused.
     */
    private boolean isUsableForHumidification() {
        if (thermalProducerType != null) {
            return switch (thermalProducerType) {
                case THERMAL_PRODUCER_TYPE_HEAT_PUMP_MACHINE, THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE_NON_LOCAL,
                     THERMAL_PRODUCER_TYPE_COMBUSTION_MACHINE, THERMAL_PRODUCER_TYPE_HEAT_AIR,
                     THERMAL_PRODUCER_TYPE_COGENERATION_ON_SITE, THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY,
                     THERMAL_PRODUCER_TYPE_OTHER ->
                        true;
                default -> false;
            };
        }
        return false;
    }

    /**
     * ECS rule, independent of location: heat pumps qualify unless the eco-design service reports
     * an air-air heat pump of that kind, OTHER qualifies only when the producer is not RW, and a
     * stove only when it is central.
     */
    private boolean isUsableForEcs() {
        if (thermalProducerType != null) {
            return switch (thermalProducerType) {
                // With no producer the heat pump is accepted, since the eco-design check cannot be
                // made.
                case THERMAL_PRODUCER_TYPE_HEAT_PUMP_MACHINE ->
                        producer == null || !producer.getEcoDesignService().isEcoDesignHeatPumpAirAir2019();
                case THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_COMPRESSION, THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_ABSORPTION,
                     THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE, THERMAL_PRODUCER_TYPE_HEAT_AIR -> false;
                case THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE_NON_LOCAL, THERMAL_PRODUCER_TYPE_COMBUSTION_MACHINE,
                     THERMAL_PRODUCER_TYPE_COGENERATION_ON_SITE, THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY -> true;
                // Unlike the heat-pump case this branch dereferences producer without a null test.
                case THERMAL_PRODUCER_TYPE_OTHER -> !producer.isRW();
                case THERMAL_PRODUCER_TYPE_STOVE -> producer.getAttributeValue(ElementAttributesExtend.STOVE_TYPE,
                        ElementAttributesExtend.class) == ElementAttributesExtend.STOVE_TYPE_CENTRAL;
                default -> false;
            };
        }
        return false;
    }

    /**
     * Heating rule: most central-plant types need a location that passes isOnlyForCentral, the
     * electrical machine one that passes isOnlyForLocal, and a stove follows its STOVE_TYPE.
     */
    private boolean isUsableForHeating(SystemLocationType locationType) {
        if (thermalProducerType != null) {
            return switch (thermalProducerType) {
                case THERMAL_PRODUCER_TYPE_HEAT_PUMP_MACHINE, THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_COMPRESSION, THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_ABSORPTION, THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE_NON_LOCAL, THERMAL_PRODUCER_TYPE_COMBUSTION_MACHINE, THERMAL_PRODUCER_TYPE_HEAT_AIR, THERMAL_PRODUCER_TYPE_COGENERATION_ON_SITE, THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY, THERMAL_PRODUCER_TYPE_OTHER ->
                        locationType.isOnlyForCentral();
                case THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE -> locationType.isOnlyForLocal();
                // A stove whose STOVE_TYPE is neither local nor central, including unset, is
                // refused for heating at any location.
                case THERMAL_PRODUCER_TYPE_STOVE -> {
                    if (producer.getAttributeValue(ElementAttributesExtend.STOVE_TYPE,
                            ElementAttributesExtend.class) == ElementAttributesExtend.STOVE_TYPE_LOCAL) {
                        yield locationType.isOnlyForLocal();
                    } else if (producer.getAttributeValue(ElementAttributesExtend.STOVE_TYPE,
                            ElementAttributesExtend.class) == ElementAttributesExtend.STOVE_TYPE_CENTRAL) {
                        yield locationType.isOnlyForCentral();
                    }
                    yield false;
                }
                default -> false;
            };
        }
        return false;
    }

    /**
     * getSubTypeChoices never returns null, so this is true exactly when the cached type is one of
     * the four types with a sub-type list.
     */
    public boolean hasSubTypeChoices() {
        return getSubTypeChoices() != null && getSubTypeChoices().length > 0;
    }

    /**
     * getFuelTypeChoices never returns null; calling it runs prelimaryChecksOK(false), so this
     * query also refreshes the cached fields.
     */
    public boolean hasFuelTypeChoices() {
        return getFuelTypeChoices() != null && getFuelTypeChoices().length > 0;
    }

    /**
     * Reads the cached type without refreshing. Only heat pumps, electrical machines, combustion
     * machines and on-site cogeneration have sub-type lists; every other type, and a null type,
     * gets an empty array, which makes prelimaryChecksOK skip the sub-type test.
     */
    public ElementAttributesExtend[] getSubTypeChoices() {
        if (thermalProducerType != null) {
            switch (thermalProducerType) {
                case THERMAL_PRODUCER_TYPE_HEAT_PUMP_MACHINE -> {
                    return new ElementAttributesExtend[]{
                            ElementAttributesExtend.HEAT_PUMP_MACHINE_SUBTYPE_ELECTRICAL,
                            ElementAttributesExtend.HEAT_PUMP_MACHINE_SUBTYPE_GAZ_MOTOR,
                            ElementAttributesExtend.HEAT_PUMP_MACHINE_SUBTYPE_GAZ_ABSORPTION,
                    };
                }
                case THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE -> {
                    return new ElementAttributesExtend[]{
                            ElementAttributesExtend.ELECTRICAL_MACHINE_SUBTYPE_WITH_REG_ELECTRO,
                            ElementAttributesExtend.ELECTRICAL_MACHINE_SUBTYPE_WITHOUT_REG_ELECTRO,
                            ElementAttributesExtend.ELECTRICAL_MACHINE_SUBTYPE_ACCUMULATION_WITH_CAPTORS,
                            ElementAttributesExtend.ELECTRICAL_MACHINE_SUBTYPE_ACCUMULATION_WITHOUT_CAPTORS,
                            ElementAttributesExtend.ELECTRICAL_MACHINE_SUBTYPE_RESISTANCE,
                            ElementAttributesExtend.ELECTRICAL_MACHINE_SUBTYPE_SLAVE_HEATER,
                    };
                }
                case THERMAL_PRODUCER_TYPE_COMBUSTION_MACHINE -> {
                    return new ElementAttributesExtend[]{
                            ElementAttributesExtend.COMBUSTION_MACHINE_SUBTYPE_WITH_CONDENTATION,
                            ElementAttributesExtend.COMBUSTION_MACHINE_SUBTYPE_WITHOUT_CONDENTATION,
                    };
                }
                case THERMAL_PRODUCER_TYPE_COGENERATION_ON_SITE -> {
                    return new ElementAttributesExtend[]{
                            ElementAttributesExtend.COGENERATION_ON_SITE_SUBTYPE_COMBUSTION_MACHINE,
                            ElementAttributesExtend.COGENERATION_ON_SITE_SUBTYPE_OTHER,
                    };
                }
            }
        }
        return new ElementAttributesExtend[0];
    }

    /**
     * Builds the allowed fuel list for the cached type, with conditional entries decided through
     * needsToBeAdded. The checks use fuelTypeCheck false because prelimaryChecksOK(true) itself
     * calls this method; passing true would recurse without end.
     */
    public ElementAttributes[] getFuelTypeChoices() {
        List<ElementAttributes> toReturn = new ArrayList<>();
        // On failure the empty array means no fuel can match, so a later fuel check fails too.
        if (!prelimaryChecksOK(false)) {
            return new ElementAttributes[0];
        }
        switch (thermalProducerType) {
            case THERMAL_PRODUCER_TYPE_COMBUSTION_MACHINE -> {
                toReturn.add(ElementAttributes.FUEL_NATURAL_GAS);
                toReturn.add(ElementAttributes.FUEL_PROPANE_BUTANE_LPG);
                toReturn.add(ElementAttributes.FUEL_MAZOUT);
                toReturn.add(ElementAttributes.FUEL_WOOD);
                // Pellets are added in both branches; the VL branch only inserts the two bio fuels
                // ahead of them. Example: non-VL, outside the global library context, with the
                // regulation check false, the list is natural gas, LPG, mazout, wood, pellets,
                // coal; for VL it is nine entries ending with bio gas, bio liquid, pellets, coal,
                // other.
                if (needsToBeAdded(IElement::isVL)) {
                    toReturn.add(ElementAttributes.FUEL_BIO_GAS);
                    toReturn.add(ElementAttributes.FUEL_BIO_LIQUID);
                    toReturn.add(ElementAttributes.FUEL_PELLETS);
                } else {
                    toReturn.add(ElementAttributes.FUEL_PELLETS);
                }
                toReturn.add(ElementAttributes.FUEL_COAL);
                // FUEL_OTHER needs either a VL producer or the VersionDependantValues regulation
                // check to be true.
                if (needsToBeAdded(mps -> mps.isVL() || VersionDependantValues.getInstance().isRegulationRBEqualOrAfterApril2024())) {
                    toReturn.add(ElementAttributes.FUEL_OTHER);
                }
            }
            case THERMAL_PRODUCER_TYPE_HEAT_AIR, THERMAL_PRODUCER_TYPE_OTHER -> {
                toReturn.add(ElementAttributes.FUEL_NATURAL_GAS);
                toReturn.add(ElementAttributes.FUEL_PROPANE_BUTANE_LPG);
                toReturn.add(ElementAttributes.FUEL_MAZOUT);
                toReturn.add(ElementAttributes.FUEL_WOOD);
                if (needsToBeAdded(IElement::isVL)) {
                    toReturn.add(ElementAttributes.FUEL_BIO_GAS);
                    toReturn.add(ElementAttributes.FUEL_BIO_LIQUID);
                }
                toReturn.add(ElementAttributes.FUEL_PELLETS);
                toReturn.add(ElementAttributes.FUEL_COAL);
                toReturn.add(ElementAttributes.FUEL_ELECTRICITY);
                toReturn.add(ElementAttributes.FUEL_ELECTRICITY_FROM_COGENERATOR);
                if (needsToBeAdded(mps -> mps.isVL() || VersionDependantValues.getInstance().isRegulationRBEqualOrAfterApril2024())) {
                    toReturn.add(ElementAttributes.FUEL_OTHER);
                }
            }
            // prelimaryChecksOK has already required the sub-type to be one of the two
            // cogeneration sub-types, so the inner switch does not see null or a foreign sub-type.
            case THERMAL_PRODUCER_TYPE_COGENERATION_ON_SITE -> {
                // Only the OTHER sub-type offers LPG, wood, coal and the VL bio fuels; the
                // combustion-machine sub-type has its own fixed list of four, including biomass.
                switch (thermalProducerSubType) {
                    case COGENERATION_ON_SITE_SUBTYPE_OTHER -> {
                        toReturn.add(ElementAttributes.FUEL_NATURAL_GAS);
                        toReturn.add(ElementAttributes.FUEL_PROPANE_BUTANE_LPG);
                        toReturn.add(ElementAttributes.FUEL_MAZOUT);
                        toReturn.add(ElementAttributes.FUEL_WOOD);
                        if (needsToBeAdded(IElement::isVL)) {
                            toReturn.add(ElementAttributes.FUEL_BIO_GAS);
                            toReturn.add(ElementAttributes.FUEL_BIO_LIQUID);
                        }
                        toReturn.add(ElementAttributes.FUEL_COAL);
                    }
                    case COGENERATION_ON_SITE_SUBTYPE_COMBUSTION_MACHINE -> {
                        toReturn.add(ElementAttributes.FUEL_NATURAL_GAS);
                        toReturn.add(ElementAttributes.FUEL_MAZOUT);
                        toReturn.add(ElementAttributes.FUEL_BIOMASS);
                        toReturn.add(ElementAttributes.FUEL_BIO_LIQUID);
                    }
                }
                // The predicate ignores the producer and looks only at the regulation check, but
                // the global library context still forces FUEL_OTHER in through needsToBeAdded.
                if (needsToBeAdded(mps -> VersionDependantValues.getInstance().isRegulationRBEqualOrAfterApril2024())) {
                    toReturn.add(ElementAttributes.FUEL_OTHER);
                }
            }
            case THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY -> {
                toReturn.add(ElementAttributes.FUEL_NATURAL_GAS);
                toReturn.add(ElementAttributes.FUEL_PROPANE_BUTANE_LPG);
                toReturn.add(ElementAttributes.FUEL_MAZOUT);
                toReturn.add(ElementAttributes.FUEL_WOOD);
                if (needsToBeAdded(IElement::isVL)) {
                    toReturn.add(ElementAttributes.FUEL_BIO_GAS);
                    toReturn.add(ElementAttributes.FUEL_BIO_LIQUID);
                }
                toReturn.add(ElementAttributes.FUEL_PELLETS);
                toReturn.add(ElementAttributes.FUEL_COAL);
                toReturn.add(ElementAttributes.FUEL_ELECTRICITY);
                toReturn.add(ElementAttributes.FUEL_ELECTRICITY_FROM_COGENERATOR);
                // Non-RW producers get FUEL_OTHER; RW producers get fatal heat and incinerator
                // heat instead. In the global library context the predicate is bypassed, so
                // FUEL_OTHER is added and those two RW fuels are not.
                if (needsToBeAdded(mixedProductionSystem -> !mixedProductionSystem.isRW())) {
                    toReturn.add(ElementAttributes.FUEL_OTHER);
                } else {
                    toReturn.add(ElementAttributes.FUEL_FATAL_HEAT);
                    toReturn.add(ElementAttributes.FUEL_HEAT_FROM_INCINERATOR);

                }
            }
            // Stoves always offer the bio fuels, with no VL condition; only FUEL_OTHER depends on
            // the regulation check.
            case THERMAL_PRODUCER_TYPE_STOVE -> {
                toReturn.add(ElementAttributes.FUEL_NATURAL_GAS);
                toReturn.add(ElementAttributes.FUEL_PROPANE_BUTANE_LPG);
                toReturn.add(ElementAttributes.FUEL_MAZOUT);
                toReturn.add(ElementAttributes.FUEL_BIO_GAS);
                toReturn.add(ElementAttributes.FUEL_BIO_LIQUID);
                toReturn.add(ElementAttributes.FUEL_WOOD);
                toReturn.add(ElementAttributes.FUEL_PELLETS);
                toReturn.add(ElementAttributes.FUEL_COAL);
                if (needsToBeAdded(mps -> VersionDependantValues.getInstance().isRegulationRBEqualOrAfterApril2024())) {
                    toReturn.add(ElementAttributes.FUEL_OTHER);
                }
            }
            // Heat pumps, both electrical machine types and the cooling-only types have no fuel
            // list.
            default -> {
                return new ElementAttributes[0];
            }
        }
        return toReturn.toArray(new ElementAttributes[0]);
    }

    /**
     * A library definition in the global library context accepts every conditional option so
     * library lists show them all; otherwise the predicate is tested on the service's own
     * producer.
     */
    public boolean needsToBeAdded(Predicate<MixedProductionSystem> projectDependentPredicate) {

        if (isLibraryDefinition()) {
            if (ServiceOptions.isGlobalLibraryContext(getServiceOptions())) {
                return true;
            }
        }
        return projectDependentPredicate.test(producer);
    }


    /**
     * Maps the producer to the generator-type attribute expected by the sub-system of the given
     * consumer class, or null when the preliminary checks fail or no mapping exists.
     */
    public ElementAttributes getGeneratorType(Class<?> classToCheck) {
        if (!prelimaryChecksOK(true)) {
            return null;
        }
        // Classes are matched by equals, so any class other than these three, heating included,
        // takes the heating path of each branch.
        boolean isEcs = classToCheck.equals(InstallationECS.class);
        boolean isHumi = classToCheck.equals(HumidificationSystem.class);
        boolean isCooling = classToCheck.equals(InstallationCooling.class);

        switch (thermalProducerType) {
            case THERMAL_PRODUCER_TYPE_COMBUSTION_MACHINE -> {
                // For ECS on a non-RB producer the generic combustion appliance type is used;
                // otherwise the condensation sub-type selects the boiler type.
                if (isEcs && !producer.isRB()) {
                    return ElementAttributes.GENERATOR_TYPE_APPAREIL_A_COMBUSTION;
                } else {
                    switch (thermalProducerSubType) {
                        case COMBUSTION_MACHINE_SUBTYPE_WITH_CONDENTATION -> {
                            return ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION;
                        }
                        case COMBUSTION_MACHINE_SUBTYPE_WITHOUT_CONDENTATION -> {
                            return ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION;
                        }
                    }
                    return null;
                }
            }
            case THERMAL_PRODUCER_TYPE_HEAT_AIR -> {
                return ElementAttributes.GENERATOR_TYPE_AIR_CHAUD;
            }
            // For cooling the sub-type decides and a gas-motor heat pump yields null; every other
            // target gets the generic heat pump type.
            case THERMAL_PRODUCER_TYPE_HEAT_PUMP_MACHINE -> {
                if (isCooling) {
                    switch (thermalProducerSubType) {
                        case HEAT_PUMP_MACHINE_SUBTYPE_ELECTRICAL -> {
                            return ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION;
                        }
                        case HEAT_PUMP_MACHINE_SUBTYPE_GAZ_ABSORPTION -> {
                            return ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION;
                        }
                    }
                    return null;
                } else {
                    return ElementAttributes.GENERATOR_TYPE_HEAT_PUMP;
                }
            }
            case THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_COMPRESSION -> {
                if (isCooling) {
                    return ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION;
                } else {
                    return ElementAttributes.GENERATOR_TYPE_HEAT_PUMP;
                }
            }
            case THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_ABSORPTION -> {
                if (isCooling) {
                    return ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION;
                } else {
                    return ElementAttributes.GENERATOR_TYPE_HEAT_PUMP;
                }
            }
            case THERMAL_PRODUCER_TYPE_GEOCOOLING_OPEN -> {
                return ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING;
            }
            case THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE_NON_LOCAL -> {
                return ElementAttributes.GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE;
            }
            case THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE -> {
                switch (thermalProducerSubType) {
                    case ELECTRICAL_MACHINE_SUBTYPE_WITH_REG_ELECTRO -> {
                        return ElementAttributes.GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_AVEC_REGULATEUR_ELECTRONIQUE;
                    }
                    case ELECTRICAL_MACHINE_SUBTYPE_WITHOUT_REG_ELECTRO -> {
                        return ElementAttributes.GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_SANS_REGULATEUR_ELECTRONIQUE;
                    }
                    case ELECTRICAL_MACHINE_SUBTYPE_ACCUMULATION_WITH_CAPTORS -> {
                        return ElementAttributes.GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_ACUMULATION_AVEC_CAPTEUR_EXTERNE;
                    }
                    case ELECTRICAL_MACHINE_SUBTYPE_ACCUMULATION_WITHOUT_CAPTORS -> {
                        return ElementAttributes.GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_ACUMULATION_SANS_CAPTEUR_EXTERNE;
                    }
                    case ELECTRICAL_MACHINE_SUBTYPE_RESISTANCE -> {
                        return ElementAttributes.GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_RESISTANCE_INCORPORE;
                    }
                    case ELECTRICAL_MACHINE_SUBTYPE_SLAVE_HEATER -> {
                        return ElementAttributes.GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_SLAVE_HEATER;
                    }
                }
                return null;
            }
            // Only humidification gets the cogeneration-supplied humidification type; heating and
            // ECS get the on-site cogeneration type.
            case THERMAL_PRODUCER_TYPE_COGENERATION_ON_SITE -> {
                return isHumi ? ElementAttributes.GENERATOR_TYPE_HUMIDIFICATION_SUPPLIED_BY_COGENERATION
                        : ElementAttributes.GENERATOR_TYPE_COGENERATION_SUR_SITE;
            }
            case THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY -> {
                return ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE;
            }
            case THERMAL_PRODUCER_TYPE_OTHER -> {
                return ElementAttributes.GENERATOR_SPECIAL;
            }
            // A central stove is reported as a hot-water boiler, condensing or not according to
            // the heating sub-system's flag; any other stove is typed by its fuel.
            case THERMAL_PRODUCER_TYPE_STOVE -> {
                if (isCentralStove()) {
                    if (isCondensationCentralStove()) {
                        return ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION;
                    } else {
                        return ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION;
                    }
                } else {
                    // prelimaryChecksOK(true) required the fuel to be in the stove fuel list, so
                    // it is not null here; bio gas and bio liquid share the gas stove type with
                    // natural gas.
                    return switch (thermalProducerVector) {
                        case FUEL_COAL -> ElementAttributes.GENERATOR_TYPE_POELE_AU_CHARBON;
                        case FUEL_WOOD -> ElementAttributes.GENERATOR_TYPE_POELE_AU_BOIS;
                        case FUEL_PELLETS -> ElementAttributes.GENERATOR_TYPE_POELE_AU_PELLET;
                        case FUEL_MAZOUT -> ElementAttributes.GENERATOR_TYPE_POELE_AU_MAZOUT;
                        case FUEL_NATURAL_GAS, FUEL_BIO_GAS, FUEL_BIO_LIQUID ->
                                ElementAttributes.GENERATOR_TYPE_POELE_AU_GAZ;
                        case FUEL_OTHER -> ElementAttributes.GENERATOR_TYPE_POELE_AUTRE_COMBUSTIBLE;
                        case FUEL_PROPANE_BUTANE_LPG -> ElementAttributes.GENERATOR_TYPE_POELE_PROPANE_BUTANE_LPG;
                        default -> ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING;
                    };
                }
            }
            default -> {
                return null;
            }
        }
    }

    /**
     * Heat-pump technology: for heat pumps it comes from the sub-type, while compression and
     * absorption machines map directly; every other type gives null.
     */
    public ElementAttributes getPACType() {
        if (!prelimaryChecksOK(true)) {
            return null;
        }
        switch (thermalProducerType) {
            case THERMAL_PRODUCER_TYPE_HEAT_PUMP_MACHINE -> {
                switch (thermalProducerSubType) {
                    case HEAT_PUMP_MACHINE_SUBTYPE_ELECTRICAL -> {
                        return ElementAttributes.HEAT_PUMP_TYPE_ELECTRICAL;
                    }
                    case HEAT_PUMP_MACHINE_SUBTYPE_GAZ_ABSORPTION -> {
                        return ElementAttributes.HEAT_PUMP_TYPE_GAZ_ABSOPTION;
                    }
                    case HEAT_PUMP_MACHINE_SUBTYPE_GAZ_MOTOR -> {
                        return ElementAttributes.HEAT_PUMP_TYPE_GAZ_ENGINE;
                    }
                }
                return null;
            }
            case THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_COMPRESSION -> {
                return ElementAttributes.HEAT_PUMP_TYPE_ELECTRICAL;
            }
            case THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_ABSORPTION -> {
                return ElementAttributes.HEAT_PUMP_TYPE_GAZ_ABSOPTION;
            }
        }

        return null;
    }

    /**
     * Decided by the cached sub-type alone; sub-types of other producer types fall through to
     * null.
     */
    public ElementAttributes getCogenType() {
        if (!prelimaryChecksOK(true)) {
            return null;
        }
        switch (thermalProducerSubType) {
            case COGENERATION_ON_SITE_SUBTYPE_OTHER -> {
                return ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE_OTHER;
            }
            case COGENERATION_ON_SITE_SUBTYPE_COMBUSTION_MACHINE -> {
                return ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE_INTERNAL_COMBUSTION;
            }
        }
        return null;
    }

    /**
     * Order matters: refresh, require a type, require a listed sub-type when the type has a list,
     * and, only when asked and the type needs fuel, require a listed fuel. Example: a combustion
     * machine with sub-type WITH_CONDENTATION and fuel FUEL_ELECTRICITY fails the last step, since
     * electricity is not in the combustion fuel list.
     */
    private boolean prelimaryChecksOK(boolean fuelTypeCheck) {
        refreshProducerType();
        if (thermalProducerType == null) return false;
        // Types without sub-type choices pass regardless of the cached sub-type, even a null one.
        if (hasSubTypeChoices()) {
            if (thermalProducerSubType == null || !Arrays.asList(getSubTypeChoices()).contains(thermalProducerSubType)) {
                return false;
            }
        }
        // getFuelTypeChoices runs prelimaryChecksOK(false) inside, which refreshes the fields
        // again but cannot loop back here.
        if (fuelTypeCheck && isFuelTypeNeeded()) {
            if (thermalProducerVector == null || !Arrays.asList(getFuelTypeChoices()).contains(thermalProducerVector)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only combustion machines and stoves have their fuel validated by prelimaryChecksOK.
     */
    private boolean isFuelTypeNeeded() {
        if (thermalProducerType == null) return false;
        return switch (thermalProducerType) {
            case THERMAL_PRODUCER_TYPE_COMBUSTION_MACHINE, THERMAL_PRODUCER_TYPE_STOVE -> true;
            default -> false;
        };
    }

    /**
     * Three-valued answer: null when the checks fail or the sub-type is not a combustion sub-type,
     * otherwise whether the combustion machine condenses; the fuel is not checked here.
     */
    public Boolean hasCondensation() {
        if (!prelimaryChecksOK(false)) {
            return null;
        }

        return switch (thermalProducerSubType) {
            case COMBUSTION_MACHINE_SUBTYPE_WITH_CONDENTATION -> true;
            case COMBUSTION_MACHINE_SUBTYPE_WITHOUT_CONDENTATION -> false;
            default -> null;
        };
    }

    /**
     * True for an external heat supply in a library definition or when the VL regulation version
     * check passes; library definitions skip the version check.
     */
    public boolean isExternalHeatSupplyVL2021() {
        refreshProducerType();
        return thermalProducerType == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY &&
               (isLibraryDefinition() || VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2021());
    }

    /**
     * Same test as isExternalHeatSupplyVL2021 except that projects use the systems-2017 version
     * check.
     */
    public boolean isExternalHeatSupplySystems2017() {
        refreshProducerType();
        return (thermalProducerType == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY)
               && (isLibraryDefinition() || VersionDependantValues.getInstance().isSystems2017());
    }

    /**
     * Collects every element reached through outgoing connections towards heating or combilus
     * distributors whose project system is series-connected.
     */
    private Collection<IConnectable> getSerieConnectedDistributors() {
        ProjectConnectionsService projectConnectionsService = producer.getProjectConnectionsService(HeatingDistributor.class, CombilusDistributor.class);
        return projectConnectionsService.getConnectedElements(Direction.OUT,
                distributor -> ((Distributor) distributor).getProjectSystem().isSerieConnected(),
                null, IConnectable.class, SearchOptions.FIND_ALL
        );
    }

    /**
     * Version check first, so the connection search only runs when it passes. True when any
     * series-connected primary distributor has a connection marked as the first connected
     * generator.
     */
    private boolean isFirstGeneratorConnectedInSerie() {
        ProjectConnectionsService pcs = producer.getProjectConnectionsService(HeatingDistributor.class, CombilusDistributor.class);
        // The connection is fetched through pcs, a second service of the same kind, while
        // getSerieConnectedDistributors creates its own.
        return VersionDependantValues.getInstance().isEqualOrAfterMC2021() &&
                getSerieConnectedDistributors().stream().anyMatch(distributor -> {
                    if (((Distributor) distributor).isPrimary()) {
                        Connection connection = pcs.getConnectionWith(distributor);
                        return connection != null && connection.getAttributeValue(ElementAttributesExtend.FIRST_GENERATOR_IN_SERIES, ElementAttributesExtend.class, serviceOptions) == ElementAttributesExtend.FIRST_CONNECTED_GENERATOR;
                    }
                    return false;
                });
    }

    /**
     * True when the producer feeds at least one series-connected distributor but is not marked as
     * their first generator; with no series distributors it is false.
     */
    public boolean needsThetaInDesignCalculationForSerieConnectedInstallations_NotFirstBoiler() {
        return !getSerieConnectedDistributors().isEmpty() && !isFirstGeneratorConnectedInSerie();
    }

    /**
     * Requires a heat pump that feeds series-connected distributors and is the marked first
     * generator; the distributor search runs twice, once here and once in
     * isFirstGeneratorConnectedInSerie.
     */
    public boolean needsThetaOutDesignCalculationForSerieConnectedInstallations_FirstHeatPump() {
        return producer.isHeatPump(getServiceOptions()) && !getSerieConnectedDistributors().isEmpty() &&
                isFirstGeneratorConnectedInSerie();
    }

    /**
     * Skipped for producers held in a SharedSystemsNode context, and for projects outside systems
     * 2017 unless this is a library definition; each usage is then cleaned independently, in a
     * fixed order.
     */
    public void synchronizedSubElements() {
        if ((isLibraryDefinition() || VersionDependantValues.getInstance().isSystems2017()) &&
                producer.getOneContextHolder(SharedSystemsNode.class) == null) {
            cleanValuesAndConnections(SystemType.HEATING);
            cleanValuesAndConnections(SystemType.ECS);
            cleanValuesAndConnections(SystemType.HUMIDIFICATION);
            cleanValuesAndConnections(SystemType.COOLING);
        }
    }

    /**
     * Builds the action that writes derived type attributes into one sub-system. Heating, ECS and
     * humidification get the generator type for their consumer class plus at most one technology
     * attribute, chosen in the order heat pump, cogenerator, ECS combustion condensation.
     */
    private Consumer<AbstractSystem<?>> getPropagationConsumer(SystemType key) {
        return switch (key) {
            case HEATING, ECS, HUMIDIFICATION -> subSystem -> {
                // key.getConnectableConsumerClass() decides which branch of getGeneratorType
                // applies, for example the humidification class selects the cogeneration
                // humidification type.
                subSystem.setAttributeValue(ElementAttributes.GENERATOR_TYPE, getGeneratorType(key.getConnectableConsumerClass()));
                // isPAC reads the producer attribute directly, so it agrees with getPACType, which
                // answers only for the same three types.
                if (isPAC()) {
                    subSystem.setAttributeValue(ElementAttributes.HEAT_PUMP_TECHNOLOGY_TYPE, getPACType());
                } else if (producer.isCogenerator(getServiceOptions())) {
                    subSystem.setAttributeValue(ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE, getCogenType());
                } else if (key == SystemType.ECS && producer.isCombustion()) {
                    subSystem.setAttributeValue(ElementAttributes.CONDENSATION_QUESTION, hasCondensation());
                }
            };
            // Cooling stores the cold generator type; unless the cooling is indirect absorption,
            // an installation heating held by the cooling sub-system loses all its incoming
            // connections.
            case COOLING -> subSystem -> {
                subSystem.setAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE,
                        getGeneratorType(InstallationCooling.class));
                // The test reads producer.getCooling() but the clearing goes through the subSystem
                // argument cast to ColdProductionSystem; they coincide because
                // getSubSystem(COOLING) returns producer.getCooling().
                if (!SystemServices.isIndirectAbsorption(producer.getCooling()) &&
                        producer.getCooling().getInstallationHeating() != null) {
                    ProjectConnectionsService projectConnectionsService =
                            ((ColdProductionSystem) subSystem).getInstallationHeating().getProjectConnectionsService();
                    projectConnectionsService.clearAllConnectionsIn();
                }
            };
            default -> subSystem -> {
            };
        };
    }

    /**
     * COMBILUS has no sub-system of its own and throws here; synchronizedSubElements never passes
     * it.
     */
    private AbstractSystem<?> getSubSystem(MixedProductionSystem mixedProductionSystem, SystemType systemType) {
        return switch (systemType) {
            case HEATING -> mixedProductionSystem.getHeating();
            case ECS -> mixedProductionSystem.getEcs();
            case HUMIDIFICATION -> mixedProductionSystem.getHumidification();
            case COOLING -> mixedProductionSystem.getCooling();
            default -> throw new IllegalArgumentException("Missing type for finding the subsystem: " + systemType);
        };
    }

    /**
     * True for the heat pump, compression and absorption producer types, read straight from the
     * producer rather than from the cached field.
     */
    private boolean isPAC() {
        return producer.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE) ==
                ElementAttributesExtend.THERMAL_PRODUCER_TYPE_HEAT_PUMP_MACHINE ||
                producer.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE) ==
                        ElementAttributesExtend.THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_COMPRESSION ||
                producer.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE) ==
                        ElementAttributesExtend.THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_ABSORPTION;
    }

    /**
     * Uses the cached fields as last refreshed. If the usage fails at UNKNOWN location, its usage
     * flag is set false and outgoing connections to both its consumer and distributor classes are
     * removed; otherwise the sub-system is updated and each location is checked on its own.
     */
    private void cleanValuesAndConnections(SystemType key) {
        // The mapped attribute of the SystemType is the same usage flag that areConnectable reads.
        if (!isUsableForNoPreliminaryCheck(key, SystemLocationType.UNKNOWN)) {
            producer.setAttributeValue(key.getMappedAttribute(), false);
            producer.getProjectConnectionsService().clearAllConnectionsOut(true, getClassesToClean(key, SystemLocationType.UNKNOWN).toArray(new Class[0]));
        } else {
            // Propagation runs before the connection cleanup, and for cooling it may already clear
            // the sub-system's installation-heating connections.
            getPropagationConsumer(key).accept(getSubSystem(producer, key));
            cleanSystemConnections(key, SystemLocationType.CENTRAL);
            cleanSystemConnections(key, SystemLocationType.LOCAL);
        }
    }

    /**
     * Removes only the connections tied to a location the producer no longer serves. Example: if
     * heating fails for CENTRAL but passes for LOCAL, heating distributor connections are removed
     * while consumer connections stay.
     */
    private void cleanSystemConnections(SystemType systemType, SystemLocationType locationType) {
        if (!isUsableForNoPreliminaryCheck(systemType, locationType)) {
            producer.getProjectConnectionsService().clearAllConnectionsOut(true, getClassesToClean(systemType, locationType).toArray(new Class[0]));
        }
    }

    /**
     * LOCAL selects the usage's consumer class, CENTRAL its distributor classes, and UNKNOWN both.
     */
    private List<Class<? extends IConnectable>> getClassesToClean(SystemType systemType, SystemLocationType systemLocationType) {
        List<Class<? extends IConnectable>> classesToClean = new ArrayList<>();
        if (systemLocationType == SystemLocationType.LOCAL || systemLocationType == SystemLocationType.UNKNOWN) {
            classesToClean.add(systemType.getConnectableConsumerClass());
        }
        if (systemLocationType == SystemLocationType.CENTRAL || systemLocationType == SystemLocationType.UNKNOWN) {
            classesToClean.addAll(systemType.getConnectableDistributorClasses());
        }
        return classesToClean;
    }

    /**
     * The source arguments reach only the cooling sub-system; the three heating-side sub-systems
     * are set without a source.
     */
    public void propagateValueToAllSubSystems(IElementAttributes key, Object value, Source... source) {
        if (producer != null) {
            propagateValueOnlyToTheHPS(key, value);
            producer.getCooling().setAttributeValue(key, value, source);
        }
    }

    /**
     * Covers heating, humidification and ECS only; cooling is left untouched.
     */
    public void propagateValueOnlyToTheHPS(IElementAttributes key, Object value) {
        if (producer != null) {
            producer.getHeating().setAttributeValue(key, value);
            producer.getHumidification().setAttributeValue(key, value);
            producer.getEcs().setAttributeValue(key, value);
        }
    }

    // Returns the value shared by all used sub-systems, or null when they differ
    public Object getValueSameForAllTabs(IElementAttributes attribute) {
        // Cooling is never compared; only the three heating-side sub-systems can contribute
        // values.
        List<Object> values = new ArrayList<>();
        // In a library context every tab counts, whatever the usage flags say.
        if (ServiceOptions.isLibraryContext(serviceOptions)
            || producer.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING)) {
            values.add(producer.getHeating().getAttributesHolder().getAttribute(attribute, attribute.getJavaType()));
        }
        if (ServiceOptions.isLibraryContext(serviceOptions)
            || producer.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS)) {
            values.add(producer.getEcs().getAttributesHolder().getAttribute(attribute, attribute.getJavaType()));
        }
        // Evaluates as library context OR (humidification used AND heating not used), so
        // humidification is skipped whenever heating is also in use.
        if (ServiceOptions.isLibraryContext(serviceOptions)
            || producer.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION)
               && !producer.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING)) {
            values.add(producer.getHumidification().getAttributesHolder().getAttribute(attribute, attribute.getJavaType()));
        }
        // distinct uses equals. Example: [5.0, 5.0] gives 5.0, [5.0, null] gives null, no used tab
        // gives null, and [null, null] also gives null through getFirst.
        if (!values.isEmpty() && values.stream().distinct().count() <= 1) {
            return values.getFirst();
        }
        return null;
    }

    /**
     * For each attribute, a default value wins when the tabs disagree or agree on null; then a
     * producer left without a value takes the tabs' common value, which may be null.
     */
    public void pullIdenticalAttributeValuesUp(List<IElementAttributes> attributesToCheck) {
        for (IElementAttributes attribute : attributesToCheck) {
            // Example: default d, heating 3 and ECS 4 differ, so the producer's reference value
            // becomes d with Source.STATIC and all four sub-systems, cooling included, receive d.
            if (attribute.hasDefaultValue() && getValueSameForAllTabs(attribute) == null) {
                producer.getValueHandler(attribute).setReferenceValue(AttributeHelper.getDefaultValue(attribute), Source.STATIC);
                propagateValueToAllSubSystems(attribute, AttributeHelper.getDefaultValue(attribute));
            }
            // getValueSameForAllTabs is called twice here and after the first block may already
            // see the default just pushed into the tabs.
            if(producer.getAttributeValue(attribute) == null) {
                producer.setAttributeValue(attribute, getValueSameForAllTabs(attribute));
                propagateValueToAllSubSystems(attribute, getValueSameForAllTabs(attribute));
            }
        }
    }

    /**
     * Applies the shared-value pull only to producers that are external heating, using the fixed
     * attribute list below.
     */
    public void pullExternalHeatingAttributesUp() {
        if (producer.isExternalHeating(getServiceOptions())) {
            List<IElementAttributes> externalHeatingAttributseUp = getExternalHeatingAttributseUp();
            pullIdenticalAttributeValuesUp(externalHeatingAttributseUp);
        }
    }

    /**
     * Builds a new mutable list on each call, so callers can change it freely.
     */
    public static List<IElementAttributes> getExternalHeatingAttributseUp() {
        return new ArrayList<>(Arrays.asList(
            ElementAttributes.GENERATOR_POWER,
            ElementAttributes.DEFAULT_EFFICIENCY,
            ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP,
            ElementAttributes.GENERATOR_NEQUIV_DH,
            ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY,
            ElementAttributes.FUEL_OTHER_FP,
            ElementAttributesExtend.FUEL_PRECISION,
            ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2,
            ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS
        ));
    }

    /**
     * Decides whether a change needs a confirmation popup: switching a usage flag off while
     * matching outgoing connections exist, or a new GENERATOR_TYPE that would lose a heating
     * location the producer currently serves.
     */
    @Override
    public boolean shouldShowPopup(Object newValue, IElementAttributes attributeToCheck) {
        ProjectConnectionsService projectConnectionsService = producer.getProjectConnectionsService();

        switch (attributeToCheck.getElementAttributesExtend()) {
            case MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING -> {
                // allMatch on an empty stream is true, so once outgoing connections exist this
                // early exit also applies when none of them is a heating connectable.
                if (VersionDependantValues.getInstance().isSystems2017() && producer.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE_NON_LOCAL
                        && !projectConnectionsService.getDirectConnectedElementsOut().isEmpty()
                        && projectConnectionsService.getDirectConnectedElementsOut()
                        .stream().filter(IConnectable::isHeatingConnectable).allMatch(CombilusDistributor.class::isInstance)) {
                    return false;
                }
                if (VersionDependantValues.getInstance().isSystems2017()) {
                    // setAllowedClassesFor runs before the emptiness check, so the check sees the
                    // service as configured for this usage attribute.
                    projectConnectionsService.setAllowedClassesFor(attributeToCheck);
                    return !(Boolean) newValue && !projectConnectionsService.getDirectConnectedElementsOut().isEmpty();
                } else {
                    return !(Boolean) newValue && producer.isUsedFor(attributeToCheck);
                }
            }
            case MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS,
                 MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION,
                 MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING -> {
                if (VersionDependantValues.getInstance().isSystems2017()) {
                    projectConnectionsService.setAllowedClassesFor(attributeToCheck);
                    return !(Boolean) newValue && !projectConnectionsService.getDirectConnectedElementsOut().isEmpty();
                } else {
                    return !(Boolean) newValue && producer.isUsedFor(attributeToCheck);
                }
            }
            default -> {
                // Other attributes never prompt, and GENERATOR_TYPE only prompts in systems-2017
                // projects that already have outgoing connections.
                if (attributeToCheck.getElementAttributes() == ElementAttributes.GENERATOR_TYPE && VersionDependantValues.getInstance().isSystems2017()) {
                    if (projectConnectionsService.getDirectConnectedElementsOut().isEmpty()) return false;

                    // A temporary MixedProductionSystem with only the new generator type set is
                    // built so its own service can be asked about usability.
                    MixedProductionSystem potentialMixedProductionSystem = new MixedProductionSystem();
                    potentialMixedProductionSystem.setAttributeValue(ElementAttributes.GENERATOR_TYPE, newValue);

                    MixedProductionSystemProducerService producerService1 = producer.getProducerService();
                    MixedProductionSystemProducerService producerService2 = potentialMixedProductionSystem.getProducerService();
                    // Evaluates as (current usable centrally AND candidate not) OR (current usable
                    // locally AND candidate not).
                    return producerService1.isUsableFor(SystemType.HEATING, SystemLocationType.CENTRAL)
                            && !producerService2.isUsableFor(SystemType.HEATING, SystemLocationType.CENTRAL)
                            || producerService1.isUsableFor(SystemType.HEATING, SystemLocationType.LOCAL)
                            && !producerService2.isUsableFor(SystemType.HEATING, SystemLocationType.LOCAL);
                }
                return false;
            }
        }
    }

    /**
     * Library definitions and projects outside systems 2017 always answer false; otherwise both
     * the heating and humidification usage flags must be set.
     */
    public boolean isHumidificationSameAsHeating() {
        if (isLibraryDefinition()) return false;
        if (!VersionDependantValues.getInstance().isSystems2017()) {
            return false;
        }
        return producer.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING) &&
                producer.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION);
    }

    /**
     * Checks run in order: a condensing producer needs the design temperature; a producer that is
     * not a heat pump, or is a gas-engine heat pump, does not; then two heat-pump cases decide.
     */
    public boolean isThetaDesignNeededForHumidificationSystems2017() {
        // The condensation check is the variant that returns false when condensation is unknown,
        // so an unknown value does not trigger this branch.
        if (producer.isCondensationReturnsFalseWhenUnknown()) {
            return true;
        } else if (!producer.isHeatPump() || producer.isGazEngineHeatPump()) {
            return false;
        }

        ElementAttributes heatSource = producer.getAttributeValue(ElementAttributes.SOURCE_CHALLEUR, ElementAttributes.class);
        ElementAttributes emmissionHeatMode = producer.getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class);
        boolean onMarketSeptembre2015 = producer.getAttributeBooleanValue(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015);
        boolean powerBiggerThan400kw = producer.getHumidification().getAttributeBooleanValue(ElementAttributesExtend.POWER_BIGGER_THAN_400KW);

        // A gas-absorption heat pump needs the on-market flag and the power flag both false, a
        // source among the six listed and water emission; the power flag is read from the
        // humidification sub-system.
        if (producer.isElectricalHeatPump() && emmissionHeatMode == ElementAttributes.WATER) {
            return true;
        } else if (producer.isGazAbsorptionHeatPump() && !onMarketSeptembre2015 && !powerBiggerThan400kw &&
                (heatSource == ElementAttributes.SOL ||
                        heatSource == ElementAttributes.SOL_DIRECT_EVAPORATION ||
                        heatSource == ElementAttributes.WATER_UNDERGROUND ||
                        heatSource == ElementAttributes.WATER_SURFACE ||
                        heatSource == ElementAttributes.AIR_NEW_EXTERIEUR ||
                        heatSource == ElementAttributes.HEAT_PUMP_WATER_LOOP) &&
                emmissionHeatMode == ElementAttributes.WATER) {
            return true;
        }
        return false;
    }

    /**
     * Reads the type through the serviceOptions overload rather than the cached field, so it needs
     * no refresh.
     */
    public boolean isGeoCooling() {
        return producer.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class, serviceOptions) == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_GEOCOOLING_OPEN;
    }

    /**
     * Per-month values are used when the factor differs by month; otherwise the single value is
     * returned and month is not used. The local serviceOptions hides the field of the same name.
     */
    public Double getFpExternalHeating2019(MixedProductionSystem mixedProductionSystem, int month) {
        ServiceOptions[] serviceOptions = getServiceOptions();
        // Example: with per-month factors and month 3, the value stored for that month is
        // returned.
        if(SystemServices.isFactorNotSameForEachMonthVL2021(mixedProductionSystem, serviceOptions)) {
            return mixedProductionSystem.getValueOfMonth(ElementAttributes.FUEL_OTHER_FP, month, serviceOptions);
        } else {
            return mixedProductionSystem.getAttributeValue(ElementAttributes.FUEL_OTHER_FP, Double.class, serviceOptions);
        }
    }

    public Double getHeExternalHeating2019(MixedProductionSystem mixedProductionSystem, int month) {
        ServiceOptions[] serviceOptions = getServiceOptions();
        if (SystemServices.isFactorNotSameForEachMonthVL2021(mixedProductionSystem, serviceOptions)) {
            return mixedProductionSystem.getValueOfMonth(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY, month, serviceOptions);
        } else {
            return mixedProductionSystem.getAttributeValue(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY, Double.class, serviceOptions);
        }
    }

    /**
     * Combilus distributors are judged by usability in a database import and by usage flags
     * otherwise; other consumers and distributors must pass usability plus their own restrictions,
     * and any other element is accepted.
     */
    @Override
    public boolean areConnectable(IConnectable out, boolean usedForDBImport) {
        // Outside an import, a combilus distributor needs heating and ECS both enabled, or an
        // electrical non-local producer with ECS enabled.
        if (out instanceof CombilusDistributor) {
            if (usedForDBImport) {
                return isUsableFor(out);
            } else {
                return (producer.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING)
                        && producer.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS))
                        || (producer.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE)
                        == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE_NON_LOCAL
                        && producer.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS));
            }
        }
        // For consumers and distributors, isUsableFor(out, usedForDBImport) also requires the
        // usage flag for the element's class unless this is a database import.
        if (out.isConsumer()) {
            if (!isUsableFor(out, usedForDBImport)) {
                return false;
            }
            // A heating installation inside a cold production system is refused when that system's
            // MixedProductionSystem context holder is this same producer, compared by reference; a
            // cooling installation is refused when the producer may be a VRF system.
            if (out instanceof InstallationHeating) {
                if (((InstallationHeating) out).isInsideColdProductionSystem()
                        && out.getOneContextHolder(MixedProductionSystem.class) == producer) {
                    return false;
                }
            } else if (out instanceof InstallationCooling && this.producer.isPossibleVRFSystem()) {
                return false;
            }
        } else if (out.isDistributor()) {
            if (!isUsableFor(out, usedForDBImport)) {
                return false;
            }
            // An ECS distributor must be primary or connected to a combilus distributor to accept
            // this producer.
            if (out instanceof EcsDistributor) {
                if (!((EcsDistributor) out).isPrimary() && !((EcsDistributor) out).isConnectedToCombilusDistributor()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A database import skips the usage-flag test and keeps only the usability rules.
     */
    private boolean isUsableFor(IConnectable out, boolean usedForDBImport) {
        return isUsableFor(out) &&
                (usedForDBImport || producer.getAttributeBooleanValue(SystemType.getSystemTypeForClass(out.getClass()).getMappedAttribute()));
    }

    /**
     * The attribute's toString is parsed as a JSON array of HeatUsage; malformed JSON is logged
     * and an empty set is returned instead of an error.
     */
    public Set<HeatUsage> getMixedProductionSystemHeatUsages(MixedProductionSystem mixedProductionSystem) {
        try {
            return objectMapper.readValue(
                    mixedProductionSystem.getAttributeValue(ElementAttributesExtend.HEAT_NETWORK_USAGES).toString(),
                    new TypeReference<Set<HeatUsage>>() {}
            );
        } catch (JsonProcessingException exception) {
            // The exception object is passed as the log message, so the error is logged without a
            // separate message text.
            log.error(exception);
            return new HashSet<>();
        }
    }

    /**
     * Same parsing scheme as the heat usages, but into an ordered list of Locality; malformed JSON
     * is logged with a message and yields an empty list.
     */
    public List<Locality> getMixedProductionSystemLocalities(MixedProductionSystem mixedProductionSystem) {
        try {
            return objectMapper.readValue(mixedProductionSystem.getAttributeValue(ElementAttributesExtend.HEAT_NETWORK_LOCALITIES).toString(),
                    new TypeReference<List<Locality>>() {}
            );
        } catch (JsonProcessingException jsonProcessingException) {
            log.error("Error while parsing heat network localities JSON.", jsonProcessingException);
            return new ArrayList<>();
        }
    }
}
