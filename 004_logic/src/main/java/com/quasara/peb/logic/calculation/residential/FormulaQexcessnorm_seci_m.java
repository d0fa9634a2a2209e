/*
 * Computes the normalised monthly overheating excess of a single energetic sector, the per-sector
 * counterpart of the functional-zone version. The numerator is the unused overheating gain net of
 * free cooling, and the denominator is the sector's transmission plus ventilation coefficients.
 * Inputs are evaluated to numbers immediately; the resulting two-constant division is traced when
 * debugging is on and cached per sector and month.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
(1-nutil_overh_seci_m)*Qg_overh_seci_m*(1-fcool_free)/(Ht+Hv)_seci
 * 
 */
public class FormulaQexcessnorm_seci_m {
    private static Class FORMULA_CLASS = FormulaQexcessnorm_seci_m.class;
    protected static Logger log = LogManager.getLogger(FormulaQexcessnorm_seci_m.class);

    public static ASTNode getTree(EnergeticSector energetic_sector, int month) {
        Double val = null;
        // A cached result comes back as a constant leaf without recomputing the five sub-formulas.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energetic_sector, month)) != null) {
            return new ASTNumber(val);
        } else {

            // This uses the sector overload of Formulanutil_overh_seci_m, whereas the zone version
            // passes a FunctionalZone.
            double nutil_overh_seci_m = Formulanutil_overh_seci_m.getTree(energetic_sector, month).eval();

            double Qg_overh_seci_m = FormulaQg_overh_seci_m.getTree(energetic_sector, month).eval();
            double Ht_overh_seci_m = FormulaHt_overh_seci_m.getTree(energetic_sector, month).eval();
            double Hv_overh_seci_m = FormulaHv_overh_seci_m.getTree(energetic_sector, month).eval();
            double fcool_free = Formulafcool_geo_seci_m.getTree(energetic_sector, month).eval();

            // 1000 / 3.6
            ASTNode term1 = new ASTNumber((1 - nutil_overh_seci_m) * Qg_overh_seci_m * (1 - fcool_free)
                    * 277.77777777777777);
            ASTNode term2 = new ASTNumber(Ht_overh_seci_m + Hv_overh_seci_m);

            ASTNode node = new ASTDiv(term1, term2);
            if (FormulaTracer.isDebugEnabled()) {
                // The trace label names the sector rather than the month, so traces for different
                // months of one sector share a label.
                FormulaTracer.trace(FORMULA_CLASS, "Qexcessnorm_seci_m(" + energetic_sector + ")", node,
                        energetic_sector);
            }
            FormulaResultHolder.setResult(FORMULA_CLASS, node, energetic_sector, month);

            return node;
        }

    }

}
