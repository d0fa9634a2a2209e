/*
 * Shows monthly attribute values as rows of thirteen columns: a blank-headed label column, then
 * one column per month from Messages.getMonth(0..11). Column i from 1 to 12 reads key i of the
 * entity's monthly value map. Each month column's DoubleCellEditor parses the typed text,
 * validates it and writes it back with setMonthlyValue(index, value). A custom renderer shows
 * percentage attributes divided by 100 and formatted as percentages. The label column is read-only
 * in isColumnEditable and in its own TextCellEditor.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.MonthlyAttributeValue;
import com.quasara.peb.ui.swing.component.data.table.editors.DoubleCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.TextCellEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.io.Serializable;
import java.util.Arrays;
import java.util.EventObject;
import java.util.LinkedList;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SystemMonthlyFactorsTableAdapter extends AbstractTableAdapter<MonthlyAttributeValue> implements ITableEditor {
    private static final Logger log = LogManager.getLogger(SystemMonthlyFactorsTableAdapter.class);


    public SystemMonthlyFactorsTableAdapter() {
        super(true);
    }

    @Override
    public void init() {
        columns.add("");
        // Month i is added at column i + 1, so the column index used as map key runs from 1 to 12.
        for (int i = 0; i < 12; i++) {
            columns.add(Messages.getMonth(i));
        }
    }

    @Override
    public Object getColumnValue(MonthlyAttributeValue entity, int index) {
        if (index == 0) {
            return entity.getAttribute().getAttribLabel();
        }
        return entity.getMonthlyValueMap().get(index);
    }

    @Override
    public TableCellEditor getColumnEditor(final int index) {
        if (index == 0) {
            // The label cell's text editor refuses every edit event, matching isColumnEditable
            // returning false for column 0.
            return new TextCellEditor() {
                @Override
                public Object getFieldName() {
                    return "name";
                }

                @Override
                public boolean isCellEditable(EventObject anEvent) {
                    return false;
                }
            };
        }
        return new DoubleCellEditor<MonthlyAttributeValue>() {

            @Override
            public Object getFieldName() {
                // The field name is a path of property name then month index, e.g. column 3 gives
                // ["MonthlyValueWithPossiblePercentageMap", 3].
                return new LinkedList<>(Arrays.asList(new Serializable[]{"MonthlyValueWithPossiblePercentageMap", index}));
            }

            @Override
            public boolean stopCellEditing() {
                if (isCellEditable) {
                    Object val = getCellEditorValue();
                    // This is a reference comparison, so parsing runs whenever text and value are
                    // different objects; commas become dots so "12,5" parses as 12.5.
                    if (getCellEditorText() != val) {
                        try {
                            val = Double.parseDouble(String.valueOf(getCellEditorText()).replaceAll(",", "."));
                        } catch (NumberFormatException e) {
                            // Unparseable text is only logged at debug level; the edit is
                            // cancelled and false is returned.
                            log.debug(e);
                            fireEditingCanceled();
                            return false;
                        }
                    }
                    // If parsing was skipped, the editor value must already be a Double or this
                    // cast throws.
                    Double doubleValue = (Double) val;

                    // An invalid value returns false without firing any event, so the cell stays
                    // in editing mode.
                    if (isValidValue(doubleValue)) {
                        setCellEditorValue(doubleValue);
                        MonthlyAttributeValue monthlyAttributeValue = getEntity();
                        // The model is written at the edited month index before listeners are told
                        // editing stopped.
                        monthlyAttributeValue.setMonthlyValue(index, doubleValue);
                        fireEditingStopped();
                        return true;
                    }

                    return false;
                } else {
                    // A non-editable cell cancels the edit but still reports true, so the table
                    // leaves editing mode.
                    fireEditingCanceled();
                    return true;
                }
            }
        };

    }

    @Override
    public TableCellRenderer getColumnRenderer(final int index) {
        if (index != 0) {
            return new PebDefaultTableCellRenderer() {

                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    // This first call configures the component for the raw value before the
                    // percentage check.
                    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    // For a percentage attribute a stored 25.0 is shown as formatPercentage(0.25);
                    // the row entity is looked up twice.
                    if (SystemMonthlyFactorsTableAdapter.this.getTableEntity(table, row) != null && SystemMonthlyFactorsTableAdapter.this.getTableEntity(table, row).getAttribute().isPercentage() && value instanceof Double) {
                        value = (Double) value / 100;
                        return updateComponentWithIcon(SystemMonthlyFactorsTableAdapter.this.formatPercentage((Double) value));
                    }
                    // Non-percentage rows and non-Double values are rendered unchanged.
                    return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                }

            };
        }
        return super.getColumnRenderer(index);
    }

    @Override
    public int getColumnPreferredWidth(int column) {
        // The label column is fixed at 250 preferred width; month columns use the base width.
        if (column == 0)
            return 250;
        return super.getColumnPreferredWidth(column);
    }

    @Override
    public boolean isColumnEditable(int index) {
        return index > 0;

    }

}
