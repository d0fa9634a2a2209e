/*
 * Computes a value result for a ventilation system's zone by calling the residential
 * Formulam_zonez formula with the zone and HeatingType.OVERHEAT. Only the residential functional
 * zone class is handled here; every other class falls back to what the base adapter does. The
 * configuration's context object is the ventilation zone, not the system passed in.
 */
package com.quasara.peb.logic.calculation.result.adapter.wind;

import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.residential.Formulam_zonez;
import com.quasara.peb.logic.calculation.result.adapter.AbstractVentilationZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe pour le calcul du WIND_FACT_MULTI_OVERHEATING selon les méthodes mises en place par l'adapter AbstractCalculationAdapter
 * Les méthodes surchargées sont les méthodes evaluate_XXX faisant appel aux formules permettant de calculer la valeur
 */
public class Calculation_WIND_FACT_MULTI_OVERHEATING extends AbstractVentilationZoneCalculationAdapter {


    public Calculation_WIND_FACT_MULTI_OVERHEATING() {
        // Sets the inherited result type, so the invoker is asked for a ValueResult.
        this.formulaInvokerResultClass = ValueResult.class;
    }

    // Residential
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(VentilationSystem ventilationSystem) throws CalculationException {
        List<Class> parametersType = new ArrayList<Class>();
        parametersType.add(VentilationZone.class);
        // Zone first, heating type second; the value list below is built in this same order so
        // each index pairs a type with its value.
        parametersType.add(HeatingType.class);

        List<Object> parametersValue = new ArrayList<Object>();
        parametersValue.add(ventilationSystem.getVentilationZone());
        // OVERHEAT is the only value that sets this calculation apart from the heating and cooling
        // ones, which use the same formula.
        parametersValue.add(HeatingType.OVERHEAT);

        final FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(
                Formulam_zonez.class, this.formulaInvokerResultClass, parametersType,
                parametersValue, ventilationSystem.getVentilationZone());
        return FormulaInvoker.getInstance().evaluate(invokerConfiguration);
    }
}
