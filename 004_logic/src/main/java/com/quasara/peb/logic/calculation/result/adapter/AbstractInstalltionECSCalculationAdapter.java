/*
 * Evaluates an InstallationECS by running the abstract evaluateWaterElement on each of its water
 * elements and merging those ValueListResults into one result tagged with the installation.
 * Residential and non-residential elements share this path, because the non-residential hook
 * forwards to the residential one. evaluate itself only checks the type, dispatches through the
 * inherited evaluate_FUNCTIONALZONE and rejects a null result.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractInstalltionECSCalculationAdapter extends AbstractCalculationAdapter<InstallationECS> {

	protected AbstractInstalltionECSCalculationAdapter() {
		super(InstallationECS.class);
		formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	public Result evaluate(AbstractElement abstractElement)
			throws CalculationException, NoCalculationApplicableException {

		Result result = null;

		if (abstractElement instanceof InstallationECS) {
			InstallationECS installationECS = (InstallationECS) abstractElement;
			result = evaluate_FUNCTIONALZONE(installationECS);
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}
		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type InstallationECS !");
		}
		return result;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(InstallationECS installationECS) throws CalculationException,
			NoCalculationApplicableException {
		// A HashSet holds the per-element results, so iteration order is unspecified and results
		// that are equal under ValueListResult.equals are merged only once. An installation with
		// no water elements passes an empty set to the merge.
		Set<ValueListResult> valueListResults = new HashSet<ValueListResult>();
		for (WaterElement waterElement : installationECS.getWaterElements()) {
			ValueListResult valueListResult = evaluateWaterElement(waterElement);
			valueListResults.add(valueListResult);
		}
		Result result = ResultHandler.mergeValueListResults(valueListResults);
		// The merged result is used without a null check, so this step relies on
		// mergeValueListResults returning a non-null result, even for an empty set.
		result.setObject(installationECS);
		return result;
	}

	@Override
	protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(InstallationECS installationECS) throws CalculationException,
			NoCalculationApplicableException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(installationECS);
	}

	/**
	 * Called once for each water element of the installation. Whatever it returns, null included,
	 * is added to the merge set unchanged.
	 */
	protected abstract ValueListResult evaluateWaterElement(WaterElement waterElement) throws CalculationException;

}
