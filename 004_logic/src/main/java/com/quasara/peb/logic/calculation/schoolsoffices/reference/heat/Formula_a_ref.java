package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.UseRateRefData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * $a_{heat, fct, f, ref} = a0_{heat} + \frac{\tau_{heat, fct, f, ref}}{\tau 0_{heat}} $
 */
public class Formula_a_ref
{
    /**
     * The formula class is used as a key to identify results in the formula results
     * cache.
     */
    private static Class FORMULA_CLASS = Formula_a_ref.class;

    protected static Logger log = LogManager.getLogger(Formula_a_ref.class);


    /**
     * $a_{heat, fct, f, ref} = a0_{heat} + \frac{\tau_{heat, fct, f, ref}}{\tau 0_{heat}} $
     *
     * @param functionalPart
     * @return The node that represent the formula value
     */
    public static ASTNode getTree(FunctionalPart functionalPart)
    {
        Double val = null;
        // Cached per functional part as a final number, so later calls skip the tau computation.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null)
        {
            return new ASTNumber(val);
        }

        double tau_heat_fct_f_ref = FormulaTau_heat_fctf_ref.getTree(functionalPart).eval();
        double a0_heat = UseRateRefData.A0_HEAT.getValue();
        double tau0_heat = UseRateRefData.TAU0_HEAT.getValue();


        // Example: a0 = 1, tau = 15 and tau0 = 15 give a = 2. A tau0 of zero gives infinity or NaN
        // under double arithmetic, not an exception.
        val = a0_heat + tau_heat_fct_f_ref / tau0_heat;
        FormulaResultHolder.setResult(FORMULA_CLASS, val, functionalPart);

        return new ASTNumber(val);
    }


}
