/*
 * Computes a sector's monthly final heating energy drawn from non-preferential generators, in two
 * variants tagged with @CalculationVersion V1 and V3. V1 takes the share left after the
 * preferential fraction and the fas fraction, applies it to the gross need and divides by the
 * efficiency of one representative generator. V3 instead sums one term per non-preferential
 * generator from FormulaQheat_final_seci_m_npref_k. Both read and fill FormulaResultHolder under
 * this class, sector and month, so a repeated call returns a flat cached number.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulangen_heat;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQheat_final_seci_m_npref {
    /**
     * Cache and trace key shared by both variants. Both use the same sector and month key, so
     * whichever variant runs first fills the entry the other would read.
     */
    private static Class FORMULA_CLASS = FormulaQheat_final_seci_m_npref.class;
	protected static Logger log = LogManager.getLogger(FormulaQheat_final_seci_m_npref.class);
	
	/**
	 * Entry point: passes this class, the sector and the month to FormulaVersionHelper and returns
	 * the tree it gives back.
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, int month){
		return FormulaVersionHelper.invoke(FormulaQheat_final_seci_m_npref.class, energeticSector, month);
	}
	
	/**
	 * Calcul basé sur le générateur non préférentiel le plus représentatif.
	 * @param energeticSector
	 * @param month
	 * @return
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(EnergeticSector energeticSector, int month){
		Double val = null;
		// A cached value comes back wrapped as a single number, and the tracer is not called
		// again.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}
		 
		InstallationHeating installationHeating = energeticSector.getInstallation(InstallationHeating.class);
		// A missing heating installation yields 0, and so does the absence of a non-preferential
		// generator for the month below; neither 0 is cached.
		if( installationHeating == null ){
			return new ASTNumber(0.0);
		}
		
		// Only the one generator picked by SystemClassifier for this month is used, so other
		// non-preferential generators do not enter V1.
		HeatProductionSystem nprefSystem = SystemClassifier.getMostValuableNonPreferentialHeatProductionSystem(installationHeating, month);
		if( nprefSystem == null ){
			return new ASTNumber(0.0);
		}
		
		//Rendement du générateur non préférentiel à utiliser
		ASTNode ngen_heat_npref = Formulangen_heat.getTree(installationHeating, nprefSystem, month);
		
		// The three inputs are evaluated to doubles at once, so the result below is a flat number
		// rather than a tree of the sub-formulas.
		double  fheat_pref = FormulaFheat_pref.getTree(energeticSector, month, false).eval();
		double fas_heat_m = FormulaFas_heat_m.getTree(energeticSector, month).eval();
		double Qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree(energeticSector, month).eval();
		
		// Example: fheat_pref 0.7, fas_heat_m 0.1, gross need 1000 and efficiency 0.9 give
		// (1-0.7)*(1-0.1)*1000/0.9 = 0.3*0.9*1000/0.9 = 300.
		double Qheat_final_seci_m_npref = (1 - fheat_pref) * (1-fas_heat_m) *  Qheat_gross_seci_m  / ngen_heat_npref.eval();
		ASTNode res = new ASTNumber(Qheat_final_seci_m_npref);
		// The node returned by the concept-innovation step is what gets cached and returned. The
		// cache write below records the most recently applied concept innovation, so it must come
		// after this call.
		res = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, res, ElementAttributes.HEAT_FINAL_NPREF_NEEDS_FZ);
			
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qheat_final_seci_m_npref" + month + ")", res, energeticSector);
		}
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, month);		
		return res;
	}
	
	/**
	 * Autre solution: A base de la somme des "Qheat_final_seci_m_npref" par systeme générateur non préférentiel.
	 * Basé sur la formule FormulaQheat_final_seci_m_npref_k.
	 * @param energeticSector
	 * @param month
	 * @return
	 */
	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(EnergeticSector energeticSector, int month){
		Double val ;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}
		
		//recuperation du système
		InstallationHeating installationHeating = energeticSector.getInstallationHeating();
		// No heating installation gives 0, which is not cached.
		if(installationHeating == null) {
			return new ASTNumber(0.0);
		}
		
		List<ASTNode> list = new ArrayList<ASTNode>();
		// Generators are filtered with the same isNonPreferential(..., true) check that
		// FormulaQheat_final_seci_m_npref_k enforces, so its exception is not reached from here.
		// Each term includes the fas factor because withFas is passed as true.
		for(HeatProductionSystem heatProductionSystem:installationHeating.getHeatProductionSystems()){
			if(PreferentialSystemServices.isNonPreferential(installationHeating, heatProductionSystem, true)){
				list.add(FormulaQheat_final_seci_m_npref_k.getTree(energeticSector, heatProductionSystem, month, true));
			}
		}
		// The sum keeps the per-generator terms as a tree. No concept-innovation step is applied
		// at this level, so the entry is stored with plain setResult.
		ASTNode Qheat_final_seci_m_npref = new ASTSummation(list);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qheat_final_seci_m_npref" + month + ")", Qheat_final_seci_m_npref, energeticSector);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, Qheat_final_seci_m_npref, energeticSector, month);
		return Qheat_final_seci_m_npref;

	}
}
