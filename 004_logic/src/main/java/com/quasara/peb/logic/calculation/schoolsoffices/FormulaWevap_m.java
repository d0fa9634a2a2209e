/*
 * Builds the monthly electricity of an evaporative precooling installation. getTree delegates to
 * FormulaVersionHelper, which chooses between the two methods marked with @CalculationVersion.
 * Both versions multiply the constants 0.278 and 250, tm from Formulatm, w_evap_m, and a supplied
 * flow divided by 3600. They differ in how the flow is weighted: V1 sums sector supply flows and
 * applies one cooling-ventilation factor from the ventilation zone, while V3 weights flows per
 * functional part.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

public class FormulaWevap_m {


    private static Class FORMULA_CLASS = FormulaWevap_m.class;

    public static ASTNode getTree(final InstallationPreCooling installationPreCooling,
                                  final int month) {
        // getTree holds no formula of its own; the selected versioned method builds the whole
        // tree.
        return FormulaVersionHelper.invoke(FormulaWevap_m.class, installationPreCooling, month);
    }


    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(final InstallationPreCooling installationPreCooling, final int month) {
        ASTNode tm = Formulatm.getTree(month);
        // In V1 this factor is computed once from the ventilation zone and scales the total flow
        // of all its sectors.
        ASTNode fventcoolj = new ASTNumber(FormulaFvent_cool_j.getTree(installationPreCooling.getVentilationZone()));
        ASTNode w_evap_m = Formulaw_evap_m.getTree(installationPreCooling, month);
        List<ASTNode> listVsupply = new ArrayList<ASTNode>();
        for (final EnergeticSector es : installationPreCooling.getVentilationZone().getEnergeticSectors()) {
            listVsupply.add(FormulaVsupply_seci.getTree(es));
        }
        // Sector flows of 1800 and 1800 sum to 3600, so the factor is 3600 / 3600 = 1.
        ASTNode fact1 = new ASTDiv(new ASTSummation(listVsupply), new ASTNumber(3600.0));
        return new ASTMultiplication(new ASTNumber(0.278), tm, fventcoolj, new ASTNumber(250.0), w_evap_m, fact1);
    }

    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(final InstallationPreCooling installationPreCooling, final int month) {
        ASTNode tm = Formulatm.getTree(month);
        ASTNode w_evap_m = Formulaw_evap_m.getTree(installationPreCooling, month);


        List<ASTNode> list = new ArrayList<>();
        // Each functional part contributes (f_vent_cool − F_add_day) × V_hyg + F_add_day × V_add,
        // so the daytime additional-cooling factor moves weight from the first flow to the second.
        // With 0.6, 0.2 and both flows at 1800, this gives 0.4 × 1800 + 0.2 × 1800 = 1080.
        for (FunctionalPart allFs : installationPreCooling.getVentilationZone().getFunctionalParts()) {
            // Terme f_vent_cool_fct_f
            ASTNode fvent_cool_fct_f = FormulaFvent_cool_j.getTree(allFs);

            // Terme F_V_add_day_cool_fctf_m
            ASTNode fV_add_day_cool_fct_f_m = FormulaF_V_add_day_cool_fctf_m.getTree(allFs, month);

            // Terme V_hyg__fct_f
            ASTNode Vhyg_fct_f = FormulaVsupply_seci.getTree(allFs);

            // Terme V_add_fctf_m
            ASTNode Vadd_fct_f = FormulaVsupply_seci.getTree(allFs);

            // Terme1
            ASTNode term_1 = new ASTMul(new ASTSub(fvent_cool_fct_f, fV_add_day_cool_fct_f_m), Vhyg_fct_f);

            // Terme2
            ASTNode term_2 = new ASTMul(fV_add_day_cool_fct_f_m, Vadd_fct_f);

            list.add(new ASTSum(term_1, term_2));
        }
        // Unlike V1, no zone-level ventilation factor multiplies the result, because it is already
        // inside each part's term.
        ASTNode fact1 = new ASTDiv(new ASTSummation(list), new ASTNumber(3600.0));
        return new ASTMultiplication(new ASTNumber(0.278), tm, w_evap_m, new ASTNumber(250.0), fact1);

    }
}
