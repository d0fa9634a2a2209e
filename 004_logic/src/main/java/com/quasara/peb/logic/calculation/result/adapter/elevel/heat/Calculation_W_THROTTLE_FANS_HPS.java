/*
 * Computes a list result for a heat production system through the FormulaInvoker singleton, using
 * a formula class named FormulaW_throttle_fans_gen_m. Evaluation runs only when the system
 * services accept the system as a valid auxiliary device with HAS_VENTILATOR; otherwise null is
 * returned. The structure matches Calculation_W_ELECTR_GEN_HPS, with HAS_VENTILATOR in place of
 * HAS_ELECTRONIC. The school-and-office and residential overrides differ only in which package
 * supplies the formula class.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractHeatProductionSystemCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaW_throttle_fans_gen_m;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.services.ServicesFacade;

import java.util.ArrayList;
import java.util.List;

public class Calculation_W_THROTTLE_FANS_HPS extends AbstractHeatProductionSystemCalculationAdapter {

    public Calculation_W_THROTTLE_FANS_HPS() {
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(HeatProductionSystem heatProductionSystem) throws CalculationException {

        Result result = null;
        // The cast to AbstractReplicableElement throws ClassCastException if the system is not of
        // that type.
        if (ServicesFacade.getInstance().getSystemServices()
                .isValidAuxToestel((AbstractReplicableElement) heatProductionSystem, ElementAttributesExtend.HAS_VENTILATOR)) {

            // There is one parameter type for one argument, both at index 0.
            List<Class> classList = new ArrayList<Class>();
            classList.add(HeatProductionSystem.class);

            List<Object> objectList = new ArrayList<Object>();
            objectList.add(heatProductionSystem);

            // Here the imported simple name refers to the school-and-office formula.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                    FormulaW_throttle_fans_gen_m.class, formulaInvokerResultClass, classList, objectList, heatProductionSystem);

            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(HeatProductionSystem heatProductionSystem) throws CalculationException {

        Result result = null;
        if (ServicesFacade.getInstance().getSystemServices()
                .isValidAuxToestel((AbstractReplicableElement) heatProductionSystem, ElementAttributesExtend.HAS_VENTILATOR)) {

            List<Class> classList = new ArrayList<Class>();
            classList.add(HeatProductionSystem.class);

            List<Object> objectList = new ArrayList<Object>();
            objectList.add(heatProductionSystem);

            // Fully qualified because the simple name is already bound by the import to the
            // school-and-office class.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                    com.quasara.peb.logic.calculation.residential.FormulaW_throttle_fans_gen_m.class, formulaInvokerResultClass, classList, objectList, heatProductionSystem);

            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;
    }

}
