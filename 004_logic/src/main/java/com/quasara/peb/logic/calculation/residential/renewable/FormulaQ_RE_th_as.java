/*
 * Builds the yearly tree for renewable heat from active solar systems. Each month, every energetic
 * sector adds its solar fraction times its gross heating need. Every water element adds its bath
 * or sink solar fraction times its gross water need. The tree is cached per zone and traced in
 * debug mode.
 */
package com.quasara.peb.logic.calculation.residential.renewable;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaQheat_gross_seci_m;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_gross_m;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_gross_m;
import com.quasara.peb.logic.calculation.residential.Formulafas_bathi_m;
import com.quasara.peb.logic.calculation.residential.Formulafas_seci_m;
import com.quasara.peb.logic.calculation.residential.Formulafas_sinki_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.versionning.FormulaVersion;

/**
 * Annual generated renewable thermal energy by active solar systems
 */
@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A1, formulaIds = 463)
public class FormulaQ_RE_th_as {

    private static final Class<FormulaQ_RE_th_as> FORMULA_CLASS = FormulaQ_RE_th_as.class;


    public static ASTNode getTree(FunctionalZone functionalZone) {
        Double val;
        // A stored value for this zone short-circuits the build and is returned as a number node.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(val);
        }

        ASTNode fPEnv = new ASTNumber(1.);
        ASTNode result = new ASTNumber(0.);

        for (int m = 1; m <= 12; m++) {
            // Both accumulators restart each month, and each month joins result as one summation
            // of the heating and water totals.
            ASTNode qiRESasCH = new ASTNumber(0.);
            ASTNode qiRESasECS = new ASTNumber(0.);
            for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
                ASTNode fAsHeatSeciM = Formulafas_seci_m.getTree(es, m);
                ASTNode qHeatGrossSeciM = FormulaQheat_gross_seci_m.getTree(es, m);
                qiRESasCH = new ASTSum(qiRESasCH, new ASTMul(fAsHeatSeciM, qHeatGrossSeciM));
            }
            for (WaterElement waterElement : functionalZone.getWaterElements()) {
                ElementAttributes waterType = waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);
                ASTNode fAs = new ASTNumber(0.);
                ASTNode qwater = new ASTNumber(0.);
                // Only bath and sink are accepted; any other type stops the build with
                // IllegalArgumentException, so nothing is cached for that zone.
                switch (waterType) {
                    case WATER_BATH:
                        fAs = Formulafas_bathi_m.getTree(waterElement, m);
                        qwater = FormulaQwater_bathi_gross_m.getTree(waterElement, m);
                        break;
                    case WATER_SINK:
                        fAs = Formulafas_sinki_m.getTree(waterElement, m);
                        qwater = FormulaQwater_sinki_gross_m.getTree(waterElement, m);
                        break;

                    default:
                        throw new IllegalArgumentException("Unexpected value: " + waterType);
                }
                qiRESasECS = new ASTSum(qiRESasECS, new ASTMul(fAs, qwater));
            }
            result = new ASTSummation(result, qiRESasCH, qiRESasECS);
        }

        // fPEnv is 1, so the product keeps the value; here the cache stores this weighted tree.
        result = new ASTMul(fPEnv, result);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Q_RE_th_as", result, functionalZone);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
        return result;
    }

}
