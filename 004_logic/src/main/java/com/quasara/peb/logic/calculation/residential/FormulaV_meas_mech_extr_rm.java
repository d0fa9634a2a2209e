/*
 * Builds the expression tree for measured mechanical extraction, per space and per ventilation
 * zone. The zone-level getTree sums the space-level tree over every space of every energetic
 * sector in the zone. The space-level getTree sums a FormulaV_extr_rmr tree for each qualifying
 * mechanical evacuation opening, choosing the FormulaV_extr_rmr variant from a check on the
 * space's ventilation system.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaV_meas_mech_extr_rm {

	private static Class FORMULA_CLASS = FormulaV_meas_mech_extr_rm.class;
	
	protected static Logger log = LogManager.getLogger(FormulaV_meas_mech_extr_rm.class);
	
	public static ASTNode getTree (VentilationZone ventilation_zone) {
		
		List<ASTNode> list = new ArrayList<>();
		
		for (EnergeticSector energeticSector: ventilation_zone.getEnergeticSectors()) {
			for (Space space: energeticSector.getSpaces()) {
				list.add(getTree(space));
			}
		}				
		
		ASTNode V_meas_mech_extr_rm = new ASTSummation(list);
			
		return V_meas_mech_extr_rm;
	}
	
	public static ASTNode getTree (Space space) {
		
		List<ASTNode> result = new ArrayList<>();
		
		// When isWithMeasuredDebitsForRbcBefore2019 holds for the space's ventilation system, the
		// two-argument FormulaV_extr_rmr.getTree with true is used instead of the one-argument
		// form.
		if (!AbstractElementUtil.isWithMeasuredDebitsForRbcBefore2019(space.getSpaceVentilation().getOneContextHolder(VentilationSystem.class))) {
		for (Opening applicableOpening: getApplicableOpenings (space)) {
				result.add(FormulaV_extr_rmr.getTree(applicableOpening));				
			}
		} else {
			for (Opening applicableOpening: getApplicableOpenings (space)) {
				result.add(FormulaV_extr_rmr.getTree(applicableOpening, true));				
			}
		}
			
		return new ASTSummation(result);
	}
	
	
	/**
	 * Returns an empty list unless all ventilation openings of the space are active, the space is
	 * calculated and its SPACE_HAS_EVACUATION flag is true; a space without qualifying openings
	 * gives a summation with no terms.
	 */
	private static List<Opening> getApplicableOpenings (Space space) {
		List<Opening> toReturn = new ArrayList<>();
			
		if(AbstractElementUtil.isAllVentilationOpeningsActive (space)) {
			
				if(AbstractElementUtil.isEspaceCalculated(space)) {
					
										if((boolean) space.getSpaceVentilation().getAttribute(ElementAttributes.SPACE_HAS_EVACUATION, Boolean.class)) {
										toReturn.addAll(space.getSpaceVentilation().getOpeningVentilation(EvacuationMecaniqueOpening.class));
					}
				}
		}
		return toReturn;
	}
	
}
