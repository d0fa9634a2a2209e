/*
 * Computes a value result for a ventilation system's zone, choosing the formula by functional zone
 * class. Schools and offices use FormulaRpreh_cool_zonez, and residential zones use
 * Formular_preh_cool_zonez. In both paths the zone is the single formula argument, while the
 * ventilation system is the configuration's context object, and the invoker's result is returned
 * as is.
 */
package com.quasara.peb.logic.calculation.result.adapter.wind;

import com.quasara.peb.logic.calculation.residential.Formular_preh_cool_zonez;
import com.quasara.peb.logic.calculation.result.adapter.AbstractVentilationZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaRpreh_cool_zonez;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_WIND_FACT_REDUC_REFOI extends AbstractVentilationZoneCalculationAdapter {

    public Calculation_WIND_FACT_REDUC_REFOI() {
        // Sets the inherited result type that both configurations pass to the invoker.
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(VentilationSystem ventilationSystem) throws CalculationException {
        List<Class> parametersType = new ArrayList<Class>();
        // The type list holds one VentilationZone entry, and the value list is filled in the same
        // position with the system's zone.
        parametersType.add(VentilationZone.class);

        List<Object> parametersValue = new ArrayList<Object>();
        parametersValue.add(ventilationSystem.getVentilationZone());

        final FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(
                FormulaRpreh_cool_zonez.class, this.formulaInvokerResultClass, parametersType,
                parametersValue, ventilationSystem);

        return FormulaInvoker.getInstance().evaluate(invokerConfiguration);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(VentilationSystem ventilationSystem) throws CalculationException {
        List<Class> parametersType = new ArrayList<Class>();
        parametersType.add(VentilationZone.class);

        List<Object> parametersValue = new ArrayList<Object>();
        parametersValue.add(ventilationSystem.getVentilationZone());

        // Residential counterpart with identical arguments; only the cooling formula class
        // changes.
        final FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(
                Formular_preh_cool_zonez.class, this.formulaInvokerResultClass, parametersType,
                parametersValue, ventilationSystem);
        return FormulaInvoker.getInstance().evaluate(invokerConfiguration);
    }

}
