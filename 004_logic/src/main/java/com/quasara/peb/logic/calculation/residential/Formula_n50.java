/*
 * Supplies two n50 trees for a residential zone: one computed from the zone's pressure test data
 * and one fixed per regulation period taken from the version-dependent request date.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

public class Formula_n50 {
    private static Class FORMULA_CLASS = Formula_n50.class;

    public static ASTNode getTree(FunctionalZone functionalZone) {
        // The measured value is v50 times the area tree from FormulaAt, divided by the internal
        // volume; e.g. 12 × 300 / 600 gives 6. The volume attribute is unboxed, so it must be
        // present.
        return new ASTDiv(new ASTMul(new ASTNumber(functionalZone.getAttribute(ElementAttributes.V_50_TEST)), FormulaAt.getTree(functionalZone)), functionalZone.getAttribute(ElementAttributes.VOLUME_INT, Double.class).doubleValue());
    }

    public static ASTNode getTree() {
        ElementAttributes requestDate = VersionDependantValues.getInstance().getRequestDate();
        // Period 06 yields 0.8 and period 05 yields 1.0; any other period, or no request date at
        // all, ends in a validation error.
        if (requestDate != null) {
            switch (requestDate) {
                case RBC_REGULATION_PERIODE_06:
                    return new ASTNumber(Double.valueOf(0.8));
                case RBC_REGULATION_PERIODE_05:
                    return new ASTNumber(Double.valueOf(1.0));
                default:
                    break;
            }
        }
        throw new ValidationException(new ValidationError("Should not be there"));
    }

}
