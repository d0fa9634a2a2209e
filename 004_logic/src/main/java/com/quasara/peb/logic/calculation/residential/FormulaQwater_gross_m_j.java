/*
 * Builds, or takes from the cache, the expression tree for the monthly gross water demand that one
 * production system must cover. It sums one term per water element of the installation: fwater *
 * (1 - fas) * Qgross. The fas and Qgross formulas are chosen by the element's water type. The two
 * overloads differ only in how they get the installation and the system for the fwater choice.
 * Each first asks FormulaResultHolder for a value stored under this class, its arguments and the
 * month, and otherwise builds the tree and stores it there.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQwater_gross_m_j {

	/**
	 * Used both as the key in FormulaResultHolder and as the label in the error message, so
	 * results of this formula stay apart from those of other formulas.
	 */
	private static Class FORMULA_CLASS = FormulaQwater_gross_m_j.class;
	
	protected static Logger log = LogManager.getLogger(FORMULA_CLASS);
	
	public static ASTNode getTree(HeatProductionSystem heatProductionSystem, int month) {
		
		Double val = null;
		// A cached value comes back as a single ASTNumber rather than the full subtree, so callers
		// get the same number either way but lose the breakdown.
		if( (val = FormulaResultHolder.getResult(FORMULA_CLASS, heatProductionSystem, month)) != null ) {
			return new ASTNumber(val);
		}
		
		// The installation is looked up from the production system's context, and a system outside
		// any installation cannot use this formula.
		InstallationECS contextECS = heatProductionSystem.getOneContextHolder(InstallationECS.class);
		if(contextECS == null) {
			throw new RuntimeException(FORMULA_CLASS.toString() + " not usable for this heatProductionSystem " + heatProductionSystem.getName());
		}
		
		// Holds one product term per bath or sink-type element; elements of any other type add
		// nothing to it.
		List<ASTNode> qwater_gross_j = new ArrayList<ASTNode>();
		for(WaterElement waterElement : contextECS.getWaterElements()) {
			
			ASTNode fwater_m_k;
			
			// The preferential test does not depend on the element, so every element gets the same
			// kind of fwater. The preferential branch builds it per element, while the
			// non-preferential branch builds it from the installation and system.
			if(PreferentialSystemServices.isPreferential(contextECS, heatProductionSystem, true)) {
				fwater_m_k = Formulafwater_m_pref.getTree(waterElement,month);
			} else {
				fwater_m_k = Formulafwater_m_npref.getTree(contextECS, heatProductionSystem,month);
			}
			
			//TODO : COMMENT GERER LES BAIGNOIREs A DOUCHETTE : NE SONT PAS
			// APPPARUES COMME ELEMENT A
			// PART POUR FORMULAS.BATH.M/SINK.M
			
			switch(waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class)) {
				// Bath term, for example fwater 1, fas 0.25 and Qgross 120 give 1 * (1 - 0.25) *
				// 120 = 90.
				case WATER_BATH :
					ASTNode fas_water  = Formulafas_bathi_m.getTree(waterElement,month);
					ASTNode qwater_gross = FormulaQwater_bathi_gross_m.getTree(waterElement,month);
					qwater_gross_j.add(new ASTMultiplication(fwater_m_k,new ASTSub(1d,fas_water),qwater_gross));
				break;
					
				// Sinks, kitchen sinks and other outlets share the sink formulas for fas and
				// Qgross.
				case WATER_SINK:
				case WATER_KITCHEN_SINK: 
				case WATER_OTHER:
					fas_water  = Formulafas_sinki_m.getTree(waterElement,month);
					qwater_gross = FormulaQwater_sinki_gross_m.getTree(waterElement, month);
					qwater_gross_j.add(new ASTMultiplication(fwater_m_k,new ASTSub(1d,fas_water),qwater_gross));
				
				break;
				
				// Any other water type is skipped, so it does not count toward the sum.
				default:
					break;
			}
		}
		
		// The sum tree is what gets stored below, so a later call with the same system and month
		// returns its value as a number.
		ASTNode qwater_gross_j_sum =  new ASTSummation(qwater_gross_j);
		
		//add to Result
		FormulaResultHolder.setResult(FORMULA_CLASS, qwater_gross_j_sum,heatProductionSystem,month);
		
		return qwater_gross_j_sum;
		
	}
	
	/**
	 * Same sum, but the installation is passed in and the fwater choice uses the mixed system's
	 * getEcs() result. The cache key covers installation, mixed system and month.
	 */
	public static ASTNode getTree(InstallationECS installationECS, MixedProductionSystem mixedProductionSystem, int month) {
		
		Double val = null;
		if( (val = FormulaResultHolder.getResult(FORMULA_CLASS, installationECS, mixedProductionSystem, month)) != null ) {
			return new ASTNumber(val);
		}
		
		InstallationECS contextECS = installationECS;
		if(contextECS == null) {
			throw new RuntimeException(FORMULA_CLASS.toString() + " not usable for this heatProductionSystem " + mixedProductionSystem.getName());
		}
		
		List<ASTNode> qwater_gross_j = new ArrayList<ASTNode>();
		for(WaterElement waterElement : contextECS.getWaterElements()) {
			
			ASTNode fwater_m_k;
			
			// getEcs() stands in for the production system in both the preferential test and the
			// non-preferential fwater.
			if(PreferentialSystemServices.isPreferential(contextECS, mixedProductionSystem.getEcs(), true)) {
				fwater_m_k = Formulafwater_m_pref.getTree(waterElement,month);
			} else {
				fwater_m_k = Formulafwater_m_npref.getTree(contextECS, mixedProductionSystem.getEcs(),month);
			}
			
			//TODO : COMMENT GERER LES BAIGNOIREs A DOUCHETTE : NE SONT PAS
			// APPPARUES COMME ELEMENT A
			// PART POUR FORMULAS.BATH.M/SINK.M
			
			switch(waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class)) {
				case WATER_BATH :
					ASTNode fas_water  = Formulafas_bathi_m.getTree(waterElement,month);
					ASTNode qwater_gross = FormulaQwater_bathi_gross_m.getTree(waterElement,month);
					qwater_gross_j.add(new ASTMultiplication(fwater_m_k,new ASTSub(1d,fas_water),qwater_gross));
				break;
					
				case WATER_SINK:
				case WATER_KITCHEN_SINK: 
				case WATER_OTHER:
					fas_water  = Formulafas_sinki_m.getTree(waterElement,month);
					qwater_gross = FormulaQwater_sinki_gross_m.getTree(waterElement, month);
					qwater_gross_j.add(new ASTMultiplication(fwater_m_k,new ASTSub(1d,fas_water),qwater_gross));
				
				break;
				
				default:
					break;
			}
		}
		
		ASTNode qwater_gross_j_sum =  new ASTSummation(qwater_gross_j);
		
		//add to Result
		FormulaResultHolder.setResult(FORMULA_CLASS, qwater_gross_j_sum,installationECS,mixedProductionSystem,month);
		
		return qwater_gross_j_sum;
		
	}

}
