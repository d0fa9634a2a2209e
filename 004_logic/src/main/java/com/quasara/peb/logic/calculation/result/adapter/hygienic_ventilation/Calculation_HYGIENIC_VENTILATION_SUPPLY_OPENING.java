/*
 * Computes the supply flow of a ventilation opening with the same supply formula for every
 * functional zone, passing the Opening as the single formula argument. The public evaluate method
 * is the entry point. It rejects any element that is not an Opening, hands an Opening to the
 * functional-zone dispatch, and turns a null outcome into a CalculationException. The residential
 * and school-and-office hooks build identical invoker configurations. Industrial and other zones
 * reuse the school-and-office hook, and common areas choose between the two hooks by asking
 * whether the opening is residential. Each computed result carries its opening.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_supply_rmr;
import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_SUPPLY_OPENING extends AbstractCalculationAdapter<Opening> {

    /**
     * Constructs a new calculation instance.
     */
    public Calculation_HYGIENIC_VENTILATION_SUPPLY_OPENING() {
        super(Opening.class);
        // Every hook below asks the invoker for a ValueResult through this field.
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(Opening opening) throws CalculationException {
        Result result = null;
        // Opening is declared as the one parameter type and matches by position the single value
        // in params.
        List<Class> paramsTypes = new ArrayList<Class>();
        paramsTypes.add(Opening.class);
        List<Object> params = new ArrayList<Object>();
        params.add(opening);

        // Invoke the generic formulas provider to execute the V min of supply formula
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                FormulaV_supply_rmr.class,
                this.formulaInvokerResultClass,
                paramsTypes,
                params,
                opening);
        result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        result.setObject(opening);
        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Opening opening) throws CalculationException {
        // Builds the same configuration as the school-and-office hook, so residential and
        // non-residential openings get the same formula and the same arguments.
        Result result = null;
        List<Class> paramsTypes = new ArrayList<Class>();
        paramsTypes.add(Opening.class);
        List<Object> params = new ArrayList<Object>();
        params.add(opening);

        // Invoke the generic formulas provider to execute the V min of supply formula
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                FormulaV_supply_rmr.class,
                this.formulaInvokerResultClass,
                paramsTypes,
                params,
                opening);
        result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        result.setObject(opening);
        return result;

    }

    @Override
    public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
        Result result = null;
        // Only Opening elements are computed; any other element raises
        // NoCalculationApplicableException, and so does null, because instanceof is false for it.
        if (abstractElement instanceof Opening) {

            // Dispatch the evaluation according to the functional zone of the opening
            result = evaluate_FUNCTIONALZONE((Opening) abstractElement);

            // A null result is never returned; it becomes a CalculationException, so callers of
            // evaluate always get a Result or an exception.
            if (result == null) {
                throw new CalculationException("result == null after evaluation");
            }
        } else {
            throw new NoCalculationApplicableException("abstractElement must be of type Opening !");
        }

        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(Opening abstractElement) throws CalculationException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(abstractElement);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(Opening abstractElement) throws CalculationException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(abstractElement);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(Opening opening) throws CalculationException {
        // Example: a common-area opening that reports residential goes to the residential hook,
        // and any other goes to the school-and-office hook; both use FormulaV_supply_rmr.
        if (opening.isResidential()) {
            return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(opening);
        }

        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(opening);
    }

}
