/*
 * Gives the shortest daily unoccupied gap of a functional part, cached per part. A part whose
 * function is common takes it from the earliest opening and latest closing hours among the parts
 * it serves. Any other part reads it from reference data.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.FunctionalPartRefData;
import com.quasara.peb.model.services.FunctionalPartService;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaT_unocc_min_fct_f {

    private static Class FORMULA_CLASS = FormulaT_unocc_min_fct_f.class;

    protected static Logger log = LogManager.getLogger(FormulaT_unocc_min_fct_f.class);


    public static ASTNode getTree(final FunctionalPart functionalPart) {

        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
            return new ASTNumber(val);
        }
        ASTNode valn;
        if (functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class) == ElementAttributesExtend.FP_FUNCTION_COMMON) {
            double minimumUnoccupationDuration = 0.0;

            // With no served parts the value stays 0.0.
            if (!FunctionalPartService.getAllServingFunctionalParts(functionalPart, new ArrayList<>()).isEmpty()) {
                final EarliestOpeningAndLatestClosingHours result = getEarliestOpeningAndLatestClosingHours(functionalPart);

                // The gap before the earliest opening plus the gap after the latest closing.
                // Opening at 7 and closing at 19 give 7 + (24 − 19) = 12.
                minimumUnoccupationDuration = result.earliestOpeningTime + (24.0 - result.latestClosingTime);
            }

            valn = new ASTNumber(minimumUnoccupationDuration);
        } else {
            valn = new ASTNumber(FunctionalPartRefData.getT_unocc_min_fct_f(functionalPart));
        }

        FormulaResultHolder.setResult(FORMULA_CLASS,valn, functionalPart);

        return valn;
    }

    /**
     * Only served parts reporting both hours count. The minimum opening and maximum closing may
     * come from different parts. If no part qualifies, the starting values 24.0 and 0.0 remain,
     * giving 24 + 24 = 48.
     */
    private static EarliestOpeningAndLatestClosingHours getEarliestOpeningAndLatestClosingHours(final FunctionalPart functionalPart) {
        double earliestOpeningHour = 24.0;
        double latestClosingHour = 0.0;

        for (FunctionalPart linkedFunctionalPart : FunctionalPartService.getAllServingFunctionalParts(functionalPart, new ArrayList<>())) {
            final Double functionalPartOpeningHour = FunctionalPartRefData.getH_occ_start_d(linkedFunctionalPart);
            final Double functionalPartClosingHour = FunctionalPartRefData.getH_occ_end_d(linkedFunctionalPart);
            if (functionalPartOpeningHour != null && functionalPartClosingHour != null) {
                if (earliestOpeningHour > functionalPartOpeningHour) {
                    earliestOpeningHour = functionalPartOpeningHour;
                }

                if (latestClosingHour < functionalPartClosingHour) {
                    latestClosingHour = functionalPartClosingHour;
                }
            }
        }
        return new EarliestOpeningAndLatestClosingHours(earliestOpeningHour, latestClosingHour);
    }

    /**
     * Holds the helper's two results for getTree.
     */
    private static class EarliestOpeningAndLatestClosingHours {
        public final double earliestOpeningTime;
        public final double latestClosingTime;


        public EarliestOpeningAndLatestClosingHours(double earliestOpeningTime, double latestClosingTime) {
            this.earliestOpeningTime = earliestOpeningTime;
            this.latestClosingTime = latestClosingTime;
        }
    }
}
