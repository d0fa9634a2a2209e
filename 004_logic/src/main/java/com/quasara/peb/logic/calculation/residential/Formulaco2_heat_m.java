/*
 * Builds the monthly CO2 tree for heating in a functional zone by weighting each energetic
 * sector's final heat need with the CO2 factor of the heat production system that covers it.
 * getTree lets FormulaVersionHelper pick V1 or V3 by the active calculation version. Both versions
 * first ask FormulaResultHolder for a value already computed for this zone and month. After
 * building the tree, they trace it when debugging is on and store it there, so later calls for the
 * same zone and month skip the rebuild.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulaco2_heat_m {
	private static final Logger log = LogManager.getLogger(Formulaco2_heat_m.class);
	private static final Class<Formulaco2_heat_m> FORMULA_CLASS = Formulaco2_heat_m.class;

	public static ASTNode getTree(final FunctionalZone functionalZone, final int month) {
		return FormulaVersionHelper.invoke(FORMULA_CLASS, functionalZone, month);
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(final FunctionalZone functionalZone, final int month) {
		Double val;
		// A cache hit returns a plain number node, so the caller gets the value but not the
		// sub-trees behind it.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
			return new ASTNumber(val);
		}

		final List<ASTNode> listSum = new ArrayList<>();
		for (final EnergeticSector es : functionalZone.getEnergeticSectors()) {
			// reset per sector so a missing system does not reuse the previous sector's value
			ASTNode totalPreference = new ASTNumber(0.0);
			ASTNode totalNPreference = new ASTNumber(0.0);
			// V1 keeps at most two terms per sector: the preferential system's share times its CO2
			// factor, and the share of the month's most valuable non-preferential system times its
			// own factor. A missing system leaves its term at 0.
			final HeatProductionSystem prefSystem = PreferentialSystemServices
					.getPreferentialHeatProductionSystem(es.getInstallationHeating());
			if (prefSystem != null) {
				totalPreference = new ASTMul(FormulaQheat_final_seci_m_pref.getTree(es, month),
						Formulaco2.getTree(prefSystem));
			}
			final HeatProductionSystem nonPrefSystem = SystemClassifier
					.getMostValuableNonPreferentialHeatProductionSystem(es.getInstallationHeating(), month);
			if (nonPrefSystem != null) {
				totalNPreference = new ASTMul(FormulaQheat_final_seci_m_npref.getTree(es, month),
						Formulaco2.getTree(nonPrefSystem));
			}
			listSum.add(new ASTSum(totalPreference, totalNPreference));

		}
		final ASTNode total = new ASTSummation(listSum);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "CO2_heat_m", total, functionalZone);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, total, functionalZone, month);

		return total;
	}

	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(final FunctionalZone functionalZone, final int month) {
		Double val;

		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode Q_heat_final_seci_m_k = new ASTNumber(0.0);
		final List<ASTNode> listSum = new ArrayList<>();
		for (final EnergeticSector es : functionalZone.getEnergeticSectors()) {

			// Sectors with no heating installation contribute nothing and are skipped before any
			// of their data is read.
			if (es.getInstallationHeating() == null) {
				continue;
			}

			// Under the MC2021 rules or later, a sector connected to a combilus is handled apart.
			// Its term is (1 − fas_heat_seci_m) × Qheat_gross_seci_m divided by the combilus
			// value, and its own production systems are not visited.
			if (VersionDependantValues.getInstance().isEqualOrAfterMC2021()
					&& es.getInstallationHeating().isConnectedToCombilus()) {
				final ASTNode fas_heat_seci_m = Formulafas_seci_m.getTree(es, month);
				final ASTNode Qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree(es, month);

				final ASTNode term1 = new ASTSub(1.0, fas_heat_seci_m);

				final ASTNode co2_gen_combi_m = Formulan_co2_gen_combi_m
						.getTree(es.getInstallationHeating().getCombilus(), month);

				// The divisor is evaluated here so that a zero value drops the sector's term
				// instead of putting a division by zero into the tree.
				if (co2_gen_combi_m.eval().doubleValue() != 0.0) {
					listSum.add(new ASTDiv(new ASTMul(term1, Qheat_gross_seci_m), co2_gen_combi_m));
				}
				continue;
			}

			for (final HeatProductionSystem heatProductionSystem : es.getInstallationHeating()
					.getHeatProductionSystems()) {

				final ASTNode fCo2 = Formulaco2.getTree(heatProductionSystem);

				// Each production system gets its own term, its CO2 factor times a heat share. The
				// share is the preferential final heat need when the system is preferential, or
				// the system's own non-preferential share when it is non-preferential.
				if (PreferentialSystemServices.isPreferential(es.getInstallationHeating(), heatProductionSystem, true)) {
					Q_heat_final_seci_m_k = FormulaQheat_final_seci_m_pref.getTree(es, month);

				} else if (PreferentialSystemServices.isNonPreferential(es.getInstallationHeating(),
						heatProductionSystem, true)) {
					Q_heat_final_seci_m_k = FormulaQheat_final_seci_m_npref_k.getTree(es, heatProductionSystem, month,
							true);

				}

				listSum.add(new ASTMultiplication(fCo2, Q_heat_final_seci_m_k));
			}

		}
		final ASTNode total = new ASTSummation(listSum);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "CO2_heat_m", total, functionalZone);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, total, functionalZone, month);

		return total;
	}

}
