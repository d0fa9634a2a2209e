/*
 * Computes the monthly final heating energy that an energy sector's humidification system draws
 * from non-preferential heat production. The entry point dispatches by calculation version. V1
 * evaluates the preferential share, the humidification adjustment factor, the net humidification
 * need and the efficiency of the most valuable non-preferential system. It multiplies them into a
 * single number and then applies concept innovation. V3 sums the per-system contributions from
 * FormulaQhum_final_j_m_npref_k for every non-preferential system. Both versions reuse a value
 * stored for the same sector, system and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulangen_heat;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Qhum,final,j,m,npref = (1 - Fheat,pref) . (max(0; 1 - fas,hum,m)) . Qhum,net,j,m / ngen,heat,npref
 */
public class FormulaQhum_final_j_m_npref {

	private static Class FORMULA_CLASS = FormulaQhum_final_j_m_npref.class;
	protected static Logger log = LogManager.getLogger(FormulaQhum_final_j_m_npref.class);

	/** <b>Appel de la version</b> **/
	public static ASTNode getTree(EnergeticSector energeticSector, HumidificationSystem humidificationSystem, int month) {
		return FormulaVersionHelper.invoke(FormulaQhum_final_j_m_npref.class, energeticSector, humidificationSystem, month);
	}
	
	/** <b>Version 1</b> **/
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(EnergeticSector energeticSector, HumidificationSystem humidificationSystem, int month) {

		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, humidificationSystem, month)) != null) {
			return new ASTNumber(val);
		}

		double fheat_pref = FormulaFheat_pref.getTree(energeticSector, month, true).eval();
		// Clamps 1 − fas at zero: an fas of 0.2 gives 0.8, while an fas of 1.3 gives 0 rather than
		// −0.3.
		ASTNode fas_term = new ASTMax(0, new ASTSub(1, FormulaFas_hum_m.getTree(humidificationSystem, month)));

		double Qhum_net_j_m = FormulaQhum_net_j_m.getTree(humidificationSystem, month).eval();

		HeatProductionSystem nprefSystem = SystemClassifier.getMostValuableNonPreferentialHeatProductionSystem(humidificationSystem, month);
		// Without a non-preferential system there is no efficiency to divide by. In that case 0 is
		// returned before concept innovation, tracing and storing.
		if (nprefSystem == null) {
			return new ASTNumber(0.0);
		}
		
		ASTNode ngen_heat_npref =  Formulangen_heat.getTree(humidificationSystem, nprefSystem, month);

		// Worked case: a preferential share of 0.7, fas of 0.2, net need of 100 and efficiency of
		// 0.9 give 0.3 × 0.8 × 100 / 0.9 ≈ 26.67. The inputs are collapsed into one number, so the
		// trace shows no sub-terms.
		double Qhum_final_j_m_npref = ((1.0 - fheat_pref) * fas_term.eval() * Qhum_net_j_m/ ngen_heat_npref.eval());

		ASTNode res = new ASTNumber(Qhum_final_j_m_npref);
		
		res = ConceptInnovationServices.applyConceptInnovation(energeticSector, 
				month, res, ElementAttributes.HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION_FZ);

	    if (FormulaTracer.isDebugEnabled()) {
	        FormulaTracer.trace(FORMULA_CLASS, "Qhum_final_j_m_npref("+ month + ")", res, energeticSector);
	    }
	    
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res, 
				ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), 
				energeticSector, humidificationSystem, month);
		
		return res;
	}
	
	/** <b>Version 3</b> - Lot 2 **/
	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(EnergeticSector energeticSector, HumidificationSystem humidificationSystem, int month) {
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, humidificationSystem, month)) != null) {
			return new ASTNumber(val);
		}
		
		List<ASTNode> list = new ArrayList<ASTNode>();
		for (HeatProductionSystem heatProductionSystem : humidificationSystem.getHeatProductionSystems()) {
			// Uses the same isNonPreferential(…, true) test that FormulaQhum_final_j_m_npref_k
			// enforces with an exception, so only systems it accepts reach it.
			if (PreferentialSystemServices.isNonPreferential(humidificationSystem, heatProductionSystem, true)) {
				// withFas is true, so each contribution includes the (1 − fas) factor.
				list.add(FormulaQhum_final_j_m_npref_k.getTree(humidificationSystem, heatProductionSystem, month, true));
			}
		}
		
		
		ASTNode Qhum_final_j_m_npref = new ASTSummation(list);
		
		  if (FormulaTracer.isDebugEnabled())
		       FormulaTracer.trace(FORMULA_CLASS, "Qhum_final_j_m_npref(" + month + ")", Qhum_final_j_m_npref, energeticSector);
		
		// V3 applies no concept innovation at this level, because each per-system term has already
		// been adjusted. The sum is stored without an innovation.
		FormulaResultHolder.setResult(FORMULA_CLASS, Qhum_final_j_m_npref, energeticSector, humidificationSystem, month);

		return Qhum_final_j_m_npref;
	}
}
