/*
 * Computes the preferential generation and/or storage efficiency of an InstallationECS. It calls
 * Formulangen_water_nstor_water through the FormulaInvoker singleton with the installation and a
 * true flag, then reduces the returned value list with ResultHandler.getLargestDoubleValue. Unlike
 * the non-preferential calculation, it has no system-count guard, so it runs for any installation.
 * evaluate accepts only InstallationECS elements, dispatches through the inherited
 * evaluate_FUNCTIONALZONE, and throws if no result comes back.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.residential.Formulangen_water_nstor_water;
import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Numéro : WATER_GEN_STOR_REND_PREF
 * Libellé : Rendement du system de génération et/ou stockage de l'ECS (préférentiel)
 */
public class Calculation_WATER_GEN_STOR_REND_PREF extends AbstractCalculationAdapter<InstallationECS> {

    public Calculation_WATER_GEN_STOR_REND_PREF() {
        super(InstallationECS.class);
        // The cast before getLargestDoubleValue depends on this result type being ValueListResult.
        this.formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(InstallationECS installationECS)
            throws CalculationException {
        Result result = null;

        // The types and values lists are parallel: index 0 is the InstallationECS, index 1 is the
        // Boolean flag, and both must keep the same order.
        List<Class> classList = new ArrayList<Class>();
        classList.add(InstallationECS.class);
        classList.add(Boolean.class);

        List<Object> objectList = new ArrayList<Object>();
        objectList.add(installationECS);
        // true selects the preferential variant of the shared formula; the non-preferential
        // calculation passes false.
        objectList.add(Boolean.valueOf(true));

        FormulaInvokerConfiguration formulaInvokerConfiguration =
                new FormulaInvokerConfiguration(
                        Formulangen_water_nstor_water.class,
                        formulaInvokerResultClass,
                        classList, objectList, installationECS);

        // No system-count check precedes this call, so an installation with a single system is
        // still evaluated.
        Result valueListResult = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        result = ResultHandler.getLargestDoubleValue((ValueListResult) valueListResult);
        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(InstallationECS installationECS)
            throws CalculationException, NoCalculationApplicableException {
        // Non-residential zones reuse the residential path, so both zone classes give identical
        // results.
        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(installationECS);
    }

    @Override
    public Result evaluate(AbstractElement abstractElement)
            throws CalculationException, NoCalculationApplicableException {
        Result result = null;
        if (abstractElement instanceof InstallationECS) {
            result = evaluate_FUNCTIONALZONE((InstallationECS) abstractElement);
            // A null coming back from the zone dispatch becomes a CalculationException rather than
            // being returned.
            if (result == null) {
                throw new CalculationException("result == null after evaluation");
            }
        } else {
            // Reached for null or for any element that is not an InstallationECS.
            throw new NoCalculationApplicableException("abstractElement must be of type : HeatProductionSystem !");
        }
        return result;
    }
}
