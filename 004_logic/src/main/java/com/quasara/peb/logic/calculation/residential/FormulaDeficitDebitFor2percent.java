package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.RoundingService;

import java.util.ArrayList;
import java.util.List;

/**
 * In the 2percent System, what is the missing debit for the given functional zone ?
 *
 */
public class FormulaDeficitDebitFor2percent {
	
	private static Class<?> FORMULA_CLASS = FormulaDeficitDebitFor2percent.class;

	/**
	 * Get the ASTNode for the given functional zone
	 * 
	 * @param fz
	 *            The functional zone
	 * @return The tree (not <code>null</code>).
	 */
	public static ASTNode getTree(FunctionalZone fz) {
		
		final Double val;
		// A cached value for this zone is returned as a plain number, and the spaces are not
		// re-evaluated.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, fz)) != null) {
			return new ASTNumber(val);
		}
	
		List<ASTNode> deficiteDebit = new ArrayList<>();

		// Max necessity
		for (Space space : FormulaVentilation2percent.get2PercentSpaces(fz)) {
			
			// Every flow is rounded to the ventilation scale before comparison, so shortfalls
			// smaller than that scale are not counted.
			int roundingScale = VENTILATION.getRoundingScale();
			// NECESSARY SUPPLY FLOW RATE
			Double supplyMin = RoundingService.getRoundedValue(FormulaV_req_supply_rmr.getTree(space).eval(), roundingScale);

			// ROOM SUPPLY FLOW RATE
			Double supply = RoundingService.getRoundedValue(FormulaV_supply_new.getTree(space).eval(), roundingScale);

			// Necessity only when all opened
			if (AbstractElementUtil.isAllVentilationOpeningsActive(space)) {

				// NECESSARY EXTRACT FLOW RATE
				Double extrMin = RoundingService.getRoundedValue(FormulaV_req_extr_rmr.getTree(space).eval(), roundingScale);

				// ROOM EXTRACT FLOW RATE
				Double extract = RoundingService.getRoundedValue(FormulaV_extract_new.getTree(space).eval(), roundingScale);
				
				// Extract and transfer are checked only when all openings are active. Only
				// shortfalls are added, so a surplus in one space never offsets a deficit in
				// another.
				if (extract < extrMin) {
					deficiteDebit.add(new ASTNumber(new ASTSub(extrMin, extract)));
				}
				
				if (AbstractElementUtil.isTransferExigenceApplicable(space)) {
					
					// Min necessity
					Double transferMin = RoundingService.getRoundedValue(FormulaV_req_transfer_min.getTree(space).eval(), roundingScale);

					// Calculated
					Double transferred = RoundingService.getRoundedValue(FormulaV_transfer.getTree(space).eval(), roundingScale);
					
					if (transferred < transferMin) {
						deficiteDebit.add(new ASTNumber(new ASTSub(transferMin, transferred)));
					}
				}
				
			}

			// Supply is checked for every space, whatever the state of its openings.
			if (supply < supplyMin) {
				deficiteDebit.add(new ASTNumber(new ASTSub(supplyMin, supply)));
			}
		}
		
		// The sum has one term per shortfall and no terms when every space meets its requirements.
		ASTNode result = new ASTSummation(deficiteDebit);
		
		FormulaResultHolder.setResult(FORMULA_CLASS, result, fz);
		return result;
	}

}
