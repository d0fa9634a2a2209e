/*
 * Builds a monthly pre-cooling energy tree for one pre-cooling installation, cached by
 * installation and month, with the formula chosen from its PRECOOLING_TYPE attribute. Soil-water
 * scales Formulaw_soil_water_m by 0.7. Soil-air scales Formulaw_soil_air_m by 1 − exp(α·A / (−0.34
 * · ΣVsupply)), summed over the sectors of the ventilation zone. Every other value, including a
 * missing attribute, scales Formulaw_evap_m by 0.8.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTExp;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formula_A_wt;
import com.quasara.peb.logic.calculation.residential.Formula_alpha_wt;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.InstallationPreCooling;

import java.util.ArrayList;
import java.util.List;

/**
 * Monthly pre-cooling energy, computed according to the pre-cooling type
 */


public class FormulaEprecool_m
{
    /*=======================================*
     * LOG
     *=======================================*/
    private static Class   FORMULA_CLASS   = FormulaEprecool_m.class;

    public static ASTNode getTree(InstallationPreCooling preCooling, int month) {

        Double val;
        // A cached number is returned as is; the type is not read again.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, preCooling, month)) != null)
            return new ASTNumber(val);

        //Step 1 - get type
        IElementAttributes precoolingType = preCooling.getAttribute(ElementAttributes.PRECOOLING_TYPE, ElementAttributes.class);
        ASTNode result;

        // Soil-water
        if(precoolingType == ElementAttributes.SOIL_WATER_TYPE) {
            result = new ASTMul(0.7,
                                Formulaw_soil_water_m.getTree(preCooling, month));
        }
        else if(precoolingType == ElementAttributes.SOIL_AIR_TYPE){

            final List<ASTNode> listVhyg = new ArrayList<>();
            // Every energetic sector of the installation's ventilation zone adds its supply flow
            // to the sum.
            for (final EnergeticSector es : preCooling.getVentilationZone().getEnergeticSectors())
                listVhyg.add(FormulaVsupply_seci.getTree(es));

            final ASTNode sumVhyg = new ASTSummation (listVhyg);
            final ASTNode fact1 = new ASTMul(Formula_alpha_wt.getTree(preCooling),
                                             Formula_A_wt.getTree(preCooling));
            // The −0.34 sign makes the exponent negative when α·A and the flow sum are positive,
            // which keeps the factor between 0 and 1.
            final ASTNode fact2 = new ASTMul(-0.34,
                                             sumVhyg);

            // Example: α·A = 340 and ΣVsupply = 1000 give 340 / −340 = −1, exp(−1) ≈ 0.368, and a
            // factor of about 0.632.
            final ASTNode fact = new ASTSub(1d,
                                            new ASTExp(new ASTDiv(fact1, fact2)));
            result = new ASTMul(fact,
                                Formulaw_soil_air_m.getTree(preCooling, month));

        }
        // Evaporative
        else {
            // This else branch also catches any type other than soil-water or soil-air, because
            // the type checks above use identity (==).
            result = new ASTMul(0.8,
                                Formulaw_evap_m.getTree(preCooling, month));
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, preCooling, month);

        return result;
    }
}
