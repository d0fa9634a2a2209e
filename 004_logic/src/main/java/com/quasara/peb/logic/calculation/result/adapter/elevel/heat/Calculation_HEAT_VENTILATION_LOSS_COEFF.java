/*
 * Computes a single ventilation coefficient for an energetic sector, expecting a ValueResult
 * rather than a list. Both zone types pass the sector to a formula class named FormulaHv_heat_seci
 * through the FormulaInvoker singleton. The classes are the same simple name taken from two
 * packages, and neither branch checks the version flag, so a result is always invoked.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaHv_heat_seci;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_VENTILATION_LOSS_COEFF extends AbstractEnergeticSectorCalculationAdapter {

    public Calculation_HEAT_VENTILATION_LOSS_COEFF() {
        // A single ValueResult, unlike the list results of the neighbouring heat adapters.
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector) throws CalculationException {

        List<Class> classList = new ArrayList<Class>();
        classList.add(EnergeticSector.class);

        List<Object> objectList = new ArrayList<Object>();
        objectList.add(energeticSector);

        // The unqualified FormulaHv_heat_seci resolves to the school-and-office class through the
        // import.
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaHv_heat_seci.class,
                formulaInvokerResultClass, classList, objectList, energeticSector);

        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector) throws CalculationException {

        List<Class> classList = new ArrayList<Class>();
        classList.add(EnergeticSector.class);

        List<Object> objectList = new ArrayList<Object>();
        objectList.add(energeticSector);

        // Fully qualified because the simple name is already bound by the import to the
        // school-and-office class of the same name.
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.residential.FormulaHv_heat_seci.class,
                formulaInvokerResultClass, classList, objectList, energeticSector);

        // Has the same structure as the school-and-office branch; only the formula package
        // differs.
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }
}
