/*
 * Maintains the attributes of an ET_HeatProductionSystem that depend on other attributes after
 * each change, and overrides two reads. afterSet first clears values made stale by a new heating
 * or generator type. It then handles keys affecting pipe networks, the emission mode and the
 * design supply conditions. On every call it re-evaluates CONTROL_NORMAL_REGIME and
 * ONLY_SURFACE_HEATING, then notifies child handlers. Those two attributes are forced with
 * Source.ATTRIBUTE_DEPENDANCY, so later calls can recognise and clear them without touching values
 * from other sources. getAttribute derives GENERATOR_DELTA_THETA_TEST and masks DEFAULT_EFFICIENCY
 * for some heat pumps.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.services.Et_HeatProductionSystemService;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.EditorContextHandler;

public class ET_HeatProductionSystemHook extends Hook<ET_HeatProductionSystem>
{

    @Override
    public void afterSet(ET_HeatProductionSystem system, IElementAttributes key, Object value, Source source)
    {
        Et_HeatProductionSystemService etHeatProductionSystemService = system.getService();
        // Clearing follows the type hierarchy: a new heating type invalidates both generator and
        // fuel type, while a new generator type invalidates only the fuel type.
        switch (key.getElementAttributesExtend()) {
            case ET_HEATING_TYPE:
                system.clearAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE);
                system.clearAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE);
                break;
            case ET_GENERATOR_TYPE:
                system.clearAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE);
                break;
            default:
                break;
        }
        // This switch matches the key through getElementAttributes, whereas the one above used
        // getElementAttributesExtend, so the same key is checked against both sets.
        switch (key.getElementAttributes()) {
            case GENERATOR_POWER:
                EditorContextHandler.refreshContext();
                break;
            case GENERATOR_THETA_RETURN_DESIGN_DEFAULT:
            case GENERATOR_SURFACE_HEATING_TYPE:
                // reset thetaDesignSupply to its reference value for pipe networks using the default value
                for (PipeNetwork network : system.getPipeNetworks()) {
                    // A network counts as using the default when THETA_DESIGN_DEFAULT_VALUE is
                    // absent or true; the Boolean is only unboxed when present. For example,
                    // networks with the flag unset, true and false get the reference supply value
                    // in the first two cases only.
                    if (!network.isValuePresent(ElementAttributes.THETA_DESIGN_DEFAULT_VALUE)
                            || network.getAttributeValue(ElementAttributes.THETA_DESIGN_DEFAULT_VALUE, Boolean.class)) {
                        double refVal = ReferenceValueService.getReferenceValue(network, ElementAttributes.THETA_DESIGN_SUPPLY);
                        network.setAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY, refVal);
                    }
                }
                break;
            case EMISSION_HEAT_MODE:
                // WATER is compared by identity. With it and unknown design supply conditions, the
                // delta theta conditions are forced to false, as in the
                // THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN case below.
                if (value == ElementAttributes.WATER
                        && !system.getAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN, Boolean.class).booleanValue()) {
                    system.setAttributeValue(ElementAttributes.GENERATOR_DELTA_THETA_CONDITIONS_KNOWN,  Boolean.FALSE);
                }
                // The two checks switch ON_MARKET_ON_RANGE_PAC_AIR_AIR between granularities. With
                // test data displayed, the combined range constant is cleared. Without them,
                // either of the two narrower range constants is replaced by the combined one.
                if (new HeatPumpService(system).isTestDataDisplayed()
                        && system.getAttributeValue(ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR) == ElementAttributesExtend.ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2017)
                {
                    system.clearAttributeValue(ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR);
                }
                if(!new HeatPumpService(system).isTestDataDisplayed() 
                        && (system.getAttributeValue(ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR) == ElementAttributesExtend.ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2013
                        || system.getAttributeValue(ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR) == ElementAttributesExtend.ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2014_AND_31_12_2017))
                {
                    system.setAttributeValue(ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR, ElementAttributesExtend.ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2017);
                }
                break;
            case THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN:
                // The value is cast to boolean, so a non-null Boolean must be passed for this key.
                if ((boolean)value == false) {
                    system.setAttributeValue(ElementAttributes.GENERATOR_DELTA_THETA_CONDITIONS_KNOWN, Boolean.FALSE);
                }
                break;               
            default:
                break;
        }
        
        // Manage the value of the attribute CONTROL_NORMAL_REGIME:
        // forced to true while it is hidden, cleared once visible again if it was set by the attribute dependency
        boolean isAutomaticControlOfVariableWaterTemperatureApplicable = system.getAttributeBooleanValue(ElementAttributesExtend.CONTROL_NORMAL_REGIME);
        // Only a value whose source is ATTRIBUTE_DEPENDANCY is cleared below; a value from any
        // other source is left alone.
        boolean isAutomaticControlOfVariableWaterTemperatureSetByAttributeDependency = 
                Source.ATTRIBUTE_DEPENDANCY.equals(system.getValueHandler(ElementAttributesExtend.CONTROL_NORMAL_REGIME).getSource());        
        AttributeDependency<ET_HeatProductionSystem> et_HeatProductionSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(system);
        // For example, hidden and false yields TRUE tagged ATTRIBUTE_DEPENDANCY, and hidden and
        // already true changes nothing. Once the attribute is visible again, that tagged TRUE is
        // cleared.
        if (!et_HeatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.CONTROL_NORMAL_REGIME)
                && !isAutomaticControlOfVariableWaterTemperatureApplicable) {            
            system.setAttributeValue(ElementAttributesExtend.CONTROL_NORMAL_REGIME, Boolean.TRUE, Source.ATTRIBUTE_DEPENDANCY);            
        } else if (et_HeatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.CONTROL_NORMAL_REGIME) 
                && isAutomaticControlOfVariableWaterTemperatureSetByAttributeDependency) {            
            system.clearAttributeValue(ElementAttributesExtend.CONTROL_NORMAL_REGIME);
        }

        // When not all heating elements are self regulated, ONLY_SURFACE_HEATING is forced to false for an
        // electrical heat pump with air heat source and air emission; otherwise a value set by the
        // attribute dependency is cleared
        boolean areNotAllHeatingElementsSelfRegulated = ElementAttributesExtend.HEATING_SELF_REGULATION_TYPE_NOT_ALL.equals(system.getAttributeValue(ElementAttributesExtend.HEATING_SELF_REGULATION_TYPE, ElementAttributesExtend.class));
        if (etHeatProductionSystemService.isElectricalHeatPumpWithAirHeatSourceAndHeatEmissionModeAir()) {
            if (areNotAllHeatingElementsSelfRegulated) {
                system.setAttributeValue(ElementAttributesExtend.ONLY_SURFACE_HEATING, Boolean.FALSE, Source.ATTRIBUTE_DEPENDANCY);
            }
        } else {
            boolean hasOnlySurfaceHeatingSetByAttributeDependency = 
                    Source.ATTRIBUTE_DEPENDANCY.equals(system.getValueHandler(ElementAttributesExtend.ONLY_SURFACE_HEATING).getSource());        
            // Clearing also requires the not-all self regulation state, so under any other
            // regulation type a dependency-set FALSE is kept.
            if (areNotAllHeatingElementsSelfRegulated && hasOnlySurfaceHeatingSetByAttributeDependency) {
                system.clearAttributeValue(ElementAttributesExtend.ONLY_SURFACE_HEATING);
            }
        }

        // Child handlers are notified last, after every adjustment above has been stored on the
        // system.
        notifyChildHandler(system, key, value, source);
    }

    @Override
    public <V> V getAttribute(ET_HeatProductionSystem element, IElementAttributes key, Class<V> type, Source source)
    {
        switch (key.getElementAttributes()) {
            case GENERATOR_DELTA_THETA_TEST:
                // A null derived value falls through to the stored value via super.
                Double generatorDeltaThetaTest = SystemServices.getGeneratorDeltaThetaTest(element);
                if (generatorDeltaThetaTest != null) {
                    return (V) generatorDeltaThetaTest;
                }
                break;
            case DEFAULT_EFFICIENCY:
                // For an electrical heat pump whose test data are displayed and true,
                // DEFAULT_EFFICIENCY reads FALSE whatever is stored.
                if (element.isElectricalHeatPump() && new HeatPumpService(element).isTestDataDisplayedAndTrue()) {
                  return (V) Boolean.FALSE;                 
                }
                break;
            default:
                break;
        }
        
        return super.getAttribute(element, key, type, source);
    }

}
