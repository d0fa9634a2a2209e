/*
 * Adapter base for ET_HeatProductionSystem elements, with ValueResult as its result class.
 * evaluate runs the functional-zone dispatch only when the element's Etech flag is null or true.
 * It also widens the inherited fallbacks: industrial and other zones use the school-and-office
 * calculation, and common areas choose between the residential and school-and-office hooks from
 * the element itself.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

public abstract class AbstractET_HeatProductionSystemCalculationAdapter extends AbstractCalculationAdapter<ET_HeatProductionSystem> {


    public AbstractET_HeatProductionSystemCalculationAdapter() {
        super(ET_HeatProductionSystem.class);
        // Set here so that every subclass reports ValueResult without calling the setter.
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    public Result evaluate(final AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {

        Result result = null;
        if (abstractElement instanceof ET_HeatProductionSystem) {
            // isEtechApplicable returns a Boolean, and null counts as applicable. When it is
            // false, result stays null and the method throws CalculationException, not
            // NoCalculationApplicableException.
            if (((ET_HeatProductionSystem) abstractElement).isEtechApplicable() == null || ((ET_HeatProductionSystem) abstractElement).isEtechApplicable()) {
                result = evaluate_FUNCTIONALZONE((ET_HeatProductionSystem) abstractElement);
            }
            if (result == null) {
                throw new CalculationException("result == null after evaluation");
            } else {
                return result;
            }
        } else {
            throw new NoCalculationApplicableException("abstractElement must be of type : ET_HeatProductionSystem !");
        }
    }

    /**
     * Industrial zones reuse the school-and-office calculation instead of throwing.
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(ET_HeatProductionSystem abstractElement) throws CalculationException, NoCalculationApplicableException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(abstractElement);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(ET_HeatProductionSystem abstractElement) throws CalculationException, NoCalculationApplicableException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(abstractElement);
    }

    /**
     * Example: for a common-area zone where isResidential is true, the call goes to the
     * residential hook. That hook still throws NoCalculationApplicableException unless the
     * concrete subclass overrides it.
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(ET_HeatProductionSystem abstractElement) throws CalculationException, NoCalculationApplicableException {
        if (abstractElement.isResidential()) {
            return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(abstractElement);
        } else {
            return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(abstractElement);
        }
    }
}
