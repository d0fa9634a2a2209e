/*
 * Computes the Uf value of a frame from its paroi type and the frame itself, with caching switched
 * off. It returns the result rounded to two decimals. It returns null when no formula tree is
 * produced or when evaluation fails.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.residential.FormulaUf;
import com.quasara.peb.logic.calculation.result.cache.FormulaCache;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.services.CacheState;
import com.quasara.peb.model.services.IFormulasCalculator;
import com.quasara.peb.util.RoundingService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FrameUfCalculator implements IFormulasCalculator<Frame> {

	private static final Logger log = LogManager.getLogger(FrameUfCalculator.class);

	@Override
	public Double calculate(Frame element) {
		// Switched back on in finally, so the global cache state is restored after both success
		// and failure.
		FormulaCache.setState(CacheState.Off);
		Double value = null;
		try{
			// The tree depends on the frame's paroi type as well as the frame.
			ASTNode astNode = FormulaUf.getTree(element.getParoiType(), element);
			// getTree can return null. In that case nothing is evaluated and no error is logged;
			// the method simply returns null.
			if(astNode != null) {
				value = astNode.eval();
			}
		}catch(Exception e) {
			// Any exception from building or evaluating the tree is logged and swallowed.
			log.error("Exception when calculating Uf in calculator", e);
		} finally {
			FormulaCache.setState(CacheState.On);
		}
		
		log.debug("Calculated FormulaUf : [{}]", value);
		if (value != null) {
			// Two decimal places. The log line above shows the unrounded value.
			value = RoundingService.getRoundedValue(value, 2);
		}
		return value;
	}

}
