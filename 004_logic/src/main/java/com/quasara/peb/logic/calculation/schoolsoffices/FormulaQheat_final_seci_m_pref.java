/*
 * Computes a sector's monthly final heating energy drawn from the preferential generator: the
 * preferential fraction of the gross need, less the fas fraction, divided by one efficiency. The
 * efficiency comes from the combilus virtual generator when the installation is connected to a
 * combilus, otherwise from the first preferential generator found. The inputs are evaluated to
 * doubles and the concept-innovation step is applied. The result is cached per sector and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.Formulangen_combik_m;
import com.quasara.peb.logic.calculation.residential.Formulangen_heat;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQheat_final_seci_m_pref {
	private static final Logger log = LogManager.getLogger(FormulaQheat_final_seci_m_pref.class);
	private static final Class<?> FORMULA_CLASS = FormulaQheat_final_seci_m_pref.class;


	public static ASTNode getTree(EnergeticSector energeticSector, int month) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}
		ASTNode ngen_heat_pref = null;
		InstallationHeating installationHeating = energeticSector.getInstallation(InstallationHeating.class);
		// Without a heating installation the result is 0 and nothing is cached.
		if(installationHeating == null){
			return new ASTNumber(0.0);
		}

		//En cas de présence de combilus on utilise le générateur virtuel créé par combilus
		if(installationHeating.isConnectedToCombilus()) {
			ngen_heat_pref = Formulangen_combik_m.getTree(installationHeating.getCombilus(), month, true);
		} else {
			// Iteration order decides: the first generator passing isPreferential(..., true) is
			// used, and any later preferential one is ignored.
			for (HeatProductionSystem heatingSystem: installationHeating.getHeatProductionSystems()){
				//recherche du premier système préférentiel
				if(PreferentialSystemServices.isPreferential(installationHeating, heatingSystem, true)){
					ngen_heat_pref = Formulangen_heat.getTree(installationHeating, heatingSystem, month);
					break;
				}
			}
		}
		// No combilus connection and no preferential generator also yields an uncached 0.
		if(ngen_heat_pref == null) {
			return new ASTNumber(0.0);
		}
			
		
		double  fheat_pref = FormulaFheat_pref.getTree(energeticSector, month, false).eval();
		double fas_heat_m = FormulaFas_heat_m.getTree(energeticSector, month).eval();
		double Qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree(energeticSector, month).eval();

		// Example: fheat_pref 0.7, fas_heat_m 0.1, gross need 1000 and efficiency 0.9 give
		// 0.7*0.9*1000/0.9 = 700. With the same efficiency, the V1 non-preferential formula gives
		// the remaining 300.
		double Qheat_final_seci_m_pref = fheat_pref * (1-fas_heat_m) *  Qheat_gross_seci_m / ngen_heat_pref.eval();
		ASTNode res = new ASTNumber(Qheat_final_seci_m_pref);
		res = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, res, ElementAttributes.HEAT_FINAL_PREF_NEEDS_FZ);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qheat_final_seci_m_pref(" + month + ")", res, energeticSector);
		}

		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, month);
		return res;
	}

}
