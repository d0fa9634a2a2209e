/*
 * Evaluates FormulaQ_cool_final_seci_m_npref for one energetic sector through the FormulaInvoker
 * singleton, with ValueListResult as the requested result type. Only the school and office
 * evaluation is overridden, the reverse of Calculation_COOL_FINAL_NEEDS, which covers residential
 * sectors.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQ_cool_final_seci_m_npref;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter für Berechnung von Ergebnissen: <br>
 * Objekt: Energeticsector <br>
 * Eigebnis: Endenergie Bedarf Kühlung unverschoben <br>
 * ohne PEN
 * */
public class Calculation_COOL_FINAL_NPREF_NEEDS extends AbstractEnergeticSectorCalculationAdapter {
    public Calculation_COOL_FINAL_NPREF_NEEDS() {
        // Result type set before any evaluation. The zone-level
        // Calculation_COOL_FINAL_NPREF_NEEDS_FZ builds this adapter in its constructor and relies
        // on it.
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector) throws CalculationException {
        // Ermittlung des Endenergiebedarfes zur Kühlung

        List<Class> classList = new ArrayList<Class>();
        // The sector is the only formula argument and also the last configuration argument. The
        // type and argument lists are kept index-aligned.
        classList.add(EnergeticSector.class);

        List<Object> objectList = new ArrayList<Object>();
        objectList.add(energeticSector);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaQ_cool_final_seci_m_npref.class, formulaInvokerResultClass, classList,
                objectList, energeticSector);
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

    }

}
