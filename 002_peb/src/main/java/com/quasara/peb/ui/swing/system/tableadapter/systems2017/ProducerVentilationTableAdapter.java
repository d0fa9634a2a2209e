/*
 * Table of the ventilation systems a ventilation producer can feed on its outbound side, with
 * columns for type, ventilation zone and name. init stores the producer as the entity and sets the
 * headers. preFilter drops every element that is not a ventilation system or that the producer's
 * service does not allow linking. getColumnValue fills the three columns per row.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.util.Messages;

import java.util.Iterator;
import java.util.List;

public class ProducerVentilationTableAdapter extends ConnectablesTableAdapter
{
	private static final int COLUMN_TYPE = 0;
	private static final int COLUMN_OUT = 1;
	private static final int COLUMN_NAME = 2;

	public ProducerVentilationTableAdapter(VentilationSystemProducer entity)
	{
		super(entity, Direction.OUT);
	}

	@Override
	public void init(AbstractElement producer)
	{
		// preFilter casts this entity back to VentilationSystemProducer, so it must be the
		// producer given here.
		entity = producer;
		columns.add(Messages.getAttribLabel("type")); //$NON-NLS-1$
		columns.add(Messages.getString("VentilationZone")); //$NON-NLS-1$
		columns.add(Messages.getString("AboutInfo.Name.Ventilation")); //$NON-NLS-1$
	}

	@Override
	public Object getColumnValue(IConnectable connectable, int column)
	{
		if (column == COLUMN_TYPE)
		{
			return Messages.getString(connectable.getClass().getSimpleName());
		}
		else if (column == COLUMN_OUT)
		{
			// Ventilation systems are shown with their VentilationZone; the FunctionalZone branch
			// covers rows of other kinds.
			if (connectable instanceof VentilationSystem)
			{
				return connectable.getOneContextHolder(VentilationZone.class);
			}
			else
			{
				return connectable.getOneContextHolder(FunctionalZone.class);
			}
		}
		else if (column == COLUMN_NAME)
		{
			return connectable.getName();
		}
		return null;
	}

	@Override
	public void preFilter(List<IConnectable> entities)
	{
		Iterator<IConnectable> iterator = entities.iterator();
		while (iterator.hasNext())
		{
			IConnectable connectable = iterator.next();
			if (connectable instanceof VentilationSystem)
			{
				// The producer service decides per system whether linking is allowed; refused
				// systems are removed from the caller's list.
				if (!((VentilationSystemProducer) entity).getProducerService().isAllowedForLinking((VentilationSystem) connectable))
				{
					iterator.remove();
				}
			}
			else
			{
				iterator.remove();
			}
		}
	}
}
