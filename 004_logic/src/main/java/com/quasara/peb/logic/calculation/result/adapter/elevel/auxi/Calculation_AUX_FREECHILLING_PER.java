/*
 * Runs the residential FormulaWaux_cool_geo_ngeo_m formula for a functional zone through the
 * FormulaInvoker singleton, with results typed as ValueListResult. Only the residential hook of
 * AbstractFunctionalZoneCalculationAdapter is overridden here, and it is gated on both the version
 * and the zone's own flag.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.auxi;

import com.quasara.peb.logic.calculation.residential.FormulaWaux_cool_geo_ngeo_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_AUX_FREECHILLING_PER extends AbstractFunctionalZoneCalculationAdapter {
    public Calculation_AUX_FREECHILLING_PER() {
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        Result result = null;
        // Both conditions must hold: VersionDependantValues must report MC2019 or later, and the
        // zone must return true from isResidential(). If either is false, the method returns null
        // without invoking any formula.
        if (VersionDependantValues.getInstance().isEqualOrAfterMC2019() && functionalZone.isResidential()) {
            List<Class> classList = new ArrayList<>();
            classList.add(FunctionalZone.class);
            List<Object> objectList = new ArrayList<>();
            objectList.add(functionalZone);
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaWaux_cool_geo_ngeo_m.class, formulaInvokerResultClass, classList, objectList, functionalZone);
            // A CalculationException from the invoker propagates to the caller.
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }

        return result;
    }
}
