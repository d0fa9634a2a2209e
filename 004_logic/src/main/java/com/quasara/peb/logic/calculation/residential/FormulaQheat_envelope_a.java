/*
 * Builds an expression tree for a functional zone. For every energetic sector that
 * EnergeticSectorServices reports as containing outer shell construction, it collects the twelve
 * monthly FormulaQheat_net_seci_m trees and sums them in a single ASTSummation. The finished tree
 * is cached per zone in FormulaResultHolder.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.services.EnergeticSectorServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQheat_envelope_a {

	private static final Class FORMULA_CLASS = FormulaQheat_envelope_a.class;

	protected static final Logger log = LogManager.getLogger(FORMULA_CLASS);

	public static ASTNode getTree(FunctionalZone functionalZone)
	{
		Double val;
		// A cached value for this zone skips the build and comes back as a plain ASTNumber, not as
		// the tree.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
			return new ASTNumber(val);
		}
		List<ASTNode> astNodeList = new ArrayList<ASTNode>();
		for(EnergeticSector es : functionalZone.getEnergeticSectors()){
			
			// Sectors without outer shell construction add no terms, and if no sector qualifies
			// the summation is built over an empty list.
			if(new EnergeticSectorServices(es).containsOuterShellConstruction()) {
				for (int month = 1; month <= 12; month++){
					astNodeList.add(FormulaQheat_net_seci_m.getTree(es, month));
				}
			}
		}
		ASTNode result = new ASTSummation(astNodeList);
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
		return result;
	}
}
