/*
 * Lists in-floor radiators in four columns: name, projected area with its unit, name of the
 * associated floor element, and the count of unset attributes. An unset area or floor is shown as
 * "?". The last column is centered and kept narrow, and its header shows only a form icon. The
 * header renderer is built on the first request and reused afterwards.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.RadiatorInFloor;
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

public class RadiatorInFloorTableAdapter extends AbstractTableAdapter<RadiatorInFloor> {
	/**
	 * Created on the first getTableHeaderRenderer call and cached for later calls.
	 */
	private HeaderRenderer headerRenderer = null;

	/**
	 * Does not pass a header flag, so the superclass no-argument constructor decides.
	 */
	public RadiatorInFloorTableAdapter() {
	}

	public RadiatorInFloorTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public Object getColumnValue(RadiatorInFloor entity, int index) {
		// The post-increment chain maps column 0 to name, 1 to area, 2 to floor and 3 to the
		// unset-attribute count; the last test does not increment.
		int columnIndex = 0;
		if (index == columnIndex++)
			return entity.getName();
		else if (index == columnIndex++) {
			Double surface = entity.getAttributeValue(ElementAttributes.EMISSION_SYSTEM_RADIATOR_PROJECTED_AREA, Double.class);
			// The column mixes Double values with the "?" string when the attribute is unset.
			return surface == null ? "?" : surface;
		} else if (index == columnIndex++) {
			// Shows "?" when no floor element is associated.
			return entity.getParoi() == null ? "?" : entity.getParoi().getName();
		} else if (index == columnIndex)
			return entity.getFullUnsetAttributesCount();
		return null;
	}

	@Override
	public void init() {
		columns.add(Messages.getString("name"));
		columns.add(Messages.getAttribLabel("EMISSION_SYSTEM_RADIATOR_PROJECTED_AREA") + " [" + Messages.getAttribUnit("EMISSION_SYSTEM_RADIATOR_PROJECTED_AREA") + "]");
		columns.add(Messages.getAttribLabel("associatedExtFloor"));
		columns.add(Messages.getString("missingattributes"));
	}

	@Override
	public boolean isShowTableHeader() {
		return true;
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		// Column 3 is the last of the four columns added in init.
		switch (index) {
		case 3:
			return new CenteredTableCellRenderer();
		default:
			return super.getColumnRenderer(index);
		}
	}

	@Override
	public TableCellRenderer getTableHeaderRenderer(JTable table) {
		// Wraps the default header renderer of the table passed on the first call; later calls
		// return that cached renderer, whatever table they pass.
		if (headerRenderer == null) {
			headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer());
			HashMap<String, TextIcon> lstIconText = new HashMap<>();
			// The key is the column index as a string, so it must follow any change to the column
			// order in init.
			lstIconText.put("3", new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM.getId()), null, Messages.getString("missingattributes")));
			headerRenderer.setColumnsImage(lstIconText);
		}
		return headerRenderer;
	}

	@Override
	public int getColumnMaximumWidth(int index) {
		// With four columns, the last index is 3: at most 50, at least 30, preferred 40.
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
