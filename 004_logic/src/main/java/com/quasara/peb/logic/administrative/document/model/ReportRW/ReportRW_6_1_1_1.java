/*
 * Formats one calculation result as a report row, producing display strings for a label with its
 * unit, a total, per-month values and a single value. Numeric output goes through
 * DocumentToolsUtil.documentFormatDouble with "?" as its fallback argument. Values other than
 * percentages are multiplied by displayNegative, which flips the sign for calculations flagged as
 * negative. A method returns an empty string when the result type does not fit the view it was
 * asked for.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.report.core.CalculationResult;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReportRW_6_1_1_1 {

	private CalculationResult calculationResult;

	public ReportRW_6_1_1_1(CalculationResult calculationResult) {
		this.calculationResult = calculationResult;
	}

	
	public String getName() {
		// "&nbsp;" is turned into a space here so that clearHTML keeps it. The unit is added only
		// when it is non-empty, e.g. label "Q" and unit "kWh" give "Q (kWh)".
		String retString = calculationResult.getCalculation().getConvertedLabel().replace("&nbsp;", " ");
		if (calculationResult.getCalculation().getConvertedUnit() != null
				&& !calculationResult.getCalculation().getConvertedUnit().equals("")) {
			retString = retString + " (" + calculationResult.getCalculation().getConvertedUnit() + ")";
		}
		return clearHTML(retString);
	}

	public String getUnit() {
		return calculationResult.getCalculation().getConvertedUnit();
	}

	
	public String getTotalValue() {
		return getTotalValueWithDecimal(2);
	}

	public String getTotalValueOneDecimal() {
		return getTotalValueWithDecimal(1);
	}
	
	/**
	 * Picks the source from the calculation's flags. Without the total flag, a single ValueResult
	 * is shown. With it, a ValueListResult is summed. Otherwise a ValueResult is shown only for
	 * monthly-report calculations. Any other combination returns an empty string.
	 */
	public String getTotalValueWithDecimal(int decimalNumber) {
		String displayValue = "";
		if (!calculationResult.getCalculation().isHavingTotalValue()) {
			if (calculationResult.getResult() instanceof ValueResult) {
				displayValue = getValueWithDecimal(decimalNumber);
			}

		} else if (calculationResult.getResult() instanceof ValueListResult) {
			ValueListResult result = (ValueListResult) calculationResult.getResult();
			if (result != null) {
				Double summation = null;
				// A failure while summing or formatting is logged, and the result stays as the
				// empty string.
				try {
					summation = result.getSummation();
					displayValue = DocumentToolsUtil
							.documentFormatDouble(Double.valueOf(this.displayNegative() * summation), decimalNumber, "?");
				} catch (Exception e) {
					log.error("Exception caught!", e);
				}

			}

		} else if (calculationResult.getCalculation().isHavingMonthlyReport()
				&& calculationResult.getResult() instanceof ValueResult) {
			displayValue = getValueWithDecimal(decimalNumber);
		}
		return displayValue;
	}

	
	/**
	 * index is a 1-based month number given as a string. Values outside 1 to 12 give an empty
	 * string, and a non-numeric index throws NumberFormatException from Integer.valueOf. For
	 * example, "3" reads list entry 2.
	 */
	public String getMonthValue(String index) {
		String displayValue = "";
		int montint = Integer.valueOf(index);
		if (montint > 0 && montint < 13) {
			if (calculationResult.getResult() != null && calculationResult.getResult() instanceof ValueListResult) {
				ValueListResult result = (ValueListResult) calculationResult.getResult();
				if (result.getList() != null && calculationResult.getCalculation().isDisplayPercentageValue()) {
					// For percentage calculations the stored value is multiplied by 100 and " %"
					// is appended, so 0.25 becomes 25 before formatting. The sign multiplier is
					// not applied on this path.
					displayValue = DocumentToolsUtil.documentFormatDouble(Double.valueOf(result.getList().get(montint - 1) * 100), 1,
							"?") + " %";
				} else if (result.getList() != null
						&& result.getList().get(montint - 1).doubleValue() != Double.MAX_VALUE) {
					displayValue = "" + DocumentToolsUtil.documentFormatDouble(Double.valueOf(
							this.displayNegative() * result.getList().get(montint - 1)), 1, "?");
				}
			} else if (calculationResult.getCalculation().isHavingMonthlyReport()
					&& calculationResult.getResult() instanceof ValueResult) {
				// A monthly-report calculation that holds only a single value shows "-" in each
				// month cell.
				displayValue = "-";
			}

		}
		return displayValue;
	}

	/**
	 * True only for list results, which are the only kind that getMonthValue formats as numbers.
	 */
	public boolean getIsListValuesResult() {
		return calculationResult.getResult() instanceof ValueListResult;
	}

	public String getValue() {
		return getValueWithDecimal(2);
	}
	
	public String getValueWithDecimal(int decimalNumber) {
		String displayValue = "";
		if (calculationResult.getResult() != null && calculationResult.getResult() instanceof ValueResult) {
			ValueResult result = (ValueResult) calculationResult.getResult();
			displayValue = DocumentToolsUtil
					.documentFormatDouble(Double.valueOf(this.displayNegative() * result.getValue()), decimalNumber, "?");
		}
		return displayValue;
	}

	/**
	 * Returns -1 for calculations flagged as negative and 1 otherwise, so a stored 12.5 is shown
	 * as -12.5.
	 */
	public double displayNegative() {
		return calculationResult.getCalculation().isNegativeValue() ? -1 : 1;
	}

	/**
	 * The lazy match removes each tag separately, so "m<sup>2</sup>" becomes "m2". Any remaining
	 * "&nbsp;" is then deleted.
	 */
	public static String clearHTML(String s) {
		return s.replaceAll("\\<.*?>", "").replaceAll("&nbsp;", "");
	}

	private static Logger log = LogManager.getLogger(ReportRW_6_1_1_1.class);
}
