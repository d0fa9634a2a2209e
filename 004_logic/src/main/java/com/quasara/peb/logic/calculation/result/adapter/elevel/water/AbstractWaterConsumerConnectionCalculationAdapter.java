/*
 * Base for water calculations attached to a connection. evaluate accepts a Connection only when
 * its out end is a consumer and an InstallationECS, then runs the inherited
 * evaluate_FUNCTIONALZONE on that connection. A wrong element type or a wrong consumer raises
 * NoCalculationApplicableException. A null result from the subclass raises CalculationException.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.result.AbstractConsumerConnectionCalculationAdapter;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.result.Result;

public class AbstractWaterConsumerConnectionCalculationAdapter
        extends AbstractConsumerConnectionCalculationAdapter {

    @Override
    public Result evaluate(AbstractElement abstractElement)
            throws CalculationException, NoCalculationApplicableException {
        Result result;

        if (abstractElement instanceof Connection connection) {
            IConnectable consumer = connection.getOut();

            // Both conditions must hold. A consumer that is not an InstallationECS is rejected as
            // not applicable rather than evaluated.
            if (consumer.isConsumer() && consumer instanceof InstallationECS) {
                result = evaluate_FUNCTIONALZONE(connection);

                // Subclasses return null when their own precondition fails, and that case becomes
                // a failure here.
                if (result == null) {
                    throw new CalculationException("result == null after evaluation");
                }
            } else {
                throw new NoCalculationApplicableException(
                        "calculation is only applicable for installationecs !"
                );
            }
        } else {
            throw new NoCalculationApplicableException("abstractElement must be of type : Connection !");
        }

        return result;
    }
}
