/*
 * Builds, for one combined heating and hot-water system and one month, an expression tree that
 * divides the summed gross heating and hot-water demand by a sum of terms. Each term is a demand
 * scaled by an fheat or fwater fraction and the generator's co2 factor, divided by a generation
 * efficiency. getTree walks the connected heating and hot-water installations and, for each one,
 * every mixed production system reachable from the primary distributor. The two divisor helpers
 * use the ECS generator's eco-design status to decide whether ncombistor_water enters the
 * efficiency. The tree is cached per system and month in FormulaResultHolder.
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
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

import java.util.ArrayList;
import java.util.List;

public class Formulan_co2_gen_combi_m {
	/**
	 * Key shared by the cache lookup, the trace and the cache store in getTree.
	 */
	private static Class FORMULA_CLASS = Formulan_co2_gen_combi_m.class;

	public static ASTNode getTree(final ICombilus iCombilus, final int month) {

		Double val = null;

		// On a cache hit the caller gets a bare number, not the traceable tree that the first call
		// for this system and month returned.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, iCombilus, month)) != null) {
			return new ASTNumber(val);
		}

		//extraction of the list of heating system connect to the coupled systems
		List<InstallationHeating> installationHeatingList =
			iCombilus.getAllConnectedSystem(InstallationHeating.class);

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

		// Read once from the primary distributor's connections, so every installation is paired
		// with the same mixed systems.
		List<MixedProductionSystem> mixedProductionSystemList =
			projectConnectionsService.getDirectConnectedElementsIn(MixedProductionSystem.class);

		/* For each heating system, the heating demand is taken from its energetic sector. */
		for (InstallationHeating installationHeating : installationHeatingList){
			ASTNode qheat_gross_seci_m= null;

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

			// One numerator term per installation, against one denominator term per installation
			// and mixed system pair.
			termNumerator.add(qheat_gross_seci_m);

			for (MixedProductionSystem mixedProductionSystem : mixedProductionSystemList) {
				HeatProductionSystem heatProductionSystemForHeating = mixedProductionSystem.getHeating();

				HeatProductionSystem heatProductionSystemForEcs = mixedProductionSystem.getEcs();

				ASTNode fheat = null;

				// The co2 factor takes no month, so it is the same in every month's tree for this
				// generator.
				ASTNode fco2 = Formulaco2.getTree((AbstractSystem) heatProductionSystemForHeating);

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

				// Example: fheat 1, fco2 0.2, a demand of 1000 and a divisor of 0.9 give 200 / 0.9
				// ≈ 222.2.
				termDenominator.add(new ASTDiv(new ASTMultiplication(fheat, fco2, qheat_gross_seci_m),
					get_ngen_heat_divisor(installationHeating, heatProductionSystemForHeating, heatProductionSystemForEcs,
						month)));
			}
		}

		for (InstallationECS installationECS : installationECSList) {

			List<WaterElement> water_element_list = installationECS.getWaterElements();

			for (WaterElement water_element : water_element_list) {
				// Water types other than bath, sink, kitchen sink or other keep this constant 0
				// demand, so they contribute nothing to either sum.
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

				// The demand chosen here is reused in every generator term built below for this
				// water element.
				termNumerator.add(Qwater_gross_water_element_m);

				for (MixedProductionSystem mixedProductionSystem : mixedProductionSystemList) {

					HeatProductionSystem heatProductionSystemForEcs = mixedProductionSystem.getEcs();

					ASTNode fwater = null;

					// For hot water the co2 factor comes from the ECS generator of the mixed
					// system.
					ASTNode fco2 = Formulaco2.getTree((AbstractSystem) heatProductionSystemForEcs);

					// Preference is asked of PreferentialSystemServices for the installation and
					// ECS generator, not read from the connection attribute as in the heating
					// loop.
					if (PreferentialSystemServices.isPreferential((ISystemContainer) installationECS, heatProductionSystemForEcs, true)) {
						fwater = Formulafwater_m_pref.getTree(installationECS, month);
					} else if (PreferentialSystemServices.isNonPreferential((ISystemContainer) installationECS, heatProductionSystemForEcs, true)) {
						fwater = Formulafwater_m_npref.getTree(installationECS, heatProductionSystemForEcs, month);
					}

					termDenominator.add(new ASTDiv(new ASTMultiplication(
						fwater, fco2, Qwater_gross_water_element_m),
						get_ngen_water_divisor(installationECS, heatProductionSystemForEcs, month)));
				}
			}
		}

		// The denominator is held separately so it can be evaluated before the division is formed.
		ASTSummation denominator = new ASTSummation(termDenominator);

		ASTNode result;

		// eval() computes the whole denominator tree now; when it is exactly 0, the zero-valued
		// sum itself becomes the result, so getTree yields 0 instead of dividing. Otherwise, with
		// a numerator of 1000 and a denominator of 222.2, the result is about 4.5.
		if(denominator.eval()==0) {
			result=denominator;
		}
		else {
			result = new ASTDiv(
				new ASTSummation(termNumerator), denominator);
		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "npgen_combi_m(" + month + ")", result, iCombilus);
		}

		// Stored under the same class, system and month key checked at the start.
		FormulaResultHolder.setResult(FORMULA_CLASS, result, iCombilus, month);

		return result;
	}

	/**
	 * get the ngen heat divisor
	 */
	public static ASTNode get_ngen_heat_divisor (InstallationHeating installationHeating,
		HeatProductionSystem heatProductionSystemHeating, HeatProductionSystem heatProductionSystemEcs, int month)
	{
		ASTNode ngenheat = null;

		// Eco-design status is read from the ECS generator, using the calculation source option,
		// even for this heating divisor.
		final EcoDesignService ecoDesignService = heatProductionSystemEcs.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION);

		ASTNode ncombistor_water_m = null;

		// Under eco-design regulation the efficiency is ngen_heat times the storage term of the
		// installation's own combined system; otherwise it is ngen_heat alone, e.g. 0.9 rather
		// than 0.9 × 0.95 = 0.855.
		if(ecoDesignService.isECSUnderEcoDesignRegulation()) {
			ncombistor_water_m = Formulancombistor_water_m.getTree(installationHeating.getCombilus(), heatProductionSystemEcs, month);
			ngenheat= Formulangen_heat.getTree((ISystemContainer) installationHeating, heatProductionSystemHeating, month);

			ngenheat = new ASTMul(ngenheat, ncombistor_water_m);
		}
		else{
			ngenheat= Formulangen_heat.getTree((ISystemContainer) installationHeating, heatProductionSystemHeating, month);
		}

		return ngenheat;
	}

	/**
	 * get the ngen water divisor
	 */
	public static ASTNode get_ngen_water_divisor(InstallationECS installationECS,
		HeatProductionSystem heatProductionSystemEcs, int month) {

		ASTNode ngenwater = null;

		EcoDesignService ecoDesignService = heatProductionSystemEcs.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION);

		ASTNode ncombistor_water_m = null;

		// Under eco-design the divisor is ngen_water times ncombistor_water; otherwise
		// Formulangen_water_nstor_water supplies the whole divisor from the installation and ECS
		// generator.
		if(ecoDesignService.isECSUnderEcoDesignRegulation()) {

			ncombistor_water_m = Formulancombistor_water_m.getTree(installationECS.getCombilus(), heatProductionSystemEcs, month);

			ngenwater = Formulangen_water.getTree((ISystemContainer) installationECS, heatProductionSystemEcs, month);

			ngenwater = new ASTMultiplication(ngenwater, ncombistor_water_m);
		}
		else {

			ngenwater = Formulangen_water_nstor_water.getTree(installationECS, heatProductionSystemEcs, month);

		}

		return ngenwater;
	}

}
