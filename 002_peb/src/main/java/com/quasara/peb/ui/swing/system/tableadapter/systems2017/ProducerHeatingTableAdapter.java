/*
 * Table of the outbound targets of a mixed production system's heating part, keeping only elements
 * whose isHeatingConnectable returns true.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.IConnectable;

import java.util.List;

public class ProducerHeatingTableAdapter extends ConnectablesTableAdapter
{
	public ProducerHeatingTableAdapter(MixedProductionSystem entity)
	{
		super(entity.getHeating(), Direction.OUT);
	}

	@Override
	public void preFilter(List<IConnectable> entities)
	{
		// removeIf trims the caller's list in place.
		entities.removeIf(element -> !element.isHeatingConnectable());
	}

}
