/*
 * Computes a monthly reduction factor for a ventilation zone from the precooling of its first
 * ventilation system. Each zone-and-month result is cached in FormulaResultHolder, so repeated
 * calls return the stored value.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.ref.Theta_e_mRefData;
import com.quasara.peb.model.services.ServiceOptions;

public class FormulaRprecool_zonez_m
{
    private static Class FORMULA_CLASS = FormulaRprecool_zonez_m.class;

    public static ASTNode getTree( final VentilationZone ventilationZone, final int month)
    {
        Double val;
        // A cache hit returns a plain number node, not the tree that was built on the first call.
        if ( (val = FormulaResultHolder.getResult(FORMULA_CLASS, ventilationZone, month)) != null )
        {
            return new ASTNumber(val);
        }

        // Only the first ventilation system is used, and below, only its first visible precooling
        // installation.
        final VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().get(0);

        ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

        final ASTNode result;
        // Without detailed precooling encoding, or when HAS_PRECOOLING is false, the factor is 1,
        // and that value is cached too.
        if ( ventilationSystem.getService(new ServiceOptions[0]).isDetailedPreCoolingEncodingApplicable() &&
             ventilationSystem.getAttribute(ElementAttributes.HAS_PRECOOLING, Boolean.class) )
        {
            final InstallationPreCooling preCooling = ventilationSystem.getVisibleInstallationPreCoolings().get(0);
            final ASTNode e_precool_m = FormulaEprecool_m.getTree(preCooling, month);
            final ASTNode Theta_precool_ref_max_m = FormulaTheta_precool_ref_max_m.getTree(preCooling, month);

            final ASTNode SumThetaEandDelta = new ASTSum(
            Theta_e_mRefData.getTheta_e_m(month).doubleValue(), 1.0d);

            final ASTNode dividend = new ASTSub(
            Theta_precool_ref_max_m,
            SumThetaEandDelta);

            final ASTNode divisor = new ASTSub(23.0d, SumThetaEandDelta);

            // The result is 1 − e × (θmax − (θe+1)) / (23 − (θe+1)). For example, θe = 15, θmax =
            // 19 and e = 0.7 give 1 − 0.7 × 3/7 = 0.7.
            result = new ASTSub(1.0d, new ASTMul(e_precool_m, new ASTDiv(dividend, divisor)));
        }
        else
        {
            result = new ASTNumber(1.0d);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, ventilationZone, month);

        return result;
    }
}
