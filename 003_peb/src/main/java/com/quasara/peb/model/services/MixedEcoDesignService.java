/*
 * Answers eco-design questions for a mixed production system that serves domestic hot water (ECS),
 * heating, or both. It reads ecoDesignSystem and serviceOptions from AbstractEcoDesignService and
 * holds the eco-design services of the system's ECS and heating parts, fetched once at
 * construction. Heating questions go to the heating service alone, and auxiliary inclusion
 * combines both services according to the use flags. The display and air/air checks read producer
 * type, subtype, fuel and heat-pump type when in library definition or under the 2017 systems
 * setting.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class MixedEcoDesignService extends AbstractEcoDesignService<MixedProductionSystem>
{

    /**
     * Set once in the constructor from the ECS part of the system; only the auxiliary check uses
     * it.
     */
    private final EcoDesignService<HeatProductionSystem> ecsEcoDesignService;
    private final EcoDesignService<HeatProductionSystem> heatingEcoDesignService;

    public MixedEcoDesignService(MixedProductionSystem mixedProductionSystem, ServiceOptions... serviceOptions)
    {
        super(mixedProductionSystem, serviceOptions);
        // Needs ecoDesignSystem, which the superclass constructor sets, so these lines must come
        // after super(...).
        this.ecsEcoDesignService = ecoDesignSystem.getEcs().getEcoDesignService();
        this.heatingEcoDesignService = ecoDesignSystem.getHeating().getEcoDesignService();
    }

    @Override
    public boolean isAuxiliaryIncludedForEcoDesign()
    {
        Boolean isForHeating = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING,
                Boolean.class, serviceOptions);
        Boolean isForEcs = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS,
                Boolean.class, serviceOptions);

        // ECS only asks the ECS service, heating only asks the heating service, both require both
        // services to agree, and neither gives false.
        if (isForEcs && !isForHeating)
        {
            return ecsEcoDesignService.isAuxiliaryIncludedForECSEcodesign();
        }
        else if (!isForEcs && isForHeating)
        {
            return heatingEcoDesignService.isAuxiliaryIncludedForHeating();
        }
        else if (isForEcs && isForHeating)
        {
            return ecsEcoDesignService.isAuxiliaryIncludedForECSEcodesign() && heatingEcoDesignService.isAuxiliaryIncludedForHeating();
        }
        else
            return false;
    }


    /**
     * Indicate if the view of ecodesign attributes should be displayed.
     * Only in the 2017 producer view (library definition or 2017 systems),
     * depending on the thermal producer type, sub type and fuel.
     *
     * @return displayEcodesignAttributes
     */
    public boolean shouldDisplayEcoDesignAttributes()
    {
        boolean producer2017View;
        // The first context decides: a library-definition context forces the 2017 view, and with
        // no context only the global 2017 setting counts.
        if (!ecoDesignSystem.getContexts().isEmpty())
        {
            producer2017View = ecoDesignSystem.getContexts().getFirst().isLibraryDefinition() || VersionDependantValues.getInstance().isSystems2017();
        }
        else
        {
            producer2017View = VersionDependantValues.getInstance().isSystems2017();
        }
        if (producer2017View)
        {
            ElementAttributesExtend type = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class);
            ElementAttributesExtend subType = ecoDesignSystem.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_SUBTYPE, ElementAttributesExtend.class);
            ElementAttributes fuel = ecoDesignSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
            if (type == null)
            {
                return false;
            }

            switch (type)
            {
                case THERMAL_PRODUCER_TYPE_COMBUSTION_MACHINE:
                    // Combustion machines need both a subtype and a fuel; the subtype is only
                    // checked for presence, not for its value.
                    if (subType == null || fuel == null)
                    {
                        return false;
                    }
                    switch (fuel)
                    {
                        case FUEL_NATURAL_GAS:
                        case FUEL_MAZOUT:
                        case FUEL_BUTANE:
                        case FUEL_PROPANE:
                        case FUEL_LPG:
                        case FUEL_BIOMASS:
                        case FUEL_VEGETABLE_OIL:
                        case FUEL_BIO_GAS:
                        case FUEL_BIO_LIQUID:
                        case FUEL_PROPANE_BUTANE_LPG:

                            return true;
                        case FUEL_OTHER:
                            // The other-fuel case shows the attributes unless
                            // SystemServices.isFuelOtherRBCAndNotExternalHeatSupply holds for the
                            // system.
                            return !SystemServices.isFuelOtherRBCAndNotExternalHeatSupply((AbstractSystem) ecoDesignSystem);
                        default:
                            return false;
                    }
                case THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_COMPRESSION:
                case THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_ABSORPTION:
                    // Compression or absorption cooling producers are shown when a heat-pump type
                    // is known, except a gas absorption pump for which
                    // isCoolingWithHeatPumpAirAir2019 holds.
                    ElementAttributes pacType = ecoDesignSystem.getProducerService().getPACType();
                    return pacType != null && (pacType != ElementAttributes.HEAT_PUMP_TYPE_GAZ_ABSOPTION || !ecoDesignSystem.isCoolingWithHeatPumpAirAir2019());
                case THERMAL_PRODUCER_TYPE_HEAT_PUMP_MACHINE:
                    ElementAttributes pacTypes = ecoDesignSystem.getProducerService().getPACType();
                    // The same rule applies to heat-pump machines, but the exclusion uses this
                    // class's isEcoDesignHeatPumpAirAir2019.
                    return pacTypes != null && (pacTypes != ElementAttributes.HEAT_PUMP_TYPE_GAZ_ABSOPTION || !isEcoDesignHeatPumpAirAir2019());
                case THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE_NON_LOCAL:
                    return true;
                case THERMAL_PRODUCER_TYPE_COGENERATION_ON_SITE:
                    if (subType == null || fuel == null)
                    {
                        return false;
                    }
                    // Cogeneration accepts the same fuels as combustion except FUEL_OTHER, which
                    // falls to the default and gives false.
                    switch (fuel)
                    {
                        case FUEL_NATURAL_GAS:
                        case FUEL_MAZOUT:
                        case FUEL_BUTANE:
                        case FUEL_PROPANE:
                        case FUEL_LPG:
                        case FUEL_BIOMASS:
                        case FUEL_VEGETABLE_OIL:
                        case FUEL_BIO_GAS:
                        case FUEL_BIO_LIQUID:
                        case FUEL_PROPANE_BUTANE_LPG:
                            return true;
                        default:
                            return false;
                    }
                default:
                    return false;
            }
        }
        else
        {
            return false;
        }
    }


    /**
     * return true if system is an electrical or gas absorption heat pump that is an eco design air/air or multi split system.
     *
     * @return true if air/air or multi split system.
     */
    public boolean isEcoDesignAirAirSystem2019()
    {
        // Uses isLibraryDefinition() instead of the first-context check in
        // shouldDisplayEcoDesignAttributes.
        if (isLibraryDefinition() || VersionDependantValues.getInstance().isSystems2017())
        {
            ElementAttributes pacType = ecoDesignSystem.getProducerService().getPACType();
            if (pacType == ElementAttributes.HEAT_PUMP_TYPE_ELECTRICAL || pacType == ElementAttributes.HEAT_PUMP_TYPE_GAZ_ABSOPTION)
            {
                // Only electrical or gas absorption heat pumps qualify; for them, either the
                // air/air check of HeatPumpService or the multi-split flag is enough.
                return new HeatPumpService(ecoDesignSystem).isEcoDesignAirAirSystem() || ecoDesignSystem.isMultiSplitSystem();
            }
        }
        return false;
    }

    public boolean isEcoDesignHeatPumpAirAir2019()
    {
        // isEcoDesignAirAirSystem2019 repeats the library/2017 condition, so the outer test adds
        // only the requirement that the system is a heat pump under the stored options.
        return (((isLibraryDefinition() || VersionDependantValues.getInstance().isSystems2017()) && ecoDesignSystem.isHeatPump(getServiceOptions()))
                && isEcoDesignAirAirSystem2019());
    }

    @Override
    public boolean isHeatingUnderEcoDesignRegulation()
    {
        // Heating questions ignore the ECS part and come only from the heating service.
        return heatingEcoDesignService.isHeatingUnderEcoDesignRegulation();
    }

    @Override
    public EcoDesignExceptions getHeatEcoDesignException()
    {
        return heatingEcoDesignService.getHeatEcoDesignException();
    }

    @Override
    public boolean isHeatingRegulationApplicable()
    {
        return heatingEcoDesignService.isHeatingRegulationApplicable();
    }
}
