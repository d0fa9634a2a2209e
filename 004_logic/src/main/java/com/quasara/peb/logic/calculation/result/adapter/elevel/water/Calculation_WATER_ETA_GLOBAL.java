/*
 * Evaluates Formula_nglob_water for a functional zone and returns its single ValueResult, but only
 * for zones where isRW() is true. Other zones yield null, and
 * AbstractFunctionalZoneCalculationAdapter decides what that null leads to. Only the residential
 * method is overridden here.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.residential.Formula_nglob_water;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_WATER_ETA_GLOBAL
        extends AbstractFunctionalZoneCalculationAdapter {
    public Calculation_WATER_ETA_GLOBAL() {
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone)
            throws CalculationException {
        Result result = null;

        // Zones for which isRW() is false skip the formula and leave result null.
        if (functionalZone.isRW()) {
            // Parallel lists pair the FunctionalZone type with the zone itself.
            List<Class> classList = new ArrayList<>();
            classList.add(FunctionalZone.class);

            List<Object> objectList = new ArrayList<>();
            objectList.add(functionalZone);

            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formula_nglob_water.class,
                    formulaInvokerResultClass,
                    classList,
                    objectList,
                    functionalZone);

            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }

        // Returns either the formula result or null, with nothing in between.
        return result;
    }
}
