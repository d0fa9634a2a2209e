/*
 * Evaluates the circulation formula Formulanwater_circ_k_m for a single PipeNetwork and returns
 * the invoker's ValueListResult unchanged. evaluate accepts only a PipeNetwork that has an
 * InstallationECS context holder. It delegates to the inherited evaluate_FUNCTIONALZONE. Both
 * zone-class overrides here lead to the same formula call. Either override returns null when the
 * installation reports no pipe network. evaluate turns that null into a CalculationException.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.Formulanwater_circ_k_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_ECS_REND_CIRC extends AbstractCalculationAdapter<PipeNetwork> {

    /**
     * Constructor.
     */
    public Calculation_ECS_REND_CIRC() {
        super(PipeNetwork.class);
        // Unlike the distributor adapters, the list result is returned as is, so the result class
        // is ValueListResult.
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(final PipeNetwork pipeNetwork) throws CalculationException {
        Result result = null;

        // The null check must come first, because withPipeNetwork() is called on the same context
        // holder lookup. If the installation reports no pipe network, result stays null.
        if (pipeNetwork.getOneContextHolder(InstallationECS.class) != null
                && pipeNetwork.getOneContextHolder(InstallationECS.class).withPipeNetwork()) {
            final List<Class> classList = new ArrayList<>();
            classList.add(PipeNetwork.class);
            final List<Object> objectList = new ArrayList<>();
            objectList.add(pipeNetwork);

            // The network itself is the last configuration argument, where the distributor
            // adapters pass a whole list of networks.
            final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulanwater_circ_k_m.class, formulaInvokerResultClass, classList, objectList, pipeNetwork);
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }

        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(final PipeNetwork pipeNetwork)
            throws CalculationException, NoCalculationApplicableException {
    	// Non-residential zones share the residential path, so both zone classes produce the same
    	// formula result.
    	return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(pipeNetwork);
    }
    
    @Override
    public Result evaluate(final AbstractElement abstractElement)
            throws CalculationException, NoCalculationApplicableException {
        Result result = null;
        
        // Verifier si le element est une PipeNetwork
        if (abstractElement instanceof PipeNetwork && abstractElement.getOneContextHolder(InstallationECS.class) != null) {
        	final PipeNetwork pipeNetwork = (PipeNetwork) abstractElement;
            result = evaluate_FUNCTIONALZONE(pipeNetwork);
            // A null here comes from the skipped formula call when withPipeNetwork() is false, or
            // from the invoker itself.
            if (result == null) {
                throw new CalculationException("result == null after evaluation");
            }
            return result;
        } else {
            throw new NoCalculationApplicableException("abstractElement must be of type : PipeNetwork !");
        }

    }
}
