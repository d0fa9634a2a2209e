package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.services.UnitConverterServices;

import java.util.ArrayList;
import java.util.List;

public class FormulaWsoil_water_m
{
    private static Class FORMULA_CLASS = FormulaWsoil_water_m.class;

    /**
     * Compute the formula "Wsoil_water_m"<br>
     * <code>Wsoil_water_m = 0.278 x t_m x W_soil_water_m x ((V_w / 3600) x f x L_subtube/D_subtube x 
     *       500 x (V_w / (3600 x n_subtube x Pi/4 x D_subtube^2))^2 + 150 x (Σ v_hyg) / 3600)</code>
     * 
     * @param preCooling
     */
    public static ASTNode getTree(InstallationPreCooling preCooling, int month)
    {
        // tm
        ASTNode tm = Formulatm.getTree(month);

        // Wsoil_water_m
        ASTNode w_soil_water_m = Formulaw_soil_water_m.getTree(preCooling, month);

        // V_w
        ASTNode v_w = new ASTNumber((Number) preCooling.getAttribute(ElementAttributes.TUBE_FLOW,
                Double.class));

        // L_tube -> m
        ASTNode l_tube = new ASTNumber((Number) preCooling.getAttribute(
                ElementAttributes.TUBE_LENGTH, Double.class));

        // D_tube mm -> m
        ASTNode d_tube = new ASTNumber(Double.valueOf(UnitConverterServices
                .convertmmTOm(preCooling.getAttribute(
                        ElementAttributes.TUBE_INTERN_DIAMETER, Double.class).doubleValue())));

        // n_tube
        ASTNode n_tube = new ASTNumber(Double.valueOf(preCooling.getAttribute(
                ElementAttributes.NUMBER_OF_PARALLEL_TUBE, Integer.class).intValue()));

        // list of Vhy / secteur
        List<ASTNode> listVhyg = new ArrayList<ASTNode>();
        for (EnergeticSector es : preCooling.getVentilationZone().getEnergeticSectors())
        {
            listVhyg.add(FormulaVhyg_seci.getTree(es, HeatingType.COOLING));
        }

        // Σ v_hyg_sec_i
        ASTNode sumVhyg = new ASTSummation(listVhyg);

        // calculate RE
        ASTNode re = Formula_Re.getTree(preCooling);
        ASTNode f;

        // Reynolds number is evaluated while the tree is built, so the laminar or turbulent
        // friction choice is fixed then. Below 2300 is laminar; 2300 and above is turbulent.
        if (re.eval().doubleValue() < 2300)
        {
            f = Formula_f_tlam.getTree(preCooling);
        }
        else
        {
            f = Formula_f_turb.getTree(preCooling);
        }

        // 3600 x n_subtube x Pi/4 x D_subtube^2
        ASTNode divisor1 = new ASTMultiplication(new ASTNumber(Double.valueOf(3600)), n_tube,
                new ASTDiv(Math.PI, Double.valueOf(4)), new ASTPow(d_tube, Double.valueOf(2.0)));

        // (Vw/3600) x f x L_subtube/D_subtube x 500 x (V_w / (3600 x n_subtube x Pi/4 x
        // D_subtube^2))^2
        ASTNode term1 = new ASTMultiplication(new ASTDiv(v_w, 3600.0), f,
                new ASTDiv(l_tube, d_tube), new ASTNumber(Double.valueOf(500)), new ASTPow(
                        new ASTDiv(v_w, divisor1), Double.valueOf(2.0)));

        // 150 x (Σ v_hyg)/3600)
        ASTNode term2 = new ASTMul(150.0, new ASTDiv(sumVhyg, 3600.0));

        // The 0.278 factor multiplies both the friction term and the ventilation term.
        return new ASTMultiplication(new ASTNumber(0.278), tm, w_soil_water_m, new ASTSum(term1,
                term2));
    }
}
