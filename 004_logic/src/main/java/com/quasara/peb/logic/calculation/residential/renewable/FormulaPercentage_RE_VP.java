/*
 * Builds the protected-volume renewable percentage as ratios of sums, not as a sum of zone
 * percentages. Each zone where the PERCENTAGE_RE_VP exigence applies takes the residential or
 * schools/offices Q_RE_tech and Q_tot. When the building area check passes it also takes Q_RE_sav
 * and Q_lim, and it adds all of them into four running totals. The result is min(100, 100 *
 * sumTech / sumTot + 100 * sumSav / sumLim). It is read from FormulaResultHolder when cached, and
 * stored there after building and optional tracing.
 */
package com.quasara.peb.logic.calculation.residential.renewable;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.versionning.FormulaVersion;

/**
 *
 * @(#) :    FormulaPercentage_RE_VP 							                                <br>
 * @execution : Defined at PV level 																<br>
 */

@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A1, formulaIds = 456)

public class FormulaPercentage_RE_VP {

	private static final Class<FormulaPercentage_RE_VP> FORMULA_CLASS = FormulaPercentage_RE_VP.class;
 	/**
 	 * Cap for the min node, one node instance reused by every result tree.
 	 */
 	private final static ASTNode MAX_VALUE = new ASTNumber(Integer.valueOf(100));

	/**
	 * @formula Percentage_RE_VP(VP)  = min(100; 100 *
	 *   ( Sum_Resi_FZ(Q_RE_tech(FZ[i])) / Sum_Resi_FZ(Q_tot(FZ[i]))
	 * + Sum_Resi_FZ(Q_RE_sav(FZ[i])) / Sum_Resi_FZ(Q_lim(FZ[i])) ))
	 * (Q_lim(FZ)           is only considered if Area KHK(BDG) > 1000m2 is checked)
	 * (Q_RE_sav(FZ)        is only considered if Area KHK(BDG) > 1000m2 is checked)
	 *
	 *
	 * @execution : at VP level
	 */
	public static ASTNode getTree(ProtectedVolume protectedVolume){

		Double val;

		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, protectedVolume)) != null) {
			return new ASTNumber(val);
		}
		
		// Per-zone terms, reassigned inside the loop by the branch that matches the zone type.
		ASTNode Q_RE_tech = new ASTNumber( Double.valueOf(0) );
		ASTNode Q_tot = new ASTNumber( Double.valueOf(0) );
		ASTNode Q_RE_sav = new ASTNumber( Double.valueOf(0) );
		ASTNode Q_lim = new ASTNumber( Double.valueOf(0) );
			
		// Running totals: each applicable zone wraps each of them in one more sum node, so a
		// volume with no applicable zone keeps all four at 0.
		ASTNode Sum_Resi_FZ_Q_RE_tech = new ASTNumber( Double.valueOf(0) );
		ASTNode Sum_Resi_FZ_Q_tot = new ASTNumber( Double.valueOf(0) );
		ASTNode Sum_Resi_FZ_Q_RE_sav = new ASTNumber( Double.valueOf(0) );
		ASTNode Sum_Resi_FZ_Q_lim = new ASTNumber( Double.valueOf(0) );
				
		// Read once from the building, then used both to gate Q_RE_sav and Q_lim per zone and to
		// decide whether term2 is built.
		boolean area_KHK_Greater_1000  = protectedVolume.getBuilding().getAttributeValue(ElementAttributes.BUILDING_AREA_RW, ElementAttributes.class) == ElementAttributes.BUILDING_AREA_GREATER_1000;
				
		for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
			
			// Zones where the exigence does not apply add nothing to any total.
			if (functionalZone.isExigenceApplicable(Exigence.PERCENTAGE_RE_VP)) {
				
				// Uses isResidential, where FormulaDelta uses isResidentialStrict.
				if (functionalZone.isResidential()){																				
					Q_RE_tech = FormulaQ_RE_tech.getTree(functionalZone);
					Q_tot = FormulaQ_tot.getTree(functionalZone);
					if (area_KHK_Greater_1000){										
						Q_RE_sav = FormulaQ_RE_sav.getTree(functionalZone);
						Q_lim = FormulaQ_lim.getTree(functionalZone);					
					}
					
				} else if (functionalZone.isNonResidential()){													
				  	Q_RE_tech = com.quasara.peb.logic.calculation.schoolsoffices.renewable.FormulaQ_RE_tech.getTree(functionalZone);
					Q_tot = com.quasara.peb.logic.calculation.schoolsoffices.renewable.FormulaQ_tot.getTree(functionalZone);
					if (area_KHK_Greater_1000){											
						Q_RE_sav = com.quasara.peb.logic.calculation.schoolsoffices.renewable.FormulaQ_RE_sav.getTree(functionalZone);
						Q_lim = com.quasara.peb.logic.calculation.schoolsoffices.renewable.FormulaQ_lim.getTree(functionalZone);	
					}
				}
				
				// Example: zones with Q_RE_tech 30 over Q_tot 100 and 30 over 200 pool to 60 /
				// 300, so term1 is 20, not 22.5, the mean of the zone percentages 30 and 15.
				Sum_Resi_FZ_Q_RE_tech = new ASTSum(Sum_Resi_FZ_Q_RE_tech, Q_RE_tech);
				Sum_Resi_FZ_Q_tot = new ASTSum(Sum_Resi_FZ_Q_tot, Q_tot);
				Sum_Resi_FZ_Q_RE_sav = new ASTSum(Sum_Resi_FZ_Q_RE_sav, Q_RE_sav);
				Sum_Resi_FZ_Q_lim = new ASTSum(Sum_Resi_FZ_Q_lim, Q_lim);				


			}
		}
		
		ASTNode term1 = new ASTMul  (100., new ASTDiv (Sum_Resi_FZ_Q_RE_tech, Sum_Resi_FZ_Q_tot));		
		ASTNode term2 = new ASTNumber( Double.valueOf(0) );

		// Below the area threshold the Sav and Lim totals are never divided and term2 stays 0.
		if (area_KHK_Greater_1000){																												
			term2 = new ASTMul (100., new ASTDiv (Sum_Resi_FZ_Q_RE_sav, Sum_Resi_FZ_Q_lim));			
		}
		
		// Capped at 100, as at zone level.
		ASTNode result = new ASTMin(MAX_VALUE, new ASTSum(term1,term2));
        
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Percentage_RE_VP", result, protectedVolume);
		}
		
		FormulaResultHolder.setResult(FORMULA_CLASS, result, protectedVolume);
		return result;
        
	}	
	
}
