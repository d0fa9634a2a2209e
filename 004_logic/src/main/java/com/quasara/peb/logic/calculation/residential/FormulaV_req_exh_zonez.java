/*
 * Sums FormulaV_req_extr_rmr_mzonez over the spaces of a ventilation zone and returns a plain
 * ASTNumber, so no tree is kept. A zone with no spaces gives 0.0.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaV_req_exh_zonez {

	private static Class FORMULA_CLASS = FormulaV_req_exh_zonez.class;
	protected static Logger log = LogManager.getLogger(FormulaV_req_exh_zonez.class);
	

	// V_req_exh_zonez
	public static ASTNode getTree(VentilationZone zoneVentilation) {
		Double val_v_req_exh = 0D;
		ASTNode v_req_exh;


		for (Space space : zoneVentilation.getSpaces()) {
			v_req_exh = FormulaV_req_extr_rmr_mzonez.getTree(space);
			// Each space tree is evaluated as soon as it is built.
			val_v_req_exh = val_v_req_exh + v_req_exh.eval();
		}


		return new ASTNumber(val_v_req_exh);
	}

}
