/*
 * Evaluates FormulaP_cool_seci for a residential energetic sector and returns it as a single
 * ValueResult from the shared FormulaInvoker. Only the residential branch is overridden, so school
 * and office sectors get whatever the parent adapter returns for that zone class. The sibling
 * Calculation_COOL_PROBA_COOL_INSTALLED_FZ runs the same formula on a functional zone.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.residential.FormulaP_cool_seci;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Calculation_COOL_PROBA_COOL_INSTALLED adapter.
 *
 */
public class Calculation_COOL_PROBA_COOL_INSTALLED extends AbstractEnergeticSectorCalculationAdapter {

    /**
     * Instantiates a new Calculation_COOL_PROBA_COOL_INSTALLED adapter.
     */
    public Calculation_COOL_PROBA_COOL_INSTALLED() {
        super();
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector object) throws CalculationException {

        List<Class> list = new ArrayList<>();
        list.add(EnergeticSector.class);

        List<Object> objects = new ArrayList<>();
        objects.add(object);

        // Uses the inherited result type set in the constructor, so changing that assignment
        // changes what this call requests from the invoker.
        FormulaInvokerConfiguration configuration = new FormulaInvokerConfiguration(FormulaP_cool_seci.class, formulaInvokerResultClass, list, objects, object);

        return FormulaInvoker.getInstance().evaluate(configuration);
    }

}
