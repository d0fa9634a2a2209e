/*
 * Shows ET_Space elements in a single column holding each one's name.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.util.Messages;

/**
 * TableAdapter affichant le nom des ET_Space
 */
public class ET_SpaceTableAdapter extends AbstractTableAdapter<ET_Space> {

	public ET_SpaceTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public void init() {
		columns.add(Messages.getString("name")); //$NON-NLS-1$
	}
	
	@Override
	public Object getColumnValue(ET_Space entity, int index) {
		if(index == 0) {
			return entity.getName();
		}
		// Any other index gives null, since init adds only this one column.
		return null;
	}
}
