/*
 * Builds the monthly expression tree for Qv_overh_seci_m of an energetic sector. There is one
 * implementation per calculation version, and FormulaVersionHelper chooses between them. Both
 * versions first consult FormulaResultHolder, keyed by class, sector and month. They then multiply
 * FormulaHv_overh_seci_m by a temperature difference taken from the month's Theta_e_m, and by
 * Formulatm. The product goes through concept innovation under OVERHEAT_VENTILATION_LOSS, is
 * traced when debugging is on, and is stored in the cache together with the concept innovation
 * read right after that step.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.ref.Theta_e_mRefData;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

public class FormulaQv_overh_seci_m {

    /**
     * Cache and trace key shared by both versions, so V1 and V2 results for the same sector and
     * month are stored under the same class key.
     */
    private static Class FORMULA_CLASS = FormulaQv_overh_seci_m.class;

    public static ASTNode getTree(EnergeticSector energetic_sector, int month)
    {
        return FormulaVersionHelper.invoke(FormulaQv_overh_seci_m.class, energetic_sector, month);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(EnergeticSector energetic_sector, int month)
    {
        Double val;
        // A cache hit returns a plain ASTNumber of the stored value, so the subtree is not rebuilt
        // and tracing and concept innovation are not run again.
        if ((val =  FormulaResultHolder.getResult(FORMULA_CLASS, energetic_sector, month)) != null)
        {
            return new ASTNumber(val);
        }

        // V1 has no subtraction node, so 18 - Theta_e_m is built as 18 + (-1 * Theta_e_m).
        ASTNode sign = new ASTNumber(-1d);
        ASTNode Hv_overh_seci_m = FormulaHv_overh_seci_m.getTree(energetic_sector, month);
        ASTNode Teta_m = new ASTNumber(Theta_e_mRefData.getTheta_e_m(month));
        ASTNode tm = Formulatm.getTree(month);

        // Example: Theta_e_m = 12 gives 18 + (-12) = 6, while Theta_e_m = 20 gives -2; nothing
        // here clamps a negative difference.
        ASTNode fact1 = new ASTSum(new ASTNumber(18d), new ASTMul(sign, Teta_m));
        ASTNode fact2 = new ASTMul(Hv_overh_seci_m, fact1);
        ASTNode Qv_overh_seci_m = new ASTMul(fact2, tm);

        // Concept innovation wraps the finished product, so it acts on the whole value rather than
        // on any single factor.
        Qv_overh_seci_m = ConceptInnovationServices.applyConceptInnovation(energetic_sector, month, Qv_overh_seci_m, ElementAttributes.OVERHEAT_VENTILATION_LOSS);
        if (FormulaTracer.isDebugEnabled())
        {
            FormulaTracer.trace(FORMULA_CLASS, "Qv_overh_seci_m("+month+")", Qv_overh_seci_m, energetic_sector);
        }
        // The stored value is the tree after concept innovation, paired with the concept
        // innovation read immediately after the applyConceptInnovation call above.
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Qv_overh_seci_m, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energetic_sector, month);
        return Qv_overh_seci_m;
    }


    /**
     * Hv_overh_seci_m * (23 - (theta_e_m + delta_theta_e_m)) * tm
     */
    @CalculationVersion(version = CalculationsVersion.V2)
    public static ASTNode getTreeV2(EnergeticSector energetic_sector, int month)
    {
        Double val;
        if ((val =  FormulaResultHolder.getResult(FORMULA_CLASS, energetic_sector, month)) != null)
        {
            return new ASTNumber(val);
        }

        ASTNode Hv_overh_seci_m = FormulaHv_overh_seci_m.getTree(energetic_sector, month);
        ASTNode Teta_m = new ASTNumber(Theta_e_mRefData.getTheta_e_m(month));
        ASTNode delta_theta_e_m = FormulaDelta_e_m.getTree();
        ASTNode tm = Formulatm.getTree(month);

        // V2 uses 23 as its base and adds FormulaDelta_e_m to the month temperature: with
        // Theta_e_m = 15 and a delta of 2, the factor is 23 - 17 = 6 before it is multiplied by
        // Hv_overh_seci_m and tm.
        ASTNode Qv_overh_seci_m = new ASTMultiplication(Hv_overh_seci_m, new ASTSub(new ASTNumber(23d), new ASTSum(Teta_m, delta_theta_e_m)), tm);
        Qv_overh_seci_m = ConceptInnovationServices.applyConceptInnovation(energetic_sector, month, Qv_overh_seci_m, ElementAttributes.OVERHEAT_VENTILATION_LOSS);

        if (FormulaTracer.isDebugEnabled())
        {
            FormulaTracer.trace(FORMULA_CLASS, "Qv_overh_seci_m("+month+")", Qv_overh_seci_m, energetic_sector);
        }

        // Same caching as V1, under the same class key and arguments.
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Qv_overh_seci_m, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energetic_sector, month);
        return Qv_overh_seci_m;
    }
}
