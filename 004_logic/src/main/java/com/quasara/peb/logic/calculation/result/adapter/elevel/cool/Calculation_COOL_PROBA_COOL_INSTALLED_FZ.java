/*
 * Evaluates the same residential FormulaP_cool_seci as the sector-level adapter, but with a
 * FunctionalZone as the argument. The formula is asked for one value for the zone itself, with no
 * iteration over sectors in this class. The zone goes through a one-entry configuration to the
 * shared FormulaInvoker, and the ValueResult comes back unchanged.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.residential.FormulaP_cool_seci;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Calculation_COOL_PROBA_COOL_INSTALLED_FZ adapter.
 *
 */
public class Calculation_COOL_PROBA_COOL_INSTALLED_FZ extends AbstractFunctionalZoneCalculationAdapter {

    /**
     * Instantiates a new Calculation_COOL_PROBA_COOL_INSTALLED_FZ adapter.
     */
    public Calculation_COOL_PROBA_COOL_INSTALLED_FZ() {
        super();
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone object) throws CalculationException {

        List<Class> list = new ArrayList<>();
        // The declared type FunctionalZone differs from the sector adapter's EnergeticSector. The
        // type and object lists are kept aligned, with one entry each.
        list.add(FunctionalZone.class);

        List<Object> objects = new ArrayList<>();
        objects.add(object);

        FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(FormulaP_cool_seci.class, formulaInvokerResultClass, list, objects, object);

        return FormulaInvoker.getInstance().evaluate(configuration);
    }

}
