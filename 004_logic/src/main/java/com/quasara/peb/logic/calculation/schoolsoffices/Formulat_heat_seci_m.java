/*
 * Builds a monthly ratio for an energetic sector: its net heating need for the month, divided by a
 * denominator made from the summed HT of its functional parts and the sector's approximate volume.
 * The form of that denominator depends on a Boolean attribute of the heating installation's
 * emission system. Results are cached per sector and month and traced when formula debugging is
 * on.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaHT_seci_m;
import com.quasara.peb.logic.calculation.residential.FormulaVolume;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.ref.MonthRefData;

public class Formulat_heat_seci_m {
    private static Class<Formulat_heat_seci_m> FORMULA_CLASS = Formulat_heat_seci_m.class;

    public static ASTNode getTree(EnergeticSector energeticSector, int month) {
        ASTNode res = null;
        Double val = null;

        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, Integer.valueOf(month))) != null) {
            return new ASTNumber(val);
        }

        InstallationHeating installationHeating = energeticSector.getInstallationHeating();

        // A sector without a heating installation returns null, and that null is not cached, so
        // callers must handle a null node.
        if (installationHeating == null) {
            return res;
        }

        EmissionSystem emissionSystem = installationHeating.getEmissionSystem();
        Boolean valConsigneConstante = emissionSystem.getAttribute(ElementAttributes.HEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE, Boolean.class);

        ASTNode HT_seci = new ASTNumber(0.0);
        ASTNode V_seci = FormulaVolume.getApproximateVolume(energeticSector);

        for (FunctionalPart functionalPart : energeticSector.getFunctionalParts()) {
            // HT_seci adds FormulaHT_seci_m for every functional part of the sector, each call
            // made with its flag set to true.
            HT_seci = new ASTSum(HT_seci, FormulaHT_seci_m.getTree(functionalPart, true));
        }

        // When the flag is true, the denominator is 29·(HT + 0.27·V) + 10·V. With HT 200 and V
        // 1000 that is 13630 + 10000 = 23630.
        if(valConsigneConstante) {
            ASTNode a = new ASTMul(29, new ASTSum(HT_seci, new ASTMul(0.27, V_seci)));
            ASTNode b = new ASTMul(10, V_seci);
            ASTNode denum = new ASTSummation(a, b);
            res = new ASTDiv(FormulaQheat_net_seci_m.getTree(energeticSector, month), denum);
        } else {
            ASTNode a = new ASTSummation(
                new ASTMul(29, new ASTSum(HT_seci, new ASTMul(0.27, V_seci))),
                new ASTMul(10, V_seci)
            );

            // Otherwise the same sum is scaled by (18 − Theta_e_m) / 29. At a monthly value of 3.5
            // the factor is 14.5 / 29 = 0.5, which turns 23630 into 11815.
            ASTNode b = new ASTDiv(new ASTSub(18.0, MonthRefData.getTempExtMoyenne(month)), 29);

            ASTNode denum = new ASTMul(a, b);

            res = new ASTDiv(FormulaQheat_net_seci_m.getTree(energeticSector, month), denum);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, Integer.valueOf(month));

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(Formulat_heat_seci_m.FORMULA_CLASS, "t_heat_seci_m(" + month + ")", res, energeticSector);
        }

        return res;
    }
}
