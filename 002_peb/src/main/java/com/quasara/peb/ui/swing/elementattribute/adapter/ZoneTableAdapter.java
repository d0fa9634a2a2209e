/*
 * Shows zones in a five-column table: name, usage surface, zone location, served functional parts
 * and a count of unset attributes. For the served-parts column, getColumnValue returns the Zone
 * itself, and a dedicated renderer turns it into a comma-separated list with a one-part-per-line
 * tooltip. Parts outside the project are added when the zone's
 * IS_MEAL_ZONE_DISTRIBUTING_OTHER_FUNCTIONALZONE attribute is true. The last column's widths are
 * tied to columns.size(), and its header icon is set only outside library mode.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Zone;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.TextIcon;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The Class ZoneTableAdapter.
 */
public class ZoneTableAdapter extends AbstractTableAdapter<Zone> {

	/** The header renderer. */
	private HeaderRenderer headerRenderer = null;

	/**
	 * Instantiates a new zone table adapter.
	 *
	 * @param bShowTableHeader
	 *            the b show table header
	 */
	public ZoneTableAdapter(boolean bShowTableHeader) {
		super(bShowTableHeader);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter
	 * #init()
	 */
	@Override
	public void init() {
		// The header order fixes the indices tested in getColumnValue and getColumnRenderer.
		columns.add(Messages.getString("name"));
		columns.add(Messages.getAttribLabel("ZONE_USAGE_SURFACE"));
		columns.add(Messages.getString("zoneLocation"));
		columns.add(Messages.getString("servedFunctionalParts"));
		columns.add(Messages.getString("missingattributes"));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter
	 * #getColumnValue(java.lang.Object, int)
	 */
	@Override
	public Object getColumnValue(Zone entity, int iColumnIndex) {
		if(iColumnIndex == 0) {
			return entity.getName();
		} else if(iColumnIndex == 1) {
			// The surface attribute is read as a Double and formatted with the base-class default.
			return formatDouble(entity.getAttributeValue(ElementAttributesExtend.ZONE_USAGE_SURFACE, Double.class));
		} else if(iColumnIndex == 2) {
			FunctionalPart zoneLocation = entity.getZoneLocation();
			// A zone without a location shows "?".
			return zoneLocation != null ? zoneLocation : "?";
		} else if(iColumnIndex == 3) {
			// The zone itself is returned because the column 3 renderer needs its functional
			// parts, not a ready-made string.
			return entity;
		} else if(iColumnIndex == 4) {
			return entity.getFullUnsetAttributesCount();
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter
	 * #getColumnRenderer(int)
	 */
	@Override
	public TableCellRenderer getColumnRenderer(int columnIndex) {
		if(columnIndex == 3) {
			// A new renderer instance is created on each call for column 3.
			return new DefaultTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					// The super call applies the selection and focus styling. The text, tooltip
					// and alignment it sets are then overwritten below.
					super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					// The cast assumes column 3 values always come from getColumnValue, which
					// returns the Zone.
					Zone zone = (Zone) value;
					StringBuffer sb = new StringBuffer();
					StringBuffer tt = new StringBuffer();
					for (FunctionalPart functionalPart : zone.getFunctionalParts()) {
						String name = functionalPart.getName();
						sb.append(name).append(", ");
						tt.append(name).append("\n");
					}
					// Parts outside the project are appended after the zone's own parts, only when
					// this boolean attribute is set.
					if(zone.getAttributeBooleanValue(ElementAttributesExtend.IS_MEAL_ZONE_DISTRIBUTING_OTHER_FUNCTIONALZONE)) {
						for (FunctionalPart functionalPart : zone.getOutsideProjectfunctionalParts()) {
							String name = functionalPart.getName();
							sb.append(name).append(", ");
							tt.append(name).append("\n");
						}
					}
					String val = sb.toString();
					// A zone with no parts in either list shows "?" as both text and tooltip.
					if(val.isEmpty()) {
						setText("?");
						setToolTipText("?");
					} else {
						// The trailing separator is dropped and a space is prepended. For parts A
						// and B, "A, B, " becomes " A, B" and the tooltip "A\nB\n" becomes "A\nB".
						if(val.endsWith(", ")) {
							val = " " + val.substring(0, val.length() - 2);
						}
						setText(val);

						String valtt = tt.toString();
						if(valtt.endsWith("\n")) {
							valtt = valtt.substring(0, valtt.length() - 1);
						}
						setToolTipText(valtt);
					}
					// Set after the super call, whose alignment would otherwise remain in place.
					setHorizontalAlignment(SwingConstants.LEFT);
					return this;
				}
			};
		}
		return super.getColumnRenderer(columnIndex);
	}

	@Override
	public TableCellRenderer getTableHeaderRenderer(JTable table) {
		if(headerRenderer == null) {
			headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer());
			HashMap<String, TextIcon> lstIconText = new HashMap<>();

			// In library mode the map stays empty, so no column gets an icon. Otherwise key "4"
			// marks the count column.
			if(!isLibrary()) {
				lstIconText.put("4",
						new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM), null, Messages.getString("missingattributes")));
			}

			headerRenderer.setColumnsImage(lstIconText);
		}
		return headerRenderer;
	}

	@Override
	public int getColumnMaximumWidth(int iColumnIndex) {
		// Last column: missing attributes count
		if(columns.size() == iColumnIndex + 1) {
			// With the five headers from init, only index 4 satisfies size == index + 1, so only
			// the count column gets these limits: 30 minimum, 40 preferred and 50 maximum.
			return 50;
		}
		return super.getColumnMaximumWidth(iColumnIndex);
	}

	@Override
	public int getColumnMinimumWidth(int iColumnIndex) {
		// Last column: missing attributes count
		if(columns.size() == iColumnIndex + 1) {
			return 30;
		}
		return super.getColumnMinimumWidth(iColumnIndex);
	}

	@Override
	public int getColumnPreferredWidth(int iColumnIndex) {
		// Last column: missing attributes count
		if(columns.size() == iColumnIndex + 1) {
			return 40;
		}
		return super.getColumnPreferredWidth(iColumnIndex);
	}
}
