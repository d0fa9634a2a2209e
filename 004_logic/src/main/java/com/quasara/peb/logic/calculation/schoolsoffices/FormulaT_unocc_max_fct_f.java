/*
 * Gives the longest unoccupied stretch of a functional part, cached per part. A part whose
 * function is common takes it from the occupation schedules of the parts it serves. Any other part
 * reads it from reference data. The helper reduces the served parts to three numbers, held in a
 * small value class, and getTree turns them into hours.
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

public class FormulaT_unocc_max_fct_f {

    private static Class FORMULA_CLASS = FormulaT_unocc_max_fct_f.class;

    protected static Logger log = LogManager.getLogger(FormulaT_unocc_max_fct_f.class);


    public static ASTNode getTree(final FunctionalPart functionalPart) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
            return new ASTNumber(val);
        }
        ASTNode valn;
        if (functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class) == ElementAttributesExtend.FP_FUNCTION_COMMON) {
            double maximumUnoccupationDuration = 0.0;

            // With no served parts the duration stays 0.0. The served-part list is fetched here
            // and fetched again inside the helper.
            if (!FunctionalPartService.getAllServingFunctionalParts(functionalPart, new ArrayList<>()).isEmpty()) {
                OccupationInformations result = getOccupationInformations(functionalPart);

                // Example: 5 occupied days, closing at 18 and opening at 8 give 24 − 18 + 8 +
                // 24·(7 − 5) = 14 + 48 = 62.
                double numberOfFullyUnoccupiedDays = 7.0 - result.maximumWeeklyOccupationFrequency;
                maximumUnoccupationDuration = 24.0 - result.mostFrequentClosingHour + result.earliestOpeningHour + 24.0 * numberOfFullyUnoccupiedDays;
            }
            valn = new ASTNumber(maximumUnoccupationDuration);
        } else {
            valn = new ASTNumber(FunctionalPartRefData.getT_unocc_max_fct_f(functionalPart));
        }

        FormulaResultHolder.setResult(FORMULA_CLASS,valn, functionalPart);
        return valn;
    }

    /**
     * Takes the highest days-per-week value among served parts that report both days and a closing
     * hour. Among parts tied on days, it keeps the latest closing hour. A strictly higher day
     * count replaces the closing hour even if it is earlier. Example: A(5 days, 17), B(5, 19),
     * C(3, 22) gives 5 days and 19. The opening hour is the minimum over all parts, whatever their
     * days. It stays 24.0 if no part reports one.
     */
    private static OccupationInformations getOccupationInformations(final FunctionalPart functionalPart) {
        double maximumWeeklyOccupationFrequency = 0.0;
        double mostFrequentClosingHour = 0.0;
        double earliestOpeningHour = 24.0;

        for (FunctionalPart linkedFunctionalPart : FunctionalPartService.getAllServingFunctionalParts(functionalPart, new ArrayList<>())) {
            final Double nbOccTemp = FunctionalPartRefData.getNb_d_occ(linkedFunctionalPart);
            final Double mostFrequentClosingHourTemp = FunctionalPartRefData.getH_occ_end_d(linkedFunctionalPart);
            if (nbOccTemp != null && mostFrequentClosingHourTemp != null) {
                if (nbOccTemp >= maximumWeeklyOccupationFrequency) {
                    if (nbOccTemp > maximumWeeklyOccupationFrequency || mostFrequentClosingHourTemp > mostFrequentClosingHour) {
                        mostFrequentClosingHour = mostFrequentClosingHourTemp;
                    }
                    maximumWeeklyOccupationFrequency = nbOccTemp;
                }
            }

            final Double earliestOpeningHourTemp = FunctionalPartRefData.getH_occ_start_d(linkedFunctionalPart);
            if (earliestOpeningHourTemp != null && earliestOpeningHourTemp < earliestOpeningHour) {
                 earliestOpeningHour = earliestOpeningHourTemp;
            }
        }

        return new OccupationInformations(maximumWeeklyOccupationFrequency, mostFrequentClosingHour, earliestOpeningHour);
    }

    /**
     * Plain carrier of the helper's three results, so getTree can read them by name.
     */
    private static class OccupationInformations {
        public final double maximumWeeklyOccupationFrequency;
        public final double mostFrequentClosingHour;
        public final double earliestOpeningHour;


        public OccupationInformations(double maximumWeeklyOccupationFrequency, double mostFrequentClosingHour, double earliestOpeningHour) {
            this.maximumWeeklyOccupationFrequency = maximumWeeklyOccupationFrequency;
            this.mostFrequentClosingHour = mostFrequentClosingHour;
            this.earliestOpeningHour = earliestOpeningHour;
        }
    }
}
