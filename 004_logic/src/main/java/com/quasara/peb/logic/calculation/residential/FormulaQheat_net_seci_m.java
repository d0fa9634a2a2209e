/*
 * Builds monthly net heating-need expression trees at three levels. An energetic sector gets its
 * own tree, a functional zone sums over its sectors, and a combilus sums over the sectors of its
 * connected heating installations. Each overload first checks FormulaResultHolder for a cached
 * value keyed by this class, the element and the month, and stores its own tree afterwards. A zone
 * or combilus sum therefore reuses sector results already computed. Sector trees also pass through
 * the concept-innovation step before caching.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.services.EnergeticSectorServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula Qheat_net_seci_m
 *
 *
 */
public class FormulaQheat_net_seci_m {

	private static Class FORMULA_CLASS = FormulaQheat_net_seci_m.class;

	protected static Logger log = LogManager.getLogger(FormulaQheat_net_seci_m.class);

	public static ASTNode getTree(final EnergeticSector energeticSector, final int month) {

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}

		// At S level, a sector with no outer-shell construction returns zero at once. That return
		// skips both the concept-innovation step and the cache write.
		if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.S_LEVEL)) {
			final EnergeticSectorServices energeticSectorService = new EnergeticSectorServices(energeticSector);
			if (!energeticSectorService.containsOuterShellConstruction()) {
				// If the energetic sector does not have any component part of the outer shell of the building, return zero
				return new ASTNumber(0d);
			}
		}

		final ASTNode gamma = Formulagamma_heat_seci_m.getTree(energeticSector, month);

		ASTNode res;
		// The gamma tree is evaluated here to choose the branch. At 2.5 or above the need is zero;
		// below it, the need is QL minus nutil times Qg. For example, QL 1000, Qg 400 and nutil
		// 0.9 give 1000 - 360 = 640.
		if (gamma.eval() >= 2.5) {
			res = new ASTNumber(0d);
		} else {
			final ASTNode QL_heat_seci_m = FormulaQL_heat_seci_m.getTree(energeticSector, month);
			final ASTNode Qg_heat_seci_m = FormulaQg_heat_seci_m.getTree(energeticSector, month);
			final ASTNode nutil_heat_seci_m = Formulanutil_heat_seci_m.getTree(energeticSector, month);

			final ASTNode rigthOp = new ASTMul(nutil_heat_seci_m, Qg_heat_seci_m);

			res = new ASTSub(QL_heat_seci_m, rigthOp);
		}

		// The concept innovation may replace the tree. The caching call then receives the most
		// recently applied innovation together with the result.
		res = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, res, ElementAttributes.HEAT_NET_NEEDS_FZ);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qheat_net_seci_m(" + month + ")", res, energeticSector);
		}

		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, month);

		return res;
	}

	public static ASTNode getTree(final FunctionalZone functionalZone, final int month) {

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
			return new ASTNumber(val);
		}

		final List<ASTNode> list_sum = new ArrayList<ASTNode>();

		// Each sector goes through the sector overload, so that overload's own cache and S-level
		// rule apply. A zone with no sectors yields a summation over an empty list.
		for (final EnergeticSector es : functionalZone.getEnergeticSectors()) {
			// Find elements referenced by FZ
			list_sum.add(getTree(es, month));
		}

		final ASTNode res = new ASTSummation(list_sum);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qheat_net_seci_m(" + month + ")", res, functionalZone);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalZone, month);

		return res;
	}

	public static ASTNode getTree(final ICombilus iCombilus, final int month) {

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, iCombilus, month)) != null) {
			return new ASTNumber(val);
		}

		final List<ASTNode> listQheat_net_seci_m = new ArrayList<>();
		for (final InstallationHeating installationHeating : iCombilus
				.getAllConnectedSystem(InstallationHeating.class)) {

			// Residential sectors use this class's sector overload, and all others use the
			// schoolsoffices formula of the same name. One combilus sum can therefore mix results
			// from both calculation methods.
			if (installationHeating.getEnergeticSector().isResidential()) {
				listQheat_net_seci_m.add(FormulaQheat_net_seci_m.getTree(installationHeating.getEnergeticSector(), month));
			} else {
				listQheat_net_seci_m.add(
						com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_net_seci_m.getTree(installationHeating.getEnergeticSector(), month));
			}
		}

		final ASTNode res = new ASTSummation(listQheat_net_seci_m);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qheat_net_seci_m(" + month + ")", res, iCombilus);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, res, iCombilus, month);

		return res;
	}
}

// end "Qheat_net_seci_m"
