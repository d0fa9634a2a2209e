/*
 * Builds the expression tree for the final sink hot-water need of one water element that falls to
 * one non-preferential heat production system in one month. The formula is the generator share
 * from Formulafwater_m_npref, divided by a generation efficiency, times the optional solar factor,
 * times the gross monthly need. Results are read from and written to FormulaResultHolder, keyed by
 * class, element, system, month and withFas. Concept innovation is applied to the tree before it
 * is cached.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

public class FormulaQwater_sinki_final_m_npref_k
 {
    
	 private static final Class<FormulaQwater_sinki_final_m_npref_k> FORMULA_CLASS = FormulaQwater_sinki_final_m_npref_k.class;
    
	 public static ASTNode getTree(WaterElement water_element, HeatProductionSystem hps, int month,boolean withFas) {

	 		// Only non-preferential systems are accepted. A preferential one makes the method
	 		// throw a RuntimeException instead of returning a value.
	 		if( !PreferentialSystemServices.isNonPreferential((ISystemContainer)water_element.getInstallationECS(), hps,true)) {
	 			throw new RuntimeException("Should not happened : FormulaQwater_bathi_final_m_npref_k need to called with a non preferential HPS");
	 		}
	 		Double val;
			// A cached value comes back as a bare ASTNumber, so the caller gets the number without
			// the subtree that produced it.
			if( (val=FormulaResultHolder.getResult(FORMULA_CLASS, water_element, hps, month,withFas)) != null) {
				return new ASTNumber(val);
			}
			
			ASTNode one_minus_fas_water_sink;
			// With withFas the factor is max(0, 1 - fas_sinki_m), which keeps it from going
			// negative. For example, fas 0.4 gives 0.6 and fas 1.2 gives 0. Without withFas the
			// factor is a constant 1.
			if (withFas)
				one_minus_fas_water_sink =  new ASTMax(
																								 0., new ASTSub(
																								 																new ASTNumber(1.),
																								 																Formulafas_sinki_m.getTree(water_element,month)));
			else  one_minus_fas_water_sink =  new ASTNumber(1.);
															
														
			ASTNode qwater_sinki_gross = FormulaQwater_sinki_gross_m.getTree(water_element,month);
			
			// A zero gross need short-circuits to 0 before any share or efficiency is built, and
			// it returns before the cache write and concept innovation.
			if(qwater_sinki_gross.eval().doubleValue()==0)	return new ASTNumber(0.);
			
			ASTNode sum = new ASTNumber(0.);
			ASTNode fwater_sinki_m_npref_k = Formulafwater_m_npref.getTree(water_element.getInstallationECS(),hps,month);
			
				// The denominator depends on the installation. Combilus installations divide by
				// ngen_combik_m, built from the combilus heat and water references of this system.
				// Other installations divide by ngen_water_nstor_water of this system.
				if(water_element.getInstallationECS().isConnectedToCombilus()) {
					ICombilus combilus = water_element.getInstallationECS().getCombilus();
				
					// If the combilus does not heat all year, a month with net heating need of 0
					// or less gives zero final need for this generator, returned uncached.
					if(combilus!=null && !combilus.getAttribute(ElementAttributesExtend.HEATING_WHOLE_YEAR, Boolean.class)) {
						ASTNode qheat_net_seci = FormulaQheat_net_seci_m.getTree(combilus, month);
						if(qheat_net_seci.eval() <= 0.) return new ASTNumber(0.);
					}
				
					
					ASTNode ngen_water_sink_m_npref_k = Formulangen_combik_m.getTree(combilus, hps.getHeatReferenceFromCombilus(), hps.getEcsReferenceFromCombilus(), month);
					
					// A share of exactly 0 replaces the whole sum with 0, so the division node is
					// never built for an unused generator.
					if(fwater_sinki_m_npref_k.eval().doubleValue() != 0) 
					sum =  new ASTSum(sum, new ASTDiv(fwater_sinki_m_npref_k,ngen_water_sink_m_npref_k));
					else sum =  new ASTNumber(0.);
				}else {
					
					sum = (fwater_sinki_m_npref_k.eval().doubleValue() != 0) ?
							new ASTSum(sum, new ASTDiv(fwater_sinki_m_npref_k,Formulangen_water_nstor_water.getTree(water_element.getInstallationECS(),hps,month))) : new ASTNumber(0.);
					
				}
				 															
				
			// Worked example: share 0.3, efficiency 0.9, solar factor 0.6 and gross need 100 give
			// 0.3 / 0.9 × 0.6 × 100 = 20.
			ASTNode result = new ASTMultiplication(sum,
																						 one_minus_fas_water_sink,
																						 qwater_sinki_gross);
		
			
			// Concept innovation is applied on the installation with
			// WATER_SINK_FINAL_NEEDS_NPREF_BY_GENERATOR. The most recently applied innovation is
			// stored with the result so that it is cached together with it.
			result = ConceptInnovationServices.applyConceptInnovation(water_element.getInstallationECS(), month, result, ElementAttributes.WATER_SINK_FINAL_NEEDS_NPREF_BY_GENERATOR);

			FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, result, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), water_element, hps, month,withFas);
			
			if(FormulaTracer.isDebugEnabled())
				FormulaTracer.trace(FORMULA_CLASS, "Qwater_sinki_final_m_npref("+ month + ")", result, water_element, hps);

			return result;																				 							
	 }
}
