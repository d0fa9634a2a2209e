/*
 * Builds one functional part's monthly extra fan electricity for daytime cooling ventilation. It
 * uses only the first ventilation system of the part's ventilation zone. For each visible
 * non-residential ventilator it multiplies 0.8, (1 − Fctrl_j × F_fan_mod), maximum installed
 * power, the part's share of that ventilator's additional flow, the daytime cooling factor, and tm
 * / 3.6. The results for all ventilators are summed.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

public class FormulaWfans_add_day_cool_fctf_m {

    /**
     * w_fans_add_day_cool_fctf m
     *
     */
    public static ASTNode getTree(final FunctionalPart functionalPart, final int month) {

        // Returned unchanged as 0 when the first ventilation system is null.
        ASTNode res = new ASTNumber(0.0);
        // iterator().next() throws NoSuchElementException on an empty collection, so the zone must
        // hold at least one ventilation system.
        VentilationSystem ventilationSystem = functionalPart.getEnergeticSector().getVentilationZone().getVentilationSystems().iterator().next();
        if (ventilationSystem != null) {
            List<ASTNode> list = new ArrayList<>();
            for (Ventilator ventilator : ventilationSystem.getVisibleNonResidentialVentilators()) {
                // Terme Fctrl_j
                ASTNode Fctrl_j = FormulaFctrl_j.getTree(ventilationSystem.getVentilationZone().getEnergeticSectors(), ventilator);

                // Terme F_fan_mod
                ASTNode f_fan_mod = FormulaF_fan_mod.getTree(functionalPart, ventilator);

                // Terme Pinstal_j
                ASTNode Pinstal_j = new ASTNumber(ventilator.getAttribute(ElementAttributes.VENTILATOR_MAX_POWER));

                // Terme F_V_add_day_cool_fctf_m
                ASTNode fV_add_day_cool_fct_f_m = FormulaF_V_add_day_cool_fctf_m.getTree(functionalPart, month);

                // tm
                ASTNode tm = Formulatm.getTree(month);

                ASTNode V_add_fctf_j = new ASTNumber(ventilator.getVadd(functionalPart));

                Double V_add_j = 0.0;

                // The denominator sums this ventilator's Vadd over every visible functional part
                // of the zone, so the shares of all parts add up to 1.
                for (FunctionalPart functionalPartTemp : AbstractElementUtil.getAllVisibleElement(functionalPart.getEnergeticSector().getVentilationZone(),
                        FunctionalPart.class)) {
                    V_add_j += ventilator.getVadd(functionalPartTemp);
                }

                ASTNode division = new ASTNumber(0.0);
                // A zero total gives a share of 0 instead of dividing by zero; a part with Vadd
                // 200 out of a total of 800 gets 200 / 800 = 0.25.
                if (V_add_j != 0) {
                    division = new ASTDiv(V_add_fctf_j, V_add_j.doubleValue());
                }

                // Creation du terme
                ASTNode term = new ASTMultiplication(new ASTNumber(0.8), new ASTSub(1.0, new ASTMul(Fctrl_j, f_fan_mod)), Pinstal_j, division, fV_add_day_cool_fct_f_m,
                        new ASTDiv(tm, 3.6));
                // With, say, Fctrl_j × F_fan_mod = 0.5, the control term halves the 0.8 × power
                // product before the share and time factors apply.
                list.add(term);
            }
            // No ventilators produce an empty summation here rather than the 0 literal.
            res = new ASTSummation(list);
        }

        return res;
    }
}
