/*
 * Keeps a mixed production system and its heating, ECS, humidification and cooling sub-systems
 * consistent as attributes change, by reacting to framework callbacks. beforeSet cleans the
 * external cold system when the producer type changes. getAttribute overrides the values read for
 * some keys and otherwise falls back to the base hook. afterSet reacts to a stored value: it
 * propagates the value to sub-systems, resets dependent attributes and recomputes default
 * efficiencies, then notifies child handlers. Heat-network resets and the copy of regulation
 * attributes to cooling are shared helpers reached from several afterSet branches, and the
 * instance keeps one piece of state, the last warning dialog it opened.
 */
package com.quasara.peb.model.core.hook;

import static com.quasara.peb.model.attr.ElementAttributes.COMPRESSION_TYPE;
import static com.quasara.peb.model.attr.ElementAttributes.DEFAULT_EFFICIENCY;
import static com.quasara.peb.model.attr.ElementAttributes.FUEL_OTHER;
import static com.quasara.peb.model.attr.ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2018;
import static com.quasara.peb.model.attr.ElementAttributesExtend.HAS_ELECTRONIC;
import static com.quasara.peb.model.attr.ElementAttributesExtend.HAS_VENTILATOR;
import static com.quasara.peb.model.attr.ElementAttributesExtend.IDENTIFIED_HEAT_NETWORK;
import static com.quasara.peb.model.attr.ElementAttributesExtend.LOCAL_STOVE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2013;
import static com.quasara.peb.model.attr.ElementAttributesExtend.ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2017;
import static com.quasara.peb.model.attr.ElementAttributesExtend.ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2014_AND_31_12_2017;
import static com.quasara.peb.model.attr.ElementAttributesExtend.ON_MARKET_ON_JANUARY_2013;
import static com.quasara.peb.model.attr.ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PROJECT_PROGRESS_FINAL_STAGE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.PROJECT_PROGRESS_STAGE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.STOVE_TYPE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.STOVE_TYPE_CENTRAL;
import static com.quasara.peb.model.attr.ElementAttributesExtend.STOVE_TYPE_LOCAL;
import static com.quasara.peb.model.attr.ElementAttributesExtend.THERMAL_PRODUCER_TYPE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_COOL_SUPPLY;
import static com.quasara.peb.model.attr.ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY;
import static com.quasara.peb.model.attr.ElementAttributesExtend.THERMAL_PRODUCER_TYPE_STOVE;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.SearchOptions;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.ref.AbstractDefaultRendementRefData;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.services.systems.systems2017.MixedProductionSystemProducerService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.List;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Keeps the attributes of a {@link MixedProductionSystem} and its sub-systems consistent.
 *
 */
public class MixedProductionSystemHook extends Hook<MixedProductionSystem> {


    /**
     * Only a change of THERMAL_PRODUCER_TYPE is handled here; every other key passes through
     * untouched.
     */
    @Override
    public void beforeSet(final MixedProductionSystem system, final IElementAttributes key, final Object value, final Source source) {
        // clean the cold system if needed.
        switch (key.getElementAttributesExtend()) {
            case THERMAL_PRODUCER_TYPE:
                // The comparison is by identity, so any new value other than the external cool
                // supply constant, null included, cleans the external cold system; choosing
                // external cool supply keeps it.
                if (value != THERMAL_PRODUCER_TYPE_EXTERNAL_COOL_SUPPLY) {
                    system.getCooling().getService().cleanExternalColdSystem();
                }
                break;
            default:
                // Nothing to do
        }
    }

    /**
     * Each override returns early with a fixed value; a key that matches no override, or whose
     * condition fails, gets its value from the base hook. Both switches test the same key, once
     * through its extended view and once through its base view, so a key that leaves the first
     * switch with break is still checked by the second.
     */
    @Override
    public <V> V getAttribute(MixedProductionSystem element, IElementAttributes key, Class<V> type, Source source) {
        switch (key.getElementAttributesExtend()) {
            case MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS:
            case MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING:
            case MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION:
                // Only in the 2017 systems mode: when the producer service reports that the system
                // is usable only for this use, the flag reads TRUE whatever is stored, e.g. a
                // producer usable only for heating reports USED_FOR_HEATING true.
                if (VersionDependantValues.getInstance().isSystems2017()) { // Versioning
                    MixedProductionSystemProducerService producerSystem = element.getProducerService();
                    if (producerSystem.isOnlyUsableFor(key)) {
                        return (V) Boolean.TRUE;
                    }
                }
                break;
            case MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING:
                // Cooling use is forced TRUE for the four producer types listed below; a null or
                // any other type leaves the stored value to the base hook.
                ElementAttributesExtend producertType = element.getAttributeValue(THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class);
                if (producertType != null) {
                    switch (producertType) {
                        case THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_ABSORPTION:
                        case THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_COMPRESSION:
                        case THERMAL_PRODUCER_TYPE_GEOCOOLING_OPEN:
                        case THERMAL_PRODUCER_TYPE_EXTERNAL_COOL_SUPPLY:
                            return (V) Boolean.TRUE;
                        default:
                            // Nothing to do
                    }
                }

                break;
            // A ventilator reads as absent when the system offers no ventilator choice or the
            // producer service reports isExternalHeatSupplySystems2017; otherwise the stored value
            // is read.
            case HAS_VENTILATOR:
                if (!element.hasVentilatorChoice() || element.getProducerService().isExternalHeatSupplySystems2017()) {
                    return (V) Boolean.FALSE;
                }
                break;
            case HAS_ELECTRONIC:
                if (!element.hasElectronicChoice()) {
                    return (V) Boolean.FALSE;
                }
                break;
            default:
                break;
        }

        // In the last four cases the override applies only when THERMAL_PRODUCER_TYPE is the
        // external heat supply constant and the 2017 systems mode is on, each case adding its own
        // extra condition.
        switch (key.getElementAttributes()) {
            // Like HAS_VENTILATOR, outside installation reads false when the current service
            // options give no outside-protected-volume choice.
            case GENERATOR_IS_INSTALLED_OUTSIDE:
                if (!element.hasOutsideProtectedVolumeChoice(element.getServiceOptions()) || element.getProducerService().isExternalHeatSupplySystems2017()) {
                    return (V) Boolean.FALSE;
                }
                break;
            // For an external heat supply that is not isRW, the fuel type reads FUEL_OTHER
            // whatever was stored.
            case GENERATOR_FUEL_TYPE:
                final IElementAttributes thermalProducerType = element.getAttributeValue(THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class);
                if ((thermalProducerType == THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY) && VersionDependantValues.getInstance().isSystems2017() && !element.isRW()) {
                    return (V) FUEL_OTHER;
                }
                break;
            // Needs isVL as well; the CO2 emission coefficient then reads 0.
            case FUEL_OTHER_COEF_EMISSION_CO2:
                final IElementAttributes thermalProducerTypeForCO2 = element.getAttributeValue(THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class);
                if ((thermalProducerTypeForCO2 == THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY) && VersionDependantValues.getInstance().isSystems2017() && element.isVL()) {
                    return (V) Double.valueOf(0);
                }
                break;
            // Needs isVL and a true DEFAULT_EFFICIENCY; the renewable part then reads 0.
            case PART_OF_EXTERNAL_RENEWAL_ENERGY:
                final IElementAttributes thermalProducerTypeAEnr = element.getAttributeValue(THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class);
                if ((thermalProducerTypeAEnr == THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY) && VersionDependantValues.getInstance().isSystems2017() && element.isVL()
                        && element.getAttributeBooleanValue(DEFAULT_EFFICIENCY)) {
                    return (V) Double.valueOf(0);
                }
                break;
            // No extra condition here: the ratio reads 1.0 for any external heat supply in 2017
            // mode, replacing the stored value.
            case FUEL_OTHER_RAPPORT_PCI_PCS:
                final IElementAttributes thermalProducerTypePCI = element.getAttributeValue(THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class);
                if ((thermalProducerTypePCI == THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY) && VersionDependantValues.getInstance().isSystems2017()) {
                    return (V) Double.valueOf(1);
                }
                break;
            default:
                break;
        }

        return super.getAttribute(element, key, type, source);
    }

    /**
     * Drops a compression type that the cold system no longer allows. Example: if the allowed list
     * is [A, B] and the stored type is C, it is cleared; if the stored type is A or null, nothing
     * changes.
     */
    private void updateCompressionType(final ColdProductionSystem coldProductionSystem) {
        if (coldProductionSystem != null) {
            final List<IElementAttributes> possibleCompressionValues = SystemServices.getGeneratorListForCompressionTypeColdProductionSystem(coldProductionSystem);
            final ElementAttributes compressionType = coldProductionSystem.getAttributeValue(ElementAttributes.COMPRESSION_TYPE, ElementAttributes.class);

            // An empty allowed list keeps whatever is stored, so a value is cleared only when a
            // non-empty list exists to check it against.
            if (compressionType != null && !possibleCompressionValues.isEmpty() && !possibleCompressionValues.contains(compressionType)) {
                coldProductionSystem.clearAttributeValue(COMPRESSION_TYPE);
            }
        }
    }

    /**
     * Last warning dialog opened for ALLOWED_CONNETION_TO_MULTIPLE_ES, kept per hook instance so
     * that no new warning is opened while that dialog is still visible.
     */
    private JDialog jDialog = null;

    /**
     * First switches on the base view of the key, then on the extended view, and finally calls
     * notifyChildHandler for every key, so child handlers see the state after propagation and
     * resets. The default efficiency ref data is fetched once and reused by several branches.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void afterSet(final MixedProductionSystem mixedProductionSystem, final IElementAttributes key, final Object value, final Source source) {
        final AbstractDefaultRendementRefData<MixedProductionSystem> defaultRendementRefData = mixedProductionSystem
                .getDefaultRendementRefData();

        switch (key.getElementAttributes()) {
            // Outside installation is passed only to the HPS sub-system, whereas fuel type below
            // goes to all sub-systems.
            case GENERATOR_IS_INSTALLED_OUTSIDE:
                mixedProductionSystem.getProducerService().propagateValueOnlyToTheHPS(key, value);
                break;
            // Sub-elements are synchronized before the fuel type is copied to them, and auxiliary
            // defaults are recomputed afterwards from the new state.
            case GENERATOR_FUEL_TYPE:
                synchronizedSubElements(mixedProductionSystem);
                mixedProductionSystem.getProducerService().propagateValueToAllSubSystems(key, value);
                setDefaultGenAuxiliary(mixedProductionSystem);
                break;
            case GENERATOR_NEQUIV_DH:
            case GENERATOR_POWER:
            case PART_OF_EXTERNAL_RENEWAL_ENERGY:
                mixedProductionSystem.getProducerService().propagateValueToAllSubSystems(key, value);
                break;
            // A new heat source or emission mode can change which cooling compression types and
            // which market ranges are valid, so this branch re-checks both after synchronizing and
            // copying the value to the HPS.
            case SOURCE_CHALLEUR:
            case EMISSION_HEAT_MODE:
                synchronizedSubElements(mixedProductionSystem);
                mixedProductionSystem.getProducerService().propagateValueOnlyToTheHPS(key, value);
                setDefaultGenAuxiliary(mixedProductionSystem);
                final ColdProductionSystem coldProductionSystem = mixedProductionSystem.getCooling();

                // From MC2019 on, a VRF compression type is cleared when the heat pump is not
                // allowed as VRF.
                if (VersionDependantValues.getInstance().isEqualOrAfterMC2019() && !new HeatPumpService(mixedProductionSystem).isAllowedAsVRF() && coldProductionSystem.getAttributeValue(COMPRESSION_TYPE) == ElementAttributes.COMPRESSION_TYPE_VRF) {
                    coldProductionSystem.clearAttributeValue(COMPRESSION_TYPE);
                }

                // Only if the cold system is used for cooling are the remaining compression types
                // checked against the allowed list and the regime temperature refreshed.
                if (mixedProductionSystem.isCooling(coldProductionSystem)) {
                    updateCompressionType(coldProductionSystem);
                    SystemServices.updateRegimeTemperature(mixedProductionSystem.getCooling());
                }

                // The market range has two encodings: one 2013–2017 value, or a split pair (2013
                // alone, 2014–2017). When test data are displayed the single value is cleared.
                if ((new HeatPumpService(mixedProductionSystem)).isTestDataDisplayed() && (mixedProductionSystem.getAttributeValue(ON_MARKET_ON_RANGE_PAC_AIR_AIR) == ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2017)) {
                    mixedProductionSystem.clearAttributeValue(ON_MARKET_ON_RANGE_PAC_AIR_AIR);
                }
                // When test data are hidden, either split value is folded back into the single
                // value; e.g. a stored 2014–2017 range becomes 2013–2017. Ranges before 2013 or
                // after 2018 are left alone by both checks.
                if (!(new HeatPumpService(mixedProductionSystem)).isTestDataDisplayed() && ((mixedProductionSystem.getAttributeValue(ON_MARKET_ON_RANGE_PAC_AIR_AIR) == ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2013) || (mixedProductionSystem.getAttributeValue(ON_MARKET_ON_RANGE_PAC_AIR_AIR) == ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2014_AND_31_12_2017))) {
                    mixedProductionSystem.setAttributeValue(ON_MARKET_ON_RANGE_PAC_AIR_AIR, ElementAttributesExtend.ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2017);
                }

                break;
            case DEFAULT_EFFICIENCY:
                defaultRendementRefData.setValue(mixedProductionSystem);
                // Propagate default efficiency value to all subsystems
                mixedProductionSystem.getProducerService().propagateValueToAllSubSystems(key, value);
                break;
            default:
                break;
        }

        // The first three cases fall through: a producer type change runs all three blocks, a
        // stove type change runs the last two, and a subtype change runs only the last.
        switch (key.getElementAttributesExtend()) {
            case THERMAL_PRODUCER_TYPE:
                this.copyHeatingAttributesToCoolingForRegulationMonitoringControlFactor(mixedProductionSystem);
                defaultRendementRefData.setValue(mixedProductionSystem);
                // fall through
            case STOVE_TYPE:
                // LOCAL_STOVE is copied to sub-systems only when the producer is a stove; a stove
                // whose type is neither local nor central leaves it unchanged.
                if (mixedProductionSystem.getAttributeValue(THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class) == THERMAL_PRODUCER_TYPE_STOVE) {
                    if (mixedProductionSystem.getAttributeValue(STOVE_TYPE, ElementAttributesExtend.class) == STOVE_TYPE_LOCAL) {
                        mixedProductionSystem.getProducerService().propagateValueToAllSubSystems(LOCAL_STOVE, true);
                    } else if (mixedProductionSystem.getAttributeValue(STOVE_TYPE, ElementAttributesExtend.class) == STOVE_TYPE_CENTRAL) {
                        mixedProductionSystem.getProducerService().propagateValueToAllSubSystems(LOCAL_STOVE, false);
                    }
                }
                // fall through
            case THERMAL_PRODUCER_SUBTYPE:
                if (mixedProductionSystem.isCooling(mixedProductionSystem)) {
                    final ColdProductionSystem coldProductionSystem = mixedProductionSystem.getCooling();
                    updateCompressionType(coldProductionSystem);
                    SystemServices.updateRegimeTemperature(coldProductionSystem);
                }

                synchronizedSubElements(mixedProductionSystem);
                setDefaultGenAuxiliary(mixedProductionSystem);

                (new HeatPumpService(mixedProductionSystem.getEcs())).setDirectHeating();
                // After setDirectHeating on the ECS heat-pump service, heating, ECS and
                // humidification each recompute their default efficiency from their own state.
                mixedProductionSystem.getHeating().getDefaultRendementRefData().setValue(mixedProductionSystem.getHeating());
                mixedProductionSystem.getEcs().getDefaultRendementRefData().setValue(mixedProductionSystem.getEcs());
                mixedProductionSystem.getHumidification().getDefaultRendementRefData().setValue(mixedProductionSystem.getHumidification());

                // The heat network handling runs only for a real producer type change, not when a
                // stove type or subtype change reaches this block through fall-through.
                if (THERMAL_PRODUCER_TYPE.equals(key.getElementAttributesExtend())) {
                    this.handleThermalProducerTypeChange(mixedProductionSystem, source);
                }
                break;
            case ON_MARKET_ON_SEPTEMBER_2015:
            case HAS_VENTILATOR:
            case HAS_ELECTRONIC:
            case FUEL_MAINLY_BIOMASS:
                mixedProductionSystem.getProducerService().propagateValueOnlyToTheHPS(key, value);
                break;
            // A change to either usage flag can make the system used for both, which is the
            // condition for copying heating regulation attributes to cooling.
            case MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING:
                copyHeatingAttributesToCoolingForRegulationMonitoringControlFactor(mixedProductionSystem);
                break;
            case MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING:
                SystemServices.setActiveCooling(mixedProductionSystem,true);
                copyHeatingAttributesToCoolingForRegulationMonitoringControlFactor(mixedProductionSystem);
                break;
            case DEFAULT_EXTERNAL_HEATING_FP:
                mixedProductionSystem.getProducerService().propagateValueToAllSubSystems(key, value);
                break;
            case ALLOWED_CONNETION_TO_MULTIPLE_ES:
                // Only a change to false is checked, and not while an earlier warning is still
                // visible.
                if (!(boolean) value && (jDialog == null || !jDialog.isVisible())) {
                    ProjectConnectionsService projectSystemService = mixedProductionSystem.getProjectConnectionsService();
                    // More than one outgoing direct connection, ignoring null objects, conflicts
                    // with the flag being false: with two connected elements the user is warned
                    // and the flag is set back to true; with one, false is kept.
                    if (projectSystemService.getDirectConnectedElementsOut(SearchOptions.IGNORE_NULL_OBJECTS).size() > 1) { // We need to adjust systems connections.
                        JOptionPane optionPane = new JOptionPane(Messages.getString("unselected.es.message"));
                        jDialog = optionPane.createDialog(null, Messages.getString("unselected.es.title"));
                        // JOptionPane.createDialog returns a modal dialog, so this call blocks
                        // until the user closes it, and the flag is restored only afterwards.
                        jDialog.setVisible(true);
                        mixedProductionSystem.setAttributeValue(ElementAttributesExtend.ALLOWED_CONNETION_TO_MULTIPLE_ES, true);
                    }
                }
                break;
            // Clearing or setting the identified-network flag resets the network data and, for an
            // external heat supply, the default efficiency.
            case IDENTIFIED_HEAT_NETWORK:
                this.resetIdentifiedHeatNetworkData(mixedProductionSystem, source);
                break;
            case ON_MARKET_ON_RANGE_PAC_AIR_AIR:
                // A null value propagates nothing, as switching on null would throw a
                // NullPointerException. Mapping: before 2013 sets
                // ON_MARKET_ON_JANUARY_2013 true and GENERATOR_VOOR_1_JANUARY_2018 true. Any
                // 2013–2017 range sets them false and true. After 2018 sets both false. Other
                // values propagate nothing.
                if (value == null) {
                    break;
                }
                switch ((ElementAttributesExtend) value) {
                    case ON_MARKET_BEFORE_PAC_AIR_AIR_01_01_2013:
                        mixedProductionSystem.getProducerService().propagateValueToAllSubSystems(ON_MARKET_ON_JANUARY_2013, true);
                        mixedProductionSystem.getProducerService().propagateValueToAllSubSystems(GENERATOR_VOOR_1_JANUARY_2018, true);
                        break;
                    case ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2017:
                    case ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2013:
                    case ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2014_AND_31_12_2017:
                        mixedProductionSystem.getProducerService().propagateValueToAllSubSystems(ON_MARKET_ON_JANUARY_2013, false);
                        mixedProductionSystem.getProducerService().propagateValueToAllSubSystems(GENERATOR_VOOR_1_JANUARY_2018, true);
                        break;
                    case ON_MARKET_AFTER_PAC_AIR_AIR_01_01_2018:
                        mixedProductionSystem.getProducerService().propagateValueToAllSubSystems(ON_MARKET_ON_JANUARY_2013, false);
                        mixedProductionSystem.getProducerService().propagateValueToAllSubSystems(GENERATOR_VOOR_1_JANUARY_2018, false);
                        break;
                    default:
                        break;
                }
                break;
            default:
                // do nothing
                break;
        }
        // Runs for every key, matched or not, after all local updates.
        notifyChildHandler(mixedProductionSystem, key, value, source);
    }

    /**
     * Copy the heating system's regulation, monitoring and control factor values into the cooling system
     * when the system is used for both heating and cooling.
     */
    private void copyHeatingAttributesToCoolingForRegulationMonitoringControlFactor(MixedProductionSystem mixedProductionSystem) {

        // Copies only under the V2 monitoring control factor rules and when both usage flags are
        // true; e.g. a system used for heating only copies nothing, and cooling keeps its own
        // values.
        if (SystemServices.isMonitoringControlFactorV2ForMixedProductionSystem(mixedProductionSystem)) {

            if (Stream.of(
                    ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING,
                    ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING
            ).allMatch(mixedProductionSystem::getAttributeBooleanValue)
            ) {
                // Each of these five attributes is read from the heating sub-system and written to
                // the cooling sub-system, one by one.
                Stream.of(
                        ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST,
                        ElementAttributesExtend.CALORIMETER_PRESENT,
                        ElementAttributesExtend.AUTO_MONITORING_SYSTEM_PRESENT,
                        ElementAttributesExtend.ELECTRICITY_METER_PRESENT,
                        ElementAttributesExtend.FUEL_METER_PRESENT
                ).forEach(attribute -> {
                    mixedProductionSystem.getCooling().setAttributeValue(attribute, mixedProductionSystem.getHeating().getAttributeValue(attribute));
                });
            }
        }
    }

    /**
     * Handling thermal producer type change.
     */
    private void handleThermalProducerTypeChange(MixedProductionSystem mixedProductionSystem, Source source) {

        // A non-external producer with an identified network loses all network data, whether or
        // not the public RW heat network feature is on. An external heat supply under that feature
        // restarts with no identified network. A non-external producer without an identified
        // network, or an external one with the feature off, changes nothing.
        if (mixedProductionSystem.getAttributeValue(THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class) != THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY
                && mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.IDENTIFIED_HEAT_NETWORK)) {
            // If the thermal producer type is not external heat supply, both visible & non-visible attributes related to heating network should be removed
            this.setNonVisibleIdentifiedNetworkAttributesToNull(mixedProductionSystem, source);
            this.setVisibleIdentifiedNetworkAttributesToNull(mixedProductionSystem, source);

        } else if (VersionDependantValues.getInstance().publicRWHeatNetworkEnabled()
                && mixedProductionSystem.getAttributeValue(THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class) == THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY) {
            // If new thermal producer type is external heat supply,
            // IDENTIFIED_HEAT_NETWORK should be set to false and all of its related attributes should be reset.
            mixedProductionSystem.setAttributeValue(ElementAttributesExtend.IDENTIFIED_HEAT_NETWORK, false);
            this.resetIdentifiedHeatNetworkData(mixedProductionSystem, source);
        }
    }

    /**
     * Reset non-visible attributes values of the element related to heat network specifications to null
     * @param mixedProductionSystem : the source element
     * @param source : The source of this modification.
     */
    private void setNonVisibleIdentifiedNetworkAttributesToNull(MixedProductionSystem mixedProductionSystem, Source source) {
        // Only localities and usages are cleared here; the final-stage branch of
        // resetIdentifiedHeatNetworkData clears them too.
        clearIElementAttributes(mixedProductionSystem, source,
                ElementAttributesExtend.HEAT_NETWORK_LOCALITIES,
                ElementAttributesExtend.HEAT_NETWORK_USAGES
        );
    }

    /**
     * Reset visible attributes values of the element related to heat network specifications to null
     * @param mixedProductionSystem : the source element
     * @param source : The source of this modification.
     */
    private void setVisibleIdentifiedNetworkAttributesToNull(MixedProductionSystem mixedProductionSystem, Source source) {
        // Besides the network id, this clears generator power, fuel type, NEQUIV_DH and the
        // default external heating FP, so a network change also resets the generator values
        // entered for it.
        clearIElementAttributes(mixedProductionSystem, source,
                ElementAttributes.GENERATOR_POWER,
                ElementAttributes.GENERATOR_FUEL_TYPE,
                ElementAttributesExtend.HEAT_NETWORK_ID,
                ElementAttributes.GENERATOR_NEQUIV_DH,
                ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP
        );
    }
    /**
     * Set the IElementAttribute list value to null in the element
     * @param mixedProductionSystem : The source element
     * @param source : The source of this modification.
     * @param attributeList : The list of attributes to be emptied
     */
    private void clearIElementAttributes(MixedProductionSystem mixedProductionSystem, Source source,
                                         IElementAttributes ... attributeList){
        // Each attribute is cleared with the given source, in argument order; an empty list clears
        // nothing.
        Stream.of(attributeList).forEach( attribute -> {
                    mixedProductionSystem.clearAttributeValue(attribute, source);
                }
        );
    }

    /**
     * Reset the values related to heat network specifications
     * @param mixedProductionSystem : the source element
     * @param source : The source of this modification.
     */
    private void resetIdentifiedHeatNetworkData(MixedProductionSystem mixedProductionSystem, Source source) {
        // Does nothing unless the public RW heat network feature is enabled; when it is, the
        // visible network attributes are cleared first in every case.
        if (VersionDependantValues.getInstance().publicRWHeatNetworkEnabled()) {
            this.setVisibleIdentifiedNetworkAttributesToNull(mixedProductionSystem, source);
            // In case of an external heat supply, reset the efficiency depending on the project stage and the identified network
            if (mixedProductionSystem.getAttributeValue(THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class) == THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY) {
                // Final stage with IDENTIFIED_HEAT_NETWORK explicitly false: default efficiency is
                // set back to true and the non-visible data are cleared. A null flag fails
                // Boolean.FALSE.equals, so it never takes this branch.
                if (mixedProductionSystem.getProject().getAttributeValue(PROJECT_PROGRESS_STAGE) == PROJECT_PROGRESS_FINAL_STAGE
                        && Boolean.FALSE.equals(mixedProductionSystem.getAttributeValue(IDENTIFIED_HEAT_NETWORK))) {

                    // In final stage, clear the efficiency attribute and set it back to default efficiency.
                    mixedProductionSystem.clearAttributeValue(DEFAULT_EFFICIENCY, source);
                    mixedProductionSystem.setAttributeValue(DEFAULT_EFFICIENCY, true, source);
                    this.setNonVisibleIdentifiedNetworkAttributesToNull(mixedProductionSystem, source);
                } else if (mixedProductionSystem.getAttributeBooleanValue(IDENTIFIED_HEAT_NETWORK)) {
                    mixedProductionSystem.clearAttributeValue(DEFAULT_EFFICIENCY, source);
                }
                // afterSet is called directly with DEFAULT_EFFICIENCY so that the ref data
                // recomputation, the copy to sub-systems and the child notification run for the
                // resulting value.
                this.afterSet(mixedProductionSystem, DEFAULT_EFFICIENCY, mixedProductionSystem.getAttributeValue(DEFAULT_EFFICIENCY), source);
            }
        }
    }

    /**
     * Forces false for each auxiliary option the system cannot offer, on the system and its
     * sub-systems, which matches what getAttribute reports for those keys. An option that is
     * offered keeps its stored value, and the three checks are independent.
     */
    private void setDefaultGenAuxiliary(MixedProductionSystem mixedProductionSystem) {
        if (!mixedProductionSystem.hasVentilatorChoice()) {
            mixedProductionSystem.setAttributeValue(HAS_VENTILATOR, false);
            mixedProductionSystem.getProducerService().propagateValueToAllSubSystems(HAS_VENTILATOR, false);
        }

        if (!mixedProductionSystem.hasElectronicChoice()) {
            mixedProductionSystem.setAttributeValue(HAS_ELECTRONIC, false);
            mixedProductionSystem.getProducerService().propagateValueToAllSubSystems(HAS_ELECTRONIC, false);
        }

        if (!mixedProductionSystem.hasOutsideProtectedVolumeChoice(mixedProductionSystem.getServiceOptions())) {
            mixedProductionSystem.setAttributeValue(ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE, false);
            mixedProductionSystem.getProducerService().propagateValueToAllSubSystems(ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE, false);
        }
    }

    /**
     * Uses a producer service built for the current service options, unlike the no-argument
     * getProducerService used for propagation.
     */
    private void synchronizedSubElements(MixedProductionSystem mixedProductionSystem) {
        mixedProductionSystem.getProducerService(mixedProductionSystem.getServiceOptions()).synchronizedSubElements();
    }

}
