package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Permet de calculer $ \tau_{heat, fctf, ref} $ : $
 * \frac{C_{fctf, ref}}{3.6 \times (H_{T, heat, fctf, ref} + H_{V, heat, fctf, ref})} $
 */
public class FormulaTau_heat_fctf_ref
{
    /**
     * The formula class is used as a key to identify results in the formula results
     * cache.
     */
    private static Class FORMULA_CLASS = FormulaTau_heat_fctf_ref.class;

    protected static Logger log = LogManager.getLogger(FormulaTau_heat_fctf_ref.class);

    /**
     * $ \frac{C_{fctf, ref}}{3.6 \times (H_{T, heat, fctf, ref} + H_{V, heat, fctf, ref})} $
     */
    public static ASTNode getTree(FunctionalPart functionalPart)
    {
        Double val = null;
        // Cached per functional part only, so one value serves every month and heating type.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null)
        {
            return new ASTNumber(val);
        }

        // The two heat transfer coefficients are summed before the 3.6 multiplier is applied.
        ASTNode HT_heat_fctf_ref = FormulaHT_fctf_ref.getTree(functionalPart, true);
        ASTNode HV_heat_fctf_ref = FormulaHv_heat_fctf_ref.getTree(functionalPart);

        ASTNode C_fctf_ref = FormulaC_fctf_ref.getTree(functionalPart);

        // Example: C = 360 and H_T + H_V = 100 give 360 / (3.6 × 100) = 1.
        ASTNode res = new ASTDiv(C_fctf_ref, new ASTMul(3.6, new ASTSum(HT_heat_fctf_ref, HV_heat_fctf_ref)));

        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart);
        return res;
    }
}
