/*
 * Adds up the renewable contributions of a zone into one tree: heat pumps, PV/cogeneration
 * electricity, the always-zero FormulaQ_RE_el_REC term, and the bio, as and dh thermal terms. Each
 * contribution is built by its own formula class. The combined node is cached per zone with
 * FormulaResultHolder and traced under debug. FormulaPercentage_RE_FZ uses it as the numerator of
 * its first ratio.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.renewable;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.FormulaVersion;

@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A3, formulaIds = {424})
public class FormulaQ_RE_tech {
    private static final Class<FormulaQ_RE_tech> FORMULA_CLASS = FormulaQ_RE_tech.class;

    public static ASTNode getTree(final FunctionalZone functionalZone) {
        //caching
        Double val;
        // On a cache hit, a flat number node is returned and none of the six contributing formulas
        // run.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(val);
        }

        // Each contribution is fetched separately; FormulaQ_RE_th_HP and FormulaQ_RE_el_pv_cogen
        // keep their own per-zone caches as well.
        final ASTNode qReThHp = FormulaQ_RE_th_HP.getTree(functionalZone);
        final ASTNode qReElPv_Cogen = FormulaQ_RE_el_pv_cogen.getTree(functionalZone);
        final ASTNode qReElRec = FormulaQ_RE_el_REC.getTree(functionalZone);
        final ASTNode qReThBio = FormulaQ_RE_th_bio.getTree(functionalZone);
        final ASTNode qREThAs = FormulaQ_RE_th_as.getTree(functionalZone);
        final ASTNode qReThDh = FormulaQ_RE_th_dh.getTree(functionalZone);


        // All six nodes go into a single flat summation, so an added contribution needs its own
        // entry here.
        final ASTNode result = new ASTSummation(
                qReThHp,
                qReElPv_Cogen,
                qReElRec,
                qReThBio,
                qREThAs,
                qReThDh
        );


        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(
                    FORMULA_CLASS,
                    "Q_RE_tech",
                    result,
                    functionalZone
            );

        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
        return result;
    }


}
