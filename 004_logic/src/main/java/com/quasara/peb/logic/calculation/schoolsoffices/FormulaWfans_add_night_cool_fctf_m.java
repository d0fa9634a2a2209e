/*
 * Builds one functional part's monthly extra fan electricity for night cooling ventilation, using
 * the first ventilation system of the part's ventilation zone. Each visible non-residential
 * ventilator contributes 0.8 × maximum installed power × the part's share of its additional flow ×
 * the night cooling factor × tm / 3.6. Unlike the daytime variant, this term has no control or
 * modulation reduction.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

public class FormulaWfans_add_night_cool_fctf_m {

    public static ASTNode getTree(final FunctionalPart functionalPart, final int month) {

        ASTNode res = new ASTNumber(0.0);
        // An empty collection makes next() throw NoSuchElementException; a null first system
        // leaves the result at 0.
        VentilationSystem ventilationSystem = functionalPart.getEnergeticSector().getVentilationZone().getVentilationSystems().iterator().next();
        if (ventilationSystem != null) {
            List<ASTNode> list = new ArrayList<>();
            for (Ventilator ventilator : ventilationSystem.getVisibleNonResidentialVentilators()) {

                // Terme Pinstal_j
                ASTNode Pinstal_j = new ASTNumber(ventilator.getAttribute(ElementAttributes.VENTILATOR_MAX_POWER));

                // Terme F_V_add_night_cool_fctf_m
                ASTNode fV_add_night_cool_fct_f_m = FormulaF_V_add_night_cool_fctf_m.getTree(functionalPart, month);

                // tm
                ASTNode tm = Formulatm.getTree(month);

                ASTNode V_add_fctf_j = new ASTNumber(ventilator.getVadd(functionalPart));

                // The ventilator's total additional flow is summed over all visible functional
                // parts of the zone, giving this part's share.
                Double V_add_j = 0.0;

                for (FunctionalPart functionalPartTemp : AbstractElementUtil.getAllVisibleElement(functionalPart.getEnergeticSector().getVentilationZone(),
                        FunctionalPart.class)) {
                    V_add_j += ventilator.getVadd(functionalPartTemp);
                }

                ASTNode division = new ASTNumber(0.0);
                // A total of 0 keeps the share at 0; for example, 300 out of 1200 gives 0.25.
                if (V_add_j != 0) {
                    division = new ASTDiv(V_add_fctf_j, V_add_j.doubleValue());
                }

                // Creation du terme
                ASTNode term = new ASTMultiplication(new ASTNumber(0.8), Pinstal_j, division, fV_add_night_cool_fct_f_m, new ASTDiv(tm, 3.6));
                // Each ventilator adds its own term, and the summation below adds them together.
                list.add(term);
            }
            res = new ASTSummation(list);
        }

        return res;
    }
}
