/*
 * Lists the producers feeding one consumer, showing type, display name and whether the connection
 * is preferential. The preference cell returns the consumer's first Connection with the producer,
 * drawn through a renderer bound to GENERATOR_PREFERENCE_TYPE, and stays blank where no choice
 * applies.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.ui.swing.component.data.table.renderers.ElementAttributeRenderer;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

import javax.swing.table.TableCellRenderer;

public class LinkedProducersTableAdapter extends AbstractTableAdapter<Producer>
{
	private static final int COLUMN_TYPE = 0;
	private static final int COLUMN_NAME = 1;
	private static final int COLUMN_IS_PREFERENTIAL = 2;

	/**
	 * Its connection service supplies the Connection for each producer row.
	 */
	private final IConsumer consumer;

	public LinkedProducersTableAdapter(IConsumer consumer)
	{
		this.consumer = consumer;
	}

	@Override
	public void init()
	{
		columns.add(Messages.getAttribLabel("type")); //$NON-NLS-1$
		columns.add(Messages.getString("AboutInfo.Name")); //$NON-NLS-1$
		columns.add(ElementAttributes.GENERATOR_PREFERENCE_TYPE.getAttribLabel());
	}

	@Override
	public Object getColumnValue(Producer producer, int index)
	{
		if (index == COLUMN_TYPE)
		{
			return Messages.getString(producer.getClass().getSimpleName());
		}
		else if (index == COLUMN_NAME)
		{
			return producer.getDisplayName();
		} else if(index == COLUMN_IS_PREFERENTIAL) {
            // Solar energy systems never get a preference cell.
            if (producer instanceof SolarEnergySystem) {
                return null;
            } else if ((consumer.getProjectConnectionsService().getFirstConnection(producer) != null)
                    && (consumer.getProjectConnectionsService().getFirstConnection(producer).getOut().getProjectConnectionsService().getAllConnectedElementsIn().size() <= 1)) {
                // Blank when the element at the connection's out end has at most one connected
                // element on its inbound side; with two connected inputs the cell is shown.
                return null;
            }

            // May be null when the consumer has no connection with this producer, which also
            // leaves the cell empty.
            return  consumer.getProjectConnectionsService().getFirstConnection(producer);
        }
		return null;
	}

	@Override
	public TableCellRenderer getColumnRenderer(int column)
	{
		if (column == COLUMN_IS_PREFERENTIAL)
		{
			return new ElementAttributeRenderer(ElementAttributes.GENERATOR_PREFERENCE_TYPE);
		}
		return super.getColumnRenderer(column);
	}


}
