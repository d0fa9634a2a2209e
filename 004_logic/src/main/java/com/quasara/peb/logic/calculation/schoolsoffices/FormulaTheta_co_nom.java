/*
 * Returns the nominal condenser water temperature of a cold production system. A given value is
 * used only when the EER uses the detailed method and the nominal-point temperature is marked as
 * known. From MC2019 onwards that value comes from the service's regime temperatures; before, it
 * comes from a dedicated attribute. Otherwise NgencoolRefData supplies a value by sub-generator
 * type.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.ref.NgencoolRefData;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Refroidisseur - Production - Température d’eau au condenseur au point de travail nominal
 *
 */
public class FormulaTheta_co_nom {

    private static Class FORMULA_CLASS = FormulaTheta_co_nom.class;

    public static ASTNode getTree(ColdProductionSystem coolingSystem) {

        if (coolingSystem.getAttribute(ElementAttributes.EER_NOM_METHODE, ElementAttributes.class) == ElementAttributes.EER_NOM_DETAILS_METHOD
                && (boolean) coolingSystem.getAttribute(ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_KNOWN, Boolean.class)) {
            if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
                Double[] temperatures = coolingSystem.getService(ServiceOptions.SOURCE_CALCULATION).getTemperaturesfromRegime();
                // Only the first regime temperature is used, so an empty array would throw
                // ArrayIndexOutOfBoundsException.
                return new ASTNumber(temperatures[0]);
            } else {
                return new ASTNumber(coolingSystem.getAttribute(ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_AT_CONDENSOR, Double.class));
            }
        }
        return new ASTNumber(NgencoolRefData.getTheta_co_nom(coolingSystem.getSubGeneratorType(ServiceOptions.SOURCE_CALCULATION)));
    }
}
