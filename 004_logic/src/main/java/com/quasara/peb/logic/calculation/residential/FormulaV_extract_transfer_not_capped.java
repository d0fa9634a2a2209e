/*
 * Sums the flow through the transfer evacuation openings of a space without any cap;
 * FormulaV_extract_transfer starts from this value. After the cache check and the no-calculation
 * shortcut, openings are counted only when all ventilation openings are active, the space is
 * calculated, and the flag required by its category is set. The sum is optionally rounded, cached
 * per space and traced.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.util.AbstractElementUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaV_extract_transfer_not_capped{
	private static Class FORMULA_CLASS = FormulaV_extract_transfer_not_capped.class;



	protected static Logger log = LogManager.getLogger(FormulaV_extract_transfer_not_capped.class);

	/**
	 * This method returns the uncapped transfer extraction flow of a space.
	 *
	 * @param space -
	 * @return The summed flow of the transfer extraction openings of the space used as a <code>ASTNode</code> formula
	 */
	public static ASTNode getTree(Space space) {
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space)) != null) {
			// A cached value is returned as a plain number, skipping the tracer.
			return new ASTNumber(val);
		}

		ASTNode debit_supply = new ASTNumber(0.0);
		// Returned before the cache write, so this zero is not stored.
		if (FormulaV_req.noCalculationNeeded(space))
			return new ASTNumber(0.0);
		
		// Residential spaces treated as residential need the transfer flag, while residential
		// spaces treated as non-residential and all non-residential spaces need the evacuation
		// flag. For example, a residential space treated as non-residential with only the transfer
		// flag set contributes zero.
		if (AbstractElementUtil.isAllVentilationOpeningsActive(space) && AbstractElementUtil.isEspaceCalculated(space) && ((space.isResidential() && !space.shouldBeTreatedAsNonResidentialSpace() && space.getSpaceVentilation().getAttribute(ElementAttributes.SPACE_HAS_TRANSFERT, Boolean.class))
				|| (space.isResidential() && space.shouldBeTreatedAsNonResidentialSpace() && space.getSpaceVentilation().getAttribute(ElementAttributes.SPACE_HAS_EVACUATION, Boolean.class))
				|| (!space.isResidential() && space.getSpaceVentilation().getAttribute(ElementAttributes.SPACE_HAS_EVACUATION, Boolean.class)))) {

			for (Opening opening : space.getSpaceVentilation().getOpeningVentilation(EvacuationTransferOpening.class)) {
				// One nested sum per transfer opening, starting from zero.
				debit_supply = new ASTSum(debit_supply, FormulaV_extr_rmr.getTree(opening));
			}
		}
		
		// Rounding applies only when the setting is zero or more.
		if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
			debit_supply = FormulaResultHolder.getRoundedVentilationValue(debit_supply);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, debit_supply, space);
		if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "FormulaV_extract_transfer", debit_supply, space);
		return debit_supply;
	}
}
