/*
 * Builds the expression tree for a functional zone's biomass renewable energy over months 1 to 12,
 * counting heating only. getTree returns zero unless Formula_q_RE.isApplicable accepts the
 * HE_BIOMASS exigence, and otherwise passes the zone to FormulaVersionHelper.invoke; the versioned
 * variants are getTreeV1 and getTreeV3. Both variants check FormulaResultHolder first and return a
 * cached value as a plain number. After building, they trace the summed tree when debugging is on
 * and store it under this class and zone.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_AbstractExigence;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * Energie duurzame opbrengst van het water- en warmteproductie systeem
 */
public class FormulaQ_RE_bio {

	private static final Class<FormulaQ_RE_bio> FORMULA_CLASS = FormulaQ_RE_bio.class;

	public static ASTNode getTree(final FunctionalZone functionalZone) {
		final HE_AbstractExigence exigence = (HE_AbstractExigence) functionalZone.getExigence(Exigence.HE_BIOMASS);
		if (Formula_q_RE.isApplicable(exigence)) {
			return FormulaVersionHelper.invoke(FORMULA_CLASS, functionalZone);
		}
		return new ASTNumber(0D);
	}

	/**
	 * For each sector and month, the preferential and non-preferential final heat are each divided
	 * by 3.6 and weighted by their fp factor. Each term is counted only when the matching
	 * w_bio_heat tree evaluates to exactly 1; any other value, such as 0 or 0.5, drops the term.
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(final FunctionalZone functionalZone) {
		final Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null)
			return new ASTNumber(val);
		final List<ASTNode> list = new ArrayList<>();
		for (int month = 1; month <= 12; month++) {
			// chauffage
			for (final EnergeticSector es : functionalZone.getEnergeticSectors()) {
				if (Formula_w_bio_heat.getTree(es, true, month).eval() == 1D) {
					final ASTNode fp_heat_pref = Formulafp.getTree(es, true, month);
					final ASTNode Qheat_final_seci_m_pref = new ASTDiv(
							FormulaQheat_final_seci_m_pref.getTree(es, month), 3.6);
					list.add(new ASTMul(fp_heat_pref, Qheat_final_seci_m_pref));
				}

				if (Formula_w_bio_heat.getTree(es, false, month).eval() == 1D) {
					final ASTNode fp_heat_npref = Formulafp.getTree(es, false, month);
					final ASTNode Qheat_final_seci_m_npref = new ASTDiv(
							FormulaQheat_final_seci_m_npref.getTree(es, month), 3.6);
					list.add(new ASTMul(fp_heat_npref, Qheat_final_seci_m_npref));
				}
			}
		}

		final ASTNode result = new ASTSummation(list);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Q_RE_bio", result, functionalZone);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
		return result;
	}

	/**
	 * Adds one product per heat production system of each sector's heating installation: fp ×
	 * W_bio_heat × final heat / 3.6. Here W_bio_heat stays a factor in the tree instead of acting
	 * as a gate. Example: fp 0.8, W_bio_heat 1 and final heat 36 give 0.8 × 1 × 10 = 8.
	 */
	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(final FunctionalZone functionalZone) {
		final Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null)
			return new ASTNumber(val);
		final List<ASTNode> list = new ArrayList<>();
		for (int month = 1; month <= 12; month++) {
			for (final EnergeticSector es : functionalZone.getEnergeticSectors()) {
				if (es.getInstallationHeating() == null) {
					continue;
				}
				for (final HeatProductionSystem heatProductionSystem : es.getInstallationHeating()
						.getHeatProductionSystems()) {
					final ASTNode W_bio_heat = Formula_w_bio_heat.getTree(heatProductionSystem);
					final ASTNode fp_heat = Formulafp.getTree(heatProductionSystem, month);
					// Systems that are neither preferential nor non-preferential keep a zero final
					// heat, so their product is 0 but still appears in the sum.
					ASTNode Qheat_final_seci_m_k = new ASTNumber(0D);

					if (PreferentialSystemServices.isPreferential(es.getInstallationHeating(), heatProductionSystem,
							true)) {
						Qheat_final_seci_m_k = new ASTDiv(FormulaQheat_final_seci_m_pref.getTree(es, month), 3.6);
					} else if (PreferentialSystemServices.isNonPreferential(es.getInstallationHeating(),
							heatProductionSystem, true)) {
						// The non-preferential final heat is taken per system, while the
						// preferential branch uses the sector-wide preferential final heat.
						Qheat_final_seci_m_k = new ASTDiv(
								FormulaQheat_final_seci_m_npref_k.getTree(es, heatProductionSystem, month, true), 3.6);
					}

					list.add(new ASTMultiplication(fp_heat, W_bio_heat, Qheat_final_seci_m_k));
				}
			}

		}
		final ASTNode result = new ASTSummation(list);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Q_RE_bio", result, functionalZone);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
		return result;
	}
}
