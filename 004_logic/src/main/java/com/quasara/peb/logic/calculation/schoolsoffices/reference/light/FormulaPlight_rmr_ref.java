package com.quasara.peb.logic.calculation.schoolsoffices.reference.light;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaLrmr;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.ref.FunctionalPartRefData;

/**
 * $ P_{light, rmr, ref} = min \begin{cases}
 * \frac{\Phi_{fct, f, ref}}{1000} \times \frac{L_{rmr}}{100}
 * \frac{\Phi_{fct, f, ref}}{1000} \times (L_{fct, f, ref})^{0.2} \times \frac{(L_{rmr})^{0.8}}{100}
 * \end{cases}$
 */
public class FormulaPlight_rmr_ref
{
    /**
     * Holds the class.
     */
    private static final Class<?> FORMULA_CLASS = FormulaPlight_rmr_ref.class;

    /**
     * Builds the reference lighting power of a space.
     *
     * @param space
     * @param functionalPart
     *
     * $ P_{light, rmr, ref} = min \left\{\begin{array}{c}
     * \frac{\Phi_{fct, f, ref}}{1000} \times \frac{L_{rmr}}{100},
     * \frac{\Phi_{fct, f, ref}}{1000} \times (L_{fct, f, ref})^{0.2} \times \frac{(L_{rmr})^{0.8}}{100}
     * \end{array}\right\}$
     *
     * @return The node that represent the formula definition
     */
    public static ASTNode getTree(Space space, FunctionalPart functionalPart)
    {
        ASTNode Phi_fctf_ref = new ASTNumber(FunctionalPartRefData.getPhi_fctf_ref(functionalPart));
        ASTNode L_fctf_ref = new ASTNumber(FunctionalPartRefData.getL_fctf_ref(functionalPart));
        ASTNode Lrmr = FormulaLrmr.getTree(space);

        // Shared by both candidates, as is Lrmr.
        ASTNode factor_Phi = new ASTDiv(Phi_fctf_ref, new ASTNumber(1000));

        ASTNode term1 = new ASTMul(factor_Phi, new ASTDiv(Lrmr, new ASTNumber(100)));

        ASTNode term2_2 = new ASTPow(L_fctf_ref, new ASTNumber(0.2));
        ASTNode term2_3 = new ASTDiv(new ASTPow(Lrmr, new ASTNumber(0.8)), new ASTNumber(100));
        ASTNode term2 = new ASTMultiplication(factor_Phi, term2_2, term2_3);

        // For positive values term1 is the smaller while L_rmr is at most L_fct,f,ref, and term2
        // once L_rmr exceeds it. Example: Phi = 10000, L_rmr = 200 and L_ref = 500 give term1 = 10
        // × 2 = 20 against term2 = 10 × 500^0.2 × 200^0.8 / 100 ≈ 24.0, so 20 is kept.
        ASTNode result = new ASTMin(term1, term2);
        if (FormulaTracer.isDebugEnabled())
        {
            FormulaTracer.trace(FORMULA_CLASS, "Plight_rmr_ref", result, space);
        }
        return result;
    }

}
