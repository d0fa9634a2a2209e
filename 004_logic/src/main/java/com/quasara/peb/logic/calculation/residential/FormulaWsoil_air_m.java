package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.services.UnitConverterServices;

import java.util.ArrayList;
import java.util.List;

public class FormulaWsoil_air_m
{
    private static Class FORMULA_CLASS = FormulaWsoil_air_m.class;

    /**
     * Compute the formula "Wsoil_air_m"<br>
     * <code>Wsoil_air_m = 0.167 x t_m x W_soil_air_m x 
     *            ((Σv_hyg) / 3600) x f_lt x (L_subtube/D_subtube) x ((Σv_hyg) / (3600 x n_subtube x 
     *            Pi/4 x D_subtube^2))²</code>
     * 
     * @param preCooling
     */
    public static ASTNode getTree(InstallationPreCooling preCooling, int month)
    {
        // tm
        ASTNode tm = Formulatm.getTree(month);

        // Wsoil_air_m
        ASTNode w_soil_air_m = Formulaw_soil_air_m.getTree(preCooling, month);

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

        // Σv_hyg / 3600 x f_lt x L_subtube/D_subtube x (Σ v_hyg / (3600 x n_subtube x Pi/4 x
        // D_subtube^2))^2
        ASTNode term1 = new ASTMultiplication(new ASTDiv(sumVhyg, 3600.0), f, new ASTDiv(l_tube, d_tube), new ASTPow(new ASTDiv(sumVhyg,
                divisor1), Double.valueOf(2.0)));

        // Unlike the soil-water formula, this one has no fixed 500 or 150 terms, and its velocity
        // comes from Σ v_hyg rather than a tube flow.
        return new ASTMultiplication(new ASTNumber(0.167), tm, w_soil_air_m, term1);
    }
}
