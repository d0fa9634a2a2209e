/*
 * Shows the items of a GuiCheckList as a one-column table of check boxes, one CheckedValues
 * wrapper per row. setGuiCheckList must run first: it stores the list, which supplies the labels,
 * and creates the single CheckBoxRenderer that serves as renderer and editor for column 0. Each
 * painted or edited cell is a new ItemCheckBox bound to its row's wrapper. A change to that box is
 * passed to the list through updateTableValues.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableColumnEditor;
import com.quasara.peb.ui.swing.component.form.CheckedValues;
import com.quasara.peb.ui.swing.component.form.GuiCheckList;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class GuiCheckListTableAdapter<T> extends AbstractTableAdapter<CheckedValues<T>> {
	/**
	 * Supplies item labels and takes every selection change. It stays null until setGuiCheckList
	 * is called.
	 */
	private GuiCheckList<T> guiCheckList;
	/**
	 * One instance serves as both renderer and editor, recreated on each setGuiCheckList call.
	 */
	private CheckBoxRenderer checkBoxListRenderer;


	public GuiCheckListTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	public void setGuiCheckList(GuiCheckList<T> guiCheckList) {
		this.guiCheckList = guiCheckList;
		this.checkBoxListRenderer = new CheckBoxRenderer();
	}
	
	@Override
	public Object getColumnValue(CheckedValues<T> entity, int columnIndex) {
		if ( columnIndex == 0 ) {
			// The wrapper itself is the value, so the renderer has both the object and its
			// selection flag.
			return entity;
		}
		return null;
	}

	
	@Override
	public TableCellRenderer getColumnRenderer(int columnIndex) {
		if ( columnIndex == 0 ) {
			return checkBoxListRenderer;
		}
		// Other columns get no renderer and no editor.
		return null;
	}
	
	@Override
	public TableCellEditor getColumnEditor(int columnIndex) {
		if ( columnIndex == 0 ) {
			return checkBoxListRenderer;
		}
		return null;
	}
	
	@Override
	public boolean isColumnEditable(int columnIndex) {
		return columnIndex == 0;
	}
	
	@Override
	protected Object[] getTableColumns() {
		// One column definition, matching the single column that getColumnValue serves.
		return new Object[]{		
				new Object[]{Messages.getString("name"), "getReferenceName", true},
		};
	}
	
	public String getDisplayedValue(CheckedValues<T> currentElem) {
		// The label is looked up for the wrapped object. It needs setGuiCheckList to have been
		// called.
		return guiCheckList.getItemLabel(currentElem.getObject());
	}
	

	/**
	 * Builds a new check box per painted or edited cell and keeps the last wrapper it handled in
	 * currentElem, which is also the fallback in itemStateChanged.
	 */
	public class CheckBoxRenderer  extends  AbstractCellEditor implements TableCellRenderer, ITableColumnEditor, ItemListener  {
		private CheckedValues<T> currentElem = null;

		public CheckBoxRenderer() {
		}

		@SuppressWarnings("unchecked")
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			CheckedValues<T> cv = (CheckedValues<T>)value;

			if (cv != null && cv.getObject() != null) {
				// Starting an edit toggles the wrapper before building the box. For example, an
				// unselected wrapper becomes selected, and the box appears checked. Adding the
				// listener after construction keeps that initial state from firing an event.
				cv.setSelected(!cv.isSelected());				
				ItemCheckBox checkbox = new ItemCheckBox(cv);
				checkbox.setBackground(table.getBackground());
				currentElem = cv;
				checkbox.addItemListener(this);
				// The whole check list and the box follow the table's enabled state.
				guiCheckList.setEnabled(table.isEnabled());
				checkbox.setEnabled(table.isEnabled());
				checkbox.setText(getDisplayedValue(cv));
				return checkbox;
			} else {
				// Rows with no wrapper or no object show an empty label instead of a box.
				return new JLabel("");
			}
		}

		/**
		 * @see javax.swing.CellEditor#getCellEditorValue()
		 */
		@Override
		public Object getCellEditorValue() {
			// Both the edit and paint paths set currentElem, so this is the last wrapper either
			// one handled.
			return currentElem;
		}

		/**
		 * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
		 */
		@Override
		public boolean isCellEditable(EventObject anEvent) {
			return true;
		}

		/**
		 * @see javax.swing.CellEditor#stopCellEditing()
		 */
		@Override
		public boolean stopCellEditing() {
			// Editing stops at once and always succeeds, since toggling needs no validation.
			fireEditingStopped();
			return true;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			CheckedValues<T> cv = (CheckedValues<T>)value;

			if (cv != null && cv.getObject() != null) {
				
				if ( cv.getObject() != null && cv.getObject() instanceof AbstractElement ) {
					// Force la sélection.
					cv.setSelected(cv.isSelected());
				}
				
				// Painting builds a box from the wrapper's current state without flipping it.
				ItemCheckBox checkbox = new ItemCheckBox(cv);
				checkbox.setBackground(table.getBackground());
				// The listener is attached after construction, so building the box fires no item
				// event.
				checkbox.addItemListener(this);
				currentElem = cv;
				checkbox.setText(getDisplayedValue(cv));
				return checkbox;
			} else {
				return new JLabel("");
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void itemStateChanged(ItemEvent e) {
			// Passes the wrapper of the checkbox that fired the event, falling back to
			// currentElem for other sources.
			CheckedValues<T> elem = currentElem;
			if (e.getSource() instanceof GuiCheckListTableAdapter.ItemCheckBox) {
				elem = ((ItemCheckBox) e.getSource()).getItem();
			}
			// If the event did not come from an ItemCheckBox and nothing was rendered or edited
			// yet, elem is still null here.
			guiCheckList.updateTableValues(elem);
		}

		@Override
		public Object getFieldName() {
			return null;
		}

		@Override
		public boolean needsTransaction() {
			// Toggling a box reports that it needs no transaction.
			return false;
		}

	}

	@SuppressWarnings("serial")
	private class ItemCheckBox extends JCheckBox {

		private CheckedValues<T> object;

		private ItemCheckBox(CheckedValues<T> cv) {
			super(guiCheckList.getItemLabel(cv.getObject()), cv.isSelected());
			this.object = cv;
		}

		public CheckedValues<T> getItem() {
			return object;
		}

		public void setSelected(boolean b) {
			super.setSelected(b);
			// Updates the wrapper after the box, so the two agree once setSelected returns.
			object.setSelected(b);
		}
	}

}
