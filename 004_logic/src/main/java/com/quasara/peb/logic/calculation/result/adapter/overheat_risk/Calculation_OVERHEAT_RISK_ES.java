/*
 * Produces an overheating-risk value for a residential energetic sector by running the
 * FormulaIoverh_seci formula through the shared FormulaInvoker singleton. The constructor fixes
 * the expected result type as ValueResult before any evaluation. The residential hook first asks
 * the OverheatingCalculationServices singleton whether the sector needs the calculation. If it
 * does, the hook builds a one-argument invoker configuration; if not, it throws
 * NoCalculationApplicableException.
 */
package com.quasara.peb.logic.calculation.result.adapter.overheat_risk;

import com.quasara.peb.logic.calculation.residential.FormulaIoverh_seci;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.logic.calculation.result.services.OverheatingCalculationServices;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_OVERHEAT_RISK_ES extends AbstractEnergeticSectorCalculationAdapter {
    /**
     * Sets the inherited result type once, so every configuration built by this adapter asks the
     * invoker for a ValueResult.
     */
    public Calculation_OVERHEAT_RISK_ES() {
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector) throws CalculationException, NoCalculationApplicableException {
        OverheatingCalculationServices overheatingCalculationService = OverheatingCalculationServices.getInstance();
        // The guard runs before anything is built; when the service answers false the formula is
        // never invoked and the caller gets an exception naming the sector instead of a result.
        if (overheatingCalculationService.needsOverheatingCalculation(energeticSector)) {
            // The type list and the object list are parallel: index 0 pairs EnergeticSector.class
            // with the sector itself, giving the formula exactly one argument.
            List<Class> classList = new ArrayList<Class>();
            classList.add(EnergeticSector.class);
            List<Object> objectList = new ArrayList<Object>();
            objectList.add(energeticSector);
            // The sector appears twice here, once inside the argument list and once as the
            // configuration's last constructor argument.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaIoverh_seci.class, formulaInvokerResultClass, classList, objectList, energeticSector);
            return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        } else {
            throw new NoCalculationApplicableException("Overheating calculations are not required for " + energeticSector);
        }
    }

}
