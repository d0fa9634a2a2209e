/*
 * Computes the in-situ factor for a material, but only from version MC2021 onward and when the
 * material's service says in-situ materials are taken into account. Otherwise it returns null.
 */
package com.quasara.peb.logic.calculation.calculator;

import com.quasara.peb.logic.calculation.residential.Formulaf_in_situ;
import com.quasara.peb.logic.calculation.result.cache.FormulaCache;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.services.CacheState;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class FinsituCalculator extends FormulasCalculatorFactory<Material> {

	/**
	 * Public no-argument constructor.
	 */
	public FinsituCalculator() {}

	@Override
	public Double calculate(Material element) {
		Double value = null;
		
		try {
			// Both conditions are inside the try block, so an exception from the version check or
			// from getService() also produces null.
			if (VersionDependantValues.getInstance().isEqualOrAfterMC2021()
					&& element.getService().isInSituMaterialToBeTakenIntoAccount()) {
				// Caching is switched off only when the formula actually runs. However, the
				// finally block switches it on on every call, including calls where this branch is
				// skipped.
				FormulaCache.setState(CacheState.Off);
				value = Formulaf_in_situ.getTree(element).eval();
			}
		} catch (Exception e) {
			// Returns null here, because an exception means value was never assigned. The finally
			// block still runs after this return.
			return value;
		} finally {
			FormulaCache.setState(CacheState.On);
		}
		return value;
	}

}
