/*
 * Computes, for a school-and-office energetic sector, one merged efficiency value over the heat
 * production systems that feed its humidification systems and that are reported as preferential.
 * The sector method evaluates each humidification system, and each of those evaluates its
 * preferential producers with the Formulangen_heat formula through FormulaInvoker. Values are
 * merged by ResultHandler.mergeValueResults first per humidification system, then for the sector,
 * and each merged result is tagged with the object it belongs to.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification;

import com.quasara.peb.logic.calculation.residential.Formulangen_heat;
import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Calculation_HEAT_PREF_SYSTEM_EFFICIENCY_FOR_HUMIDIFICATION extends AbstractEnergeticSectorCalculationAdapter {

    public Calculation_HEAT_PREF_SYSTEM_EFFICIENCY_FOR_HUMIDIFICATION() {
        // The invoker is always asked for a ValueResult here, which the casts below depend on.
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector) throws CalculationException {
        // The per-system results are gathered in a HashSet, so two results equal under
        // ValueResult.equals contribute only once to the sector merge.
        Set<ValueResult> valueResults = new HashSet<ValueResult>();

        // Nothing is evaluated unless the sector returns some system for the HumidificationsSystem
        // class; in that case the set stays empty and the merge still runs.
        if (!energeticSector.getSystems(HumidificationsSystem.class).isEmpty()) {
            Collection<HumidificationSystem> humidificationSystemSet = energeticSector.getSystems(HumidificationSystem.class);
            for (HumidificationSystem humidificationSystem : humidificationSystemSet) {
                ValueResult valueResult = (ValueResult) evaluateHumidificationSystem(humidificationSystem);
                valueResults.add(valueResult);
            }
        }

        Result result = ResultHandler.mergeValueResults(valueResults);
        // The merged result must be non-null, even for an empty set, because setObject is called
        // on it right away.
        result.setObject(energeticSector);

        return result;
    }

    protected Result evaluateHumidificationSystem(HumidificationSystem humidificationSystem) throws CalculationException {
        // The loop filters the producers attached to this humidification system; an empty
        // collection gives an empty merge tagged with the humidification system.
        Collection<HeatProductionSystem> heatProductionSystem = humidificationSystem.getHeatProductionSystems();

        Set<ValueResult> valueResults = new HashSet<ValueResult>();

        for (HeatProductionSystem heatingSystem : heatProductionSystem) {
            // Only producers the service reports as preferential are evaluated; the NPREF adapter
            // evaluates exactly the remaining ones with the same arguments.
            if (PreferentialSystemServices.isPreferential(humidificationSystem, heatingSystem, false)) {
                ValueResult valueResult = (ValueResult) evaluateHeatingSystem(humidificationSystem, heatingSystem);
                valueResults.add(valueResult);
            }
        }

        Result result = ResultHandler.mergeValueResults(valueResults);
        result.setObject(humidificationSystem);

        return result;
    }


    /**
     * The two lists pair by index, so the humidification system reaches the formula as its
     * ISystemContainer argument and the producer as its HeatProductionSystem argument.
     */
    private Result evaluateHeatingSystem(HumidificationSystem humidificationSystem, HeatProductionSystem heatProductionSystem) throws CalculationException {
        List<Class> classList = new ArrayList<>();
        classList.add(ISystemContainer.class);
        classList.add(HeatProductionSystem.class);

        List<Object> objectList = new ArrayList<>();
        objectList.add(humidificationSystem);
        objectList.add(heatProductionSystem);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulangen_heat.class, formulaInvokerResultClass, classList, objectList, heatProductionSystem);

        // Any CalculationException from the invoker is not caught, so it aborts the whole sector
        // evaluation.
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }
}
