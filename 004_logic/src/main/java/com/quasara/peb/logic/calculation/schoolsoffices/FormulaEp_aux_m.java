/*
 * Builds the monthly primary-energy tree for auxiliary consumption of a functional zone. The
 * auxiliary electricity trees are summed and scaled by 3.6 and then by 2.5. V1 and V2 also add the
 * Qpilot_m tree. The result then goes through concept-innovation adjustment, an optional trace,
 * and storage in FormulaResultHolder. Each version differs only in which monthly trees it sums.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaWaux_as_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class FormulaEp_aux_m {

    /**
     * Class key that identifies this formula to FormulaTracer and FormulaResultHolder.
     */
    private static Class<?> FORMULA_CLASS = FormulaEp_aux_m.class;

    public static ASTNode getTree(FunctionalZone functionalZone, int month) {
        return FormulaVersionHelper.invoke(FormulaEp_aux_m.class, functionalZone, Integer.valueOf(month));

    }

    /**
     * V1 sums only the fan and pump trees.
     */
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(FunctionalZone functionalZone, int month) {

        List<ASTNode> list = new ArrayList<>();
        list.add(FormulaWfans_m.getTree(functionalZone, month));
        list.add(FormulaWpumps_m.getTree(functionalZone, month));

        ASTNode a = new ASTSummation(list);
        ASTNode fp = new ASTNumber(2.5d);

        // Scaling is applied from the inside out; for example, a summed 10 becomes 3.6 × 10 = 36
        // and then 2.5 × 36 = 90.
        a = new ASTMul(new ASTNumber(3.6), a);
        a = new ASTMul(fp, a);

        // The Qpilot_m tree is multiplied by 1 and added after scaling, so it does not take the
        // 3.6 and 2.5 factors.
        ASTNode b = new ASTMul(1d, FormulaQpilot_m.getTree(functionalZone, month));
        ASTNode res = new ASTSum(a, b);

        // The adjustment for AUX_PRIMARY_NEEDS wraps the whole sum, pilot term included.
        res = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, res,
                ElementAttributes.AUX_PRIMARY_NEEDS);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Ep_aux_m(" + month + ")", res, functionalZone);
        }

        // The concept-innovation value is read after the apply call, so the stored result is
        // paired with what the service reports at that point for this zone and month.
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res,
                ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month);

        return res;
    }

    /**
     * V2 keeps the V1 shape but also sums the Waux_m, Waux_free_m and Wprecool_m trees.
     */
    @CalculationVersion(version = CalculationsVersion.V2)
    public static ASTNode getTreeV2(FunctionalZone functionalZone, int month) {

        List<ASTNode> list = new ArrayList<>();
        list.add(FormulaWfans_m.getTree(functionalZone, month));
        list.add(FormulaWpumps_m.getTree(functionalZone, month));
        list.add(FormulaWaux_m.getTree(functionalZone, month));
        list.add(FormulaWaux_free_m.getTree(functionalZone, month));
        list.add(FormulaWprecool_m.getTree(functionalZone, month));

        ASTNode a = new ASTSummation(list);
        ASTNode fp = new ASTNumber(2.5d);

        a = new ASTMul(new ASTNumber(3.6), a);
        a = new ASTMul(fp, a);

        ASTNode b = new ASTMul(1d, FormulaQpilot_m.getTree(functionalZone, month));
        ASTNode res = new ASTSum(a, b);

        res = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, res,
                ElementAttributes.AUX_PRIMARY_NEEDS);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Ep_aux_m(" + month + ")", res, functionalZone);
        }

        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res,
                ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month);

        return res;
    }

    /**
     * V3 replaces pumps with distribution, generation and cooling auxiliary trees and drops the
     * pilot term entirely.
     */
    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(FunctionalZone functionalZone, int month) {

        List<ASTNode> list = new ArrayList<>();
        list.add(FormulaWfans_m.getTree(functionalZone, month));
        list.add(FormulaWaux_dis_m.getTree(functionalZone, month));
        list.add(FormulaWaux_gen_m.getTree(functionalZone, month));
        list.add(FormulaWaux_cool_m.getTree(functionalZone, month));
        list.add(FormulaWaux_free_m.getTree(functionalZone, month));
        list.add(FormulaWprecool_m.getTree(functionalZone, month));

        // Under the PER/PEN 2018 text the auxiliary Waux_as_m term from the residential package is
        // added; otherwise a 0 term keeps the list at seven entries.
        if(VersionDependantValues.getInstance().isTextPERPEN2018() ) {
            list.add(FormulaWaux_as_m.getTree(functionalZone, month));
        } else {
            list.add(new ASTNumber(0d));
        }

        ASTNode a = new ASTSummation(list);
        ASTNode fp = new ASTNumber(2.5d);

        // A single three-factor product gives the same value as V1's nested scaling, 2.5 × 3.6 ×
        // sum, so the summed trees times 9.
        ASTNode res = new ASTMultiplication(fp, new ASTNumber(3.6), a);

        res = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, res,
                ElementAttributes.AUX_PRIMARY_NEEDS);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Ep_aux_m(" + month + ")", res, functionalZone);
        }

        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res,
                ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month);

        return res;
    }

}
