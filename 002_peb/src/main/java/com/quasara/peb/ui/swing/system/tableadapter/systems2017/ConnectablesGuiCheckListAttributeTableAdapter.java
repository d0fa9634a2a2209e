/*
 * Supplies the title and the row labels for a check list of connectable elements attached to one
 * element in one direction. Each label is built by a fresh ConnectablesCheckListTableTools for the
 * stored direction and element, which is told whether the row is checked. The title comes from
 * Systems2017LabelUtils for the same element and direction.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.services.controller.ConnectablesController;
import com.quasara.peb.ui.swing.component.form.CheckedValues;
import com.quasara.peb.ui.swing.elementattribute.adapter.GuiCheckListAttributeTableAdapter;
import com.quasara.peb.ui.swing.system.systems2017.ConnectablesCheckListTableTools;
import com.quasara.peb.ui.swing.system.systems2017.Systems2017LabelUtils;

public class ConnectablesGuiCheckListAttributeTableAdapter extends GuiCheckListAttributeTableAdapter<ConnectablesController<?>, IConnectable> {

	private final Direction direction;
	private final AbstractElement entity;

	public ConnectablesGuiCheckListAttributeTableAdapter(AbstractElement entity, Direction direction) {
		super();
		this.entity = entity;
		this.direction = direction;
	}

	@Override
	public String getDisplayedValue(CheckedValues<IConnectable> currentElem) {
		final IConnectable connectable = currentElem.getObject();

		// The instanceof test fails only when the row holds null, and such a row gets a null
		// label.
		if (connectable instanceof IConnectable) {
			final ConnectablesCheckListTableTools connectablesCheckListTableTools = //
					new ConnectablesCheckListTableTools(direction, entity);
			connectablesCheckListTableTools.setSelected(currentElem.isSelected());
			return connectablesCheckListTableTools.getDisplayedValue(connectable, true);
		}
		return null;
	}

	@Override
	public String getTitle() {

		return new Systems2017LabelUtils(entity, direction).getConnectionPanelLable();
	}

	/**
	 * @return the entity
	 */
	public AbstractElement getEntity() {
		return entity;
	}
}
