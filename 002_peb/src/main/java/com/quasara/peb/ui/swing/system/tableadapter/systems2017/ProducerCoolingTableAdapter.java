/*
 * Table of the elements the cooling part of a mixed production system feeds on its outbound side,
 * restricted to cooling installations and cooling distributors.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;

import java.util.Iterator;
import java.util.List;

public class ProducerCoolingTableAdapter extends ConnectablesTableAdapter
{
	public ProducerCoolingTableAdapter(MixedProductionSystem entity)
	{
		super(entity.getCooling(), Direction.OUT);
	}

	@Override
	public void preFilter(List<IConnectable> entities)
	{
		Iterator<IConnectable> iterator = entities.iterator();
		while (iterator.hasNext())
		{
			IConnectable connectable = iterator.next();
			// An element is removed when it is neither type; removal goes through the iterator so
			// the caller's list is trimmed in place.
			if (!(connectable instanceof InstallationCooling) && !(connectable instanceof CoolingDistributor))
			{
				iterator.remove();
			}
		}
	}
}
