/*
 * Adapts a list of StudiedTechnic rows to a Swing table with seven columns: technique type,
 * studied flag, integrable flag, two annual savings values, simple payback time and kept flag.
 * Column 0 shows a display value. Every other column passes the row entity itself, so the renderer
 * and editors read the attribute named by the column's entry in tableColumns. A cascade decides
 * which cells are enabled: the studied box needs one of six technique types, integrable needs
 * studied, and later columns need both studied and integrable. The renderer and the editors each
 * repeat this rule, so a change to it must be made in every place.
 */
package com.quasara.peb.ui.swing.administrative.document.tableadapter;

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
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class StudiedTechnic_RECAST_TableAdapter extends AbstractTableAdapter<StudiedTechnic> implements ITableEditor
{
	/**
	 * Each entry is {label, attribute id, flag}. getAttributeId reads element 1. The position of
	 * an entry is the column index that every index-based branch below depends on, so reordering
	 * entries means changing all of those branches.
	 */
	private static final Object[] tableColumns =
	{
		new Object[] { ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_RW.getAttribLabel(), ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_RW, true },
		new Object[] { ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_STUDIED.getAttribLabel(), ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_STUDIED, true },
		new Object[] { ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_INTEGRABLE.getAttribLabel(), ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_INTEGRABLE, true },
		new Object[] { ElementAttributesExtend.FEASIBILITY_STUDY_TEC_ECO_ANNUEL_CO2.getAttribLabel(), ElementAttributesExtend.FEASIBILITY_STUDY_TEC_ECO_ANNUEL_CO2, true },
		new Object[] { ElementAttributesExtend.FEASIBILITY_STUDY_TEC_ECO_ANNUEL_ENERGIE_PRIMAIRE.getAttribLabel(), ElementAttributesExtend.FEASIBILITY_STUDY_TEC_ECO_ANNUEL_ENERGIE_PRIMAIRE, true },
		new Object[] { ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TEMPS_RETOUR_SIMPLE.getAttribLabel(), ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TEMPS_RETOUR_SIMPLE, true },
		new Object[] { ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_KEPT.getAttribLabel(), ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_KEPT, true }
	};

	/**
	 * Default constructor
	 * 
	 * @param showTableHeader
	 */
	public StudiedTechnic_RECAST_TableAdapter(boolean showTableHeader)
	{
		super(showTableHeader);
	}

	@Override
	protected Object[] getTableColumns()
	{
		return tableColumns;
	}

	@Override
	public Object getColumnValue(StudiedTechnic entity, int index)
	{
		// i is pre-incremented in each test, so the branches match indexes 0, 1, 2 and so on in
		// order. Inserting a branch shifts every branch after it. An index above 6 falls through
		// to null.
		int i = -1;
		if (index == ++i)
		{
			return getDisplayValue(entity, ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_RW, IElementAttributes.class);
		}
		else if (index == ++i)
		{
			// The whole entity is returned instead of the attribute value. The renderer therefore
			// gets a StudiedTechnic as its value, skips its String and Double branches, and reads
			// the attribute through the column's attribute id.
			return entity;
		}
		else if (index == ++i)
		{
			return entity;
		}
		else if (index == ++i)
		{
			return entity;
		}
		else if (index == ++i)
		{
			return entity;
		}
		else if (index == ++i)
		{
			return entity;
		}
		else if (index == ++i)
		{
			return entity;
		}
		return null;
	}

	@SuppressWarnings("serial")
	@Override
	public TableCellEditor getColumnEditor(int index)
	{
		int i = -1;
		TableCellEditor cellEditor = null;
		if (index == ++i)
		{
			// Column 0 keeps the base adapter's editor. isColumnEditable also makes that column
			// read-only.
			cellEditor = super.getColumnEditor(index);
		}
		else if (index == ++i)
		{
			// MyCheckBoxCellEditor does not keep the tableEditor and index passed here. The
			// anonymous subclass captures index instead and turns it into the attribute id through
			// getFieldName.
			cellEditor = new MyCheckBoxCellEditor<StudiedTechnic>(this, index)
			{
				@Override
				public Object getFieldName()
				{
					return getAttributeId(index);
				}
			};
		}
		else if (index == ++i)
		{
			cellEditor = new MyCheckBoxCellEditor<StudiedTechnic>(this, index)
			{
				@Override
				public Object getFieldName()
				{
					return getAttributeId(index);
				}
			};
		}
		else if (index == ++i)
		{
			// Columns 3 and 4 (the two annual savings values) get the double editor, which greys
			// itself out unless the row is studied and integrable.
			cellEditor = new MyDoubleCellEditor<StudiedTechnic>()
			{
				@Override
				public Object getFieldName()
				{
					return getAttributeId(index);
				}
			};
		}
		else if (index == ++i)
		{
			cellEditor = new MyDoubleCellEditor<StudiedTechnic>()
			{
				@Override
				public Object getFieldName()
				{
					return getAttributeId(index);
				}
			};
		}
		else if (index == ++i)
		{
			// Column 5 (simple payback time) is edited as text.
			cellEditor = new MyTextBoxCellEditor<StudiedTechnic>()
			{
				@Override
				public Object getFieldName()
				{
					return getAttributeId(index);
				}
			};
		}
		else if (index == ++i)
		{
			cellEditor = new MyCheckBoxCellEditor<StudiedTechnic>(this, index)
			{
				@Override
				public Object getFieldName()
				{
					return getAttributeId(index);
				}
			};
		}
		// Null for any index outside 0 to 6.
		return cellEditor;
	};

	@Override
	public TableCellRenderer getTableHeaderRenderer(JTable table)
	{
		// Wraps the header's current default renderer, so HeaderRenderer can build on the table's
		// normal header look.
		return new HeaderRenderer(table.getTableHeader().getDefaultRenderer());
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index)
	{
		int i = -1;
		TableCellRenderer cellRenderer;

		// Computed before the index test. getAttributeId indexes tableColumns directly, so an
		// index outside 0 to 6 throws ArrayIndexOutOfBoundsException even for the column-0 path.
		final Object attribName = getAttributeId(index);

		if (index == ++i)
		{
			cellRenderer = super.getColumnRenderer(index);
		}
		else
		{
			// A new renderer is created on each call and bound to that column's attribute id.
			cellRenderer = new MyTableCellRenderer(attribName);
		}
		return cellRenderer;
	}

	/**
	 * Custom class rendering any attribute
	 */
	private class MyTableCellRenderer extends DefaultTableCellRenderer
	{
		private final Object attrib;

		/**
		 * Default constructor
		 * 
		 * @param attrib
		 */
		public MyTableCellRenderer(Object attrib)
		{
			this.attrib = attrib;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			Component component = null;
			// The row's entity comes from the base adapter. A null entity takes the early return,
			// so the enablement code below never runs without an entity.
			StudiedTechnic entity = getTableEntity(table, row);
			if (entity == null)
			{
				return super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
			}
			else if (value instanceof String)
			{
				component = new JLabel();
				((JLabel) component).setText(value.toString());
				((JLabel) component).setHorizontalAlignment(SwingConstants.CENTER);
			}
			else if (value instanceof Double)
			{
				component = new JLabel();
				((JLabel) component).setText(formatDouble(value));
				((JLabel) component).setHorizontalAlignment(SwingConstants.CENTER);
			}
			else if (attrib instanceof IElementAttributes)
			{
				// This is the usual path for columns 1 to 6. Example: column 3 holds a Double
				// attribute; a null value shows "?", and any other value is formatted with
				// formatDouble and centred.
				final IElementAttributes elemAttrib = (IElementAttributes) attrib;
				if (elemAttrib.getJavaType() == String.class)
				{
					String attribValue = entity.getAttributeValue(elemAttrib, String.class);

					if (attribValue == null || attribValue.isEmpty())
					{
						component = new JLabel();
						((JLabel) component).setText("?");
						((JLabel) component).setHorizontalAlignment(SwingConstants.CENTER);
					}
					else
					{
						component = new JLabel();
						((JLabel) component).setText(attribValue);
						((JLabel) component).setHorizontalAlignment(SwingConstants.CENTER);
					}
				}
				else if (elemAttrib.getJavaType() == Double.class)
				{
					Double attribValue = entity.getAttributeValue(elemAttrib, Double.class);
					if (attribValue == null)
					{
						component = new JLabel();
						((JLabel) component).setText("?");
						((JLabel) component).setHorizontalAlignment(SwingConstants.CENTER);
					}
					else
					{
						component = new JLabel();
						((JLabel) component).setText(formatDouble(attribValue));
						((JLabel) component).setHorizontalAlignment(SwingConstants.CENTER);
					}
				}
				else if (elemAttrib.getJavaType() == Boolean.class)
				{
					// Boolean attributes are drawn as a centred, read-only check box that shows
					// the stored value.
					boolean isChecked = entity.getAttributeBooleanValue(elemAttrib);
					component = new JCheckBox();
					((JCheckBox) component).setSelected(isChecked);
					((JCheckBox) component).setHorizontalAlignment(SwingConstants.CENTER);
				}
			}

			// Fall back to the default renderer
			component = (component == null) ? super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column) : component;
			// Every cell takes the table background, whether or not it is selected.
			component.setBackground(table.getBackground());
			// A row must have a type here, because switching on a null enum throws
			// NullPointerException.
			ElementAttributesExtend feasibilityStudyTechnic = entity.getAttributeValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_RW, ElementAttributesExtend.class);
			if (column == 1)
			{
				// Only these six technique types can be marked as studied. Any other type greys
				// out column 1.
				switch (feasibilityStudyTechnic)
				{
				case FEASIBILITY_STUDY_TEC_TYPE_HEAT_PUMP_GROUND_WATER:
				case FEASIBILITY_STUDY_TEC_TYPE_HEAT_PUMP_AIR_WATER:
				case FEASIBILITY_STUDY_TEC_TYPE_HEAT_PUMP_AIR_AIR:
				case FEASIBILITY_STUDY_TEC_TYPE_BIOMASS_BOILER:
				case FEASIBILITY_STUDY_TEC_TYPE_BIOMASS_STOVE:
				case FEASIBILITY_STUDY_TEC_TYPE_HIGH_EFFICIENCY_COGEN:
					component.setEnabled(true);
					break;
				default:
					component.setEnabled(false);
					break;
				}
			}

			boolean isStudied = entity.getAttributeBooleanValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_STUDIED);

			// The integrable column is enabled only once the row is studied.
			if (column == 2)
			{
				component.setEnabled(isStudied);
			}

			boolean isIntegrable = entity.getAttributeBooleanValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_INTEGRABLE);

			// Columns 3 to 6 need both flags. Example: studied = true and integrable = false
			// leaves the savings, payback and kept cells greyed out.
			if (column > 2 && column < 7)
			{
				component.setEnabled(isStudied && isIntegrable);
			}

			return component;
		}
	}

	/**
	 * Custom class editing boolean attribute
	 */
	private abstract class MyCheckBoxCellEditor<T> extends CheckBoxCellEditor<T>
	{
		/**
		 * Both arguments are ignored and only the no-argument super constructor runs.
		 */
		public MyCheckBoxCellEditor(ITableEditor tableEditor, int index)
		{
			super();
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			// The base editor's component is cast to JCheckBox, and its text is cleared so that
			// only the box shows, centred.
			final JCheckBox checkBox = (JCheckBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);
			checkBox.setHorizontalAlignment(SwingConstants.CENTER);
			checkBox.setText("");
			StudiedTechnic entity = getTableEntity(table, row);
			if (entity == null)
			{
				// With no entity behind the row, the box is shown but cannot be toggled.
				checkBox.setEnabled(false);
				return checkBox;
			}

			ElementAttributesExtend feasibilityStudyTechnic = entity.getAttributeValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_RW, ElementAttributesExtend.class);
			boolean isStudied = entity.getAttributeBooleanValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_STUDIED);

			// The same type rule as the renderer, so editing and display agree on column 1.
			if (column == 1)
			{
				switch (feasibilityStudyTechnic)
				{
				case FEASIBILITY_STUDY_TEC_TYPE_HEAT_PUMP_GROUND_WATER:
				case FEASIBILITY_STUDY_TEC_TYPE_HEAT_PUMP_AIR_WATER:
				case FEASIBILITY_STUDY_TEC_TYPE_HEAT_PUMP_AIR_AIR:
				case FEASIBILITY_STUDY_TEC_TYPE_BIOMASS_BOILER:
				case FEASIBILITY_STUDY_TEC_TYPE_BIOMASS_STOVE:
				case FEASIBILITY_STUDY_TEC_TYPE_HIGH_EFFICIENCY_COGEN:
					checkBox.setEnabled(true);
					break;
				default:
					checkBox.setEnabled(false);
					break;
				}
			}

			if (column == 2)
			{
				checkBox.setEnabled(isStudied);
			}

			boolean isIntegrable = entity.getAttributeBooleanValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_INTEGRABLE);
			// There is no upper bound here. Of the check-box columns, this covers only column 6
			// (kept).
			if (column > 2)
			{
				checkBox.setEnabled(isStudied && isIntegrable);
			}

			return checkBox;
		}
	}

	/**
	 * Custom Text cell editor
	 */
	private abstract class MyTextBoxCellEditor<T extends AbstractElement> extends TextCellEditor<T>
	{
		/**
		 * Only centres the field and puts "?" in place of a null value. It applies no studied or
		 * integrable test.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			final JFormattedTextField component = (JFormattedTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
			component.setHorizontalAlignment(SwingConstants.CENTER);
			// The text comes from the formatted field's current value, not from the value
			// argument, which is the row entity.
			final Object oText = component.getValue();
			component.setText((oText == null) ? "?" : oText.toString());
			return component;
		}
	}

	private abstract class MyDoubleCellEditor<T> extends DoubleCellEditor<T>
	{
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			// The base double editor's component is later cast to JFormattedTextField.
			Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);

			StudiedTechnic entity = getTableEntity(table, row);
			if (entity == null)
			{
				// When there is no entity, a disabled "?" label replaces the input, so nothing can
				// be typed.
				JLabel label = new JLabel();
				label.setHorizontalAlignment(SwingConstants.CENTER);
				label.setText("?");
				label.setEnabled(false);
				return label;
			}

			boolean isStudied = entity.getAttributeBooleanValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_STUDIED);
			boolean isIntegrable = entity.getAttributeBooleanValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_INTEGRABLE);

			// For columns 3 and 4, a row that is not both studied and integrable gets a disabled
			// label showing the current value, also as a tooltip, in place of the editable field.
			if (column > 2 && !(isStudied && isIntegrable))
			{
				JLabel label = new JLabel();
				label.setHorizontalAlignment(SwingConstants.CENTER);

				final Object oText = ((JFormattedTextField) component).getValue();
				String text = (oText == null) ? "?" : oText.toString();
				label.setText(text);
				label.setToolTipText(text);
				label.setEnabled(false);
				return label;
			}

			return component;
		}
	}

	public Object getAttributeId(int index)
	{
		// index must be 0 to 6. Element 1 of the entry is the attribute id.
		final Object[] oArray = (Object[]) tableColumns[index];
		return oArray[1];
	}

	@Override
	public int getColumnMinimumWidth(int index)
	{
		// Check-box columns (1, 2, 6) are kept narrow at 80 to 90 pixels, and numeric and text
		// columns (3 to 5) at 175 to 180. Column 0 and any other index use the base width.
		if (index == 1)
		{
			return 80;
		}
		else if (index == 2)
		{
			return 80;
		}
		else if (index == 3)
		{
			return 175;
		}
		else if (index == 4)
		{
			return 175;
		}
		else if (index == 5)
		{
			return 175;
		}
		else if (index == 6)
		{
			return 80;
		}
		return super.getColumnMinimumWidth(index);
	}

	@Override
	public int getColumnMaximumWidth(int index)
	{
		if (index == 1)
		{
			return 90;
		}
		else if (index == 2)
		{
			return 90;
		}
		else if (index == 3)
		{
			return 180;
		}
		else if (index == 4)
		{
			return 180;
		}
		else if (index == 5)
		{
			return 180;
		}
		else if (index == 6)
		{
			return 90;
		}
		return super.getColumnMaximumWidth(index);
	}

	@Override
	public boolean isColumnEditable(int index)
	{
		// Only the technique type column is read-only.
		return index != 0;
	}
}
