/*
 * Runs FormulaRwater_bathi_gross for a single water element and returns the invoker's value list.
 * Elements without an InstallationECS are skipped by returning null. Non-residential zones use the
 * same computation.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.residential.FormulaRwater_bathi_gross;
import com.quasara.peb.logic.calculation.result.adapter.AbstractWaterElementsCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_WATER_BATHI_GROSS_R
        extends AbstractWaterElementsCalculationAdapter {
    public Calculation_WATER_BATHI_GROSS_R() {
        this.formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(WaterElement waterElement)
            throws CalculationException {
        // A water element with no linked InstallationECS has nothing to compute, so null is
        // returned before any formula configuration is built.
        if (waterElement.getInstallationECS() == null) {
            return null;
        }

        // Parallel lists pair the WaterElement type with its single argument, waterElement.
        List<Class> classList = new ArrayList<>();
        classList.add(WaterElement.class);

        List<Object> objectList = new ArrayList<>();
        objectList.add(waterElement);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaRwater_bathi_gross.class,
                formulaInvokerResultClass,
                classList,
                objectList,
                waterElement);

        // The invoker was configured in the constructor to produce a ValueListResult.
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }

    @Override
    protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(WaterElement waterElement)
            throws CalculationException, NoCalculationApplicableException {

        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(waterElement);
    }
}
