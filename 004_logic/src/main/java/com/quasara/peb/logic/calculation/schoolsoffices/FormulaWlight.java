/*
 * Builds the expression tree for a functional zone's lighting energy, either as one yearly value
 * or as one value per month, by adding up contributions over every energetic sector of every
 * ventilation zone. The two public getTree entry points do not compute anything:
 * FormulaVersionHelper picks the annotated implementation whose discriminator matches, with
 * DISCRIMINATOR_1 for the yearly call and DISCRIMINATOR_2 for the monthly one. Each cached
 * implementation follows the same order: look up FormulaResultHolder, build the sum, pass it
 * through concept innovation, trace it, then store it. The V2 yearly tree is simply the twelve
 * monthly trees summed.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaWlight {

	/**
	 * Key for both the result cache and the tracer, so that every version writes into the same
	 * cache slots.
	 */
	private static Class FORMULA_CLASS = FormulaWlight.class;
	
	protected static Logger log = LogManager.getLogger(FormulaWlight.class);
	
    public static ASTNode getTree(FunctionalZone functionalzone) {
		// The discriminator tells FormulaVersionHelper to pick among the single-argument yearly
		// implementations rather than the month overloads.
		return FormulaVersionHelper.invoke(FormulaWlight.class, Discriminator.DISCRIMINATOR_1, functionalzone);
	}
	
	
	@CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.DISCRIMINATOR_1)
	public static ASTNode getTreeV1(FunctionalZone functionalZone) {
		
		// Try to retrieve already computed value
		Double val = null;
		// A cache hit returns a bare number node, so callers then get the value without its
		// subtree.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
			return new ASTNumber(val);
		}
		
		// Starting from a zero node means a zone with no ventilation zones or sectors still yields
		// 0 before concept innovation is applied.
		ASTNode Wlight = new ASTNumber(0.0);
        
		for (VentilationZone ventilationZone: functionalZone.getVentilationZones()){
    		
			for (EnergeticSector energetic_sector: ventilationZone.getEnergeticSectors()){
				
				// ASTSum nests to the left, so the tree grows as ((0 + s1) + s2) + … in iteration
				// order.
				Wlight = new ASTSum(Wlight, FormulaWlight_seci.getTree(energetic_sector));
			
			}
				    	
		}
		
		// pour tous les secteurs où la puissance n'est pas issue d'un relevé, on calcule la consommation via les horaires
		for (VentilationZone ventilationZone: functionalZone.getVentilationZones()){
    		
			// This is a second pass over the same sectors, which adds a control term only where
			// the per-sector test on the lighting installation returns false.
			for (EnergeticSector energetic_sector: ventilationZone.getEnergeticSectors()){
				
				InstallationsLighting installationsLighting = energetic_sector.getFunctionalPartReference().getInstallation(InstallationsLighting.class);
				if (!Formula_LightInstalledPower.getTree(installationsLighting)){
				
					// A null space and a null controller set are passed, so the control formula
					// works at sector level here.
					Wlight = new ASTSum(Wlight, FormulaWlight_rmr_ctrl.getTree(energetic_sector, null, null));
					
				}
				
			}
				    	
		}
		
		ASTNode res = new ASTNumber(Wlight);
		
    	// Concept innovation may replace the tree, so the tracer and the cache see the adjusted
    	// value, not the raw sum.
    	res = ConceptInnovationServices.applyConceptInnovation(functionalZone, res, ElementAttributes.LIGHT_FINAL_NEEDS);

    	if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Wlight", res, functionalZone);
		}

		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res ,ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone);
		return res;
	}
	
	
	@CalculationVersion(version = CalculationsVersion.V2, discriminator = Discriminator.DISCRIMINATOR_1)
	public static ASTNode getTreeV2(FunctionalZone functionalzone) {
	
		// This version has no cache of its own. Each month goes through the dispatched monthly
		// getTree, so months already computed come from the cache.
		List<ASTNode> list = new ArrayList<ASTNode>();
		// Months are numbered 1 to 12 inclusive.
		for (int i = 1; i <= 12; i++) {
			list.add(getTree(functionalzone, i));
		}
		return new ASTSummation(list);
		
	}
	
	public static ASTNode getTree(FunctionalZone functionalZone, int month) {
		// DISCRIMINATOR_2 selects among the (zone, month) implementations, V2 or V3.
		return FormulaVersionHelper.invoke(FormulaWlight.class, Discriminator.DISCRIMINATOR_2, functionalZone, month);
	}
	
	@CalculationVersion(version = CalculationsVersion.V2, discriminator = Discriminator.DISCRIMINATOR_2)
	public static ASTNode getTreeV2(FunctionalZone functionalZone, int month) {
		
		// Try to retrieve already computed value
				Double val = null;
				if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
					return new ASTNumber(val);
				}
		
		ASTNode Wlight = new ASTNumber(0.0);
        
		for (VentilationZone ventilationZone: functionalZone.getVentilationZones()){
    		
			for (EnergeticSector energetic_sector: ventilationZone.getEnergeticSectors()){
				
				// Unlike V1, there is no second pass adding a control term per sector in the
				// monthly form.
				Wlight = new ASTSum(Wlight, FormulaWlight_seci.getTree(energetic_sector, month));
			
			}
				    	
		}
		
		
		ASTNode res = new ASTNumber(Wlight);
		
    	res = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, res, ElementAttributes.LIGHT_FINAL_NEEDS);

    	if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Wlight"  + month + ")", res, functionalZone);
		}

		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res ,ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month);
		return res;
	}
	

	
	@CalculationVersion(version = CalculationsVersion.V3, discriminator = Discriminator.DISCRIMINATOR_2)
	public static ASTNode getTreeV3(FunctionalZone functionalZone, int month) {
		
		// Try to retrieve already computed value
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
			return new ASTNumber(val);
		}
		
		ASTNode Wlight = new ASTNumber(0.0);
        
		for (VentilationZone ventilationZone: functionalZone.getVentilationZones()){
    		
			for (EnergeticSector energetic_sector: ventilationZone.getEnergeticSectors()){
				
				// V3 sums over functional parts rather than sectors, so a sector with no
				// functional parts contributes nothing.
				for (FunctionalPart functionalPart : energetic_sector.getFunctionalParts()) {
					Wlight = new ASTSum(Wlight, FormulaWlight_seci.getTree(functionalPart, month));
				}
			
			}
				    	
		}
		
		
		ASTNode res = new ASTNumber(Wlight);
		
    	res = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, res, ElementAttributes.LIGHT_FINAL_NEEDS);

    	if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Wlight"  + month + ")", res, functionalZone);
		}

		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res ,ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month);
		return res;
	}

}
