/*
 * Evaluates the psi-lim formula tree for one constructive node with formula caching switched off,
 * and returns the result, or null if building or evaluating the tree throws. It follows the same
 * pattern as the psi calculator and differs only in which formula tree it builds.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.residential.FormulaPsi_Lim;
import com.quasara.peb.logic.calculation.result.cache.FormulaCache;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.services.CacheState;
import com.quasara.peb.model.services.IFormulasCalculator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AbstractConstructiveNodePsiLimCalculator implements IFormulasCalculator<AbstractConstructiveNode> {

	private static final Logger log = LogManager.getLogger(AbstractConstructiveNodePsiLimCalculator.class);
	

	@Override
	public Double calculate(AbstractConstructiveNode element) {
		// Caching is static and affects every formula evaluated in between. The finally block
		// switches it back on even when getTree or eval fails.
		FormulaCache.setState(CacheState.Off);
		Double value = null;
		try {
			ASTNode psiLimNode = FormulaPsi_Lim.getTree(element);
			value = psiLimNode.eval();
		} catch (Exception e) {
			// the value stays null when the formula cannot be evaluated
		} finally {
			FormulaCache.setState(CacheState.On);
		}
		
		// The message text matches the psi calculator's message, so only the logger name shows
		// which calculator wrote it.
		log.debug("Calculated Linear Constructive Node Impact = " + value);
		return value;
	}

}
