package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.nfunk.jep.JEP;

/**
 * GUI for double values.<br>
 * The editing feature makes the text input field parsable by JEP, that means:
 * one can enter expresssions in the text field.
 * 
 * @see SwingGuiDoubleFormattedAttribute
 */
public class SwingGuiDoubleAttribute extends
        SwingGuiDoubleFormattedAttribute {

    private static final Logger log = LogManager.getLogger(SwingGuiDoubleAttribute.class);
    /**
     * Energy Structure Element Constructor creates an instance of GuiAttribute for IElementAttribute.
     * 
     * @param object
     *            object which attributes shall be defined
     * @param attr
     *            attribute to be used
     * @param noUndo
     *            true: no undo is needed, false: there will be added an undoable action
     */
    public SwingGuiDoubleAttribute(Object object, IElementAttributes attr,
            boolean noUndo) {
        super(object, attr, noUndo);
        initialize();
    }

    /**
     * Generic Energy Structure Constructor creates an instance of GuiAttribute for an attribute key.
     * 
     * @param object
     *            object which attributes shall be defined
     * @param attributeKey
     *            key to be used
     * @param noUndo
     *            true: no undo is needed, false: there will be added an undoable action
     */
    public SwingGuiDoubleAttribute(Object object, String attributeKey,
            boolean noUndo) {
        super(object, attributeKey, noUndo);
        initialize();
    }

    public SwingGuiDoubleAttribute(Object object, String attributeKey,
            boolean noUndo,
            int minFractionDigit,
            int maxFractionDigit) {
        super(object, attributeKey, noUndo, minFractionDigit, maxFractionDigit);
        initialize();
    }

    public SwingGuiDoubleAttribute(Object object, IElementAttributes attr,
            boolean noUndo,
            int minFractionDigit,
            int maxFractionDigit) {
        super(object, attr, noUndo, minFractionDigit, maxFractionDigit);
        initialize();
    }

    /**
     * Add FocusListener that makes the text input field parsable by JEP, that means: one can enter expresssions in
     * the text field.
     */
    private void initialize() {
        // On focus gain the raw expression the user last typed replaces the formatted number.
        // "2*3" is shown again rather than "6". Temporary focus changes, such as switching
        // windows, are ignored.
        uiComponent.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                if (!e.isTemporary() && isEnabled() && isEditable()) {
                    if (getCurrentEncodedVal() != null && !getCurrentEncodedVal().equals("")) {//$NON-NLS-1$
                        ((JFormattedTextField) uiComponent).setText(getCurrentEncodedVal());
                    } else if (currentVal != null && !currentVal.equals("")) {//$NON-NLS-1$
                        ((JFormattedTextField) uiComponent).setText(currentVal.toString());
                    }
                }
            }

            public void focusLost(FocusEvent e) {
                if (!e.isTemporary() && isEnabled() && isEditable()) {
                    String s = ((JFormattedTextField) uiComponent).getText();
                    // if user doesn't enter anything in the field don't change anything
                    if (s == null || s.equals("")) { //$NON-NLS-1$
                        return;
                    }
                    s = s.trim();
                    // Character 160 is the non-breaking space. Some locales use it as the grouping
                    // separator in formatted numbers.
                    char esc = 160;
                    // Example: "1 234,5" becomes "1234.5" after the comma and space steps below.
                    s = s.replaceAll(",", "."); //$NON-NLS-1$
                    s = s.replace(esc, ' ');
                    s = s.replaceAll(" ", ""); //$NON-NLS-1$
                    // parse the expression of the input field with JEP
                    JEP myparser = new JEP();
                    myparser.addStandardConstants();
                    myparser.addStandardFunctions();
                    myparser.addComplex();
                    myparser.parseExpression(s);
                    // On a JEP parse error the stored value and encoded expression stay unchanged.
                    if (myparser.hasError()) {// in case of parse error do nothing
                        return;
                    }
                    // in case expression returns infinite or NaN value
                    if (Double.isInfinite(myparser.getValue()) || Double.isNaN(myparser.getValue())) {
                        log.warn("infinite value detected on this expression: " + s);
                        return;
                    }
                    // in case of negative value which is not allowed
                    if (isElementAttributes && !attr.isNegativeValueAllowed()
                            && Double.compare(myparser.getValue(),
                                    Double.valueOf(0)) < 0) {
                        return;
                    }
                    // The expression is stored before the value is set, so the next focus gain
                    // shows it again.
                    setCurrentEncodedVal(s);
                    Double in = myparser.getValue();
                    ((JFormattedTextField) uiComponent).setValue(new BigDecimal(in.toString()));
                }
            }
        });
    }

    @Override
    protected void setUpFormat() {
        displayFormat = RoundingService.getPebNumberFormat(
                MAX_INTEGER_DIGITS, MIN_FRACTION_DIGITS, MAX_FRACTION_DIGITS);

        NumberFormat editFormat = RoundingService.getPebNumberFormat(
                MAX_INTEGER_DIGITS, MIN_FRACTION_DIGITS, MAX_FRACTION_DIGITS);

        editFormatter = new NumberFormatter(editFormat) {

            // Null is shown as an empty field. Going through Double.toString keeps 0.1 as "0.1"
            // before formatting.
            public String valueToString(Object o) throws ParseException {
                Number number = (Number) o;
                if (number != null) {
                    double d = number.doubleValue();
                    return super.valueToString(new BigDecimal(Double.toString(d)));
                }
                return "";
            }

            // Rejected input never throws. Non-numeric text, such as "1,5" here, or a forbidden
            // negative returns the current value, so the edit is dropped.
            public Object stringToValue(String s) throws ParseException {
                try {
                    Double in = Double.parseDouble(s);
                    if (!isElementAttributes || attr.isNegativeValueAllowed() || Double.compare(in, Double
                            .valueOf(0)) >= 0) {
                        return in;
                    } else {
                        // negative value not allowed: keep the current value
                        return getValue();
                    }
                } catch (NumberFormatException e) {
                    return getValue();
                }
            }
        };

        // Committed values are Double regardless of the BigDecimal set by the focus-lost handler.
        editFormatter.setValueClass(Double.class);
    }

    @Override
    public String getToolTipContent() {
        // Needs object to be an AbstractElement and attr set, as with the IElementAttributes
        // constructors.
        ValueHandler vh = ((AbstractElement) object).getValueHandler(attr);
        return Messages.getString("GuiAttribute.SetDefaultValue")
                + " = " + RoundingService.pebFormat(displayFormat, vh.getReferenceValue()) + " ("
                + vh.getSource().getLabel() + ")";
    }

    @Override
    public boolean isReferenceComponentAllowed() {
        return true;
    }
}
