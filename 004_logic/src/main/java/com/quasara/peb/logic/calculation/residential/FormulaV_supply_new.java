/*
 * Builds the supply flow of adjustable, mechanical and, where allowed, recycling openings, and
 * adds it up level by level: space, energetic sector, ventilation zone, functional zone, building.
 * Each level calls the level below and wraps the results in an ASTSummation. Space, sector and
 * ventilation-zone results are stored in FormulaResultHolder. Functional-zone and building totals
 * are rebuilt on each call, but they reuse the stored lower levels. Rounding happens only per
 * space, so the higher totals are sums of rounded space values and are not rounded again.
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
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * Ce flux représente le débit d'alimentation d'un espace par ses ouvertures d'alimentation réglables, mécaniques
 * et, le cas échéant, de recyclage.
 */
public class FormulaV_supply_new {

	private static Class FORMULA_CLASS = FormulaV_supply_new.class;

	protected static Logger log = LogManager.getLogger(FormulaV_supply_new.class);

	public static ASTNode getTree(Space space) {

		Double val;
		// On a stored result, returns a number node without checking whether calculation is
		// needed.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space)) != null) {
			return new ASTNumber(val);
		}

		ASTNode debit_supply = new ASTNumber(0.0);

		// Spaces that FormulaV_req says need no calculation return 0 here without storing or
		// tracing it, so the check runs again on each call.
		if (FormulaV_req.noCalculationNeeded(space)) {
			return new ASTNumber(0.0);
		}

		// The && stops early, so the supply flag is read only for calculated spaces; a null flag
		// would throw when unboxed.
		if (AbstractElementUtil.isEspaceCalculated(space) && space.getSpaceVentilation().getAttribute(ElementAttributes.SPACE_HAS_ALIMENTATION, Boolean.class)) {
			// Adjustable and then mechanical openings are added into the same running sum; the
			// order changes only the shape of the tree, not the total.
			for (final Opening opening : space.getSpaceVentilation().getOpeningVentilation(AlimentationReglableOpening.class)) {
				debit_supply = new ASTSum(debit_supply, FormulaV_supply_rmr.getTree(opening));
			}
			for (final Opening opening : space.getSpaceVentilation().getOpeningVentilation(AlimentationMecaniqueOpening.class)) {
				debit_supply = new ASTSum(debit_supply, FormulaV_supply_rmr.getTree(opening));
			}

			// Recycling openings are added only for residential spaces that SpaceServices allows
			// extra recycling.
			if (space.isResidential() && SpaceServices.acceptExtraRecycling(space)) {
				for (final Opening opening : space.getSpaceVentilation().getOpeningVentilation(AlimentationRecyclingOpening.class)) {
					debit_supply = new ASTSum(debit_supply, FormulaV_supply_rmr.getTree(opening));
				}
			}
		}

		// Rounding applies only when the setting is zero or more; this is the only rounding step
		// in the class.
		if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
			debit_supply = FormulaResultHolder.getRoundedVentilationValue(debit_supply);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, debit_supply, space);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "FormulaV_supply_new", debit_supply, space);
		}
		return debit_supply;

	}

	/**
	 * Sector total: the sum of the per-space nodes, each coming from the space cache when present,
	 * stored without rounding.
	 */
	public static ASTNode getTree(EnergeticSector sector) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, sector)) != null) {
			return new ASTNumber(val);
		}

		final List<ASTNode> lst = new ArrayList<ASTNode>();
		for (final Space space : sector.getSpaces()) {
			lst.add(getTree(space));
		}

		final ASTNode debit_supply = new ASTSummation(lst);
		FormulaResultHolder.setResult(FORMULA_CLASS, debit_supply, sector);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "FormulaV_supply_new(" + sector + ")", debit_supply, sector);
		}
		return debit_supply;
	}

	/**
	 * Ventilation-zone total: the sum of the sector totals, so a space counts once for each sector
	 * it is listed under.
	 */
	public static ASTNode getTree(VentilationZone zone) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, zone)) != null) {
			return new ASTNumber(val);
		}

		final List<ASTNode> lst = new ArrayList<ASTNode>();
		for (final EnergeticSector sector : zone.getEnergeticSectors()) {
			lst.add(getTree(sector));
		}

		final ASTNode debit_supply = new ASTSummation(lst);
		FormulaResultHolder.setResult(FORMULA_CLASS, debit_supply, zone);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "FormulaV_supply_new(" + zone + ")", debit_supply, zone);
		}
		return debit_supply;
	}

	/**
	 * No cache lookup or store here, so each call rebuilds this summation from the
	 * ventilation-zone results.
	 */
	public static ASTNode getTree(FunctionalZone functionalZone) {

		// make the sum of the supply flows of all the ventilation zones
		final List<ASTNode> lst = new ArrayList<ASTNode>();
		for (final VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
			lst.add(getTree(ventilationZone));
		}
		final ASTNode v_supply = new ASTSummation(lst);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "FormulaV_supply_new(" + functionalZone + ")", v_supply, functionalZone);
		}
		return v_supply;
	}

	public static ASTNode getTree(Building building) {
		// make the sum of the supply flows of all functional zones of all protected volumes
		final List<ASTNode> lst = new ArrayList<ASTNode>();
		for (final ProtectedVolume protectedVolume : building.getProtectedVolumes()) {
			// Every functional zone of every protected volume adds one entry, and the entry reuses
			// that zone's cached ventilation-zone totals.
			for (final FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
				lst.add(getTree(functionalZone));
			}
		}
		final ASTNode v_supply = new ASTSummation(lst);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "FormulaV_supply_new(" + building + ")", v_supply, building);
		}
		return v_supply;
	}
}
