/*
 * Applies default efficiency settings to a mixed production system whose thermal producer is an
 * external heat supply. getValue gives null, so setValue borrows the default computed for the
 * system's heating component. It writes that default onto the mixed system, together with a factor
 * of 2.0 and a zero renewable share, or clears them when the default flag is off.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.systems2017.MixedProductionSystemProducerService;

public class DefaultRendementRefDataMixedProductionSystem extends AbstractDefaultRendementRefData<MixedProductionSystem> {

    @Override
    public Double getValue(MixedProductionSystem generator) {
        return null;
    }


    @Override
    public void setValue(MixedProductionSystem mixedProductionSystem) {

        if (mixedProductionSystem.getHeating() != null){

            final HeatProductionSystem heating = mixedProductionSystem. getHeating() ;
            ElementAttributesExtend genType = mixedProductionSystem.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class);
            // The value comes from the heating component's own reference data, so it depends on
            // that component's attributes, not on the mixed system's.
            Double value = heating.getDefaultRendementRefData().getValue(heating);
            Boolean defaultEfficiency = mixedProductionSystem.getAttributeBooleanValue(ElementAttributes.DEFAULT_EFFICIENCY);
            MixedProductionSystemProducerService producerService = mixedProductionSystem.getProducerService();

            // When either the value or the producer type is missing, nothing is written or
            // cleared, so the earlier attributes remain.
            if (value != null && genType != null) {
                switch (genType) {


                    case THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY:

                        if (defaultEfficiency) {
                            mixedProductionSystem.setAttribute(ElementAttributes.GENERATOR_NEQUIV_DH, value);
                            // The factor of 2.0 goes to DEFAULT_EXTERNAL_HEATING_FP when isRW is
                            // true and to FUEL_OTHER_FP otherwise. The clearing branch follows the
                            // same split.
                            if (mixedProductionSystem.isRW()){
                                mixedProductionSystem.setAttribute(ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP, Double.valueOf(2.0));
                            }else{
                                mixedProductionSystem.setAttribute(ElementAttributes.FUEL_OTHER_FP, Double.valueOf(2.0));
                            }
                            mixedProductionSystem.setAttribute(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY, Double.valueOf(0.0));
                            // The renewable share is also pushed to the subsystems through the
                            // producer service, keeping them in line with the mixed system.
                            producerService.propagateValueToAllSubSystems(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY, 0.0);

                        }else{
                            mixedProductionSystem.setAttribute(ElementAttributes.GENERATOR_NEQUIV_DH, null);
                            if (mixedProductionSystem.isRW()){
                                mixedProductionSystem.setAttribute(ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP, null);
                            }else{
                                mixedProductionSystem.setAttribute(ElementAttributes.FUEL_OTHER_FP, null);
                            }
                            mixedProductionSystem.setAttribute(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY, null);
                            producerService.propagateValueToAllSubSystems(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY, null);
                        }
                        break;
                    default:
                        break;
                }

            }

        }
    }

}
