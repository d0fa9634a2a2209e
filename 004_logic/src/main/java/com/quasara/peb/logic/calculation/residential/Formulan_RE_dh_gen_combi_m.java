/*
 * Builds, for one combined heating and hot-water system and one month, an expression tree that
 * divides the summed gross heating and hot-water demand by a sum of weighted terms. getTree
 * collects the heating and hot-water installations connected to the combined system and adds each
 * one's gross demand to the numerator. For every mixed production system reachable from the
 * primary distributor, it adds a denominator term: that demand times an fheat or fwater fraction,
 * fp and a W_dh factor, divided by the efficiency that get_ngen_heat_divisor or
 * get_ngen_water_divisor returns. The finished tree is cached per system and month in
 * FormulaResultHolder.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

import java.util.ArrayList;
import java.util.List;

public class Formulan_RE_dh_gen_combi_m {
	/**
	 * Key shared by the cache lookup, the trace and the cache store in getTree.
	 */
	private static Class FORMULA_CLASS = Formulan_RE_dh_gen_combi_m.class;

	public static ASTNode getTree(final ICombilus iCombilus, final int month) {

		Double val = null;

		// On a cache hit the whole build is skipped, and the caller gets a bare number instead of
		// the traceable tree the first call returned for the same system and month.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, iCombilus, month)) != null) {
			return new ASTNumber(val);
		}

		//extraction of the list of heating system connect to the coupled systems
		List<InstallationHeating> installationHeatingList =	iCombilus.getAllConnectedSystem(InstallationHeating.class);

		//extraction of the list of ECS system connect to the coupled systems
		List<InstallationECS> installationECSList = iCombilus.getAllConnectedSystem(InstallationECS.class);

		//numerator
		List<ASTNode> termNumerator = new ArrayList();

		//denominator
		List<ASTNode> termDenominator = new ArrayList();

		// The cast requires the combined system to be a CombilusProjectSystem; any other ICombilus
		// implementation throws ClassCastException here.
		CombilusProjectSystem combilusProjectSystem = (CombilusProjectSystem) iCombilus;

		final ProjectConnectionsService projectConnectionsService =
			combilusProjectSystem.getPrimaryDistributor().getProjectConnectionsService();

		// The mixed production systems are read once, from the primary distributor's connections,
		// so every installation below is paired with this same list; with an empty list the
		// numerator still gets terms but the denominator gets none.
		List<MixedProductionSystem> mixedProductionSystemList =
			projectConnectionsService.getDirectConnectedElementsIn(MixedProductionSystem.class);

		/* For each heating system, the heating demand is taken from its energetic sector. */
		for (InstallationHeating installationHeating : installationHeatingList){
			ASTNode qheat_gross_seci_m = null;

			// Residential installations use this package's heating-demand formula, all others the
			// schools-and-offices variant, both on the installation's energetic sector.
			if (installationHeating.isResidential()) {
				qheat_gross_seci_m =
					FormulaQheat_gross_seci_m.getTree(installationHeating.getEnergeticSector(), month);
			} else {
				qheat_gross_seci_m =
					com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_gross_seci_m
						.getTree(installationHeating.getEnergeticSector(), month);
			}

			// The numerator gets one demand term per installation, while the denominator gets one
			// term per installation and mixed system pair.
			termNumerator.add(qheat_gross_seci_m);

			for (MixedProductionSystem mixedProductionSystem : mixedProductionSystemList) {
				HeatProductionSystem heatProductionSystemForHeating = mixedProductionSystem.getHeating();

				HeatProductionSystem heatProductionSystemForEcs = mixedProductionSystem.getEcs();

				ASTNode fheat = null;

				ASTNode W_dh_heat = Formula_w_dh_heat.getTree(heatProductionSystemForHeating, month);

				ASTNode fp = Formulafp.getTree((AbstractSystem) heatProductionSystemForHeating, month);

				// The distributor's connection to the mixed system picks the fheat variant:
				// preferential takes only the energetic sector, non-preferential also takes the
				// installation and the heating generator.
				if (projectConnectionsService.getConnectionWith(mixedProductionSystem).getAttribute(ElementAttributes.GENERATOR_PREFERENCE_TYPE,
					IElementAttributes.class) == ElementAttributes.GENERATOR_PREFERENTIAL) {
					fheat = Formulafheat_m_pref.getTree(installationHeating.getEnergeticSector(), month);
				}

				if (projectConnectionsService.getConnectionWith(mixedProductionSystem).getAttribute(ElementAttributes.GENERATOR_PREFERENCE_TYPE,
					IElementAttributes.class) == ElementAttributes.GENERATOR_NON_PREFERENTIAL) {
					fheat = FormulaFheat_m_npref.getTree((ISystemContainer) installationHeating, heatProductionSystemForHeating, month);
				}

				// Example: fheat 1, fp 2.5, W_dh_heat 1, a demand of 1000 and a divisor of 0.9
				// give 2500 / 0.9 ≈ 2777.8; as the only term, getTree then yields 1000 / 2777.8 ≈
				// 0.36.
				termDenominator.add(new ASTDiv(new ASTMultiplication(fheat, fp, W_dh_heat, qheat_gross_seci_m),
					get_ngen_heat_divisor(installationHeating, heatProductionSystemForHeating, heatProductionSystemForEcs,
						month)));
			}
		}

		for (InstallationECS installationECS : installationECSList) {

			List<WaterElement> water_element_list = installationECS.getWaterElements();

			for (WaterElement water_element : water_element_list) {
				// Water types other than bath, sink, kitchen sink or other keep this constant 0
				// demand and add nothing to the numerator.
				ASTNode Qwater_gross_water_element_m = new ASTNumber(0.0);

				ElementAttributes waterType = water_element.getAttribute(ElementAttributes.WATER_TYPE,
					ElementAttributes.class);

				if (waterType == ElementAttributes.WATER_BATH) {
					Qwater_gross_water_element_m = FormulaQwater_bathi_gross_m.getTree(water_element, month);
				} else if (
					(waterType == ElementAttributes.WATER_SINK) ||
						(waterType == ElementAttributes.WATER_KITCHEN_SINK) ||
						(waterType == ElementAttributes.WATER_OTHER)) {
					Qwater_gross_water_element_m = FormulaQwater_sinki_gross_m.getTree(water_element, month);
				}

				termNumerator.add(Qwater_gross_water_element_m);

				for (MixedProductionSystem mixedProductionSystem : mixedProductionSystemList) {

					HeatProductionSystem heatProductionSystemForEcs = mixedProductionSystem.getEcs();

					ASTNode fwater = null;
					ASTNode fp = Formulafp.getTree((AbstractSystem) heatProductionSystemForEcs, month);

					// W_dh_water also stays 0 for those other types, so their denominator terms
					// are zero too; bath and sink types take their W factor from the ECS generator
					// of the current mixed system.
					ASTNode W_dh_water = new ASTNumber(0.0);

					if (waterType == ElementAttributes.WATER_BATH) {
						Qwater_gross_water_element_m = FormulaQwater_bathi_gross_m.getTree(water_element, month);
						W_dh_water = Formula_w_dh_water_bathi.getTree(heatProductionSystemForEcs, month);
					} else if (
						(waterType == ElementAttributes.WATER_SINK) ||
							(waterType == ElementAttributes.WATER_KITCHEN_SINK) ||
							(waterType == ElementAttributes.WATER_OTHER)) {
						Qwater_gross_water_element_m = FormulaQwater_sinki_gross_m.getTree(water_element, month);
						W_dh_water = Formula_w_dh_water_sinki.getTree(heatProductionSystemForEcs, month);
					}

					// For hot water, preference is asked of PreferentialSystemServices for the
					// installation and ECS generator, not read from the connection attribute as in
					// the heating loop.
					if (PreferentialSystemServices.isPreferential((ISystemContainer) installationECS, heatProductionSystemForEcs, true)) {
						fwater = Formulafwater_m_pref.getTree(installationECS, month);
					} else if (PreferentialSystemServices.isNonPreferential((ISystemContainer) installationECS, heatProductionSystemForEcs, true)) {
						fwater = Formulafwater_m_npref.getTree(installationECS, heatProductionSystemForEcs, month);
					}

					termDenominator.add(new ASTDiv(new ASTMultiplication(
						fwater, fp, W_dh_water, Qwater_gross_water_element_m),
						get_ngen_water_divisor(installationECS, heatProductionSystemForEcs, month)));
				}
			}
		}

		ASTNode result = new ASTDiv(
			new ASTSummation(termNumerator), new ASTSummation(termDenominator));

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "npgen_combi_m(" + month + ")", result, iCombilus);
		}

		// Stored under the same class, system and month key that is checked at the start.
		FormulaResultHolder.setResult(FORMULA_CLASS, result, iCombilus, month);

		return result;
	}

	/**
	 * get the ngen heat divisor
	 */
	public static ASTNode get_ngen_heat_divisor (InstallationHeating installationHeating,
		HeatProductionSystem heatProductionSystemHeating, HeatProductionSystem heatProductionSystemEcs, int month) {

		ASTNode ngenheat = null;
		ASTNode ncombistor_water_m = null;

		// The storage term uses the installation's own combined system and the ECS generator, even
		// though this divisor serves a heating term.
		ncombistor_water_m = Formulancombistor_water_m.getTree(installationHeating.getCombilus(),
			heatProductionSystemEcs, month);
		ngenheat= Formulangen_heat.getTree((ISystemContainer) installationHeating,
			heatProductionSystemHeating, month);

		// The divisor is ngen_heat times ncombistor_water, e.g. 0.9 × 0.95 = 0.855.
		return new ASTMul(ngenheat, ncombistor_water_m);
	}

	/**
	 * get the ngen water divisor
	 */
	public static ASTNode get_ngen_water_divisor(InstallationECS installationECS,
		HeatProductionSystem heatProductionSystemEcs, int month) {

		ASTNode ncombistor_water_m = null;

		ncombistor_water_m = Formulancombistor_water_m.getTree(installationECS.getCombilus(), heatProductionSystemEcs, month);

		// As with heating, the water divisor is ngen_water for the installation and ECS generator
		// times the storage term of the installation's combined system.
		ASTNode ngenwater = Formulangen_water.getTree((ISystemContainer) installationECS, heatProductionSystemEcs, month);

		return new ASTMultiplication(ngenwater, ncombistor_water_m);
	}
}
