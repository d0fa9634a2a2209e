/*
 * Evaluates the schoolsoffices formula FormulaEchar_ann_prim_en_cons for school and office zones.
 * It chooses the result class on each call from the current calculation version. Version V2 or
 * later expects a ValueListResult; earlier versions expect a ValueListAndTotalResult. The choice
 * is written to the inherited field before each invocation, so the field reflects the version seen
 * on the last call.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEchar_ann_prim_en_cons;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListAndTotalResult;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_E_CHAR_M_PEN extends AbstractFunctionalZoneCalculationAdapter {

    /**
     * Constructor.
     */
    public Calculation_E_CHAR_M_PEN() {
    	
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(final FunctionalZone functionalZone)
            throws CalculationException {
    	
    	// The version is read from the VersionDependantValues singleton at call time. Because of
    	// that, the same adapter instance can produce different result types if the current
    	// version changes between calls.
    	if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
    		formulaInvokerResultClass = ValueListResult.class;
    	} else {
    		formulaInvokerResultClass = ValueListAndTotalResult.class;
    	}
    	
        // The configuration is built after the result class is chosen, so it captures the value
        // just set.
        final List<Class> classList = new ArrayList<>();
        classList.add(FunctionalZone.class);
        final List<Object> objectList = new ArrayList<>();
        objectList.add(functionalZone);
        final FormulaInvokerConfiguration formulaInvokerConfiguration =
                   new FormulaInvokerConfiguration(FormulaEchar_ann_prim_en_cons.class, formulaInvokerResultClass, classList, objectList,
                           functionalZone);
        // The invoker's result goes back unchanged; its concrete type follows the version branch
        // above.
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }

}
