/*
 * Shows the items of a GuiCheckListAttribute as a one-column table of check boxes, one
 * CheckedValues wrapper per row. setGuiCheckListAttribute must be called before the table is
 * drawn. It creates the CheckBoxRenderer that serves as both renderer and editor for column 0, and
 * every item label comes from the attribute. Each painted or edited cell is a new ItemCheckBox
 * bound to its row's wrapper, and its item changes are passed to the attribute through
 * updateTableValues. The column 0 header is a check-box header that reads the same attribute.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableColumnEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.CheckBoxHeaderRendererForChecklist;
import com.quasara.peb.ui.swing.component.form.CheckedValues;
import com.quasara.peb.ui.swing.component.form.GuiCheckListAttribute;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class GuiCheckListAttributeTableAdapter<TParent,T> extends AbstractTableAdapter<CheckedValues<T>> {

	/**
	 * Supplies the item labels and the table title, and receives every selection change. It is
	 * null until the setter is called.
	 */
	protected GuiCheckListAttribute<TParent, T> guiCheckListAttribute;
	
	/**
	 * One instance acts as both renderer and editor for column 0. It is null until
	 * setGuiCheckListAttribute runs.
	 */
	protected CheckBoxRenderer checkBoxListRenderer;


	public GuiCheckListAttributeTableAdapter() {
		super(true);
	}

	public GuiCheckListAttributeTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	public void setGuiCheckListAttribute(GuiCheckListAttribute<TParent, T> guiCheckList) {
		this.guiCheckListAttribute = guiCheckList;
		// Each call replaces the renderer, so getColumnRenderer and getColumnEditor return
		// whichever instance was made last.
		checkBoxListRenderer = new CheckBoxRenderer();
	}
	
	@Override
	public Object getColumnValue(CheckedValues<T> entity, int columnIndex) {
		if ( columnIndex == 0 ) {
			// The whole wrapper is the cell value, so the renderer can read both the wrapped
			// object and its selection flag.
			return entity;
		}
		return null;
	}

	
	@Override
	public TableCellRenderer getColumnRenderer(int columnIndex) {
		if ( columnIndex == 0 ) {
			return checkBoxListRenderer;
		}
		// Columns other than 0 get null here, not the base default.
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
	protected Object[] getTableColumns() {
		// A single column definition, matching the one column that getColumnValue serves.
		return new Object[]{		
				new Object[]{Messages.getString("name"), "getReferenceName", true},
		};
	}

	public TableCellRenderer getColumnHeaderRenderer(final JTable table, final int columnIndex, String headerName) {
		if ( columnIndex == 0 ) {
			// The anonymous header reads the adapter's field on each call, so it sees an attribute
			// set after the header was made.
			return new CheckBoxHeaderRendererForChecklist(table, columnIndex) {
				@Override
				public GuiCheckListAttribute getGuiCheckListAttribute() {
					return GuiCheckListAttributeTableAdapter.this.guiCheckListAttribute;
				}
			};
		}
		return null;
	}
	
	public String getDisplayedValue(CheckedValues<T> currentElem) {
		// Needs the attribute to be set first; the label is looked up for the wrapped object, not
		// for the wrapper.
		return guiCheckListAttribute.getItemLabel(currentElem.getObject());
	}
	
	public String getTitle() {
		return guiCheckListAttribute.getLabel();
	}	

	@Override
	public boolean isColumnEditable(int columnIndex) {
		return columnIndex == 0;
	}
	
	public GuiCheckListAttribute<TParent, T> getGuiCheckListAttribute () {
		return guiCheckListAttribute;
	}

	/**
	 * Builds a new check box for every cell it paints or edits. It remembers the last wrapper it
	 * handled in currentElem and forwards check-box item changes to the attribute.
	 */
	public class CheckBoxRenderer  extends  AbstractCellEditor implements TableCellRenderer, ITableColumnEditor, ItemListener  {
		protected CheckedValues<T> currentElem = null;

		public  CheckBoxRenderer (){  }

		/**
		 * @see javax.swing.CellEditor#getCellEditorValue()
		 */
		@Override
		public Object getCellEditorValue() {
			// The renderer and editor paths both overwrite currentElem, so this returns whichever
			// wrapper was handled last.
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
			// Editing stops at once and always succeeds, since a toggle needs no validation.
			fireEditingStopped();
			return true;
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			// Only ItemCheckBox instances register this listener here, so the cast holds. The
			// attribute then gets the wrapper of the box that changed.
			CheckedValues<T> val = ((ItemCheckBox) e.getSource()).getItem();
			guiCheckListAttribute.updateTableValues(val);
		}

		@Override
		public Object getFieldName() {
			return null;
		}

		@Override
		public boolean needsTransaction() {
			return false;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			CheckedValues<T> cv = (CheckedValues<T>)value;

			if ( cv != null && cv.getObject() != null ) {

				// Starting an edit flips the wrapper first, so one click toggles the row. For
				// example, a selected wrapper becomes unselected, and the box is then built
				// unchecked. The listener is added after construction, so the initial state does
				// not fire an event.
				cv.setSelected(!cv.isSelected());				
				ItemCheckBox checkbox = new ItemCheckBox(cv);
				checkbox.setBackground(table.getBackground());
				currentElem = cv;
				checkbox.addItemListener(this);
				// The attribute and the box follow the table's enabled state, so a disabled table
				// shows boxes that cannot be toggled.
				guiCheckListAttribute.setEnabled(table.isEnabled());
				checkbox.setEnabled(table.isEnabled());
				checkbox.setText(getDisplayedValue(cv));
				return checkbox;
			} else {
				// A null wrapper or null wrapped object shows an empty label, which has no check
				// box to toggle.
				return new JLabel("");
			}

		}

		@SuppressWarnings("unchecked")
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// Painting always shows the item label next to the box.
			return getTableCellRendererComponentCommon(table, (CheckedValues<T>)value, true);
		}

		/**
		 * With displayCheckBoxValue false the box has no text. Unlike the editor path, this path
		 * does not flip the selection.
		 */
		protected JComponent getTableCellRendererComponentCommon(JTable table, CheckedValues<T> value, boolean displayCheckBoxValue) {
			CheckedValues<T> cv = value;

			if ( cv != null && cv.getObject() != null ) {
				
				if ( cv.getObject() instanceof AbstractElement ) {
					// Force la sélection.
					cv.setSelected(cv.isSelected());
				}
				
				ItemCheckBox checkbox = new ItemCheckBox(cv);
				checkbox.setBackground(table.getBackground());
				// The listener is attached after the box is built with the wrapper's state, so
				// building the box fires no change.
				checkbox.addItemListener(this);
				currentElem = cv;
				checkbox.setText(displayCheckBoxValue ? getDisplayedValue (cv) : null);
				
				return checkbox;
			} else {
				return new JLabel("");
			}
		}
	}

	/**
	 * A check box tied to one wrapper. Its constructor takes the label and initial state from the
	 * wrapper, and setSelected writes the new state back to it.
	 */
	protected class ItemCheckBox extends JCheckBox {

		private CheckedValues<T> object;

		protected ItemCheckBox(CheckedValues<T> cv) {
			// Uses the outer adapter's attribute for the label, so the attribute must be set
			// before any box is created.
			super(guiCheckListAttribute.getItemLabel(cv.getObject()), cv.isSelected());
			this.object = cv;
		}

		public CheckedValues<T> getItem() {
			return object;
		}

		public void setSelected(boolean b) {
			super.setSelected(b);
			// Keeps the wrapper's flag in step whenever setSelected is called on the box.
			object.setSelected(b);
		}
	}

}
