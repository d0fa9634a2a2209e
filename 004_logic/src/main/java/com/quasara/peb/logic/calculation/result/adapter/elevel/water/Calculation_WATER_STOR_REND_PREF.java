/*
 * Computes one storage value for an ECS installation by running Formulanstor_water with the
 * installation and a true flag, then keeping the value chosen by
 * ResultHandler.getLargestDoubleValue. evaluate returns a result only for InstallationECS elements
 * while VersionDependantValues reports eco design as applicable. The NPREF adapter uses the same
 * steps with the flag set to false, so the two adapters must stay aligned apart from that
 * argument.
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

public class Calculation_WATER_STOR_REND_PREF extends AbstractCalculationAdapter<InstallationECS>
{

    public Calculation_WATER_STOR_REND_PREF()
    {
        // ValueListResult is required here because the residential hook casts the formula output
        // to that type; any other result class would fail at that cast.
        super(InstallationECS.class);
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(InstallationECS installationECS) throws CalculationException
    {
        // The Boolean parameter type and the true value below must stay at matching positions;
        // true is what separates this adapter from the NPREF one.
        List<Class> classList = new ArrayList<>();
        classList.add(InstallationECS.class);
        classList.add(Boolean.class);

        List<Object> objectList = new ArrayList<>();
        objectList.add(installationECS);
        objectList.add(true);

        FormulaInvokerConfiguration formulaInvokerConfiguration;

        // Apart from the Boolean argument, this configuration is identical to the NPREF adapter's,
        // including the installation passed again and the true final flag.
        formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                Formulanstor_water.class,
                formulaInvokerResultClass,
                classList,
                objectList,
                installationECS,
                true);
                
        Result valueListResult = FormulaInvoker
                .getInstance()
                .evaluate(formulaInvokerConfiguration);
                
              
        // The value list is reduced to a single Result by getLargestDoubleValue before it goes
        // back through evaluate_FUNCTIONALZONE.
        return ResultHandler.getLargestDoubleValue((ValueListResult) valueListResult);
        
       
    }

    @Override
    protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(InstallationECS installationECS) throws CalculationException, NoCalculationApplicableException
    {
        // Non-residential zones take the residential path unchanged, with the flag still true.
        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(installationECS);
    }

    @Override
    public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
        
        Result result = null;
        
        // A non-ECS element and a disabled eco design setting both end here, so no formula runs in
        // either case.
        if (!(abstractElement instanceof InstallationECS) || !VersionDependantValues.getInstance().isECSEcoDesignApplicable())
        {
            throw new NoCalculationApplicableException("abstractElement must be of type : HeatProductionSystem !");
        }

        InstallationECS installationECS = (InstallationECS) abstractElement;
        
        // The cast on the line above relies on the instanceof test that already rejected other
        // element types.
        result = evaluate_FUNCTIONALZONE(installationECS);
                    
        // A null zone result is turned into a CalculationException rather than passed on.
        if (result == null)
        {
            throw new CalculationException("result == null after evaluation");
        }

        return result;


    }
}
