/*
 * Chooses the v50 value for the heating calculation from the calculation context, the regulation
 * version and the zone's leak-test data. With the level-X context flag set, it uses 1.5 for RBC
 * regulation from July 2017 onward, or n50 × internal volume / At before that. Without the flag,
 * it takes the measured V_50_TEST when a leak measurement is present, and 12.0 otherwise.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * v<sub>50</sub> heat value.
 */
public class FormulaV_50_heat {

    private static Class FORMULA_CLASS = FormulaV_50_heat.class;

    protected static Logger log = LogManager.getLogger(FormulaV_50_heat.class);

    /**
     * get the v<sub>50</sub> for the heating computation process.
     * @param functionalZone the functional zone.
     * @return the AST.
     */
    public static ASTNode getTree(FunctionalZone functionalZone) {
        ASTNode ast;
        if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.BNC_EXIGNECE_LEVEL_X)) {
            if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
                ast = new ASTNumber(1.5);
            } else {
                // This builds n50 × VOLUME_INT / At. For example, n50 = 2, a volume of 300 and At
                // = 400 give 2 × 300 / 400 = 1.5.
                ast = new ASTDiv(new ASTMul(Formula_n50.getTree(), functionalZone.getAttribute(ElementAttributes.VOLUME_INT, Double.class).doubleValue()),
                        FormulaAt.getTree(functionalZone));
            }
        } else {
            // The measurement flag is unboxed directly, so this branch relies on
            // MESURE_DEBIT_FUITE_PRESENT being set.
            if (functionalZone.getAttribute(ElementAttributes.MESURE_DEBIT_FUITE_PRESENT, Boolean.class)) {
                ast = new ASTNumber(functionalZone.getAttribute(ElementAttributes.V_50_TEST));
            } else {
                ast = new ASTNumber(12.0);
            }
        }

        // Tracing happens only when the formula tracer is in debug mode, and the computed tree is
        // returned either way.
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "V_50_heat(" + functionalZone + ")", ast, functionalZone);
        }

        return ast;
    }


}
