/*
 * Adds up a space's natural supply flow from the per-opening flows of FormulaV_supply_rmr. It
 * always counts adjustable supply openings. It counts recycling openings only for residential
 * spaces where SpaceServices accepts extra recycling. The sum may be rounded, and it is stored per
 * space in FormulaResultHolder, so a repeat call returns a plain number.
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
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.util.AbstractElementUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * Ce flux représente le débit d'alimentation d'un espace par ses ouvertures d'alimentation réglables
 * et, le cas échéant, de recyclage.
 */
public class FormulaV_supply_natural {

	private static Class FORMULA_CLASS = FormulaV_supply_natural.class;

	protected static Logger log = LogManager.getLogger(FormulaV_supply_natural.class);

	public static ASTNode getTree(Space space) {

		Double val;
		// A stored result is returned as a number node and skips rebuilding the opening sum.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space)) != null) {
			return new ASTNumber(val);
		}

		// Starting from 0 means a space that is not calculated or has no openings gives 0 instead
		// of an empty tree.
		ASTNode debit_supply = new ASTNumber(0.0);

		// The && stops early, so the supply flag is read only for calculated spaces; a null flag
		// would throw when unboxed.
		if (AbstractElementUtil.isEspaceCalculated(space) && space.getSpaceVentilation().getAttribute(ElementAttributes.SPACE_HAS_ALIMENTATION, Boolean.class)) {
			for (final Opening opening : space.getSpaceVentilation().getOpeningVentilation(AlimentationReglableOpening.class)) {
				// Each opening wraps the running total in a new sum node. For example, openings of
				// 30 and 45 give (0+30)+45 = 75.
				debit_supply = new ASTSum(debit_supply, FormulaV_supply_rmr.getTree(opening));
			}
			// Recycling openings count only when both conditions hold; otherwise only adjustable
			// openings make up the flow.
			if (space.isResidential() && SpaceServices.acceptExtraRecycling(space)) {
				for (final Opening opening : space.getSpaceVentilation().getOpeningVentilation(AlimentationRecyclingOpening.class)) {
					debit_supply = new ASTSum(debit_supply, FormulaV_supply_rmr.getTree(opening));
				}
			}
		}

		// A negative rounding setting turns rounding off; zero or more rounds the per-space total
		// before it is stored.
		if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
			debit_supply = FormulaResultHolder.getRoundedVentilationValue(debit_supply);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, debit_supply, space);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "FormulaV_supply_natural", debit_supply, space);
		}
		return debit_supply;

	}
}
