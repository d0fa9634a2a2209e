/*
 * Computes a value result for the ventilation zone served by a ventilation system by passing that
 * zone and HeatingType.HEATING to the residential Formulam_zonez formula. Only the residential
 * case is overridden here, so other functional zone classes keep the base adapter's behaviour. The
 * zone, not the system, is given to the configuration as its context object.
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
 * Classe pour le calcul du WIND_FACT_MULTI selon les méthodes mises en place par l'adapter AbstractCalculationAdapter
 * Les méthodes surchargées sont les méthodes evaluate_XXX faisant appel aux formules permettant de calculer la valeur
 */
public class Calculation_WIND_FACT_MULTI extends AbstractVentilationZoneCalculationAdapter {


    public Calculation_WIND_FACT_MULTI() {
        // Inherited field telling the invoker to produce a ValueResult for the residential path.
        this.formulaInvokerResultClass = ValueResult.class;
    }

    // Residential
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(VentilationSystem ventilationSystem) throws CalculationException {
        List<Class> parametersType = new ArrayList<Class>();
        parametersType.add(VentilationZone.class);
        // There are two arguments in a fixed order, zone then heating type, and the value list
        // below follows the same order.
        parametersType.add(HeatingType.class);

        List<Object> parametersValue = new ArrayList<Object>();
        parametersValue.add(ventilationSystem.getVentilationZone());
        // HEATING is the only input that differs from the cooling and overheating calculations,
        // which call the same formula.
        parametersValue.add(HeatingType.HEATING);

        final FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(
                Formulam_zonez.class, this.formulaInvokerResultClass, parametersType,
                parametersValue, ventilationSystem.getVentilationZone());
        return FormulaInvoker.getInstance().evaluate(invokerConfiguration);
    }


}
