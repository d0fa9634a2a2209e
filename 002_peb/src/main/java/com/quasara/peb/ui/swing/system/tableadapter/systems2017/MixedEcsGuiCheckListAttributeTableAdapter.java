/*
 * Check list of the outbound targets for a mixed production system's ECS part; preFilter keeps
 * only ECS installations, ECS distributors and combilus distributors.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.ui.swing.component.form.CheckedValues;

import java.util.Iterator;
import java.util.List;

public class MixedEcsGuiCheckListAttributeTableAdapter extends ConnectablesGuiCheckListAttributeTableAdapter
{
	public MixedEcsGuiCheckListAttributeTableAdapter(MixedProductionSystem entity)
	{
		// The check list is attached to the ECS sub-element rather than the mixed system.
		super(entity.getEcs(), Direction.OUT);
	}

	@Override
	public void preFilter(final List<CheckedValues<IConnectable>> entities)
	{
		// Entries are removed through the iterator, changing the caller's list in place; an entry
		// survives if it matches any one of the three types.
		Iterator<CheckedValues<IConnectable>> iterator = entities.iterator();
		while (iterator.hasNext())
		{
			CheckedValues<IConnectable> checked = iterator.next();
			IConnectable connectable = checked.getObject();
			if (!((connectable instanceof InstallationECS)|| (connectable instanceof EcsDistributor) || (connectable instanceof CombilusDistributor)))
			{
				iterator.remove();
			}
		}
	}
}
