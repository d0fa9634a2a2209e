/*
 * Computes a value result for a ventilation system's zone, choosing the formula by functional zone
 * class. Schools and offices use FormulaRpreh_heat_zonez, and residential zones use
 * Formular_preh_heat_zonez. Each path passes the zone as the only argument but gives the
 * ventilation system itself as the configuration's context object, and returns the invoker's
 * result unchanged.
 */
package com.quasara.peb.logic.calculation.result.adapter.wind;

import com.quasara.peb.logic.calculation.residential.Formular_preh_heat_zonez;
import com.quasara.peb.logic.calculation.result.adapter.AbstractVentilationZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaRpreh_heat_zonez;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_WIND_FACT_REDUC_HEAT extends AbstractVentilationZoneCalculationAdapter {

    public Calculation_WIND_FACT_REDUC_HEAT() {
        // Sets the result type shared by both paths through the inherited field.
        this.formulaInvokerResultClass = ValueResult.class;
    }

    // Tertiary
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(VentilationSystem ventilationSystem) throws CalculationException {
        List<Class> parametersType = new ArrayList<Class>();
        // One argument, typed VentilationZone; the value list below holds the matching zone at the
        // same index.
        parametersType.add(VentilationZone.class);

        List<Object> parametersValue = new ArrayList<Object>();
        parametersValue.add(ventilationSystem.getVentilationZone());

        final FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(
                FormulaRpreh_heat_zonez.class, this.formulaInvokerResultClass, parametersType,
                parametersValue, ventilationSystem);
        return FormulaInvoker.getInstance().evaluate(invokerConfiguration);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(VentilationSystem ventilationSystem) throws CalculationException {
        List<Class> parametersType = new ArrayList<Class>();
        parametersType.add(VentilationZone.class);

        List<Object> parametersValue = new ArrayList<Object>();
        parametersValue.add(ventilationSystem.getVentilationZone());

        // Residential path with the same argument shape; only the formula class differs from the
        // school and office path.
        final FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(
                Formular_preh_heat_zonez.class, this.formulaInvokerResultClass, parametersType,
                parametersValue, ventilationSystem);
        return FormulaInvoker.getInstance().evaluate(invokerConfiguration);
    }

}
