/*
 * Edits plain values of row entities of type T in a one-line formatted field.
 * getTableCellEditorComponent shows the cell value or reads it from the entity. Enter or Tab
 * commits the text and calls stopCellEditing, which checks isValueValid and writes a changed
 * value, with a transaction, as an element attribute or as a named field. Subclasses supply
 * getFieldName and may override isValueValid to reject input.
 */
package com.quasara.peb.ui.swing.component.data.table.editors;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.util.AttribTools;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultFormatter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class TextCellEditor<T> extends AbstractCellEditor implements ITableColumnEditor {

	private static final Logger log = LogManager.getLogger(TextCellEditor.class);
	private final JFormattedTextField field;

	private T entity;


	protected boolean isCellEditable = true;

	protected TextCellEditor() {
		this(null);
	}

	protected TextCellEditor(Font font) {
		DefaultFormatter defaultFormatter = new DefaultFormatter();
		// Typing inserts rather than overwrites the existing text.
		defaultFormatter.setOverwriteMode(false);
		// DefaultFormatter turns the text back into the class of the current value through that
		// class's String constructor, so a Double stays a Double.
		field = new JFormattedTextField(defaultFormatter);

		field.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
			KeyboardAction.ENTER.getActionKey());
		field.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), KeyboardAction.TAB.getActionKey());

		AbstractAction stopEditingAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Acts only while the field sits in a container; a failed commit is logged, and
				// the previous value goes on to stopCellEditing.
				if (field.getParent() != null) {
					try {
						field.commitEdit();
					} catch (ParseException e1) {
						log.error("Exception caught!", e1);
					}
					stopCellEditing();
				}
			}
		};
		field.getActionMap().put(KeyboardAction.ENTER.getActionKey(), stopEditingAction);
		field.getActionMap().put(KeyboardAction.TAB.getActionKey(), stopEditingAction);

		if (font != null) {
			field.setFont(font);
		}
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {

		entity = getTableEntity(table, row);
		Object attrib = getFieldName();

		// String and Double cell values are shown as given; for other types the value comes from
		// the entity.
		if (value instanceof String) {
			field.setValue(value);
		} else if (value instanceof Double) {
			field.setValue(value);
		}
		else if (entity != null && attrib != null) {
			if (attrib instanceof IElementAttributes) {
				IElementAttributes elemAttrib = (IElementAttributes) attrib;
				// Read with the attribute's own Java type, so the formatter keeps that type on
				// commit.
				field.setValue(((AbstractElement) entity).getAttributeValue(
					elemAttrib, elemAttrib.getJavaType()));
			}
			else {
				// A String field name is read through AttribTools.executeGetter.
				field.setValue(AttribTools.executeGetter(entity, (String) attrib));
			}

		}
		return field;
	}

	private T getTableEntity(JTable table, int row) {
		GuiTableView<T> tableView = UITools.getParentComponent(table, GuiTableView.class);
		// The view row is mapped to the model row before the entity list is indexed.
		return tableView.getEntities().get(table.convertRowIndexToModel(row));
	}

	@Override
	public Object getCellEditorValue() {
		return field.getValue();
	}

	@Override
	public boolean isCellEditable(EventObject anEvent) {
		return true;
	}

	@Override
	public boolean stopCellEditing() {

		// With the flag cleared, editing ends as canceled and nothing is written.
		if (!isCellEditable) {
			fireEditingCanceled();
			return true;
		}


		Object val = getCellEditorValue();
		Object attrib = getFieldName();

		// Returning false keeps the editor open; the default isValueValid accepts any value.
		if(!isValueValid(val)) {
			return false;
		}

		if (entity != null && attrib != null) {
			if (attrib instanceof IElementAttributes) {
				IElementAttributes elemAttrib = (IElementAttributes) attrib;
				applyAttributeChange(val,  elemAttrib);
			}
			else {
				applyFieldChange(val, (String) attrib);
			}

		}

		fireEditingStopped();
		return true;
	}

	private void applyAttributeChange(Object val, IElementAttributes elemAttrib) {
		// The new value is compared with equals, so typing "abc" over "abc" writes nothing, and
		// editing still ends as stopped.
		final Object currentValue = ((AbstractElement)entity).getAttributeValue(elemAttrib);

		if(val == null) {
			// Clearing writes null only when a value exists; null over null cancels, and
			// stopCellEditing then still fires editingStopped.
			if(currentValue != null) {
				AttributeAndFieldActions.setAttributeWithTransaction((AbstractElement) entity, elemAttrib, null, null);
			}else {
				fireEditingCanceled();
			}
		}else{
			if(!val.equals(currentValue)) {
				AttributeAndFieldActions.setAttributeWithTransaction((AbstractElement) entity, elemAttrib, val, null);
			}
		}
	}

	private void applyFieldChange(Object val, String attrib) {
		// Follows the same rules as applyAttributeChange, with the current value read through the
		// getter.
		final Object currentValue = AttribTools.executeGetter(entity,attrib);
		if(val == null) {
			if(currentValue != null) {
				AttributeAndFieldActions.setFieldWithTransaction(entity, attrib, null, entity);
			}else {
				fireEditingCanceled();
			}
		}else {
			if(!val.equals(currentValue)) {
				AttributeAndFieldActions.setFieldWithTransaction(entity, attrib, val);
			}
		}
	}

	public boolean isValueValid(Object val) {
		// Hook for subclasses; returning false here keeps the editor open.
		return true;
	}

	public T getEntity() {
		return entity;
	}

	@Override
	public boolean needsTransaction() {
		return true;
	}
}
