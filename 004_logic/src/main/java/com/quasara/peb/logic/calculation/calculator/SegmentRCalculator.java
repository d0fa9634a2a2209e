/*
 * Evaluates the R formula of a segment and returns the segment's SEGMENT_R attribute. It does so
 * only when the segment's attribute dependency shows that attribute, or when no dependency exists.
 * The formula cache is off during the work and on again in the finally block. Exceptions are
 * logged as warnings and give null.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.residential.FormulaRl_j;
import com.quasara.peb.logic.calculation.result.cache.FormulaCache;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.services.CacheState;
import com.quasara.peb.model.services.IFormulasCalculator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calculator for the R value of a segment.
 */
public class SegmentRCalculator implements IFormulasCalculator<Segment> {
    private static final Logger log = LogManager.getLogger(SegmentRCalculator.class);

    @Override
    public Double calculate(Segment segment) {
        FormulaCache.setState(CacheState.Off);
        Double value = null;
        try {
            // An empty EditorContext array is passed. A null dependency means no visibility rule
            // applies, so the value is computed.
            final AttributeDependency<?> attributeDependency = AttributeDependency.attributeDependencyFactory(segment,
                    new EditorContext[0]);
            // Only calculate the value if the R attribute is shown
            if (attributeDependency == null || attributeDependency.getVisibility(ElementAttributes.SEGMENT_R).isToBeShown()) {
                // The result of eval is discarded. The returned value is read from the segment's
                // SEGMENT_R attribute after evaluation, not taken from eval.
                FormulaRl_j.getTree(segment).eval();
                value = segment.getAttributeValue(ElementAttributes.SEGMENT_R, Double.class);
            }
        } catch (Exception exception) {
            log.warn("Exception occurred while calculating the segment R value!", exception);
        } finally {
            FormulaCache.setState(CacheState.On);
        }
        log.debug("Calculated segment R value = {}", value);
        return value;
    }
}
