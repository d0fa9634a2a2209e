/*
 * Reads monthly calculation results from the project held by the EnergyStructureModel singleton
 * and turns them into rounded BigDecimal values. One shared instance serves every caller. Each
 * call looks the current project up again, so the value always follows whichever project is loaded
 * at that moment.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.util.RoundingService;

import java.math.BigDecimal;
import java.util.List;

/**
 * Values of the calculation results as exported in the XML documents.
 */
public class EPBSServices {

	private static final EPBSServices instance = new EPBSServices();

	private EPBSServices() {
	}

	public static EPBSServices getInstance() {
		return instance;
	}

	/**
	 * @param month 1 (January) to 12
	 * @return the monthly value of the calculation for the element in the current project,
	 *         rounded to the calculation's maximum number of decimals; null when the project has
	 *         no such monthly result
	 */
	public BigDecimal getBigDecimalMonthCalculation(Calculation calculation, AbstractElement element, int month) {
		Project project = EnergyStructureModel.getInstance().getProject();
		// A missing project and a missing result structure both end in null rather than an
		// exception.
		CalculationResultStructure structure = project != null ? project.getCalculationResultStructure() : null;
		if (structure == null) {
			return null;
		}
		Result result = structure.getResult(calculation, element);
		if (result instanceof ValueListResult valueListResult) {
			List<Double> values = valueListResult.getList();
			// Month is 1-based against a 0-based list, so month 3 reads index 2. Month 0, month
			// 13, a list shorter than the month and a result that is not a value list all give
			// null.
			if (values != null && month >= 1 && month <= values.size()) {
				return RoundingService.getBigDecimalRoundedValue(values.get(month - 1), calculation.getMaximumFractionDigits());
			}
		}
		return null;
	}
}
