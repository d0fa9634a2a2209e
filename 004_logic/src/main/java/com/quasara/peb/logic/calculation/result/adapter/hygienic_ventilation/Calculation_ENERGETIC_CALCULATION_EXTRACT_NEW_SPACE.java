/*
 * Computes a space's new-air extract flow with FormulaV_extract_new. The school-and-office handler
 * builds a one-argument configuration from the space, evaluates it through the FormulaInvoker
 * singleton and links the result to the space. The industrial, other and non-residential
 * common-area handlers delegate to it. Residential spaces, including residential common areas,
 * give null unless they are to be treated as non-residential.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_extract_new;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of AbstractSpaceCalculationAdapter, using FormulaV_extract_new.
 *
 * @see AbstractSpaceCalculationAdapter
 */
public class Calculation_ENERGETIC_CALCULATION_EXTRACT_NEW_SPACE extends AbstractSpaceCalculationAdapter {

    /**
     * Default Constructor.
     */
    public Calculation_ENERGETIC_CALCULATION_EXTRACT_NEW_SPACE() {
        // This inherited result type goes into the configuration below, so FormulaV_extract_new is
        // evaluated as a ValueResult.
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(Space space) throws CalculationException {

        Result result = null;

        // The formula gets one argument: the type list holds only Space and the value list only
        // this space, in matching positions.
        List<Class> classList = new ArrayList<>();
        classList.add(Space.class);

        List<Object> objectList = new ArrayList<>();
        objectList.add(space);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                FormulaV_extract_new.class, this.formulaInvokerResultClass, classList, objectList,
                space);

        // The plain evaluate call passes no CalculationContext key, unlike the transfer-air base,
        // which adds one for the C1/C2 air-quality case.
        result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

        result.setObject(space);

        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Space space) throws CalculationException {
        // Returning null rather than a value means a purely residential space gets no extract
        // result at all.
        if (space.shouldBeTreatedAsNonResidentialSpace()) {
            return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
        }
        return null;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(Space space) throws CalculationException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(Space space) throws CalculationException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(Space space) throws CalculationException {

        // A residential common area goes through the residential check; for example, one not
        // flagged as non-residential ends up with null.
        if (space.isResidential()) {
            return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(space) ;
        } else {
            return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space) ;
        }
    }
}
