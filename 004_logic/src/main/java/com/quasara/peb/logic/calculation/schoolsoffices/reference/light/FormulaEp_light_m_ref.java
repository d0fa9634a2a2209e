package com.quasara.peb.logic.calculation.schoolsoffices.reference.light;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.Formulafp;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;

/**
 * $E_{p,light,m,ref} = f_{p, electricity} \times 3.6 \times W_{light, m, ref}$
 */
public class FormulaEp_light_m_ref
{
    /** Holds the class. */
    private static final Class<?> FORMULA_CLASS = FormulaEp_light_m_ref.class;

    /**
     * $E_{p,light,m,ref} = f_{p, electricity} \times 3.6 \times W_{light, m, ref}$
     *
     * @param functionalZone
     * @param month
     * @return The node that represent the formula definition
     */
    public static ASTNode getTree(FunctionalZone functionalZone, int month)
    {
        // The primary energy factor is the electricity one for the zone's region.
        ASTNode fp = Formulafp.getTree(ElementAttributes.FUEL_ELECTRICITY, functionalZone.getRegion());
        // Example: f_p = 2.5 and W = 100 give 2.5 × 3.6 × 100 = 900. Nothing is cached here; W is
        // cached per zone and month in FormulaWlight_m_ref.
        ASTNode res = new ASTMultiplication(fp, new ASTNumber(3.6), FormulaWlight_m_ref.getTree(functionalZone, month));
        if (FormulaTracer.isDebugEnabled())
        {
            FormulaTracer.trace(FORMULA_CLASS, "Ep_light_m_ref(" + month + ")", res, functionalZone);
        }
        return res;

    }

}
