/*
 * Builds the annual limit energy tree for a zone as 3.6 times FormulaAch's value times the
 * reference value of the zone's E_ESPEC requirement. The result is cached and traced like the
 * other formulas.
 */
package com.quasara.peb.logic.calculation.residential.renewable;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.FormulaAch;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigencewallonie.E_ESPEC;
import com.quasara.peb.model.versionning.FormulaVersion;

/**
 * Annual limit energy need, from the E_ESPEC reference value
 */
@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A1, formulaIds = 455)
public class FormulaQ_lim {
    private static final Class<FormulaQ_lim> FORMULA_CLASS = FormulaQ_lim.class;


    public static ASTNode getTree(FunctionalZone functionalZone) {
        Double val;
        // A stored value for this zone is returned as a number node, skipping FormulaAch and the
        // requirement lookup.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(val);
        }
        ASTNode aCh = FormulaAch.getTree(functionalZone);


        // The requirement stored under E_ESPEC is cast, so the zone must hold an E_ESPEC object
        // there.
        E_ESPEC exigenceEs = (E_ESPEC) functionalZone.getExigence(Exigence.E_ESPEC);
        // With aCh 150 and a reference value of 100, the result is 3.6 × 150 × 100 = 54000.
        ASTNode espec = new ASTNumber(exigenceEs.getReferenceValue());

        //Convert from kWh to MJ
        ASTNode result = new ASTMultiplication(new ASTNumber(3.6), aCh, espec);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Q_lim", result, functionalZone);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
        return result;
    }

}
