/*
 * Evaluates the FormulaWlight formula for a whole school-and-office functional zone and returns
 * its result directly. The result type is chosen on each call from the current calculation
 * version: ValueListResult from CalculationsVersion.V2 onward, and ValueResult for earlier
 * versions.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.light;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaWlight;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_LIGHT_FINAL_NEEDS extends AbstractFunctionalZoneCalculationAdapter {

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // Set before the configuration is built, because formulaInvokerResultClass is read when it
        // is passed at construction; a V2 calculation, for example, asks for a ValueListResult.
        if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
            formulaInvokerResultClass = ValueListResult.class;
        } else {
            formulaInvokerResultClass = ValueResult.class;
        }

        // The zone is the only formula argument and the configuration's last argument; the version
        // changes only the result type, not these lists.
        List<Class> classList = new ArrayList<>();
        classList.add(FunctionalZone.class);

        List<Object> objectList = new ArrayList<>();
        objectList.add(functionalZone);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaWlight.class, formulaInvokerResultClass, classList, objectList, functionalZone);

        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

    }
}
