/*
 * Builds the expression tree for CO2 emissions per unit of area of a functional zone, per month
 * and summed over a year. Each monthly tree divides the FormulaCO2_residential tree by an area
 * tree chosen by region, and is cached in FormulaResultHolder by class, zone and month, so the
 * annual sum reuses any month already computed.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaCO2byShareMeter_residential {

	private static Class FORMULA_CLASS = FormulaCO2byShareMeter_residential.class;

	protected static Logger log = LogManager.getLogger(FormulaCO2byShareMeter_residential.class);
	
	public static ASTNode getTree(FunctionalZone functionalZone, int month) {

		Double val;

		// On a cache hit the stored value comes back as a flat ASTNumber, so callers see only its
		// number and not the division subtree.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null)
			return new ASTNumber(val);
		
		 ASTNode emissionTotalCO2= FormulaCO2_residential.getTree(functionalZone,month);
		 
		 //The area used depends on the Region
		 ElementAttributes region = functionalZone.getRegion();

		 ASTNode surfaceFZ;
		 // Only WALLONIE and BRUXELLES give an area; VLAANDEREN and any other region throw
		 // IllegalArgumentException before anything is cached.
		 switch(region) {
		 	case WALLONIE:
		 		surfaceFZ=FormulaAch.getTree(functionalZone);
		 		break;
		 	case BRUXELLES:
		 		surfaceFZ=FormulaFunctionalZoneArea.getTree(functionalZone);
		 		break;
		 	case VLAANDEREN:
		 		throw new IllegalArgumentException("Has to be define for " + region);
		 	default :
		 		throw new IllegalArgumentException("Unknown Region : " + region);
		 }

		 ASTNode result = new ASTDiv(emissionTotalCO2, surfaceFZ);

		 FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone, month);
		 return result;

	}


	public static ASTNode getTree(FunctionalZone functionalZone) {

		List<ASTNode> sum = new ArrayList<>();
		// Months run from 1 to 12 inclusive, giving twelve terms to the sum.
		for (int month = 1; month <= 12; month++) {
			sum.add(getTree(functionalZone,month));
		}

		return new ASTSummation(sum);
	}
}
