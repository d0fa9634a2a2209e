/*
 * Evaluates the V2 impact formula of a punctual constructive node with the shared formula cache
 * off for the duration and on again in the finally block. Unlike the linear-node calculator, no
 * functional zone is passed, and the boolean true is forwarded to getImpactV2 unchanged.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.residential.FormulaHT_junction_seci_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaCache;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.services.CacheState;
import com.quasara.peb.model.services.IFormulasCalculator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PunctualConstructiveNodeV2ImpactCalculator implements IFormulasCalculator<PunctualConstructiveNode> {
    private static final Logger log = LogManager.getLogger(PunctualConstructiveNodeV2ImpactCalculator.class);

    @Override
    public Double calculate(PunctualConstructiveNode element) {
        FormulaCache.setState(CacheState.Off);
        Double value = null;
        try {
            // Failures in building or evaluating the tree are swallowed, and the method returns
            // null.
            final ASTNode impactNode = FormulaHT_junction_seci_m.getImpactV2(element, true);
            value = impactNode.eval();
        } catch (Exception exception) {
            // Ignore exception, return null instead.
        } finally {
            FormulaCache.setState(CacheState.On);
        }
        log.debug("Calculated Computed Punctual Constructive Node Impact = " + value);
        return value;
    }
}
