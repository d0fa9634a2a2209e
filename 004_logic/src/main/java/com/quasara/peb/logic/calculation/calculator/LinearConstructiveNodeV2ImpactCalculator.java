/*
 * Evaluates the V2 impact formula for a linear constructive node within a functional zone, with
 * the shared formula cache off during evaluation and on again afterwards. The arguments are
 * positional: the first must be the node and the second the zone.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.residential.FormulaHT_junction_seci_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaCache;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.services.CacheState;
import com.quasara.peb.model.services.IFormulasCalculatorMultipleElements;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LinearConstructiveNodeV2ImpactCalculator implements IFormulasCalculatorMultipleElements {
    private static final Logger log = LogManager.getLogger(LinearConstructiveNodeV2ImpactCalculator.class);

    public Double calculate(Object... objects) {
        Double value = null;
        // Pattern matching both checks and binds the two arguments. With any other types or order
        // nothing is evaluated, the cache state is not touched and null is returned.
        if (objects[0] instanceof LinearConstructiveNode lcn && objects[1] instanceof FunctionalZone functionalZone) {
            FormulaCache.setState(CacheState.Off);
            try {
                final ASTNode impactNode = FormulaHT_junction_seci_m.getImpactV2(lcn, functionalZone, true);
                // A failure in getImpactV2 or eval leaves value null. The true flag is passed to
                // getImpactV2 as given.
                value = impactNode.eval();
            } catch (Exception exception) {
                // Ignore exception, return null instead.
            } finally {
                FormulaCache.setState(CacheState.On);
            }
            log.debug("Calculated Linear Constructive Node Impact = " + value);
        }
        return value;
    }
}
