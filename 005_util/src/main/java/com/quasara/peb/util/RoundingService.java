/*
 * Holds static helpers that round numbers and turn them into display strings. Rounding goes
 * through BigDecimal and uses HALF_UP unless another mode is passed. Formatting builds a
 * NumberFormat for the default locale, a DecimalFormat from a pattern or a French percent format.
 * It then hands the value to pebFormat, which formats infinity and NaN directly and formats
 * everything else from its string form parsed as a BigDecimal. Several overloads replace null,
 * Double NaN or Double.MAX_VALUE with a placeholder chosen by the caller before any formatting
 * happens.
 */
package com.quasara.peb.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

public class RoundingService {

    public static BigDecimal getBigDecimalRoundedValue(final Double d, int scale) {
        return getBigDecimalRoundedValue(d, scale, null);
    }

    /**
     * BigDecimal.valueOf goes through Double.toString, so 2.675 at scale 2 with HALF_UP becomes
     * 2.68, based on the decimal digits rather than the binary value. Null, NaN and infinity
     * return null instead of throwing.
     */
    public static BigDecimal getBigDecimalRoundedValue(final Double d, int scale, RoundingMode roundingMode) {
        if (d == null || d.isInfinite() || d.isNaN()) return null;
        else return BigDecimal.valueOf(d).setScale(scale, Objects.requireNonNullElse(roundingMode, RoundingMode.HALF_UP));
    }

    /**
     * Uses the default locale, so separators follow the JVM locale. A null mode falls back to
     * HALF_UP.
     */
    public static NumberFormat getPebNumberFormat(RoundingMode roundingMode) {

        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setRoundingMode(Objects.requireNonNullElse(roundingMode, RoundingMode.HALF_UP));

        return numberFormat;
    }

    /**
     * The pattern is interpreted with the default locale symbols, and rounding is fixed to
     * HALF_UP.
     */
    public static DecimalFormat getPebDecimalFormat(String pattern) {

        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

        return decimalFormat;
    }

    /**
     * d must not be null. Infinity and NaN are formatted directly since BigDecimal cannot hold them; other
     * values are formatted from their decimal string, so the digits shown match toString rather
     * than the binary double.
     */
    public static String pebFormat(NumberFormat numberFormat, Object d) {
        if ((d instanceof Double doubleValue) && (doubleValue.isInfinite() || doubleValue.isNaN())) {
            return numberFormat.format(doubleValue);
        } else {
            String stringValue = d.toString();
            stringValue = StringTools.prepareBeforeNumericConversion(stringValue);
            // Throws NumberFormatException if the prepared string is not a plain decimal number.
            BigDecimal bigDecimal = new BigDecimal(stringValue);
            return numberFormat.format(bigDecimal);
        }
    }

    public static Double getRoundedValue(final Double d, int scale) {
        return getRoundedValue(d, scale, null);
    }

    public static Double getRoundedValue(final Double d, int scale, RoundingMode roundingMode) {
        if (d == null) return null;
        // NaN and infinite values cannot be rounded
        BigDecimal rounded = getBigDecimalRoundedValue(d, scale, roundingMode);
        // The result is the nearest double to the rounded decimal, so it can print with more
        // digits than the scale.
        return rounded == null ? null : rounded.doubleValue();
    }

    public static NumberFormat getPebNumberFormat(int maxIntegerDigits, int minFractionDigits, int maxFractionDigits) {

        // The null mode selects HALF_UP.
        NumberFormat numberFormat = getPebNumberFormat(null);
        numberFormat.setMaximumIntegerDigits(maxIntegerDigits);
        numberFormat.setMinimumFractionDigits(minFractionDigits);
        numberFormat.setMaximumFractionDigits(maxFractionDigits);

        return numberFormat;
    }

    public static NumberFormat getPebNumberFormat(int maxIntegerDigits, int minFractionDigits, int maxFractionDigits, RoundingMode roundingMode) {

        NumberFormat numberFormat = getPebNumberFormat(roundingMode);
        numberFormat.setMaximumIntegerDigits(maxIntegerDigits);
        numberFormat.setMinimumFractionDigits(minFractionDigits);
        numberFormat.setMaximumFractionDigits(maxFractionDigits);

        return numberFormat;
    }

    public static String formatDouble(Object val, int minDigit, int maxDigit) {

        // At most 10 integer digits are kept. DecimalFormat drops higher-order digits beyond that
        // rather than widening. Example with an English default locale: 1234.5 with min and max 2
        // gives "1,234.50".
        NumberFormat formatter = getPebNumberFormat(10, minDigit, maxDigit);

        return pebFormat(formatter, val);
    }

    public static String formatRoundedDouble(Object val, int minDigit, int maxDigit, RoundingMode roundingMode) {

        NumberFormat formatter = getPebNumberFormat(10, minDigit, maxDigit, roundingMode);

        return pebFormat(formatter, val);
    }

    public static String formatDouble(Object val, int minDigit, int maxDigit, String nullValue) {

        // Double.equals treats NaN as equal to NaN, so this catches a boxed Double NaN. Infinity
        // is not caught here and is formatted through pebFormat.
        if (val == null || val.equals(Double.NaN) || val.equals(Double.MAX_VALUE))
            return nullValue;

        return formatDouble(val, minDigit, maxDigit);
    }

    public static String formatDouble(Object in, int digit, String nullValue) {

        if (in == null || in.equals(Double.NaN) || in.equals(Double.MAX_VALUE))
            return nullValue;

        return formatDouble(in, digit, digit);
    }

    public static String formatDouble(Object in) {

        // Uses two fixed decimals and "?" for null, NaN or Double.MAX_VALUE.
        return formatDouble(in, 2, "?");
    }

    public static String formatRoundedDouble(Object in, int digit, String nullValue, RoundingMode roundingMode) {

        if (in == null || in.equals(Double.NaN) || in.equals(Double.MAX_VALUE))
            return nullValue;

        return formatRoundedDouble(in, digit, digit, roundingMode);
    }

    public static String formatDouble(Object in, int digit, String nullValue, boolean groupingSeparatorFix, boolean groupingSeparatorUsed) {

        // Only null is mapped to the placeholder here. NaN and MAX_VALUE are formatted like any
        // other value.
        if (in == null)
            return nullValue;

        NumberFormat numberFormat = getPebNumberFormat(10, digit, digit);

        if (numberFormat instanceof DecimalFormat decimalFormat) {
            // getDecimalFormatSymbols returns a copy, so the changed symbols only take effect
            // through the setDecimalFormatSymbols call. Example: 1234567.891, digit 2, with both
            // flags true gives "1 234 567.89" when the locale uses "." as its decimal separator.
            DecimalFormatSymbols dfc = decimalFormat.getDecimalFormatSymbols();
            if (groupingSeparatorFix)
                dfc.setGroupingSeparator(' ');
            decimalFormat.setDecimalFormatSymbols(dfc);
        }

        // With grouping turned off, the space separator set above never shows.
        if (!groupingSeparatorUsed)
            numberFormat.setGroupingUsed(false);

        return pebFormat(numberFormat, in);
    }

    public static String formatDecimal(Double d, String pattern) {

        NumberFormat formatter = getPebDecimalFormat(pattern);

        return pebFormat(formatter, d);
    }

    public static String formatDecimal(Double d) {

        // The pattern keeps exactly two decimals: 3.14159 gives "3.14" and 0.5 gives "0.50".
        return formatDecimal(d, "#0.00");
    }

    public static String formatDecimal(Double d, int digit) {

        // Exactly digit fraction digits are shown, rounded HALF_UP on the decimal string, e.g.
        // 2.25 with digit 1 gives "2.3".
        NumberFormat numberFormat = getPebNumberFormat(10, digit, digit);

        if (numberFormat instanceof DecimalFormat decimalFormat)
            decimalFormat.setDecimalSeparatorAlwaysShown(false);

        return pebFormat(numberFormat, d);
    }

    public static String formatDoublePercentage(Object in, String nullValue) {
        if (in == null)
            return nullValue;

        // The input must be a Double, otherwise the cast throws ClassCastException. The result has
        // no percent sign: 0.1234 gives "12.34".
        Double percentage = ((Double) in) * 100;
        return formatDouble(percentage, 2, 2);
    }

    public static String formatPercentage(Double in, int digit, String nullValue) {

        if (in == null || in.equals(Double.NaN) || in.equals(Double.MAX_VALUE))
            return nullValue;

        // The percent format multiplies by 100 and uses the French decimal comma and percent sign,
        // e.g. 0.125 with digit 1 shows 12,5 followed by the % sign.
        NumberFormat numberFormat = NumberFormat.getPercentInstance(new Locale("fr"));
        numberFormat.setMinimumFractionDigits(digit);
        numberFormat.setMaximumFractionDigits(digit);

        return pebFormat(numberFormat, in);
    }

    /**
     * Only scales by 100 without rounding. BigDecimal keeps the input scale, so 0.0575 becomes
     * 5.7500. Null stays null.
     */
    public static BigDecimal formatPercentage(BigDecimal value) {
        return Optional.ofNullable(value)
                .map(decimalPercentage -> decimalPercentage.multiply(new BigDecimal(100)))
                .orElse(null);
    }

    public static Double formatPercentage(Double value) {
        return Optional.ofNullable(value)
                .map(decimalPercentage -> decimalPercentage * 100)
                .orElse(null);
    }

    /**
     * Double uses Math.round on the scaled value, which rounds halves toward positive infinity, so
     * -2.5 at scale 0 gives -2.0. BigDecimal uses HALF_UP, so -2.5 gives -3. Any other type is
     * returned unchanged.
     */
    public static Object roundIfDecimal(Object value, int scale) {
        if (value instanceof Double d) {
            return Math.round(d * Math.pow(10, scale)) / Math.pow(10, scale);
        } else if (value instanceof BigDecimal bd) {
            return bd.setScale(scale, RoundingMode.HALF_UP);
        }
        return value;
    }
}
