/*
 * Edits a Double attribute of a model object through a JFormattedTextField. The field shows the
 * value with displayFormat and parses it with editFormatter, and the subclass supplies both in
 * setUpFormat. The constructors set the fraction-digit limits, build the field and layout, load
 * the current value and encoded value, and only then register this instance as listener on the
 * field's "value" property. propertyChange turns each committed edit into a Double, reverts
 * negatives where an element attribute forbids them, and saves through setAttributeValue when the
 * value differs from currentVal. currentVal and currentEncodedVal are shared by display, listener
 * and save methods, and empty text always maps to null.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.attr.AttributeServices;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class SwingGuiDoubleFormattedAttribute extends GuiAttribute<Double> implements PropertyChangeListener {

    private static final Logger log = LogManager.getLogger(SwingGuiDoubleFormattedAttribute.class);

    public static final int TEXTFIELD_WIDTH = 120;
    public static final int LAVEL_MAX_WIDTH = 100;
    public static final int LABEL_MAX_HEIGHT = 500;
    public static final int TEXTFIELD_HEIGHT = 20;

    protected NumberFormatter editFormatter;
    protected NumberFormat displayFormat;
    /**
     * The default digit limits are replaced before CommonInit calls setUpFormat, so the subclass's
     * format setup sees the final values.
     */
    protected int MIN_FRACTION_DIGITS = 2;
    protected int MAX_FRACTION_DIGITS = 3;
    protected int MAX_INTEGER_DIGITS = 10;

    /**
     * Holds the last value accepted or shown, with null meaning unset; propertyChange compares
     * each incoming value against it to skip saves that change nothing.
     */
    protected Double currentVal = null;
    /**
     * Sent together with the Double to both AttributeAndFieldActions setters. It is loaded from
     * the element's ValueHandler in setUIForObject and cleared when the field is emptied.
     */
    private String currentEncodedVal = null;

    // pattern and formats
    protected abstract void setUpFormat();

    /**
     * Passing -1 for both digit arguments keeps the defaults, or the ventilation scale, since only
     * positive arguments override.
     */
    public SwingGuiDoubleFormattedAttribute(Object obj, IElementAttributes attr, boolean noUndo) {
        this(obj, attr, noUndo, -1, -1);
    }

    public SwingGuiDoubleFormattedAttribute(Object obj, String field, boolean noUndo) {
        this(obj, field, noUndo, -1, -1);
    }

    /**
     * CommonInit must run first because it creates uiComponent, which the later calls use. The
     * listener is added last, so value changes made while the initial value is displayed never
     * reach propertyChange.
     */
    public SwingGuiDoubleFormattedAttribute(Object obj, String param, boolean noUndo, int minFractionDigit, int maxFractionDigit) {
        super(obj, param, noUndo);
        if (minFractionDigit > 0) {
            MIN_FRACTION_DIGITS = minFractionDigit;
        }
        if (maxFractionDigit > 0) {
            MAX_FRACTION_DIGITS = maxFractionDigit;
        }
        labelKey = param;
        CommonInit();
        setUIForObject();
        repaintObject();
        uiComponent.addPropertyChangeListener("value", this);
    }

    public SwingGuiDoubleFormattedAttribute(Object obj, IElementAttributes attr, boolean noUndo, int minFractionDigit, int maxFractionDigit) {
        super(obj, attr, noUndo);
        // Falls back to Double when the superclass constructor left myClass unset.
        if (this.myClass == null) {
            this.myClass = Double.class;
        }

        // Both limits take the ventilation scale. Explicit positive arguments are applied after
        // this, so they still win.
        if (AttributeServices.isAttributeToBeRoundedForVentilation(attr)) {
            MIN_FRACTION_DIGITS = VENTILATION.getRoundingScale();
            MAX_FRACTION_DIGITS = VENTILATION.getRoundingScale();
        }
        // precedence for minFractionDigit and maxFractionDigit. The values given as a parameter
        // are the ones to use.
        if (minFractionDigit > 0) {
            MIN_FRACTION_DIGITS = minFractionDigit;
        }
        if (maxFractionDigit > 0) {
            MAX_FRACTION_DIGITS = maxFractionDigit;
        }
        CommonInit();
        setUIForObject();
        repaintObject();
        uiComponent.addPropertyChangeListener("value", this);
    }

    @Override
    protected void setAttributeWithTransaction(AbstractElement ae) {
        // getValue reads the field's committed value, not currentVal, and the encoded value
        // travels with it.
        AttributeAndFieldActions.setUserAttributeWithTransaction(ae, this.attr, this.getValue(), this.currentEncodedVal);
    }

    @Override
    protected void setAttributeWithoutTransaction(AbstractElement ae) {
        AttributeAndFieldActions.setAttributeWithoutTransaction(ae, this.attr, this.getValue(), this.currentEncodedVal);
    }

    private void CommonInit() {
        setUpFormat(); // définit les formats des champs
        // The factory is built as default, display and edit formatters, so displayFormat serves
        // whenever the field is unfocused and editFormatter while it has focus.
        JFormattedTextField formattedTextField = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(displayFormat),
                new NumberFormatter(displayFormat), editFormatter)) {
            /**
             * Un texte vide donne une valeur nulle au lieu d'être validé par
             * le formatter.
             */
            @Override
            public void commitEdit() throws ParseException {
                if (super.getText().equals("")) {
                    super.setValue(null); // on set donc la valeur à null
                    // Clearing the encoded value as well keeps a stale encoded string from being
                    // saved alongside a null value.
                    SwingGuiDoubleFormattedAttribute.this.setCurrentEncodedVal(null);
                } else {
                    super.commitEdit(); // fonctionnement normal
                }
            }
        };
        // On focus loss, valid text is committed, which fires the "value" change, and invalid text
        // reverts to the last committed value.
        formattedTextField.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
        formattedTextField.setFont(UIManager.getFont("TextField.font"));
        uiComponent = formattedTextField;
        initFocusTraversal(uiComponent);

        // composant de saisie
        ((JFormattedTextField) uiComponent).setColumns(18);

        // Minimum, preferred and maximum share one size, fixing the field at 120 by 20.
        Dimension dim = new Dimension(TEXTFIELD_WIDTH, TEXTFIELD_HEIGHT);
        uiComponent.setMinimumSize(dim);
        uiComponent.setPreferredSize(dim);
        uiComponent.setMaximumSize(dim);

        // composant label
        ((JLabel) attributeLabel).setText("?");
        attributeLabel.setMaximumSize(new Dimension(LAVEL_MAX_WIDTH, LABEL_MAX_HEIGHT));

        // Cells run label 0, field 1, unit 2, icon 5, navigation 6. The empty default-value label
        // and the default-value command share defValconstraints and so share one cell.
        setLayout(new GridBagLayout());
        this.add(attributeLabel, labelConstraints);
        this.add(uiComponent, compConstraints);
        this.add(lblUnit, unitConstraints);
        this.add(icoValLabel, icoValConstraints);
        this.add(defValEmptyLabel, defValconstraints);
        this.add(cmdDefVal, defValconstraints);
        this.add(pnlNavCmd, navPnlConstraints);
    }

    /**
     * These constraint objects are static and shared, which works because GridBagLayout stores a
     * copy of the constraints on each add.
     */
    private static final GridBagConstraints labelConstraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, WEST,
            NONE, labelInsets, 0, 0);
    private static final GridBagConstraints compConstraints = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, WEST,
            NONE, fieldInsets, 0, 0);
    /**
     * Only the unit column has a weightx of 1.0, so it takes all extra width and keeps the label
     * and field packed to the left.
     */
    private static final GridBagConstraints unitConstraints = new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, WEST,
            NONE, nullInsets, 0, 0);
    private static final GridBagConstraints icoValConstraints = new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, CENTER,
            NONE, nullInsets, 0, 0);
    private static final GridBagConstraints navPnlConstraints = new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, CENTER,
            BOTH, nullInsets, 0, 0);

    @Override
    public void showUnsetAndNeeded() {
        showUnset();
        // s'il s'agit d'un paramètre requis avec une valeur nulle alors on
        // le signale sur le label
        attributeLabel.setForeground(unsetNeededColor);
    }

    @Override
    public void setUnset() {
        // Clears the model value first and then the display, whereas showUnset alone touches only
        // the display.
        setAttributeValueToNull();
        showUnset();
    }

    @Override
    public void showUnset() {
        // Both values are cleared before the commit. The commit then sets the value to null and
        // fires a change, and propertyChange meets currentVal null with a null new value and
        // returns without saving.
        currentVal = null;
        currentEncodedVal = null;
        ((JFormattedTextField) uiComponent).setText("");

        // valide le texte vide pour remettre la valeur du champ à null
        try {
            ((JFormattedTextField) uiComponent).commitEdit();
        } catch (ParseException e) {
            log.error("Exception caught!", e);
        }
    }

    @Override
    public void setValue(Double val) {
        // currentVal is set first, so the change event fired by the field's setValue finds an
        // equal value and returns. The save then happens once, through saveValue.
        currentVal = val;
        ((JFormattedTextField) uiComponent).setValue(val);
        ((JFormattedTextField) uiComponent).setText(RoundingService.pebFormat(displayFormat, val));
        saveValue();
    }

    /**
     * Affiche la valeur sans l'enregistrer, donc sans déclencher le refresh
     * des attributs.
     */
    @Override
    public void showValue(Double val) {
        // Only the text changes, so getValue still returns the previously committed value until
        // the field commits again.
        currentVal = val;
        ((JFormattedTextField) uiComponent).setText(RoundingService.pebFormat(displayFormat, val));
    }

    @Override
    protected void showValueIsReferenceValue() {
        uiComponent.setForeground(referenceValueColor);
    }

    @Override
    protected void showValueIsUserValue() {
        uiComponent.setForeground(userValueColor);
    }

    @Override
    public Double getValue() {
        Object oval;
        // Whole-number text can come back from a NumberFormat parse as a Long, for example "12"
        // giving 12L, which becomes 12.0. A BigDecimal is converted as well, and any other value
        // is cast to Double.
        if (((JFormattedTextField) uiComponent).getText() == null) {
            return null;
        }
        oval = ((JFormattedTextField) uiComponent).getValue();
        // WARNING : comportement étrange qu'il faut contourner !
        if (oval instanceof Long) {
            System.err.println("Long inside DoubleGuiField");
            return Double.parseDouble(oval.toString());
        }
        if (oval instanceof BigDecimal) {
            return ((BigDecimal) oval).doubleValue();
        }
        return (Double) oval;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        Double new_value, old_value;

        // Only events from this instance's own field are handled.
        if (e.getSource() != uiComponent) {
            return;
        }
        // No attribute is saved while a calculation is running.
        if (this.context.isCalculInProgress()) {
            return;
        } // do not handle update of attributes during calcul

        // ne pas appliquer le changement si l'ancienne et la nouvelle
        // valeur sont nulles
        if (currentVal == null && e.getNewValue() == null) {
            return;
        }

        new_value = null;
        // A Long is reparsed from the raw text. For "5" with currentVal 3.0, the nested
        // setValue(5.0) fires a Double event that saves and sets currentVal to 5.0. Back in the
        // outer call, old_value is then 5.0, so there is no second save.
        if (e.getNewValue() instanceof Long) {
            String s = ((JFormattedTextField) uiComponent).getText();
            s = s.trim();
            try {
                Number number = displayFormat.parse(s);

                new_value = s.equals("") ? null : number.doubleValue();
                if ((currentVal != null) && currentVal.equals(new_value)) {
                    return;
                }
                ((JFormattedTextField) uiComponent).setValue(new_value);

            } catch (ParseException e1) {
                ((JFormattedTextField) uiComponent).setValue(currentVal);
                ((JFormattedTextField) uiComponent).setText(RoundingService.pebFormat(displayFormat, currentVal));
                // On unparsable text the field's value and text are restored from currentVal.
                return;
            }
        } else {
            // Other values are parsed from their string form, for example a BigDecimal "2.50"
            // becomes 2.5.
            new_value = e.getNewValue() == null ? null : Double.parseDouble(e.getNewValue().toString());
            if ((currentVal != null) && currentVal.equals(new_value)) {
                return;
            }
        }
        // The check applies only to element attributes. Double.compare ranks -0.0 below 0, so -0.0
        // is reverted too.
        if (this.isElementAttributes && (this.attr.isNegativeValueAllowed() == false) && (new_value != null)
                && (Double.compare(new_value, 0) < 0)) {
            ((JFormattedTextField) uiComponent).setValue(currentVal);
            ((JFormattedTextField) uiComponent).setText(RoundingService.pebFormat(displayFormat, currentVal));
            return;
        }

        old_value = currentVal == null ? null : Double.parseDouble(currentVal.toString());

        // The case where both values are null has already returned. This saves when either side is
        // null or the two differ.
        if ((old_value == null) || (new_value == null) || !old_value.equals(new_value)) {
            currentVal = new_value;
            uiComponent.setForeground(PebColor.BLACK_TEXT.getColor());
            saveValue();
        }
    }

    private void saveValue() {
        setAttributeValue(object);
    }

    @Override
    public void setPreferedLabelWidth(int lblWidth) {
        Dimension dim = new Dimension(lblWidth, DEFAULT_HEIGHT);
        attributeLabel.setMinimumSize(dim);
        attributeLabel.setPreferredSize(dim);
    }

    @Override
    protected void setUIForObject() {
        super.setUIForObject();
        // The unit is shown unless it is null, empty or begins with a backslash.
        String unit = Messages.getAttribUnit(this.attributeName);
        if (unit != null && !unit.isEmpty() && unit.charAt(0) != '\\') {
            this.setUnitLabelText(unit);
        }
        // The encoded value is refreshed only for element attributes on an AbstractElement;
        // otherwise it keeps its previous value.
        if ((this.isElementAttributes()) && (this.object instanceof AbstractElement abstractElement)) {
            ValueHandler valueHandler = abstractElement.getValueHandler(this.attr);
            final String encodedValue = valueHandler.getEncodedValue();
            this.currentEncodedVal = encodedValue;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {

        super.setEnabled(enabled);

        lblUnit.setEnabled(enabled);

        // The editable background is used only when the field is both enabled and editable.
        if (enabled && isEditable()) {
            uiComponent.setBackground(UIManager.getColor("TextField.background"));
        } else {
            uiComponent.setBackground(UIManager.getColor("Panel.background"));
        }

    }

    public void setFieldHeigth(int heigth) {
        // Only the maximum size changes, so the minimum and preferred sizes stay at the fixed size
        // set in CommonInit.
        uiComponent.setMaximumSize(new Dimension(10000, heigth));
    }

    public void setFieldColumns(int col) {
        ((JFormattedTextField) uiComponent).setColumns(col);
    }

    public String getCurrentEncodedVal() {
        return this.currentEncodedVal;
    }

    /**
     * Also called by the field's commitEdit override to clear the value when the text is empty.
     */
    public void setCurrentEncodedVal(String currentEncodedVal) {
        this.currentEncodedVal = currentEncodedVal;
    }

}
