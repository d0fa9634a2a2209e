/*
 * Table of the outbound targets of a mixed production system's humidification part, where
 * preFilter keeps only humidification systems.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.IConnectable;

import java.util.Iterator;
import java.util.List;

public class ProducerHumidificationTableAdapter extends ConnectablesTableAdapter
{
	public ProducerHumidificationTableAdapter(MixedProductionSystem entity)
	{
		super(entity.getHumidification(), Direction.OUT);
	}

	@Override
	public void preFilter(List<IConnectable> entities)
	{
		Iterator<IConnectable> iterator = entities.iterator();
		while (iterator.hasNext())
		{
			IConnectable connectable = iterator.next();
			// Every other element is removed through the iterator, so the list handed in is
			// changed in place.
			if (!(connectable instanceof HumidificationSystem))
			{
				iterator.remove();
			}
		}
	}

}
