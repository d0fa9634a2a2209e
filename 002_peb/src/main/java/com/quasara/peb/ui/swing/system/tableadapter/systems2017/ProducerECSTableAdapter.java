/*
 * Table of the outbound targets of a mixed production system's ECS part, restricted to ECS
 * installations, ECS distributors and combilus distributors.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;

import java.util.Iterator;
import java.util.List;

public class ProducerECSTableAdapter extends ConnectablesTableAdapter
{
	public ProducerECSTableAdapter(MixedProductionSystem entity)
	{
		super(entity.getEcs(), Direction.OUT);
	}
	@Override
	public void preFilter(List<IConnectable> entities)
	{
		Iterator<IConnectable> iterator = entities.iterator();
		while (iterator.hasNext())
		{
			IConnectable connectable = iterator.next();
			// Matching any one of the three types keeps the element; the rest are removed from the
			// caller's list through the iterator.
			if (!((connectable instanceof InstallationECS) || (connectable instanceof EcsDistributor) || (connectable instanceof CombilusDistributor)))
			{
				iterator.remove();
			}
		}
	}
}
