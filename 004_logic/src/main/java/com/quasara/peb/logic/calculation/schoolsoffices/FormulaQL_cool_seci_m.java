/*
 * Builds the monthly cooling loss tree as transmission plus ventilation, from the QT and QV
 * cooling formulas, for an energetic sector or a functional part. Each overload first checks
 * FormulaResultHolder under a key made of this class, the object and the month. On a miss it
 * stores the new sum under that key before returning it.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQL_cool_seci_m {

    // ------------------------------------------------------------------------
    //  Constants
    // ------------------------------------------------------------------------

    private static Class FORMULA_CLASS=FormulaQL_cool_seci_m.class;
    protected static Logger log = LogManager.getLogger(FormulaQL_cool_seci_m.class);

    // ------------------------------------------------------------------------
    //  External access methods
    // ------------------------------------------------------------------------
    public static ASTNode getTree(EnergeticSector energeticSector,int month) {
        Double val= null;
        // A cached value comes back as one number node, so the QT and QV subtrees appear only in
        // the first build for this sector and month.
        if ((val=FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month))!=null){
            return new ASTNumber(val);
        }
        ASTSum res=new ASTSum(
                FormulaQT_cool_seci_m.getTree(energeticSector, month),
                FormulaQV_cool_seci_m.getTree(energeticSector, month)
        );
        FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, month);
        return res;
    }

    public static ASTNode getTree(FunctionalPart functionalPart,int month) {
        Double val= null;
        // Same cache rule as the sector overload, but keyed by the functional part and month.
        if ((val=FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month))!=null){
            return new ASTNumber(val);
        }
        ASTSum res=new ASTSum(
                FormulaQT_cool_seci_m.getTree(functionalPart, month),
                FormulaQV_cool_seci_m.getTree(functionalPart, month)
        );
        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart, month);
        return res;
    }

}
