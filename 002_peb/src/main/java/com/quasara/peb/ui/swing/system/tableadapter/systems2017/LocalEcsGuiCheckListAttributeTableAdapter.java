/*
 * Check list of the elements an ECS installation can feed on its outbound side, narrowed by
 * preFilter to mixed production systems, solar energy systems and combilus distributors.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.ui.swing.component.form.CheckedValues;

import java.util.Iterator;
import java.util.List;

public class LocalEcsGuiCheckListAttributeTableAdapter extends ConnectablesGuiCheckListAttributeTableAdapter
{
	public LocalEcsGuiCheckListAttributeTableAdapter(InstallationECS entity)
	{
		super(entity, Direction.OUT);
	}

	@Override
	public void preFilter(final List<CheckedValues<IConnectable>> entities)
	{
		// Removing through the iterator edits the caller's list in place without a
		// ConcurrentModificationException; every other connectable type is dropped.
		Iterator<CheckedValues<IConnectable>> iterator = entities.iterator();
		while (iterator.hasNext())
		{
			CheckedValues<IConnectable> checked = iterator.next();
			IConnectable connectable = checked.getObject();
			if (!(connectable instanceof MixedProductionSystem
					|| connectable instanceof SolarEnergySystem
					|| connectable instanceof CombilusDistributor))
			{
				iterator.remove();
			}
		}
	}
}
