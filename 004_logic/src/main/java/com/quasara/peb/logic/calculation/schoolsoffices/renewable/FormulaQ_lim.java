/*
 * Computes Q_lim, the largest renewable share that can be credited. It takes the zone's E_LEVEL
 * reference value as a percentage and multiplies it by the reference yearly characteristic primary
 * energy consumption. The result is cached per zone and traced when debugging is on.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.renewable;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.FormulaEchar_ann_prim_en_cons_ref;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.common.E_LEVEL;
import com.quasara.peb.model.versionning.FormulaVersion;

/**
 * E5 - 3.2. QUOTE-PART MAXIMALE VALORISABLE D'ÉNERGIE RENOUVELABLE INSTALLÉE
 */
@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A3, formulaIds = 427)
public class FormulaQ_lim {
	private static final Class<FormulaQ_lim> FORMULA_CLASS = FormulaQ_lim.class;
    /**
     *
     * @param functionalZone
     * @return Part maximale d'énergie renouvevelable valorisable
     */
    public static ASTNode getTree(FunctionalZone functionalZone) {
    	Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            // A cache hit returns the stored number without reading the requirement again.
            return new ASTNumber(val);
        }
        
        // E_W_req en %
        E_LEVEL e_level = (E_LEVEL) functionalZone.getExigence(Exigence.E_LEVEL);
        // The zone must hold an E_LEVEL requirement under Exigence.E_LEVEL. Its reference value is
        // a percentage.
        ASTNode eWReq = new ASTNumber(e_level.getReferenceValue());
        // E_char,ann,Prim,en,cons,ref
        ASTNode eCharAnnPrimEnConsRef = FormulaEchar_ann_prim_en_cons_ref.getTree(functionalZone);

        // The percentage becomes a fraction before multiplying. Example: a reference value of 10
        // and a consumption of 50000 give 0.1 × 50000 = 5000.
        ASTNode result = new ASTMul((new ASTDiv(eWReq, 100.0)), eCharAnnPrimEnConsRef);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Q_lim", result, functionalZone);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
        
        return result;

    }
}
