/*
 * Builds the monthly pre-cooling energy tree for a pre-cooling installation, choosing one of three
 * expressions from its PRECOOLING_TYPE attribute. Results are cached per installation and month in
 * FormulaResultHolder.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTExp;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.InstallationPreCooling;

import java.util.ArrayList;
import java.util.List;

public class FormulaEprecool_m {
    /**
     * Class key used for this formula's cache lookups and stores.
     */
    private static Class FORMULA_CLASS = FormulaEprecool_m.class;

    /**
     * Eprecool_m selon le mode de pré-conditionnement :
     * - sol / eau : 0.7 * w_soil_water_m
     * - sol / air : (1 - e^(alpha_wt * A_wt / (-0.34 * Σ Vhyg))) * w_soil_air_m
     * - évaporatif : 0.8 * w_evap_m
     */
    public static ASTNode getTree(InstallationPreCooling preCooling, int month) {
        Double val = null;
        // A cached value for the same installation and month comes back as a constant node.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, preCooling, month)) != null) {
            return new ASTNumber(val);
        }

        ASTNode result;

        IElementAttributes precoolingType = (IElementAttributes) preCooling
                .getAttribute(ElementAttributes.PRECOOLING_TYPE, ElementAttributes.class);

        // Only the soil/water and soil/air types are matched explicitly. Any other value, null
        // included, takes the evaporative branch.
        if (precoolingType == ElementAttributes.SOIL_WATER_TYPE) {
            result = new ASTMul(0.7, Formulaw_soil_water_m.getTree(preCooling, month));
        } else if (precoolingType == ElementAttributes.SOIL_AIR_TYPE) {
            List<ASTNode> listVhyg = new ArrayList<>();
            // Hygienic volumes are summed over every energetic sector of the installation's
            // ventilation zone, using the cooling variant.
            for (EnergeticSector es : preCooling.getVentilationZone().getEnergeticSectors()) {
                listVhyg.add(FormulaVhyg_seci.getTree(es, HeatingType.COOLING));
            }
            ASTNode sumVhyg = new ASTSummation(listVhyg);
            ASTNode fact1 = new ASTMul(Formula_alpha_wt.getTree(preCooling),
                    Formula_A_wt.getTree(preCooling));
            ASTNode fact2 = new ASTMul(-0.34, sumVhyg);
            // Example: alpha_wt·A_wt = 34 and ΣVhyg = 200 give 34 / (−68) = −0.5, so the factor is
            // 1 − e^−0.5 ≈ 0.393.
            ASTNode fact = new ASTSub(1., new ASTExp(new ASTDiv(fact1, fact2)));
            result = new ASTMul(fact, Formulaw_soil_air_m.getTree(preCooling, month));
        } else { // evaporatif
            result = new ASTMul(0.8, Formulaw_evap_m.getTree(preCooling, month));
        }

        // Cached without tracing, under the same installation and month key used by the lookup.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, preCooling, month);
        return result;
    }
}
