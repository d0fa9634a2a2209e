/*
 * Builds the monthly final heating energy that one non-preferential generator k must supply: its
 * monthly share of the sector's gross need, divided by its efficiency and optionally reduced by
 * the fas fraction. Callers such as the V3 sum pass one generator at a time. The method rejects
 * generators that are not non-preferential. It takes the efficiency from the combilus model when
 * the installation is connected to one. Results are cached per installation, generator, month and
 * fas flag.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.residential.Formulafas_seci_m;
import com.quasara.peb.logic.calculation.residential.Formulangen_combik_m;
import com.quasara.peb.logic.calculation.residential.Formulangen_heat;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

//calcul de l'energie finale à tirer du générateur k non préférentiel.
public class FormulaQheat_final_seci_m_npref_k {
	private static final Class<FormulaQheat_final_seci_m_npref_k> FORMULA_CLASS = FormulaQheat_final_seci_m_npref_k.class;
	/**
	 * @param energeticSector
	 * @param heatProductionSystem, doit être un système non préférentiel de l'installation de chauffage de energeticSector
	 * @param month
	 * @return
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, HeatProductionSystem heatProductionSystem, int month, boolean withFas){
		InstallationHeating installationHeating = energeticSector.getInstallationHeating();

		// Precondition: a non-null sector and a generator that passes isNonPreferential(..., true)
		// on the sector's heating installation. Anything else throws a RuntimeException rather
		// than returning 0.
		if(energeticSector==null || !PreferentialSystemServices.isNonPreferential(installationHeating,heatProductionSystem, true))
			throw new RuntimeException("Should not happened : FormulaQheat_final_seci_m_npref_k need to called with a non preferential HPS inside a Sector Energetic");


		Double val;
		// The cache key holds the installation rather than the sector, plus the withFas flag, so
		// results with and without fas are kept apart.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, installationHeating, heatProductionSystem, month, withFas)) != null) {
			return new ASTNumber(val);
		}
		ASTNode Qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree(energeticSector, month);
		ASTNode fheat_m_npref = FormulaFheat_m_npref.getTree(installationHeating, heatProductionSystem, month);
		ASTNode fas_heat_seci_m = Formulafas_seci_m.getTree(energeticSector, month);
		ASTNode ngen_heat_npref_k;//Rendement du générateur k
		// With a combilus connection, the efficiency comes from Formulangen_combik_m using the
		// generator's heat and ECS references into the combilus. Otherwise it comes from
		// Formulangen_heat for the generator alone.
		if(energeticSector.getInstallationHeating().isConnectedToCombilus()){
			ngen_heat_npref_k = Formulangen_combik_m.getTree(energeticSector.getInstallationHeating().getCombilus(), heatProductionSystem.getHeatReferenceFromCombilus(), heatProductionSystem.getEcsReferenceFromCombilus(), month);
		}else{
			ngen_heat_npref_k = Formulangen_heat.getTree(installationHeating, heatProductionSystem, month);
		}
		//Cas limite : retourner 0 si fheat_m_npref == 0
		ASTNode result;
		// A zero share short-circuits to 0 without building the division, so the efficiency node
		// is left out of the result. The zero still goes through the concept-innovation step and
		// the cache.
		if(fheat_m_npref.eval() == 0 ){
			result = new ASTNumber(0.0);
		}else if(withFas){
			// Example: share 0.25, efficiency 0.8, fas 0.2 and gross need 1000 give
			// 0.25/0.8*(1-0.2)*1000 = 250.
			result = new ASTMultiplication(new ASTDiv(fheat_m_npref,ngen_heat_npref_k),new ASTSub(1.0, fas_heat_seci_m), Qheat_gross_seci_m);
		}else{
			// Without fas, the same inputs give 0.25/0.8*1000 = 312.5.
			result = new ASTMultiplication(new ASTDiv(fheat_m_npref,ngen_heat_npref_k),Qheat_gross_seci_m);
		}

		result = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, result,
			ElementAttributes.HEAT_FINAL_NPREF_NEEDS_FZ_BY_GENERATOR);
		// The stored entry records the concept innovation most recently applied, read right after
		// the step above.
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, result, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), installationHeating, heatProductionSystem, month, withFas);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qheat_final_seci_m_npref_k" + "("+energeticSector+", "+heatProductionSystem+", " + month + ")", result);
		}
		return result;
	}


	/**
	 * @param energeticSector
	 * @param heatProductionSystem
	 * @param month
	 * @return
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, HeatProductionSystem heatProductionSystem, int month) {
		// Convenience overload that always includes the fas factor.
		return getTree(energeticSector,heatProductionSystem,month, true);
	}


}
