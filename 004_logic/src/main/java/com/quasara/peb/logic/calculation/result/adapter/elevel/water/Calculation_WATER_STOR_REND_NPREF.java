/*
 * Computes one storage value for an ECS installation by running Formulanstor_water with the
 * installation and a false flag. The formula's value list is reduced through
 * ResultHandler.getLargestDoubleValue to the result that is returned. evaluate runs only for
 * InstallationECS elements when VersionDependantValues reports eco design as applicable.
 * Calculation_WATER_STOR_REND_PREF follows the same path with the flag set to true.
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
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_WATER_STOR_REND_NPREF extends AbstractCalculationAdapter<InstallationECS>
{
    public Calculation_WATER_STOR_REND_NPREF()
    {
        // The result class is set to ValueListResult because the residential hook casts the
        // invoker's answer to that type before reducing it.
        super(InstallationECS.class);
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(InstallationECS installationECS) throws CalculationException
    {
        // The second parameter is declared as Boolean and passed as false; this value is the only
        // difference from the PREF adapter's call.
        List<Class> classList = new ArrayList<>();
        classList.add(InstallationECS.class);
        classList.add(Boolean.class);

        List<Object> objectList = new ArrayList<>();
        objectList.add(installationECS);
        objectList.add(false);

        // The installation also goes in after the argument lists, and the configuration is created
        // with a true flag.
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                Formulanstor_water.class,
                formulaInvokerResultClass,
                classList,
                objectList,
                installationECS,
                true
        );

        Result valueListResult = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        // The list is not returned as is; getLargestDoubleValue turns it into the single Result
        // handed back to evaluate.
        return ResultHandler.getLargestDoubleValue((ValueListResult) valueListResult);
    }

    @Override
    protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(InstallationECS installationECS) throws CalculationException, NoCalculationApplicableException
    {
        // Non-residential zones reuse the residential hook, so the zone class does not change the
        // formula or its false flag.
        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(installationECS);
    }

    @Override
    public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException
    {
        Result result = null;

        // Both conditions are checked before any formula runs. For example, an InstallationECS
        // gets NoCalculationApplicableException when isECSEcoDesignApplicable returns false, just
        // as a non-ECS element does.
        if (!(abstractElement instanceof InstallationECS)
                || !VersionDependantValues.getInstance().isECSEcoDesignApplicable())
        {
            throw new NoCalculationApplicableException("abstractElement must be of type : HeatProductionSystem !");
        }

        InstallationECS installationECS = (InstallationECS) abstractElement;
        // The cast is safe only because the instanceof check above has already rejected every
        // other type.
        result = evaluate_FUNCTIONALZONE(installationECS);

        // A null from the zone evaluation becomes a CalculationException, so callers never get
        // null back.
        if (result == null)
        {
            throw new CalculationException("result == null after evaluation");
        }

        return result;
    }
}
