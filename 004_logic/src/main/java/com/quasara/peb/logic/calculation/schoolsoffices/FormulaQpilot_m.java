/*
 * Builds the monthly auxiliary pilot-flame energy tree for a functional zone. The tree is (number
 * of generators with a pilot) × 80.0 × the month duration from Formulatm, and it is then passed
 * through the concept-innovation adjustment. Generators are gathered into a set from every sector
 * of every ventilation zone in the zone, so each generator is counted once. The result is cached
 * per zone and month in FormulaResultHolder.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemServices;

import java.util.HashSet;
import java.util.Set;

public class FormulaQpilot_m {

	private static Class FORMULA_CLASS = FormulaQpilot_m.class;

	public static ASTNode getTree(FunctionalZone functionalZone, int month) {
		Double val = null;
		// On a cache hit only the stored value comes back, as a bare ASTNumber, so the traced
		// sub-terms of the original tree are not rebuilt.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
			return new ASTNumber(val);
		}

		double number_of_pilots = 0;
		// A set, so a generator reached through several sectors, or through both heating and
		// humidification, adds only one pilot.
		Set<HeatProductionSystem> heatProductionSystemSet = new HashSet<HeatProductionSystem>();
		for(VentilationZone vz : functionalZone.getVentilationZones()) {
			for(EnergeticSector e : vz.getEnergeticSectors()) {
				for (InstallationHeating installationHeating : e.getSystems(InstallationHeating.class)) {
					// Installations whose heating type is local or none contribute no generators.
					if(!installationHeating.isHeatingTypeLocalOrNone()) {
						heatProductionSystemSet.addAll(installationHeating.getHeatProductionSystems());
					}
				}
				// Sectors with no HumidificationsSystem entries skip the humidification loop
				// below.
				if(e.getSystems(HumidificationsSystem.class).isEmpty()) {
					continue;
				}
				for(HumidificationSystem humidificationSystem : e.getSystems(HumidificationSystem.class)) {
					heatProductionSystemSet.addAll(humidificationSystem.getHeatProductionSystems());
				}
			}
		}

		for(HeatProductionSystem heatProductionSystem : heatProductionSystemSet) {
			SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
			// A generator counts only when the pilot question applies to it and its
			// GENERATOR_HAS_PILOT attribute is true.
			if(systemServices.isPilotQuestionVisible(heatProductionSystem) &&
					(boolean) heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_HAS_PILOT, Boolean.class)) {
				number_of_pilots++;
			}
		}

		// Example: two pilots give 2 × 80.0 = 160.0, which is then multiplied by the month
		// duration.
		ASTNode p = new ASTMul(new ASTNumber(number_of_pilots), new ASTNumber(80.0));
		ASTNode res = new ASTMul(p, Formulatm.getTree(month));

		res = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, res, ElementAttributes.AUX_PILOT);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qpilot_m(" + month + ")", res, functionalZone);
		}
		// The cache entry is tagged with the concept innovation most recently applied, so it must
		// be stored right after applyConceptInnovation above.
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res,
				ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month);
		return res;
	}
}
