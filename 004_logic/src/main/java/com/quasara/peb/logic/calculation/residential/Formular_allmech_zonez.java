/*
 * Builds the overall mechanical ventilation ratio for a zone. For supply and for extract, the
 * calculated flow is the adjustment factor times the required flow plus duct leakage. The ratio is
 * the larger calculated flow divided by the larger required flow. Building it calls both
 * adjustment formulas, which also write their factors onto the zone. For example, supply 0.2 × 100
 * + 5 = 25 and extract 0 × 120 + 6 = 6 give 25 / max(100, 120) ≈ 0.21.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.DivisionByZeroChecker;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.VentilationZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formular_allmech_zonez {

    /**
     * Label under which this formula's tree is traced.
     */
    private static Class FORMULA_CLASS = Formular_allmech_zonez.class;
    protected static Logger log = LogManager.getLogger(Formular_allmech_zonez.class);

    public static ASTNode getTree(VentilationZone ventilation_zone) {

        ASTNode fact1 = Formular_adj_mech_supply_zonez.getTree(ventilation_zone);
        ASTNode fact2 = FormulaV_req_mech_supply_zonez.getTree(ventilation_zone);
        ASTNode term1 = new ASTMul(fact1, fact2);

        ASTNode term2 = FormulaV_leak_supplyduct_zonez.getTree(ventilation_zone);

        ASTNode fact3 = Formular_adj_mech_extr_zonez.getTree(ventilation_zone);
        ASTNode fact4 = FormulaV_req_mech_extr_zonez.getTree(ventilation_zone);
        ASTNode term3 = new ASTMul(fact3, fact4);

        ASTNode term4 = FormulaV_leak_extrduct_zonez.getTree(ventilation_zone);

        ASTNode V_calc_mech_supply_zonez = new ASTSum(term1, term2);
        ASTNode V_calc_mech_extr_zonez = new ASTSum(term3, term4);

        ASTNode V_req_mech_supply_zonez = FormulaV_req_mech_supply_zonez.getTree(ventilation_zone);
        ASTNode V_req_mech_extr_zonez = FormulaV_req_mech_extr_zonez.getTree(ventilation_zone);

        ASTNode div1 = new ASTMax(V_calc_mech_supply_zonez, V_calc_mech_extr_zonez);
        ASTNode div2 = new ASTMax(V_req_mech_supply_zonez, V_req_mech_extr_zonez);
        // The larger required flow is passed to the zero-division check before the division node
        // is built.
        DivisionByZeroChecker.checkDivByZero(ventilation_zone.getVentilationSystems(), "Formular_allmech_zonez", div2,
                "V_req_mech_extr_zonez");
        ASTNode r_allmech_zonez = new ASTDiv(div1, div2);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "r_allmech_zonez", r_allmech_zonez, ventilation_zone);
        }

        return r_allmech_zonez;
    }


}
