/*
 * Base for calculations that combine per-water-element results over a functional zone. The
 * subclass's evaluateWaterElement evaluates each WaterElement of the zone. ResultHandler merges
 * the resulting value lists, and the merged result is tagged with the zone. Residential and
 * non-residential zones take the same path.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractWaterElementCalculationAdapter
        extends AbstractFunctionalZoneCalculationAdapter {
    protected AbstractWaterElementCalculationAdapter() {
        // Tells the formula invoker to produce value lists, which matches the ValueListResult type
        // evaluateWaterElement must return.
        this.formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone)
            throws CalculationException, NoCalculationApplicableException {
        // A HashSet relies on the equals and hashCode of ValueListResult, so two per-element
        // results that compare equal are kept only once before merging.
        Set<ValueListResult> valueListResults = new HashSet<>();

        for (WaterElement waterElement : functionalZone.getWaterElements()) {
            ValueListResult valueListResult = evaluateWaterElement(waterElement);

            valueListResults.add(valueListResult);
        }

        // setObject is called on the merge output, so the merge must return a non-null result even
        // when the zone has no water elements.
        Result result = ResultHandler.mergeValueListResults(valueListResults);
        result.setObject(functionalZone);

        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(FunctionalZone functionalZone)
            throws CalculationException, NoCalculationApplicableException {

        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(functionalZone);
    }

    /**
     * Computes one element's value list. A CalculationException thrown here aborts the whole zone.
     */
    protected abstract ValueListResult evaluateWaterElement(
            WaterElement waterElement) throws CalculationException;
}
