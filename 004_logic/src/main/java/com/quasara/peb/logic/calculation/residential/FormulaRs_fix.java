/*
 * Builds a wall's total surface resistance Rs as a summation node of its interior resistance from
 * FormulaRsi and its exterior resistance from FormulaRse, tracing the sum when tracing is on.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.Paroi;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaRs_fix {

    private static Class FORMULA_CLASS = FormulaRs_fix.class;

    protected static Logger log = LogManager.getLogger(FormulaRs_fix.class);

    public static ASTNode getTree(Paroi paroi) {
        // Building Rse also writes its evaluated value to the wall's PAROI_RSE attribute.
        ASTNode Rse = FormulaRse.getTree(paroi);
        ASTNode Rsi = FormulaRsi.getTree(paroi);

        List<ASTNode> list = new ArrayList<>();
        list.add(Rsi);
        list.add(Rse);

        ASTSummation sum = new ASTSummation(list);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Rs", sum, paroi);
        }

        return sum;
    }

}
