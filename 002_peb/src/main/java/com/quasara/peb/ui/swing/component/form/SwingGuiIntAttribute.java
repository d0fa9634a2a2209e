/*
 * Edits an Integer attribute through a JFormattedTextField that has an integer NumberFormatter. A
 * key filter blocks typed non-digits, Enter moves focus forward, and hovering notifies
 * AttributeFocusHandler. propertyChange takes each committed value, reverts negatives where an
 * element attribute forbids them, and when the value differs from currentVal it saves through
 * setAttributeValue and then calls refreshAttributes. currentVal is shared by the display methods
 * and the listener to suppress redundant saves.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.AttributeFocusHandler;
import com.quasara.peb.ui.swing.component.layout.LabelizingTools;

import java.awt.AWTKeyStroke;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.text.NumberFormatter;

public class SwingGuiIntAttribute extends GuiAttribute<Integer> implements PropertyChangeListener {

    /**
     * The same integer format drives the formatter and the text written by showValue and by
     * negative reverts.
     */
    private NumberFormat format;
    /**
     * Holds the last accepted or shown value, with null meaning unset; propertyChange compares
     * incoming values against it.
     */
    Integer currentVal = null;

    public SwingGuiIntAttribute(Object obj, String param, boolean noUndo) {
        super(obj, param, noUndo);
        initialize();
        setUIForObject();
        repaintObject();
        uiComponent.addPropertyChangeListener("value", this);
    }

    public SwingGuiIntAttribute(Object obj, IElementAttributes attr, boolean noUndo) {
        super(obj, attr, noUndo);
        initialize();
        setUIForObject();
        repaintObject();
        uiComponent.addPropertyChangeListener("value", this);
    }

    private void initialize() {
        this.format = NumberFormat.getIntegerInstance();

        // composant label
        ((JLabel) attributeLabel).setText("?");
        attributeLabel.setMinimumSize(new Dimension(20, 16));

        // composant de saisie
        NumberFormatter formatter = new NumberFormatter(format);
        // Values above 9999999 are not committed, so the default focus-lost behaviour reverts
        // them. Text may be invalid while typing. Since no minimum is set, negatives reach
        // propertyChange, and the Integer value class lets getValue cast directly.
        formatter.setMaximum(9999999);
        formatter.setAllowsInvalid(true);
        formatter.setValueClass(Integer.class);
        uiComponent = new JFormattedTextField(formatter) {
            /**
             * Un texte vide donne une valeur nulle au lieu d'être validé par
             * le formatter.
             */
            @Override
            public void commitEdit() throws ParseException {
                // Empty text gives null instead of a parse error from the formatter.
                if (super.getText().equals("")) {
                    super.setValue(null); // on set donc la valeur à null
                } else {
                    super.commitEdit(); // fonctionnement normal
                }
            }
        };
        uiComponent.setFont(UIManager.getFont("TextField.font"));
        ((JFormattedTextField) uiComponent).setColumns(18);
        // Fixes the field's minimum, preferred and maximum sizes at 154 by 20.
        Dimension dim = new Dimension(154, 20);
        uiComponent.setMinimumSize(dim);
        uiComponent.setPreferredSize(dim);
        uiComponent.setMaximumSize(dim);

        setLayout(new GridBagLayout());
        add(
                attributeLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, WEST, NONE,
                        labelInsets, 0, 0));
        add(
                uiComponent,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, WEST, HORIZONTAL,
                        fieldInsets, 0, 0));
        // The unit column has a weightx of 1.0 and takes the extra width.
        add(lblUnit,
                new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                        WEST, NONE,
                        nullInsets, 0, 0));
        add(defValEmptyLabel, defValconstraints);
        add(icoValLabel, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, CENTER,
                NONE, nullInsets, 0, 0));
        add(pnlNavCmd, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, CENTER,
                VERTICAL, nullInsets, 0, 0));
        // gestion du focus : Entrée passe aussi au champ suivant
        Set<AWTKeyStroke> keys = uiComponent
                .getFocusTraversalKeys(
                        KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
        // getFocusTraversalKeys returns an unmodifiable set, so Enter is added to a copy. Moving
        // focus with Enter then commits through the focus-lost behaviour.
        Set<AWTKeyStroke> newKeys = new HashSet<AWTKeyStroke>(keys);
        newKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        uiComponent.setFocusTraversalKeys(
                KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                newKeys);

        uiComponent.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                // The cast requires this panel to be the field's direct parent.
                AttributeFocusHandler.getInstance().notifyFocusChange(
                        (GuiAttribute) uiComponent.getParent());
            }
        });

        // pour n'autoriser que les entiers comme valeur
        uiComponent.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                // Only typed characters are filtered, and '-' is accepted anywhere, so text like
                // "1-2" fails to parse on commit and reverts.
                if (!("-0123456789").contains(String.valueOf(c))) {
                    e.consume();
                }
            }
        });
    }

    @Override
    public void showUnsetAndNeeded() {
        showUnset();
        // s'il s'agit d'un paramètre requis avec une valeur nulle alors on
        // le signale sur le label
        attributeLabel.setForeground(unsetNeededColor);
    }

    @Override
    public void setUnset() {
        setAttributeValueToNull();
        showUnset();
    }

    @Override
    public void showUnset() {
        // Unlike the Double field, nothing is committed here, so the field's value, and therefore
        // getValue, keeps the old number.
        currentVal = null;
        ((JFormattedTextField) uiComponent).setText(null);
    }

    @Override
    public void setValue(Integer val) {
        // currentVal is set first, so the change event from the field's setValue finds an equal
        // value and the single save comes from saveValue. The text here uses toString, while
        // showValue uses the locale format, which may add grouping separators.
        currentVal = val;
        ((JFormattedTextField) uiComponent).setValue(val);
        ((JFormattedTextField) uiComponent).setText(val == null ? "" : val
                .toString());
        saveValue();
    }

    @Override
    public void showValue(Integer t) {
        currentVal = t;
        ((JFormattedTextField) uiComponent).setText(t == null ? ""
                : format.format(t));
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
    public Integer getValue() {
        Object oval;
        if (((JFormattedTextField) uiComponent).getText() == null) {
            return null;
        }
        oval = ((JFormattedTextField) uiComponent).getValue();
        // The cast relies on the formatter's Integer value class.
        return (Integer) oval;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        Integer new_value, old_value;

        if (e.getSource() != uiComponent) {
            return;
        }

        // ne pas appliquer le changement si l'ancienne et la nouvelle
        // valeur sont nulles
        if (currentVal == null && e.getNewValue() == null) {
            return;
        }
        // A null/null pair has returned already; other values are parsed from their string form.
        new_value = e.getNewValue() == null ? null : Integer.parseInt(e
                .getNewValue().toString());

        // A negative value is refused by restoring the field's value and text from currentVal, or
        // empty text when currentVal is null.
        if (isElementAttributes) {
            if (attr.isNegativeValueAllowed() == false && new_value != null
                    && new_value < 0) {
                ((JFormattedTextField) uiComponent).setValue(currentVal);
                if (currentVal == null) {
                    ((JFormattedTextField) uiComponent).setText("");
                } else {
                    ((JFormattedTextField) uiComponent).setText(format
                            .format(currentVal));
                }
                return;
            }
        }

        old_value = currentVal == null ? null : Integer.parseInt(currentVal
                .toString());
        // With old_value null, the new value is non-null here, so that case and any change to null
        // or to a different number all save, followed by refreshAttributes.
        if (old_value == null || !old_value.equals(new_value)) {
            currentVal = new_value;
            uiComponent.setForeground(PebColor.BLACK_TEXT.getColor());
            saveValue();
            refreshAttributes();
        }
    }

    private void saveValue() {
        setAttributeValue(object);
    }

    @Override
    public int getPreferedLabelWidth() {
        return LabelizingTools.getPreferedLabelWidth(attributeLabel);
    }

    @Override
    public void setPreferedLabelWidth(int lblWidth) {
        Dimension dim = new Dimension(lblWidth, DEFAULT_HEIGHT);
        attributeLabel.setMinimumSize(dim);
        attributeLabel.setPreferredSize(dim);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled field takes the panel background, and an enabled one the text-field
        // background.
        if (!enabled) {
            uiComponent.setBackground(UIManager.getColor("Panel.background"));
        } else {
            uiComponent
                    .setBackground(UIManager.getColor("TextField.background"));
        }
    }

}
