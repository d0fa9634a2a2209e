/*
 * Builds the heating hygiene ventilation coefficient of the class comment as an n-ary product,
 * once per energetic sector and once per functional part. Each result is cached under this class
 * in FormulaResultHolder and traced when debugging is on. The two overloads differ only in where
 * Fvent comes from.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.Fvent_RefData;

import java.util.ArrayList;
import java.util.List;

/**
 * Formula Hv_hyg_i
 *      = 0,34 * F_reduc_vent_heat_seci * Rpreh_heat_seci * Fvent_heat_j * Vsupply_seci
 */
public class FormulaHv_hyg_heat_seci {
    /**
     * Key under which this formula's results are stored in the holder and labelled in traces.
     */
    private static Class FORMULA_CLASS = FormulaHv_hyg_heat_seci.class;

    static public ASTNode getTree(EnergeticSector energeticSector) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) {
            return new ASTNumber(val);
        }

        ASTNode multFact = new ASTNumber(0.34);

        ASTNode fReducVentHeat = FormulaF_reduc_vent_heat_seci.getTree(energeticSector);

        ASTNode RprehHeat = FormulaRpreh_heat_sec_i.getTree(energeticSector);

        // For a sector, Fvent is the fixed reference value from Fvent_RefData, taken with no
        // argument, so it does not depend on the sector or its ventilation zone.
        ASTNode fVentHeatJ = new ASTNumber(Fvent_RefData.getFvent_heat_j());

        ASTNode VhygJ = FormulaVsupply_seci.getTree(energeticSector);


        List<ASTNode> multiList = new ArrayList<>();
        multiList.add(multFact);
        multiList.add(fReducVentHeat);
        multiList.add(RprehHeat);
        multiList.add(fVentHeatJ);
        multiList.add(VhygJ);

        // E.g. reduction 0.9, preheat 1, Fvent 1 and supply 200 give 0.34 * 0.9 * 1 * 1 * 200 =
        // 61.2.
        ASTNode res = new ASTMultiplication(multiList);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Hv_hyg_heat_seci", res, energeticSector);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector);

        return res;
    }

    static public ASTNode getTree(FunctionalPart functionalPart) {
        Double val;
        // A hit on the part-keyed entry skips all four sub-formulas.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
            return new ASTNumber(val);
        }

        ASTNode multFact = new ASTNumber(0.34);

        ASTNode fReducVentHeat = FormulaF_reduc_vent_heat_seci.getTree(functionalPart);

        ASTNode RprehHeat = FormulaRpreh_heat_sec_i.getTree(functionalPart);

        // For a functional part, Fvent is computed from the ventilation zone reached through the
        // part's sector, so it can differ from the fixed value used by the sector overload.
        ASTNode fVentHeatJ = FormulaFvent_heat_fct_f.getTree(functionalPart.getEnergeticSector().getVentilationZone());

        ASTNode VhygJ = FormulaVsupply_seci.getTree(functionalPart);


        List<ASTNode> multiList = new ArrayList<>();
        multiList.add(multFact);
        multiList.add(fReducVentHeat);
        multiList.add(RprehHeat);
        multiList.add(fVentHeatJ);
        multiList.add(VhygJ);

        ASTNode res = new ASTMultiplication(multiList);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Hv_hyg_heat_seci", res, functionalPart);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart);

        return res;
    }

}
