/*
 * Builds the monthly hygiene ventilation coefficient for cooling as one n-ary product of 0.34, the
 * ventilation reduction factor, the preheat factor, Fvent and the supply flow. When the
 * calculation context enables precooling, it adds the ventilation zone's monthly precooling
 * factor. There are overloads for an energetic sector and a functional part; each caches per
 * object and month in FormulaResultHolder and traces the tree when debugging is on.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

import java.util.ArrayList;
import java.util.List;

public class FormulaHv_hyg_cool_seci_m {
    private static Class FORMULA_CLASS = FormulaHv_hyg_cool_seci_m.class;

    static public ASTNode getTree(EnergeticSector energeticSector, int month) {
        Double val;
        // The month keys the cache because the optional precooling factor depends on it; without
        // precooling, the product is built the same way for every month.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        }

        ASTNode multFact = new ASTNumber(0.34);

        ASTNode freduc_vent_cool_seci = FormulaF_reduc_vent_cool_seci.getTree(energeticSector);

        ASTNode rpreh_cool_seci = FormulaRpreh_cool_sec_i.getTree(energeticSector);

        // Fvent is looked up through the sector's ventilation zone and wrapped in a number node,
        // so it enters the tree as a constant.
        ASTNode fvent_cool = new ASTNumber(FormulaFvent_cool_j.getTree(energeticSector.getVentilationZone()));
        ASTNode Vhyg_cool_seci = FormulaVsupply_seci.getTree(energeticSector);

        List<ASTNode> multiList = new ArrayList<>();
        multiList.add(multFact);
        multiList.add(freduc_vent_cool_seci);
        multiList.add(rpreh_cool_seci);
        multiList.add(fvent_cool);
        multiList.add(Vhyg_cool_seci);

        if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CONSIDER_PRECOOLING)) {
            ASTNode rprecool_seci_m = FormulaRprecool_zonez_m.getTree(energeticSector.getVentilationZone(), month);
            // E.g. 0.34 * 0.8 * 1 * 1 * 100 = 27.2 without precooling; appending a precooling
            // factor of 0.5 makes it 13.6.
            multiList.add(rprecool_seci_m);
        }



        ASTNode result = new ASTMultiplication(multiList);


        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Hv_hyg_cool_seci_m(" + month + ")", result, energeticSector);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, energeticSector, month);

        return result;
    }

    static public ASTNode getTree(FunctionalPart functionalPart, int month) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
            return new ASTNumber(val);
        }

        List<ASTNode> multiList = new ArrayList<>();

        ASTNode multFact = new ASTNumber(0.34);

        ASTNode freduc_vent_cool_seci = FormulaF_reduc_vent_cool_seci.getTree(functionalPart);

        ASTNode rpreh_cool_seci = FormulaRpreh_cool_sec_i.getTree(functionalPart);

        ASTNode fvent_cool = new ASTNumber(FormulaFvent_cool_j.getTree(functionalPart));
        ASTNode Vhyg_cool_seci = FormulaVsupply_seci.getTree(functionalPart);

        multiList.add(multFact);
        multiList.add(freduc_vent_cool_seci);
        multiList.add(rpreh_cool_seci);
        multiList.add(fvent_cool);
        multiList.add(Vhyg_cool_seci);

        if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CONSIDER_PRECOOLING)) {
            // The other factors take the functional part directly, but the precooling factor still
            // goes through the part's sector to reach its ventilation zone.
            ASTNode rprecool_seci_m = FormulaRprecool_zonez_m.getTree(functionalPart.getEnergeticSector().getVentilationZone(), month);
            multiList.add(rprecool_seci_m);
        }

        ASTNode result = new ASTMultiplication(multiList);


        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Hv_hyg_cool_seci_m(" + month + ")", result, functionalPart);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalPart, month);

        return result;
    }
}
