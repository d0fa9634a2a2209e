package com.quasara.peb.model.services;

import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.VentilationSystemProducerAttributeDependency;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.RoundingService;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Service to encapsulate functionality related to Ventilation System.
 */
public class VentilationSystemService extends AbstractService {

    public final IVentilationSystem ventilationSystem;
    private EditorContext context;
    /** {@link AttributeDependency} to simplify and externalize the logic for ventilators attributes choice */
    private AttributeDependency<IVentilationSystem> attributeDependency;

    /**
     * Resolved once from the project singleton when the service is created.
     */
    private CalculationResultStructure resStruct = EnergyStructureModel.getInstance().getProject()
            .getCalculationResultStructure();

    /**
     * Constructor
     *
     * @param ventilationSystem instance
     * @param serviceOptions the options from the caller
     */
    public VentilationSystemService(IVentilationSystem ventilationSystem, ServiceOptions... serviceOptions) {
        this.ventilationSystem = ventilationSystem;
        addServiceOptions(serviceOptions);
    }
    public VentilationSystemService(IVentilationSystem ventilationSystem, final EditorContext context) {
        // This constructor does not register any service options. It is the only one that sets the
        // editor context.
        this.ventilationSystem = ventilationSystem;
        this.context = context;
    }
    /**
     * This method is used to initialize or fix ventilationSystem attributes values
     */
    public void refreshVentilationSystemAttrs() {
        ElementAttributes ventilationType = ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
        final CalculationsVersion calculationsVersion = VersionDependantValues.getInstance().getCurrentVersion();
        // Only non-residential systems are forced. None or natural ventilation means no
        // ventilators, and anything else means ventilators. Residential systems keep whatever was
        // entered.
        if (ventilationSystem.isNonResidential() && ventilationSystem.isNoneOrNatural()) {
           ventilationSystem.setAttributeValue(ElementAttributesExtend.HAS_VENTILATORS, false);
        } else if (ventilationSystem.isNonResidential()) {
            ventilationSystem.setAttributeValue(ElementAttributesExtend.HAS_VENTILATORS, true);
        }
        final boolean isV1 = calculationsVersion.afterOrEqual(CalculationsVersion.V1);
        final boolean isV2 = calculationsVersion.afterOrEqual(CalculationsVersion.V2);
        // Before V2, on-demand ventilation is cleared either when the version is before V1, or
        // when the system is RB and non-residential. From V2 onward it is cleared only for
        // VENTILATION_NONE.
        if (ventilationType == ElementAttributes.VENTILATION_NONE
                || (!isV2 && (!isV1 || (ventilationSystem.isRB() && ventilationSystem.isNonResidential())))) {
            ventilationSystem.setAttributeValue(ElementAttributes.HAS_ON_DEMAND_VENTILATION, false);
        }
        // Recuperation is only kept for double-flow ventilation types.
        if (!SystemServices.isDouble(ventilationType)) {
            ventilationSystem.setAttributeValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION, false);
        }

        // Runs last. It clears pre-cooling whenever the producer, consumer or version rules below
        // reject detailed encoding.
        if (!isDetailedPreCoolingEncodingApplicable()) {
            ventilationSystem.setAttributeValue(ElementAttributes.HAS_PRECOOLING, false);
        }
    }

    /**
     * Check if detailed pre-cooling encoding in installation can be applicable for producer or relevant consumer (vol. V+ System D
     * consumer or V- consumer).
     *
     * @return true if applicable and false otherwise
     */
    public boolean isDetailedPreCoolingEncodingApplicable() {
        if (ventilationSystem.isProducer()) {
            // Pre-cooling can be applicable for producer if it is not connected to more than one functional zones.
            return !ventilationSystem.isConnectedToMultipleFZ();
        } else if (ventilationSystem.isConsumer() && ((VentilationSystem) ventilationSystem).isConnectableToSharedSystem()) {
            if (ventilationSystem.isConnectedToMultipleFZ()) {
                return false;
            }
            // Installations that point back at this same system are dropped, so only the other
            // installations are compared. If none remain, encoding is not applicable.
            List<InstallationPreCooling> visibleInstallationPreCoolings = ((VentilationSystem) ventilationSystem).getVisibleInstallationPreCoolings();
            visibleInstallationPreCoolings.removeIf(installationPreCooling -> installationPreCooling.getVentilationSystemReference() == ventilationSystem);
            if (visibleInstallationPreCoolings.isEmpty()) {
                return false;
            }

            return arePrecoolingInstallationsIdentical(visibleInstallationPreCoolings);

        } else {
            final CalculationsVersion calculationsVersion = VersionDependantValues.getInstance().getCurrentVersion();
            ElementAttributes ventilationType = ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

            // Fallback rules by ventilation type. System D qualifies only from V2. System B always
            // qualifies for non-residential, and for residential only from V2.
            boolean isV2 = calculationsVersion.afterOrEqual(CalculationsVersion.V2);
            /*special case to support pre-cooling encoding for System D for version {@link CalculationsVersion.V2} and onwards*/
            boolean isApplicableForSystemD = isV2 && SystemServices.isDouble(ventilationType);
            /* special case to support pre-cooling encoding for System B for V2 and onwards we make the same logic as for System C*/
            boolean isB = SystemServices.isSimpleInsuflation(ventilationType);
            boolean isApplicableForSystemB = isB && (ventilationSystem.isNonResidential() || (isV2 && ventilationSystem.isResidential()));
            return isApplicableForSystemD || isApplicableForSystemB;
        }
    }

    /**
     * Checks whether compared pre-cooling installations (vol. identical) should have the same values for displayed attributes.
     *
     * @param visibleInstallationPreCoolings filtered pre-cooling installations to compare
     * @return true if all pre-cooling installation having same value for displayed fields
     */
    public boolean arePrecoolingInstallationsIdentical(List<InstallationPreCooling> visibleInstallationPreCoolings) {

        // An empty list counts as not identical, so no installation means not applicable.
        if (visibleInstallationPreCoolings.size() > 0) {
            /*Check for pre-cooling attribute in producers if ventilation system is double flow and associating installation to share connectable consumer*/
            if (ventilationSystem.isConsumer() && ((VentilationSystem) ventilationSystem).isConnectableToSharedSystem()
                    && !AbstractElementUtil.compareAttributes(
                    new HashSet<>(Collections.singleton(ElementAttributes.HAS_PRECOOLING)),
                    ((VentilationSystem) ventilationSystem).getProducers().toArray(new VentilationSystemProducer[0])).isEmpty()) {
                return false;
            }
            /*Check for pre-cooling attributes similarity in associated production installations to consumer*/
            return AbstractElementUtil.compareAttributes(visibleInstallationPreCoolings.get(0).getAttributes(),
                    visibleInstallationPreCoolings.toArray(new InstallationPreCooling[0])).isEmpty();
        }

        return false;
    }

    /**
     * The table is editable when no heat exchanger is present
     *
     * @return true if editable
     */
    public boolean isAuxiliaryEditable() {
        // Any flow location whose EPBD heat exchanger has a non-empty ventilator entry locks the
        // table. The loop does not stop early, but the result is the same.
        boolean editableAux = true;
        for (FlowLocation flowLocation : ventilationSystem.getFlowLocations()) {
            if (flowLocation.getHeatExchanger() != null && flowLocation.getHeatExchanger().isEPBD()
                    && !(((HeatExchangerEPBD) flowLocation.getHeatExchanger()).getVentilatorEPBD()).isEmpty()) {
                editableAux = false;
            }
        }
        return editableAux;
    }

    /** @return false if at least one ventilator is linked to an heat exchanger */
    public boolean isVentilationRecuperationEditable () {
        // True when the system has no ventilators at all.
        return this.ventilationSystem.getVentilators().stream()
                .noneMatch(ventilator -> ventilator.isEPBD() && (((VentilatorEPBD) ventilator).getHeatExchangerEPBD() != null));
    }

    /**
     * Returns true when the pre-heating/pre-cooling question of the Ventilation System Element Editor should be visible.
     */
    public boolean isVentilatorsPreHeatingPreCooling2019QuestionVisible() {
        // The functional zone and building null checks must stay ahead of the RW building checks
        // that dereference them.
        return VersionDependantValues.getInstance().isSystems2017()
                && !ventilationSystem.isInvisible()
                && SystemServices.isNatural(ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class))
                && ventilationSystem.getFunctionalZone()!=null
                && ventilationSystem.getFunctionalZone().getBuilding()!=null
                && !AbstractElementInfoCheckService.getInstance().isRWBuildingRI(ventilationSystem.getFunctionalZone().getBuilding())
                && !AbstractElementInfoCheckService.getInstance().isRWBuildingRSorCA(ventilationSystem.getFunctionalZone().getBuilding());
    }

    public boolean isVentilators_PreHeating_PrecoolingTabsVisible() {
        // Producers always show these tabs. Consumers show them only when they are not connectable
        // to a shared system and the 2019 pre-heating question is hidden.
        if (ventilationSystem.isProducer()) {
            return true;
        } else {
            return !((VentilationSystem)ventilationSystem).isConnectableToSharedSystem()
                    && !ventilationSystem.getService().isVentilatorsPreHeatingPreCooling2019QuestionVisible();
        }
    }

    /**
     * If onDemand ventilation is true and not NONE type, onDemand ventilation criteria checkbox is visible and required value to be true.
     */
    public boolean isOnDemandVentilationApplicable() {
        // Only residential systems can qualify. Note that isV1 here means at or before V1, unlike
        // in refreshVentilationSystemAttrs, where it means at or after V1.
        if (ventilationSystem.isResidential()) {
            ElementAttributes ventilationType = ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
            final boolean isV1 = VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1);
            final boolean isV2 = VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2);
            if (ventilationType != null
                    && ventilationType != ElementAttributes.VENTILATION_NONE
                    && (isV2 || (isV1 && !(ventilationSystem.isRB() && ventilationSystem.isNonResidential())))
                    && ventilationSystem.getAttributeBooleanValue(ElementAttributes.HAS_ON_DEMAND_VENTILATION)) {
                return true;
            }
        }
        return false;
    }


    /**
     * @return true if the list of ventilators should be visible
     */
    public boolean isVentilatorListVisible() {
        // Producers decide on the destination checks that take the editor context. The PER/PEN
        // case accepts either the residential or the non-residential calculation type.
        if (ventilationSystem.isProducer()) {
            if (ventilationSystem.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATORS)) {
                if (ventilationSystem.isResidential(context)) {
                    IElementAttributes ventilatorCalculationType = ventilationSystem.getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, IElementAttributes.class);
                    return ventilatorCalculationType == ElementAttributesExtend.VENTILATOR_DETAILED_INSTALLED
                            || ventilatorCalculationType == ElementAttributesExtend.VENTILATOR_DETAILED_MEASURED;
                } else if (ventilationSystem.isNonResidential(context)) {
                    IElementAttributes ventilatorCalculationType = ventilationSystem.getAttributeValue(ElementAttributes.CALCULATION_TYPE, IElementAttributes.class);
                    return ventilatorCalculationType == ElementAttributes.DETAILED_CALCUL;
                } else if (ventilationSystem.isPERPEN(context)) {
                    IElementAttributes ventilatorCalculationTypeResidential = ventilationSystem.getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, IElementAttributes.class);
                    IElementAttributes ventilatorCalculationTypeNonResidential = ventilationSystem.getAttributeValue(ElementAttributes.CALCULATION_TYPE, IElementAttributes.class);
                    return ventilatorCalculationTypeResidential == ElementAttributesExtend.VENTILATOR_DETAILED_INSTALLED
                            || ventilatorCalculationTypeResidential == ElementAttributesExtend.VENTILATOR_DETAILED_MEASURED
                            || ventilatorCalculationTypeNonResidential == ElementAttributes.DETAILED_CALCUL;
                }
            }
        } else if (!(VersionDependantValues.getInstance().isSystems2017() &&  ((VentilationSystem)ventilationSystem).isConnectableToSharedSystem())) {
            // For PER2016 residential or PER/PEN consumers, the list needs ventilators and a
            // detailed calculation type. Non-residential none or natural systems are excluded
            // first.
            if (VersionDependantValues.getInstance().isPER2016() && (ventilationSystem.isResidential(context)
                    || ventilationSystem.isPERPEN(context))) {
                if (!(ventilationSystem.isNonResidential(context) && ventilationSystem.isNoneOrNatural())) {
                    if (ventilationSystem.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATORS)) {
                        IElementAttributes ventilatorsCalculationType = ventilationSystem.getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, IElementAttributes.class);
                        return ventilatorsCalculationType == ElementAttributesExtend.VENTILATOR_DETAILED_INSTALLED
                                || ventilatorsCalculationType == ElementAttributesExtend.VENTILATOR_DETAILED_MEASURED;
                    }
                }
            } else {
                // Outside PER2016, non-residential consumers need a detailed calculation.
                // Residential consumers need ventilators and the detailed electric-power method,
                // for either voluntary ventilation or heating.
                if (ventilationSystem.isNonResidential(context)) {
                    return (!ventilationSystem.isNoneOrNatural()
                            && ventilationSystem.getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class) == ElementAttributes.DETAILED_CALCUL);
                } else if (ventilationSystem.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATORS)) {
                    if (ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class) != null
                            && !ventilationSystem.isNoneOrNatural()
                            && ventilationSystem.getAttributeBooleanValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION)
                            && ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_, ElementAttributes.class)
                                    == ElementAttributes.VV_DETAILLED_METHOD_CALCUL_ELECTRIC_POWER) {
                        return true;
                    }
                    if (ventilationSystem.getAttributeBooleanValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING)
                            && ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_CHAUFFAGE_CALCUL_ELECTRIC_POWER_TYPE_, ElementAttributes.class)
                                    == ElementAttributes.VC_DETAILLED_METHOD_CALCUL_ELECTRIC_POWER) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Consumers connected to a shared system need to evaluate the attribute as the sum of the AttributeValue
     * of the producers where the attribute is visible. This API is only used for attributes of type Double.
     *
     * @return the calculated value for connectable shared systems, otherwise the attribute of the ventilation
     */
    public Double getTotalAttributeValue(IElementAttributes attribute) {
        // Only producers where the attribute is visible contribute, and null values are skipped.
        // For example, visible values of 1.5, null and 2.0 give 3.5. With no visible producer the
        // result is 0.0, not null.
        if (ventilationSystem instanceof VentilationSystem && ((VentilationSystem) ventilationSystem).isConnectableToSharedSystem()) {
            double sum = 0.0;
            for (VentilationSystemProducer producer : ((VentilationSystem) ventilationSystem).getProducers()) {
                if (AttributeDependency.attributeDependencyFactory(producer).isVisible(attribute)) {
                    Double producerAttributeValue = producer.getAttributeValue(attribute, Double.class, serviceOptions);
                    if (producerAttributeValue != null) {
                        sum += producerAttributeValue;
                    }
                }
            }
            return sum;
        }
        return ventilationSystem.getAttributeValue(attribute, Double.class, serviceOptions);
    }


    /**
     * The heating mode can only be checked on the producer when ventilation ventilationSystem is connectable to a shared ventilation installations.
     *
     * @return true if the mode is visible at least one FZ
     */
    public boolean isHeatingMode(IElementAttributes heatingMode) {
        if (ventilationSystem instanceof VentilationSystem && ((VentilationSystem) ventilationSystem).isConnectableToSharedSystem()) {
            // HEATING_AND_VENTILATION holds if any producer that shows the heating mode is in that
            // mode. ONLY_HEATING holds if every producer that shows it is in that mode. Producers
            // hiding the attribute never block ONLY_HEATING, and an empty producer list makes it
            // true. Any other mode throws.
            switch (heatingMode.getElementAttributesExtend()) {
                case MODE_HEATING_AND_VENTILATION: {
                    return ((VentilationSystem) ventilationSystem).getProducers().stream()
                            .anyMatch(producer -> AttributeDependency.attributeDependencyFactory(producer)
                                    .isVisible(ElementAttributesExtend.VENTILATION_CHAUFFAGE_MODE) && producer.getService(getServiceOptions()).isHeatingMode(heatingMode));
                }
                case MODE_ONLY_HEATING: {
                    return ((VentilationSystem) ventilationSystem).getProducers().stream()
                            .allMatch(producer -> !AttributeDependency.attributeDependencyFactory(producer)
                                    .isVisible(ElementAttributesExtend.VENTILATION_CHAUFFAGE_MODE) || producer.getService(getServiceOptions()).isHeatingMode(heatingMode));
                }
                default:
                    throw new IllegalArgumentException("Unsupported heating mode type");
            }
        }
        return ventilationSystem.getAttributeValue(ElementAttributesExtend.VENTILATION_CHAUFFAGE_MODE, ElementAttributesExtend.class, serviceOptions) == heatingMode;
    }

    /**
     * The "automatic regulation" can have 3 conditions to be true for a connectable ventilationSystem
     * 1/ VENTILATION_CHAUFFAGE_REGULATION_TYPE == REGULATION_AUTOMATIC
     * 2/ VENTILATION_CHAUFFAGE_REGULATION_TYPE == REGULATION_NONE but VENTILATOR_REGULATION_AUTOMATIC == True
     * 3/ Same rules at 1/ and 2/ but applied to all connected producers.
     *
     * @return true for at least one FZ
     */
    public boolean isAutomaticRegulation() {
        // Resolution order: the system's own automatic-regulation flag wins when visible. Next, a
        // connectable consumer delegates to its producers and is true if any producer is. Last,
        // the system's own regulation type is used.
        if (getAttributeDependency().isVisible(ElementAttributes.VENTILATOR_REGULATION_AUTOMATIC)) {
            return ventilationSystem.getAttributeValue(ElementAttributes.VENTILATOR_REGULATION_AUTOMATIC, Boolean.class, serviceOptions);
        } else if (ventilationSystem instanceof VentilationSystem && ((VentilationSystem) ventilationSystem).isConnectableToSharedSystem()) {
            return ((VentilationSystem) ventilationSystem).getProducers().stream()
                    .anyMatch(producer -> AttributeDependency.attributeDependencyFactory(producer).isVisible(ElementAttributesExtend.VENTILATION_CHAUFFAGE_REGULATION_TYPE)
                            && producer.getService(getServiceOptions()).isAutomaticRegulation());
        } else if (getAttributeDependency().isVisible(ElementAttributesExtend.VENTILATION_CHAUFFAGE_REGULATION_TYPE)) {
            return ventilationSystem.getAttributeValue(ElementAttributesExtend.VENTILATION_CHAUFFAGE_REGULATION_TYPE, IElementAttributes.class, serviceOptions) == ElementAttributesExtend.REGULATION_AUTOMATIC;
        }
        return false;
    }

    /**
     * @return the {@link AttributeDependency} relative to this {@link #ventilationSystem}
     */
    public AttributeDependency<IVentilationSystem> getAttributeDependency() {
        // Created on first use and then reused for the lifetime of this service instance.
        if (attributeDependency == null) {
            attributeDependency = AttributeDependency.attributeDependencyFactory(ventilationSystem);
        }
        return attributeDependency;
    }

    public boolean isVolontaireCalculElectricPowerTypeVisible() {
        return !VersionDependantValues.getInstance().isPER2016()
                && ventilationSystem.isResidential()
                && ventilationSystem.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATORS)
                && ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class) != null
                && !ventilationSystem.isNoneOrNatural()
                && ventilationSystem.getAttributeBooleanValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION);
    }

    public boolean isChauffageCalculElectricPowerTypeVisible() {
        return !VersionDependantValues.getInstance().isPER2016()
                && ventilationSystem.isResidential()
                && ventilationSystem.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATORS)
                && ventilationSystem.getAttributeBooleanValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING);
    }

    /**
     * Get the value of the key from the connected Producers.
     * For some attributes, validate that all Producers have same value for {@param key}, otherwise throw a {@link ValidationException}.
     *
     * @param key the {@link IElementAttributes} to be checked
     * @param type the class of the {@param key}
     * @param <T> the type of the returned attribute
     * @return the value computed from the producers, or null
     */
    public <T> T getAttribute(IElementAttributes key, Class<T> type) {
        if (ventilationSystem.isConsumer()) {
            List<VentilationSystemProducer> producers = ((VentilationSystem) ventilationSystem).getProducers();
            if (!producers.isEmpty()) {
                switch (key.getElementAttributes()) {
                    // For these boolean attributes, the consumer is true as soon as one producer
                    // both shows the attribute and has it set to true. A null value counts as
                    // false.
                    case HAS_PRECOOLING:
                    case VENTILATOR_AIR_FLOW_IS_PRECOOLED:
                    case AT_LEAST_ONE_VENTILATOR_FOR_HEATING:
                    case AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION:
                    case VENTILATOR_CHAUFFAGE_AIR_USED_AS_HEATING_SOURCE_BY_GENERATOR:
                    case VENTILATOR_AIR_USED_AS_HEATING_SOURCE_BY_GENERATOR:
                        return (T) Boolean.valueOf(producers.stream().anyMatch(
                                producer -> AttributeDependency.attributeDependencyFactory(producer).isVisible(key) && producer.getAttributeValue(key, Boolean.class, serviceOptions) != null
                                        && producer.getAttributeValue(key, Boolean.class, serviceOptions)));
                    case VENTILATOR_POWER_AIR_CHAUD_DEFAULT:
                        return (T) getTotalAttributeValue(key);
                    // Producers marked ONLY_PER are left out of the CALCULATION_TYPE agreement
                    // check. The remaining producers must all carry the same value.
                    case CALCULATION_TYPE:
                        return validateAndReturnIdenticalAttributeValueForAll(producers, key, type,
                                iElement -> iElement.getAttributeValue(ElementAttributesExtend.VENTILATION_SYSTEM_DESTINATION, ElementAttributesExtend.class, serviceOptions) != ElementAttributesExtend.ONLY_PER);
                    case VENTILATOR_REGULATION_AUTOMATIC:
                        return (T) Boolean.valueOf(isAutomaticRegulation());
                    default:
                        switch (key.getElementAttributesExtend()) {
                            case VENTILATION_CHAUFFAGE_REGULATION_TYPE:
                                // The aggregate regulation type ranks AUTOMATIC over NON_AUTOMATIC
                                // over NONE. NONE is returned when no visible producer reports
                                // either of the others.
                                if (isAutomaticRegulation()) {
                                    return (T) ElementAttributesExtend.REGULATION_AUTOMATIC;
                                } else if (((VentilationSystem) ventilationSystem).getProducers().stream()
                                        .anyMatch(producer -> AttributeDependency.attributeDependencyFactory(producer).isVisible(ElementAttributesExtend.VENTILATION_CHAUFFAGE_REGULATION_TYPE)
                                                && producer.getAttributeValue(ElementAttributesExtend.VENTILATION_CHAUFFAGE_REGULATION_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.REGULATION_NON_AUTOMATIC)) {
                                    return (T) ElementAttributesExtend.REGULATION_NON_AUTOMATIC;
                                }
                                return (T) ElementAttributesExtend.REGULATION_NONE;
                            case VENTILATION_CHAUFFAGE_MODE:
                                // Heating-and-ventilation is tested first because one matching
                                // producer is enough for it. Only-heating requires every visible
                                // producer to agree. If neither holds, the switch breaks and falls
                                // to the producer-attribute check below.
                                if (isHeatingMode(ElementAttributesExtend.MODE_HEATING_AND_VENTILATION)) {
                                    return (T) ElementAttributesExtend.MODE_HEATING_AND_VENTILATION;
                                } else if (isHeatingMode(ElementAttributesExtend.MODE_ONLY_HEATING)) {
                                    return (T) ElementAttributesExtend.MODE_ONLY_HEATING;
                                }
                                break;
                            case HAS_VENTILATORS:
                            case HAS_VENTILATION_RECUPERATION:
                                return (T) Boolean.valueOf(producers.stream().anyMatch(
                                        producer -> AttributeDependency.attributeDependencyFactory(producer).isVisible(key) && Boolean.TRUE.equals(producer.getAttributeValue(key, Boolean.class, serviceOptions))));
                            // The counterpart of CALCULATION_TYPE: here producers marked ONLY_PEN
                            // are excluded from the agreement check.
                            case VENTILATORS_CALCULATION_TYPE:
                                return validateAndReturnIdenticalAttributeValueForAll(producers, key, type,
                                        iElement -> iElement.getAttributeValue(ElementAttributesExtend.VENTILATION_SYSTEM_DESTINATION, ElementAttributesExtend.class, serviceOptions) != ElementAttributesExtend.ONLY_PEN);
                            default:
                                break;
                        }
                        // A producer attribute with no aggregation rule above resolves to null for
                        // the consumer rather than reading the consumer's own value.
                        if (Arrays.asList(VentilationSystemProducerAttributeDependency.getVentilationSystemProducerAttributes()).contains(key)) {
                            return null;
                        }
                }
            } else if (serviceOptions.contains(ServiceOptions.SOURCE_CALCULATION) || serviceOptions.contains(ServiceOptions.XML_EXPORT)) {
                throw new ValidationException(new ValidationError(ventilationSystem, "LinkedElementIn", "VentilationSystemProducer.not.connected"));
            }
        }
        // Only a consumer with producers reaches the end through a matched case. Any other
        // attribute here resolves to null while editing, but throws during calculation or XML
        // export.
        if (!serviceOptions.contains(ServiceOptions.SOURCE_CALCULATION) && !serviceOptions.contains(ServiceOptions.XML_EXPORT)) {
            return null;
        } else {
            throw new IllegalArgumentException("The logic should not come here because the attribute is not a VentilationSystemProducer attribute");
        }
    }

    /**
     * Validate that all {@link IElement} matching {@param testCondition} have same value for {@param key},
     * otherwise throw a {@link ValidationException} when calculating or exporting.
     *
     * @param elements the {@link IElement} to be checked
     * @param key the {@link IElementAttributes} to be checked
     * @param type the class of the {@param key}
     * @param <T> the type of the returned attribute
     * @return the value of the first matching element, or null if none matches
     */
    public <T> T validateAndReturnIdenticalAttributeValueForAll(List<? extends IElement> elements, IElementAttributes key,
                                                                 Class <T> type, Predicate<IElement> testCondition) {
        // The first element that passes testCondition provides the reference value. Elements
        // failing the condition are neither the reference nor compared.
        Integer firstVisibleAttribute = getIndexOfFirstVisibleAttribute(elements, key, testCondition);
        if (firstVisibleAttribute != null) {
            List<ValidationError> errors = new ArrayList<>();
            T expectedValue = elements.get(firstVisibleAttribute).getAttributeValue(key, type, serviceOptions);
            for (int i = 0; i < elements.size(); i++) {
                if (i != firstVisibleAttribute) {
                    IElement element = elements.get(i);
                    if (testCondition.test(element)) {
                        T attributeValue = element.getAttributeValue(key, type, serviceOptions);
                        // A null on a compared element is never a mismatch. A null expected value
                        // still differs from every non-null value, so those elements are reported.
                        if (attributeValue != null && !attributeValue.equals(expectedValue)) {
                            errors.add(new ValidationError(element, key, "ventilation.wrong.value.for.attribute"));
                        }
                    }
                }
            }
            // Mismatches are only raised while calculating or exporting. Otherwise the first
            // matching element's value is returned as is. The reference element is appended last
            // so that it appears in the error list alongside the differing ones.
            if (!errors.isEmpty() && (serviceOptions.contains(ServiceOptions.SOURCE_CALCULATION) || serviceOptions.contains(ServiceOptions.XML_EXPORT))) {
                errors.add(new ValidationError(elements.get(firstVisibleAttribute), key, "ventilation.wrong.value.for.attribute"));
                throw new ValidationException(errors);
            }
            return expectedValue;
        }
        return null;
    }

    private Integer getIndexOfFirstVisibleAttribute(List<? extends IElement> elements, IElementAttributes key, Predicate<IElement> testCondition) {
        for (int i = 0; i < elements.size(); i++) {
            if (testCondition.test(elements.get(i))) {
                return i;
            }
        }
        return null;
    }

    /**
     * Checks if at least one {@link VentilatorEPBD} of this {@link #ventilationSystem} is linked with Heat Exchanger.
     * @return the result
     */
    public boolean isAtLeastOneVentilatorLinkedWithHeatExchanger() {
        // The version must allow heat exchanger to ventilator links before any ventilator is
        // inspected.
        return VersionDependantValues.getInstance().isHeatExchangerVentilatorLinkable() &&
            this.ventilationSystem.getVentilators().stream().anyMatch(
            ventilator -> ventilator instanceof VentilatorEPBD && ((VentilatorEPBD) ventilator).getHeatExchangerEPBD() != null);
    }

    /**
     * Compute the list of Spaces that are in the hierarchy of the {@link #ventilationSystem}.
     * Remove the connection between spaces and ventilators if the function part of the space is not accepted by the ventilator,
     * or if the space is not in the hierarchy of the ventilation system.
     * Remove the connection between spaces and flow location if the space is not in the hierarchy of the ventilation system.
     */
    public void cleanLinkedSpaces() {
        cleanLinkedSpaces(new ArrayList<>());
    }

    /**
     * Compute the list of Spaces that are in the hierarchy of the {@link #ventilationSystem},
     * except those {@param spacesToRemove} because they won't be in the hierarchy of the {@link #ventilationSystem} after the update.
     * Remove the connection between spaces and ventilators if the space is not in the hierarchy of the
     * {@link #ventilationSystem}, or if the function part of the space is not accepted by the ventilator.
     * Remove the connection between spaces and flow location if the space is not in the hierarchy of the
     * {@link #ventilationSystem}.
     *
     * @param spacesToRemove , the {@link Space} that are not in the hierarchy of the ventilation system but needs to be checked
     */
    public void cleanLinkedSpaces(List<Space> spacesToRemove) {
        // From Systems2017, a consumer's hierarchy is built from the ventilation zones reached
        // through its connected producers, not from its own zones.
        Set<VentilationZone> ventilationZones = new HashSet<>();
        if (ventilationSystem.isConsumer() && VersionDependantValues.getInstance().isSystems2017()) {
            ventilationZones.addAll(((VentilationSystem) ventilationSystem).getAllVentilationZonesThroughConnectedProducers());
        } else {
            ventilationZones.addAll(ventilationSystem.getVentilationZones());
        }
        Set<Space> allSpaces = ventilationZones.stream().map(VentilationZone::getSpaces).flatMap(Collection::stream).collect(Collectors.toSet());
        // Spaces about to leave the hierarchy are removed up front, so their links are cleaned as
        // if they were already gone.
        allSpaces.removeAll(spacesToRemove);
        // Clean ventilators linked spaces
        for (Ventilator ventilator : ventilationSystem.getVentilators()) {
            // Iterates over a copy so that removing links inside the loop cannot disturb the
            // iteration.
            List<Space> linkedSpaces = new ArrayList<>(ventilator.getLinkedSpaces());
            for (Space space : linkedSpaces) {
                // Ventilators also lose spaces whose functional part they cannot connect to. Flow
                // locations below are only checked against the hierarchy.
                if (!allSpaces.contains(space) || !ventilator.getService().getConnectableFunctionalParts().contains(space.getFunctionalPart())) {
                    ventilator.removeLinkedSpace(space);
                }
            }
        }
        // Clean flow location linked spaces
        for (FlowLocation flowLocation : ventilationSystem.getFlowLocations()) {
            List<Space> linkedSpaces = new ArrayList<>(flowLocation.getAllSpacesFromAllFields());
            for (Space space : linkedSpaces) {
                if (!allSpaces.contains(space)) {
                    flowLocation.removeSpace(space);
                }
            }
        }
    }

    /**
     * Method that returns if the Ventilation System is calculation type 3 or not
     */
    public boolean isCalculationType3(){
        AttributeDependency<IVentilationSystem> ventilationSystemAttributeDependency = getAttributeDependency();

        return ventilationSystemAttributeDependency.isVisible(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE)
                && ventilationSystem.getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE
                , ElementAttributesExtend.class, serviceOptions) == ElementAttributesExtend.VENTILATOR_DETAILED_MEASURED;

    }
    /**
     * Set the Total value in the cell
     *
     * @param calculation
     * @return the value
     */
    public String setTotalValue(Calculation calculation, VentilationSystem vs) {
        String result = null;
        // Returns null when there is no result structure or no result. Otherwise the value is
        // formatted with the calculation's own fraction-digit bounds.
        if(resStruct != null) {
            Double resultDouble = resStruct.getResultDouble(calculation, vs);
            if (resultDouble != null) {
                result = RoundingService.formatDouble(resultDouble, calculation.getMinimumFractionDigits(),
                        calculation.getMaximumFractionDigits());
            }
        }
        return result;
    }

    /**
     * @return true if the auxiliary details should be activated
     */
    public boolean isAuxiliaryDetail() {
        boolean auxiliaryDetail = false;

        // Without ventilators this is always false. Residential systems use the ventilators
        // calculation type, and all others use CALCULATION_TYPE.
        if (this.ventilationSystem.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATORS)){
            if (this.ventilationSystem.isResidential()) {
                auxiliaryDetail = this.ventilationSystem.getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.VENTILATOR_DETAILED_INSTALLED ||
                        this.ventilationSystem.getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.VENTILATOR_DETAILED_MEASURED;
            } else {
                auxiliaryDetail = this.ventilationSystem.getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class) == ElementAttributes.DETAILED_CALCUL;
            }
        }
        return auxiliaryDetail;
    }

    /**
     * Method that returns if the Double Flux ventilation should be split into 2 ventilators.
     * @return True if it has to split into two ventilators, false otherwise
     */
    public boolean isDoubleFluxToBeSplitInTwoVentilators() {
        return this.ventilationSystem.isNonResidential() || this.ventilationSystem.isPERPEN();
    }

    /**
     * From MC2022 onwards, checks whether the ventilation is neither none nor natural and its air quality
     * is C1 (no regulation) or C2 (manual switch).
     *
     * @return true if the condition is met
     */
    public boolean isPenC1OrC2QualityAirMC2022() {
        boolean toReturn = false;

        // Only applies from MC2022 onward, and only to VentilationSystem instances.
        if (VersionDependantValues.getInstance().isEqualOrAfterMC2022() && this.ventilationSystem instanceof VentilationSystem) {
            VentilationSystem ventilationSystem = (VentilationSystem)this.ventilationSystem;
            IElementAttributes ventType = this.ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE
                    , ElementAttributes.class);

            AbstractSystem system = null;
            // In the short structure view, air quality is read from the functional part's hygienic
            // ventilation installation. This applies only to non-residential systems that are
            // nearly new, or RS_RBC without partial ventilation. With no functional zone, or in
            // the long view, it is read from the system itself when the attribute is visible.
            if (ventilationSystem.getFunctionalZone() != null && !ventilationSystem.getFunctionalZone().getStructureViewMode().isLong()) {
                if (!ventilationSystem.isResidential()
                        && (AbstractElementUtil.isNearlyNew(ventilationSystem)
                        || (ventilationSystem.isRS_RBC()
                        && !AbstractElementUtil.isPartialVentilation(ventilationSystem.getFunctionalZone())))) {
                    EnergeticSector es = ventilationSystem.getVentilationZone().getEnergeticSectorReference();
                    if (es.getFunctionalPartReference() != null) {
                        InstallationsHygienicVentilation ih = es.getFunctionalPartReference().getInstallation(InstallationsHygienicVentilation.class);
                        if (ih != null) {
                            system = ih;
                        }
                    }
                }
            } else {
                AttributeDependency<IVentilationSystem> attributeDependency = getAttributeDependency();
                if (attributeDependency != null && attributeDependency.isVisible(ElementAttributes.VENTILATION_AIR_QUALITY)) {
                    system = (AbstractSystem) ventilationSystem;
                }
            }

            if (system != null) {
                IElementAttributes quality = system.getAttributeValue(ElementAttributes.VENTILATION_AIR_QUALITY, ElementAttributes.class);
                // None and natural ventilation types never qualify, whatever the air quality.
                if (!SystemServices.isNone(ventType) && !SystemServices.isNatural(ventType) &&
                        (quality == ElementAttributes.VENTILATION_AIR_QUALITY_C1_NO_REGUL
                                || quality == ElementAttributes.VENTILATION_AIR_QUALITY_C2_MANUAL_SWITCH)) {
                    toReturn = true;
                }
            }
        }
        return toReturn;
    }

    /**
     * Returns true if the {@link AttributeDependency#isVisible(IElementAttributes)} for VENTILATORS_CALCULATION_TYPE <br>
     * + AT_LEAST_ONE_VENTILATOR_FOR_HEATING <br>
     * + AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION is true, the calculation type is <br>
     * VENTILATOR_SIMPLIFIED_CALCUL and both "at least one ventilator" values are false.
     */
    public boolean isValidationNeededOnAuxiliary() {
        AttributeDependency<IVentilationSystem> ventilationSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(this.ventilationSystem);
        if (ventilationSystemAttributeDependency.isVisible(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE) && ventilationSystemAttributeDependency.isVisible(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING) && ventilationSystemAttributeDependency.isVisible(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION)) {
            IElementAttributes calcType = this.ventilationSystem.getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, ElementAttributes.class);
            Boolean atLeastOneVentilatorForHeating = this.ventilationSystem.getAttributeValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING, Boolean.class);
            Boolean atLeastOneVentilatorForVoluntaryVentilation = this.ventilationSystem.getAttributeValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION, Boolean.class);
            // Needs the simplified calculation type with both "at least one ventilator" flags
            // explicitly false. A null flag gives false.
            if (calcType != null && calcType == ElementAttributesExtend.VENTILATOR_SIMPLIFIED_CALCUL &&
                    atLeastOneVentilatorForHeating != null && atLeastOneVentilatorForVoluntaryVentilation != null && !atLeastOneVentilatorForHeating && !atLeastOneVentilatorForVoluntaryVentilation) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the ventilation system is linked to atleast one flow location.
     *
     * @param ventilationSystem the {@link VentilationSystem} to be validated
     * @return true if ventilation system has atleast one flow location
     */
    public boolean hasAtleastOneFlowLocation(VentilationSystem ventilationSystem) {
        return !ventilationSystem.getFlowLocations().isEmpty();
    }

    /**
     * Validates that the ventilation system has at least one flow location.
     *
     * @param ventilationSystem the {@link VentilationSystem} to be validated
     * @throws  ValidationException if the system has no flow location and is RW or VL.
     */
    public void validateHasAtLeastOneRecuperator(VentilationSystem ventilationSystem) {
        // Only RW or VL systems must have at least one flow location.
        if (!ventilationSystem.getService().hasAtleastOneFlowLocation(ventilationSystem) && (ventilationSystem.isRW() || ventilationSystem.isVL())) {
            throw new ValidationException(new ValidationError(ventilationSystem, "ventilators", "validation.error.ventilator.flowlocationsempty"));
        }
    }
}
