/*
 * Builds, per month, the utilization factor of free backup-heating gains for either an energetic
 * sector or a functional zone, as (1 − γ^a) / (1 − γ^(a+1)), with a from Formulaa_overh and γ from
 * Formulagamma_overh_seci_m. Both overloads check FormulaResultHolder first and store their tree
 * there before returning, so the subformulas run once per element and month. For example, a = 2
 * and γ = 0.5 give 0.75 / 0.875 ≈ 0.857.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formule correspondant au D018 - Facteur d'utilisation des apports gratuits liés à l'ECS de secours.
 */
public class Formulanutil_overh_seci_m {
    private static Class FORMULA_CLASS = Formulanutil_overh_seci_m.class;
    protected static Logger log = LogManager.getLogger(Formulanutil_overh_seci_m.class);

    public static ASTNode getTree(EnergeticSector energeticSector, int month) {

        Double val = null;
        // A cached result comes back as a plain number node, so a repeat caller gets a leaf
        // instead of the full tree and nothing is traced again.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        }

        ASTNode node = null;
        //D012 - Paramètre lié à la constante de temps du bâtiment
        ASTNode  aOverh = Formulaa_overh.getTree(energeticSector, month);
        //D017 - Rapport apports ECS gratuits de secours / déperditions
        ASTNode gamma_overh_seci_m = Formulagamma_overh_seci_m.getTree(energeticSector, month);

        // At exactly γ = 1 both terms of the quotient would be 0, so the limit a / (a + 1) is used
        // instead; a = 2 then gives 2/3. Values that are merely close to 1 still take the general
        // branch.
        if (gamma_overh_seci_m.eval() == 1.0) {
            node = new ASTDiv(aOverh, new ASTSum(aOverh, 1.0));
        } else {
            //(1 - γ(D017)^a(D012)) / (1 - γ(D017)^(a(D012)+1))
            ASTNode term1 = new ASTSub(1.0,new ASTPow(gamma_overh_seci_m,aOverh));
            // The exponent a + 1 stays a tree node, so the trace shows how it was built.
            ASTNode term2 = new ASTSub(1.0, new ASTPow(gamma_overh_seci_m, new ASTSum(aOverh, 1.0)));

            node = new ASTDiv(term1,term2);

        }


        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "nutil_overh_seci_m(" + month + ")", node, energeticSector);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, node, energeticSector, month);

        return node;
    }

    public static ASTNode getTree(FunctionalZone functionalZone, int month) {

        Double val = null;
        // Same steps as the sector version, with the zone as cache key, so zone and sector results
        // for one month are kept apart.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
            return new ASTNumber(val);
        }

        ASTNode node = null;
        //D012 - Paramètre lié à la constante de temps du bâtiment
        ASTNode  aOverh = Formulaa_overh.getTree(functionalZone, month);
        //D017 - Rapport apports ECS gratuits de secours / déperditions
        ASTNode gamma_overh_seci_m = Formulagamma_overh_seci_m.getTree(functionalZone, month);

        if (gamma_overh_seci_m.eval() == 1.0) {
            node = new ASTDiv(aOverh, new ASTSum(aOverh, 1.0));
        } else {
            //(1 - γ(D017)^a(D012)) / (1 - γ(D017)^(a(D012)+1))
            ASTNode term1 = new ASTSub(1.0,new ASTPow(gamma_overh_seci_m,aOverh));
            ASTNode term2 = new ASTSub(1.0, new ASTPow(gamma_overh_seci_m, new ASTSum(aOverh, 1.0)));

            node = new ASTDiv(term1,term2);

        }


        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "nutil_overh_upeb_m(" + month + ")", node, functionalZone);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, node, functionalZone, month);

        return node;
    }
}
