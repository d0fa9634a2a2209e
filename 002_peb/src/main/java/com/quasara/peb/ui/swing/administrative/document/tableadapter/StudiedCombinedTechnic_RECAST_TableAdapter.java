/*
 * Adapts a list of StudiedCombinedTechnic elements to a seven-column Swing table: a name column,
 * studied and integrable checkboxes, two numeric columns, a text column and a kept checkbox. The
 * static column spec array gives each column's label and attribute, and getAttributeId maps a
 * column index back to that attribute so the editors and renderer can read it from the row's
 * entity. getColumnValue returns the whole entity for every column after the name, so the renderer
 * fetches the attribute by the column's type. The renderer and the checkbox and numeric editors
 * share one enabling rule: the integrable column follows the studied flag, and later columns need
 * both studied and integrable set.
 */
package com.quasara.peb.ui.swing.administrative.document.tableadapter;

import com.quasara.peb.model.administrative.technic.StudiedCombinedTechnic;
import com.quasara.peb.model.administrative.technic.StudiedTechnic;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.ui.swing.component.data.table.editors.CheckBoxCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.DoubleCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.TextCellEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class StudiedCombinedTechnic_RECAST_TableAdapter extends AbstractTableAdapter<StudiedCombinedTechnic>
		implements ITableEditor {

	/**
	 * Each entry is {header label, attribute, flag}, and its position is the column index used
	 * everywhere else, so reordering entries shifts editors, renderers, widths and the hard-coded
	 * column numbers tested below.
	 */
	private static final Object[] tableColumns = {
			new Object[] { ElementAttributesExtend.FEASIBILITY_STUDY_TEC_COMBINED_NAME.getAttribLabel(),
					ElementAttributesExtend.FEASIBILITY_STUDY_TEC_COMBINED_NAME, true },

			new Object[] { ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_STUDIED.getAttribLabel(),
					ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_STUDIED, true },
			new Object[] { ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_INTEGRABLE.getAttribLabel(),
					ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_INTEGRABLE, true },
			new Object[] { ElementAttributesExtend.FEASIBILITY_STUDY_TEC_ECO_ANNUEL_CO2.getAttribLabel(),
					ElementAttributesExtend.FEASIBILITY_STUDY_TEC_ECO_ANNUEL_CO2, true },
			new Object[] { ElementAttributesExtend.FEASIBILITY_STUDY_TEC_ECO_ANNUEL_ENERGIE_PRIMAIRE.getAttribLabel(),
					ElementAttributesExtend.FEASIBILITY_STUDY_TEC_ECO_ANNUEL_ENERGIE_PRIMAIRE, true },
			new Object[] { ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TEMPS_RETOUR_SIMPLE.getAttribLabel(),
					ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TEMPS_RETOUR_SIMPLE, true },
			new Object[] { ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_KEPT.getAttribLabel(),
					ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_KEPT, true } };

	public StudiedCombinedTechnic_RECAST_TableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	protected Object[] getTableColumns() {
		return tableColumns;
	}

	@Override
	public Object getColumnValue(StudiedCombinedTechnic entity, int index) {
		// i is pre-incremented before each comparison, so the branches match indexes 0, 1, 2 and
		// so on in order: index 0 yields the display name, 1 to 6 yield the entity itself, and
		// anything else yields null.
		int i = -1;
		if (index == ++i)
			return getDisplayValue(entity, ElementAttributesExtend.FEASIBILITY_STUDY_TEC_COMBINED_NAME, String.class);
		else if (index == ++i)
			return entity;
		else if (index == ++i)
			return entity;
		else if (index == ++i)
			return entity;
		else if (index == ++i)
			return entity;
		else if (index == ++i)
			return entity;
		else if (index == ++i)
			return entity;
		return null;
	}

	@Override
	public TableCellEditor getColumnEditor(int index) {
		int i = -1;
		// Same counter pattern as getColumnValue; each editor reports its column's attribute as
		// its field name through getAttributeId, and an index outside 0 to 6 returns null.
		TableCellEditor cellEditor = null;

		if (index == ++i)
			cellEditor = new TextCellEditor<String>() {
				@Override
				public Object getFieldName() {
					return getAttributeId(index);
				}
			};
		else if (index == ++i)
			cellEditor = new MyCheckBoxCellEditor<StudiedTechnic>(this, index) {
				@Override
				public Object getFieldName() {
					return getAttributeId(index);
				}
			};
		else if (index == ++i)
			cellEditor = new MyCheckBoxCellEditor<StudiedTechnic>(this, index) {
				@Override
				public Object getFieldName() {
					return getAttributeId(index);
				}
			};
		else if (index == ++i)
			cellEditor = new MyDoubleCellEditor(this, index) {
				@Override
				public Object getFieldName() {
					return getAttributeId(index);
				}
			};
		else if (index == ++i)
			cellEditor = new MyDoubleCellEditor(this, index) {
				@Override
				public Object getFieldName() {
					return getAttributeId(index);
				}
			};

		else if (index == ++i)
			cellEditor = new MyTextBoxCellEditor<StudiedTechnic>(this, index) {
				@Override
				public Object getFieldName() {
					return getAttributeId(index);
				}
			};
		else if (index == ++i)
			cellEditor = new MyCheckBoxCellEditor<StudiedTechnic>(this, index) {
				@Override
				public Object getFieldName() {
					return getAttributeId(index);
				}
			};
		return cellEditor;
	}

	@Override
	public TableCellRenderer getTableHeaderRenderer(JTable table) {
		// Wraps the table header's own default renderer so HeaderRenderer can build on it.
		return new HeaderRenderer(table.getTableHeader().getDefaultRenderer());
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		int i = -1;
		// The index must be 0 to 6, or the array lookup in getAttributeId throws
		// ArrayIndexOutOfBoundsException; column 0 keeps the base renderer and every other column
		// gets a renderer bound to its attribute.
		Object attribName = getAttributeId(index);
		TableCellRenderer cellRenderer;
		if (index == ++i)
			cellRenderer = super.getColumnRenderer(index);
		else
			cellRenderer = new MyTableCellRenderer<>(attribName);
		return cellRenderer;
	}

	/**
	 * Returns the second element of the column spec; for example, index 3 gives
	 * FEASIBILITY_STUDY_TEC_ECO_ANNUEL_CO2.
	 */
	public Object getAttributeId(int index) {
		Object[] columnSpec = (Object[]) tableColumns[index];
		return columnSpec[1];
	}

	/**
	 * Builds a new component on each call, choosing first by the cell value's type and then by the
	 * bound attribute's Java type, and then applies the studied/integrable enabling rule.
	 */
	private class MyTableCellRenderer<T> extends DefaultTableCellRenderer {

		private final Object attrib;

		public MyTableCellRenderer(Object attrib) {
			this.attrib = attrib;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component component = null;

			// Get the entity
			StudiedCombinedTechnic entity = getTableEntity(table, row);

			// Without an entity for the row, a blank default cell is returned before the enabling
			// rule, which needs the entity.
			if (entity == null)
				return super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);

			// String and Double values are shown directly; since getColumnValue passes the entity
			// for columns 1 to 6, those columns fall through to the attribute branch.
			if (value instanceof String) {// It is a string value (Name).
				component = new JLabel();
				((JLabel) component).setText(value.toString());
				((JLabel) component).setHorizontalAlignment(JLabel.CENTER);
			} else if (value instanceof Double) { // It is a double value

				component = new JLabel();
				((JLabel) component).setText(formatDouble(value));
				((JLabel) component).setHorizontalAlignment(JLabel.CENTER);
			}

			else if (attrib instanceof IElementAttributes) {
				final IElementAttributes elemAttrib = (IElementAttributes) attrib;

				if (elemAttrib.getJavaType() == String.class) {
					String attribValue = entity.getAttributeValue(elemAttrib, String.class);
					// A missing or empty string is shown as "?".
					if (attribValue == null || attribValue.isEmpty()) {
						component = new JLabel();
						((JLabel) component).setText("?");
						((JLabel) component).setHorizontalAlignment(JLabel.CENTER);
					} else {
						component = new JLabel();
						((JLabel) component).setText(attribValue);
						((JLabel) component).setHorizontalAlignment(JLabel.CENTER);
					}
				} else if (elemAttrib.getJavaType() == Double.class) {
					Double attribValue = entity.getAttributeValue(elemAttrib, Double.class);
					// A missing number is shown as "?" rather than formatted.
					if (attribValue == null) {
						component = new JLabel();
						((JLabel) component).setText("?");
						((JLabel) component).setHorizontalAlignment(JLabel.CENTER);
					} else {
						component = new JLabel();
						((JLabel) component).setText(formatDouble(attribValue));
						((JLabel) component).setHorizontalAlignment(JLabel.CENTER);
					}
				} else if (elemAttrib.getJavaType() == Boolean.class) {
					// Boolean attributes render as a centred checkbox ticked from the entity's
					// value.
					boolean isChecked = entity.getAttributeBooleanValue(elemAttrib);

					component = new JCheckBox();
					((JCheckBox) component).setSelected(isChecked);
					((JCheckBox) component).setHorizontalAlignment(JCheckBox.CENTER);
				}
			}
			// Falls back to the default renderer when no branch built a component, for example
			// when the attribute type is not String, Double or Boolean.
			component = component == null
					? super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column)
					: component;

			// Uses the table background whatever the selection state.
			component.setBackground(table.getBackground());

			// Get the isStudied value
			boolean isStudied = entity.getAttributeBooleanValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_STUDIED);

			if (column == 2) { // isIntegrable column, enabled only when studied.
				component.setEnabled(isStudied);
			}
			boolean isIntegrable = entity.getAttributeBooleanValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_INTEGRABLE);

			// Example: studied true and integrable false leaves column 2 enabled but greys out
			// columns 3 to 6.
			if (column > 2 && column < 7) { // Columns beyond col 2 depend on isStudied and isIntegrable.
				component.setEnabled(isStudied && isIntegrable);
			}

			return component;
		}
	}

	@Override
	public int getColumnMinimumWidth(int index) {
		int i = -1;
		// Checkbox columns 1, 2 and 6 get 80 to 90 pixels and numeric columns 3 to 5 get 175 to
		// 180; column 0 and any other index use the base class width.
		if (index == 1)
			return 80;
		if (index == 2)
			return 80;
		if (index == 3)
			return 175;
		if (index == 4)
			return 175;
		if (index == 5)
			return 175;
		if (index == 6)
			return 80;
		return super.getColumnMinimumWidth(index);
	}

	@Override
	public int getColumnMaximumWidth(int index) {
		int i = -1;
		// Maximums pair with the minimums above, column for column.
		if (index == 1)
			return 90;
		if (index == 2)
			return 90;
		if (index == 3)
			return 180;
		if (index == 4)
			return 180;
		if (index == 5)
			return 180;
		if (index == 6)
			return 90;
		return super.getColumnMaximumWidth(index);
	}

	/**
	 * Checkbox editor that applies the same enabling rule as the renderer, so a locked checkbox
	 * cannot be toggled.
	 */
	private abstract class MyCheckBoxCellEditor<T> extends CheckBoxCellEditor<T> {
		public MyCheckBoxCellEditor(ITableEditor tableEditor, int index) {
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {

			JCheckBox checkBox = (JCheckBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);

			checkBox.setHorizontalAlignment(JCheckBox.CENTER);
			// Clears the checkbox text so only the centred box is shown.
			checkBox.setText("");

			// Get the entity
			StudiedCombinedTechnic entity = getTableEntity(table, row);

			// With no entity for the row, the checkbox is disabled.
			if (entity == null) {

				checkBox.setEnabled(false);

				return checkBox;
			}

			// Get the isStudied value
			boolean isStudied = entity.getAttributeBooleanValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_STUDIED);

			if (column == 2) { // isIntegrable column, enabled only when studied.
				checkBox.setEnabled(isStudied);
			}
			boolean isIntegrable = entity.getAttributeBooleanValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_INTEGRABLE);

			// This test also covers the kept column 6, so it can only be ticked when the technique
			// is both studied and integrable.
			if (column > 2) { // Columns beyond col 2 depend on isStudied and isIntegrable.
				checkBox.setEnabled(isStudied && isIntegrable);
			}

			return checkBox;
		}
	}

	/**
	 * Text editor that centres its field and shows "?" when the field has no value; it applies no
	 * enabling rule.
	 */
	private abstract class MyTextBoxCellEditor<T extends AbstractElement> extends TextCellEditor<T> {
		public MyTextBoxCellEditor(ITableEditor tableEditor, int index) {
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {

			final JFormattedTextField component = (JFormattedTextField) super.getTableCellEditorComponent(table, value,
					isSelected, row, column);

			component.setHorizontalAlignment(JFormattedTextField.CENTER);

			Object oText = component.getValue();
			// Replaces the field's text with the string form of its current value.
			component.setText(oText == null ? "?" : oText.toString());

			return component;
		}
	}

	private abstract class MyDoubleCellEditor<T> extends DoubleCellEditor<T> {
		public MyDoubleCellEditor(ITableEditor tableEditor, int index) {
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {

			final Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);

			StudiedCombinedTechnic entity = getTableEntity(table, row);

			// With no entity for the row, a disabled "?" label takes the place of the editor.
			if (entity == null) {
				JLabel label = new JLabel();
				label.setHorizontalAlignment(JLabel.CENTER);
				label.setText("?");
				label.setEnabled(false);
				return label;
			}

			// Get the isStudied value
			boolean isStudied = entity.getAttributeBooleanValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_STUDIED);

			boolean isIntegrable = entity.getAttributeBooleanValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_INTEGRABLE);

			// When locked, a disabled label showing the current value, also as its tooltip, is
			// returned instead of the editable field; the cast requires the base editor component
			// to be a JFormattedTextField.
			if (column > 2 && (!isStudied || !isIntegrable)) { // Read-only label unless studied and integrable.
				JLabel label = new JLabel();
				label.setHorizontalAlignment(JLabel.CENTER);

				Object oText = ((JFormattedTextField) component).getValue();
				String text = oText == null ? "?" : oText.toString();

				label.setText(text);
				label.setToolTipText(text);
				label.setEnabled(false);
				return label;
			}
			return component;
		}
	}

	@Override
	public boolean isColumnEditable(int index) {
		// Every column reports as editable; locking relies on the editors returning disabled
		// components.
		return true;
	}
}
