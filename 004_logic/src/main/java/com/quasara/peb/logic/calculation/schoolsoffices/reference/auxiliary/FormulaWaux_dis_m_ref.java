/*
 * Builds the expression tree for a functional zone's monthly reference auxiliary energy of
 * distribution circulator pumps. Both versions first gather heating pumps and hot-water (ECS)
 * pumps into two sets. For each pump they multiply a distribution factor tree by that pump's
 * installed-power tree. The heating products are summed and scaled by Tm/7.2, the ECS products are
 * summed and scaled by Tm/3.6, and the two parts are added. V3 and V4 differ in how pumps are
 * gathered, where the reference-value filter is applied, and which Factor_Aux_Distribution variant
 * they call.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.auxiliary;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaFactor_Aux_Distribution;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.services.systems.CirculatorPumpService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FormulaWaux_dis_m_ref {

	/**
	 * Class under which FormulaTracer records the trees of both versions.
	 */
	private final static Class<?> FORMULA_CLASS = FormulaWaux_dis_m_ref.class;

	/**
	 * Get the ASTree for Waux_dis_m_ref
	 * 
	 * @param fonctionnalZone
	 * @param month
	 * @return ASTNode
	 */
	public static ASTNode getTree(FunctionalZone fonctionnalZone, int month) {
		// Passes this class and its arguments to FormulaVersionHelper.invoke instead of calling
		// one variant directly; the variants below are tagged with @CalculationVersion.
		return FormulaVersionHelper.invoke(FormulaWaux_dis_m_ref.class, fonctionnalZone, month);
	}

	/**
	 * Get the ASTree version V3
	 * 
	 * @param fonctionnalZone
	 * @param month
	 * @return ASTNode
	 */
	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(FunctionalZone fonctionnalZone, int month) {

		// === Circulator pumps heating and ECS
		Set<CirculatorPump> circulatorPumpsHeating = new HashSet<>();
		Set<CirculatorPump> circulatorPumpsEcs = new HashSet<>();

		// V3 walks only the visible heating installations of the zone. Because the pumps go into a
		// HashSet, a pump object returned by more than one installation is summed once.
		for (InstallationHeating installationHeating : AbstractElementUtil
				.getAllVisibleElement(fonctionnalZone, InstallationHeating.class)) {

			Set<CirculatorPump> circulatorPumps = installationHeating.getAllCirculatorPumps();

			// Pumps held by a CombilusInstallation are left out of the heating sum here, but the
			// ECS loop below can still take them in.
			for (CirculatorPump circulatorPump : circulatorPumps)
				// If it's not in a combilus
				if (circulatorPump.getOneContextHolder(CombilusInstallation.class) == null) {
					circulatorPumpsHeating.add(circulatorPump);
				}

		}

		// V3 applies the reference-value filter while collecting, so rejected pumps never reach
		// the per-pump loop.
		for (InstallationECS installationECS : AbstractElementUtil.getAllVisibleElement(fonctionnalZone,
				InstallationECS.class)) {

			Set<CirculatorPump> circulatorPumps = installationECS.getAllCirculatorPumps();

			for (CirculatorPump circulatorPump : circulatorPumps)
				// Take it into consideration only if there's a circulation pipe or if it belongs to a combilus
				if (CirculatorPumpService.shouldBeConsideredForRefValue(circulatorPump)
						&& ((circulatorPump.getCirculationPipe() != null)
								|| circulatorPump.getOneContextHolder(CombilusInstallation.class) != null)) {
					circulatorPumpsEcs.add(circulatorPump);
				}
		}

		// === End circulator pumps

		// ======
		ASTNode Tm = Formulatm.getTree(month);
											
		// The two divisors weight hot-water pumps twice as heavily as heating pumps per unit of
		// power. For example, with Tm = 720 the heating sum is multiplied by 100 and the ECS sum
		// by 200.
		ASTNode div1 = new ASTDiv(Tm, 7.2); // /(7.2)
		ASTNode div2 = new ASTDiv(Tm, 3.6); // /(3.6)

		// ==== j heating
		List<ASTNode> astNodeListHeating = new ArrayList<>();
		// Each pump adds one Factor_Aux_Distribution × P_pumps product; if the set is empty, the
		// list stays empty and the summation has no terms.
		for (CirculatorPump pump : circulatorPumpsHeating) {
			// P_pumps_dis_instal_heat_j
			ASTNode P_pumps_dis_instal_j = FormulaP_pumps_dis_instal_heat_j_ref.getTree(pump);
			// Factor_Aux_Distribution

			ASTNode factor = FormulaFactor_Aux_Distribution.getTree(fonctionnalZone, pump);
			// P_pumps_dis_instal_j * Factor_Aux_Distribution
			astNodeListHeating.add(new ASTMultiplication(factor, P_pumps_dis_instal_j));
		}

		// ==== j ecs
		List<ASTNode> astNodeListECS = new ArrayList<>();
		for (CirculatorPump pump : circulatorPumpsEcs) {
			// P_pumps_dis_instal_water_l_ref
			ASTNode P_pumps_dis_instal_j = FormulaP_pumps_dis_instal_water_l_ref.getTree(pump);
			// Factor_Aux_Distribution

			ASTNode factor = FormulaFactor_Aux_Distribution.getTree(fonctionnalZone, pump);
			// P_pumps_dis_instal_j * Factor_Aux_Distribution
			astNodeListECS.add(new ASTMultiplication(factor, P_pumps_dis_instal_j));
		}

		// --
		// (Tm / 7.2) * (somme_j(Factor_Aux_Distribution * P_pumps_dis_instal_heat_j_ref)
		ASTNode firstPart = new ASTMul(div1, new ASTSummation(astNodeListHeating));
		// (Tm / 3.6) * (somme_j(Factor_Aux_Distribution * P_pumps_dis_instal_water_l_ref)
		ASTNode secondPart = new ASTMul(div2, new ASTSummation(astNodeListECS));

		// The total is heating part plus ECS part; it is traced only when debug tracing is on, and
		// it is returned either way.
		ASTNode result = new ASTSummation(firstPart, secondPart);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Waux_dis_m_ref(" + month + ")", result, fonctionnalZone);
		}
		return result;
	}

	/**
	 * Get the ASTree version V4
	 * 
	 * @param fonctionnalZone
	 * @param month
	 * @return ASTNode
	 */
	@CalculationVersion(version = CalculationsVersion.V4)
	public static ASTNode getTreeV4(FunctionalZone fonctionnalZone, int month) {

		// === Circulator pumps heating and ECS
		Set<CirculatorPump> circulatorPumpsHeating = new HashSet<>();
		Set<CirculatorPump> circulatorPumpsEcs = new HashSet<>();
		// V4 takes every ECS installation listed on the zone, with no visibility filter. An
		// installation contributes all its pumps only when it has a pipe network; the
		// reference-value filter comes later, in the ECS loop.
		for (InstallationECS installationECS : fonctionnalZone.getInstallationECS()) {
			if (installationECS.withPipeNetwork()) {
				List<CirculatorPump> pumps = CirculatorPumpService.getAllCirculatorPumps(installationECS);
				circulatorPumpsEcs.addAll(pumps);
			}
		}

		// Heating pumps come only from energetic sectors whose heating installation exists and is
		// central. The null check keeps a sector with no heating installation from failing the
		// isHeatingTypeCentral call.
		for (EnergeticSector energeticSector : fonctionnalZone.getEnergeticSectors()) {
			if (energeticSector.getInstallationHeating() != null
					&& energeticSector.getInstallationHeating().isHeatingTypeCentral()) {
				List<CirculatorPump> pumps = CirculatorPumpService
						.getAllCirculatorPumps(energeticSector.getInstallationHeating());
				circulatorPumpsHeating.addAll(pumps);
			}

		}

		// ======
		ASTNode Tm = Formulatm.getTree(month);
		ASTNode div1 = new ASTDiv(Tm, 7.2); // /(7.2)
		ASTNode div2 = new ASTDiv(Tm, 3.6); // /(3.6)

		// ==== j heating
		List<ASTNode> astNodeListHeating = new ArrayList<>();
		// V4 uses getTreeSystems2017 for the factor. Heating pumps pass the flags (true, false,
		// false) and ECS pumps pass (false, true, false).
		for (CirculatorPump pump : circulatorPumpsHeating) {
			// P_pumps_dis_instal_heat_j
			ASTNode P_pumps_dis_instal_j = FormulaP_pumps_dis_instal_heat_j_ref.getTree(pump);
			// Factor_Aux_Distribution
			ASTNode factor = FormulaFactor_Aux_Distribution.getTreeSystems2017(fonctionnalZone, pump, true, false,
					false);
			// P_pumps_dis_instal_j * Factor_Aux_Distribution
			astNodeListHeating.add(new ASTMultiplication(factor, P_pumps_dis_instal_j));
		}

		// ==== j ecs
		List<ASTNode> astNodeListECS = new ArrayList<>();
		// Unlike V3, pumps failing shouldBeConsideredForRefValue are collected first and skipped
		// here, adding no term.
		for (CirculatorPump pump : circulatorPumpsEcs) {
			// Only pumps considered for the reference value
			if (CirculatorPumpService.shouldBeConsideredForRefValue(pump)) {
				// P_pumps_dis_instal_water_l_ref
				ASTNode P_pumps_dis_instal_j = FormulaP_pumps_dis_instal_water_l_ref.getTree(pump);
				// Factor_Aux_Distribution
				ASTNode factor = FormulaFactor_Aux_Distribution.getTreeSystems2017(fonctionnalZone, pump, false, true,
						false);
				// P_pumps_dis_instal_j * Factor_Aux_Distribution
				astNodeListECS.add(new ASTMultiplication(factor, P_pumps_dis_instal_j));
			}

		}

		// --
		// (Tm / 7.2) * (somme_j(Factor_Aux_Distribution * P_pumps_dis_instal_heat_j_ref)
		ASTNode firstPart = new ASTMul(div1, new ASTSummation(astNodeListHeating));
		// (Tm / 3.6) * (somme_j(Factor_Aux_Distribution * P_pumps_dis_instal_water_l_ref)
		ASTNode secondPart = new ASTMul(div2, new ASTSummation(astNodeListECS));

		// Same combination as V3: Tm/7.2 times the heating sum, plus Tm/3.6 times the ECS sum.
		ASTNode result = new ASTSummation(firstPart, secondPart);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Waux_dis_m_ref(" + month + ")", result, fonctionnalZone);
		}
		return result;
	}
}
