/*
 * Shows double facades in four columns: identifier, reference name, description and U value, with
 * the U value passed through the base adapter's formatDouble.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.util.Messages;

/**
 * Table adapter simple pour afficher les propriétés des doubles façades
 */
@Deprecated
public class DoubleFacadeExternalTableAdapter extends AbstractTableAdapter<DoubleFacade> {

	public DoubleFacadeExternalTableAdapter() {
		super();
	}

	public DoubleFacadeExternalTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public Object getColumnValue(DoubleFacade paroi, int index) {
		if (index == 0) {
			return paroi.getId();
		}
		if (index == 1) {
			return paroi.getReferenceName();
		}
		if (index == 2) {
			// A null description shows as an empty cell instead of null.
			return paroi.getDescription() != null ? paroi.getDescription() : ""; //$NON-NLS-1$
		}
		if (index == 3) {
			return formatDouble(paroi.getUValue(), 2);
		}
		return null;
	}

	@Override
	public void init() {
		columns.add(Messages.getString("id")); //$NON-NLS-1$
		columns.add(Messages.getString("name")); //$NON-NLS-1$
		columns.add(Messages.getString("description")); //$NON-NLS-1$
		// The U column header combines the U.env.ext label with the unit of the U attribute in
		// brackets.
		columns.add(Messages.getString("U.env.ext") + " [" + Messages.getAttribUnit("U") + "]");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public int getColumnPreferredWidth(int index) {
		if (index == 0) {
			// The narrow identifier column starts at 30; other widths come from the base adapter.
			return 30;
		}
		return super.getColumnPreferredWidth(index);
	}
	
}
