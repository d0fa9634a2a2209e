/*
 * Turns each ventilation system into a two-column row: the name of its ventilation zone, then its
 * own name. The header labels added in init come from the message bundle and follow the same order
 * as the indices in getColumnValue.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

public class VentilationSystemTableAdapter extends AbstractTableAdapter<VentilationSystem>
{

	@Override
	public Object getColumnValue(VentilationSystem object, int columnIndex)
	{
		switch (columnIndex)
		{
			case 0:
				// Reads through the system's zone, so this needs a non-null ventilation zone.
				return object.getVentilationZone().getName();
			case 1:
				return object.getName();
			default:
				return null;
		}
	}

	@Override
	public void init()
	{
		columns.add(Messages.getString("VentilationZone")); //$NON-NLS-1$
		columns.add(Messages.getString("name")); //$NON-NLS-1$
	}

	public VentilationSystemTableAdapter(boolean showTableHeader)
	{
		super(showTableHeader);
	}

}
