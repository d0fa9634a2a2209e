/*
 * Lists participant contacts in two columns, their toString text under a name-and-first-name
 * header and their telephone.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.libraries.administrative.ParticipantContact;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

public class ParticipantContactTableAdapter extends AbstractTableAdapter<ParticipantContact> {

	public ParticipantContactTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public Object getColumnValue(ParticipantContact entity, int index) {
		// The counter is post-incremented at each test, so the branches map to columns 0 and 1 in
		// order. For index 1, the first test compares with 0 and fails, then the second test
		// compares with 1 and matches.
		int columnIndex = 0;
		if (index == columnIndex++)
			return entity.toString();
		else if (index == columnIndex++)
			return entity.getParticipantContactTelephone();
		return null;
	}

	@Override
	public void init() {
		columns.add(Messages.getString("ParticipantListViewerPanel.nameAndFirstname"));
		columns.add(Messages.getString("phone"));
	}

}
