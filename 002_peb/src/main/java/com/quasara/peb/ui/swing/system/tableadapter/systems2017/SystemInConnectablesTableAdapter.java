/*
 * Editable table of the connectables feeding into a system (Direction.IN). Column 0 shows each
 * one's display name, column 1 the generator preference and, only for a HumidificationSystem,
 * column 2 the power peak regulation type. The attribute cells carry the Connection between the
 * row and the element, found through the element's ProjectConnectionsService. They are filled only
 * for mixed production systems when the service reports more than one mixed producer.
 * getColumnEditor and getColumnRenderer pair a combo editor and a renderer on the same
 * ElementAttributes constant for each attribute column.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.ui.swing.component.data.table.editors.DefaultAttributeComboBoxCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.ElementAttributeRenderer;
import com.quasara.peb.util.Messages;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class SystemInConnectablesTableAdapter extends ConnectablesTableAdapter implements ITableEditor {

	/**
	 * Fixed column indices; column 2 appears in the header only when init adds it for a
	 * HumidificationSystem.
	 */
	private static final int COLUMN_NAME = 0;

	private static final int COLUMN_IS_PREFERENTIAL = 1;
	private static final int COLUMN_TYPE_REGULATION = 2;
	/**
	 * Set in init; while it is null, getColumnValue leaves every attribute cell null.
	 */
	private ISystemContainer systemContainer;
	private ProjectConnectionsService projectConnectionsService;

	public SystemInConnectablesTableAdapter(AbstractElement element) {
		super(element, Direction.IN);
		// The element must implement IConnectable or this cast throws; the service is fetched once
		// and reused for every lookup.
		this.projectConnectionsService = ((IConnectable) element).getProjectConnectionsService();
	}

	@Override
	public void init(AbstractElement element) {
		this.entity = element;
		// init also casts the element to ISystemContainer, so it must implement that interface as
		// well.
		this.systemContainer = (ISystemContainer) element;
		columns.add(Messages.getString("AboutInfo.Name"));
		columns.add(ElementAttributes.GENERATOR_PREFERENCE_TYPE.getAttribLabel());
		if (this.entity instanceof HumidificationSystem) columns.add(ElementAttributes.POWER_PEAK_REGULATION_TYPE.getAttribLabel());
	}

	@Override
	public Object getColumnValue(IConnectable entity, int index) {
		if (index == COLUMN_NAME)
			return entity.getDisplayName();

		// Example: with one MixedProductionSystem producer the size check fails and both attribute
		// cells are null; with two, a mixed producer's row returns its Connection as the cell
		// value.
		if (systemContainer != null && this.projectConnectionsService.getProducers(MixedProductionSystem.class).size() > 1) {
			if (index == COLUMN_IS_PREFERENTIAL || index == COLUMN_TYPE_REGULATION) {
				if (entity instanceof MixedProductionSystem)
					return getConnectionWith(entity);
				else
					return null;
			}
		}

		return null;
	}

	/**
	 * Asks the element's service for its connection with the row's connectable, the other
	 * endpoint.
	 */
	private Connection getConnectionWith(IConnectable connectable) {
		return this.projectConnectionsService.getConnectionWith(connectable);
	}

	@Override
	public TableCellEditor getColumnEditor(int index) {
		// The name column has no editor and isColumnEditable reports it read-only.
		if (index == COLUMN_NAME)
			return null;

		if (index == COLUMN_IS_PREFERENTIAL) {
			return new DefaultAttributeComboBoxCellEditor<>(ElementAttributes.GENERATOR_PREFERENCE_TYPE);

		} else if (index == COLUMN_TYPE_REGULATION) {
			return new DefaultAttributeComboBoxCellEditor<>(ElementAttributes.POWER_PEAK_REGULATION_TYPE);
		}
		return null;
	}

	@Override
	public boolean isColumnEditable(int index) {
		// Editability depends only on the column index, not on whether the cell holds a
		// Connection.
		return index == COLUMN_IS_PREFERENTIAL || index == COLUMN_TYPE_REGULATION;
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		// The name column keeps the base renderer, as does any index beyond the attribute columns.
		if (index == COLUMN_NAME)
			return super.getColumnRenderer(index);

		if (index == COLUMN_IS_PREFERENTIAL) {
			return new ElementAttributeRenderer(ElementAttributes.GENERATOR_PREFERENCE_TYPE);
		} else if (index == COLUMN_TYPE_REGULATION)
			return new ElementAttributeRenderer(ElementAttributes.POWER_PEAK_REGULATION_TYPE);

		return super.getColumnRenderer(index);
	}

}
