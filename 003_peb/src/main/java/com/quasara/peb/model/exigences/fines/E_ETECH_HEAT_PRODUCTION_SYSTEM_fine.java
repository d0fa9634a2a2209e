/*
 * Computes the heat production fine for a failed result as cost × |current − reference| × surface.
 * The system's generator type and the regulation version choose the cost and which surface
 * attribute is used. A passed result gives 0. When no branch sets both cost and surface, the fine
 * stays null, even for a failed result.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_HEAT_PRODUCTION_SYSTEM;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class E_ETECH_HEAT_PRODUCTION_SYSTEM_fine extends AbstractFine {

    @Override
    void calculateFine() {

        fineValue=null;

        E_ETECH_HEAT_PRODUCTION_SYSTEM e_etech_heat_production_system =(E_ETECH_HEAT_PRODUCTION_SYSTEM) result.getExigence();

        if(result.getResult()==ExigenceResult.RESULT.OK)
            fineValue=0d;

        if(result.getResult()==ExigenceResult.RESULT.NOK) {


            Double currentValue = e_etech_heat_production_system.getCurrentValue();
            Double referenceValue =  e_etech_heat_production_system.getReferenceValue();
            // Both stay null unless a branch below sets them, and a null in either leaves the fine
            // null.
            Double cost = null;
            Double surface = null;

            final int ROUNDING_SCALE=2;

            ET_HeatProductionSystem et_heatProductionSystem = e_etech_heat_production_system.getEt_heatProductionSystem();

            // A system with no generator type gets no cost or surface.
            if(et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE,ElementAttributesExtend.class) != null ) {

                // Generators the service reports as other carry a fine only under the 2022
                // regulation, at 100 × net surface.
                if( et_heatProductionSystem.getService().isEqualToGeneratorTypeOther()) {

                    if( VersionDependantValues.getInstance().isETMC2022Regulation()) {

                        surface = getRoundedValue(et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.HEAT_SURFACE_NET,Double.class),ROUNDING_SCALE);
                        cost= 100d;

                    }

                } else {
                    switch (et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class)) {

                        case ET_GENERATOR_TYPE_BOILER:

                            surface = getRoundedValue(et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.HEAT_SURFACE_NET, Double.class), ROUNDING_SCALE);

                            // Boilers use 100 × net surface under the 2022 regulation. Otherwise
                            // the cost is 1 and both values are scaled by 100, so a difference of
                            // 0.03 becomes 3, giving 3 × surface.
                            if( VersionDependantValues.getInstance().isETMC2022Regulation()) {

                                cost=100d;

                            } else {

                                cost = 1d;

                                currentValue = currentValue * 100;

                                referenceValue = referenceValue * 100;


                            }

                            break;
                        // Heat pumps use 15 × net surface, while both electrical types use 1.75 ×
                        // gross surface instead.
                        case ET_GENERATOR_TYPE_HEATPUMP:
                            cost = 15d;
                            surface = getRoundedValue(et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.HEAT_SURFACE_NET, Double.class), ROUNDING_SCALE);
                            break;
                        case ET_GENERATOR_TYPE_ELECTRICAL_HEAT:
                        case ET_GENERATOR_TYPE_DIRECT_ELECTRICAL_HEAT:
                            cost = 1.75d;
                            surface = getRoundedValue(et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.HEAT_SURFACE_GROSS, Double.class), ROUNDING_SCALE);
                            break;

                        // External heat carries a fine only under the 2022 regulation.
                        case ET_GENERATOR_TYPE_EXTERNAL_HEAT:

                            if (VersionDependantValues.getInstance().isETMC2022Regulation()) {

                                surface = getRoundedValue(et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.HEAT_SURFACE_NET, Double.class), ROUNDING_SCALE);
                                cost = 100d;

                            }

                            break;

                        // Any other generator type sets nothing, so the fine stays null.
                        default:
                            break;

                    }
                }
            }

            Double dif = Math.abs(currentValue - referenceValue);

            // For example, a heat pump with difference 0.2 and net surface 150 gives 15 × 0.2 ×
            // 150 = 450.
            if(cost!=null && surface!=null)
                fineValue=cost*dif*surface;
        }
    };
}
