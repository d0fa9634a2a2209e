/*
 * Caps the transfer extraction flow of a space. It starts from the uncapped transfer extraction
 * and leaves it as is unless the space is flagged VL, falls into one of the listed categories and
 * is taken into account. For such spaces it compares the value with the total supply flow (new
 * plus transfer) and with the minimum flow, and may replace it with one of them. The result is
 * optionally rounded, cached per space and traced.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaVsupply_min_rmr;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.services.SpaceServices;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This formula calculates the transfer extraction flow of a space. For spaces treated as non-residential it is
 * capped against the total supply flow and the minimum flow.
 */
public class FormulaV_extract_transfer {
	private static Class FORMULA_CLASS = FormulaV_extract_transfer.class;
	protected static Logger log = LogManager.getLogger(FORMULA_CLASS);

	public static ASTNode getTree(final Space space) {
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space)) != null) {
			return new ASTNumber(val);
		}

		// Spaces that skip the capping branch keep this uncapped value unchanged.
		ASTNode debit_extr = FormulaV_extract_transfer_not_capped.getTree(space);

		if (space.isVL()) {
			final ASTNode debit_supply_total = new ASTSum(FormulaV_supply_new.getTree(space), FormulaV_supply_transfer.getTree(space));

			// check if space is considered as Non-Residentiel
			boolean isNonResidential = space.isNonResidential();

			// Any one of these classifications triggers capping, but only for spaces the services
			// layer does not exclude.
			if ((space.shouldBeTreatedAsNonResidentialSpace() || isNonResidential || space.isAgriculture() || space.isAsb() || space.isIndustrial())

					&& (!SpaceServices.isEspaceNotTakenIntoAccount(space))) {
				final ASTNode debit_min = FormulaVsupply_min_rmr.getTree(space, false);

				// With no supply, the extraction is capped at the minimum: extraction 50 and
				// minimum 30 give 30.
				if (debit_supply_total.eval() == 0.0) {
					if (debit_extr.eval() > debit_min.eval()) {
						debit_extr = debit_min;
					}
				} else {
					// Extraction at or below the minimum is kept. Otherwise, with minimum 30 and
					// extraction 50, supply 20 gives 30, supply 40 gives 40, and supply 60 leaves
					// 50.
					if (debit_extr.eval() > debit_min.eval()) {
						if (debit_supply_total.eval() <= debit_min.eval()) {
							debit_extr = debit_min;
						} else if (debit_supply_total.eval() < debit_extr.eval()) {
							debit_extr = debit_supply_total;
						}
					}
				}
			}
		}

		// A negative rounding setting leaves the capped value unrounded.
		if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
			debit_extr = FormulaResultHolder.getRoundedVentilationValue(debit_extr);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, debit_extr, space);
		if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "FormulaV_extract_transfer_capped", debit_extr, space);
		return debit_extr;
	}
}
