/*
 * Computes, for a school-and-office energetic sector, one merged efficiency value over the heat
 * production systems that feed its humidification systems and that are not preferential. The
 * sector entry point walks each humidification system. That in turn walks each heat production
 * system, filters it with PreferentialSystemServices.isPreferential, and sends each remaining one
 * to the Formulangen_heat formula through FormulaInvoker. Values are merged by
 * ResultHandler.mergeValueResults at two levels, and each merged result is tagged with its owner:
 * first the humidification system, then the sector.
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

public class Calculation_HEAT_NPREF_SYSTEM_EFFICIENCY_FOR_HUMIDIFICATION extends AbstractEnergeticSectorCalculationAdapter {

    public Calculation_HEAT_NPREF_SYSTEM_EFFICIENCY_FOR_HUMIDIFICATION() {
        // Every formula call made by this adapter asks the invoker for a ValueResult, which the
        // casts in the evaluate methods depend on.
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector) throws CalculationException {
        List<ValueResult> valueResults = new ArrayList<ValueResult>();

        // The loop runs only when the sector returns at least one system for the
        // HumidificationsSystem class; otherwise an empty list reaches the merge below.
        if (!energeticSector.getSystems(HumidificationsSystem.class).isEmpty()) {
            Collection<HumidificationSystem> humidificationSystemSet = energeticSector.getSystems(HumidificationSystem.class);
            for (HumidificationSystem humidificationSystem : humidificationSystemSet) {
                // Each humidification system contributes exactly one merged result, even when none
                // of its production systems pass the filter.
                ValueResult valueResult = (ValueResult) evaluateHumidificationSystem(humidificationSystem);
                valueResults.add(valueResult);
            }
        }

        // The merged value is attached to the sector so the caller knows what it describes;
        // mergeValueResults must return a non-null result even for an empty list, or setObject
        // throws a NullPointerException.
        Result result = ResultHandler.mergeValueResults(valueResults);
        result.setObject(energeticSector);

        return result;
    }

    /**
     * Evaluates each non-preferential heat production system of one humidification system and
     * merges the values; because they are collected in a HashSet, results equal under
     * ValueResult.equals count once.
     */
    protected Result evaluateHumidificationSystem(HumidificationSystem humidificationSystem) throws CalculationException {
        Collection<HeatProductionSystem> heatProductionSystem = humidificationSystem.getHeatProductionSystems();

        Set<ValueResult> valueResults = new HashSet<ValueResult>();

        for (HeatProductionSystem heatingSystem : heatProductionSystem) {
            // The third argument is passed as false; the PREF adapter makes the same call with the
            // test not negated, so the two adapters split each humidification system's producers
            // between them.
            if(!PreferentialSystemServices.isPreferential(humidificationSystem, heatingSystem, false)){
                ValueResult valueResult = (ValueResult) evaluateHeatingSystem(humidificationSystem, heatingSystem);
                valueResults.add(valueResult);
            }
        }

        Result result = ResultHandler.mergeValueResults(valueResults);
        result.setObject(humidificationSystem);

        return result;
    }


    /**
     * classList and objectList are index-aligned: the humidification system is offered to the
     * formula as an ISystemContainer and the producer as a HeatProductionSystem; the producer is
     * also the configuration's last argument.
     */
    private Result evaluateHeatingSystem(HumidificationSystem humidificationSystem, HeatProductionSystem heatProductionSystem) throws CalculationException {
        List<Class> classList = new ArrayList<>();
        classList.add(ISystemContainer.class);
        classList.add(HeatProductionSystem.class);

        List<Object> objectList = new ArrayList<>();
        objectList.add(humidificationSystem);
        objectList.add(heatProductionSystem);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulangen_heat.class, formulaInvokerResultClass, classList, objectList, heatProductionSystem);

        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }
}
