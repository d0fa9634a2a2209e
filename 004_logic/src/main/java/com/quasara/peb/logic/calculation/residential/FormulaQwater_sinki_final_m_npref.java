/*
 * Builds the monthly final sink need not covered by the preferential system for one water element
 * and caches the value in FormulaResultHolder under the element, the month and the withFas flag.
 * The two-argument getTree defaults withFas to true, and FormulaVersionHelper routes the call to
 * the version method that matches the active calculation version. V1 computes a single ratio of
 * useful demand to generation efficiency. V3 instead sums a per-system term over each
 * non-preferential heat production system.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class FormulaQwater_sinki_final_m_npref {

	private static Class FORMULA_CLASS = FormulaQwater_sinki_final_m_npref.class;

	public static ASTNode getTree(WaterElement water_element, int month) {
		return getTree(water_element, month, true);
	}

	public static ASTNode getTree(WaterElement water_element, int month, boolean withFas) {
		return FormulaVersionHelper.invoke(FORMULA_CLASS, water_element, month, withFas);
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(WaterElement water_element, int month, boolean withFas) {

		Double val;
		// A cache hit returns a plain number, so the caller gets no subtree in that case.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, water_element, month, withFas)) != null) {
			// Classe de formule déjà calculée et stockée -> utilisation de la variable de
			// cache
			return new ASTNumber(val);
		}

		// This is the share left after the preferential part; with fwater_m_pref at 0.3 it is 0.7.
		ASTNode fact1 = new ASTSub(new ASTNumber(1.0), Formulafwater_m_pref.getTree(water_element, month));
		ASTNode fact2;

		if (withFas) {
			// Clamped at zero so that a fas above 1 cannot make the need negative: fas 1.2 gives
			// max(0, −0.2) = 0, while fas 0.4 gives 0.6.
			fact2 = new ASTMax(0.0,
					new ASTSub(new ASTNumber(1.0), Formulafas_sinki_m.getTree(water_element, month)));
		} else {
			fact2 = new ASTNumber(1.0);
		}
		ASTNode fact3 = FormulaQwater_sinki_gross_m.getTree(water_element, month);
		ASTNode denominator;
		// The denominator is a generation efficiency taken from one of three sources, chosen in
		// this order: the combilus, a PER2016 non-preferential system, or the general ngen_water
		// formula.
		if (water_element.getInstallationECS().isConnectedToCombilus()) {
			ICombilus combilusInstallation = water_element.getInstallationECS().getCombilus();
			// A combilus that does not heat all year and has no positive net heat need this month
			// yields zero before any efficiency is computed.
			if (combilusInstallation != null 
					&& !combilusInstallation.getAttribute(ElementAttributesExtend.HEATING_WHOLE_YEAR,
							Boolean.class)
					&& !(FormulaQheat_net_seci_m.getTree(combilusInstallation, month).eval() > 0)) {
				return new ASTNumber(0.0);
			}
			denominator = Formulangen_combik_m.getTree(combilusInstallation, month, false);
		} else if (VersionDependantValues.getInstance().isPER2016()) {
			HeatProductionSystem systemNonPref = SystemClassifier
					.getHeatProductionSystem(water_element.getInstallationECS(), false, month);
			// When no non-preferential system is found, there is no non-preferential share.
			if (systemNonPref == null) {
				return new ASTNumber(0.0);
			}
			denominator = Formulangen_water_nstor_water.getTree(water_element.getInstallationECS(), systemNonPref,
					month);
		} else {
			denominator = Formulangen_water.getTree(water_element, false, month);
		}

		// Guards the division. Zeros returned here and by the early returns above are not written
		// to the cache.
		if (denominator == null || denominator.eval().doubleValue() == 0.0) {
			return new ASTNumber(0.0);
		}

		ASTNode numerator = new ASTMultiplication(fact1, fact2, fact3);

		// Example: 0.7 × 0.6 × 100 = 42, and over a denominator of 0.8 this gives 52.5. A zero
		// numerator yields a plain 0 rather than 0 / 0.8.
		ASTNode result = numerator.eval() != 0.0 ? new ASTDiv(numerator, denominator) : new ASTNumber(0.0);

		FunctionalZone functionalZone = water_element.getFunctionalZone();
		// Concept innovation may adjust the result, and the most recently applied one is cached
		// together with the value.
		result = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, result,
				ElementAttributes.WATER_SINK_FINAL_NEEDS_NPREF);
		// Adding debugging information
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qwater_sinki_final_m_npref(" + month + ")", result, water_element);
		}

		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, result,
				ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), water_element, month, withFas);
		return result;
	}

	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(WaterElement water_element, int month, boolean withFas) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, water_element, month, withFas)) != null) {
			// Classe de formule déjà calculée et stockée -> utilisation de la variable de
			// cache
			return new ASTNumber(val);
		}
		List<ASTNode> list = new ArrayList<ASTNode>();
		// Each heat production system judged non-preferential for the installation adds its own
		// term, and an installation with none gives an empty sum.
		for (final HeatProductionSystem heatProductionSystem : water_element.getInstallationECS()
				.getHeatProductionSystems()) {
			if (PreferentialSystemServices.isNonPreferential((ISystemContainer) water_element.getInstallationECS(),
					heatProductionSystem, true)) {
				list.add(FormulaQwater_sinki_final_m_npref_k.getTree(water_element, heatProductionSystem, month,
						withFas));
			}
		}

		// Unlike V1, no concept innovation adjustment is applied before the result is cached.
		ASTNode result = new ASTSummation(list);

		// Adding debugging information
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qwater_sinki_final_m_npref(" + month + ")", result, water_element);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, result, water_element, month, withFas);
		
		return result;
	}

}
