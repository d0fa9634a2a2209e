/*
 * Builds the monthly overheating heat loss as transmission plus ventilation loss, either for one
 * energetic sector or summed over every sector of a functional zone. Each result is traced when
 * debugging is on.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQL_overh_seci_m {
	
	private static Class FORMULA_CLASS = FormulaQL_overh_seci_m.class;
	protected static Logger log = LogManager.getLogger(FormulaQL_overh_seci_m.class);
	
	public static ASTNode getTree(EnergeticSector energetic_sector, int month) {
		ASTNode Qt_overh_seci_m = FormulaQt_overh_seci_m.getTree(energetic_sector, month);
		ASTNode Qv_overh_seci_m = FormulaQv_overh_seci_m.getTree(energetic_sector, month);
		ASTSum res = new ASTSum(Qt_overh_seci_m, Qv_overh_seci_m);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "QL_overh_seci_m(" + month + ")", res, energetic_sector);
		}
		return res;
	}

	/**
	 * Calls the sector overload once per energetic sector, so each sector is also traced
	 * individually before the zone total. A zone without sectors gives an empty summation.
	 */
	public static ASTNode getTree(FunctionalZone functionalZone, int month) {
		List<ASTNode> list = new ArrayList<>();
		for (EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
			list.add(getTree(energeticSector, month));
		}
		ASTNode result = new ASTSummation(list);
		if (FormulaTracer.isDebugEnabled()) {
			// The zone-level trace uses the label QL_overh_upeb_m, which keeps it distinct from
			// the per-sector entries.
			FormulaTracer.trace(FORMULA_CLASS, "QL_overh_upeb_m(" + month + ")", result, functionalZone);
		}
		return result;
	}
}
