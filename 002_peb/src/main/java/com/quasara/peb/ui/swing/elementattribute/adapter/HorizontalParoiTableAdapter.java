/*
 * Lists horizontal wall library entries in six columns: id, reference name, description, and three
 * rounded U values. The headers added in init follow that same order. Each U header takes its
 * label from a Messages key and its unit from the U attribute's unit.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.util.Messages;

public class HorizontalParoiTableAdapter extends AbstractTableAdapter<HorizontalParoi> {
	
	/**
	 * The no-argument constructor leaves the header setting to the base class default.
	 */
	public HorizontalParoiTableAdapter() { }

	public HorizontalParoiTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public Object getColumnValue(HorizontalParoi entity, int columnIndex) {
		if (columnIndex == 0) {
			return entity.getId();
		}
		if (columnIndex == 1) {
			return entity.getReferenceName();
		}
		if (columnIndex == 2) {
			// A null description is shown as an empty string.
			return entity.getDescription() != null ? entity.getDescription() : ""; 
		}
		if (columnIndex == 3) {
			return entity.getUValueRounded();
		}
		if (columnIndex == 4) {
			return entity.getUValueIntRounded();
		}
		if (columnIndex == 5) {
			return entity.getUValueDirectRounded();
		}
		// Indices above 5 give null.
		return null;
	}

	public void init() {
		columns.add(Messages.getString("id"));
		columns.add(Messages.getString("name"));
		columns.add(Messages.getString("description"));
		columns.add(Messages.getString("U.env.ext") + " [" + Messages.getAttribUnit("U") + "]");
		columns.add(Messages.getString("U.env.int") + " [" + Messages.getAttribUnit("U") + "]");
		columns.add(Messages.getString("U.direct") + " [" + Messages.getAttribUnit("U") + "]");
	}

	public int getColumnPreferredWidth(int columnIndex) {
		if (columnIndex == 0) { 
			// The id column uses the narrow shared width; the others use the base width.
			return ITableAdapter.WIDTH_ID;
		}
		return super.getColumnPreferredWidth(columnIndex);
	}

}
