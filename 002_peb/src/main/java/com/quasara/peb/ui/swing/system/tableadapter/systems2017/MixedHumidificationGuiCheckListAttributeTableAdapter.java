/*
 * Check list of the outbound targets for a mixed production system's humidification part, reduced
 * by preFilter to humidification systems.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.ui.swing.component.form.CheckedValues;

import java.util.Iterator;
import java.util.List;

public class MixedHumidificationGuiCheckListAttributeTableAdapter extends ConnectablesGuiCheckListAttributeTableAdapter
{
	public MixedHumidificationGuiCheckListAttributeTableAdapter(MixedProductionSystem entity)
	{
		// Rows are built for the humidification sub-element of the mixed system.
		super(entity.getHumidification(), Direction.OUT);
	}

	@Override
	public void preFilter(final List<CheckedValues<IConnectable>> entities)
	{
		// Non-humidification entries are removed through the iterator, so the list given by the
		// caller shrinks in place.
		Iterator<CheckedValues<IConnectable>> iterator = entities.iterator();
		while (iterator.hasNext())
		{
			CheckedValues<IConnectable> checked = iterator.next();
			IConnectable connectable = checked.getObject();
			if (!(connectable instanceof HumidificationSystem))
			{
				iterator.remove();
			}
		}
	}
}
