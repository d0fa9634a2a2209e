/*
 * Builds the monthly auxiliary-energy expression for the distribution circulator pumps of a
 * functional zone. The result is a summation AST with one term per pump: a factor times the pump's
 * power times its operating time divided by 3.6. getTree(zone, month) dispatches to the
 * version-tagged getTreeV3 or getTreeV4, which differ in how pumps are gathered and filtered. V3
 * reuses the per-pump getTree, V4 builds the same product inline, and both trace the result when
 * FormulaTracer debugging is on.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaWaux_dis_m {

	private static Class FORMULA_CLASS = FormulaWaux_dis_m.class;

	protected static Logger log = LogManager.getLogger(FormulaWaux_dis_m.class);

	public static ASTNode getTree(final FunctionalZone functionalZone, final int month) {
		// Dispatch goes through FormulaVersionHelper, passing this class, the zone and the month;
		// getTreeV3 and getTreeV4 below carry the CalculationVersion tags that identify the
		// candidates.
		return FormulaVersionHelper.invoke(FormulaWaux_dis_m.class, functionalZone, month);
	}

	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(final FunctionalZone functionalZone,
									final int month) {
		/*
		 * Ajout des pompes des distributions aux pompes des installations chauffage et ecs
		 * On s?assure que les pompes d?ECS ont des circulationPipe associ?es si elles ne sont pas associ?es aux installations Combilus
		 */
		final Set<CirculatorPump> circulatorPumps = new HashSet<>();
		// A set is used, so a pump reached from several heating installations, or from both
		// heating and ECS, contributes only one term.
		for (final InstallationHeating installationHeating : AbstractElementUtil.getAllVisibleElement(functionalZone, InstallationHeating.class)) {
			circulatorPumps.addAll(installationHeating.getAllCirculatorPumps());
		}
		for (final InstallationECS installationECS : AbstractElementUtil.getAllVisibleElement(functionalZone, InstallationECS.class)) {
			// Each ECS pump is accepted only if it has a circulation pipe or sits inside a
			// Combilus installation; any other pump aborts the whole calculation with a validation
			// error naming it, so no partial sum is returned.
			for (final CirculatorPump circulatorPump : installationECS.getAllCirculatorPumps()) {
				/*les pompes d?ECS ont des circulationPipe associ?es si elles ne sont pas associ?es aux installations Combilus*/
				if (circulatorPump.getCirculationPipe() != null || circulatorPump.getOneContextHolder(CombilusInstallation.class) != null) {
					circulatorPumps.add(circulatorPump);
				} else {
					throw new ValidationException(new ValidationError(circulatorPump, "circulationPipe", "validation.error.pump.circulationPipe.empty", circulatorPump.getName()));
				}
			}
		}

		// loop on all pumps to calculate the tree
		final List<ASTNode> astNodeList = new ArrayList<>();
		// HashSet iteration order is unspecified, so the order of terms in the summation is not
		// fixed.
		for (final CirculatorPump pump : circulatorPumps) {
			astNodeList.add(getTree(functionalZone, pump, month));
		}

		final ASTNode result = new ASTSummation(astNodeList);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Waux_dis_m(" + month + ")", result, functionalZone);
		}
		return result;
	}

	@CalculationVersion(version = CalculationsVersion.V4)
	public static ASTNode getTreeV4(final FunctionalZone functionalZone,
									final int month) {

		// V4 takes every visible CirculatorPump of the zone directly instead of walking
		// installations, and filters pumps out rather than throwing as V3 does.
		final Set<CirculatorPump> circulatorPumps = new HashSet<>(AbstractElementUtil.getAllVisibleElement(functionalZone, CirculatorPump.class));
		final List<ASTNode> astNodeList = new ArrayList<>();
		for (final CirculatorPump pump : circulatorPumps) {
			// skip pumps of ECS distributors without pipe network and pumps of solar systems
			if ((pump.getOneContextHolder(EcsDistributor.class) == null
					|| !pump.getOneContextHolder(EcsDistributor.class).getCirculatorPumps().contains(pump)
					|| pump.getOneContextHolder(EcsDistributor.class).withPipeNetwork())
					&& pump.getOneContextHolder(SolarEnergySystem.class) == null) {
				// A pump is kept when it has no ECS distributor holder, is not in that
				// distributor's own pump list, or the distributor has a pipe network; in every
				// case it must also not belong to a solar energy system.
				final ASTNode P_pumps_dis_instal_j = FormulaP_pumps_dis_instal_j.getTree(pump);
				final ASTNode factor = FormulaFactor_Aux_Distribution.getTree(functionalZone, pump);
				final ASTNode t_on_dis_j = Formulat_on_dis_j.getTree(pump, month);
				// Same product as the three-argument getTree, for example factor 1, power 50 and
				// time 720 give 1 × 50 × 720 / 3.6 = 10000.
				astNodeList.add(new ASTMultiplication(factor, P_pumps_dis_instal_j, new ASTDiv(t_on_dis_j, 3.6)));
			}
		}

		final ASTNode result = new ASTSummation(astNodeList);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Waux_dis_m(" + month + ")", result, functionalZone);
		}
		return result;
	}

	/**
	 * Validate circulator pumps
	 */
	@Deprecated
	public static void validateCirculatorpumps(final FunctionalZone functionalZone) {
		// Goes over every distributor connected to the zone's service and throws on the first one
		// without a circulator pump, unless it is an ECS distributor without a pipe network, which
		// is exempt.
		final List<Distributor> distributors = functionalZone.getService().getAllConnectedDistributors();
		for (final Distributor distributor : distributors) {
			if ((distributor instanceof EcsDistributor && !distributor.withPipeNetwork()) || !distributor.getCirculatorPumps().isEmpty()) {
				continue;
			}

			throw new ValidationException(new ValidationError(distributor, "CirculatorPump", "validation.error.circulation.pump.empty", distributor));
		}
	}

	/**
	 * Per-pump term used by getTreeV3, factor × P_pumps_dis_instal_j × t_on_dis_j / 3.6, applied
	 * with no filtering of the pump.
	 */
	public static ASTNode getTree(FunctionalZone functionalZone, final CirculatorPump pump, final int month) {
		final ASTNode P_pumps_dis_instal_j = FormulaP_pumps_dis_instal_j.getTree(pump);
		final ASTNode t_on_dis_j = Formulat_on_dis_j.getTree(pump, month);
		final ASTNode factor = FormulaFactor_Aux_Distribution.getTree(functionalZone, pump);

		return new ASTMultiplication(factor, P_pumps_dis_instal_j, new ASTDiv(t_on_dis_j, 3.6));
	}

}
