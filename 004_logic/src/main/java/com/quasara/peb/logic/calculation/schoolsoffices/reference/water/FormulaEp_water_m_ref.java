/*
 * Builds, for one functional zone and month, an expression tree that sums one weighted term per
 * water element of the zone. Each element's water type selects its net-demand formula, a fixed
 * weight and the matching circulation factor from the sibling classes in this package. Bath terms
 * are also divided by the bath's FormulaRwater_bathi_net value. Elements of any other type add
 * nothing, so a zone with no matching element yields a summation over an empty list. When tracing
 * is enabled, the finished tree is logged before it is returned.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.water;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_bathi_net_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_other_net_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_sinki_net_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaRwater_bathi_net;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;

import java.util.ArrayList;
import java.util.List;

public class FormulaEp_water_m_ref {

    private static final Class<?> FORMULA_CLASS = FormulaEp_water_m_ref.class;

    public static ASTNode getTree(FunctionalZone functionalZone, int month) {

        List<ASTNode> list = new ArrayList<ASTNode>();

        for (WaterElement waterElement : functionalZone.getWaterElements()) {

            // The value is switched on as an enum, so a null here makes the switch throw
            // NullPointerException.
            ElementAttributes waterType =
                    waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);

            switch (waterType) {
                case WATER_BATH:
                    // Bath term is 2.2 × Q / (R × n); for example Q = 100, R = 0.5 and n = 1.05
                    // give 2.2 × 100 / 0.525 ≈ 419.05.
                    list.add(new ASTMul(2.2, new ASTDiv(FormulaQwater_bathi_net_m.getTree(waterElement, month), new ASTMul(
                            FormulaRwater_bathi_net.getTree(waterElement), Formulan_water_circ_bathi_m_ref.getTree(waterElement, month)))));
                    break;
                case WATER_KITCHEN_SINK:
                    // Sink term is 3.0 × Q / n with no R divisor; for example Q = 60 and n = 1.2
                    // give 150.
                    list.add(new ASTMul(3.0, new ASTDiv(FormulaQwater_sinki_net_m.getTree(waterElement, month), Formulan_water_circ_sinki_m_ref.getTree(waterElement,
                            month))));
                    break;
                case WATER_OTHER:
                    // Other-use term is 4.0 × Q / n, built the same way as the sink term.
                    list.add(new ASTMul(4.0, new ASTDiv(FormulaQwater_other_net_m.getTree(waterElement, month), Formulan_water_circ_otheri_m_ref.getTree(waterElement,
                            month))));
                    break;
                // Any other water type contributes no term to the sum.
                default:
                    break;
            }
        }

        ASTNode res = new ASTSummation(list);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Ep_water_m_ref(" + month + ")", res, functionalZone);
        }

        return res;
    }
}
