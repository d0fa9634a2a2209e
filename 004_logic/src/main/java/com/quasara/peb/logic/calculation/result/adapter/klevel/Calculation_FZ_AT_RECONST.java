/*
 * Computes a single ValueResult for a FunctionalZone by handing it to the FormulaAt_reconst
 * formula through the FormulaInvoker singleton. The public evaluate method filters first: only a
 * FunctionalZone whose isRB() is true reaches evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL, which
 * packs the zone into a configuration and returns the invoker's result. Every other element ends
 * in NoCalculationApplicableException, and a null result becomes a CalculationException.
 */
package com.quasara.peb.logic.calculation.result.adapter.klevel;

import com.quasara.peb.logic.calculation.residential.FormulaAt_reconst;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneATCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_FZ_AT_RECONST extends AbstractFunctionalZoneATCalculationAdapter
{

    public Calculation_FZ_AT_RECONST()
    {
        // The inherited result class is fixed here, before any evaluation, because
        // evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL passes it into the configuration.
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone p_functionalZone)
            throws CalculationException
    {
        // Parameter types and parameter values go into two lists built in the same order, so entry
        // zero of each describes the same argument, the zone itself.
        List<Class> muclasses = new ArrayList<Class>();
        muclasses.add(FunctionalZone.class);

        List<Object> mlisteParams = new ArrayList<Object>();
        mlisteParams.add(p_functionalZone);

        FormulaInvokerConfiguration myconf = new FormulaInvokerConfiguration(FormulaAt_reconst.class,
                this.formulaInvokerResultClass, muclasses, mlisteParams, p_functionalZone);
        return FormulaInvoker.getInstance().evaluate(myconf);
    }

    @Override
    public Result evaluate(AbstractElement p_abstractElement) throws CalculationException, NoCalculationApplicableException
    {
        Result res = null;
        // Uniquement si RB

        if ((p_abstractElement instanceof FunctionalZone) && (p_abstractElement.isRB()))
        {
            FunctionalZone p_functionalZone = (FunctionalZone) p_abstractElement;
            res = evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(p_functionalZone);
            if (res == null)
            {
                // Turning a null result into an exception means callers of evaluate never receive
                // null.
                throw new CalculationException("result == null after evaluation");
            }
            return res;
        }
        else
        {
            // Reached for any element that is not a FunctionalZone and also for a zone whose
            // isRB() is false.
            throw new NoCalculationApplicableException("abstractElement must be of type : FunctionalZone !");
        }
    }
}
