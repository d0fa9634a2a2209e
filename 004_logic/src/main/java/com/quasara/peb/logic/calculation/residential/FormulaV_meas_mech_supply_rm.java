/*
 * Builds an unevaluated expression tree for V_meas_mech_supply_rm by summing the
 * FormulaV_supply_rmr tree of each applicable supply opening in each space of a ventilation zone.
 * The zone overload visits every space of every energetic sector and delegates to the space
 * overloads. getApplicableOpenings chooses the openings, and the ventilation system's
 * measured-debit check chooses which FormulaV_supply_rmr overload is used. Nothing is cached here.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaV_meas_mech_supply_rm {

	private static Class FORMULA_CLASS = FormulaV_meas_mech_supply_rm.class;
	protected static Logger log = LogManager.getLogger(FormulaV_meas_mech_supply_rm.class);

	// V_meas_mech_supply_rm
	public static ASTNode getTree(VentilationZone zoneVentilation) {
		// Each space adds one summand, even a space with no applicable openings, whose own
		// summation then has no operands.
		List<ASTNode> lst = new ArrayList<ASTNode>();
		for (EnergeticSector secteurEnergetique : zoneVentilation.getEnergeticSectors()) {
			for (Space espace : secteurEnergetique.getSpaces()) {
				lst.add(getTree(espace));
			}
		}

		ASTNode V_meas_mech_supply_rm = new ASTSummation(lst);

		return V_meas_mech_supply_rm;
	}
	
	// V_meas_mech_supply_rm
		public static ASTNode getTree(Space space) {
			// Defaults onlyMechanical to false, so recycling supply openings can be included.
			return getTree(space, false);
		}

		// V_meas_mech_supply_rm
		public static ASTNode getTree(Space space, Boolean onlyMechanical) {
			ASTNode V_supply_rmr;
			List<ASTNode> res = new ArrayList<ASTNode>();			
			// Both branches walk the same openings and differ only in calling FormulaV_supply_rmr
			// with the extra true flag. onlyMechanical is unboxed when passed on, so a null value
			// throws NullPointerException.
			if (!AbstractElementUtil.isWithMeasuredDebitsForRbcBefore2019(space.getSpaceVentilation().getOneContextHolder(VentilationSystem.class))) {
				for (Opening opening : getApplicableOpenings(space, onlyMechanical)) {
					V_supply_rmr = FormulaV_supply_rmr.getTree(opening);
					res.add(V_supply_rmr);
				}
			} else {
				for (Opening opening : getApplicableOpenings(space, onlyMechanical)) {
					V_supply_rmr = FormulaV_supply_rmr.getTree(opening, true);
					res.add(V_supply_rmr);
				}
			}
			
			
			return new ASTSummation(res);
		}

		/**
		 * The list is empty unless all ventilation openings are active, the space is calculated
		 * and it has supply. Mechanical openings always come before recycling ones.
		 */
		private static List<Opening> getApplicableOpenings(Space space, boolean onlyMechanical) {
			List<Opening> toReturn = new ArrayList<>();
			if (AbstractElementUtil.isAllVentilationOpeningsActive(space) && AbstractElementUtil.isEspaceCalculated(space)) {
				if(space.getSpaceVentilation().getAttribute(ElementAttributes.SPACE_HAS_ALIMENTATION, Boolean.class)) {
					toReturn.addAll(space.getSpaceVentilation().getOpeningVentilation(AlimentationMecaniqueOpening.class));
			    // Recycling openings need three more conditions: the space is residential, it
			    // accepts extra recycling, and onlyMechanical is false.
			    if (space.isResidential() && SpaceServices.acceptExtraRecycling(space) && !onlyMechanical) {
				    toReturn.addAll(space.getSpaceVentilation().getOpeningVentilation(AlimentationRecyclingOpening.class));
				}
				}
			}
			return toReturn;
		}

}
