/*
 * Calculation entry point for InstallationHeating elements. evaluate verifies the type, passes the
 * installation to the inherited evaluate_FUNCTIONALZONE and rejects a null result. Wrong element
 * types raise NoCalculationApplicableException, and a null outcome raises CalculationException,
 * which separates inapplicable elements from failed evaluations.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.result.Result;

public abstract class AbstractInstallationHeatingCalculationAdapter extends AbstractCalculationAdapter<InstallationHeating> {

	protected AbstractInstallationHeatingCalculationAdapter() {
		super(InstallationHeating.class);
	}

	@Override
	public Result evaluate(final AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {

		Result result = null;

		if (abstractElement instanceof InstallationHeating) {

			final InstallationHeating element = (InstallationHeating) abstractElement;

			// Every heating installation is evaluated; no applicability test comes before
			// dispatch.
			result = evaluate_FUNCTIONALZONE(element);

			// throw exception if result is null
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}

		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type : InstallationHeating !");
		}

		return result;

	}

}
