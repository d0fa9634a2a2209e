/*
 * Runs the Formulaf_insul formula for a pipe network through the shared FormulaInvoker, but only
 * when the network's service has the PER2017 tap question present. Otherwise the residential
 * method returns null, which the pipe-network base class turns into a CalculationException.
 * Non-residential zones follow the same path.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.residential.Formulaf_insul;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_FINSUL_CIRC
        extends AbstractPipeNetworkCalculationAdapter {
    public Calculation_FINSUL_CIRC() {
        // The formula is asked for a single value rather than a value list.
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(PipeNetwork pipeNetwork)
            throws CalculationException, NoCalculationApplicableException {

        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(pipeNetwork);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(PipeNetwork pipeNetwork)
            throws CalculationException, NoCalculationApplicableException {
        if (pipeNetwork.getService().isPER2017TapQuestionPresent()) {
            // Parallel lists of parameter types and argument values for the formula. Entry i of
            // one list matches entry i of the other; here there is one pair, PipeNetwork and
            // pipeNetwork.
            List<Class> classList = new ArrayList<>();
            classList.add(PipeNetwork.class);

            List<Object> objectList = new ArrayList<>();
            objectList.add(pipeNetwork);

            // pipeNetwork is passed again as the final argument, alongside the formula inputs.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                    Formulaf_insul.class,
                    formulaInvokerResultClass,
                    classList,
                    objectList,
                    pipeNetwork);

            return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        } else {
            // This null never reaches callers of evaluate, because the base class converts it into
            // a CalculationException.
            return null;
        }
    }
}
