/*
 * Computes a factor for a heating connection whose supplying end is a mixed production system and
 * which is flagged preferential, using the opposite flag test from Calculation_FHEAT_NPREF. The
 * non-residential hook feeds FormulaFheat_pref the receiving end and whether that end is a
 * humidification system. The residential hook instead feeds Formulafheat_m_pref the energetic
 * sector that getOneContextHolder returns for the receiving end. Both reduce the invoker's value
 * list with ResultHandler.getLargestDoubleValue, and any other connection yields null.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.Formulafheat_m_pref;
import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaFheat_pref;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_FHEAT_PREF extends AbstractHeatingConsumerConnectionCalculationAdapter {

    public Calculation_FHEAT_PREF() {
        this.formulaInvokerResultClass = ValueResult.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(Connection connection) throws CalculationException, NoCalculationApplicableException {
        Result result = null;

        IConnectable from = connection.getIn();
        IConnectable to = connection.getOut();

        // Non-preferential connections and other supplier types return null here.
        if (from instanceof MixedProductionSystem && connection.isPreferential()) {
            List<Class> objectList = new ArrayList<Class>();
            objectList.add(ISystemContainer.class);
            // The type is declared as primitive boolean while the matching value added below is an
            // autoboxed Boolean; the receiving end stays at position 0 in both lists.
            objectList.add(boolean.class);

            List<Object> objects = new ArrayList<Object>();
            objects.add(to);
            objects.add(to instanceof HumidificationSystem);
            // Unlike the non-preferential adapter, this uses the five-argument configuration,
            // without the trailing true argument.
            FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(FormulaFheat_pref.class, ValueListResult.class, objectList, objects, connection);
            result = ResultHandler.getLargestDoubleValue((ValueListResult) FormulaInvoker.getInstance().evaluate(invokerConfiguration));
        }

        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Connection connection) throws CalculationException, NoCalculationApplicableException {
        Result result = null;
        IConnectable from = connection.getIn();
        IConnectable to = connection.getOut();

        if (from instanceof MixedProductionSystem && connection.isPreferential()) {
            List<Class> objectList = new ArrayList<Class>();
            objectList.add(EnergeticSector.class);

            List<Object> objects = new ArrayList<Object>();
            // The formula receives no connection endpoint here, only the energetic sector returned
            // for the receiving end, so two preferential connections into the same sector supply
            // the same input object.
            EnergeticSector sector = to.getOneContextHolder(EnergeticSector.class);
            objects.add(sector);
            FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(Formulafheat_m_pref.class, ValueListResult.class, objectList, objects, connection);
            result = ResultHandler.getLargestDoubleValue((ValueListResult) FormulaInvoker.getInstance().evaluate(invokerConfiguration));
        }

        return result;
    }
}
