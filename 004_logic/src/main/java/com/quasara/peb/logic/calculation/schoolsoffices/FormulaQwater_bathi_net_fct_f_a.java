/*
 * Builds the net bath hot-water need for a functional part, with no month argument, and caches it
 * per part. The formula depends on the part's FP_FUNCTION attribute. Common parts use 21.56 × the
 * largest day count among linked non-common parts × the connected bath count. Guest and
 * health-with-stay parts use the reference per-part value × the summed design room counts of their
 * room-type spaces. All other parts use the reference value × the connected bath count.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.ref.FunctionalPartRefData;
import com.quasara.peb.model.services.FunctionalPartService;
import com.quasara.peb.model.services.SpaceServices;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQwater_bathi_net_fct_f_a {

    private static Class FORMULA_CLASS = FormulaQwater_bathi_net_fct_f_a.class;
    protected static Logger log = LogManager.getLogger(FormulaQwater_bathi_net_fct_f_a.class);

    public static ASTNode getTree(FunctionalPart functionalPart) {

        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
            return new ASTNumber(val);
        }
        ElementAttributesExtend function = functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
        // count of connected baths
        int nbath = functionalPart.getConnectedWaterElements(ElementAttributes.WATER_BATH).size();
        ASTNode res;
        if (function == ElementAttributesExtend.FP_FUNCTION_COMMON) {
            // The maximum starts at 0, so a common part with no linked non-common parts yields 0.
            ASTNode max = new ASTNumber(0.0);

            for (FunctionalPart linkedFunctionalPart : functionalPart.getLinkedFunctionalParts()) {
                // Linked parts that are themselves common are ignored when taking the maximum.
                if (linkedFunctionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class) != ElementAttributesExtend.FP_FUNCTION_COMMON) {
                    // The day count is converted to int before it enters the maximum.
                    max = new ASTMax(max, FunctionalPartRefData.getN_day_fct_f(linkedFunctionalPart).intValue());
                }
            }
            // Example: linked parts with 5 and 7 days and 2 connected baths give 21.56 × 7 × 2 =
            // 301.84.
            res = new ASTMultiplication(new ASTNumber(21.56), max, new ASTNumber(nbath));
        } else if (function == ElementAttributesExtend.FP_FUNCTION_GUEST || function == ElementAttributesExtend.FP_FUNCTION_HEALTH_WITH_STAY) {
            // The sum starts at 0, so a part with no room-type spaces yields 0.
            ASTNode n_design_rooms = new ASTNumber(0.0);
            for (Space space : SpaceServices.getAllSpacesOfType(functionalPart, FunctionalPartService.getTypesChambre())) {
                // Each room space adds its own design room count tree, so the traced result keeps
                // the per-room terms.
                n_design_rooms = new ASTSum(n_design_rooms, FormulaN_design_rmr.getTree(space));
            }
            res = new ASTMul(new ASTNumber(FunctionalPartRefData.getQwater_bathi_net_fct_f_a(functionalPart)), n_design_rooms);
        } else {
            // Bath count is the only multiplier here. Example: reference value 3.0 with 4 baths
            // gives 12.0, and zero baths gives 0.
            res = new ASTMul(new ASTNumber(FunctionalPartRefData.getQwater_bathi_net_fct_f_a(functionalPart)), nbath);
        }
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Qwater_bathi_net_fct_f_a", res, functionalPart);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart);
        return res;
    }

}
