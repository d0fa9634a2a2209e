/*
 * Computes a single-value result for a functional zone by passing it to FormulaEre_pv_m_bySurface
 * through the shared FormulaInvoker, with no version or zone-type condition.
 */
package com.quasara.peb.logic.calculation.result.adapter.renewal_energy;

import com.quasara.peb.logic.calculation.residential.FormulaEre_pv_m_bySurface;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_PV_RENEW_PRIMARY_NEEDS_BY_SURFACE extends AbstractFunctionalZoneCalculationAdapter {

    public Calculation_PV_RENEW_PRIMARY_NEEDS_BY_SURFACE(){
        formulaInvokerResultClass = ValueResult.class;
    }

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone fz) throws CalculationException {
        // School-and-office zones reuse the residential path, so both zone classes get the same
        // formula and result type, and any change to the residential method changes both.
        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(fz);
    }

	@Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone fz) throws CalculationException {
        // The type and value lists are built in parallel with one entry each, describing a formula
        // call whose single argument is the FunctionalZone; fz is also passed as the last
        // configuration argument.
        List<Class> parameterTypes = new ArrayList<>();
        parameterTypes.add(FunctionalZone.class);

        List<Object> parameterValues = new ArrayList<>();
        parameterValues.add(fz);

        FormulaInvokerConfiguration conf = new FormulaInvokerConfiguration(FormulaEre_pv_m_bySurface.class, formulaInvokerResultClass, parameterTypes, parameterValues, fz);

        return FormulaInvoker.getInstance().evaluate(conf);
    }
}
