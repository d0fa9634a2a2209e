/*
 * Shows each ECS installation as one name column: init adds the single header, and getColumnValue
 * returns the entity name for column 0.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

/**
 * 
 * Adapter to display {@link InstallationECS} in table
 */
public class InstallationECSTableAdapter extends AbstractTableAdapter<InstallationECS> {

	public InstallationECSTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public Object getColumnValue(InstallationECS entity, int index) {
		// Only column 0 is handled; any other index falls through to null.
		switch (index) {
		case 0:
			return entity.getName();
		}
		return null;
	}

	@Override
	public void init() {
		columns.add(Messages.getString("name"));
	}
}
