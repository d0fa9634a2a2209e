/*
 * Computes the primary energy attributed to cogeneration for a functional zone. It finds each
 * visible installation in the zone, picks every production system flagged as a cogenerator,
 * evaluates one formula per such system and merges the per-system ValueListResults into one result
 * bound to the zone. School and office zones scan heating, hot water, humidification and cooling
 * installations, while residential zones scan only heating and hot water. Heat producers go
 * through evaluateHeatProductionSystem, whose flag chooses FormulaWcogen_m_i or FormulaWcogen_m.
 * Cold producers go through evaluateColdProductionSystem with FormulaWcogen_m.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cogen;

import com.quasara.peb.logic.calculation.residential.FormulaWcogen_m_i;
import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaWcogen_m;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter für Berechnung von Ergebnissen: <br>
 * Objekt: Functionalzone <br>
 * Eigebnis: Erzeugter PEB durch Kraft-Wärme Kopplung für Beheizung, Lüftung, Kühlung, Warmwasser, Beleuchtung. <br>
 * ohne PEN
 * */
public class Calculation_COGEN_PRIMARY_ENERGY extends AbstractFunctionalZoneCalculationAdapter {
    public Calculation_COGEN_PRIMARY_ENERGY() {
        // Every configuration built here asks for this result type, and the ValueListResult casts
        // in both zone methods depend on it; changing it breaks those casts.
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // TODO ERR muss hier mit 1,551 multipliziert werden??

        Set<ValueListResult> valueListResults = new HashSet<ValueListResult>();

        // Only elements returned by getAllVisibleElement are scanned, and within each installation
        // only production systems whose isCogenerator is true. A zone with no cogenerator leaves
        // the set empty before the merge.
        for (InstallationHeating installationHeat : AbstractElementUtil.getAllVisibleElement(functionalZone, InstallationHeating.class)) {
            for (HeatProductionSystem productionSystem : installationHeat.getHeatProductionSystems()) {
                if (productionSystem.isCogenerator()) {
                    // false selects FormulaWcogen_m. Because results go into a HashSet, a result
                    // equal to one already collected is not added again, and the merge receives
                    // them in no fixed order.
                    ValueListResult result = (ValueListResult) evaluateHeatProductionSystem(installationHeat, productionSystem, false);
                    valueListResults.add(result);
                }
            }
        }

        for (InstallationECS installationECS : AbstractElementUtil.getAllVisibleElement(functionalZone, InstallationECS.class)) {
            for (HeatProductionSystem productionSystem : installationECS.getHeatProductionSystems()) {
                if (productionSystem.isCogenerator()) {
                    ValueListResult result = (ValueListResult) evaluateHeatProductionSystem(installationECS, productionSystem, false);
                    valueListResults.add(result);
                }
            }
        }

        // Humidification systems also hold heat production systems, and they are evaluated with
        // the same heat formula as heating and hot water.
        for (HumidificationSystem humidificationSystem : AbstractElementUtil.getAllVisibleElement(functionalZone, HumidificationSystem.class)) {
            for (HeatProductionSystem productionSystem : humidificationSystem.getHeatProductionSystems()) {
                if (productionSystem.isCogenerator()) {
                    ValueListResult result = (ValueListResult) evaluateHeatProductionSystem(humidificationSystem, productionSystem, false);
                    valueListResults.add(result);
                }
            }
        }

        // Cooling installations contribute through their cold production systems, which go to the
        // cold-specific helper rather than the heat helper.
        for (InstallationCooling installationCooling : AbstractElementUtil.getAllVisibleElement(functionalZone, InstallationCooling.class)) {
            for (ColdProductionSystem productionSystem : installationCooling.getColdProductionSystems()) {
                if (productionSystem.isCogenerator()) {
                    ValueListResult result = (ValueListResult) evaluateColdProductionSystem(installationCooling, productionSystem);
                    valueListResults.add(result);
                }
            }
        }

        // Merges all collected per-system results into one and binds it to the zone, so the result
        // describes the whole zone rather than a single production system.
        Result result = ResultHandler.mergeValueListResults(valueListResults);
        result.setObject(functionalZone);

        return result;
    }

    /**
     * Performs the same scan as the school and office method but is limited to heating and hot
     * water installations, so humidification and cooling cogenerators are not counted here. true
     * selects FormulaWcogen_m_i.
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        // TODO ERR muss hier mit 1,551 multipliziert werden??

        Set<ValueListResult> valueListResults = new HashSet<ValueListResult>();
        // TODO ERR bei Haushalt und PER2013 muss durch PPE dividiert werden? 3 verschiedene: Strom, Gas, Kohle
        for (InstallationHeating installationHeat : AbstractElementUtil.getAllVisibleElement(functionalZone, InstallationHeating.class)) {
            for (HeatProductionSystem productionSystem : installationHeat.getHeatProductionSystems()) {
                if (productionSystem.isCogenerator()) {
                    ValueListResult result = (ValueListResult) evaluateHeatProductionSystem(installationHeat, productionSystem, true);
                    valueListResults.add(result);
                }
            }
        }

        for (InstallationECS installationECS : AbstractElementUtil.getAllVisibleElement(functionalZone, InstallationECS.class)) {
            for (HeatProductionSystem productionSystem : installationECS.getHeatProductionSystems()) {
                if (productionSystem.isCogenerator()) {
                    ValueListResult result = (ValueListResult) evaluateHeatProductionSystem(installationECS, productionSystem, true);
                    valueListResults.add(result);
                }
            }
        }

        Result result = ResultHandler.mergeValueListResults(valueListResults);
        result.setObject(functionalZone);

        return result;
    }

    /**
     * Builds a two-argument configuration with the production system first and its installation
     * second, typed as ISystemContainer, filling both lists in that same order. isResidential
     * picks the formula class. It is a boxed Boolean, so a null would throw NullPointerException
     * when unboxed. The production system, not the zone, is the last configuration argument.
     */
    private Result evaluateHeatProductionSystem(ISystemContainer installation, HeatProductionSystem heatProductionSystem, Boolean isResidential) throws CalculationException {

        List<Class> classList = new ArrayList<Class>();
        classList.add(HeatProductionSystem.class);
        classList.add(ISystemContainer.class);

        List<Object> objectList = new ArrayList<Object>();
        objectList.add(heatProductionSystem);
        objectList.add(installation);

        FormulaInvokerConfiguration formulaInvokerConfiguration = null;
        if (isResidential) {
            formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaWcogen_m_i.class, formulaInvokerResultClass, classList, objectList, heatProductionSystem);
        } else {
            formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaWcogen_m.class, formulaInvokerResultClass, classList, objectList, heatProductionSystem);
        }

        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

    }

    /**
     * Mirrors the heat helper for a cold production system, passing the cooling installation as
     * ISystemContainer. There is no residential branch, so FormulaWcogen_m is used in every case.
     */
    private Result evaluateColdProductionSystem(InstallationCooling installationCooling, ColdProductionSystem coldProductionSystem) throws CalculationException {

        List<Class> classList = new ArrayList<Class>();
        classList.add(ColdProductionSystem.class);
        classList.add(ISystemContainer.class);

        List<Object> objectList = new ArrayList<Object>();
        objectList.add(coldProductionSystem);
        objectList.add(installationCooling);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaWcogen_m.class, formulaInvokerResultClass, classList, objectList, coldProductionSystem);

        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

    }
}
