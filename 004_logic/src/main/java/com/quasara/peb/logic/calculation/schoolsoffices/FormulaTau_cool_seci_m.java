/*
 * Builds the expression tree for tau_cool of a sector or functional part in a given month: Cseci
 * divided by 3.6 times the sum of the transmission and ventilation coefficients. The sector entry
 * point hands the choice between the V1 and V2 variants to FormulaVersionHelper. Every path first
 * asks FormulaResultHolder for a stored value under the same key and month. On a hit it returns
 * that value as a single number leaf. On a miss it builds the tree and passes it to setResult
 * before returning it.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaHT_seci_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calcul du tau_cool,se;ci;m
 */
public class FormulaTau_cool_seci_m {

    /**
     * Used as the cache key in FormulaResultHolder and as the class in which FormulaVersionHelper
     * looks for the annotated variants.
     */
    private static Class FORMULA_CLASS = FormulaTau_cool_seci_m.class;

    protected static Logger log = LogManager.getLogger(FormulaTau_cool_seci_m.class);

    /**
     * Méthode à appeler pour les calculs.
     * 
     * @param energeticSector
     * @param month
     * @return
     */
    public static ASTNode getTree(EnergeticSector energeticSector, int month) {
        // Picks getTreeV1 or getTreeV2 through their @CalculationVersion annotations, passing both
        // arguments through unchanged.
        return FormulaVersionHelper.invoke(FORMULA_CLASS, energeticSector, month);

    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(EnergeticSector energeticSector, int month) {
        Double val;
        // A cache hit returns a plain number, so the caller gets the value but not the subtree
        // structure that produced it.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        } else {
            // In V1 the ventilation term does not depend on the month; the month only separates
            // cache entries.
            ASTNode Denominator = new ASTMul(new ASTNumber(3.6), new ASTSum(FormulaHT_seci_m.getTree(energeticSector, false), FormulaHv_cool_seci.getTree(energeticSector)));

            ASTDiv res = new ASTDiv(FormulaCseci.getTree(energeticSector), Denominator);

            FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, month);
            return res;

        }
    }

    @CalculationVersion(version = CalculationsVersion.V2)
    public static ASTNode getTreeV2(EnergeticSector energeticSector, int month) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        } else {
            // V2 splits ventilation into a month-dependent outdoor-air term and a month-dependent
            // hygiene term, summed with the transmission term. For example, with Cseci = 36000, HT
            // = 50, Hv_ext = 30 and Hv_hyg = 20, the result is 36000 / (3.6 × 100) = 100.
            ASTDiv res = new ASTDiv(FormulaCseci.getTree(energeticSector), new ASTMul(3.6, new ASTSummation(FormulaHT_seci_m.getTree(energeticSector, false), FormulaHv_ext_cool_seci_m.getTree(energeticSector, month),
                    FormulaHv_hyg_cool_seci_m.getTree(energeticSector, month))));

            FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, month);
            return res;
        }
    }

    /**
     * The functional-part overload has no versioned variants, so it always uses
     * FormulaHv_cool_fctf_m as the ventilation term, whatever the active calculation version.
     */
    public static ASTNode getTree(FunctionalPart functionalPart, int month) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
            return new ASTNumber(val);
        } else {
            ASTNode Cfctf = FormulaCseci.getTree(functionalPart);
            ASTNode HT_cool_fctf = FormulaHT_seci_m.getTree(functionalPart, false);
            ASTNode Hv_cool_fctf_m = FormulaHv_cool_fctf_m.getTree(functionalPart, month);

            ASTDiv res = new ASTDiv(Cfctf, new ASTMul(3.6, new ASTSum(HT_cool_fctf, Hv_cool_fctf_m)));

            FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart, month);
            return res;

        }
    }

}
