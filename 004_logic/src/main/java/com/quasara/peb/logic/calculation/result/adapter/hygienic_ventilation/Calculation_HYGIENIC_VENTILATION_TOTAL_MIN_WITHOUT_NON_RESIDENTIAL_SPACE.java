/*
 * Computes a total required flow for a whole ventilation system through FormulaV_req, and only on
 * the residential path. When the version flag isHVRHVN is set, the residential hook calls the
 * formula with the system and a fixed FALSE argument and records the system on the result;
 * otherwise it returns null. The school-and-office hook always returns null, and industrial and
 * other zones reuse it. Common areas take the residential path only for residential systems, so
 * every non-residential case yields null.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_req;
import com.quasara.peb.logic.calculation.result.adapter.AbstractVentilationZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * This class calculates the total V min of a ventilation system (of the object VentilationSystem)
 * without its non-residential spaces
 *
 */
public class Calculation_HYGIENIC_VENTILATION_TOTAL_MIN_WITHOUT_NON_RESIDENTIAL_SPACE
        extends AbstractVentilationZoneCalculationAdapter {

    /**
     * Constructs a new calculation instance.
     */
    public Calculation_HYGIENIC_VENTILATION_TOTAL_MIN_WITHOUT_NON_RESIDENTIAL_SPACE() {
        // Every formula call here asks the invoker for a ValueResult through this field.
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(VentilationSystem system) throws CalculationException {
        return null;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(VentilationSystem system) throws CalculationException {
        Result result = null;
        // With the flag off, result stays null and is returned as such, so this adapter yields a
        // value only under that version.
        if (VersionDependantValues.getInstance().isHVRHVN()) {
            List<Class> paramsTypes = new ArrayList<Class>();
            paramsTypes.add(VentilationSystem.class);
            // Boolean.class is declared for the second argument, matching the boxed Boolean.FALSE
            // stored at the same index in params.
            paramsTypes.add(Boolean.class);

            List<Object> params = new ArrayList<Object>();
            params.add(system);
            // The second argument is fixed to FALSE for this adapter, and callers have no way to
            // change it.
            params.add(Boolean.FALSE);

            // Invoke the generic formulas provider to execute the total V min
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                    FormulaV_req.class,
                    this.formulaInvokerResultClass,
                    paramsTypes,
                    params,
                    system);
            result =
                    FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
            result.setObject(system);
        }
        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(VentilationSystem system) throws CalculationException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(system);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(VentilationSystem system) throws CalculationException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(system);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(VentilationSystem system) throws CalculationException {
        // Example: a residential common-area system under isHVRHVN gets the FormulaV_req value,
        // while a non-residential one gets null from the school-and-office hook.
        if (system.isResidential()) {
            return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(system);
        }

        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(system);
    }
}
