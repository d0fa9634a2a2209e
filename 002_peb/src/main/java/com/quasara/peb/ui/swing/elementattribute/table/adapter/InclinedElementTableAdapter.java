/*
 * Lists elements in a single name column, drawing in red any element that still has unset
 * attributes.
 */
package com.quasara.peb.ui.swing.elementattribute.table.adapter;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class InclinedElementTableAdapter extends AbstractTableAdapter<AbstractElement> {

	public InclinedElementTableAdapter() {
		super();
	}

	public InclinedElementTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public void init() {
		columns.add(Messages.getString("name"));
	}

	@Override
	public Object getColumnValue(AbstractElement entity, int columnIndex) {
		// The cell value is the element itself; the renderer gets its text and colour from it.
		if (columnIndex == 0)
			return entity;
		return null;
	}

	@Override
	public TableCellRenderer getColumnRenderer(int columnIndex) {

		if (columnIndex == 0)
			return new PebDefaultTableCellRenderer() {
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					// Copies the look produced by PebDefaultTableCellRenderer onto a new renderer,
					// so turning the copy red never changes the foreground the first renderer
					// gives the next row.
					DefaultTableCellRenderer rd = (DefaultTableCellRenderer) super.getTableCellRendererComponent(table,
							value, isSelected, hasFocus, row, column);

					DefaultTableCellRenderer rd2 = new DefaultTableCellRenderer();
					rd2.setFont(rd.getFont());
					rd2.setForeground(rd.getForeground());
					rd2.setBackground(rd.getBackground());
					rd2.setBorder(rd.getBorder());
					rd2.setText(rd.getText());
					rd2.setToolTipText(rd.getToolTipText());
					if (value instanceof AbstractElement) {
						AbstractElement ae = (AbstractElement) value;
						// Any positive count turns the text red, for example 2 unset attributes;
						// at 0 the copied foreground stays.
						if (ae.getFullUnsetAttributesCount() > 0) {
							rd2.setForeground(PebColor.RED_TEXT.getColor());
						}
					}

					return rd2;
				}
			};
		// Only column 0 has a custom renderer.
		return null;
	}

}
