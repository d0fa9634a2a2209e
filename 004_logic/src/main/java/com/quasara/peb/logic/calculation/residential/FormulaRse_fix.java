/*
 * Gives a fixed exterior surface resistance for a wall or a frame: both overloads pass the
 * horizontal heat flow direction to a lookup table, so each returns a 0.04 node, and neither reads
 * attributes of the element, which is used only for tracing.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.Frame;

public class FormulaRse_fix {

    private static Class FORMULA_CLASS = FormulaRse_fix.class;

    public static ASTNode getTree(Paroi paroi) {
        // Fixed rather than read from the wall, so the wall's direction attribute has no effect
        // here.
        ElementAttributes attr_LayerDir = ElementAttributes.LAYER_HEAT_FLOW_HORIZONTAL;

        ASTNode val = getRse(attr_LayerDir);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Rse", val, paroi);
        }

        return val;
    }

    public static ASTNode getTree(Frame frame) {
        ElementAttributes attr_LayerDir = ElementAttributes.LAYER_HEAT_FLOW_HORIZONTAL;

        ASTNode val = getRse(attr_LayerDir);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Rse", val, frame.getParoi(), frame);
        }

        return val;
    }

    /**
     * Each of the three direction cases maps to 0.04 and any other constant leaves Rse null; since
     * both callers pass horizontal, the null case never arises from this class.
     */
    private static ASTNode getRse(ElementAttributes direction) {
        ASTNode Rse = null;

        switch (direction) {
            case LAYER_HEAT_FLOW_ASCENDANT:
                Rse = new ASTNumber(0.04);
                break;
            case LAYER_HEAT_FLOW_HORIZONTAL:
                Rse = new ASTNumber(0.04);
                break;
            case LAYER_HEAT_FLOW_DESCENDANT:
                Rse = new ASTNumber(0.04);
                break;
            default:
                break;
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Rse(direction=" + direction + ")", Rse);
        }

        return Rse;
    }

}
