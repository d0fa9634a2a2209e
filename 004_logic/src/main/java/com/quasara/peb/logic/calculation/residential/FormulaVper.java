package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;

import java.util.ArrayList;
import java.util.List;

/**
 * Sums the VOLUME attribute of every energetic sector in a functional zone.
 */
public class FormulaVper {
	private static Class FORMULA_CLASS = FormulaVper.class;

	/**
	 * <pre>
	 * Calculates the total Volume protected by this functionalZone (V_Zone)
	 * </pre>
	 *
	 * @param functionalZone the FZ to use for calculation of the Vper
	 * @return
	 */
	public static ASTNode getTree(FunctionalZone functionalZone) {
		// try to get from cache first (calculation result only)
		Double val = null;
		// A cache hit returns a plain number instead of the summation tree.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
			return new ASTNumber(val);
		}

		List<ASTNode> list = new ArrayList<>();
		for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
			for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
				// Reads VOLUME on each sector directly. Unlike FormulaVolume, there is no zero
				// check, no new plus rebuilt sum and no global approximation.
				list.add(new ASTNumber(energeticSector.getAttribute(ElementAttributes.VOLUME)));
			}
		}

		ASTNode Vper = new ASTSummation(list);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Vper", Vper, functionalZone);
		}

		// save calculation result to cache
		FormulaResultHolder.setResult(FORMULA_CLASS, Vper, functionalZone);

		return Vper;
	}
}
