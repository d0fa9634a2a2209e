/*
 * Computes a value for a preferential connection from a MixedProductionSystem to an
 * InstallationECS. The installation alone goes into Formulafwater_m_pref, and ResultHandler
 * reduces the returned value list to its largest double. Non-preferential connections and other
 * producers produce null, which the base class converts into a CalculationException.
 * Calculation_FWATER_NPREF covers the non-preferential case.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.residential.Formulafwater_m_pref;
import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_FWATER_PREF
        extends AbstractWaterConsumerConnectionCalculationAdapter {
    public Calculation_FWATER_PREF() {
        // The residential method below does not read this field; it requests a ValueListResult
        // from the invoker directly.
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(Connection connection)
            throws CalculationException, NoCalculationApplicableException {

        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(connection);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Connection connection)
            throws CalculationException, NoCalculationApplicableException {
        IConnectable producer = connection.getIn();
        // The base class has already checked that the out end is an InstallationECS consumer, so
        // it fits the InstallationECS parameter type.
        IConnectable consumer = connection.getOut();

        // Only the producer's type and the preferential flag decide whether the formula runs. The
        // producer object itself is not passed to the formula.
        if ((producer instanceof MixedProductionSystem) && connection.isPreferential()) {
            List<Class> classList = new ArrayList<>();
            classList.add(InstallationECS.class);

            List<Object> objectList = new ArrayList<>();
            objectList.add(consumer);

            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulafwater_m_pref.class,
                    ValueListResult.class,
                    classList,
                    objectList,
                    connection);
            ValueListResult result = (ValueListResult) FormulaInvoker.getInstance()
                    .evaluate(formulaInvokerConfiguration);

            // Keeps the largest double of the list. For example, a list of 0.5 and 0.9 yields 0.9.
            return ResultHandler.getLargestDoubleValue(result);
        } else {
            return null;
        }
    }
}
