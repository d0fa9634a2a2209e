/*
 * Computes a sector's annual net cooling demand by evaluating the monthly net cooling formula for
 * months 1 to 12 and adding the numbers. It returns the total as a single ASTNumber and caches it
 * under this class and the sector.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQcool_net_seci_a {

    private static Class FORMULA_CLASS = FormulaQcool_net_seci_a.class;

    protected static Logger log = LogManager.getLogger(FormulaQcool_net_seci_a.class);

    public static ASTNode getTree(EnergeticSector energeticSector) {

        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null)
            return new ASTNumber(val);

        // The monthly trees are evaluated right away, so the returned node holds only the total
        // and none of the monthly structure.
        double Qcool_net_seci_a = 0.0;

        // Months are numbered 1 to 12, matching the month argument that the monthly formulas take.
        for (int m = 1; m <= 12; m++) {
            Qcool_net_seci_a += FormulaQ_cool_net_seci_m.getTree(energeticSector, m).eval();
        }

        ASTNumber res = new ASTNumber(Qcool_net_seci_a);

        FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector);

        return res;
    }

}
