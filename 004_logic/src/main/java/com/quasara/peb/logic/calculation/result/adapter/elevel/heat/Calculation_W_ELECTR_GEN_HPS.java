/*
 * Computes a list result for a heat production system through the FormulaInvoker singleton. It
 * runs only when the system services accept the system as a valid auxiliary device with
 * HAS_ELECTRONIC, and returns null otherwise. School and office zones use the
 * FormulaW_electr_gen_m class from the schoolsoffices package, and residential zones use the class
 * of the same simple name from the residential package. The two overrides differ only in that
 * formula class.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractHeatProductionSystemCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaW_electr_gen_m;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.services.ServicesFacade;

import java.util.ArrayList;
import java.util.List;

public class Calculation_W_ELECTR_GEN_HPS extends AbstractHeatProductionSystemCalculationAdapter {

    public Calculation_W_ELECTR_GEN_HPS() {
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(HeatProductionSystem heatProductionSystem) throws CalculationException {

        Result result = null;
        // The cast assumes the system is an AbstractReplicableElement; otherwise it throws
        // ClassCastException.
        if (ServicesFacade.getInstance().getSystemServices()
                .isValidAuxToestel((AbstractReplicableElement) heatProductionSystem, ElementAttributesExtend.HAS_ELECTRONIC)) {

            List<Class> classList = new ArrayList<Class>();
            classList.add(HeatProductionSystem.class);

            List<Object> objectList = new ArrayList<Object>();
            objectList.add(heatProductionSystem);

            // The simple name resolves to the school-and-office formula through the import.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                    FormulaW_electr_gen_m.class, formulaInvokerResultClass, classList, objectList, heatProductionSystem);

            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(HeatProductionSystem heatProductionSystem) throws CalculationException {

        Result result = null;
        if (ServicesFacade.getInstance().getSystemServices()
                .isValidAuxToestel((AbstractReplicableElement) heatProductionSystem, ElementAttributesExtend.HAS_ELECTRONIC)) {

            List<Class> classList = new ArrayList<Class>();
            classList.add(HeatProductionSystem.class);

            List<Object> objectList = new ArrayList<Object>();
            objectList.add(heatProductionSystem);

            // Fully qualified because the imported simple name already refers to the
            // school-and-office class.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                    com.quasara.peb.logic.calculation.residential.FormulaW_electr_gen_m.class, formulaInvokerResultClass, classList, objectList, heatProductionSystem);

            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;
    }
}
