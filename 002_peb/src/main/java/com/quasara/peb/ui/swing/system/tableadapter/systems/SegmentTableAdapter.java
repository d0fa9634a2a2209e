/*
 * Lists segments in four columns: name, length with its unit, localized location label, and the
 * count of unset attributes, with the table header always requested. getColumnValue leaves out the
 * length column for segments in an ET installation, so later values shift one column left. Sizing,
 * centering and the header icon target columns.size() - 1 rather than a fixed index, so subclasses
 * with other column lists keep them on their last column. The header renderer is built on first
 * request and cached.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.TextIcon;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * 
 * Adapter to display {@link Segment} in table
 */
public class SegmentTableAdapter extends AbstractTableAdapter<Segment> {
	/**
	 * Created on the first getTableHeaderRenderer call and reused, so the icon column is fixed by
	 * the column count at that moment.
	 */
	private HeaderRenderer headerRenderer = null;

	/**
	 * Always asks the superclass to show the header.
	 */
	public SegmentTableAdapter() {
		super(true);
	}

	@Override
	public Object getColumnValue(Segment entity, int index) {
		int columnIndex = 0;
		// For an ET segment the && stops before columnIndex++, so the counter does not advance.
		// Index 1 then matches the location test and index 2 the unset count, leaving index 3
		// null. For other segments, indices 0 to 3 give name, length, location and count.
		if (index == columnIndex++)
			return entity.getName();
		else if (!entity.isInET_Installation() && index == columnIndex++) {
			Double length = entity.getAttributeValue(ElementAttributes.SEGMENT_LENGTH, Double.class);
			// An unset length is shown as "?".
			return length == null ? "?" : length;
		} else if (index == columnIndex++) {
			IElementAttributes location = (IElementAttributes) entity.getAttributeValue(ElementAttributes.SEGMENT_LOCATION, ElementAttributes.class);
			// The label is looked up by the attribute's string form; a missing location shows "?".
			return location == null ? "?" : Messages.getAttribLabel(location.toString());
		} else if (index == columnIndex)
			return entity.getFullUnsetAttributesCount();
		return null;
	}

	@Override
	public void init() {
		columns.add(Messages.getString("name"));
		columns.add(Messages.getAttribLabel("SEGMENT_LENGTH") + " [" + Messages.getAttribUnit("SEGMENT_LENGTH") + "]");
		columns.add(Messages.getAttribLabel("SEGMENT_LOCATION"));
		columns.add(Messages.getString("missingattributes"));
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		// Centers whichever column is last in the current column list.
		if (index == columns.size() - 1)
			return new CenteredTableCellRenderer();
		return super.getColumnRenderer(index);
	}

	@Override
	public TableCellRenderer getTableHeaderRenderer(JTable table) {
		if (headerRenderer == null) {
			headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer());
			HashMap<String, TextIcon> lstIconText = new HashMap<>();
			// The key is the last column index as a decimal string. For example, four columns give
			// "3", so the icon follows the last column at the time of first creation.
			lstIconText.put(String.format("%d", columns.size() - 1), new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM.getId()), null, Messages.getString("missingattributes")));
			headerRenderer.setColumnsImage(lstIconText);
		}
		return headerRenderer;
	}

	@Override
	public int getColumnMaximumWidth(int index) {
		// The last column, whatever the column count, is limited to 30 to 50 pixels, preferred 40.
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
