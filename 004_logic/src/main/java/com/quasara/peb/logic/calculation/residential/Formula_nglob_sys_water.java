/*
 * Computes the hot-water system efficiency of a residential zone as the yearly net water heat
 * demand of all its water elements divided by the yearly gross demand. Sinks and baths each use
 * their own pair of net and gross monthly formulas. Results are cached per zone in
 * FormulaResultHolder and traced when debugging is on.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Adapted for residential buildings
 */
public class Formula_nglob_sys_water {
    private static Class FORMULA_CLASS = Formula_nglob_sys_water.class;
    protected static Logger log = LogManager.getLogger(Formula_nglob_sys_water.class);

    public static ASTNode getTree(FunctionalZone functionalZone) {
        /////////////// Check cache
        Double cachedResult;
        if ((cachedResult = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(cachedResult);
        }
        ///////////// Check cache - END

        List<ASTNode> list_sum_qWaterNet = new ArrayList<>();      // Sum from m=1 to 12 of (q,water,m,net)
        List<ASTNode> list_sum_qWaterGross = new ArrayList<>();    // Sum from m=1 to 12 of (q,water,m,gross)

        // Elements form the outer loop and months the inner one, giving twelve terms per element
        // in each list; the order of terms does not change the sums.
        for (WaterElement waterElement : functionalZone.getWaterElements()) {
            for (int month = 1; month <= 12; month++) {
                // The sink check is repeated for every month; any type other than WATER_SINK goes
                // to the bath formulas, and a net term is always added together with its gross
                // term so both lists stay the same length.
                if (waterElement.getAttributeValue(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.WATER_SINK) {
                    list_sum_qWaterNet.add(FormulaQwater_sinki_net_m.getTree(waterElement, month));
                    list_sum_qWaterGross.add(FormulaQwater_sinki_gross_m.getTree(waterElement, month));
                } else {
                    list_sum_qWaterNet.add(FormulaQwater_bathi_net_m.getTree(waterElement, month));
                    list_sum_qWaterGross.add(FormulaQwater_bathi_gross_m.getTree(waterElement, month));
                }
            }
        }
        // Example: a yearly net demand of 2000 over a gross demand of 2400 gives about 0.83.
        ASTNode res = new ASTDiv(new ASTSummation(list_sum_qWaterNet), new ASTSummation(list_sum_qWaterGross));

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "nglob_sys_water", res, functionalZone);
        }

        //////////// store cache
        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalZone);
        ///////// Store cache - END
        return res;
    }
}
