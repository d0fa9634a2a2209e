/*
 * Two-column table of producers, showing each producer's name and a type label looked up by its
 * simple class name.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

public class ProducerTableAdapter extends AbstractTableAdapter<Producer>
{

	public ProducerTableAdapter(boolean showTableHeader)
	{
		super(showTableHeader);
	}

	@Override
	public Object getColumnValue(Producer entity, int column)
	{
		if (column == 0)
		{
			return entity.getName();
		}
		if (column == 1)
		{
			return Messages.getString(entity.getClass().getSimpleName());
		}
		// Any column past 1 yields an empty cell.
		return null;
	}

	@Override
	public void init()
	{
		columns.add(Messages.getString("name")); //$NON-NLS-1$
		columns.add(Messages.getString("type")); //$NON-NLS-1$

	}

	@Override
	public boolean isShowTableHeader()
	{
		// The header is shown in every case.
		return true;
	}

}
