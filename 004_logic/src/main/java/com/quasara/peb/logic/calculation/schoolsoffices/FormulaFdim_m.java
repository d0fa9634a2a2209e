/*
 * Computes, for one functional zone and month, the total photovoltaic production divided by the
 * electricity use minus the used cogeneration, as an expression tree. The sum covers each distinct
 * visible PV system in the zone. The tree is traced and cached under the zone and the month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaWpv_m_i;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FormulaFdim_m {

    private static final Class<?> FORMULA_CLASS = FormulaFdim_m.class;

    public static ASTNode getTree(FunctionalZone functionalZone, int month) {

        Double resultValue = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month);
        if (resultValue != null) {
            return new ASTNumber(resultValue);
        }

        final ASTNode sumWpvMi = computeSumWpvMi(functionalZone, month);
        final ASTNode wElecM = FormulaWelec_m.getTree(functionalZone, month);
        final ASTNode wcogenUtilM = FormulaWcogen_util_m.getTree(functionalZone, month);

        // Sum of PV production over (electricity use - used cogeneration), 0 when the denominator is zero
        final ASTNode denominator = new ASTSub(wElecM, wcogenUtilM);
        // The denominator is evaluated right away so that a zero difference yields the constant 0
        // instead of a division node. For example, PV production 300, Welec 1000 and Wcogen_util
        // 400 give 300 / (1000 - 400) = 0.5.
        final ASTNode result = denominator.eval().doubleValue() != 0
                ? new ASTDiv(sumWpvMi, denominator) : new ASTNumber(0.0);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Fdim_m(" + month + ")", result, functionalZone);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone, month);
        return result;
    }

    static ASTNode computeSumWpvMi(FunctionalZone functionalZone, int month) {
        // Copying into a HashSet drops duplicate entries from the visible-element query, so each
        // PV system is summed only once. The order in which the systems are iterated is
        // unspecified.
        final Set<PhotovoltaicSystem> pvSystems = new HashSet<>(
                AbstractElementUtil.getAllVisibleElement(functionalZone, PhotovoltaicSystem.class));

        final List<ASTNode> list = new ArrayList<>();
        for (PhotovoltaicSystem pvSystem : pvSystems) {
            // Null entries are skipped so that only real systems contribute terms to the
            // summation.
            if (pvSystem != null) {
                list.add(FormulaWpv_m_i.getTree(pvSystem, month, functionalZone));
            }
        }

        return new ASTSummation(list);
    }

}
