/*
 * Computes a single factor for a heating connection whose supplying end is a mixed production
 * system and which is not flagged preferential. Each zone-class hook packs the receiving end and
 * the heating part of the mixed system into parallel type and value lists. It hands them with a
 * formula class to the FormulaInvoker singleton and reduces the returned value list with
 * ResultHandler.getLargestDoubleValue. Residential and non-residential zones differ only in which
 * FormulaFheat_m_npref class is invoked, and any other connection yields null.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulaFheat_m_npref;
import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_FHEAT_NPREF extends AbstractHeatingConsumerConnectionCalculationAdapter {

    /**
     * The evaluate methods below pass ValueListResult to the invoker explicitly rather than
     * reading this inherited field.
     */
    public Calculation_FHEAT_NPREF() {
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Connection connection) throws CalculationException {
        Result result = null;
        IConnectable from = connection.getIn();
        IConnectable to = connection.getOut();

        // Preferential connections and suppliers that are not mixed production systems fall
        // through to a null result; Calculation_FHEAT_PREF tests the same supplier type for the
        // preferential case.
        if (from instanceof MixedProductionSystem && !connection.isPreferential()) {
            // Types and values are index-matched: position 0 pairs ISystemContainer with the
            // receiving end, and position 1 pairs HeatProductionSystem with the mixed system's
            // heating part, so both lists must change together.
            List<Class> objectList = new ArrayList<Class>();
            objectList.add(ISystemContainer.class);
            objectList.add(HeatProductionSystem.class);

            List<Object> objects = new ArrayList<Object>();
            objects.add(to);
            objects.add(((MixedProductionSystem) from).getHeating());
            FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(FormulaFheat_m_npref.class, ValueListResult.class, objectList, objects, connection, true);
            // The invoker is asked for a list, which getLargestDoubleValue collapses into the
            // single Result returned here.
            result = ResultHandler.getLargestDoubleValue((ValueListResult) FormulaInvoker.getInstance().evaluate(invokerConfiguration));
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(Connection connection) throws CalculationException, NoCalculationApplicableException {
        Result result = null;
        IConnectable from = connection.getIn();
        IConnectable to = connection.getOut();

        // Same guard and argument layout as the residential hook; only the formula class changes,
        // and here it comes from the schoolsoffices package.
        if (from instanceof MixedProductionSystem && !connection.isPreferential()) {
            List<Class> objectList = new ArrayList<Class>();
            objectList.add(ISystemContainer.class);
            objectList.add(HeatProductionSystem.class);

            List<Object> objects = new ArrayList<Object>();
            objects.add(to);
            objects.add(((MixedProductionSystem) from).getHeating());
            FormulaInvokerConfiguration invokerConfiguration =
                new FormulaInvokerConfiguration(
                           com.quasara.peb.logic.calculation.schoolsoffices.FormulaFheat_m_npref.class,
                           ValueListResult.class,
                           objectList,
                           objects,
                           connection,
                           true);
            result = ResultHandler.getLargestDoubleValue((ValueListResult) FormulaInvoker.getInstance().evaluate(invokerConfiguration));
        }

        return result;
    }

}
