/*
 * Edits a numeric table cell in a JFormattedTextField and writes the number to the row entity,
 * either to an element attribute or, by reflection, to a named property, through a transaction.
 * Editing finds the row entity through the enclosing GuiTableView and loads its value, plus the
 * stored encoded text for attributes. Enter, or a lasting loss of focus, runs setValue, which
 * parses the text under the attribute's sign rule and stores the number with the text typed.
 * stopCellEditing then compares with the model and writes only on a change, at full precision.
 * getCellEditorValue gives back the same value rounded to roundingScale for display.
 */
package com.quasara.peb.ui.swing.component.data.table.editors;

import com.quasara.peb.model.attr.ConverterUtils;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.util.AttribTools;
import com.quasara.peb.util.RoundingService;
import com.quasara.peb.util.StringTools;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lombok.Getter;
import lombok.Setter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class DoubleCellEditor<T> extends AbstractCellEditor implements ITableColumnEditor<T> {
    private static final Logger log = LogManager.getLogger(DoubleCellEditor.class);

    /**
     * One field serves every edit of this editor, so its key binding and focus listener are set up
     * once, in the constructor.
     */
    private JFormattedTextField doubleField;

    /**
     * The row entity from the table view's list, not the cell value passed to the editor.
     */
    private T entity;

    NumberFormatter editFormatter;

    /**
     * Used for both the default and the display formatter; editing uses editFormatter, built from
     * the same digit limits.
     */
    NumberFormat displayFormat;

    private static final int MIN_FRACTION_DIGITS = 2;

    private static final int MAX_FRACTION_DIGITS = 10;

    private static final int MAX_INTEGER_DIGITS = 10;

    /**
     * Default rounding scale for double values (after the comma)
     */
    private static final int DEFAULT_ROUNDING_SCALE = 2;
    Double currentVal = null;

    @Getter
    @Setter
    private String currentEncodedValue;

    /**
     * When false, Enter and focus loss commit nothing and stopCellEditing cancels instead.
     */
    protected boolean isCellEditable = true;

    /**
     * Only shapes the text from getCellEditorValue; the model receives the value at full
     * precision.
     */
    private final int roundingScale;

    public DoubleCellEditor() {
        this(null, DEFAULT_ROUNDING_SCALE);
    }

    public DoubleCellEditor(Font font) {
        this(font, DEFAULT_ROUNDING_SCALE);
    }

    /**
     * Config double cell editor with auto GUI rounding <br>
     * log and calculations are using full original value
     *
     * @param roundingScale - configurable after the comma rounding scale (2=default)
     */
    public DoubleCellEditor(Font font, int roundingScale) {
        this.roundingScale = roundingScale;

        this.displayFormat = RoundingService.getPebNumberFormat(
                MAX_FRACTION_DIGITS, MIN_FRACTION_DIGITS, MAX_INTEGER_DIGITS);
        NumberFormat editFormat = RoundingService.getPebNumberFormat(
                MAX_FRACTION_DIGITS, MIN_FRACTION_DIGITS, MAX_INTEGER_DIGITS);

        // Edit formatter: an empty text gives a null value, and an unparsable text keeps the
        // current value of the field
        editFormatter = new NumberFormatter(editFormat) {
            @Override
            public String valueToString(Object o) throws ParseException {
                // format any number as a double
                Number number = (Number) o;
                // Null passes through unchanged; Long, BigDecimal and other numbers are widened to
                // double so they format alike.
                if (number != null) {
                    number = number.doubleValue();
                }
                return super.valueToString(number);
            }

            @Override
            public Object stringToValue(String s) {
                if ("".equals(s)) {
                    return null;
                }
                try {
                    // Double.parseDouble accepts only the plain Java notation, so text such as
                    // "1,5" throws here and falls back to the field's current value.
                    return Double.parseDouble(s);
                } catch (NumberFormatException e) {
                    return DoubleCellEditor.this.getValue();
                }
            }
        };

        // Display format is used when not editing, the edit formatter while editing
        this.doubleField = new JFormattedTextField(new DefaultFormatterFactory(
                new NumberFormatter(displayFormat), new NumberFormatter(displayFormat),
                editFormatter));

        // ENTER key validates the entry and stops editing
        doubleField
                .getInputMap()
                .put(
                        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                        KeyboardAction.ENTER.getActionKey());
        doubleField
                .getActionMap()
                .put(
                        KeyboardAction.ENTER.getActionKey(),
                        new AbstractAction() {

                            @Override
                            public void actionPerformed(ActionEvent e) {
                                // Acts only while the field is still placed in a table, that is
                                // while an edit is active.
                                if (doubleField.getParent() != null && isCellEditable) {
                                    setValue();
                                    stopCellEditing();
                                }
                            }
                        });

        doubleField
                .addFocusListener(
                        new FocusAdapter() {
                            @Override
                            public void focusGained(FocusEvent e) {
                                // On a lasting focus gain the formatted text is replaced by the
                                // encoded text, or else by the raw double, so that for 2.0 with no
                                // encoded text the user edits "2.0" at full precision.
                                if (!e.isTemporary()) {
                                    if (getCurrentEncodedValue() != null && (!getCurrentEncodedValue().isEmpty())) {
                                        doubleField.setText(getCurrentEncodedValue());
                                    } else if (getValue() != null) {
                                        doubleField.setText(getValue().toString());
                                    }
                                }
                            }

                            @Override
                            public void focusLost(FocusEvent e) {
                                // Temporary focus losses are ignored, so only a lasting move of
                                // focus commits the entry.
                                if (!e.isTemporary() && isCellEditable) {
                                    setValue();
                                    stopCellEditing();
                                }
                            }

                        });

        // A null font keeps the look-and-feel default.
        if (font != null) {
            doubleField.setFont(font);
        }
    }

    /**
     * Validate and the set value. Sets new value in case of valid parse input value. do nothing in
     * case of empty input
     */
    private void setValue() {
        // Empty text is skipped so that the edit formatter's null stands. On a successful parse,
        // the encoded text and the value change together. A NaN result, or an
        // IllegalArgumentException (which covers NumberFormatException), leaves both as they were.
        String s = doubleField.getText();
        if (!"".equals(s)) { // ignore empty vals
            s = StringTools.prepareBeforeNumericConversion(s);

            boolean isNegativeValueAllowed = false;
            // Only an attribute can allow negative values; String and List fields always parse
            // with negatives refused.
            if (getFieldName() instanceof IElementAttributes attr) {
                isNegativeValueAllowed = attr.isNegativeValueAllowed();
            }

            try {
                double in = ConverterUtils.parseStringToDoubleValue(s, isNegativeValueAllowed);
                if (Double.isNaN(in)) { // refused as an infinite value is
                    return;
                }
                setCurrentEncodedValue(s);
                doubleField.setValue(in);
            } catch (IllegalArgumentException e) {
                // Silent fail, allow user to correct entry
                log.debug("Value could not be set", e);
            }
        }
    }

    /**
     * The field value may be a Long, a BigDecimal or a Double, depending on the formatter that set
     * it; each is returned as a Double, so Long 5 gives 5.0 and null stays null.
     */
    public Double getValue() {
        if (doubleField.getText() == null) {
            return null; // No action
        }
        Object oval = doubleField.getValue();
        if (oval instanceof Long) {
            return Double.parseDouble(oval.toString());
        } else if (oval instanceof BigDecimal bigDecimal) {
            return bigDecimal.doubleValue();
        } else {
            return (Double) oval;
        }
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        // The view row is mapped to the model index, so sorting or filtering still finds the right
        // entity; the table must sit inside a GuiTableView.
        entity = getTableEntity(table, row);
        Object attrib = getFieldName(); // get only once, may be String, List or IElementAttributes
        // Cleared so the encoded text of a previous row cannot be saved with this one.
        setCurrentEncodedValue(null);
        // A Double cell value is shown as given, and no encoded text is loaded in that case.
        if (value instanceof Double) {
            doubleField.setValue(value);
        } else if (entity != null && attrib != null) {
            // get the formatted double value of the element (not the encoded one)
            switch (attrib) {
                case IElementAttributes iElementAttributes -> {
                    doubleField.setValue(((AbstractElement) entity).getAttributeValue(iElementAttributes, Double.class));

                    // set the current encoded text
                    ValueHandler valueHandler = ((AbstractElement) entity).getValueHandler(iElementAttributes);

                    setCurrentEncodedValue(valueHandler.getEncodedValue());
                }
                // A list field names the getter in its first entry and gives the arguments in the
                // rest, with parameter types taken from the arguments' runtime classes;
                // ["getRate", "EUR"] calls getRate with one String argument.
                case List list when ((List) (attrib)).size() > 1 -> {
                    Object[] classes = ((List<?>) attrib).stream().skip(1)
                            .map(Object::getClass)
                            .toArray(Class[]::new);
                    Object[] objects = ((List<?>) attrib).stream().skip(1).toArray();
                    doubleField.setValue(
                            AttribTools.executeGetter(entity, (String) ((List<?>) attrib).getFirst(), objects,
                                    (Class[]) classes));
                }
                // A plain String field is read through the reflective getter of that name.
                default -> doubleField.setValue(AttribTools.executeGetter(entity, (String) attrib));
            }

        }

        return doubleField;
    }

    private T getTableEntity(JTable table, int row) {
        GuiTableView<T> tableView = UITools.getParentComponent(table, GuiTableView.class);
        // Entities are indexed by model row, the same order the table model uses.
        return tableView.getEntities().get(table.convertRowIndexToModel(row));
    }

    @Override
    public Object getCellEditorValue() {
        // Rounds the current value to roundingScale for the table, with "?" as the fallback text;
        // the model still holds the unrounded number.
        return UITools.formatDouble(getValue(), roundingScale, "?");
    }

    public Object getCellEditorText() {
        return doubleField.getText();
    }

    public void setCellEditorValue(Double value) {
        doubleField.setValue(value);
    }

    /**
     * @see javax.swing.CellEditor#isCellEditable(EventObject)
     */
    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // Any event may start editing; the isCellEditable field governs committing instead.
        return true;
    }

    public void setCellEditable(boolean isCellEditable) {
        this.isCellEditable = isCellEditable;
    }

    /**
     * Stop the editor if valid value. If value is valid but is null, then this is interpreted as a
     * value set to
     * null and not as a deletion attempt.
     *
     * @see javax.swing.CellEditor#stopCellEditing()
     */
    @Override
    public boolean stopCellEditing() {
        if (isCellEditable) {
            Double val = getValue();
            Object attrib = getFieldName();
            // isValidValue is overridden below to accept everything, so this check passes unless a
            // subclass narrows it.
            if (isValidValue(val)) {
                if (entity != null && attrib != null) {
                    if (attrib instanceof IElementAttributes elementAttrib) {
                        // Null comes from empty text and clears the attribute only when it
                        // currently holds a value.
                        if (val == null) {
                            if (((AbstractElement) entity).getAttributeValue(elementAttrib) != null) {
                                // Only remove if there was an old value
                                AttributeAndFieldActions.setUserAttributeWithTransaction(
                                        (AbstractElement) entity, elementAttrib, null, null);
                            } else {
                                fireEditingCanceled(); // Editing not actually stopped
                            }
                        } else {
                            // Writes only on a real change and passes the typed text as the
                            // encoded value; typing "2" over a stored 2.0 parses to 2.0, so no
                            // transaction runs.
                            if (!val.equals(((AbstractElement) entity).getAttributeValue(elementAttrib))) {
                                AttributeAndFieldActions.setUserAttributeWithTransaction(
                                        (AbstractElement) entity, elementAttrib, val, getCurrentEncodedValue());
                            }
                        }
                    } else {
                        // Property fields follow the same rules through reflective getters and
                        // field transactions.
                        if (val == null) {
                            if (AttribTools.executeGetter(entity, (String) attrib) != null) {
                                // Remove if there was an old value that is not null
                                AttributeAndFieldActions.setFieldWithTransaction(entity, (String) attrib, null, entity);
                            } else {
                                fireEditingCanceled(); // Editing not actually stopped
                            }
                        } else {
                            Object o = AttribTools.executeGetter(entity, (String) attrib);
                            // Only set if the old value differs
                            if (!val.equals(o)) {
                                AttributeAndFieldActions.setFieldWithTransaction(entity, (String) attrib, val);
                            }
                        }
                    }
                }
                fireEditingStopped();
                return true;
            }
            // An invalid value keeps the editor open so the user can correct it.
            return false;
        } else {
            // A read-only editor ends by cancelling and still reports success, so the table closes
            // it.
            fireEditingCanceled();
            return true;
        }
    }

    @Override
    public boolean isValidValue(Object val) {
        // Accepts every value, including null and the "?" and "-" marks rejected by the interface
        // default.
        return true;
    }

    public T getEntity() {
        return entity;
    }

    @Override
    public boolean needsTransaction() {
        // Always writes inside a transaction, whatever editor encloses the table.
        return true;
    }

}
