/*
 * Evaluates the reference formula FormulaEchar_ann_prim_en_cons_ref for school and office zones,
 * expecting a ValueListResult. The formula runs only when VersionDependantValues reports
 * isPEN2017(); otherwise the method returns null without calling the invoker. Other zone classes
 * rely on the inherited adapter.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.FormulaEchar_ann_prim_en_cons_ref;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_E_CHAR_M_PEN_REF extends AbstractFunctionalZoneCalculationAdapter {

    /**
     * Constructor.
     */
    public Calculation_E_CHAR_M_PEN_REF() {
    	// The result class is fixed once here, unlike the M_PEN adapter, which picks it per call.
    	formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(final FunctionalZone functionalZone)
            throws CalculationException {
    	
    // The gate is read from the VersionDependantValues singleton on every call, so the result
    // depends on the setting active at evaluation time.
    if (VersionDependantValues.getInstance().isPEN2017()) {
    	final List<Class> classList = new ArrayList<>();
        classList.add(FunctionalZone.class);
        final List<Object> objectList = new ArrayList<>();
        objectList.add(functionalZone);
        final FormulaInvokerConfiguration formulaInvokerConfiguration =
                   new FormulaInvokerConfiguration(FormulaEchar_ann_prim_en_cons_ref.class, formulaInvokerResultClass, classList, objectList,
                           functionalZone);
        // The zone is the only formula argument and also the configuration's last argument.
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        
        } else {
        	// When not in PEN2017 mode, callers receive null rather than an exception.
        	return null;
        }
        
    }

}
