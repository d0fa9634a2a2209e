/*
 * Builds the expression tree for one ventilator as half of its maximum power attribute. It traces
 * the tree when formula debugging is on, then stores it in the shared result cache under this
 * class and the ventilator.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.Ventilator;

public class FormulaPhi_fans_vent_j {
    private static Class FORMULA_CLASS = FormulaPhi_fans_vent_j.class;


    public static ASTNode getTree(Ventilator ventilator) {
        Double max = ventilator.getAttribute(ElementAttributes.VENTILATOR_MAX_POWER);
        // Example: a maximum power of 80.0 gives a division node that evaluates to 40.0.
        ASTNode res = new ASTDiv(new ASTNumber(max), new ASTNumber(2.0));
        if (FormulaTracer.isDebugEnabled())
            FormulaTracer.trace(FORMULA_CLASS, "FormulaPhi_fans_vent_j",res, ventilator);
        FormulaResultHolder.setResult(FORMULA_CLASS,res,ventilator);
        return res;
    }
}
