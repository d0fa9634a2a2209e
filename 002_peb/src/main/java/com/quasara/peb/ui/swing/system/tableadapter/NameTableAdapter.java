/*
 * Adapts any AbstractElement to a one-column table that shows its name under a localized "name"
 * header, with the header always shown.
 */
package com.quasara.peb.ui.swing.system.tableadapter;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

public class NameTableAdapter extends AbstractTableAdapter<AbstractElement> {

	@Override
	public Object getColumnValue(AbstractElement entity, int index) {
		// Only column 0 exists, so any other index yields null.
		if(index == 0) {
			return entity.getName();
		}
		return null;
	}

	@Override
	public void init() {
		columns.add(Messages.getString("name"));
	}

	@Override
	public boolean isShowTableHeader() {
		return true;
	}

}
