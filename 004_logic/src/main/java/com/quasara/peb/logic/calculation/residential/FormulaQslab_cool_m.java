/*
 * Builds the monthly tree A × 4.66 × 0.8 × (23.0 − Tw)^0.95. A is the sector's COOLING_AREA
 * attribute and Tw comes from a fixed twelve-month table. Nothing is cached or traced, so every
 * call builds a new tree.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQslab_cool_m {

	private static Class FORMULA_CLASS = FormulaQslab_cool_m.class;
	protected static Logger log = LogManager.getLogger(FormulaQslab_cool_m.class);

	public static ASTNode getTree(EnergeticSector energetic_sector, int month) {
		
		// The attribute is read as a Double and wrapped as is; no default is supplied when the
		// sector lacks it.
		ASTNode A_slab_cooling = new ASTNumber((Number) energetic_sector.getAttribute(ElementAttributesExtend.COOLING_AREA, Double.class));
		ASTNode U_slab_cooling = new ASTNumber(4.66);
		ASTNode futil_slab_cooling = new ASTNumber(0.8);
		ASTNode Ta_in = new ASTNumber(23.0);
		ASTNode n_slab_cooling = new ASTNumber(0.95);

		ASTNode Tw_su_slab_m = getTw_su__slab_m(month);

		// Worked example: July gives Tw = 18.5, so the base is 23.0 − 18.5 = 4.5, raised to 0.95.
		// In months 1–3, 11 and 12 Tw equals 23.0, so the base is 0 and the whole product is 0.
		ASTNode factor = new ASTPow(new ASTSub(Ta_in, Tw_su_slab_m), n_slab_cooling);
		ASTNode Qslab_cool_m = new ASTMultiplication(A_slab_cooling, U_slab_cooling, futil_slab_cooling, factor);

		return Qslab_cool_m;
	}
	

	/**
	 * Maps months 1..12 to a table that falls from 23.0 to 18.5 over June–August and climbs back
	 * by the same steps. Any other month returns null, and that null is handed straight into the
	 * ASTSub node.
	 */
	private static ASTNode getTw_su__slab_m(int month) {

		switch(month) {
		case 1:
			return new ASTNumber(23.0);
		case 2:
			return new ASTNumber(23.0);
		case 3:
			return new ASTNumber(23.0);
		case 4:
			return new ASTNumber(21.0);
		case 5:
			return new ASTNumber(19.5);
		case 6:
			return new ASTNumber(18.5);
		case 7:
			return new ASTNumber(18.5);
		case 8:
			return new ASTNumber(18.5);
		case 9:
			return new ASTNumber(19.5);
		case 10:
			return new ASTNumber(21.0);
		case 11:
			return new ASTNumber(23.0);
		case 12:
			return new ASTNumber(23.0);
		default:
			return null;
		}	
	}

}
