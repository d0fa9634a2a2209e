/*
 * Computes the mechanical extract design flow of a flow location with
 * FormulaV_extract_new_only_mech. The non-residential handler evaluates the formula only when the
 * location's service says linked PEN wet spaces should be shown and at least one such space is
 * registered. The shared-system handler reuses it unchanged. In every other case null is returned.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_extract_new_only_mech;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFlowLocationCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of AbstractFlowLocationCalculationAdapter, using FormulaV_extract_new_only_mech
 */
public class Calculation_HYGIENIC_VENTILATION_EXTRACT_CONCEPTION extends AbstractFlowLocationCalculationAdapter {

    /**
     * Default Constructor.
     */
    public Calculation_HYGIENIC_VENTILATION_EXTRACT_CONCEPTION() {
        // Sets the inherited result type that the configuration carries, so the extract value is
        // requested as a ValueResult.
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(FlowLocation flowLocation) throws CalculationException {
        Result result = null;
        // The wet-space list is fetched before the test, but it is inspected only when the service
        // flag is true, because && stops at a false flag.
        List<Space> registeredPENWetSpaces = flowLocation.getRegisteredPENWetSpaces();
        if(flowLocation.getService().shouldShowLinkedPENWetSpaces()
        && !registeredPENWetSpaces.isEmpty())
        {
            List<Class> classList = new ArrayList<>();
            classList.add(FlowLocation.class);

            List<Object> objectList = new ArrayList<>();
            objectList.add(flowLocation);

            // Unlike the space adapters, the single argument and its type are the FlowLocation
            // itself, and the location is also passed as the configuration's subject.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_extract_new_only_mech.class, formulaInvokerResultClass, classList, objectList, flowLocation);
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
            result.setObject(flowLocation);
        }
        return result;
    }

    @Override
    protected Result evaluate_SHARED_SYSTEM(FlowLocation flowLocation) throws CalculationException, NoCalculationApplicableException {
        // Shared systems follow the same rule, so a shared location with no registered wet spaces,
        // or with the service flag off, also yields null.
        return evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(flowLocation);
    }
}
