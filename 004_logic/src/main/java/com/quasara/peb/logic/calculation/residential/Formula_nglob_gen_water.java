/*
 * Computes the hot-water generation efficiency of a residential zone: the yearly gross water heat
 * demand of all its water elements, outside FAS, divided by the yearly primary energy from the
 * certificate formula. Results are cached per zone in FormulaResultHolder and traced when
 * debugging is on.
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
public class Formula_nglob_gen_water {
    private static Class FORMULA_CLASS = Formula_nglob_gen_water.class;
    protected static Logger log = LogManager.getLogger(Formula_nglob_gen_water.class);

    public static ASTNode getTree(FunctionalZone functionalZone) {
        /////////////// Check cache
        Double cachedResult;
        if ((cachedResult = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(cachedResult);
        }
        ///////////// Check cache - END
        List<ASTNode> list_sum_qWaterBrutNotFAS = new ArrayList<>(); // ((sum from m=1 to 12) (qwater,sys,m))
        List<ASTNode> list_sum_EpWater = new ArrayList<>(); // ((sum from m=1 to 12  epwate certifiate,m))

        for (int month = 1; month <= 12; month++) {
            // The primary energy term is added once per month, so its list always holds twelve
            // entries however many water elements the zone has.
            list_sum_EpWater.add(FormulaEp_water_certificate_m.getTree(functionalZone, month));

            // Each water element contributes one term per month, so the numerator list holds 12 ×
            // n terms; e.g. three elements give 36 terms.
            for (WaterElement waterElement : functionalZone.getWaterElements()) {
                // Any element whose type is not WATER_SINK, including one whose type reads as
                // null, is valued with the bath formula.
                if (waterElement.getAttributeValue(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.WATER_SINK) {
                    list_sum_qWaterBrutNotFAS.add(FormulaQwater_sinki_gross_m_notFAS.getTree(waterElement, month));
                } else {
                    list_sum_qWaterBrutNotFAS.add(FormulaQwater_bathi_gross_m_notFAS.getTree(waterElement, month));
                }
            }
        }
        // Example: a yearly demand of 2400 over yearly primary energy of 3000 gives 0.8.
        ASTNode res = new ASTDiv(
                new ASTSummation(list_sum_qWaterBrutNotFAS),
                new ASTSummation(list_sum_EpWater)
        );
        //////// TraceLog
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "nglob_gen_water", res, functionalZone);
        }
        ///////// Trace log -END
        ///////////// Store cache
        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalZone);
        //////////// Store cache - END
        return res;
    }
}
