/*
 * Check list of the outbound targets for a mixed production system's cooling part, limited by
 * preFilter to cooling installations and cooling distributors.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.ui.swing.component.form.CheckedValues;

import java.util.Iterator;
import java.util.List;

public class MixedCoolingGuiCheckListAttributeTableAdapter extends ConnectablesGuiCheckListAttributeTableAdapter
{
	public MixedCoolingGuiCheckListAttributeTableAdapter(MixedProductionSystem entity)
	{
		// The check list is built around the cooling sub-element, not the mixed system itself.
		super(entity.getCooling(), Direction.OUT);
	}

	@Override
	public void preFilter(final List<CheckedValues<IConnectable>> entities)
	{
		// The list passed in is filtered in place; removal goes through the iterator so the loop
		// keeps running.
		Iterator<CheckedValues<IConnectable>> iterator = entities.iterator();
		while (iterator.hasNext())
		{
			CheckedValues<IConnectable> checked = iterator.next();
			IConnectable connectable = checked.getObject();
			if (!((connectable instanceof InstallationCooling) || (connectable instanceof CoolingDistributor)))
			{
				iterator.remove();
			}
		}
	}
}
