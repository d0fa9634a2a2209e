/*
 * Evaluates the psi formula tree for one constructive node with formula caching switched off, and
 * returns the result, or null if building or evaluating the tree throws. The cache is switched
 * back on in all cases before the value is logged and returned.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.residential.FormulaPsi_e_k;
import com.quasara.peb.logic.calculation.result.cache.FormulaCache;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.services.CacheState;
import com.quasara.peb.model.services.IFormulasCalculator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AbstractConstructiveNodePsiCalculator implements IFormulasCalculator<AbstractConstructiveNode> {

	private static final Logger log = LogManager.getLogger(AbstractConstructiveNodePsiCalculator.class);

	@Override
	public Double calculate(AbstractConstructiveNode element) {
		// FormulaCache is static, so switching it off affects every formula evaluated until the
		// finally block switches it on again. The finally block runs even when getTree or eval
		// throws, so a failure never leaves caching off.
		FormulaCache.setState(CacheState.Off);
		Double value = null;
		try {
			ASTNode psiNode = FormulaPsi_e_k.getTree(element);
			value = psiNode.eval();
		} catch (Exception e) {
			// the value stays null when the formula cannot be evaluated
		} finally {
			FormulaCache.setState(CacheState.On);
		}
		
		// Logs the raw result, which can be null.
		log.debug("Calculated Linear Constructive Node Impact = " + value);
		return value;
	}
}
