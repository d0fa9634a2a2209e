/*
 * Builds the monthly primary energy tree for cooling in a functional zone: every energetic sector
 * of every ventilation zone adds its final cooling energy times a fixed factor of 2.5 and 3.6. The
 * sum goes through the COOL_PRIMARY_NEEDS concept innovation before it is cached per zone and
 * month.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;

import java.util.ArrayList;
import java.util.List;

public class FormulaEp_cool_m {

    private static Class FORMULA_CLASS = FormulaEp_cool_m.class;

    public static ASTNode getTree(FunctionalZone functionalZone, int month) {
        Double val  = null;
        // A cached value is returned as a plain number, which skips the sector loop and the trace.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
            return new ASTNumber(val);
        }
        // This factor is fixed rather than looked up through Formulafp, so region and fuel play no
        // part.
        ASTNode fp = new ASTNumber(2.5);

        List<ASTNode> list = new ArrayList<>();

        for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
            for (EnergeticSector energetic_sector : ventilationZone.getEnergeticSectors()) {
                ASTNode Qcool_final_seci_m = FormulaQ_cool_final_seci_m.getTree(
                        energetic_sector, month);
                // Example: two sectors with 10 each of final cooling energy give 2 × (2.5 × 3.6 ×
                // 10) = 180.
                ASTNode term1 = new ASTMul(fp, new ASTNumber(3.6));
                ASTNode term2 = new ASTMul(term1, Qcool_final_seci_m);
                list.add(term2);
            }
        }

        ASTNode Ep_cool_m = new ASTSummation(list);

        // The CoolPrimaryNeeds concept innovation is applied last, before caching the result
        Ep_cool_m = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, Ep_cool_m, ElementAttributes.COOL_PRIMARY_NEEDS);


        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Ep_cool_m(" + month + ")", Ep_cool_m, functionalZone);
        }

        // Because caching comes after the concept innovation, later hits return the adjusted
        // value.
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Ep_cool_m,
            ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month);

        return Ep_cool_m;
    }
}
