/*
 * Computes a heat result for an energetic sector by choosing a formula class by zone type and
 * running it through the FormulaInvoker singleton, expecting a ValueListResult. The residential
 * override always invokes its formula. The school-and-office override invokes only when the
 * PEN2017 flag is off and returns null otherwise. Calculation_HEAT_USE_RATE_FP uses the same
 * school-and-office formula on functional parts only when the flag is on, so at most one of the
 * two produces this result for a given version.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.Formulanutil_heat_seci_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaNutil_heat_seci_m;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_USE_RATE extends AbstractEnergeticSectorCalculationAdapter {

    public Calculation_HEAT_USE_RATE() {
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector) throws CalculationException {

        Result result = null;
        // With PEN2017 on, this sector-level result stays null and the functional-part adapter
        // handles the case.
        if (!VersionDependantValues.getInstance().isPEN2017()) {
            List<Class> classList = new ArrayList<Class>();
            // The single parameter type is the sector's class, matching the one argument added
            // below at the same index.
            classList.add(EnergeticSector.class);

            List<Object> objectList = new ArrayList<Object>();
            objectList.add(energeticSector);

            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                    FormulaNutil_heat_seci_m.class, formulaInvokerResultClass, classList, objectList, energeticSector);

            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector) throws CalculationException {

        List<Class> classList = new ArrayList<Class>();
        classList.add(EnergeticSector.class);

        List<Object> objectList = new ArrayList<Object>();
        objectList.add(energeticSector);

        // Formulanutil_heat_seci_m is the residential class; its name differs from the
        // school-and-office FormulaNutil_heat_seci_m only by letter case, so both imports resolve
        // without qualification.
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                Formulanutil_heat_seci_m.class, formulaInvokerResultClass, classList, objectList, energeticSector);

        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }
}
