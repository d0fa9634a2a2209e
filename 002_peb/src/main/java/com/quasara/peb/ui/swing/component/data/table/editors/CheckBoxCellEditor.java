package com.quasara.peb.ui.swing.component.data.table.editors;

import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.CheckedValues;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import lombok.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class CheckBoxCellEditor<T> extends AbstractCellEditor
implements ITableColumnEditor<T>, TableCellRenderer {
	
	private static final Logger log = LogManager.getLogger(CheckBoxCellEditor.class);

	/** The current table connected */
	private JTable table;

	/** The checkbox used as component */
	private JCheckBox checkbox;

	/** The object in the table row */
	private T tableObject = null;

	/** The font used in renderer / editor */

	private java.awt.Font font;
	/**
	 * The cell value originally stored is not necessarily equal to the current
	 * value
	 */

	private boolean hasChanged = false;

	/** Display text? */
	private final boolean showText;

	/** Default constructor */
	public CheckBoxCellEditor() {
	    this(true);
	}

	/** Constructor that allows to specify if text should be displayed */
	public CheckBoxCellEditor(boolean showText) {
	    this.showText = showText;
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table,
			final Object value, final boolean isSelected, final int row, final int column) {
		// A null value yields an empty form in the table's background. No checkbox is created, and
		// table and tableObject keep their previous values.
		if (value == null) {
			final BasicForm emptyBasicForm = new BasicForm(""); //$NON-NLS-1$
			emptyBasicForm.setBackground(table.getBackground());
			return emptyBasicForm;
		}

		this.table = table;
		// The flag is cleared so that only a toggle during this edit is written back.
		this.hasChanged = false;

		setTableObject(value);

		final Object attrib = getFieldName();

		if (showText) {
		    checkbox = new JCheckBox(tableObject.toString());
		} else {
		    checkbox = new JCheckBox();
		}
		checkbox.setFont(font);
		checkbox.setBackground(table.getBackground());
		checkbox.setSelected(getCheckedValue(tableObject, attrib));

		checkbox.addItemListener(e -> {
			// Any toggle commits at once, with no further user action needed.
			hasChanged = true;
			stopCellEditing();
		});
		return checkbox;
	}

	@SuppressWarnings("unchecked")
	private void setTableObject(final Object value) {
		// A CheckedValues wrapper is unwrapped, so tableObject is always the row object itself.
		if (value instanceof CheckedValues) {
			final CheckedValues<T> cv = (CheckedValues<T>) value;
            this.tableObject = cv.getObject();
        } else {
            this.tableObject = (T) value;
        }

	}

	/**
	 * A checkbox must already have been created by a renderer or editor call.
	 */
	public void setHorizontalAlignment(final int alignment) {
		checkbox.setHorizontalAlignment(alignment);
	}

	public void setText(final String s) {
		checkbox.setText(s);
	}

	/** Returns tableObject */
	@Override
	public Object getCellEditorValue() {
		return tableObject;
	}

	/** Enables editing */
	@Override
	public boolean isCellEditable(final EventObject anEvent) {

		return true;
	}

	/**
	 * Writes a changed value back to the model
	 */
	@Override
	public boolean stopCellEditing() {
		// The model is written only if the box was toggled. Editing always stops and reports
		// success.
		if (hasChanged && tableObject != null) {

			final boolean val = checkbox.isSelected();

			setModelValue(tableObject, val);

		}
		fireEditingStopped();
		return true;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected, final boolean hasFocus, final int row,
			final int column) {

		if (value == null) {
			final BasicForm emptyBasicForm = new BasicForm(""); //$NON-NLS-1$
			emptyBasicForm.setBackground(table.getBackground());
			return emptyBasicForm;
		}
		// The renderer shares table, checkbox and hasChanged with the editor. Each call replaces
		// the checkbox and clears hasChanged, except while this editor is editing, when the
		// editor's state is restored before returning.
		final boolean editing = table.getCellEditor() == this;
		final JTable editorTable = this.table;
		final JCheckBox editorCheckbox = this.checkbox;
		final T editorObject = this.tableObject;
		final boolean editorChanged = this.hasChanged;
		this.table = table;
		this.hasChanged = false;

		setTableObject(value);

		final Object attrib = getFieldName();

		if (showText) {
		    checkbox = new JCheckBox(tableObject.toString());
		} else {
		    checkbox = new JCheckBox();
		}
		checkbox.setFont(font);
		checkbox.setBackground(table.getBackground());
		checkbox.setSelected(getCheckedValue(tableObject, attrib));
		checkbox.setEnabled(true);

		final JCheckBox rendered = checkbox;
		if (editing) {
			this.table = editorTable;
			this.checkbox = editorCheckbox;
			this.tableObject = editorObject;
			this.hasChanged = editorChanged;
		}
		return rendered;
	}

	// Model / logic

	/** Returns the value related to given attribute */
	public boolean getCheckedValue(@NonNull final Object object,
			final Object attrib) {
		// A null attribute value counts as unchecked; a non-null value must be a Boolean.
		return getAttributeModelValue(object, attrib) != null ? ((Boolean) getAttributeModelValue(object,
				attrib)).booleanValue() : false;
	}

	@Override
	public boolean needsTransaction() {
		AttributeEditor parentComponent=null;
		// A lookup failure is logged, and null is passed on to needsTransaction.
		try {
			parentComponent = UITools.getParentComponent(table, AttributeEditor.class);
		} catch (IllegalArgumentException e) {
			log.error(e.getMessage());
		}
		return needsTransaction(parentComponent);
	}
}
