/*
 * Computes the hygienic ventilation flow of an energetic sector for a given heating type as (0.2 +
 * 0.5·exp(−Vper/500)) × F_reduc_vent_seci × m_seci × V_seci. Vper comes from the functional zone
 * of the sector's ventilation zone. The reduction factor and m_seci come from their own formulas
 * for the same sector and heating type. The tree is traced, rounded when the context asks for it,
 * and cached under the sector and the heating type.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTExp;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class implements the EME formula VMech:Vhyg,seci
 */
public class FormulaVhyg_seci {

    private static Class FORMULA_CLASS = FormulaVhyg_seci.class;

    protected static Logger log = LogManager.getLogger(FormulaVhyg_seci.class);

    /**
     * Returns the AST corresponding to the calculation
     *
     * @param energeticSector
     * @return The expression tree corresponding to the calculation
     */
    public static ASTNode getTree(EnergeticSector energeticSector, HeatingType heating) {

        // attempt to return the cached result
        final Double val;
        // Cached values are keyed by both sector and heating type, so each heating type is
        // computed and stored separately.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, heating)) != null) {
            return new ASTNumber(val);
        }

        // F_reduc_vent_seci
        ASTNode f_reduc_vent_seci = FormulaF_reduc_vent_seci.getTree(energeticSector, heating);

        // V_seci
        ASTNode V_seci = new ASTNumber(energeticSector.getAttribute(ElementAttributes.VOLUME));

        // V_per
        ASTNode V_per = FormulaVper.getTree(energeticSector.getVentilationZone().getFunctionalZone());

        // m_seci
        ASTNode m_seci = Formulam_seci.getTree(energeticSector, heating);

        // 0.2 + 0.5.exp(-V_per/500)
        ASTNode sign = new ASTNumber(-1.0);
        // −Vper/500 is built as (−1 × Vper) / 500. For Vper = 500 the first factor is 0.2 + 0.5 ×
        // e⁻¹ ≈ 0.384, and with a reduction factor of 1, m_seci 1.5 and V_seci 200 the flow is
        // 0.384 × 300 ≈ 115.
        ASTNode quotient = new ASTDiv(new ASTMul(sign, V_per), new ASTNumber(500.0));

        ASTNode term1 = new ASTNumber(0.2);
        ASTNode term2 = new ASTMul(new ASTNumber(0.5), new ASTExp(quotient));
        ASTNode fact1 = new ASTSum(term1, term2);

        // F_reduc_vent_seci.m_seci.V_seci
        ASTNode fact2 = new ASTMultiplication(f_reduc_vent_seci, m_seci, V_seci);

        ASTNode node = new ASTMul(fact1, fact2);

        // write trace
        if (FormulaTracer.isDebugEnabled()) {
            // The trace records the unrounded tree, while the cache below stores the rounded one.
            FormulaTracer.trace(FORMULA_CLASS, "Vdedic_seci", node, energeticSector);
        }

        // apply rounding defined in context
        if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
            node = FormulaResultHolder.getRoundedVentilationValue(node);
        }
        
        // save result in result holder
        FormulaResultHolder.setResult(FORMULA_CLASS, node, energeticSector, heating);

        return node;
    }

}
