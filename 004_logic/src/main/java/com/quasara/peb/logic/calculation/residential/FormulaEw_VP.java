/*
 * Computes the volume-level indicator as 100 times the ratio of two primary energy trees,
 * evaluates it at once and rounds it up to a whole number. The rounded number is cached per
 * protected volume in FormulaResultHolder. A repeated call for the same volume then returns a
 * plain number leaf instead of rebuilding the sub-formula trees.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.versionning.FormulaVersion;
import com.quasara.peb.util.RoundingService;

import java.math.RoundingMode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula implementation.<br/>
 * [Ew_VP] = 100 *echar_ann_prim_ns_fictif/echar_ref_aer_par_richesse
 *
 * Formula indice = 457<br/>
 * References :<br/>
 * formula : [457]<br/>
 */
@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A1, formulaIds = 457)
public class FormulaEw_VP {


    /***************************************************************************************/
    /************************ ALL CONST DEFINITION ****************************************/
    /***************************************************************************************/

    /**
     * Log4j
     */
    private static final Logger log = LogManager.getLogger(FormulaEw_VP.class);
    /**
     * class of the formula for trace and cache
     */
    private static Class FORMULA_CLASS = FormulaEw_VP.class;


    /***************************************************************************************/
    /************************************* LOGIC ******************************************/
    /***************************************************************************************/

    /**
     * Formula.<br/>
     * [Ew_VP] = 100 *echar_ann_prim_ns_fictif/echar_ref_aer_par_richesse
     * Formula indice = 457
     *
     * @param protectedVolume The volume to calculate
     * @return ASTNode represents the formula
     */
    public static ASTNode getTree(ProtectedVolume protectedVolume) {

        // do we have already calculated this VP
        Double val;
        // A cache hit returns a new leaf holding the stored value. The tracer is not called on
        // this path.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, protectedVolume)) != null) {
            return new ASTNumber(val);
        }


        // The division tree is evaluated immediately, so callers receive a constant rather than a
        // tree whose parts they could inspect.
        Double eval = new ASTMul(
                //100
                100.,
                //*
                new ASTDiv(
                        // echar_ann_prim_ns_fictif
                        FormulaEcharannprimencons.getTree(protectedVolume),
                        // /
                        // echar_ref_aer_par_richesse
                        FormulaEcharannprimencons_ref.getTree(protectedVolume)

                )

        )
                .eval();

        // CEILING with zero decimals rounds any fraction upwards. For example, 100 * 45.2 / 80 =
        // 56.5 becomes 57, and 56.01 also becomes 57.
        ASTNumber result = new ASTNumber(
                RoundingService.getRoundedValue(
                        eval,
                        // 0 decimal
                        0,
                        // ROUND UP
                        RoundingMode.CEILING
                )
        );


        // TRACE
        if (FormulaTracer.isDebugEnabled()) {
            // The traced value is the rounded one, the same value that is then stored in the
            // cache.
            FormulaTracer.trace(FORMULA_CLASS, "Ew_VP", result, protectedVolume);
        }
        //put in cache
        FormulaResultHolder.setResult(FORMULA_CLASS, result, protectedVolume);

        // The value stored just before this return is what the cache check at the top of the
        // method finds on later calls for this volume.
        return result;

    }


}
