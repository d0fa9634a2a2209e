/*
 * Reads n_serv_fct_f for a functional part from reference data and wraps it as a number node. The
 * node is cached per functional part and traced when formula debugging is on.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.FunctionalPartRefData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulan_serv_fct_f {
    private static Class FORMULA_CLASS = Formulan_serv_fct_f.class;

    protected static Logger log = LogManager.getLogger(Formulan_serv_fct_f.class);

    public static ASTNode getTree(FunctionalPart functionalPart) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
            return new ASTNumber(val);
        }

        ElementAttributesExtend function = functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
        // Kitchen parts are rejected with IllegalArgumentException. The throw comes before
        // anything is cached, so every later call for such a part fails the same way.
        if (function == ElementAttributesExtend.FP_FUNCTION_KITCHEN) {
            throw new IllegalArgumentException("Function not supported : " + (function));
        }

        // The reference value is unboxed with doubleValue, so the lookup must return a value for
        // every non-kitchen function it receives.
        ASTNode res = new ASTNumber(FunctionalPartRefData.getN_serv_fct_f(functionalPart).doubleValue());
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(Formulan_serv_fct_f.FORMULA_CLASS, "n_serv_fct_f", res, functionalPart);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart);
        return res;
    }
}
