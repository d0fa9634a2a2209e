/*
 * Computes the specific photovoltaic production of a protected volume as a rounded constant. The
 * primary energy of the qualifying zones is divided by their total area, converted from MJ to kWh
 * and rounded up to a whole number. Only residential zones where the PERCENTAGE_RE_VP requirement
 * applies contribute. Results are cached per volume and traced when debugging is enabled.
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
 *
 * Formule de la photovoltaique
 * Il s'agit de la valeur Espec_VP
 *
 */

/**
 * Formula Espec_VP - Residential
 *
 * kWh_PER/(m2.an.) /! Production spécifique des systèmes photovoltaïques, associée à la consommation énergétique spécifique du volume (et des zones associées) pour un bâtiment ayant des systèmes photovoltaïques./
 */
@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A1, formulaIds = {459})
public class FormulaEspec_VP {
    private static final Logger log = LogManager.getLogger(FormulaEspec_VP.class);
    private static final Class FORMULA_CLASS = FormulaEspec_VP.class;

    public static ASTNode getTree(ProtectedVolume protectedVolume) {

        final Double val;
        // A cached value skips the zone loop, the evaluation and the trace.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, protectedVolume)) != null) {
            return new ASTNumber(val);
        }

        List<ASTNode> sumEchar_ann_prim_en_cons_i = new ArrayList<>();
        List<ASTNode> sumAch_i = new ArrayList<>();

        for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
            // Both lists grow in the same step, so the numerator and the denominator cover exactly
            // the same zones.
            if (functionalZone.isResidential() && functionalZone.isExigenceApplicable(Exigence.PERCENTAGE_RE_VP)) {
                sumEchar_ann_prim_en_cons_i.add(FormulaEcharannprimencons.getTree(functionalZone));
                sumAch_i.add(new ASTNumber(functionalZone.getAttribute(functionalZone.getFunctionalZoneArea())));
            }
        }

        // The tree is evaluated at once instead of being returned, because rounding needs a
        // number. For example, 3650 MJ over 100 m² gives 36.5 MJ/m², and dividing by 3.6 gives
        // 10.14.
        Double eval = new ASTMul(new ASTDiv(1., 3.6) // kWh/MJ
                , new ASTDiv(new ASTSummation(sumEchar_ann_prim_en_cons_i), new ASTSummation(sumAch_i))// MJ/m2
        ).eval();

        // CEILING with zero decimals rounds any positive fractional part up, so 10.14 becomes 11.
        final ASTNode result = new ASTNumber(RoundingService.getRoundedValue(eval, 0, RoundingMode.CEILING));

        if(FormulaTracer.isDebugEnabled())
        {
            FormulaTracer.trace(FORMULA_CLASS,"Espec_VP",result,protectedVolume);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, protectedVolume);

        return result;

    }

}
