/*
 * Lists project systems in two columns, name and type, whose headers come from Messages. The type
 * cell is localized by using the entity's runtime class simple name as the Messages key, so each
 * concrete system class is looked up under its own class name; columns other than 0 and 1 yield
 * null.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

public class ProjectSystemTableAdapter extends AbstractTableAdapter<ProjectSystem> {

	public ProjectSystemTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public void init() {
		columns.add(Messages.getString("name"));
		columns.add(Messages.getString("type"));
	}

	@Override
	public Object getColumnValue(ProjectSystem entity, int index) {
		if (index == 0) {
			return entity.getName();
		} else if (index == 1) {
			return Messages.getString(entity.getClass().getSimpleName());
		}
		return null;
	}
}
