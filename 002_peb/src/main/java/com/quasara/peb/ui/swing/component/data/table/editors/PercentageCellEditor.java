/*
 * Edits a fraction stored as a Double, such as 0.125, shown as a percentage with two decimals.
 * Typed text is normalised and divided by 100 before it is stored in the field. stopCellEditing
 * commits the text and writes the value to the row entity through AttributeAndFieldActions: as an
 * attribute when getFieldName returns ElementAttributes, and as a named field otherwise.
 * Subclasses supply getFieldName.
 */
package com.quasara.peb.ui.swing.component.data.table.editors;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public abstract class PercentageCellEditor<T> extends AbstractCellEditor implements ITableColumnEditor {

	private JFormattedTextField uiComponent;
	@SuppressWarnings("unused")
	private int columnIndex = -1;
	private T entity;
	private ITableEditor tableEditor;

	public PercentageCellEditor(ITableEditor tableEditor, int index) {
		super();

		this.columnIndex = index;
		this.tableEditor = tableEditor;

		// Shows 0.125 as 12.50 percent when the field has no focus; the symbol and spacing follow
		// the locale.
		NumberFormat percentDisplayFormat = NumberFormat.getPercentInstance();
		percentDisplayFormat.setMinimumFractionDigits(2);

		NumberFormat percentEditFormat = NumberFormat.getNumberInstance();
		percentEditFormat.setMinimumFractionDigits(2);

		NumberFormatter formatter = new NumberFormatter(percentEditFormat) {

			@Override
			public String valueToString(Object o) throws ParseException {
				Number number = (Number) o;
				if (number != null) {
					// The edit text is the fraction times 100, so 0.125 is edited as "12.50" with
					// the locale's decimal separator.
					double d = number.doubleValue() * 100.0;
					number = d;
				}
				return super.valueToString(number);
			}

			@Override
			public Object stringToValue(String s) throws ParseException {
				if (s.equals("")) {
					return null;
				}
				// Blank text is checked before trimming, so "  " reaches parseDouble as "" and
				// falls back to the current value.
				s = s.trim();
				char esc = (char) 160; // nbsp en char
				s = s.replaceAll(",", ".");
				s = s.replace(esc, ' ');
				// "1 234,5", with a normal or non-breaking space, becomes "1234.5" and is stored
				// as 12.345.
				s = s.replaceAll(" ", "");
				try {
					Double in = Double.parseDouble(s);
					return in / 100.0;
				} catch (NumberFormatException e) {
					// Text that does not parse keeps the field's current value instead of
					// throwing.
					return getCellEditorValue();
				}
			}
		};

		// The display and default formatters show percent text, and the custom formatter applies
		// only while the field has focus.
		uiComponent = new JFormattedTextField(
				new DefaultFormatterFactory(new NumberFormatter(percentDisplayFormat),
						new NumberFormatter(percentDisplayFormat),
						formatter));

		Set keys = uiComponent.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		Set newKeys = new HashSet(keys);
		// Enter joins the forward focus keys, so it moves focus on as Tab does.
		newKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		uiComponent.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newKeys);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		entity = getTableEntity(table, row);
		Object attrib = getFieldName();
		// A Double value is shown directly; otherwise the entity attribute is read as a Double,
		// and only for ElementAttributes field names.
		if (value instanceof Double) {
			uiComponent.setValue(value);
		}
		else if (entity != null && attrib != null) {
			entity = getTableEntity(table, row);
			if (attrib instanceof ElementAttributes) {
				uiComponent.setValue(((AbstractElement) entity).getAttributeValue((IElementAttributes) attrib, Double.class));
			}
		}
		return uiComponent;
	}

	private T getTableEntity(JTable table, int row) {
		GuiTableView<T> tableView = UITools.getParentComponent(table, GuiTableView.class);
		// Precondition: the table is a GTable; the view row is converted to the entity list index.
		return tableView.getEntities().get(((GTable) table).convertRowIndexToModel(row));
	}



	@Override
	public Object getCellEditorValue() {
		return uiComponent.getValue();
	}

	@Override
	public boolean isCellEditable(EventObject anEvent) {
		return true;
	}

	@Override
	public boolean stopCellEditing() {
		// Typed text is committed and listeners are told editing stopped before the value is read
		// from the field and written.
		try {
			uiComponent.commitEdit();
		} catch (ParseException e) {
			// Unparsable text keeps the current field value.
		}
		fireEditingStopped();

		// Cast to Double; the write below runs even when the value is unchanged.
		Double val = (Double) getCellEditorValue();

		Object attrib = getFieldName();
		if (entity != null && attrib != null) {
			if (attrib instanceof ElementAttributes) {
				ElementAttributes a = (ElementAttributes) attrib;
				AttributeAndFieldActions.setAttributeWithTransaction((AbstractElement) entity, a, val, null);
			}
			else {
				// Field names that are not attributes are taken as String property names.
				AttributeAndFieldActions.setFieldWithTransaction(entity, (String) attrib, val);
			}
		}
		// Always returns true, so the editor never stays open.
		return true;
	}
}
