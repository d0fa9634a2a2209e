/*
 * Builds the building table: the name, the construction type, a primary column for RW only, an
 * area column left out for VL projects, and the missing-attributes count. getColumnValue walks a
 * running index that skips absent columns. It picks the area attribute by region and, for RB, by
 * construction type. The width methods recognise the full five-column layout by its count. The
 * header renderer is created once, cached, and marks the last column with the form icon.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.TextIcon;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class BuildingTableAdapter extends AbstractTableAdapter<AbstractElement> {
	/**
	 * Created on the first getTableHeaderRenderer call and reused; its icon key is fixed to the
	 * last column index at that moment.
	 */
	private HeaderRenderer headerRenderer = null;

	public BuildingTableAdapter() {
		super();
	}

	public BuildingTableAdapter(final boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public void init() {

		final Project p = EnergyStructureModel.getInstance().getProject();

		columns.add(Messages.getString("name"));
		columns.add(Messages.getAttribLabel("CONSTRUCTION_TYPE_RW"));
		if (p.isRW()) {
			columns.add(Messages.getString("PrimaryBuildingTableHeader"));
		}
		if (!p.isVL()) {
			columns.add(Messages.getAttribLabel("BUILDING_AREA") + " [" + Messages.getAttribUnit("BUILDING_AREA") + "]");
		}

		columns.add(Messages.getString("missingattributes"));

	}

	@Override
	public Object getColumnValue(final AbstractElement entity, final int index) {
		if (entity == null) {
			return null;
		}

		final Building building = (Building) entity;
		// Running column index; the short-circuited checks for the primary and area columns do not
		// increment i when those columns are absent. For example, an RB building gets name at 0,
		// type at 1, area at 2 and the count at 3.
		int i = 0;
		if (index == i++) {
			return building;
		}

		if (index == i++) {
			return getValueAsString(building, building.getConstructionTypeAttribute());
		}

		if (building.isRW() && index == i++) {
			return building.isPrimary() ? Messages.getString("yes") : Messages.getString("no");
		}

		if (!building.isVL() && index == i++) {

			Object val = null;
			// RW reads a single area attribute. RB picks the attribute that matches its
			// construction type; for example, BUILDING_RENOVATION_SIMPLE_RB reads
			// BUILDING_AREA_RB_RS. Other regions, or an unset or unmatched RB type, leave val
			// null, which is shown as an empty string.
			if (building.isRW()) {
				val = getValueAsString(building, ElementAttributes.BUILDING_AREA_RW);
			} else if (building.isRB()) {

				final ElementAttributes value = building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB, ElementAttributes.class);
				if (value != null) {
					switch (value) {
						case BUILDING_NEW_RB:
						case BUILDING_ASSIMILATED_RB:
							val = getValueAsString(building, ElementAttributes.BUILDING_AREA_RB_BN);
							break;
						case BUILDING_RENOVATION_BIG_RB:
							val = getValueAsString(building, ElementAttributes.BUILDING_AREA_RB_RLU);
							break;
						case BUILDING_RENOVATION_SIMPLE_RB:
							val = getValueAsString(building, ElementAttributes.BUILDING_AREA_RB_RS);
							break;
						default:
							break;
					}

				}
			}
			return val != null ? val : "";
		}

		if (index == i) {
			return building.getFullUnsetAttributesCount();
		}
		return null;
	}

	@Override
	public int getColumnMinimumWidth(final int index) {
		if (index == 0) {
			return 100;
		}
		if (index == 1) {
			return 150;
		}

		// Five columns means both optional columns are present, so index 2 is the primary column
		// and index 3 is the area column. With four columns, the area column at index 2 falls
		// through to 10.
		if (columns.size() == 5 && index == 2) {
			return 50;
		}

		if (columns.size() == 5 && index == 3) {
			return 100;
		}

		if (index == columns.size() - 1) {
			return 30;
		}

		return 10;
	}

	@Override
	public int getColumnMaximumWidth(final int index) {
		if (index == 0) {
			return 900;
		}
		if (index == 1) {
			return 400;
		}
		if (columns.size() == 5 && index == 2) {
			return 120;
		}
		if (columns.size() == 5 && index == 3) {
			return 250;
		}

		if (index == columns.size() - 1) {
			return 50;
		}
		return 10;
	}

	@Override
	public int getColumnPreferredWidth(final int index) {
		if (index == 0) {
			return 150;
		}
		if (index == 1) {
			return 150;
		}
		if (columns.size() == 5 && index == 2) {
			return 75;
		}
		if (columns.size() == 5 && index == 3) {
			return 100;
		}
		if (index == columns.size() - 1) {
			return 40;
		}
		return 10;
	}

	@Override
	public TableCellRenderer getColumnRenderer(final int index) {
		// Only the name column uses the default renderer; every other column is centered.
		switch (index) {
			case 0:
				return new PebDefaultTableCellRenderer();
			default:
				return new CenteredTableCellRenderer();
		}
	}

	@Override
	public TableCellRenderer getTableHeaderRenderer(final JTable table) {
		// Later calls return this cached instance even if the columns have changed since.
		if (headerRenderer == null) {
			headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer());
			final HashMap<String, TextIcon> lstIconText = new HashMap<>();
			lstIconText
					.put("" + (columns.size() - 1), new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM.getId()), null, Messages.getString("missingattributes")));
			headerRenderer.setColumnsImage(lstIconText);
		}
		return headerRenderer;
	}
}
