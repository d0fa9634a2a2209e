package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class implements the EME formula VMech:Vin,infiltr,hiver,seci
 */
public class FormulaVin_exfilt_heat_seci {

    private static Class FORMULA_CLASS = FormulaVin_exfilt_heat_seci.class;

    protected static Logger log = LogManager.getLogger(FormulaVin_exfilt_heat_seci.class);

    /**
     * Returns the AST corresponding to the calculation
     *
     * @param energeticSector
     * @return The expression tree corresponding to the calculation
     */
    public static ASTNode getTree(EnergeticSector energeticSector) {

        // attempt to return the cached result
        final Double val;
        // Both overloads share this formula class for caching, with the element passed as the key.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) {
            return new ASTNumber(val);
        }

        ASTNode V_50_heat = FormulaV_50_heat.getTree(energeticSector.getVentilationZone().getFunctionalZone());
        ASTNode A_T_E_seci = FormulaAt.getTree(energeticSector);
        ASTNode fact = new ASTMul(V_50_heat, A_T_E_seci);
        // 0.04·V50,heat·At. For example, V50 = 3 and At = 250 give 30. No rounding is applied.
        ASTNode node = new ASTMul(new ASTNumber(0.04), fact);

        // write trace
        if (FormulaTracer.isDebugEnabled()) {
            // Tracing happens before caching, and both use the unrounded tree.
            FormulaTracer.trace(FORMULA_CLASS, "Vin_exfilt_heat_seci", node, energeticSector);
        }

        // save result in result holder
        FormulaResultHolder.setResult(FORMULA_CLASS, node, energeticSector);
        return node;
    }

    /**
     * Returns the AST corresponding to the calculation
     *
     * @param functionalPart
     * @return The expression tree corresponding to the calculation
     */
    public static ASTNode getTree(FunctionalPart functionalPart) {

        // attempt to return the cached result
        final Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
            return new ASTNumber(val);
        }

        // V50 is taken from the zone reached through the part's energetic sector. All parts of one
        // zone share it.
        ASTNode V_50_heat = FormulaV_50_heat.getTree(functionalPart.getEnergeticSector().getVentilationZone().getFunctionalZone());
        ASTNode A_T_E_fcf_f = FormulaAt.getTree(functionalPart);
        ASTNode fact = new ASTMul(V_50_heat, A_T_E_fcf_f);
        ASTNode node = new ASTMul(new ASTNumber(0.04), fact);

        // write trace
        if (FormulaTracer.isDebugEnabled()) {
            // Traced under the same name as the sector overload, with the part as subject.
            FormulaTracer.trace(FORMULA_CLASS, "Vin_exfilt_heat_seci", node, functionalPart);
        }

        // save result in result holder
        FormulaResultHolder.setResult(FORMULA_CLASS, node, functionalPart);
        return node;
    }
}
