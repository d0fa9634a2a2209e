/*
 * Produces a single-value result for a protected volume by passing it to FormulaPercentage_RE_VP
 * through the shared FormulaInvoker. It does this only when the regulation check for 2026 or later
 * passes and the volume's building is new; otherwise it returns null.
 */
package com.quasara.peb.logic.calculation.result.adapter.renewal_energy;

import com.quasara.peb.logic.calculation.residential.renewable.FormulaPercentage_RE_VP;
import com.quasara.peb.logic.calculation.result.adapter.AbstractProtectedVolumeCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_PERCENTAGE_RE_VP extends AbstractProtectedVolumeCalculationAdapter {

    public Calculation_PERCENTAGE_RE_VP(){
        // The invoker receives this as the expected result type, so the constructor sets it before
        // any call to evaluate_PROTECTEDVOLUME.
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_PROTECTEDVOLUME(ProtectedVolume pv) throws CalculationException {
        return getResult(pv, FormulaPercentage_RE_VP.class);
    }


    private Result getResult(ProtectedVolume pv, Class formula) throws CalculationException {
        Result result = null;

        // The && short-circuits, so the building is read only when the regulation check is true.
        // If either test fails, no formula runs and the initial null is returned.
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026()
                && pv.getBuilding().isNewBuilding()) {
            List<Class> parameterTypes = new ArrayList<>();
            parameterTypes.add(ProtectedVolume.class);

            List<Object> parameterValues = new ArrayList<>();
            parameterValues.add(pv);

            FormulaInvokerConfiguration conf = new FormulaInvokerConfiguration(formula, formulaInvokerResultClass, parameterTypes, parameterValues, pv);

            result = FormulaInvoker.getInstance().evaluate(conf);
        }
        return result;
    }
}
