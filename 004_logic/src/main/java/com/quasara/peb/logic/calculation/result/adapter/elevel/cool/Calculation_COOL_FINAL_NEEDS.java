/*
 * Computes the final cooling energy need of an energetic sector by passing the sector to
 * FormulaQ_cool_final_seci_m via the FormulaInvoker singleton, requesting a ValueListResult. Only
 * the residential evaluation is overridden, and the other zone classes are left to the base class.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.residential.FormulaQ_cool_final_seci_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter für Berechnung von Ergebnissen: <br>
 * Objekt: Energeticsector <br>
 * Eigebnis: Endenergiebedarfs zur Kühlung <br>
 * ohne PEN
 * */
public class Calculation_COOL_FINAL_NEEDS extends AbstractEnergeticSectorCalculationAdapter {
    public Calculation_COOL_FINAL_NEEDS() {
        // Result type handed to the invoker. The zone-level Calculation_COOL_FINAL_NEEDS_FZ
        // creates this adapter in its constructor.
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector) throws CalculationException {
        // Ermittlung des Endenergiebedarfes zur Kühlung

        List<Class> classList = new ArrayList<Class>();
        // There is one parameter only: the EnergeticSector type at index 0, paired with the sector
        // at index 0 of the argument list.
        classList.add(EnergeticSector.class);

        List<Object> objectList = new ArrayList<Object>();
        objectList.add(energeticSector);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaQ_cool_final_seci_m.class, formulaInvokerResultClass, classList,
                objectList, energeticSector);
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

    }

}
