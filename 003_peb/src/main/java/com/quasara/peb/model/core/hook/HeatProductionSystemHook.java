/*
 * Adjusts how attributes of a heat production system are read and what follows when one is
 * written. getAttribute checks the key twice, first as an extended attribute and then as a base
 * attribute. When a case's conditions hold it returns a derived or forced value; otherwise the
 * call ends in the parent hook's lookup. afterSet runs after a value is stored: it pushes changes
 * to a linked mixed production system, clears and recomputes dependent attributes, detaches the
 * system from cold production systems when its generator type changes, and notifies child handlers
 * last. Many branches depend on the rules version reported by VersionDependantValues, such as 2017
 * systems, PER2016 or MC2021 and later.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.shared.MixedProductionSystemNode;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.ref.AbstractDefaultRendementRefData;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.GeneratorService;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.services.systems.NwhServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.List;

public class HeatProductionSystemHook extends Hook<HeatProductionSystem> {

    /**
     * Each case either returns an override or breaks, so a key whose conditions fail reaches the
     * second switch and then super.getAttribute. The returns are unchecked casts to V, so callers
     * must ask for the type the case produces: Boolean, Double or an ElementAttributes constant.
     */
    @Override
    public <V> V getAttribute(HeatProductionSystem element, IElementAttributes key, Class<V> type, Source source) {

        switch (key.getElementAttributesExtend()) {
            // Answered only when the system belongs to a mixed production system used for cooling;
            // the value then comes from the cooling side's multisplit check rather than from this
            // system.
            case IS_MULTISPLIT_OR_VRF:
                MixedProductionSystem mixedProductionSystem = element.getMixedProductionSystem();
                if (mixedProductionSystem != null && mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING)) {
                    return (V) Boolean.valueOf(mixedProductionSystem.getCooling().isPossibleMultiSplitSystem());
                }
                break;

            // Forced to false when auxiliaries are already counted in the eco-design data or the
            // heating is external; in every other case the stored or default value applies.
            case HAS_VENTILATOR:
                if (element.getEcoDesignService(element.getServiceOptions()).isAuxiliaryIncludedForEcoDesign() || element.isExternalHeating()) {
                    return (V) Boolean.FALSE;
                }
                break;

            case ENERGY_EFFICIENCY:
                // The N_wh value replaces the stored efficiency only for domestic hot water use
                // (an ECS or combilus installation, or the system's own ECS flag), under rules
                // where ECS eco-design applies, and only if N_wh is applicable and non-null; a
                // null N_wh falls back to the stored value.
                if ((element.getInstallationECSOrCombilus() != null || element.isUsedForECS()) && VersionDependantValues.getInstance().isECSEcoDesignApplicable()) {
                    if (element.getEcoDesignService(element.getServiceOptions()).isNwhCalculationApplicable() && NwhServices.getN_wh(element) != null) {
                        return (V) NwhServices.getN_wh(element);
                    }
                }
                break;

            case ACTIVE_COOLING:
                // Only ever forced to true; a system with no mixed production system, or one not
                // used for cooling, keeps its stored value.
                if (element.getMixedProductionSystem() != null &&
                        element.getMixedProductionSystem().getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING)) {
                    return (V) Boolean.TRUE;
                }
                break;
            default:
                //nothing to do
        }

        // Read once for the whole second switch; it may be null, so each case that uses it checks
        // first.
        MixedProductionSystem mixedProductionSystem = element.getMixedProductionSystem();
        switch (key.getElementAttributes()) {

            case COMBUSTION_MACHINE_TYPE:
                // Example: under 2017 rules, a mixed system flagged only for cooling (heating and
                // humidification both false) yields WATER_HEATING; without a mixed system the
                // stored value is used.
                if (VersionDependantValues.getInstance().isSystems2017() && (mixedProductionSystem != null)) {
                    // Si la section chaud/froid est sélectionnée pour chauffage ou humidification, alors la machine de combustion est "CHAUDIERE"
                    if (!mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING)
                            && !mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION)) {
                        return (V) ElementAttributes.WATER_HEATING;
                    }
                    return (V) ElementAttributes.CHAUDIERE;
                }
                break;

            case GENERATOR_DELTA_THETA_TEST:
                // Uses the computed delta theta from SystemServices whenever it is non-null, ahead
                // of any stored value.
                Double generatorDeltaThetaTest = SystemServices.getGeneratorDeltaThetaTest(element);
                if (generatorDeltaThetaTest != null) {
                    return (V) generatorDeltaThetaTest;
                }
                break;

            case GENERATOR_THETA_30:
                // Under eco-design heating regulation this is always 30.0, whatever value is
                // stored.
                if (element.getEcoDesignService(element.getServiceOptions()).isHeatingUnderEcoDesignRegulation()) {
                    return (V) Double.valueOf(30);
                }
                break;

            case GENERATOR_POWER:
            case PART_OF_EXTERNAL_RENEWAL_ENERGY:
            case GENERATOR_FUEL_TYPE:
                // The three keys share one rule that applies only to external heat supply
                // generators. Other generator types go straight to the parent hook.
                IElementAttributes gentype = element.getAttributeValue(ElementAttributes.GENERATOR_TYPE, IElementAttributes.class);
                if (gentype == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE) {
                    if (VersionDependantValues.getInstance().isSystems2017() && (mixedProductionSystem != null)) {
                        // This read has side effects: under 2017 rules the key is taken off this
                        // element's unset list and registered as needed on the mixed system, so
                        // the input is requested there and not here.
                        element.removeUnsetAttribute(key);
                        DataManager.getInstance().addNeededAttribute(mixedProductionSystem, key);
                    }

                    // Outside RW, 2017 rules fix the fuel of an external heat supply at
                    // FUEL_OTHER. Power and renewable share still come from the parent lookup.
                    if (VersionDependantValues.getInstance().isSystems2017() && !element.isRW() && key == ElementAttributes.GENERATOR_FUEL_TYPE) {
                        return (V) ElementAttributes.FUEL_OTHER;
                    }
                }
                break;

            case STOCKAGE_DIRECTEMENT_CHAUFFE:
                // From MC2021 rules onward, a heat pump never reports directly heated storage.
                if (VersionDependantValues.getInstance().isEqualOrAfterMC2021() && element.isHeatPump()) {
                    return (V) Boolean.FALSE;
                }
                break;

            case GENERATOR_IS_INSTALLED_OUTSIDE:
                // Delegated to the mixed system with the caller's requested type, except when its
                // producer reports an external heat supply.
                if (VersionDependantValues.getInstance().isSystems2017() && mixedProductionSystem != null && !mixedProductionSystem.getProducerService().isExternalHeatSupplySystems2017()) {
                    return element.getMixedProductionSystem().getAttributeValue(ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE, type);
                }
                break;

            case GENERATOR_PREFERENCE_TYPE:
                // Before 2017 rules: when the parent installation holds exactly one system and the
                // several-generators flag is off, the generator is preferential. With two systems,
                // or the flag set, the stored value is used.
                if (!(VersionDependantValues.getInstance().isSystems2017())
                        && (element.getParentInstallation() != null && element.getParentInstallation().getSystems() != null && (element.getParentInstallation().getSystems().size() == 1))
                        && !element.getAttributeBooleanValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR)) {
                    return (V) ElementAttributes.GENERATOR_PREFERENTIAL;
                }
                break;

            case DEFAULT_EFFICIENCY:
                // Only electrical heat pumps whose test data is displayed and set to true are
                // forced to non-default efficiency.
                if (element.isElectricalHeatPump()) {
                    HeatPumpService hpService = new HeatPumpService(element);
                    if (hpService.isTestDataDisplayedAndTrue()) {
                        return (V) Boolean.FALSE;
                    }
                }
                break;
            default:
        }

        return super.getAttribute(element, key, type, source);
    }

    /**
     * Runs after the new value is stored. Propagation to the mixed system happens first, then the
     * delta theta conditions are refreshed for every key, then two switches on the key's base and
     * extended views, and finally notifyChildHandler, which runs after all derived changes above
     * are done.
     */
    @Override
    public void afterSet(HeatProductionSystem system, IElementAttributes key, Object value, Source source) {
        MixedProductionSystem mixedProductionSystem = system.getMixedProductionSystem();
        if (mixedProductionSystem != null) {
            // The humidification copy needs either a library definition as the mixed system's
            // first context or 2017 rules; the contexts list is checked for null and emptiness
            // before get(0) is read.
            if ((mixedProductionSystem.getContexts() != null && !mixedProductionSystem.getContexts().isEmpty() && mixedProductionSystem.getContexts().get(0).isLibraryDefinition()) ||
                    VersionDependantValues.getInstance().isSystems2017()) {
                // The written value is mirrored to the humidification side only when this system
                // heats and the producer treats humidification as the same as heating.
                if (system.isHeating() && mixedProductionSystem.getProducerService().isHumidificationSameAsHeating()) {
                    mixedProductionSystem.getHumidification().setAttribute(key, value, source);
                }
            }
            //On applique certains changements du chaud au froid
            this.applyHeatingAttributesToCoolingSubsystem(system, key);
        }
        EcoDesignService ecoDesignService = system.getEcoDesignService();
        GeneratorService<HeatProductionSystem> generatorService = system.getService();

        // Runs for every key, before the key-specific handling below.
        generatorService.setDeltaThetaConditionsKnownForEcodesign();
        AbstractDefaultRendementRefData<HeatProductionSystem> defaultRendementRefData = system.getDefaultRendementRefData();
        switch (key.getElementAttributes()) {
            case COMBUSTION_MACHINE_TYPE:
                // A new combustion machine type resets RW storage and exchanger defaults, which
                // depend on it.
                ServicesFacade.getInstance().getSystemServices().setRWStorageAndExchangerDefaults(system);
                break;
            case COGENERATOR_TECHNOLOGY_TYPE:
                // Values loaded from a library keep their fuel type; any other source clears it,
                // since it may no longer fit the new technology.
                if (source != Source.LIBRARY) {
                    system.clearAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE);
                }
                break;
            case GENERATOR_TYPE:
                // A null generator type skips the heat pump lookup but still goes through the
                // clearing below.
                if (value != null) {
                    switch ((ElementAttributes) value) {
                        case GENERATOR_TYPE_HEAT_PUMP:
                            // The candidate list is fetched twice; exactly one candidate is chosen
                            // for the user, while zero or several leave the technology type unset.
                            if(HeatPumpService.getHeatingPumpType(system,true).size()==1){
                                system.setAttributeValue(ElementAttributes.HEAT_PUMP_TECHNOLOGY_TYPE,HeatPumpService.getHeatingPumpType(system,true).get(0));
                            }
                            break;
                        default:
                    }
                }
                if (system.isCogenerator()) {
                    system.setAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE, ElementAttributes.GENERATOR_PREFERENTIAL);
                }
                if (source != Source.LIBRARY) {
                    system.clearAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE);
                    system.clearAttributeValue(ElementAttributes.GENERATOR_POWER);
                    system.clearAttributeValue(ElementAttributes.GENERATOR_HAS_PILOT);
                }
                // The production efficiency and energy efficiency are cleared for every source,
                // and the default efficiency reference data is then recomputed from the new
                // generator type.
                system.clearAttributeValue(ElementAttributes.RENDEMENT_PRODUCTION);
                system.clearAttributeValue(ElementAttributesExtend.ENERGY_EFFICIENCY);
                if (VersionDependantValues.getInstance().isPER2016()) {
                    system.clearAttributeValue(ElementAttributes.GENERATOR_NEQUIV_DH);
                    system.clearAttributeValue(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY);
                }
                defaultRendementRefData.setValue(system);

                // When the generator changes, detach it from the cold production systems that use it.
                EnergeticSector es = system.getOneContextHolder(EnergeticSector.class);
                // Nothing is detached when no energetic sector holds the system or the sector has
                // no cooling installation.
                if (es != null && es.getInstallation(InstallationCooling.class) != null) {
                    for (ColdProductionSystem coldProductionSystem : es.getInstallation(InstallationCooling.class).getColdProductionSystems()) {
                        if (coldProductionSystem.getHeatProductionSystems().contains(system)) {
                            coldProductionSystem.remove(system);
                        }
                    }
                }
                break;

            case GENERATOR_HAS_HEAT_STORAGE:
            case ELECTRICAL_POWER:
                // Both storage presence and electrical power feed the RBC attributes that apply
                // outside eco-design, so those attributes are recomputed.
                ecoDesignService.updateRBCNotEcodesignAttributes(system);
                break;

            case EMISSION_HEAT_MODE:
                // With water emission, a visible theta factor and unknown design supply conditions
                // mark the delta theta conditions as unknown. The stored Boolean is unboxed here,
                // so it is expected to be set.
                if (value == ElementAttributes.WATER && generatorService.isFacteurThetaVisible() && !system.getAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN, Boolean.class)) {
                    system.setAttributeValue(ElementAttributes.GENERATOR_DELTA_THETA_CONDITIONS_KNOWN, Boolean.FALSE);
                }
                break;

            case THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN:
                // The value is unboxed, so it must be a non-null Boolean; true leaves the delta
                // theta conditions untouched.
                if (!((Boolean) value)) {
                    system.setAttributeValue(ElementAttributes.GENERATOR_DELTA_THETA_CONDITIONS_KNOWN, Boolean.FALSE);
                }
                break;

            case PRODUCTION_TYPE:
                // The value is cast without a null check, so a PRODUCTION_TYPE write must carry a
                // production type constant.
                switch ((ElementAttributes) value) {
                    case PRODUCTION_MIXED:
                        // En production mixte, on utilise un réplicateur nul
                        SharedSystemsService sharedSystemsService = new SharedSystemsService<>(system, system.getReplicaElementContainer());
                        sharedSystemsService.setReplicator(MixedProductionSystemNode.getNullReplicator());
                        break;
                    case PRODUCTION_NON_MIXED:
                        //Un système non partagé n'a plus de réplicateur
                        if (!system.isShared()) {
                            // Shared systems keep their replicator even when switched to non-mixed
                            // production.
                            system.setReplicator(null);
                        }
                        break;
                    default:
                }
                break;

            case DEFAULT_EFFICIENCY:
                // True stores a default external heating factor of 2.0, false deletes it; both
                // then continue into the HEATPUMP_TYPE handling, which clears the efficiency and
                // recomputes the default reference data.
                if ((boolean) value) {
                    system.setAttribute(ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP, 2d);
                } else {
                    system.deleteAttributeValue(ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP);
                }
                // fall through
            case HEATPUMP_TYPE:
                system.clearAttributeValue(ElementAttributes.RENDEMENT_PRODUCTION);
                if (VersionDependantValues.getInstance().isPER2016()) {
                    system.clearAttributeValue(ElementAttributes.GENERATOR_NEQUIV_DH);
                    system.clearAttributeValue(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY);
                }
                defaultRendementRefData.setValue(system);
                break;

            case STORAGE_THICKNESS_ISOLATION:
                // Any change of insulation thickness is handed to SystemServices, which applies
                // its 20 mm thickness handling.
                SystemServices.setThicknessIsolation20mm(system);
                break;

            default:
                break;
        }

        // The same key is checked again in its extended view for eco-design related attributes.
        switch (key.getElementAttributesExtend()) {
            case ENERGY_EFFICIENCY_KNOWN:
                // The stored efficiency is cleared whatever the new value is. Only a false value
                // on an RB system also sets storage included to NO, and marks the energetic class
                // as known unless ECS falls under eco-design.
                system.clearAttributeValue(ElementAttributesExtend.ENERGY_EFFICIENCY);
                if (!(Boolean) value && system.isRB()) {
                    if (!ecoDesignService.isECSUnderEcoDesignRegulation()) {
                        system.setAttributeValue(ElementAttributesExtend.ENERGETIC_CLASS_KNOWN, true);
                    }
                    system.setAttributeValue(ElementAttributesExtend.STORAGE_INCLUDED, ElementAttributesExtend.NO);
                }
                break;

            case STORAGE_EXCHANGER_CONFIGURATION:
                ecoDesignService.updateRBCNotEcodesignAttributes(system);
                // The configuration is read back from the system rather than cast from value. An
                // integrated tank means heat storage and an internal exchanger means none; any
                // other configuration leaves the storage flag unchanged.
                ElementAttributesExtend config = system.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class);
                if (config == ElementAttributesExtend.BALLON_INTEGRETED) {
                    system.setAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, true);
                }
                if (config == ElementAttributesExtend.INTERNAL_EXCHANGER) {
                    system.setAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, false);
                }
                ServicesFacade.getInstance().getSystemServices().setRWStorageAndExchangerDefaults(system);
                break;

            case ON_MARKET_ON_SEPTEMBER_2015:
            case STORAGE_CAPACITY_RANGE:
            case ECO_DESIGN_PROPERTIES_KNOWN:
                ecoDesignService.updateRBCNotEcodesignAttributes(system);
                break;

            case LOCAL_STOVE:
                // Under 2017 rules, a change of local stove makes the mixed system resynchronise
                // its sub-elements.
                if (VersionDependantValues.getInstance().isSystems2017() && (mixedProductionSystem != null)) {
                    mixedProductionSystem.getProducerService(mixedProductionSystem.getServiceOptions()).synchronizedSubElements();
                }
                break;
            case CONDENSATION_STOVE:
                // A condensation stove change resets the generator type through the central stove
                // rule.
                SystemServices.setGeneratorTypeForCentralStove(system);
                break;

            default:
                break;
        }

        // Child handlers run last, after all derived attributes above have been updated.
        notifyChildHandler(system, key, value, source);
    }

    /**
     * Copies monitoring and metering attributes from a heating system to the cooling side of its
     * mixed system. This happens only when that mixed system is used for both heating and cooling,
     * the V2 monitoring control factor applies, and the key is one of the five listed. A null
     * value is not copied, so the cooling side keeps its own setting.
     */
    private void applyHeatingAttributesToCoolingSubsystem(HeatProductionSystem system, IElementAttributes key) {
        if (system.getMixedProductionSystem() != null && system.getMixedProductionSystem().getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING)
                && system.getMixedProductionSystem().getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING)
                && (key instanceof IElementAttributes)) {
            IElementAttributes iElementAttribute = key;

            if (SystemServices.isMonitoringControlFactorV2ForHeaterAndCooler(system) && List.of(
                    ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST,
                    ElementAttributesExtend.CALORIMETER_PRESENT,
                    ElementAttributesExtend.AUTO_MONITORING_SYSTEM_PRESENT,
                    ElementAttributesExtend.ELECTRICITY_METER_PRESENT,
                    ElementAttributesExtend.FUEL_METER_PRESENT
            ).contains(iElementAttribute) && system.isHeating()) {
                ColdProductionSystem coldProductionSystem = system.getMixedProductionSystem().getCooling();
                if (system.getAttributeValue(iElementAttribute) != null) {
                    coldProductionSystem.setAttributeValue(iElementAttribute, system.getAttributeValue(iElementAttribute));
                }
            }
        }
    }
}
