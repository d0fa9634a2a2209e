/*
 * Builds the expression tree for nas_water_m of one solar energy system from annual totals rather
 * than from any single month. Twelve monthly demand trees and twelve monthly Qas trees are each
 * added into an annual sum. The demand-to-Qas ratio is then scaled, offset and clamped to the
 * range 0 to 0.8. Tracing runs only when formula debugging is on.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.DivisionByZeroChecker;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * nas_water_m
 */
public class Formulanas_water_m {

    private static Class FORMULA_CLASS = Formulanas_water_m.class;
    protected static Logger log = LogManager.getLogger(Formulanas_water_m.class);

    public static ASTNode getTree(SolarEnergySystem solarEnergySystem) {
        List<ASTNode> listQdemand = new ArrayList();
        List<ASTNode> listQas = new ArrayList();

        // Months run 1 to 12 inclusive, so each list ends with exactly twelve monthly trees in
        // calendar order.
        for (int i = 1; i <= 12; i++) {
            listQdemand.add(FormulaQdemand_as_water_m.getTree(solarEnergySystem, i));
            listQas.add(FormulaQas_m.getTree(solarEnergySystem, i));
        }

        ASTNode Qdemand_as_water_a = new ASTSummation(listQdemand);
        ASTNode Qas_a = new ASTSummation(listQas);

        // Runs before the division node is built, so a zero annual Qas total is reported against
        // the panel area attribute rather than reaching the division.
        DivisionByZeroChecker.checkDivByZero(solarEnergySystem, "Formulanas_water_m", Qas_a, ElementAttributesExtend.PANEL_AREA);

        // Computes min(max(0, 0.16 + 0.2 × demand / Qas), 0.8); a ratio of 2 gives 0.56, while a
        // ratio of 5 gives 1.16, which is capped at 0.8.
        ASTNode result = new ASTMin(new ASTMax(0.0, new ASTSum(0.16, new ASTMul(0.2, new ASTDiv(Qdemand_as_water_a, Qas_a)))), new ASTNumber(0.8));

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "nas_water_m(" + solarEnergySystem + ")", result, solarEnergySystem);
        }
        return result;

    }
}
