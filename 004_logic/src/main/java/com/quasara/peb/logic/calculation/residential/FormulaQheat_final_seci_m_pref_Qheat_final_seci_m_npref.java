/*
 * Computes a sector's monthly final heat when the whole gross need is served through a combilus,
 * as (1 − fas) × gross heat divided by Formulangen_combi_m for the installation's combilus, with
 * no preferential split. Gross heat comes from the residential formula for residential sectors and
 * from the schoolsoffices formula otherwise. Results are cached per sector, month and withFas,
 * with no concept innovation step.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQheat_final_seci_m_pref_Qheat_final_seci_m_npref {

    private static Class FORMULA_CLASS = FormulaQheat_final_seci_m_pref_Qheat_final_seci_m_npref.class;

    protected static Logger log = LogManager.getLogger(FormulaQheat_final_seci_m_pref_Qheat_final_seci_m_npref.class);

    public static ASTNode getTree(EnergeticSector energetic_sector, int month)
    {
        return getTree(energetic_sector, month, true);
    }

    public static ASTNode getTree(EnergeticSector energetic_sector, int month, boolean withFas)
    {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energetic_sector, month, withFas)) != null) {
            return new ASTNumber(val);
        }
        ASTNode Qheat_gross_seci_m;

        if (energetic_sector.isResidential()) {
            Qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree(energetic_sector, month);

        }
        else {
            // The name is fully qualified because the residential class of the same name sits in
            // this package.
            Qheat_gross_seci_m = com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_gross_seci_m
                    .getTree(energetic_sector, month);

        }

        ASTNode ngen_combi_m = Formulangen_combi_m.getTree(energetic_sector.getInstallationHeating()
                .getCombilus(),
                month);

        // Formulafas_seci_m is requested only when withFas is true. Example: fas 0.25, gross 1000
        // and ngen_combi 0.9 give 750 / 0.9 ≈ 833.3; without fas the result is 1000 / 0.9 ≈
        // 1111.1.
        ASTNode task1 = new ASTNumber(1.0);
        if (withFas) {
            ASTNode fas_heat_seci_m = Formulafas_seci_m.getTree(energetic_sector, month);
            task1 = new ASTSub(task1, fas_heat_seci_m);
        }
        ASTNode task2 = new ASTMul(task1,
                Qheat_gross_seci_m);
        ASTNode Qheat_final_seci_m = new ASTDiv(task2, ngen_combi_m);

        if (FormulaTracer.isDebugEnabled())
            FormulaTracer.trace(FORMULA_CLASS,
                    "FormulaQheat_final_seci_m_pref_Qheat_final_seci_m_npref" + "(" + month + ")", Qheat_final_seci_m,
                    energetic_sector);

        FormulaResultHolder.setResult(FORMULA_CLASS, Qheat_final_seci_m, energetic_sector, month, withFas);

        return Qheat_final_seci_m;
    }

}
