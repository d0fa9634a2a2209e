/*
 * Table of the elements feeding a heating installation on its inbound side, with a name column and
 * two attribute columns for generator preference and peak-power regulation. init records the
 * installation and the three headers. getColumnValue decides, per row and column, whether a cell
 * holds the name, the Connection to edit, or nothing. The editor and renderer methods bind those
 * Connection cells to the matching attribute. Attribute cells can only appear for mixed production
 * systems, and only when the installation holds more than one visible such system.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.ui.swing.component.data.table.editors.DefaultAttributeComboBoxCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.ElementAttributeRenderer;
import com.quasara.peb.util.Messages;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class InstallationHeatingForAbsorptionInConnectablesTableAdapter extends ConnectablesTableAdapter implements ITableEditor
{
	private static final int COLUMN_NAME = 0;
	private static final int COLUMN_IS_PREFERENTIAL = 1;
	private static final int COLUMN_REGULATION = 2;
	/**
	 * Set by init, not the constructor; getColumnValue reads it to count the visible mixed
	 * production systems, so init must have run first.
	 */
	private InstallationHeating installationHeating;
	/**
	 * Taken from the installation at construction; every row's Connection is looked up through it.
	 */
	private final ProjectConnectionsService projectConnectionsService;

	public InstallationHeatingForAbsorptionInConnectablesTableAdapter(InstallationHeating element)
	{
		super(element, Direction.IN);
		this.projectConnectionsService = element.getProjectConnectionsService();
	}

	@Override
	public void init(AbstractElement element)
	{
		entity = element;
		installationHeating = (InstallationHeating) element;
		columns.add(Messages.getString("AboutInfo.Name")); //$NON-NLS-1$
		columns.add(ElementAttributes.GENERATOR_PREFERENCE_TYPE.getAttribLabel());
		columns.add(ElementAttributes.POWER_PEAK_REGULATION_TYPE.getAttribLabel());
	}

	@Override
	public Object getColumnValue(IConnectable entity, int index)
	{
		if (index == COLUMN_NAME)
		{
			return entity.getName();
		}
		// Example: with two visible mixed systems, a non-cogenerator whose connection is marked
		// preferential fills both attribute cells, a cogenerator fills only the preference cell,
		// and with a single system both stay empty.
		if (entity instanceof MixedProductionSystem)
		{
			Connection connection = getConnectionWith(entity);
			if (AbstractElementUtil.getAllVisibleElement(installationHeating, MixedProductionSystem.class).size() > 1)
			{
				if (index == COLUMN_IS_PREFERENTIAL)
				{
					// The Connection itself is returned so the attribute renderer and editor read
					// and write the preference on it.
					return connection;
				}
				if (!((MixedProductionSystem) entity).isCogenerator())
				{
					// Compared by reference with ==, so the attribute value must be the very
					// GENERATOR_PREFERENTIAL constant.
					if (connection.getAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE) == ElementAttributes.GENERATOR_PREFERENTIAL)
					{
						if (index == COLUMN_REGULATION)
						{
							return connection;
						}
					}
				}
			}
		}
		return null;

	}

	private Connection getConnectionWith(IConnectable connectable)
	{
		return this.projectConnectionsService.getConnectionWith(connectable);
	}

	@Override
	public TableCellEditor getColumnEditor(int column)
	{
		if (column == COLUMN_NAME)
		{
			return null;//Nothing here
		}
		if (column == COLUMN_IS_PREFERENTIAL)
		{
			return new DefaultAttributeComboBoxCellEditor<>(ElementAttributes.GENERATOR_PREFERENCE_TYPE);
		}
		if (column == COLUMN_REGULATION)
		{
			return new DefaultAttributeComboBoxCellEditor<>(ElementAttributes.POWER_PEAK_REGULATION_TYPE);
		}
		return null;
	}

	@Override
	public boolean isColumnEditable(int column)
	{
		return column == COLUMN_IS_PREFERENTIAL || column == COLUMN_REGULATION;
	}

	@Override
	public TableCellRenderer getColumnRenderer(int column)
	{
		if (column == COLUMN_NAME)
		{
			return super.getColumnRenderer(column);
		}
		if (column == COLUMN_IS_PREFERENTIAL)
		{
			return new ElementAttributeRenderer(ElementAttributes.GENERATOR_PREFERENCE_TYPE);
		}
		if (column == COLUMN_REGULATION)
		{
			return new ElementAttributeRenderer(ElementAttributes.POWER_PEAK_REGULATION_TYPE);
		}
		return super.getColumnRenderer(column);
	}
}
