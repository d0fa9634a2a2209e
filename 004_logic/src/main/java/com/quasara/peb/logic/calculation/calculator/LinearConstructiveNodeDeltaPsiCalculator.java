/*
 * Evaluates the delta psi formula tree of a linear constructive node with the shared formula cache
 * switched off, and returns the value, or null when building or evaluating the tree throws. The
 * finally block switches the cache back on, whether evaluation succeeded or failed, so later
 * calculations run with caching enabled.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.residential.FormulaDelta_Psi;
import com.quasara.peb.logic.calculation.result.cache.FormulaCache;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.services.CacheState;
import com.quasara.peb.model.services.IFormulasCalculator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calculator for the 'delta psi' value of a LinearConstructiveNode.
 */
public class LinearConstructiveNodeDeltaPsiCalculator implements IFormulasCalculator<LinearConstructiveNode> {
    private static final Logger log = LogManager.getLogger(LinearConstructiveNodeDeltaPsiCalculator.class);

    @Override
    public Double calculate(LinearConstructiveNode element) {
        FormulaCache.setState(CacheState.Off);
        Double value = null;
        try {
            final ASTNode deltaPsiNode = FormulaDelta_Psi.getTree(element);
            // An exception from getTree or eval skips this assignment, so value stays null and
            // null is what the caller receives and what gets logged.
            value = deltaPsiNode.eval();
        } catch (Exception exception) {
            // Ignore exception, return null instead.
        } finally {
            FormulaCache.setState(CacheState.On);
        }
        log.debug("Calculated Linear Constructive Node Impact = " + value);
        return value;
    }
}
