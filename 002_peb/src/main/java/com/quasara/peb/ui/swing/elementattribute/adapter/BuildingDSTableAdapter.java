/*
 * A variant of the building table without the area column. It shows the name, the construction
 * type, a primary-building column for RW only, and the missing-attributes count. init chooses
 * columns from the project's RW flag, while getColumnValue checks the building's own isRW. The
 * width methods detect the RW layout by a column count of four.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.util.Messages;

public class BuildingDSTableAdapter extends BuildingTableAdapter {

	@Override
	public void init() {

		final Project p = EnergyStructureModel.getInstance().getProject();

		columns.add(Messages.getString("name"));
		columns.add(Messages.getAttribLabel("CONSTRUCTION_TYPE_RW"));
		if (p.isRW()) {
			columns.add(Messages.getString("PrimaryBuildingTableHeader"));
		}
		columns.add(Messages.getString("missingattributes"));

	}

	@Override
	public Object getColumnValue(final AbstractElement entity, final int index) {

		// Casting null succeeds in Java, so a null entity still reaches the null check and yields
		// null.
		final Building building = (Building) entity;
		if (entity == null) {
			return null;
		}
		int i = 0;
		if (index == i++) {
			return entity;
		}

		if (index == i++) {
			return getValueAsString(entity, building.getConstructionTypeAttribute());
		}

		// Short-circuit keeps i unchanged for non-RW buildings, so the missing-attributes count
		// falls at index 2 instead of 3.
		if (building.isRW() && index == i++) {
			return building.isPrimary() ? Messages.getString("yes") : Messages.getString("no");
		}
		if (index == i) {
			return entity.getFullUnsetAttributesCount();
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

		// Four columns means the RW primary column is present at index 2. Any index not matched
		// falls back to 10.
		if (columns.size() == 4 && index == 2) {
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

		if (columns.size() == 4 && index == 2) {
			return 150;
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
		if (columns.size() == 4 && index == 2) {
			return 100;
		}
		if (index == columns.size() - 1) {
			return 40;
		}
		return 10;
	}

}
