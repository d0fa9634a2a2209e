/*
 * Turns the circulation values of one hot-water distributor into a single number. evaluate accepts
 * only an EcsDistributor. It runs the formula Formulanwater_circ_prim_sec_k_m through the
 * FormulaInvoker singleton on the distributor's first pipe network and gets a list result back. It
 * then divides that list's summation by 12 and wraps the quotient in a ValueResult. A distributor
 * without a pipe network raises CalculationException. A failure while building the final value is
 * logged, and the method returns null.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.Formulanwater_circ_prim_sec_k_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Calculation_ECS_DISTRIBUTOR_PRIM_SEC_REND_CIRC extends AbstractCalculationAdapter<EcsDistributor> {

    private static final Logger log = LogManager.getLogger(Calculation_ECS_DISTRIBUTOR_PRIM_SEC_REND_CIRC.class);

    public Calculation_ECS_DISTRIBUTOR_PRIM_SEC_REND_CIRC() {
        super(EcsDistributor.class);
        // The inherited result class is set to ValueResult, but evaluate passes
        // ValueListResult.class straight into its configuration, so this field does not shape the
        // invoker call below.
        formulaInvokerResultClass = ValueResult.class;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Result evaluate(final AbstractElement abstractElement)
            throws CalculationException, NoCalculationApplicableException {
        ValueResult result = null;
        // This stays null unless the pipe-network branch runs, and the null check below relies on
        // that.
        ValueListResult valueListResult = null;
        
        // Verifier si l'element est un EcsDistributor
        if (abstractElement instanceof EcsDistributor) {
            final EcsDistributor ecsDistributor = (EcsDistributor) abstractElement;
            if (ecsDistributor.withPipeNetwork()) {
                final List<Class> classList = new ArrayList<>();
        	    classList.add(PipeNetwork.class);
        	    final List<Object> objectList = new ArrayList<>();
        	    // Only the first network becomes the formula argument. This assumes
        	    // withPipeNetwork() being true means the list has at least one entry, otherwise
        	    // get(0) throws. The full list still goes into the configuration as its last
        	    // argument.
        	    objectList.add(ecsDistributor.getPipeNetworks().get(0)); // only 1 pipe supposed
        	    final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulanwater_circ_prim_sec_k_m.class, ValueListResult.class, classList, objectList, ecsDistributor.getPipeNetworks());
        	    valueListResult = (ValueListResult) FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
            }

            // This check catches both a distributor without a pipe network and an invoker that
            // returned null.
            if (valueListResult == null) {
                throw new CalculationException("result == null after evaluation");
            }

            // Any exception in this block is logged and swallowed, so the caller gets a null
            // result instead of an exception.
            try {
                // The summation is divided by 12; for example, a summation of 240 gives 20.0.
                final Double value = valueListResult.getSummation() / 12d;
                result = new ValueResult();
                result.setValue(value);
                // The object of the list result is carried over so the scalar result stays tied to
                // the same element.
                result.setObject(valueListResult.getObject());
            } catch (final Exception e) {
                log.error("error in Calculation_ECS_DISTRIBUTOR_PRIM_SEC_REND_CIRC", e);
            }
            return result;
        } else {
            throw new NoCalculationApplicableException("abstractElement must be of type : ECSDistributor !");
        }

    }
}
