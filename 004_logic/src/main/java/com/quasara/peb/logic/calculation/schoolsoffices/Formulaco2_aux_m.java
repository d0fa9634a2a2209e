/*
 * Produces a functional zone's monthly auxiliary CO2 as an expression tree, running the getTreeVn
 * method that matches the active calculation version. Each version builds its own list of
 * auxiliary electricity terms and passes it to electricity, which applies the regional electricity
 * CO2 factor and 3.6. V1 and V2 also add pilots, built from the generators of the zone's heating
 * and humidification systems. Every version ends in trace, which logs the final tree when debug
 * tracing is on.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaWaux_as_m;
import com.quasara.peb.logic.calculation.residential.Formulaco2;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builds the monthly CO2 tree of the auxiliary energy of a functional zone. The auxiliary
 * electricity terms are those of FormulaEp_aux_m for the same version, weighted by 3.6 and by
 * the electricity CO2 factor of the zone's region instead of the primary energy factor.
 */
public class Formulaco2_aux_m {

	/**
	 * Used by FormulaVersionHelper to find the version methods of this class, and by FormulaTracer
	 * as the source of trace entries.
	 */
	private static Class<?> FORMULA_CLASS = Formulaco2_aux_m.class;

	protected static Logger log = LogManager.getLogger(Formulaco2_aux_m.class);

	/**
	 * Runs the getTreeVn method whose CalculationVersion matches the active calculation version.
	 */
	public static ASTNode getTree(FunctionalZone functionalZone, int month) {
		// The month is boxed because the helper takes its arguments as objects. Each getTreeVn
		// therefore keeps the same FunctionalZone and int parameters.
		return FormulaVersionHelper.invoke(FORMULA_CLASS, functionalZone, Integer.valueOf(month));
	}

	/**
	 * V1: fans and pumps, plus the pilot lights weighted by the CO2 factor of their generator.
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(FunctionalZone functionalZone, int month) {
		// Holds one term per auxiliary consumer; electricity sums the list before applying the
		// factors.
		List<ASTNode> list = new ArrayList<>();
		list.add(FormulaWfans_m.getTree(functionalZone, month));
		list.add(FormulaWpumps_m.getTree(functionalZone, month));
		// Only the electricity part gets the electricity factor; the pilot term carries its own
		// generator factors, and the two are added.
		return trace(functionalZone, month, new ASTSum(electricity(functionalZone, list), pilots(functionalZone, month)));
	}

	/**
	 * V2: as V1, with Waux, Waux_free and Wprecool added to the electricity.
	 */
	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(FunctionalZone functionalZone, int month) {
		List<ASTNode> list = new ArrayList<>();
		list.add(FormulaWfans_m.getTree(functionalZone, month));
		list.add(FormulaWpumps_m.getTree(functionalZone, month));
		list.add(FormulaWaux_m.getTree(functionalZone, month));
		list.add(FormulaWaux_free_m.getTree(functionalZone, month));
		list.add(FormulaWprecool_m.getTree(functionalZone, month));
		// Same sum shape as V1, so V1 and V2 differ only in which electricity terms are listed.
		return trace(functionalZone, month, new ASTSum(electricity(functionalZone, list), pilots(functionalZone, month)));
	}

	/**
	 * V3: fans, distribution, generation, cooling, free chilling and precooling auxiliaries (and
	 * Waux_as_m from the 2018 text on), without pilot lights.
	 */
	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(FunctionalZone functionalZone, int month) {
		List<ASTNode> list = new ArrayList<>();
		list.add(FormulaWfans_m.getTree(functionalZone, month));
		list.add(FormulaWaux_dis_m.getTree(functionalZone, month));
		list.add(FormulaWaux_gen_m.getTree(functionalZone, month));
		list.add(FormulaWaux_cool_m.getTree(functionalZone, month));
		list.add(FormulaWaux_free_m.getTree(functionalZone, month));
		list.add(FormulaWprecool_m.getTree(functionalZone, month));
		// This term depends on the regulation text flag, not on the calculation version, so V3
		// trees differ between texts.
		if (VersionDependantValues.getInstance().isTextPERPEN2018()) {
			list.add(FormulaWaux_as_m.getTree(functionalZone, month));
		}
		// With no pilot term, generator pilots add no auxiliary CO2 from V3 on.
		return trace(functionalZone, month, electricity(functionalZone, list));
	}

	/** fco2_elec × 3.6 × the summed auxiliary electricity. */
	private static ASTNode electricity(FunctionalZone functionalZone, List<ASTNode> list) {
		// The factor is looked up by the zone's region, so the same consumption gives different
		// CO2 in different regions.
		ASTNode fco2 = Formulaco2.getTree(ElementAttributes.FUEL_ELECTRICITY, functionalZone.getRegion());
		// Example: with fco2 = 0.3 and a summed electricity of 100, the node evaluates to 0.3 ×
		// 3.6 × 100 = 108.
		return new ASTMultiplication(fco2, new ASTNumber(3.6), new ASTSummation(list));
	}

	/**
	 * The pilot lights counted by FormulaQpilot_m (80 per time unit and generator), each weighted
	 * by the CO2 factor of its generator.
	 */
	private static ASTNode pilots(FunctionalZone functionalZone, int month) {
		// The set counts a generator once even when several installations or humidification
		// systems share it, and it keeps discovery order so the tree is built in the same order
		// every time.
		Set<HeatProductionSystem> generators = new LinkedHashSet<>();
		for (VentilationZone vz : functionalZone.getVentilationZones()) {
			for (EnergeticSector e : vz.getEnergeticSectors()) {
				for (InstallationHeating installationHeating : e.getSystems(InstallationHeating.class)) {
					// Installations whose heating is local or none contribute no generators.
					if (!installationHeating.isHeatingTypeLocalOrNone()) {
						generators.addAll(installationHeating.getHeatProductionSystems());
					}
				}
				// Humidification generators are added without that heating-type test.
				for (HumidificationSystem humidificationSystem : e.getSystems(HumidificationSystem.class)) {
					generators.addAll(humidificationSystem.getHeatProductionSystems());
				}
			}
		}
		List<ASTNode> list = new ArrayList<>();
		for (HeatProductionSystem generator : generators) {
			// A pilot counts only when the pilot question applies to the generator and its
			// attribute is exactly TRUE; a missing or null attribute counts as no pilot.
			if (ServicesFacade.getInstance().getSystemServices().isPilotQuestionVisible(generator)
					&& Boolean.TRUE.equals(generator.getAttribute(ElementAttributes.GENERATOR_HAS_PILOT, Boolean.class))) {
				// Each pilot term uses the generator's own CO2 factor, not the electricity factor.
				list.add(new ASTMul(Formulaco2.getTree(generator), new ASTNumber(80.0)));
			}
		}
		// Example: two pilot generators with factors 0.2 and 0.25 give 0.2 × 80 + 0.25 × 80 = 36,
		// which is then multiplied by tm for the month.
		return new ASTMul(new ASTSummation(list), Formulatm.getTree(month));
	}

	/**
	 * Shared by all versions, so every tree is traced under the same co2_aux_m(month) label.
	 */
	private static ASTNode trace(FunctionalZone functionalZone, int month, ASTNode res) {
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "co2_aux_m(" + month + ")", res, functionalZone);
		}
		return res;
	}
}
