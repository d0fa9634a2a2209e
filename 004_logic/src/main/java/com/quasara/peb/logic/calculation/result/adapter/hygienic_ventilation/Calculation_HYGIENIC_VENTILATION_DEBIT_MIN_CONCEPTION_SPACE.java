/*
 * Computes a space's minimum design supply flow with FormulaVsupply_min_rmr. Industrial and other
 * spaces go straight to the school-and-office handler. That handler first drops spaces that
 * SpaceServices marks as not taken into account, then evaluates the formula through the
 * FormulaInvoker singleton with the space and a fixed false flag. Null is returned for dropped
 * spaces and for residential spaces or residential common areas that are not treated as
 * non-residential.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaVsupply_min_rmr;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.SpaceServices;

import java.util.ArrayList;
import java.util.List;

/**
 * To calculate debit min Conception
 */
public class Calculation_HYGIENIC_VENTILATION_DEBIT_MIN_CONCEPTION_SPACE extends AbstractSpaceCalculationAdapter {

    /**
     * Default constructor
     */
    public Calculation_HYGIENIC_VENTILATION_DEBIT_MIN_CONCEPTION_SPACE() {
        // This inherited result type goes into the configuration, so the minimum supply is
        // requested as a ValueResult.
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Space space) throws CalculationException {
        // A residential space reaches the formula only when it is to be treated as
        // non-residential; otherwise null is returned before any exclusion check.
        if (space.shouldBeTreatedAsNonResidentialSpace()) {
            return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
        }
        return null;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(Space space) throws CalculationException {

        Result result = null;

        // Spaces that SpaceServices reports as not taken into account skip the formula, so result
        // stays null and the caller receives null.
        if (!SpaceServices.isEspaceNotTakenIntoAccount(space)) {

            List<Class> classList = new ArrayList<>();
            classList.add(Space.class);
            classList.add(Boolean.class);

            List<Object> objectList = new ArrayList<>();
            objectList.add(space);
            // The Boolean argument is fixed to false here, whereas in the transfer-air adapters a
            // subclass hook chooses it.
            objectList.add(false);

            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                    FormulaVsupply_min_rmr.class, this.formulaInvokerResultClass, classList, objectList, space);

            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

            // Reached only when a result was computed, so only real values are linked back to the
            // space.
            result.setObject(space);
        }

        return result;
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
        // This single condition gives the same outcome as delegating to the residential handler: a
        // residential common area not treated as non-residential gets null, and any other common
        // area goes through the exclusion check and the formula.
        if (space.isResidential() && !space.shouldBeTreatedAsNonResidentialSpace()) {
            return null;
        } else {
            return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
        }
    }
}
