/*
 * Builds the monthly tree for an evaporative pre-cooling installation's energy as one product of
 * constants, the month length, a per-installation factor and the summed hygienic airflow of the
 * installation's energetic sectors.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.InstallationPreCooling;

import java.util.ArrayList;
import java.util.List;

public class FormulaWevap_m
{
    private static Class FORMULA_CLASS = FormulaWevap_m.class;

    /**
     * Compute the formula "wevap_m"
     * <code>Wevap_m = 0.278 x t_m x f_hyg x Wevap_m_i x Σ v_hyg_sec_i / 3600</code>
     * 
     * @param preCooling
     */
    public static ASTNode getTree(InstallationPreCooling preCooling, int month)
    {
        // tm
        ASTNode tm = Formulatm.getTree(month);

        // W_evap_m_i
        ASTNode w_evap_m = Formulaw_evap_m.getTree(preCooling, month);

        // Collects one cooling-mode hygienic flow per energetic sector of the installation's
        // ventilation zone, for the summation below.
        List<ASTNode> listVhyg = new ArrayList<ASTNode>();
        for (EnergeticSector es : preCooling.getVentilationZone().getEnergeticSectors())
        {
            listVhyg.add(FormulaVhyg_seci.getTree(es, HeatingType.COOLING));
        }

        // Σ v_hyg_sec_i/3600
        ASTNode fact1 = new ASTDiv(new ASTSummation(listVhyg), new ASTNumber(Double.valueOf(3600)));

        // The product is 0.278 × t_m × 250 × W_evap_m × (ΣV_hyg / 3600); for example, a summed
        // flow of 7200 makes the last factor 2.
        return new ASTMultiplication(new ASTNumber(Double.valueOf(0.278)), tm, new ASTNumber(
                Double.valueOf(250)), w_evap_m, fact1);
    }
}
