/*
 * Edits and renders integer cells of a GuiTableView whose rows are entities of type T. One
 * JFormattedTextField serves both roles. getTableCellEditorComponent loads the row entity and its
 * value into the field. Enter, Tab or a lasting focus loss commits the text and calls
 * stopCellEditing, which checks the sign rule and passes a changed value to setModelValue.
 * Subclasses provide getFieldName, getAttributeModelValue and setModelValue, and clearing
 * isCellEditable turns every stop into a cancel.
 */
package com.quasara.peb.ui.swing.component.data.table.editors;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.EventObject;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Abstract integer editor that is also the renderer, and both share one text field except while
 * editing. Subclasses supply the field name and how the model value is read and written.
 */
public abstract class IntegerCellEditor<T> extends AbstractCellEditor implements ITableColumnEditor, TableCellRenderer {

	private static final Logger log = LogManager.getLogger(IntegerCellEditor.class);
	/**
	 * Shared by editing and rendering; the renderer uses a separate field while this editor is the
	 * table's active editor.
	 */
	private JFormattedTextField textField;

	/**
	 * Row entity of the cell being edited; getTableCellEditorComponent sets it, and
	 * stopCellEditing and getEntity read it.
	 */
	private T entity;
	NumberFormatter editFormatter;
	NumberFormat displayFormat;

	protected boolean isCellEditable = true;

	public IntegerCellEditor() {
		this(null);
	}

	public IntegerCellEditor(Font font) {
		// The display format groups digits, so 1500 shows with the locale's grouping separator
		// while the field has no focus.
		displayFormat = NumberFormat.getIntegerInstance();
		NumberFormat editFormat = NumberFormat.getIntegerInstance();
		editFormat.setGroupingUsed(false);
		// Edit formatter. A stored 12.7 is edited as "12" because intValue truncates, and 1500 as
		// "1500" without grouping separators, which Integer.parseInt would refuse. Empty text
		// or "?" gives null. Text that does not parse keeps the field's current value instead of
		// throwing.
		editFormatter = new NumberFormatter(editFormat) {

			@Override
			public String valueToString(Object o) throws ParseException {
				Number number = (Number) o;
				if (number != null) {
					number = number.intValue();
					return super.valueToString(number);
				} else {
					return "";
				}
			}

			@Override
			public Object stringToValue(String s) throws ParseException {
				if (s.equals("") || s.equals("?")) {
					return null;
				}
				try {
					return Integer.parseInt(s);
				} catch (NumberFormatException e) {
					return textField.getValue();
				}
			}
		};

		// The factory takes the default, display, edit and null formatters in that order, so the
		// edit formatter also handles a null value.
		textField = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(displayFormat),
				new NumberFormatter(displayFormat), editFormatter, editFormatter));
		// Enter and Tab are bound to named actions, so both run stopEditingAction below instead of
		// the field's default handling.
		textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				KeyboardAction.ENTER.getActionKey());
		textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), KeyboardAction.TAB.getActionKey());

		Action stopEditingAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Acts only while the field sits in a container.
				if (textField.getParent() != null) {
					try {
						textField.commitEdit();
					} catch (ParseException e1) {
						// A failed commit leaves the previous value in place, and stopCellEditing
						// still runs and validates it.
						log.error("Exception caught!", e1);
					}
					stopCellEditing();
				}
			}
		};
		textField.getActionMap().put(KeyboardAction.ENTER.getActionKey(), stopEditingAction);
		textField.getActionMap().put(KeyboardAction.TAB.getActionKey(), stopEditingAction);
		textField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Temporary losses, such as a popup, keep the edit open, and with isCellEditable
				// false this listener does nothing.
				if (!e.isTemporary() && isCellEditable) {
					try {
						textField.commitEdit();
					} catch (ParseException e1) {
						log.error("Exception caught!", e1);
					}
					stopCellEditing();
				}
			}
		});

		if (font != null) {
			textField.setFont(font);
		}
	}



	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		// Looked up by model row, so a sorted or filtered view still yields the right entity.
		entity = getTableEntity(table, row);
		Object attrib = getFieldName();
		// Any value other than a Double, including an Integer, is ignored, and the entity's model
		// value is read instead.
		if (value instanceof Double) {
			textField.setValue(value);
		} else if (entity != null && attrib != null) {
				textField.setValue(getAttributeModelValue(entity, attrib));
		}
		// The caret goes to the end, so typing appends to the number shown.
		textField.setCaretPosition(textField.getText().length());
		return textField;
	}

	private T getTableEntity(JTable table, int row) {
		GuiTableView<T> tableView = UITools.getParentComponent(table, GuiTableView.class);
		// convertRowIndexToModel maps the view row to the entity list index; for example, view row
		// 0 under a reversed sort may be model row 5.
		return tableView.getEntities().get(table.convertRowIndexToModel(row));
	}

	@Override
	public Object getCellEditorValue() {
		Object value = textField.getValue();
		if(value instanceof String stringValue) {
			// A String such as "1 500" is reduced to digits and minus signs before parsing, giving
			// 1500.
			return Integer.parseInt(retainDigitsOnly(stringValue));
		}
		return value;
	}

	private static String retainDigitsOnly(String stringValue) {
		return stringValue.replaceAll("[^\\d-]", "");
	}

	@Override
	public boolean isCellEditable(EventObject anEvent) {
		return true;
	}

	@Override
	public boolean needsTransaction() {
		return true;
	}

	@Override
	public boolean stopCellEditing() {
		// With the flag cleared, editing ends as canceled and nothing is written.
		if (!isCellEditable) {

			fireEditingCanceled();
			return true;
		}

		// A Double cell value kept by the edit formatter's fallback is truncated, as its edit text shows it.
		Integer val = getCellEditorValue() instanceof Number number ? number.intValue() : null;
		Object attrib = getFieldName();

		// Returning false keeps the editor open, for example for -3 on a field without negative
		// permission.
		if (!isValueValid(val)) {
			return false;
		}
		if (entity != null && attrib != null) {
			final Integer attributeModelValue = (Integer) getAttributeModelValue(entity, getFieldName());
			// Objects.equals treats two nulls as equal, so clearing an already empty value writes
			// nothing.
			boolean hasChanged = !Objects.equals(val, attributeModelValue);
			if(hasChanged) {
				setModelValue(entity, val);
			}else {
				fireEditingCanceled();
			}
		}
		fireEditingStopped();
		return true;
	}

	public boolean isValueValid(Integer val) {
		boolean isNegativeValueAllowed = getFieldName() instanceof IElementAttributes attr && attr.isNegativeValueAllowed();
		// Null always passes, and so do 0 and positive values; -3 passes only when getFieldName
		// returns an IElementAttributes whose isNegativeValueAllowed is true.
		return val == null || isNegativeValueAllowed || val >= 0;
	}

	public T getEntity() {
		return entity;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// While this editor edits a cell, other cells are rendered in a field of their own, so the
		// edited entity and the text typed so far are kept.
		JFormattedTextField field = table.getCellEditor() == this ? new JFormattedTextField(displayFormat) : textField;
		// Each rendered row reads its own entity, which leaves the edited entity field untouched.
		T rowEntity = getTableEntity(table, row);
		Object attrib = getFieldName();
		if (value instanceof Double) {
			field.setValue(value);
		} else if (rowEntity != null && attrib != null) {
			field.setValue(getAttributeModelValue(rowEntity, attrib));
		}
		return field;
	}

	public JFormattedTextField getTextField() {
		return textField;
	}
}
