/*
 * Lists ECS installations by name in a single column, and always shows the table header.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.util.Messages;

public class InstallationsECSTableAdapter extends AbstractTableAdapter<InstallationECS> {
	
	public InstallationsECSTableAdapter() {
	}

	public InstallationsECSTableAdapter(boolean showTableHeader) {
		// The argument is ignored; the header flag passed on is always true.
		super(true);
	}

	@Override
	public Object getColumnValue(InstallationECS entity, int columnIndex) {
		if ( columnIndex == 0 ) {
			return entity.getName();
		}
		return null;
	}

	public void init() {
		columns.add(Messages.getString("name"));
	}

	@Override
	public boolean isShowTableHeader() {
		// Returns true whichever constructor was used.
		return true;
	}
}
