package com.quasara.peb.model.attr;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.nfunk.jep.JEP;

/**
 * Converts untyped input data into objects, types depend on the type of attribute provided
 */
public class ConverterUtils {

    private static final Logger log = LogManager.getLogger(ConverterUtils.class);

    /**
     * Format used to parse and format Date values
     */
    private static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Transform raw value into special object depending on the attribute type
     *
     * @param value             The raw value put by the user
     * @param elementAttributes The attribute linked to the value
     * @return The transformed value
     */
    public static Object getValue(String value, IElementAttributes elementAttributes) {
        // Dispatch is on the attribute's Java type. Numeric parsing throws on text that is not a
        // number. A non-discrete attribute whose type is an IElementAttributes falls through and
        // yields null.
        if (elementAttributes.getJavaType() == Double.class) {
            double dvalue = Double.parseDouble(value);
            // A parsed value equal to Double.MIN_VALUE, the smallest positive double, is returned
            // as null rather than as a number.
            return dvalue == Double.MIN_VALUE ? null : dvalue;
        } else if (elementAttributes.getJavaType() == Boolean.class) {
            // Any text other than "true", ignoring case, gives false, including null.
            return Boolean.parseBoolean(value);
        } else if (elementAttributes.getJavaType() == String.class) {
            return value;
        } else if (elementAttributes.getJavaType() == Integer.class) {
            int ivalue = Integer.parseInt(value);
            // Integer.MIN_VALUE is returned as null rather than as a number.
            return ivalue == Integer.MIN_VALUE ? null : ivalue;
        } else if (IElementAttributes.class.isAssignableFrom(elementAttributes.getJavaType())) {
            if (elementAttributes.isDiscrete()) {
                return AttributeHelper.valueOf(value);
            }
        } else if (elementAttributes.getJavaType() == Date.class) {
            try {
                // Parses with "yyyy-MM-dd HH:mm:ss". Text that does not match is logged and turns
                // into null instead of an exception.
                synchronized (DATE_TIME_FORMAT) {
                    return DATE_TIME_FORMAT.parse(value);
                }
            } catch (ParseException e) {
                log.error("Error when parsing Date  value=[" + value + "]");
                return null;
            }
        } else {
            log.error("Not supported type for Attr : " + elementAttributes.getName() + " type=[" + elementAttributes.getJavaType() + "] value=[" + value + "]");
        }
        return null;
    }

    /**
     * @param value
     * @return the String representation of the given value, according its type when necessary (case of Date type)
     */
    public static String getStringOf(Object value) {
        // Dates use the same pattern as parsing, so formatting then parsing a date gives it back
        // to the second. Milliseconds are dropped. Null becomes the text "null".
        if (value instanceof Date d) {
            synchronized (DATE_TIME_FORMAT) {
                return DATE_TIME_FORMAT.format(d);
            }
        } else {
            return String.valueOf(value);
        }
    }


    /**
     * Parse the string representation of a a mathematical expression and returns its numerical value
     *
     * @param encodedValue the string representation of the mathematical expression. Could have exceptions if reaching an infinite value
     * @param negativeValueAccepted
     * @throws IllegalArgumentException if something went wrong (infinity value, parser detected error, negative value not accepted but included in the resulting outcome)
     * @return The numerical value represented by the expression. Expression can be based on solely numerical values or numerical values and functions.
     * No reference to any variable is managed.
     */
    public static double parseStringToDoubleValue(String encodedValue, boolean negativeValueAccepted) {
        // A new parser per call. Only constants and standard functions are known, so any variable
        // name makes the expression fail.
        JEP myparser = new JEP();
        myparser.addStandardConstants();
        myparser.addStandardFunctions();
        myparser.addComplex();

        myparser.parseExpression(encodedValue);
        if (myparser.hasError()) {
            throw new IllegalArgumentException("Parser has error while parsing expression: " + encodedValue);
        }
        double parsedValue = myparser.getValue();
        // A NaN result, for example from 0/0, passes this check. It also passes the negative check
        // below, because Double.compare ranks NaN above 0.
        if (Double.isInfinite(parsedValue)) {
            log.warn("infinite value detected on this expression: " + encodedValue);
            throw new IllegalArgumentException("Infinite value detected on this expression: " + encodedValue);
        }
        if (!negativeValueAccepted) {
            // Double.compare counts -0.0 as below 0, so an expression giving negative zero is
            // rejected when negatives are not accepted.
            if (Double.compare(myparser.getValue(), 0) < 0) {
                throw new IllegalArgumentException("Negative value not allowed: " + encodedValue);
            }
        }
        return parsedValue;
    }

    /**
     * This overload accepts negative results.
     */
    public static double parseStringToDoubleValue(String encodedValue) {
        return parseStringToDoubleValue(encodedValue, true);
    }
}
