/*
 * Returns the condenser water temperature of a cold production system for a month. User-entered
 * monthly values are used only for four water-cooled compression sub-generator types, and only
 * when the condenser is a cooling tower whose working-point temperature is marked as known. Every
 * other case falls back to Theta_co_m_RefData. The result is always wrapped in a number leaf, with
 * no caching.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;

/**
 * Refroidisseur - Production - Température d’eau au condenseur lue au point de travail mois par mois
 *
 */
public class FormulaTheta_co_m {

    private static Class FORMULA_CLASS = FormulaTheta_co_m.class;

    public static ASTNode getTree(ColdProductionSystem coolingSystem, int month) {

        // The sub-generator type is taken from the source-calculation service options.
        ElementAttributes subGeneratorType = coolingSystem.getSubGeneratorType(ServiceOptions.SOURCE_CALCULATION);

        if (subGeneratorType == ElementAttributes.COMPRESSION_TYPE_CONDITIONER_WATER_AIR || subGeneratorType == ElementAttributes.COMPRESSION_TYPE_MULTISPLIT_WATER
                || subGeneratorType == ElementAttributes.COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER || subGeneratorType == ElementAttributes.COMPRESSION_TYPE_VRF_WATER_AIR) {
            // The Boolean attribute is unboxed by the cast; if getAttribute returns null here,
            // this throws a NullPointerException.
            if (coolingSystem.getAttribute(ElementAttributes.CONDENSOR_TYPE, ElementAttributes.class) == ElementAttributes.CONDENSOR_TYPE_TOWER
                    && (boolean) coolingSystem.getAttribute(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_KNOWN, Boolean.class)) {
                // case introduced values for each month
                return new ASTNumber(introducedValues(coolingSystem, month));
            }
        }
        // Reached for non-water compression types, for non-tower condensers, or when the
        // temperature is not marked as known.
        return new ASTNumber(Theta_co_m_RefData.getValue(coolingSystem, month));
    }

    @SuppressWarnings("incomplete-switch")
    private static Double introducedValues(ColdProductionSystem coolingSystem, int month) {
        switch (month) {
        case 1:
            return coolingSystem.getAttribute(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_JANUARY, Double.class);
        case 2:
            return coolingSystem.getAttribute(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_FEBRUARY, Double.class);
        case 3:
            return coolingSystem.getAttribute(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_MARCH, Double.class);
        case 4:
            return coolingSystem.getAttribute(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_APRIL, Double.class);
        case 5:
            return coolingSystem.getAttribute(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_MAY, Double.class);
        case 6:
            return coolingSystem.getAttribute(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_JUNE, Double.class);
        case 7:
            return coolingSystem.getAttribute(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_JULY, Double.class);
        case 8:
            return coolingSystem.getAttribute(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_AUGUST, Double.class);
        case 9:
            return coolingSystem.getAttribute(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_SEPTEMBER, Double.class);
        case 10:
            return coolingSystem.getAttribute(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_OCTOBER, Double.class);
        case 11:
            return coolingSystem.getAttribute(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_NOVEMBER, Double.class);
        case 12:
            return coolingSystem.getAttribute(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_DECEMBER, Double.class);
        }
        return null;
    }
}
