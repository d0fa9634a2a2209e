/*
 * Adapter for ET_InstallationCooling elements, with ValueResult as its result class. evaluate runs
 * the functional-zone dispatch only when the element's Etech flag is null or true. Industrial and
 * other zones reuse the school-and-office calculation, and common areas pick the residential or
 * school-and-office hook from the element. The class is not abstract, but with no hooks overridden
 * the default branches throw NoCalculationApplicableException.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

public class AbstractET_InstallationCoolingCalculationAdapter extends AbstractCalculationAdapter<ET_InstallationCooling> {


    public AbstractET_InstallationCoolingCalculationAdapter() {
        super(ET_InstallationCooling.class);
        // Assigned in the constructor so callers reading getFormulaInvokerResultClass see
        // ValueResult without calling the setter.
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    public Result evaluate(final AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {

        Result result = null;
        if (abstractElement instanceof ET_InstallationCooling) {
            // A null Etech flag counts as applicable. A false flag leaves result null, so the
            // method throws CalculationException instead of skipping the element.
            if (((ET_InstallationCooling) abstractElement).isEtechApplicable() == null || ((ET_InstallationCooling) abstractElement).isEtechApplicable()) {
                result = evaluate_FUNCTIONALZONE((ET_InstallationCooling) abstractElement);
            }
            if (result == null) {
                throw new CalculationException("result == null after evaluation");
            } else {
                return result;
            }
        } else {
            // Any element that is not an ET_InstallationCooling is reported as not applicable
            // rather than as a calculation failure.
            throw new NoCalculationApplicableException("abstractElement must be of type : ET_installationCooling !");
        }
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(ET_InstallationCooling abstractElement) throws CalculationException, NoCalculationApplicableException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(abstractElement);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(ET_InstallationCooling abstractElement) throws CalculationException, NoCalculationApplicableException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(abstractElement);
    }

    /**
     * Example: a common-area zone whose installation reports isResidential false is calculated by
     * the school-and-office hook.
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(ET_InstallationCooling abstractElement) throws CalculationException, NoCalculationApplicableException {
        if (abstractElement.isResidential()) {
            return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(abstractElement);
        } else {
            return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(abstractElement);
        }
    }
}
