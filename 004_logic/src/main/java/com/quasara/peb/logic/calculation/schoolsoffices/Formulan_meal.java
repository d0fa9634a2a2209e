/*
 * Estimates n_meal for a functional part from the usage surface of its meal zone, divided by a
 * factor that falls as the surface grows. The node is cached per functional part and traced when
 * formula debugging is on.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Zone;
import com.quasara.peb.model.services.FunctionalPartService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulan_meal {
    private static Class FORMULA_CLASS = Formulan_meal.class;

    protected static Logger log = LogManager.getLogger(Formulan_meal.class);


    public static ASTNode getTree(FunctionalPart functionalPart) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
            return new ASTNumber(val);
        }

        // Without a meal zone the result stays 0.0.
        ASTNode res = new ASTNumber(0.0);
        Zone repasZone = FunctionalPartService.getRepasZone(functionalPart);
        if (repasZone != null) {
            Double Af_sink = repasZone.getAttribute(ElementAttributesExtend.ZONE_USAGE_SURFACE);
            // The surface sets the divisor: 1.85 up to 200, 1.75 above 200 up to 450, and 1.55
            // above 450. A surface of 350 gives 350 / 1.75 = 200.
            if (Af_sink.doubleValue() <= 200)
                res = new ASTDiv(Af_sink, 1.85);
            else if (Af_sink.doubleValue() > 200 && Af_sink.doubleValue() <= 450)
                res = new ASTDiv(Af_sink, 1.75);
            else
                res = new ASTDiv(Af_sink, 1.55);
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(Formulan_meal.FORMULA_CLASS, "n_meal", res, functionalPart);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart);
        return res;
    }
}
