/*
 * Shows Tap elements in a table with five columns: name, location label, linked segments,
 * thickness and the count of unset attributes. The segments column passes the Tap itself to a
 * custom renderer that joins its segment names into the cell text and tooltip. The last column,
 * found as columns.size() - 1, gets an icon-only header and narrow fixed widths, so those
 * overrides follow it if columns are added in init.
 */
package com.quasara.peb.ui.swing.elementattribute.table;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.Tap;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.TextIcon;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class TapTableAdapter extends AbstractTableAdapter<Tap> {
	/**
	 * Built on the first header request from that table's default header renderer, then reused.
	 */
	private HeaderRenderer headerRenderer;

	public TapTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public void init() {
		columns.add(Messages.getString("name"));
		columns.add(Messages.getAttribLabel("TAP_LOCATION"));
		columns.add(Messages.getString("linkedSegments"));
		columns.add(Messages.getAttribLabel("EPAISSEUR"));
		columns.add(Messages.getString("missingattributes"));
	}

	@Override
	public Object getColumnValue(Tap tap, int index) {
		int i = 0;
		if (index == i++)
			return tap.getName();
		if (index == i++) {
			// The location attribute's toString() is looked up as an attribute label; an unset
			// location shows "?".
			IElementAttributes location = (IElementAttributes) tap.getAttributeValue(
					ElementAttributesExtend.TAP_LOCATION, ElementAttributes.class);
			return location == null ? "?" : Messages.getAttribLabel(location.toString());
		}
		if (index == i++)
			return tap;
		if (index == i++) {
			// Thickness comes from TAP_DE_J; an unset value shows "?".
			Double length = tap.getAttributeValue(ElementAttributesExtend.TAP_DE_J, Double.class);
			return length == null ? "?" : length;
		}
		// i is 4 here, the last of the five columns.
		if (index == i)
			return tap.getFullUnsetAttributesCount();
		return null;
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		// Index 2 is the column whose value is the Tap itself, which the renderer casts back.
		if (index == 2)
			return new DefaultTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					Tap tap = (Tap) value;
					StringBuffer sb = new StringBuffer();
					StringBuffer tt = new StringBuffer();
					// For segments A and B this builds " A, B" as the cell text (trailing
					// separator cut and a leading space added) and "A\nB" as the tooltip; with no
					// segments both become "?".
					for (Segment segment : tap.getLinkedSegments()) {
						String name = segment.getName();
						sb.append(name).append(", ");
						tt.append(name).append("\n");
					}
					String val = sb.toString();
					if (val.length() == 0) {
						setText("?");
						setToolTipText("?");
					} else {
						if (val.endsWith(", "))
							val = " " + val.substring(0, val.length() - 2);
						setText(val);
						String valtt = tt.toString();
						if (valtt.endsWith("\n"))
							valtt = valtt.substring(0, valtt.length() - 1);
						setToolTipText(valtt);
					}
					setHorizontalAlignment(SwingConstants.LEFT);
					return this;
				}
			};
		return super.getColumnRenderer(index);
	}

	@Override
	public TableCellRenderer getTableHeaderRenderer(JTable table) {
		if (headerRenderer == null) {
			headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer());
			HashMap<String, TextIcon> lstIconText = new HashMap<String, TextIcon>();
			// The key is the last column's index as decimal text, "4" for five columns.
			lstIconText.put(String.format("%d", columns.size() - 1),
					new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM), null,
							Messages.getString("missingattributes")));
			headerRenderer.setColumnsImage(lstIconText);
		}
		return headerRenderer;
	}

	@Override
	public int getColumnMaximumWidth(int index) {
		// The last column is held between 30 and 50 pixels wide with 40 preferred; the others use
		// the base adapter's widths.
		if (index == columns.size() - 1)
			return 50;
		return super.getColumnMaximumWidth(index);
	}

	@Override
	public int getColumnMinimumWidth(int index) {
		if (index == columns.size() - 1)
			return 30;
		return super.getColumnMinimumWidth(index);
	}

	@Override
	public int getColumnPreferredWidth(int index) {
		if (index == columns.size() - 1)
			return 40;
		return super.getColumnPreferredWidth(index);
	}
}
