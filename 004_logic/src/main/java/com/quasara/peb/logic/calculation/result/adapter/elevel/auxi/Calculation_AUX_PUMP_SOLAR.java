/*
 * Computes the final energy of auxiliary solar devices for a functional zone through
 * FormulaWaux_as_m, run via the FormulaInvoker singleton with ValueListResult as the result type.
 * Non-residential zones reuse the residential path, so both zone classes yield the same result.
 * When the version settings do not report the PER/PEN 2018 text, the result is null and no formula
 * runs.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.auxi;

import com.quasara.peb.logic.calculation.residential.FormulaWaux_as_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_AUX_PUMP_SOLAR extends AbstractFunctionalZoneCalculationAdapter {
    public Calculation_AUX_PUMP_SOLAR() {
        formulaInvokerResultClass = ValueListResult.class;
    }

    /**
     * Delegates unchanged to the residential method, so its version gate applies here too and a
     * non-residential zone can also get null.
     */
    @Override
    protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException, NoCalculationApplicableException {
        // Ermittlung des Endenergiebedarfes zur Beheizung (Zusatzhilfsgeräte)
        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(functionalZone);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        Result result = null;
        // nur ab Text PER/PEN 2018
        if (VersionDependantValues.getInstance().isTextPERPEN2018()) {
            // The type and argument lists are filled in parallel with one entry each: the
            // FunctionalZone type and this zone.
            List<Class> classList = new ArrayList<Class>();
            classList.add(FunctionalZone.class);
            List<Object> objectList = new ArrayList<Object>();
            objectList.add(functionalZone);
            FormulaInvokerConfiguration formulaInvokerConfiguration =
                    new FormulaInvokerConfiguration(FormulaWaux_as_m.class, formulaInvokerResultClass, classList, objectList, functionalZone);
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;

    }
}
