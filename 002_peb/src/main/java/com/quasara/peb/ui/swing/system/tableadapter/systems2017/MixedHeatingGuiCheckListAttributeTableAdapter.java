/*
 * Check list of the outbound targets for a mixed production system's heating part, keeping only
 * connectables that report themselves as heating connectable.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.ui.swing.component.form.CheckedValues;

import java.util.Iterator;
import java.util.List;

public class MixedHeatingGuiCheckListAttributeTableAdapter extends ConnectablesGuiCheckListAttributeTableAdapter
{
	public MixedHeatingGuiCheckListAttributeTableAdapter(MixedProductionSystem entity)
	{
		super(entity.getHeating(), Direction.OUT);
	}

	@Override
	public void preFilter(List<CheckedValues<IConnectable>> entities)
	{
		Iterator<CheckedValues<IConnectable>> iterator = entities.iterator();
		while (iterator.hasNext())
		{
			CheckedValues<IConnectable> checked = iterator.next();
			IConnectable connectable = checked.getObject();
			// The filter asks each element rather than testing types, so which classes pass is
			// decided by their own isHeatingConnectable; others are removed from the caller's
			// list.
			if (!connectable.isHeatingConnectable())
			{
				iterator.remove();
			}
		}
	}
}
