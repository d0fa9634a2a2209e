/*
 * Returns c_rec as a fixed number leaf. The mixed production system does not change the value; it
 * is only attached to the debug trace, so every VRF system gets the same exponent.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.systems.MixedProductionSystem;

/**
 * c_rec, the exponent of the heat recovery factor of a VRF system that heats and cools through the
 * same outside unit: f_rec_m_vrf = (Qheat/Q')^c_rec + (Qcool/Q')^c_rec. An exponent below 1 gives
 * a factor above 1, largest when heating and cooling needs are balanced.
 */
public class Formulac_rec {

	/**
	 * Identifies this formula as the source of its trace entries.
	 */
	private static final Class<?> FORMULA_CLASS = Formulac_rec.class;

	/** No regulation table in the tree: c_rec = 0.8 (f_rec = 1.149 for balanced needs, 1 for one-sided needs). */
	private static final double C_REC = 0.8;

	public static ASTNode getTree(MixedProductionSystem mixedProductionSystem) {
		// A new node is built on every call, so no caller shares a node with another.
		ASTNode result = new ASTNumber(C_REC);
		// The trace is written only when debug tracing is on, so the normal path does no extra
		// work.
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "c_rec", result, mixedProductionSystem);
		}
		return result;
	}
}
