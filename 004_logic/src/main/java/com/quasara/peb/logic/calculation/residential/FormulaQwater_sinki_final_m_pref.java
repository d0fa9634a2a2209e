/*
 * Builds the tree for the monthly final sink hot-water need covered by the preferential system:
 * fwater_m_pref × solar factor × gross need, divided by a generation efficiency chosen from the
 * installation type, the combilus heating status and the PER2016 flag. The numerator is evaluated
 * first, and a zero numerator avoids building any denominator. Results are cached in
 * FormulaResultHolder per element, month and withFas, with no system in the key. Concept
 * innovation is applied on the element's functional zone.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**  
Qwater_sinki_final_m_pref=	fwater_m_pref*MAX(   0 ; 1-fas_sinki_m ) * Qwater_sinki_gross_m
                            													---------------------
                            													   ngen_water

ngen_water = ngen_combik_m for combilus (ngen_water_nstor_water of the preferential system when the combilus does not heat in that month)
ngen_water = ngen_water for others (ngen_water_nstor_water of the preferential system for PER2016)

 */

public class FormulaQwater_sinki_final_m_pref {

    /**
     * Cache and trace key shared by both getTree overloads.
     */
    private static Class FORMULA_CLASS = FormulaQwater_sinki_final_m_pref.class;

	
	/**
	 * Default entry point, which always includes the solar factor.
	 */
	public static ASTNode getTree (WaterElement water_element, int month){
		return getTree(water_element, month, true);
	 }
	
	public static ASTNode getTree (WaterElement water_element, int month, boolean withFas){
		Double val;
		if( (val=FormulaResultHolder.getResult(FORMULA_CLASS, water_element, month, withFas)) != null) {
			return new ASTNumber(val);
		}
		
		ASTNode fact1 = Formulafwater_m_pref.getTree(water_element,month);
		
		ASTNode fact2;
		// With withFas the solar factor is max(0, 1 - fas_sinki_m); without it the factor is 1, as
		// in the non-preferential formula.
		if (withFas)
			fact2 =  new ASTMax(0.,
							 new ASTSub(
									 new ASTNumber(1.),
									 Formulafas_sinki_m.getTree(water_element,month)
					 )); 
		else fact2 = new ASTNumber(1.);
		
		ASTNode fact3 = FormulaQwater_sinki_gross_m.getTree(water_element,month);
		
		ASTNode numerator = new ASTMultiplication( fact1, fact2, fact3 );
		
		ASTNode result;
		
		// A zero numerator gives 0, and unlike a zero denominator, this 0 still goes through
		// concept innovation and is cached.
		if(numerator.eval().doubleValue() == 0.0)
			result = new ASTNumber(0.);
		else {
			
			ASTNode denominator;
			// Combilus installations normally divide by ngen_combik_m. Other installations divide
			// by ngen_water, or by the no-storage water efficiency under PER2016.
			if(water_element.getInstallationECS().isConnectedToCombilus()) {
				
				ICombilus combilusInstallation = water_element.getInstallationECS().getCombilus();
				
				if(combilusInstallation!=null && !combilusInstallation.getAttribute(ElementAttributesExtend.HEATING_WHOLE_YEAR, Boolean.class)) {
					ASTNode qheat_net_seci = FormulaQheat_net_seci_m.getTree(combilusInstallation, month);
					// Written as !(x > 0) so that zero, negative or NaN net heating all count as a
					// month without heating. In that case the preferential system from
					// SystemClassifier supplies ngen_water_nstor_water instead of the combilus
					// efficiency.
					if( !(qheat_net_seci.eval() > 0.) ) {
						//take nstor water
						HeatProductionSystem systemPref = SystemClassifier.getHeatProductionSystem(water_element.getInstallationECS(), true, month);
		        denominator = Formulangen_water_nstor_water.getTree(water_element.getInstallationECS(), systemPref, month);
					}
					else denominator = Formulangen_combik_m.getTree(combilusInstallation, month, true);
				}else {
					// A combilus that heats all year, or a missing combilus, takes ngen_combik_m
					// with the flag true.
					denominator = Formulangen_combik_m.getTree(combilusInstallation, month, true);
				}
	
			} else {
				// ngen_water is built even when the PER2016 branch then replaces it as the
				// denominator.
				ASTNode ngen_water = Formulangen_water.getTree(water_element, true, month);
				if (VersionDependantValues.getInstance().isPER2016()) {
					HeatProductionSystem systemPref = SystemClassifier.getHeatProductionSystem(water_element.getInstallationECS(), true, month);
					denominator = Formulangen_water_nstor_water.getTree(water_element.getInstallationECS(), systemPref, month);
				} else  denominator = ngen_water;
				
			}
			
			// A null or zero denominator returns 0 at once, skipping concept innovation, tracing
			// and the cache.
			if(denominator!=null && denominator.eval().doubleValue()!=0)
				result = new ASTDiv( numerator, denominator );
			else return new ASTNumber(0.);
			
		}
		
		FunctionalZone functionalZone =water_element.getFunctionalZone();
		// Concept innovation uses the functional zone with WATER_SINK_FINAL_NEEDS_PREF, whereas
		// the per-generator variant uses the installation.
		result = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, result, ElementAttributes.WATER_SINK_FINAL_NEEDS_PREF);

		
		if(FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "Qwater_sinki_final_m_pref("+ month + ")" , result, water_element);
		
		// The result is cached after tracing, together with the innovation just applied, so later
		// hits return the adjusted value.
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, result, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(),water_element, month, withFas);
		
		return result;
		
		
		
	}

}
