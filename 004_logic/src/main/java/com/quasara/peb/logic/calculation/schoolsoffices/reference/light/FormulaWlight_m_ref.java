/*
 * Builds the monthly reference lighting energy of a functional zone as one expression tree,
 * summing the per-part value of every functional part reached through its ventilation zones and
 * energetic sectors. Results are cached by zone and month, so a repeated call returns a plain
 * number node instead of rebuilding the tree.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.light;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * $ W_{light, m, ref} = \Sum_{fct, f}(W_{light, fct, f , m, ref}) $
 */
public class FormulaWlight_m_ref
{

    /**
     * Key for the result cache, used together with the zone and month.
     */
    private static Class FORMULA_CLASS = FormulaWlight_m_ref.class;

    protected static Logger log = LogManager.getLogger(FormulaWlight_m_ref.class);

    /**
     * $ \Sum_{fct, f}(W_{light, fct, f , m, ref}) $
     */
    public static ASTNode getTree(FunctionalZone functionalZone, int month)
    {
        Double val = null;
        // On a cache hit, the stored value comes back as a single number node, not as the tree it
        // was computed from.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null)
        {
            return new ASTNumber(val);
        }

        // Starting from zero makes a zone without functional parts yield 0.0.
        ASTNode Wlight = new ASTNumber(0.0);

        for (VentilationZone ventilationZone : functionalZone.getVentilationZones())
        {
            for (EnergeticSector energetic_sector : ventilationZone.getEnergeticSectors())
            {
                for (FunctionalPart functionalPart : energetic_sector.getFunctionalParts())
                {
                    // Each part wraps the running total in a new sum node, so the tree nests
                    // left-deep in iteration order.
                    Wlight = new ASTSum(Wlight, FormulaWlight_fctf_m_ref.getTree(functionalPart, month));
                }
            }
        }

        if (FormulaTracer.isDebugEnabled())
        {
            FormulaTracer.trace(FORMULA_CLASS, "Wlight" + month + ")", Wlight, functionalZone);
        }

        // Stored under the same zone-and-month key that is checked above.
        FormulaResultHolder.setResult(FORMULA_CLASS, Wlight, functionalZone, month);
        return Wlight;
    }
}
