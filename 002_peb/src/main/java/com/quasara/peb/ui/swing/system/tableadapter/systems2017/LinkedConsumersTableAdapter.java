/*
 * Lists the consumers linked to a producer in three columns: the consumer's type, the zone that
 * holds it, and its name. init picks the zone and name headers from the producer's kind, with
 * ventilation producers getting ventilation labels. getColumnValue picks the zone per row from the
 * consumer's own kind.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

public class LinkedConsumersTableAdapter extends AbstractTableAdapter<IConsumer>
{
	private static final int COLUMN_TYPE = 0;
	private static final int COLUMN_OUT = 1;
	private static final int COLUMN_NAME = 2;

	public LinkedConsumersTableAdapter(Producer producer)
	{
		super(true, (AbstractElement) producer);
	}

	@Override
	public void init(AbstractElement producer)
	{
		super.init(producer);
		columns.add(Messages.getAttribLabel("type")); //$NON-NLS-1$
		if (producer instanceof VentilationSystemProducer)
		{
			columns.add(Messages.getString("VentilationZone")); //$NON-NLS-1$
			columns.add(Messages.getString("AboutInfo.Name.Ventilation")); //$NON-NLS-1$
		}
		else
		{
			columns.add(Messages.getString("FunctionalZones"));
			columns.add(Messages.getString("AboutInfo.Name")); //$NON-NLS-1$
		}
	}

	@Override
	public Object getColumnValue(IConsumer consumer, int index)
	{
		if (index == COLUMN_TYPE)
		{
			// The type label is looked up by the consumer's simple class name.
			return Messages.getString(consumer.getClass().getSimpleName());
		}
		else if (index == COLUMN_OUT)
		{
			// Ventilation systems are shown with their VentilationZone, every other consumer with
			// its FunctionalZone; column indexes outside 0 to 2 yield null.
			if (consumer instanceof VentilationSystem)
			{
				return consumer.getOneContextHolder(VentilationZone.class);
			}
			else
			{
				return consumer.getOneContextHolder(FunctionalZone.class);
			}
		}
		else if (index == COLUMN_NAME)
		{
			return consumer.getName();
		}
		return null;
	}

}
