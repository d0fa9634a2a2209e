/*
 * Edits a date attribute through a JXDatePicker laid out in one grid row with the attribute label,
 * unit label, default-value label, a clickable warning icon and the navigation panel. Values go
 * from the model into the picker through showValue, which detaches the "value" property listener
 * while it sets the date. They come back through propertyChange, the picker's action listener and
 * a focus-lost commit on the editor. The focusLost flag is the shared state: it is set only while
 * the focus-lost handler calls commitEdit, and while it is set getValue reads the editor text
 * through parseToDate instead of the picker's stored date.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.ui.swing.common.AttributeFocusHandler;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.overlay.JMultiLineToolTip;
import com.quasara.peb.util.Messages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToolTip;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Adapt date release ui to java biding
 * 
 */
public class SwingGuiDateAttribute extends GuiAttribute<Date> implements
        PropertyChangeListener {
    private static final Logger log = LogManager
            .getLogger(SwingGuiDateAttribute.class);

    /**
     * Needs three digit groups separated by slashes, so text in the short "dd/MM" form (for
     * example "03/02") never matches and parseToDate returns null for it.
     */
    public static final Pattern DATE_PATTERN = Pattern
            .compile("\\d{1,}\\/\\d{1,}\\/\\d{1,}");

    /**
     * The default text field background color
     */
    private Color dateBackground;
    /**
     * Format patterns handed to the picker in the order long, medium, short; the long form puts an
     * abbreviated weekday name before the medium form.
     */
    private static String SHORT_DATE_FORMAT = "dd/MM"; //$NON-NLS-1$
    private static String MEDIUM_DATE_FORMAT = "dd/MM/yyyy"; //$NON-NLS-1$
    private static String LONG_DATE_FORMAT = "EEE dd/MM/yyyy"; //$NON-NLS-1$

    /**
     * True only between the check and the finally block of the editor's focus-lost handler, so
     * getValue parses raw editor text during commitEdit and reads the picker's date at all other
     * times.
     */
    private boolean focusLost = false;

    public SwingGuiDateAttribute(Object object, String attributeKey,
            boolean noUndo) {
        super(object, attributeKey, noUndo);
        initialize();
        setUIForObject();
        repaintObject();
    }

    public SwingGuiDateAttribute(Object object, IElementAttributes attr,
            boolean noUndo) {
        super(object, attr, noUndo);
        initialize();
        setUIForObject();
        repaintObject();
    }

    private void initialize() {
        icoValLabel = new JLabel() {
            @Override
            public JToolTip createToolTip() {
                return new JMultiLineToolTip();
            }
        };
        // Clicking the icon shows the current date as dd/MM/yyyy followed by a warning text chosen
        // by labelKey ("licenceDate", "workStartDate", or a generic wrong-date message); with no
        // value the click does nothing.
        icoValLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                SimpleDateFormat dateformatDDMMYYYY = new SimpleDateFormat(
                        "dd/MM/yyyy");
                if (getValue() != null) {
                    StringBuilder nowDDMMYYYY = new StringBuilder(
                            dateformatDDMMYYYY.format(getValue()));

                    if (labelKey.equals("licenceDate")) {
                        JOptionPane.showMessageDialog(
                                GuiContext.instance().getMainFrame(),
                                nowDDMMYYYY
                                        + ": "
                                        + Messages
                                                .getError("validation.error.licenceDate"), //$NON-NLS-1$
                                Messages.getError("validation_error"), //$NON-NLS-1$
                                JOptionPane.WARNING_MESSAGE);
                    } else if (labelKey.equals("workStartDate")) {
                        JOptionPane.showMessageDialog(
                                GuiContext.instance().getMainFrame(),
                                nowDDMMYYYY
                                        + ": "
                                        + Messages
                                                .getError("validation.error.workStartDate"), //$NON-NLS-1$
                                Messages.getError("validation_error"), //$NON-NLS-1$
                                JOptionPane.WARNING_MESSAGE);
                    } else {
                        JOptionPane.showMessageDialog(
                                GuiContext.instance().getMainFrame(),
                                nowDDMMYYYY
                                        + ": "
                                        + Messages
                                                .getError("validation.error.wrongDate"), //$NON-NLS-1$
                                Messages.getError("validation_error"), //$NON-NLS-1$
                                JOptionPane.WARNING_MESSAGE);
                    }
                }
            }

        });
        ((JLabel) icoValLabel).setText(" ");
        UITools.fixDimension(icoValLabel, 20, 20);
        attributeLabel.setMinimumSize(new Dimension(20, 20));
        // The picker is built with the locale returned for the user's language, which affects its
        // calendar popup; the editor text formats are set separately below.
        uiComponent = new JXDatePicker(UITools.getLocalForUserLang()) {
            @Override
            public void setBackground(Color bg) {
                super.setBackground(bg);
            }
        };
        // Captured right after creation, before setEnabled can replace the picker's background
        // colour.
        dateBackground = uiComponent.getBackground();
        uiComponent.setPreferredSize(new Dimension(80, 20));
        ((JXDatePicker) uiComponent).addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setAttributeValue(object);
            }
        });
        // Columns used are 0, 1, 3, 4, 5 and 6; the picker and the navigation panel both have
        // weightx 1.0, so they share any extra width.
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(248, 30));

        add(attributeLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, labelInsets,
                0, 0));

        add(uiComponent, new GridBagConstraints(1, 0, 1, 1, 1.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                fieldInsets, 0, 0));

        add(lblUnit, new GridBagConstraints(3, 0, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, nullInsets,
                0, 0));

        // Kept in a field, not passed inline, so the default-value cell's constraints stay
        // available after construction.
        defValconstraints = new GridBagConstraints(4, 0, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0);
        add(defValEmptyLabel, defValconstraints);

        add(icoValLabel, new GridBagConstraints(5, 0, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, nullInsets,
                0, 0));

        add(pnlNavCmd, new GridBagConstraints(6, 0, 1, 1, 1.0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, nullInsets,
                0, 0));

        // Both the picker and its editor report mouse entry, because the editor is a separate
        // child that receives its own mouse events; the parent cast relies on the picker having
        // been added to this panel above.
        uiComponent.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                // signal to the manager that this component has got focus
                AttributeFocusHandler.getInstance().notifyFocusChange(
                        (GuiAttribute<?>) uiComponent.getParent());
            }
        });

        JXDatePicker datePicker = (JXDatePicker) uiComponent;
        datePicker.getEditor().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                // signal to the manager that this component has got focus
                AttributeFocusHandler.getInstance().notifyFocusChange(
                        (GuiAttribute<?>) uiComponent.getParent());
            }
        });

        SimpleDateFormat shortFormat = new SimpleDateFormat(SHORT_DATE_FORMAT);
        SimpleDateFormat mediumFormat = new SimpleDateFormat(
                MEDIUM_DATE_FORMAT);
        SimpleDateFormat longFormat = new SimpleDateFormat(LONG_DATE_FORMAT);
        // All three formats are installed so typed text in any of these layouts can be handled by
        // the picker's own editor.
        datePicker.setFormats(new DateFormat[] { longFormat, mediumFormat,
                shortFormat });
        datePicker.getEditor().addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // commit the edited text while holding the lock on the project
                synchronized (EnergyStructureModel.getInstance().getProject()) {
                    try {
                        // Unchanged, non-empty text is skipped so focus moving away without an
                        // edit does not write the attribute again; empty text still commits so the
                        // value can be cleared.
                        if (isTextFieldUpdatedOrEmpty()) {
                            focusLost = true;
                            ((JXDatePicker) uiComponent).commitEdit();
                        }
                    } catch (ParseException ex) {
                        log.error("Exception caught!", ex);
                    } finally {
                        // Reset in finally so that a ParseException from commitEdit cannot leave
                        // getValue stuck on reading the editor text.
                        focusLost = false;
                    }
                }
            }
        });

    }

    /**
     * @return true if the text field is empty or if the entered value in the textField is different from the value
     * read from the uiComponent. The parsing is done with {@link SwingGuiDateAttribute#DATE_PATTERN}
     */
    private boolean isTextFieldUpdatedOrEmpty() {
        // Empty text returns true. Text that does not match DATE_PATTERN, or that fails to parse,
        // returns false. A null picker date gives true. Example: picker 01/02/2020 and
        // typed "03/02/2020" gives true.
        boolean toReturn = false;
        if (((JXDatePicker) uiComponent).getEditor().getText().isEmpty()) {
            toReturn = true;
        } else {
            Date date = parseToDate(((JXDatePicker) uiComponent).getEditor()
                    .getText());
            if (date != null) {
                // compareTo compares full timestamps, so a picker date that carries a time of day
                // differs from the parsed midnight date even when the day is the same.
                toReturn = ((JXDatePicker) uiComponent).getDate() == null || date.compareTo(((JXDatePicker) uiComponent)
                        .getDate()) != 0;
            }
        }
        return toReturn;
    }

    @Override
    public void showUnsetAndNeeded() {
        // Only the label colour marks the unset-but-required state; the picker itself is left
        // unchanged.
        attributeLabel.setForeground(unsetNeededColor);
    }

    @Override
    public void setValue(Date date) {
        ((JXDatePicker) uiComponent).setDate(date);
    }

    @Override
    protected void showValueIsReferenceValue() {
        uiComponent.setForeground(referenceValueColor);
    }

    @Override
    protected void showValueIsUserValue() {
        // no op
    }

    @Override
    public Date getValue() {
        // only parse the editor text while a focus-lost commit is in progress
        if (focusLost) {
            // Example: with the editor holding an empty string, isTextFieldUpdatedOrEmpty is true
            // and parseToDate finds no match, so null is returned and the attribute is cleared.
            String encodedDate = ((JXDatePicker) uiComponent).getEditor()
                    .getText();
            if (isTextFieldUpdatedOrEmpty()) {
                return parseToDate(encodedDate);
            }
        }
        return ((JXDatePicker) uiComponent).getDate();
    }

    private Date parseToDate(String encodedDate) {
        // find() takes the first matching substring anywhere in the text, so "Mon 03/02/2020"
        // yields "03/02/2020", which is parsed as 3 February 2020.
        Matcher matcher = DATE_PATTERN.matcher(encodedDate);
        if (matcher.find()) {
            // SimpleDateFormat is lenient by default, so an out-of-range day such as "31/02/2020"
            // rolls over to 2 March 2020 instead of failing.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            try {
                return formatter.parse(matcher.group(0));
            } catch (ParseException e) {
                log.debug("Date " + encodedDate
                        + "in text field cannot be parsed. This change is ignored");
            }
        }
        // Null covers both text with no d/d/d substring and text the formatter rejects; callers
        // treat null as no date.
        return null;
    }

    /**
     * Clears the model value first, then empties the picker.
     */
    public void setUnset() {
        setAttributeValueToNull();
        showUnset();

    }

    public void showUnset() {
        ((JXDatePicker) uiComponent).setDate(null);
    }

    @Override
    public void showValue(Date date) {
        // Removing the listener while setting the date keeps this model-to-view update from firing
        // propertyChange and writing the same value back as a new attribute change.
        uiComponent.removePropertyChangeListener("value", this);
        ((JXDatePicker) uiComponent).setDate(date);
        uiComponent.addPropertyChangeListener("value", this);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Goes through getValue, so during a focus-lost commit the written value comes from the
        // parsed editor text rather than the picker's stored date.
        setAttributeValue(getValue());
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            uiComponent.setBackground(UITools.PANEL_BCKG);
            // The picker's direct JTextField children (its editor) are recoloured too, since
            // setting the picker's background alone does not repaint them.
            for (Component component : uiComponent.getComponents()) {
                if (component instanceof JTextField) {
                    component.setBackground(UITools.PANEL_BCKG);
                }
            }
        } else {
            uiComponent.setBackground(UITools.TXTFIELD_BCKG);
            for (Component component : uiComponent.getComponents()) {
                if (component instanceof JTextField) {
                    component.setBackground(UITools.TXTFIELD_BCKG);
                }
            }
        }
    }
}
