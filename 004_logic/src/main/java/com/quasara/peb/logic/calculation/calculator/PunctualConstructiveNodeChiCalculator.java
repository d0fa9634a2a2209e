/*
 * Evaluates the chi formula tree of a punctual constructive node with the shared formula cache
 * off, returning null when the tree cannot be built or evaluated. The finally block turns the
 * cache on again after both success and failure, so later calculations run with caching enabled.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.residential.FormulaChi_e_l;
import com.quasara.peb.logic.calculation.result.cache.FormulaCache;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.services.CacheState;
import com.quasara.peb.model.services.IFormulasCalculator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PunctualConstructiveNodeChiCalculator implements IFormulasCalculator<PunctualConstructiveNode> {
    private static final Logger log = LogManager.getLogger(PunctualConstructiveNodeChiCalculator.class);

    @Override
    public Double calculate(PunctualConstructiveNode element) {
        FormulaCache.setState(CacheState.Off);
        Double value = null;
        try {
            final ASTNode chiNode = FormulaChi_e_l.getTree(element);
            // An exception from either call skips the assignment, so value stays null.
            value = chiNode.eval();
        } catch (Exception exception) {
            // Ignore exception, return null instead.
        } finally {
            FormulaCache.setState(CacheState.On);
        }
        log.debug("Calculated Computed Punctual Constructive Node Impact = " + value);
        return value;
    }
}
