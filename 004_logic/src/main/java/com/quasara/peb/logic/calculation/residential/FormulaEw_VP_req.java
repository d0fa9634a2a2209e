/*
 * Computes the volume requirement as the area-weighted average of the zone requirements from
 * FormulaEw_req. Only functional zones where the PERCENTAGE_RE_VP exigence applies are counted.
 * Each such zone adds its area times its requirement tree to a numerator list and its bare area to
 * a denominator list. The two sums are divided, evaluated, rounded up to a whole number and cached
 * per protected volume in FormulaResultHolder.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.versionning.FormulaVersion;
import com.quasara.peb.util.RoundingService;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula implementation.<br/>
 * [Ew_VP_req] = Σ(R Ach_i.Ew_req_i)/Σ(i,Ach_i)
 * <p>
 * Formula indice = 458<br/>
 * References :<br/>
 * formula : [458]<br/>
 */
@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A1, formulaIds = 458)
public class FormulaEw_VP_req {


    /***************************************************************************************/
    /************************ ALL CONST DEFINITION ****************************************/
    /***************************************************************************************/

    /**
     * Log4j
     */
    private static final Logger log = LogManager.getLogger(FormulaEw_VP_req.class);
    /**
     * class of the formula for trace and cache
     */
    private static Class FORMULA_CLASS = FormulaEw_VP_req.class;


    /***************************************************************************************/
    /************************************* LOGIC ******************************************/
    /***************************************************************************************/

    /**
     * Formula.<br/>
     * [Ew_VP_req] = Σ(R Ach_i.Ew_req_i)/Σ(i,Ach_i)<br/>
     * Formula indice : 458
     *
     * @param protectedVolume PV to calculate
     * @return ASTNode represents the formula
     */
    public static ASTNode getTree(ProtectedVolume protectedVolume) {

        // do we have already calculated this VP
        Double val;
        // On a cache hit the zones are not visited at all, and the stored number is returned as a
        // new leaf.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, protectedVolume)) != null) {
            return new ASTNumber(val);
        }

        // The two lists are filled in step, one entry each per applicable zone, so the numerator
        // and denominator always cover the same zones.
        List<ASTNode> sumAch_iEw_req_i = new ArrayList<>();
        List<ASTNode> sumAch_i = new ArrayList<>();

        // Zones where the exigence is not applicable add to neither sum, so they do not dilute the
        // average.
        for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
            // Apply only if exigence is present.
            if (functionalZone.isExigenceApplicable(Exigence.PERCENTAGE_RE_VP)) {
                // Ach_i
                Double surfaceAch = functionalZone.getAttribute(functionalZone.getFunctionalZoneArea());
                // The area is read once per zone and reused in both lists. Example: areas 100 and
                // 50 with requirements 30 and 52 give (3000 + 2600) / 150 = 37.33, which the
                // rounding below turns into 38.
                sumAch_iEw_req_i.add(
                        // Ach_i * Ew_req_i
                        new ASTMul(

                                // Ach_i
                                surfaceAch,
                                // *
                                // Ew_req_i
                                FormulaEw_req.getTree(functionalZone)

                        )


                );

                // Only the area goes into the denominator, as a constant leaf.
                sumAch_i.add(
                        // Ach_i (constant)
                        new ASTNumber(
                                surfaceAch
                        )
                );
            }
        }

        Double eval = new ASTDiv(

                // Σ(R Ach_i.Ew_req_i)
                new ASTSummation(
                        sumAch_iEw_req_i
                ),
                // /
                //Σ(i,Ach_i)
                new ASTSummation(
                        sumAch_i
                )

        ).eval();


        // CEILING with zero decimals rounds any fractional average upwards, the same rounding
        // FormulaEw_VP applies to its own result.
        ASTNode result = new ASTNumber(RoundingService.getRoundedValue(
                eval,
                // 0 decimal
                0,
                // ROUND UP
                RoundingMode.CEILING
        ));


        // TRACE
        if (FormulaTracer.isDebugEnabled()) {
            // The rounded value is traced, matching what is cached next.
            FormulaTracer.trace(FORMULA_CLASS, "Ew_VP_req", result, protectedVolume);
        }
        //put in cache
        FormulaResultHolder.setResult(FORMULA_CLASS, result, protectedVolume);

        return result;
    }
}
