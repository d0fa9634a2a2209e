package com.quasara.peb.model.util;

import com.quasara.peb.model.attr.AttributeHelper;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.UnitConverterServices;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.util.Strings;

/**
 * {@code ReportHelper} is a <b>stateful</b> object used by reports to read attribute labels, values and units
 * and {@link Calculation} results of an {@link AbstractElement}.
 * <p>The stored value is shared by the getReportHelperAndStore* methods and {@link #getRoundedStoreValue(String)}.
 */
@SuppressWarnings("unused")
public class ReportHelper
{
	/**
	 * Skipped.
	 */
	private static final Logger log = LogManager.getLogger(ReportHelper.class);

	/**
	 * When this question mark is displayed in report, it means that an issue has occurred.
	 */
	public static final String QUESTION_MARK_DEFAULT_VALUE = "?";

	/**
	 * Fixed at construction; every attribute and calculation lookup is made against this element.
	 */
	private final AbstractElement entity;

	private static final String SEPARATOR_LABEL_VALUE = " : ";

	/**
	 * Null until a store method sets it, and never reset. A read without a new store therefore
	 * returns what the last chain left, or the default value when that was null.
	 */
	private Double storedValue;

	/**
	 * Build an instance for the provided {@link AbstractElement} owning datas
	 * @param abstractElement {@link AbstractElement}
	 */
	public ReportHelper(AbstractElement abstractElement)
	{
		entity = abstractElement;
	}

	/**
	 * Get localized attribute label
	 * @param attribute property name
	 * @return attribute label
	 */
	public String getAL(String attribute)
	{
		return Messages.getAttribLabel(attribute);
	}

	/**
	 * Get attribute value
	 * @param attribute property name
	 * @return attribute value
	 */
	public Object getAV(String attribute)
	{
		return entity.getAttributeValue(AttributeHelper.valueOf(attribute));
	}

	/**
	 * Get localized label of the attribute value
	 * @param attribute property name
	 * @return localized label
	 */
	public String getAVL(String attribute)
	{
		String toReturnRes;
		// The value's toString is used as the message key, so the label comes from the value, not
		// from the attribute name.
		if (getAV(attribute) != null)
		{
			toReturnRes = getAL(getAV(attribute).toString());
		}
		else
		{
			toReturnRes = getDefaultValue();
		}
		return toReturnRes;
	}

	/**
	 * Get attribute string value (DOUBLE values are rounded <b>two</b> digits, so use {@link #getAVD(String, String)} for display instead !)
	 * @param attribute property name
	 * @return string value
	 */
	public String getAVS(String attribute)
	{
		String toReturnRes;
		final IElementAttributes elementAttributes = AttributeHelper.valueOf(attribute);
		if (entity.getAttributeValue(elementAttributes) != null)
		{
			// Exact class match: only attributes declared as Double are rounded, and every other
			// type is shown through toString as is.
			if (elementAttributes.getJavaType() == Double.class)
			{
				// hard coded "2" to force display of two digits only
				toReturnRes = RoundingService.formatDouble(entity.getAttributeValue(elementAttributes, Double.class), 2, getDefaultValue());
			}
			else
			{
				toReturnRes = entity.getAttributeValue(elementAttributes).toString();
			}
		}
		else
		{
			toReturnRes = getDefaultValue();
		}
		return toReturnRes;
	}

	/**
	 * Get DOUBLE attribute string value rounded on {@code digitStr} digits (equivalent to {@link #getCalculation(String, String)} but for attributes)
	 * <p>No NPE (returns default value instead)
	 * @param attribute  property name
	 * @param digitStr number of digits to round
	 * @return string value
	 */
	public String getAVD(String attribute, String digitStr)
	{
		Double result = null;
		// A non-integer digit string such as "2.0" throws NumberFormatException before any lookup
		// is made.
		final int digit = Integer.parseInt(digitStr);
		final IElementAttributes key = AttributeHelper.valueOf(attribute);
		// A non-Double attribute leaves result null, which formats to the default value instead of
		// failing.
		if (key.getJavaType() == Double.class)
		{
			result = entity.getAttributeValue(key, Double.class);
		}
		return RoundingService.formatDouble(result, digit, getDefaultValue());
	}

	/**
	 * Get a DOUBLE attribute value and store it
	 * @param attribute property name
	 * @return the calling ReportHelper instance
	 */
	public ReportHelper getReportHelperAndStoreAV(String attribute)
	{
		final IElementAttributes key = AttributeHelper.valueOf(attribute);
		// A non-Double attribute leaves the previously stored value untouched, so the rest of the
		// chain works on that older value.
		if (key.getJavaType() == Double.class)
		{
			storedValue = entity.getAttributeValue(key, Double.class);
		}
		return this;
	}

	/**
	 * Get an existing calculation value and store it
	 * @param calculation a given {@link Calculation}
	 * @return the calling ReportHelper instance
	 */
	public ReportHelper getReportHelperAndStoreCalculationValue(String calculation)
	{
		// A missing or failed calculation stores null and replaces any earlier value.
		storedValue = getCalculationValue(calculation);
		return this;
	}

	/**
	 * Store value of provided calculation on an instance variable and convert it to <u>kWh</u>.<p>
	 * To be used if this one is <b>calculated</b> as <u>Mj</u>
	 * @param calculation a given {@link Calculation}
	 * @return the calling ReportHelper instance
	 */
	public ReportHelper getReportHelperAndStoreCalculationMJTOkWh(String calculation)
	{
		Double value = getCalculationValue(calculation);
		// From here the stored value is in kWh, so later multiplications and rounding act on the
		// converted number.
		storedValue = UnitConverterServices.convertMJTOkWh(value);
		return this;
	}

	/**
	 * Multiply current stored value with the provided (integer) coefficient.<p>
	 * <u>To be chained with any getReportHelperAndStore* methods declared in this class</u>
	 * @param multiplicationFactor (assumed) integer coefficient
	 * @return the calling ReportHelper instance
	 */
	public ReportHelper getReportHelperAndMultipleStoredValue(String multiplicationFactor)
	{
		// Only whole numbers are accepted, so "1.5" throws NumberFormatException. Example: a
		// stored 12.5 with "3" becomes 37.5. A null stored value stays null.
		int coefficient = Integer.parseInt(multiplicationFactor);
		Double value = this.storedValue;
		this.storedValue = value != null ? value * coefficient : null;
		return this;
	}

	/**
	 * Get stored value <b>rounded</b> as configured
	 * @param digitString a stringified integer digit number
	 * @return a DOUBLE value rounded to the provided parameter or a default value
	 */
	public String getRoundedStoreValue(String digitString)
	{
		// The stored value is read, not consumed, so the same value can be rounded several times
		// with different digit counts.
		int digit = Integer.parseInt(digitString);
		return RoundingService.formatDouble(storedValue, digit, getDefaultValue());
	}

	/**
	 * Get attribute text value
	 * @param attribute property name
	 * @return text value
	 */
	public String getAT(String attribute)
	{
		String text = this.entity.getAttribute(attribute);
		// Null, empty and whitespace-only text all show as the default value.
		if (Strings.isBlank(text))
		{
			return getDefaultValue();
		}
		return text;
	}

	/**
	 * Get attribute value as String (return an empty string if attribute is null)
	 * @param attribute property name
	 * @return text value or an empty string if attribute is null
	 */
	public String getAtBlankIfNull(String attribute)
	{
		// Unlike getAT, a missing attribute yields an empty string rather than the question mark.
		return this.entity.getAttribute(attribute, "");
	}

	/**
	 * Get attribute unit
	 * @param attribute property name
	 * @return attribute unit
	 */
	public String getAU(String attribute)
	{
		return Messages.getAttribUnit(attribute);
	}

	/**
	 * Get all attributes data (label, value, unit)
	 * @param attribute property name
	 * @return all attributes information
	 */
	public String getA(String attribute)
	{
		String unit = this.getAU(attribute);
		// Example: label "Area", text "12" and unit "m²" give "Area : 12 m²". A blank text shows
		// as "Area : ?".
		String aValue = this.getAL(attribute) + SEPARATOR_LABEL_VALUE + this.getAT(attribute);

		// Without a unit the result ends after the value, with no trailing space.
		if (unit != null)
		{
			return aValue + " " + unit;
		}

		return aValue;
	}

	/**
	 * Compare a property with an enum to check if the property value matched the provided enum
	 * @param attribute property to check
	 * @param expectedValue enum value to compare
	 * @return 'true'  if the attribute value matched provided expectedValue 'enum'
	 */
	public Boolean isEqual(String attribute, String expectedValue)
	{
		// This is a reference comparison. It is true only when the stored value is the very
		// instance that valueOf returns for expectedValue.
		final Object attributeValue = entity.getAttributeValue(AttributeHelper.valueOf(attribute));
		final IElementAttributes expectedAttributeValue = AttributeHelper.valueOf(expectedValue);
		return attributeValue == expectedAttributeValue;
	}

	/**
	 * Compare a property with an enum to check if the property value matched the provided enum
	 * @param attribute property and expected enum value in the form "VALUE1, VALUE2"
	 * @return 'true' if the attribute value matched provided expectedValue 'enum', 'false' otherwise
	 */
	public Boolean getEqual(String attribute)
	{
		// Both parts are required. A string without a comma throws ArrayIndexOutOfBoundsException,
		// and anything after a second comma is ignored.
		final String[] attributes = attribute.split(",");
		return isEqual(attributes[0].trim(), attributes[1].trim());
	}

	/**
	 * Get <b>primitive</b> boolean attribute value
	 * @param attribute property name
	 * @return boolean primitive value
	 */
	public boolean getAttributeBoolean(String attribute)
	{
		// A non-Boolean attribute reads as false, which cannot be told apart from a stored false.
		final IElementAttributes key = AttributeHelper.valueOf(attribute);
		// BOOLEAN ONLY !
		if (key.getJavaType() == Boolean.class)
		{
			return entity.getAttributeBooleanValue(key);
		}
		return false;
	}

	/**
	 * Get localized "yes"/"no" text of a boolean attribute value
	 * @param attribute property name
	 * @return localized text or the default value if the attribute is not a boolean
	 */
	public String getAttributeBooleanText(String attribute)
	{
		// Unlike getAttributeBoolean, a non-Boolean attribute shows the default value rather than
		// "no".
		final IElementAttributes key = AttributeHelper.valueOf(attribute);
		// BOOLEAN ONLY !
		if (key.getJavaType() == Boolean.class)
		{
			boolean booleanValue = entity.getAttributeBooleanValue(key);
			return Messages.getString(booleanValue ? "yes" : "no");
		}
		return getDefaultValue();
	}

	/**
	 * Is the invoking {@link AbstractElement} a RW element
	 * @return 'true' if 'currentAbstractElement' is "RW"
	 */
	public boolean isRw()
	{
		return entity.isRW();
	}

	/**
	 * Is the invoking {@link AbstractElement} a RB element
	 * @return 'true' if 'currentAbstractElement' is "RB"
	 */
	public boolean isRbc()
	{
		return entity.isRB();
	}

	/**
	 * Is the invoking {@link AbstractElement} a VL element
	 * @return 'true' if 'currentAbstractElement' is "VL"
	 */
	public boolean isVl()
	{
		return entity.isVL();
	}


	/**
	 * To be able to return true for any previous versions than V2
	 * @return true for V1 (and previous) version
	 */
	public boolean isV1OrBefore()
	{
		// Both version checks read the global singleton, so the answer is the same for every
		// element in the report.
		return getVersionDependantValuesInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1);
	}

	/**
	 * To be able to return true for V2 and later versions
	 * @return true for V2 (and next) version
	 */
	public boolean isV2OrAfter()
	{
		return getVersionDependantValuesInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2);
	}

	/**
	 * Get current calculations versions
	 * @return current calculations versions
	 */
	public VersionDependantValues getVersionDependantValuesInstance()
	{
		return VersionDependantValues.getInstance();
	}

	/**
	 * Get attribute value detail
	 * @param attribute property name
	 * @return attribute value detail
	 */
	public String getAVDetail(String attribute)
	{
		IElementAttributes elementAttributes = this.entity.getAttributeValue(AttributeHelper.valueOf(attribute), ElementAttributesExtend.class);
		if (elementAttributes != null)
		{
			return Messages.getAttribDesc(elementAttributes.toString());
		}
		else
		{
			return getDefaultValue();
		}
	}

	/**
	 * Shared placeholder returned wherever a value is missing, of the wrong type or cannot be
	 * formatted.
	 */
	public static String getDefaultValue()
	{
		return QUESTION_MARK_DEFAULT_VALUE;
	}

	/**
	 * Get {@link com.quasara.peb.model.result.Calculation} <b>displayed</b> value on Reports (rounded <b>two</b> digits,
	 * hygienic ventilation calculations use the ventilation rounding scale)
	 * @param calculation a given {@link Calculation}
	 * @return a DOUBLE value rounded
	 */
	public String getCalculation(String calculation)
	{
		// Only these two names take the ventilation rounding scale; every other calculation is
		// rounded to two digits.
		return
			switch (calculation)
				{
					// special scale for this one
					case "HYGIENIC_VENTILATION_EXTRACT_NEW", "HYGIENIC_VENTILATION_SUPPLY_NEW" ->
							getCalculation(calculation, Integer.toString(VENTILATION.getRoundingScale()));
					// fallback standard
					default ->
							getCalculation(calculation, "2");
				};
	}

	/**
	 * Get {@link com.quasara.peb.model.result.Calculation} <b>displayed</b> value on Reports (rounded using {@code digitString} decimals.
	 * <b>Use this only to display "not very" significant digits</b>
	 * @param calculation a given {@link Calculation}
	 * @param digitString a stringified integer digit number
	 * @return a DOUBLE value rounded to the provided parameter or a default value
	 */
	public String getCalculation(String calculation, String digitString)
	{
		final int digit = Integer.parseInt(digitString);

		// A null result, from an unknown name or a failed lookup, formats to the default value.
		final Double calculationValue = getCalculationValue(calculation);
		return RoundingService.formatDouble(calculationValue, digit, getDefaultValue());
	}

	/**
	 * Get calculation value in kWh rounded two digits
	 * To be used if this one is <b>calculated</b> as MJ
	 * @param calculation a given {@link Calculation}
	 * @return value in kWh or a default value
	 */
	public String getCalculationMJTOkWh(String calculation)
	{
		return getCalculationMJTOkWh(calculation, "2");
	}

	/**
	 * Get calculation value in kWh rounded using {@code digit}
	 * To be used if this one is <b>calculated</b> as MJ
	 * @param calculation a given {@link Calculation}
	 * @param digitString a stringified integer digit number
	 * @return value in kWh or a default value
	 */
	public String getCalculationMJTOkWh(String calculation, String digitString)
	{
		final int digit = Integer.parseInt(digitString);

		// Example: 36 MJ converts to 10 kWh before rounding to the requested digits.
		Double value = getCalculationValue(calculation);
		Double valueInKwh = UnitConverterServices.convertMJTOkWh(value);
		return RoundingService.formatDouble(valueInKwh, digit, getDefaultValue());
	}

	/**
	 * Get calculation value and multiply it by a coefficient
	 * eg: to convert m² to cm², set coefficient to 100 and digit to 0
	 * @param calculation calculation to multiply
	 * @param coefficientString coefficient as string to multiply by
	 * @param digitString digit number as string
	 * @return modified value as string
	 */
	public String getCalculationMultiplyBy(String calculation, String coefficientString, String digitString)
	{
		final int digit = Integer.parseInt(digitString);
		final int coefficient = Integer.parseInt(coefficientString);

		Double value = getCalculationValue(calculation);

		// Example: 1.234 with coefficient "10" becomes 12.34, then shown to the requested digits.
		// A null value skips the multiplication.
		value = value != null ? value * coefficient : null;
		return RoundingService.formatDouble(value, digit, getDefaultValue());
	}

	/**
	 * Get a {@link com.quasara.peb.model.result.Calculation} value
	 * @param calculation a given {@link Calculation}
	 * @return a DOUBLE value
	 */
	public Double getCalculationValue(String calculation)
	{
		Double calculationResultValue = null;
		// Any exception in the lookup chain, including an unknown calculation name, is logged and
		// returns null. The report then shows the default value instead of aborting.
		try
		{
			// fetch value
			calculationResultValue = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure().getResultDouble(Calculation.valueOf(calculation), entity);
		}
		catch (Exception exception)
		{
			log.error("Error while fetching result of Calculation {} : ({}) {}", calculation, exception.getClass().getSimpleName(), exception.getMessage());
		}

		return calculationResultValue;
	}

	/**
	 * Format a value rounded two digits, or the default value
	 * @param in any object to be round.
	 */
	public static String formatDouble(Object in)
	{
		return RoundingService.formatDouble(in, 2, getDefaultValue());
	}

	/**
	 * Get the decimal pattern matching the ventilation rounding scale
	 * @return custom double pattern
	 */
	public static String getRoundingPattern()
	{
		// Any non-zero scale maps to three decimals; the pattern does not follow other scale
		// values.
		if (VENTILATION.getRoundingScale() == 0)
		{
			return "###0";
		}

		return "###0.000";
	}
}
