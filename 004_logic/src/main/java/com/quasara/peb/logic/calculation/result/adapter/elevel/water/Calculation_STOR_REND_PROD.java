/*
 * Evaluates Formulanstor_water for a heat production system and keeps the largest double of the
 * returned value list. Its own evaluate requires two conditions: the version-dependent ECS
 * eco-design flag must be on, and the system must have an InstallationECS among its context
 * holders. If either condition fails, or the formula path yields null, a CalculationException is
 * thrown. Elements that are not a HeatProductionSystem get NoCalculationApplicableException
 * instead. Residential and non-residential zones share the same computation.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.residential.Formulanstor_water;
import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_STOR_REND_PROD
        extends AbstractCalculationAdapter<HeatProductionSystem> {
    public Calculation_STOR_REND_PROD() {
        super(HeatProductionSystem.class);
        // The cast in the residential method depends on the invoker returning a value list, so
        // changing this class breaks that cast.
        this.formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(HeatProductionSystem heatProductionSystem)
            throws CalculationException {
        // Parallel lists of constructor parameter types and values, with one pair here.
        List<Class> constructorParameterClasses = new ArrayList<>();
        constructorParameterClasses.add(HeatProductionSystem.class);

        List<Object> constructorParameterObjects = new ArrayList<>();
        constructorParameterObjects.add(heatProductionSystem);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulanstor_water.class,
                formulaInvokerResultClass,
                constructorParameterClasses,
                constructorParameterObjects,
                heatProductionSystem);

        Result result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

        // Picks the largest value. For example, a list of 1.2 and 0.8 gives 1.2.
        return ResultHandler.getLargestDoubleValue((ValueListResult) result);
    }

    @Override
    protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(HeatProductionSystem heatProductionSystem)
            throws CalculationException, NoCalculationApplicableException {

        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(heatProductionSystem);
    }

    @Override
    public Result evaluate(AbstractElement abstractElement)
            throws CalculationException, NoCalculationApplicableException {
        // Starting from null means that when either condition fails, result stays null and reaches
        // the exception below.
        Result result = null;

        if (abstractElement instanceof HeatProductionSystem heatProductionSystem) {
            // A null from getOneContextHolder means no InstallationECS is linked to this system,
            // so the formula is skipped.
            if (VersionDependantValues.getInstance().isECSEcoDesignApplicable()
                    && (heatProductionSystem.getOneContextHolder(InstallationECS.class) != null)) {
                result = evaluate_FUNCTIONALZONE(heatProductionSystem);
            }

            // Skipped conditions end up here too, and are reported as a CalculationException, not
            // as not applicable.
            if (result == null) {
                throw new CalculationException("result == null after evaluation");
            }
        } else {
            throw new NoCalculationApplicableException("abstractElement must be of type : HeatProductionSystem !");
        }

        return result;
    }
}
