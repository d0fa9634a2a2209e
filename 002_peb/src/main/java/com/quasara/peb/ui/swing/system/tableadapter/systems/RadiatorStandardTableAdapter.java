/*
 * Lists standard radiators in five columns: name, projected area with its unit, associated wall
 * element, reflecting-screen flag, and the count of unset attributes. Unset area, wall element or
 * screen values are shown as "?". A set screen flag is shown through a localized yes/no message.
 * The last column is centered and narrow, with an icon-only header built on first request and
 * cached.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.RadiatorStandard;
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

public class RadiatorStandardTableAdapter extends AbstractTableAdapter<RadiatorStandard> {
	/**
	 * Cached header renderer, created lazily in getTableHeaderRenderer.
	 */
	private HeaderRenderer headerRenderer = null;

	/**
	 * Uses the superclass no-argument constructor for the header setting.
	 */
	public RadiatorStandardTableAdapter() {
	}

	public RadiatorStandardTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public Object getColumnValue(RadiatorStandard entity, int index) {
		// The post-increment chain gives column 0 name, 1 area, 2 wall element, 3 screen flag and
		// 4 the unset-attribute count.
		int columnIndex = 0;
		if (index == columnIndex++)
			return entity.getName();
		else if (index == columnIndex++) {
			Double surface = entity.getAttributeValue(ElementAttributes.EMISSION_SYSTEM_RADIATOR_PROJECTED_AREA, Double.class);
			// "?" replaces an unset area, so this column can hold a Double or a String.
			return surface == null ? "?" : surface;
		} else if (index == columnIndex++) {
			return entity.getParoi() == null ? "?" : entity.getParoi().getName();
		} else if (index == columnIndex++) {
			Boolean screen = entity.getAttributeValue(ElementAttributes.EMISSION_SYSTEM_RADIATOR_HAS_REFLECTING_SCREEN, Boolean.class);
			// The message key is built from the Boolean, giving "yesno.true" or "yesno.false";
			// null gives "?".
			return screen == null ? "?" : Messages.getString("yesno." + screen);
		} else if (index == columnIndex)
			return entity.getFullUnsetAttributesCount();
		return null;
	}

	@Override
	public void init() {
		columns.add(Messages.getString("name"));
		columns.add(Messages.getAttribLabel("EMISSION_SYSTEM_RADIATOR_PROJECTED_AREA") + " [" + Messages.getAttribUnit("EMISSION_SYSTEM_RADIATOR_PROJECTED_AREA") + "]");
		columns.add(Messages.getAttribLabel("associatedExtParoi"));
		columns.add(Messages.getAttribLabel("EMISSION_SYSTEM_RADIATOR_HAS_REFLECTING_SCREEN"));
		columns.add(Messages.getString("missingattributes"));
	}

	@Override
	public boolean isShowTableHeader() {
		return true;
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		// Index 4 is the last of the five columns, holding the unset-attribute count.
		switch (index) {
		case 4:
			return new CenteredTableCellRenderer();
		default:
			return super.getColumnRenderer(index);
		}
	}

	@Override
	public TableCellRenderer getTableHeaderRenderer(JTable table) {
		// The first call wraps that table's default header renderer; every later call reuses the
		// same instance.
		if (headerRenderer == null) {
			headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer());
			HashMap<String, TextIcon> lstIconText = new HashMap<>();
			// Key "4" must match the index of the unset-attribute column added last in init.
			lstIconText.put("4", new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM.getId()), null, Messages.getString("missingattributes")));
			headerRenderer.setColumnsImage(lstIconText);
		}
		return headerRenderer;
	}

	@Override
	public int getColumnMaximumWidth(int index) {
		// Last index is 4 here; that column is limited to 30 to 50 pixels, preferred 40.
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
