package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.residential.FormulaEcharannprimencons_ref;
import com.quasara.peb.logic.calculation.residential.FormulaFunctionalZoneArea;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.FormulaEchar_ann_prim_en_cons_ref;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The Class QPrimMaxCalculator.<br>
 *
 * Calculator for the maximum primary energy demand.
 */
public class QPrimMaxCalculator extends FormulasCalculatorFactory<FunctionalZone> {

    private static final Logger log = LogManager.getLogger(QPrimMaxCalculator.class);

    private static QPrimMaxCalculator instance = new QPrimMaxCalculator();

    public static FormulasCalculatorFactory instance() {
        return instance;
    }

    /**
     * Calculate the result for the given functional zone. It returns <i>null</i>
     * if no formula exists according to the building category.
     *
     * @param functionalZone
     *            the functional zone
     * @return the calculated Result, or <i>null</i>, if no formula exists.
     */
    @Override
    public Double calculate(FunctionalZone functionalZone) {
        // Builds E-level reference × reference primary energy ÷ (100 × 3.6 × zone area). Example:
        // 100 × 360000 ÷ (100 × 3.6 × 100) = 1000.
        ASTNode res = null;

        if (functionalZone.isResidential()) {
            final ASTNode a = new ASTMul(functionalZone.getExigence(Exigence.E_LEVEL).getReferenceValue().doubleValue(),
                    FormulaEcharannprimencons_ref.getTree(functionalZone));
            res = new ASTDiv(a, new ASTMul(100.0, new ASTMul(3.6, FormulaFunctionalZoneArea.getTree(functionalZone))));
        }

        // Checked separately rather than with else. If a zone answers true to both checks, the
        // non-residential tree replaces the residential one.
        if (functionalZone.isNonResidential()) {
            final ASTNode a = new ASTMul(functionalZone.getExigence(Exigence.E_LEVEL).getReferenceValue().doubleValue(),
                    FormulaEchar_ann_prim_en_cons_ref.getTree(functionalZone));
            res = new ASTDiv(a, new ASTMul(100.0, new ASTMul(3.6, FormulaFunctionalZoneArea.getTree(functionalZone))));
        }

        // Null only when the zone is neither residential nor non-residential. Evaluation
        // exceptions are not caught here.
        return res != null ? res.eval() : null;
    }
}
