/*
 * Builds expression trees for a delta per functional zone and for its sum over a protected volume.
 * The zone-level method picks the residential or schools/offices Q_tot and Q_RE_tech according to
 * the zone type. It scales Q_tot by the project's renewable percentage level and subtracts
 * Q_RE_tech. The volume-level method folds the zone results into a chain of sums. Both methods
 * look up FormulaResultHolder under the same class key before building and store the tree
 * afterwards, so a later request for the same zone or volume reuses the stored value.
 */
package com.quasara.peb.logic.calculation.residential.renewable;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.administrative.services.ExigenceService;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;

public class FormulaDelta {

	/**
	 * Cache key shared by both getTree overloads; the zone or volume object passed alongside it
	 * keeps their entries apart.
	 */
	private static final Class<FormulaDelta> FORMULA_CLASS = FormulaDelta.class;

	
	/*
	 * Sum of Fz delta from PV
	 */
	public static ASTNode getTree(ProtectedVolume protectedVolume) {
		Double val;
		// A cached value skips the whole build and comes back as a plain number node.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, protectedVolume)) != null) {
			return new ASTNumber(val);
		}

		// Starting from 0 keeps a volume with no zones valid: its tree is just 0.
		ASTNode result = new ASTNumber(Double.valueOf(0));
		for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
			result = new ASTSum(result, getTree(functionalZone));
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, result, protectedVolume);
		return result;
	}

	
	

	
	/*
	 * Delta_FZ = (Level_PE / 100) * Q_tot - Q_RE_tech
	 *
	 * Strictly residential FZ use the residential Q_tot / Q_RE_tech,
	 * non residential FZ use the schools/offices ones, any other FZ keeps 0.
	 */
	public static ASTNode getTree(FunctionalZone functionalZone) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
			return new ASTNumber(val);
		}

		// Zones that are neither strictly residential nor non-residential keep both terms at 0, so
		// their delta is 0 whatever the level.
		ASTNode Q_tot = new ASTNumber(Double.valueOf(0));
		ASTNode Q_RE_tech = new ASTNumber(Double.valueOf(0));
		
		if (functionalZone.isResidentialStrict()) {
				Q_tot = FormulaQ_tot.getTree(functionalZone);
				Q_RE_tech = FormulaQ_RE_tech.getTree(functionalZone);				
		} else if (functionalZone.isNonResidential()) {
			  	Q_tot = com.quasara.peb.logic.calculation.schoolsoffices.renewable.FormulaQ_tot.getTree(functionalZone);
				Q_RE_tech = com.quasara.peb.logic.calculation.schoolsoffices.renewable.FormulaQ_RE_tech.getTree(functionalZone);	
		}		
		
		// When the project has no level, the factor is 0 and the delta reduces to -Q_RE_tech.
		Double reLevel = 0.0;
		if (ExigenceService.getRePercentageLevel(functionalZone.getProject()) != null) {
			reLevel = ExigenceService.getRePercentageLevel(functionalZone.getProject());
		}	
		
		// Example: a level of 50, Q_tot 120 and Q_RE_tech 40 give 50 / 100 * 120 - 40 = 20.
		ASTNode result = new ASTSub (
			new ASTMul (
				new ASTDiv (
					reLevel.doubleValue(),
					100.
				),
				Q_tot
			),
			Q_RE_tech
		);
	
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
		return result;
	}	
	
}
