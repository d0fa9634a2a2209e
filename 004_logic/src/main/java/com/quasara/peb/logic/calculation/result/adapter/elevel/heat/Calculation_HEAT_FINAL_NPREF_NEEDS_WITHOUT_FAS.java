/*
 * Computes residential final non-preferential heating needs per energetic sector with
 * FormulaQheat_final_seci_m_npref_withOut_fas, a different residential formula from the one
 * Calculation_HEAT_FINAL_NPREF_NEEDS invokes. Only the residential hook is overridden. The sector
 * is both the sole argument and the context, and the invoker's ValueListResult is returned
 * unreduced.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulaQheat_final_seci_m_npref_withOut_fas;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_FINAL_NPREF_NEEDS_WITHOUT_FAS extends AbstractEnergeticSectorCalculationAdapter {
    public Calculation_HEAT_FINAL_NPREF_NEEDS_WITHOUT_FAS() {
        // The residential method passes this field to the invoker as the result type it requests.
        this.formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector) throws CalculationException {
        // No zone check guards this call, so every sector routed to this hook is evaluated.
        List<Class> objectList = new ArrayList<Class>();
        objectList.add(EnergeticSector.class);

        List<Object> objects = new ArrayList<Object>();
        objects.add(energeticSector);
        FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(FormulaQheat_final_seci_m_npref_withOut_fas.class, formulaInvokerResultClass, objectList,
                objects, energeticSector);

        return FormulaInvoker.getInstance().evaluate(invokerConfiguration);
    }
}
