/*
 * Builds the supply flow of recycling openings, per space and summed over a ventilation zone. The
 * per-space method adds the FormulaV_supply_rmr flow of each recycling opening, may round the
 * total, and stores it in FormulaResultHolder. The zone method goes through each energetic sector
 * and each of its spaces and wraps the per-space nodes in one ASTSummation.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaV_supply_recycled {

	private static Class FORMULA_CLASS = FormulaV_supply_recycled.class;

	protected static Logger log = LogManager.getLogger(FormulaV_supply_recycled.class);

	public static ASTNode getTree(VentilationZone zone) {
		Double val;
		// The zone result is looked up here, but this method never stores it, so a miss rebuilds
		// the sum from the per-space results.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, zone)) != null) {
			return new ASTNumber(val);
		}

		final List<ASTNode> lst = new ArrayList<ASTNode>();
		for (final EnergeticSector sector : zone.getEnergeticSectors()) {
			// A space listed under more than one sector adds one entry for each sector.
			for (final Space space : sector.getSpaces()) {
				lst.add(getTree(space));
			}
		}

		return new ASTSummation(lst);
	}

	/*
	 * Ce flux représente le débit d'alimentation d'un espace par les ouvertures de type "recyclage".
	 */
	public static ASTNode getTree(Space space) {

		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space)) != null) {
			return new ASTNumber(val);
		}

		// Starting from 0 means a space with no recycling openings, or one that is not calculated,
		// gives 0.
		ASTNode debit_supply = new ASTNumber(0.0);

		// Returns 0 without storing or tracing it, so the FormulaV_req check runs again on each
		// call for such spaces.
		if (FormulaV_req.noCalculationNeeded(space)) {
			return new ASTNumber(0.0);
		}

		// Unlike the other supply formulas, there is no residential or extra-recycling check here.
		// Any calculated space whose supply flag is set counts its recycling openings, and a null
		// flag would throw when unboxed.
		if (AbstractElementUtil.isEspaceCalculated(space) && space.getSpaceVentilation().getAttribute(ElementAttributes.SPACE_HAS_ALIMENTATION, Boolean.class)) {
			for (final Opening opening : space.getSpaceVentilation().getOpeningVentilation(AlimentationRecyclingOpening.class)) {
				debit_supply = new ASTSum(debit_supply, FormulaV_supply_rmr.getTree(opening));
			}
		}

		// Rounding runs only when the setting is zero or more; the stored value is the rounded
		// one.
		if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
			debit_supply = FormulaResultHolder.getRoundedVentilationValue(debit_supply);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, debit_supply, space);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "FormulaV_supply_recycled", debit_supply, space);
		}
		return debit_supply;

	}
}
