/*
 * Computes a single generation value for a heat production system by running Formulangen_water
 * with the system as its only argument. evaluate accepts only HeatProductionSystem elements, and
 * evaluates them only when they carry an InstallationECS context holder. Every functional zone
 * hook ends up invoking the same formula, so the zone class does not change the calculation. A
 * missing result is reported as a CalculationException.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.residential.Formulangen_water;
import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_WATER_REND_PROD extends AbstractCalculationAdapter<HeatProductionSystem>
{
    public Calculation_WATER_REND_PROD()
    {
        // The base class receives the handled element type, and the ValueResult class set here is
        // passed as the result class into every configuration built below.
        super(HeatProductionSystem.class);
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(HeatProductionSystem heatProductionSystem) throws CalculationException
    {

        // The school and office hook builds exactly the same configuration as the residential hook
        // below, so a change to the formula or its arguments belongs in both.
        List<Class> classList = new ArrayList<>();
        classList.add(HeatProductionSystem.class);

        List<Object> objectList = new ArrayList<>();
        objectList.add(heatProductionSystem);

        // The formula takes one parameter, the heat production system, and the same system is
        // passed again after the argument lists.
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                Formulangen_water.class,
                formulaInvokerResultClass,
                classList,
                objectList,
                heatProductionSystem
                );
                
       

        return FormulaInvoker
                .getInstance()
                .evaluate(formulaInvokerConfiguration);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(HeatProductionSystem heatProductionSystem) throws CalculationException
    {
        
        List<Class> classList = new ArrayList<>();
        classList.add(HeatProductionSystem.class);

        List<Object> objectList = new ArrayList<>();
        objectList.add(heatProductionSystem);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                Formulangen_water.class,
                formulaInvokerResultClass,
                classList,
                objectList,
                heatProductionSystem
                );
                
       

        return FormulaInvoker
                .getInstance()
                .evaluate(formulaInvokerConfiguration);
    }

    /**
     * Non-residential zones delegate to the residential hook, so all three zone classes reach
     * Formulangen_water with identical arguments.
     */
    @Override
    protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(HeatProductionSystem heatProductionSystem) throws CalculationException, NoCalculationApplicableException
    {
        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(heatProductionSystem);
    }

    @Override
    public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException
    {
        // The result stays null unless the InstallationECS check below passes and the zone
        // evaluation returns something.
        Result result = null;

        if (abstractElement instanceof HeatProductionSystem)
        {
            HeatProductionSystem heatProductionSystem = (HeatProductionSystem) abstractElement;

            // A heat production system with no InstallationECS context holder is never evaluated;
            // its result stays null and the check below throws CalculationException, not
            // NoCalculationApplicableException.
            if (heatProductionSystem.getOneContextHolder(InstallationECS.class) != null)
            {
                result = evaluate_FUNCTIONALZONE(heatProductionSystem);
            }

            // This also turns a null returned by evaluate_FUNCTIONALZONE into a
            // CalculationException, so callers never receive null from this method.
            if (result == null)
            {
                throw new CalculationException("result == null after evaluation");
            }

            return result;
        }
        else
        {
            // Any other element type is reported as not applicable, which keeps it apart from the
            // calculation failures thrown above.
            throw new NoCalculationApplicableException("abstractElement must be of type : HeatProductionSystem !");
        }
    }
}
