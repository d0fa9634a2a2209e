/*
 * Builds the tree for 0.34 times the volume tree from the residential package's
 * FormulaVin_exfilt_heat_seci, for an energetic sector or a functional part. Both overloads take
 * the same path. They look up a stored result under this class and argument and return it as a
 * number leaf if present. Otherwise they build the product, trace it when debugging is on, store
 * it and return it.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.FormulaVin_exfilt_heat_seci;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaHv_in_exfilt_heat_seci {

	/**
	 * Key under which this formula's cached results and trace lines are recorded.
	 */
	private static Class FORMULA_CLASS = FormulaHv_in_exfilt_heat_seci.class;
	protected static Logger         log          = LogManager.getLogger(FormulaHv_in_exfilt_heat_seci.class);

	public static ASTNode getTree(EnergeticSector energeticSector) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) {
            return new ASTNumber(val);
        }
        ASTMul res = new ASTMul(new ASTNumber(0.34), FormulaVin_exfilt_heat_seci.getTree(energeticSector));
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Hv_in_exfilt_heat_seci", res, energeticSector);
        }
        // The product is stored only after tracing, so the trace shows the full tree. Later calls
        // that hit the cache get only a number leaf.
        FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector);
        return res;
    }
	
	public static ASTNode getTree(FunctionalPart functionalPart) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
            return new ASTNumber(val);
        }
        ASTMul res = new ASTMul(new ASTNumber(0.34), FormulaVin_exfilt_heat_seci.getTree(functionalPart));
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Hv_in_exfilt_heat_seci", res, functionalPart);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart);
        return res;
    }

}
