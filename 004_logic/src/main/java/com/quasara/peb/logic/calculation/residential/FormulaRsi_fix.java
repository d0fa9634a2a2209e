/*
 * Gives a fixed interior surface resistance for a wall or a frame: both overloads pass the
 * horizontal direction to a local table, so each returns a 0.13 node, and the element is used only
 * for tracing.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.Frame;

public class FormulaRsi_fix {

    private static Class FORMULA_CLASS = FormulaRsi_fix.class;

    public static ASTNode getTree(Paroi paroi) {
        // Fixed, so the wall's direction attribute and the FORMULA_UD flag play no part here.
        ElementAttributes attr_LayerDir = ElementAttributes.LAYER_HEAT_FLOW_HORIZONTAL;

        ASTNode val = getRsi(attr_LayerDir);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Rsi", val, paroi);
        }

        return val;
    }

    public static ASTNode getTree(Frame frame) {
        ElementAttributes attr_LayerDir = ElementAttributes.LAYER_HEAT_FLOW_HORIZONTAL;

        ASTNode val = getRsi(attr_LayerDir);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Rsi", val, frame.getParoi(), frame);
        }

        return val;
    }

    /**
     * With the horizontal direction both callers pass, the HORIZONTAL case gives 0.13; the
     * ascending and descending cases are never reached from this class, and any other constant
     * would leave Rsi null.
     */
    private static ASTNode getRsi(ElementAttributes direction) {
        ASTNode Rsi = null;

        switch (direction) {
            case LAYER_HEAT_FLOW_ASCENDANT:
                Rsi = new ASTNumber(0.1);
                break;
            case LAYER_HEAT_FLOW_HORIZONTAL:
                Rsi = new ASTNumber(0.13);
                break;
            case LAYER_HEAT_FLOW_DESCENDANT:
                Rsi = new ASTNumber(0.17);
                break;
            default:
                break;
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Rsi(direction=" + direction + ")", Rsi);
        }

        return Rsi;
    }

}
