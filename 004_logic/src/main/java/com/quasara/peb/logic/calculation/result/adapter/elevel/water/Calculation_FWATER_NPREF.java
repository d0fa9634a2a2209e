/*
 * Computes a value for a non-preferential connection from a MixedProductionSystem to an
 * InstallationECS. The installation and the producer's ECS part go into Formulafwater_m_npref, and
 * ResultHandler reduces the returned value list to its largest double. Connections from other
 * producers, or preferential ones, yield null, which the consumer-connection base class reports as
 * a CalculationException.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.residential.Formulafwater_m_npref;
import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_FWATER_NPREF
        extends AbstractWaterConsumerConnectionCalculationAdapter {
    public Calculation_FWATER_NPREF() {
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
        IConnectable consumer = connection.getOut();

        // Preferential connections from a MixedProductionSystem are handled by
        // Calculation_FWATER_PREF, so the two adapters split such connections by the preferential
        // flag.
        if ((producer instanceof MixedProductionSystem) && !connection.isPreferential()) {
            List<Class> classList = new ArrayList<>();
            classList.add(InstallationECS.class);
            classList.add(HeatProductionSystem.class);

            // The order must match classList: the consumer fills the InstallationECS slot and the
            // producer's ECS part fills the HeatProductionSystem slot.
            List<Object> objectList = new ArrayList<>();
            objectList.add(consumer);
            objectList.add(((MixedProductionSystem) producer).getEcs());

            // Unlike the preferential variant, this configuration passes a trailing true flag;
            // FormulaInvokerConfiguration defines what it means.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                    Formulafwater_m_npref.class,
                    ValueListResult.class,
                    classList,
                    objectList,
                    connection,
                    true);
            ValueListResult result = (ValueListResult) FormulaInvoker.getInstance()
                    .evaluate(formulaInvokerConfiguration);

            // Reduces the list to one value by taking its largest double. For example, a list of
            // 0.2, 0.7 and 0.4 gives 0.7.
            return ResultHandler.getLargestDoubleValue(result);
        } else {
            return null;
        }
    }
}
