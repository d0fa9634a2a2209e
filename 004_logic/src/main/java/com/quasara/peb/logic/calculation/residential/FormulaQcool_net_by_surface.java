/*
 * Computes a functional zone's annual net cooling need per unit of floor area. The twelve monthly
 * values in MJ are summed, converted to kWh through UnitConverterHelper and divided by the zone
 * area tree. The result is cached per zone.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.UnitConverterHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQcool_net_by_surface
{

    private static Class FORMULA_CLASS = FormulaQcool_net_by_surface.class;
    protected static Logger log = LogManager.getLogger(FormulaQcool_net_by_surface.class);

    public static ASTNode getTree(FunctionalZone functionalZone)
    {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null)
        {
            return new ASTNumber(val);
        }

        double Qcool_net = 0L;
        for (int m = 1; m <= 12; m++)
        {
            // Each month is evaluated immediately, so the final tree holds one numeric total
            // instead of the twelve monthly subtrees.
            Qcool_net += FormulaQ_cool_net_seci_m.getTree(functionalZone, m).eval();
            
        }

        ASTNode res = UnitConverterHelper.convertMJTOkWh(new ASTNumber(Qcool_net));

        res = new ASTDiv(res, FormulaFunctionalZoneArea.getTree(functionalZone));

        // A trace is recorded only when formula debugging is enabled, and it is recorded before
        // caching.
        if (FormulaTracer.isDebugEnabled())
        {
            FormulaTracer.trace(FORMULA_CLASS, "Qcool_net_by_surface", res, functionalZone);
        }

        // Later calls for the same zone return only the stored number, through the check at the
        // top.
        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalZone);

        return res;
    }
    

}
