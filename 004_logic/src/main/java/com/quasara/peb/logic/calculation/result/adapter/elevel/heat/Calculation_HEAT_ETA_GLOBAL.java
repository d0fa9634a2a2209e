/*
 * Evaluates Formula_nglob_heat for a residential functional zone, passing the zone as the only
 * argument. It asks the invoker for a single ValueResult through the inherited
 * formulaInvokerResultClass field. Zones for which isRW() is false return null instead of a
 * result.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.Formula_nglob_heat;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_ETA_GLOBAL extends AbstractFunctionalZoneCalculationAdapter {

    public Calculation_HEAT_ETA_GLOBAL() {
        // Unlike the adapters that collapse lists themselves, this class reads this value below,
        // so changing it changes the type the invoker is asked to build.
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone)
        throws CalculationException {
        Result result = null;
        // Callers receive null, not a zero value, for zones that fail this check.
        if (functionalZone.isRW()) {
            List<Class> objectList = new ArrayList<Class>();
            objectList.add(FunctionalZone.class);

            List<Object> objects = new ArrayList<Object>();
            objects.add(functionalZone);

            FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(Formula_nglob_heat.class,
                formulaInvokerResultClass, objectList, objects, functionalZone);
            result = FormulaInvoker.getInstance().evaluate(invokerConfiguration);
        }
        return result;
    }

}
