/*
 * Restricts a consumer-connection adapter to connections whose outgoing end is a cooling
 * installation marked as a consumer, and delegates those connections to the inherited
 * evaluate_FUNCTIONALZONE.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.AbstractConsumerConnectionCalculationAdapter;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.result.Result;

/**
 * Abstract Adapter für die Berechnung von Ergebnissen: <br>
 * Objekt: {@link Connection} <br>
 * Ergebnis: evaluate_FUNCTIONALZONE<br>
 * 
 * */
public class AbstractCoolingConsumerConnectionCalculationAdapter extends AbstractConsumerConnectionCalculationAdapter {

    /**
     * The checks run in order: the element must be a Connection, then its getOut end must report
     * isConsumer and be an InstallationCooling. Anything else raises
     * NoCalculationApplicableException, which is a different type from the CalculationException
     * thrown when the delegated evaluation returns null. As a result, a returned result is never
     * null.
     */
    @Override
    public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
        Result result = null;
        if (abstractElement instanceof Connection) {
            IConnectable consumer = ((Connection) abstractElement).getOut();
            // nur Kühlung
            if (consumer.isConsumer() && consumer instanceof InstallationCooling) {
                Connection connection = (Connection) abstractElement;
                result = evaluate_FUNCTIONALZONE(connection);

                if (result == null) {
                    throw new CalculationException("result == null after evaluation");
                }
            } else {
                throw new NoCalculationApplicableException("calculation is only applicable for heating !");
            }
        } else {
            throw new NoCalculationApplicableException("abstractElement must be of type : Connection !");
        }
        return result;
    }
}
