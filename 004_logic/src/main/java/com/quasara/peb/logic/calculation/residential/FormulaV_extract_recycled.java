/*
 * Computes the extraction flow through recycling openings, per space and summed over a ventilation
 * zone. The space method reads the shared result cache and returns zero for spaces needing no
 * calculation. Otherwise it adds one extraction-rate term per recycling evacuation opening,
 * provided all openings are active, the space is calculated and it has evacuation. That result is
 * optionally rounded, cached per space and traced. The zone method walks the spaces of each
 * energetic sector and sums the per-space trees, so spaces already calculated come from the cache.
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
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/***
 * This formula calculates the extraction flow through recycling openings of a space or ventilation zone.
 */
public class FormulaV_extract_recycled{


	private static Class FORMULA_CLASS = FormulaV_extract_recycled.class;
	protected static Logger log = LogManager.getLogger(FormulaV_extract_recycled.class);


	/**
	 * Returns a cached zone value when present; otherwise the summation is returned as built, with
	 * no rounding applied at zone level.
	 */
	public static ASTNode getTree(VentilationZone zone) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, zone)) != null) {
			return new ASTNumber(val);
		}

		List<ASTNode> lst = new ArrayList<ASTNode>();
		// Spaces are reached through the zone's energetic sectors rather than directly from the
		// zone.
		for (EnergeticSector sector : zone.getEnergeticSectors()) {
			for (Space space : sector.getSpaces()) {
				lst.add(getTree(space));
			}
		}

		return new ASTSummation(lst);
	}

	/**
	 * This method returns the formula for a given space.
	 * 
	 * @param space -
	 * @return The recycled extraction flow of the space used as a <code>ASTNode</code> formula
	 */
	public static ASTNode getTree(Space space) {
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space)) != null) {
			return new ASTNumber(val);
		}

		// Starts at zero so that a space with no qualifying openings still yields a valid tree.
		ASTNode debit_supply = new ASTNumber(0.0);
		// Returned before the cache write, so this zero is not stored for the space.
		if (FormulaV_req.noCalculationNeeded(space))
			return new ASTNumber(0.0);
		
		// If any condition fails, the value stays zero and is still rounded and cached.
		if (AbstractElementUtil.isAllVentilationOpeningsActive(space) && AbstractElementUtil.isEspaceCalculated(space) && space.getSpaceVentilation().getAttribute(ElementAttributes.SPACE_HAS_EVACUATION, Boolean.class)) {

			for (Opening opening : space.getSpaceVentilation().getOpeningVentilation(EvacuationRecyclingOpening.class)) {
				// One nested sum per recycling opening, each term taken from the per-opening
				// extraction formula.
				debit_supply = new ASTSum(debit_supply, FormulaV_extr_rmr.getTree(opening));				
			}
		}

		// Rounding is skipped when the setting is negative.
		if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
			debit_supply = FormulaResultHolder.getRoundedVentilationValue(debit_supply);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, debit_supply, space);
		if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "FormulaV_extract_recycled", debit_supply, space);

		return debit_supply;
	}


}
