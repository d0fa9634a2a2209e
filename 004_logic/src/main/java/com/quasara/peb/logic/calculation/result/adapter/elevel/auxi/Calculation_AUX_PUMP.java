/*
 * Computes, for a functional zone, the final energy of auxiliary electric devices by passing the
 * zone to a formula class through the shared FormulaInvoker singleton. School and office zones use
 * FormulaWpumps_m, and residential zones use FormulaWaux_heat_m. Both paths run only when the
 * global version settings do not report PER 2017; otherwise they return null and no formula is
 * invoked. The constructor fixes the inherited result type to ValueListResult before either path
 * can run.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.auxi;

import com.quasara.peb.logic.calculation.residential.FormulaWaux_heat_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaWpumps_m;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter für Berechnung von Ergebnissen: <br>
 * Objekt: Functionalzone <br>
 * Eigebnis: Endenergiebedarf durch elektrische Zusatzhilfsgeräte für die Beheizung, Kühlung, sowie für Warmwassernutzung <br>
 * ohne PEN
 * */
public class Calculation_AUX_PUMP extends AbstractFunctionalZoneCalculationAdapter {
    public Calculation_AUX_PUMP() {
        // Sets the inherited result type that every configuration built below passes to the
        // invoker, so both paths ask for a ValueListResult.
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        Result result = null;
        // nur vor PER 2017
        if (!VersionDependantValues.getInstance().isPER2017()) {
            // The type list and the argument list are filled in the same order, so index 0 pairs
            // the FunctionalZone type with this zone. Adding a parameter means adding to both
            // lists at the same position.
            List<Class> classList = new ArrayList<Class>();
            classList.add(FunctionalZone.class);

            List<Object> objectList = new ArrayList<Object>();
            objectList.add(functionalZone);

            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaWpumps_m.class, formulaInvokerResultClass, classList, objectList, functionalZone);
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        Result result = null;
        // nur vor PER 2017
        if (!VersionDependantValues.getInstance().isPER2017()) {
            List<Class> classList = new ArrayList<Class>();
            classList.add(FunctionalZone.class);

            List<Object> objectList = new ArrayList<Object>();
            objectList.add(functionalZone);

            // Built the same way as the school and office configuration; only the formula class
            // differs.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaWaux_heat_m.class, formulaInvokerResultClass, classList, objectList, functionalZone);
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;
    }

}
