/*
 * Computes a ventilation heat result for an energetic sector by choosing a formula class by zone
 * type and running it through the FormulaInvoker singleton, expecting a ValueListResult.
 * Residential sectors always go through FormulaQv_heat_seci_m. School and office sectors go
 * through FormulaQV_heat_seci_m only while the PEN2017 flag is off and get null otherwise.
 * Calculation_HEAT_VENTILATION_LOSS_FP runs FormulaQV_heat_seci_m on functional parts only when
 * the flag is on.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulaQv_heat_seci_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQV_heat_seci_m;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_VENTILATION_LOSS extends AbstractEnergeticSectorCalculationAdapter {

    public Calculation_HEAT_VENTILATION_LOSS() {
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector) throws CalculationException {

        Result result = null;
        // Under PEN2017 this sector-level value is left null and the per-part adapter produces it
        // instead.
        if (!VersionDependantValues.getInstance().isPEN2017()) {
            List<Class> classList = new ArrayList<Class>();
            // The type at each index must describe the argument at the same index in objectList;
            // both hold one entry here.
            classList.add(EnergeticSector.class);

            List<Object> objectList = new ArrayList<Object>();
            objectList.add(energeticSector);

            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                    FormulaQV_heat_seci_m.class, formulaInvokerResultClass, classList, objectList, energeticSector);

            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector) throws CalculationException {

        // The residential path has no version gate.
        List<Class> classList = new ArrayList<Class>();
        classList.add(EnergeticSector.class);

        List<Object> objectList = new ArrayList<Object>();
        objectList.add(energeticSector);

        // FormulaQv_heat_seci_m is the residential class, and its name differs from the
        // school-and-office import only by letter case.
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaQv_heat_seci_m.class,
                formulaInvokerResultClass, classList, objectList, energeticSector);

        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

    }
}
