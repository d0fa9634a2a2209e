/*
 * Adapts a calculation to Connection elements whose output end is a consumer and delegates to the
 * inherited evaluate_FUNCTIONALZONE. Unsuitable input and a null outcome both become exceptions.
 */
package com.quasara.peb.logic.calculation.result;

import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.result.Result;

public class AbstractConsumerConnectionCalculationAdapter extends AbstractCalculationAdapter<Connection> {

	/**
	 * Protected, so only subclasses or same-package code create it; Connection.class is handed to
	 * the base adapter.
	 */
	protected AbstractConsumerConnectionCalculationAdapter() {
		super(Connection.class);
	}

	@Override
	public Result evaluate(final AbstractElement abstractElement) throws CalculationException,
	NoCalculationApplicableException {
		Result result = null;
		if (abstractElement instanceof Connection && ((Connection) abstractElement).getOut().isConsumer()) {
			final Connection connection = (Connection) abstractElement;
			result = evaluate_FUNCTIONALZONE(connection);
			// A null result is reported as a CalculationException, so callers never receive null.
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			} else {
				return result;
			}
		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type : Connection !");
		}
	}

}
