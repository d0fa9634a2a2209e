/*
 * Lists walls (Paroi) with name, type string, formatted area and environment label, and always
 * shows the table header.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.util.Messages;

public class ParoiTableAdapter extends AbstractTableAdapter<Paroi> {

	public ParoiTableAdapter() {
	}

	public ParoiTableAdapter(boolean showTableHeader) {
		super(true);
	}

	@Override
	public Object getColumnValue(Paroi e, int columnIndex) {
		if (columnIndex == 0)
			return e.getDisplayName();
		if (columnIndex == 1)
			return Paroi.toString(e);
		if (columnIndex == 2)
			return formatDouble(e.getAttributeValue(ElementAttributes.AREA, Double.class));
		if (columnIndex == 3){
			// The environment is stored as an ElementAttributes constant, and its name is used as
			// the label key; a missing value shows "?".
			ElementAttributes type = e.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
			return type==null ? "?" : Messages.getAttribLabel(type.name());
		}
		return null;
	}

	public void init() {
		columns.add(Messages.getString("name"));
		columns.add(Messages.getString("type"));
		// The area header appends its unit in brackets.
		columns.add(Messages.getAttribLabel("AREA")+" ["+Messages.getAttribUnit("AREA")+"]");
		columns.add(Messages.getAttribLabel("PAROI_ENVIRONMENT"));
	}

	@Override
	public boolean isShowTableHeader() {
		// Returns true whatever header flag the parent holds.
		return true;
	}

}
