/*
 * Builds monthly overheating gain trees. Per energetic sector, the tree is internal gains plus the
 * Qs gains evaluated with HeatingType.OVERHEAT; per functional zone, it is the summation of the
 * per-sector trees. Unlike the heating and cooling variants, internal gains are included with no
 * S-level check, and nothing is cached.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQg_overh_seci_m {

    private static Class FORMULA_CLASS = FormulaQg_overh_seci_m.class;
    protected static Logger log = LogManager.getLogger(FormulaQg_overh_seci_m.class);

    public static ASTNode getTree(EnergeticSector energetic_sector, int month) {
    	// Qi_seci_m + Qs_overh_seci_m
        ASTNode Qi_seci_m = FormulaQi_seci_m.getTree(energetic_sector, month);
        ASTNode Qs_overh_seci_m = FormulaQs_heat_seci_m.getTree(energetic_sector, month, HeatingType.OVERHEAT);

        ASTNode node = new ASTSum(Qi_seci_m, Qs_overh_seci_m);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Qg_overh_seci_m(" + month + ")", node, energetic_sector);
        }
        return node;
    }

    // sum over the energetic sectors of the functional zone
    public static ASTNode getTree(FunctionalZone functionalZone, int month) {

        // Each sector tree is kept unevaluated, so the zone tree exposes the per-sector breakdown;
        // a zone with no sectors yields a summation over an empty list.
        List<ASTNode> list = new ArrayList<ASTNode>();

        for (EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
            list.add(getTree(energeticSector, month));
        }
        ASTNode result = new ASTSummation(list);
        if (FormulaTracer.isDebugEnabled()) {
            // The zone trace uses the label Qg_overh_upeb_m, which differs from the per-sector
            // label above.
            FormulaTracer.trace(FORMULA_CLASS, "Qg_overh_upeb_m(" + month + ")", result, functionalZone);
        }
        return result;
    }
}
