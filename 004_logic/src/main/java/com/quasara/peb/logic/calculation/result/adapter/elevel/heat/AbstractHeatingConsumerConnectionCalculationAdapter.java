/*
 * Runs a calculation only for a Connection whose out side is a consumer that is an
 * InstallationHeating or a HumidificationSystem, and hands that connection to the inherited
 * evaluate_FUNCTIONALZONE. Every other input ends in NoCalculationApplicableException. A null
 * result from the delegate becomes a CalculationException, so a caller gets either a non-null
 * Result or an exception.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.AbstractConsumerConnectionCalculationAdapter;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.result.Result;

public class AbstractHeatingConsumerConnectionCalculationAdapter extends AbstractConsumerConnectionCalculationAdapter
{
	@Override
	public Result evaluate(final AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException
	{
		if (abstractElement instanceof Connection)
		{
			final IConnectable connectable = ((Connection) abstractElement).getOut();
			// Both tests must hold: a consumer of another type, or a heating system that is not a
			// consumer, falls through to the exception below.
			if (connectable.isConsumer() && (connectable instanceof InstallationHeating || connectable instanceof HumidificationSystem))
			{
				final Connection connection = (Connection) abstractElement;
				final Result result = this.evaluate_FUNCTIONALZONE(connection);
				// A null here would mean the calculation was applicable yet produced nothing,
				// which is reported as an error rather than passed on.
				if (result == null)
				{
					throw new CalculationException("result == null after evaluation");
				}

				return result;
			}

			throw new NoCalculationApplicableException("calculation is only applicable for heating !");
		}

		throw new NoCalculationApplicableException("abstractElement must be of type : Connection !");
	}
}
