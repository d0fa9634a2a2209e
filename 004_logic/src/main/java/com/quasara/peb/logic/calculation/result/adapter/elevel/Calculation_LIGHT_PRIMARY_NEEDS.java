/*
 * Evaluates the lighting formula FormulaEp_light for a school-and-office functional zone through
 * the FormulaInvoker. The expected result type is chosen on every call from the current
 * calculation version: a ValueListResult from V2 onwards, a single ValueResult before it. No other
 * zone class is overridden here.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEp_light;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_LIGHT_PRIMARY_NEEDS extends AbstractFunctionalZoneCalculationAdapter {


    /* (non-Javadoc)
     * @see com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter#evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(com.quasara.peb.model.core.FunctionalZone)
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // The result class is set per call, not in a constructor, because the current version is
        // read from a global singleton and may differ between evaluations; the field is adapter
        // state, so it holds the choice made by the latest call.
        if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)){
            formulaInvokerResultClass = ValueListResult.class;
        } else {
            formulaInvokerResultClass = ValueResult.class;
        }
        // One FunctionalZone parameter type, paired with the zone itself as the formula's sole
        // argument.
        List<Class> classList = new ArrayList<Class>();
        classList.add(FunctionalZone.class);

        List<Object> objectList = new ArrayList<Object>();
        objectList.add(functionalZone);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                                                                            FormulaEp_light.class,
                                                                            formulaInvokerResultClass,
                                                                            classList,
                                                                            objectList,
                                                                            functionalZone);

        // Returned without a cast, so either result type reaches the caller unchanged.
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }

}
