package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTLog10;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaT_unocc_max_fct_f;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaT_unocc_min_fct_f;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaTheta_i_heat_fct_f_avg;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.FunctionalPartRefData;

/**
 * $\theta_{i, heat, fct, f, ref}$
 */
public class FormulaTheta_i_heat_fctf_ref
{
    /**
     * The formula class is used as a key to identify results in the formula results
     * cache.
     */
    private static Class FORMULA_CLASS = FormulaTheta_i_heat_fctf_ref.class;

    /**
     * $\theta_{i, heat, fct, f, ref}$ is $\theta_{i, heat, fct, f, avg}$ for the guest, health (with stay and
     * operation) and sport gymnasium functions, otherwise:
     *
     * \left\{
     * \begin{array}{rl}
     *                       \theta_{i, heat, fct, f, avg} & \mbox{ if } \tau_{heat, fct, f, ref} < 0.2 \times T_{unocc, min, fct, f}\\
     *                       \theta_{i, heat, fct, f, setpoint} & \mbox{ if } \tau_{heat, fct, f, ref} > 3 \times T_{unocc, max, fct, f}\\
     *                        \theta_{i, heat, fct, f, avg} + (\theta_{i, heat, fct, f, setpoint} - \theta_{i, heat, fct, f, avg}) \times log10(\frac{2 \times T_{unocc, min, fct, f} - 3 \times T_{unocc, max, fct, f} - 9 \times \tau_{heat, fct, f, ref}}{0.2 \times T_{unocc, min, fct, f} - 3 \times T_{unocc, max, fct, f}}) & \mbox{ else } \\
     * \end{array}
     * \right.$
     */
    public static ASTNode getTree(FunctionalPart functionalPart)
    {
        // A functional part without FP_FUNCTION makes the switch below throw NullPointerException.
        ElementAttributesExtend fct = functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);

        switch (fct)
        {
            // These functions always use the average temperature, whatever the time constant.
            case FP_FUNCTION_GUEST:
            case FP_FUNCTION_HEALTH_WITH_STAY:
            case FP_FUNCTION_HEALTH_OPERATION:
            case FP_FUNCTION_SPORT_GYMNASIUM:
                return FormulaTheta_i_heat_fct_f_avg.getTree(functionalPart);
            default:
            {
                // With T_unocc,min = 10 and T_unocc,max = 20, tau below 2 gives the average and
                // tau above 60 gives the setpoint.
                if (FormulaTau_heat_fctf_ref.getTree(functionalPart).eval() < 0.2 * FormulaT_unocc_min_fct_f.getTree(functionalPart).eval())
                {
                    return FormulaTheta_i_heat_fct_f_avg.getTree(functionalPart);
                }
                if (FormulaTau_heat_fctf_ref.getTree(functionalPart).eval() > 3.0 * FormulaT_unocc_max_fct_f.getTree(functionalPart).eval())
                {
                    return new ASTNumber(FunctionalPartRefData.getTheta_i_heat_fct_f_setpoint(functionalPart));
                }
                // This branch evaluates its inputs to numbers, so the returned tree holds
                // constants rather than sub-formulas.
                Double theta_i_heat_fct_f_setpoint = FunctionalPartRefData.getTheta_i_heat_fct_f_setpoint(functionalPart);
                Double theta_i_heat_fct_f_avg = FormulaTheta_i_heat_fct_f_avg.getTree(functionalPart).eval();
                Double t_unocc_min_fct_f = FormulaT_unocc_min_fct_f.getTree(functionalPart).eval();
                Double t_unocc_max_fct_f = FormulaT_unocc_max_fct_f.getTree(functionalPart).eval();
                Double tau_heat_fctf_ref = FormulaTau_heat_fctf_ref.getTree(functionalPart).eval();

                ASTNode term1 = new ASTSub(new ASTMul(2.0, t_unocc_min_fct_f), new ASTMul(3.0, t_unocc_max_fct_f));
                ASTNode term2 = new ASTSub(term1, new ASTMul(9.0, tau_heat_fctf_ref));
                ASTNode term3 = new ASTSub(new ASTMul(0.2, t_unocc_min_fct_f), new ASTMul(3.0, t_unocc_max_fct_f));
                // The log argument is 1 at tau = 0.2 × T_unocc,min and 10 at tau = 3 ×
                // T_unocc,max, so the result runs continuously from the average to the setpoint.
                // With 10 and 20, tau = 2 gives -58 / -58 = 1 and tau = 60 gives -580 / -58 = 10.
                ASTNode term4 = new ASTDiv(term2, term3);
                ASTNode term5 = new ASTLog10(term4);

                ASTNode term6 = new ASTSub(theta_i_heat_fct_f_setpoint, theta_i_heat_fct_f_avg);
                ASTNode term7 = new ASTMul(term6, term5);

                return new ASTSum(theta_i_heat_fct_f_avg, term7);

            }
        }
    }
}
