/*
 * Table adapter for user wall entities that shows id, reference name, description and two U values
 * (external envelope and direct). Each U value is rounded to two decimals, with '?' passed as the
 * null text. init, run from the base constructor, declares the columns in the same order that
 * getColumnValue reads them.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.util.Messages;

public class AbstractUserParoiExternalTableAdapter extends AbstractTableAdapter<AbstractUserParoi>
{
	public AbstractUserParoiExternalTableAdapter()
	{
		super();
	}

	public AbstractUserParoiExternalTableAdapter(boolean showTableHeader)
	{
		super(showTableHeader);
	}

	@Override
	public Object getColumnValue(AbstractUserParoi entity, int columnIndex)
	{
		// A missing description is shown as an empty string rather than null; indices past 4
		// return null.
		if (columnIndex == 0)
			return entity.getId();
		else if (columnIndex == 1)
			return entity.getReferenceName();
		else if (columnIndex == 2)
			return entity.getDescription() != null ? entity.getDescription() : "";
		else if (columnIndex == 3)
			return formatDouble(entity.getUValue(), 2);
		else if (columnIndex == 4)
			return formatDouble(entity.getUValueDirect(), 2);

		return null;
	}

	@Override
	public void init() {
		columns.add(Messages.getString("id"));
		columns.add(Messages.getString("name"));
		columns.add(Messages.getString("description"));
		columns.add(Messages.getString("U.env.ext") + " [" + Messages.getAttribUnit("U") + "]");
		columns.add(Messages.getString("U.direct") + " [" + Messages.getAttribUnit("U") + "]");
	}

	@Override
	public int getColumnPreferredWidth(int index)
	{
		if (index == 0)
			return 30;
		return super.getColumnPreferredWidth(index);
	}
}
