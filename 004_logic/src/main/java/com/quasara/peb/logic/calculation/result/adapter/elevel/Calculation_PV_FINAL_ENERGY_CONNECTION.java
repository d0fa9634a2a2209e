/*
 * Evaluates the photovoltaic output formula FormulaWpv_m_i for a connection whose input side is a
 * PhotovoltaicSystem, passing that system and the connection's output side as the formula's two
 * arguments. Connections from any other source return null. Residential connections reuse the
 * non-residential method, so both classes follow the same rule.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaWpv_m_i;
import com.quasara.peb.logic.calculation.result.AbstractConsumerConnectionCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_PV_FINAL_ENERGY_CONNECTION extends AbstractConsumerConnectionCalculationAdapter {
    
	/**
	 * The configuration below passes ValueListResult.class directly, so changing this field alone
	 * does not change the type the invoker is asked for.
	 */
	public Calculation_PV_FINAL_ENERGY_CONNECTION() {
		formulaInvokerResultClass = ValueListResult.class;
	}
	
    @Override
    protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(Connection connection) throws CalculationException,
            NoCalculationApplicableException {
        // The instanceof test also excludes a null input, which then falls through to the null
        // return.
        if(connection.getIn() instanceof PhotovoltaicSystem) {
            // Order matters: PhotovoltaicSystem pairs with getIn() and FunctionalZone with
            // getOut(), so the two lists must be edited together.
            List<Class> classList = new ArrayList<>();
            classList.add(PhotovoltaicSystem.class);
            classList.add(FunctionalZone.class);

            List<Object> objectList = new ArrayList<>();
            objectList.add(connection.getIn());
            objectList.add(connection.getOut());


            // The connection, not a zone, is the element passed after the argument lists, and this
            // call uses the constructor overload with an extra trailing boolean, here true.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                FormulaWpv_m_i.class, 
                ValueListResult.class,
                classList, 
                objectList,
                connection,
                true);
            
            return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        } else {
            // only connections from a photovoltaic system are evaluated
            return null;
        }
    }
    
   
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Connection connection) throws CalculationException,
            NoCalculationApplicableException {
        // Residential connections take the same path, including the null return for inputs that
        // are not photovoltaic systems.
        return evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(connection);
    }




}
