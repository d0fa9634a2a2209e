/*
 * Builds the monthly tree for one energetic sector by dividing the FormulaQ_cool_net_seci_m tree
 * by the constant 8.1. It then passes the result through ConceptInnovationServices for
 * ElementAttributes.COOL_FINAL_NEEDS. A value already held by FormulaResultHolder for this class,
 * sector and month replaces the whole build with a number node.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQ_cool_final_seci_m {

    private static Class FORMULA_CLASS  = FormulaQ_cool_final_seci_m.class;
    protected static Logger log  = LogManager.getLogger(FormulaQ_cool_final_seci_m.class);

    public static ASTNode getTree(EnergeticSector energeticSector, int month) {
        Double val ;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        }
        // Example: a net tree evaluating to 81 gives 81 / 8.1 = 10 before concept innovation is
        // applied.
        ASTNode eer = new ASTNumber(8.1);
        ASTNode res = new ASTDiv(FormulaQ_cool_net_seci_m.getTree(energeticSector, month), eer);
        res = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, res, ElementAttributes.COOL_FINAL_NEEDS);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Q_cool_final_seci_m(" + month + ")", res, energeticSector);
        }
        // The result is stored with the most recently applied concept innovation, which is read
        // after the apply call above, so this step must stay after it.
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(),energeticSector, month);
        return res;
    }

}
