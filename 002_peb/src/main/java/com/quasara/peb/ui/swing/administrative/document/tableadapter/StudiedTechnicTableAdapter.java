/*
 * Presents StudiedTechnic elements as a two-column table whose localized headers are added in
 * init. The first column shows the label of the technique's type and the second its technology
 * text, each shown as "?" when unset.
 */
package com.quasara.peb.ui.swing.administrative.document.tableadapter;

import com.quasara.peb.model.administrative.technic.StudiedTechnic;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

public class StudiedTechnicTableAdapter extends AbstractTableAdapter<StudiedTechnic> {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init() {
		columns.add(Messages.getString("administrative.studiedTechnics")); //$NON-NLS-1$
		columns.add(Messages.getString("administrative.studiedTechnics.technologyType")); //$NON-NLS-1$
	}

	/**
	 * Constructor
	 *
	 * @param showTableHeader ignored; the table header is always shown
	 */
	public StudiedTechnicTableAdapter(boolean showTableHeader) {
		super(true);
	}

	@Override
	public Object getColumnValue(StudiedTechnic entity, int index) {
		if (index == 0) {
			// Technic type
			ElementAttributes technicType = entity.getAttributeValue(ElementAttributes.STUDIED_TEC_TYPE_RW,
					ElementAttributes.class);
			// The type is stored as an ElementAttributes constant, and its name is the key passed
			// to Messages.getAttribLabel.
			return technicType == null ? "?" : Messages.getAttribLabel(technicType.name()); //$NON-NLS-1$
		} else if (index == 1) {
			// Technic technologie
			String technology = entity.getAttributeValue(ElementAttributes.STUDIED_TEC_TYPE_TECHNOLOGIE, String.class);
			return technology == null ? "?" : technology; //$NON-NLS-1$
		}
		// Any index other than 0 or 1 has no value.
		return null;
	}
}
