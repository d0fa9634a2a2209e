/*
 * Evaluates the reference lighting formula FormulaEp_light_m_ref for a school-and-office
 * functional zone and expects a ValueListResult. The formula runs only when the PEN2017 method is
 * active; otherwise the method returns null.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.light.FormulaEp_light_m_ref;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_LIGHT_PRIMARY_NEEDS_REF extends AbstractFunctionalZoneCalculationAdapter {


    /**
     * Fixed at construction: unlike the current-lighting adapter, which chooses the type per
     * version, this one uses the list type for every call.
     */
    public Calculation_LIGHT_PRIMARY_NEEDS_REF() {
    	formulaInvokerResultClass = ValueListResult.class;
    }

    /* (non-Javadoc)
     * @see com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter#evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(com.quasara.peb.model.core.FunctionalZone)
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // Null is the result for every call made outside PEN2017, so callers must handle a null
        // return.
        Result result = null;
        // The PEN2017 check reads the global VersionDependantValues singleton, so the same zone
        // can yield a result or null depending on the active version.
        if (VersionDependantValues.getInstance().isPEN2017()) {
            List<Class> classList = new ArrayList<>();
            classList.add(FunctionalZone.class);

            List<Object> objectList = new ArrayList<>();
            objectList.add(functionalZone);

            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                    FormulaEp_light_m_ref.class,
                    formulaInvokerResultClass,
                    classList,
                    objectList,
                    functionalZone);

            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }

        // Either the invoker's result or null; the method does not create a placeholder.
        return result;
    }

}
