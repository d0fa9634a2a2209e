/*
 * Computes a normalised monthly overheating excess for a whole functional zone. The overheating
 * gains of its energetic sectors, each reduced by the geothermal free-cooling share, are summed
 * and scaled by one minus the zone utilisation factor, then divided by the summed transmission and
 * ventilation coefficients. Every input is evaluated to a number at once, so the returned tree is
 * a single division of two constants, cached per zone and month.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * (1-nutil_overh_m)*sum((1-fcool_free)*Qg_overh_seci_m)/sum(Ht_overh_seci_m+Hv_overh_seci_m)
 * over the energetic sectors of the functional zone
 */

public class FormulaQexcessnorm_per_m {
    private static Class FORMULA_CLASS = FormulaQexcessnorm_per_m.class;
    protected static Logger log = LogManager.getLogger(FormulaQexcessnorm_per_m.class);

    public static ASTNode getTree(FunctionalZone functionalZone, int month) {

        // A cached value skips all per-sector work.
        Double val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month);
        if (val != null)
            return new ASTNumber(val);

        // With no sectors both sums stay 0 and term2 becomes a zero divisor.
        double Qg_Fcool_sum = 0,
                Ht_Hv_sum = 0;
        for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
            double Qg_overh_seci_m = FormulaQg_overh_seci_m.getTree(es, month).eval();
            double fcool_free = Formulafcool_geo_seci_m.getTree(es, month).eval();
            // e.g. gains of 400 with fcool_free 0.25 add 300 to the numerator sum.
            Qg_Fcool_sum += (1d - fcool_free) * Qg_overh_seci_m;
            double Ht_overh_seci_m = FormulaHt_overh_seci_m.getTree(es, month).eval();
            double Hv_overh_seci_m = FormulaHv_overh_seci_m.getTree(es, month).eval();
            Ht_Hv_sum += Ht_overh_seci_m + Hv_overh_seci_m;
        }

        // The utilisation factor is taken once for the zone rather than per sector, so it scales
        // the combined sum.
        double nutil_overh_seci_m = Formulanutil_overh_seci_m.getTree(functionalZone, month).eval();

        // 1000 / 3.6
        ASTNode term1 = new ASTNumber((1d - nutil_overh_seci_m) * Qg_Fcool_sum * 277.77777777777777);
        ASTNode term2 = new ASTNumber(Ht_Hv_sum);
        ASTNode node = new ASTDiv(term1, term2);
        FormulaResultHolder.setResult(FORMULA_CLASS, node, functionalZone, month);
        return node;
    }

}
