/*
 * Table adapter that lists connectable elements in a single name column. Each cell joins the
 * element's type label, then its functional zone and energetic sector when it is a consumer, then
 * its own name. The super constructor receives the element, while the entity field that getTitle
 * reads is set only by init(AbstractElement).
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.system.systems2017.Systems2017LabelUtils;
import com.quasara.peb.util.Messages;

public class ConnectablesTableAdapter extends AbstractTableAdapter<IConnectable> {

	private static final int COLUMN_NAME = 0;
	private final Direction direction;
	protected AbstractElement entity;

	public ConnectablesTableAdapter(AbstractElement abstractElement, Direction direction) {
		super(true, abstractElement);
		this.direction = direction;
	}

	@Override
	public void init() {
		columns.add(Messages.getString("AboutInfo.Name"));

	}

	@Override
	public void init(AbstractElement entity) {
		this.entity = entity;
		columns.add(Messages.getString("AboutInfo.Name"));

	}

	@Override
	public Object getColumnValue(IConnectable entity, int index) {
		if (index == COLUMN_NAME) {
			final String functionalZoneParent = getParentLabel(entity);

			final String objectType = getobjectTypeLabel(entity);
			final String objectName = getobjectNameLabel(entity);
			// Example: a consumer in zone Z and sector S named N gives "Type: Z - S - N", while a
			// non-consumer gives "Type: N".
			return objectType + ": " + functionalZoneParent + objectName;
		}
		return null;

	}

	private String getobjectNameLabel(IConnectable connectable) {
		// Uses toString() by default; a distributor shows its label instead.
		String objectName = connectable.toString();
		if (connectable.isDistributor()) {
			final Distributor distri = (Distributor) connectable;
			objectName = distri.getLabel();
		}
		return objectName;
	}

	private String getobjectTypeLabel(IConnectable connectable) {
		// The type text is looked up by the runtime class's simple name. A heating installation
		// inside a cold production system takes the label of the
		// COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION attribute instead.
		String objectType = Messages.getString(connectable.getClass().getSimpleName());
		if (connectable instanceof InstallationHeating installationHeating) {

			if (installationHeating.isInsideColdProductionSystem()) {
				objectType = Messages.getAttribLabel("COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION");
			}
		}
		return objectType;
	}

	private String getParentLabel(IConnectable connectable) {
		// Each part that is present ends with " - " so it joins directly onto the object name.
		// Non-consumers get an empty prefix.
		String toReturn = "";
		if (connectable.isConsumer()) {
			if (connectable.getFunctionalZone() != null) {
				toReturn = connectable.getFunctionalZone().getName();
				toReturn = toReturn.concat(" - ");
			}
			final EnergeticSector energeticSector = //
					connectable.getOneContextHolder(EnergeticSector.class);
			if (energeticSector != null) {
				toReturn = toReturn.concat(energeticSector.getName());
				toReturn = toReturn.concat(" - ");
			}
		}
		return toReturn;
	}

	public String getTitle() {
		return new Systems2017LabelUtils(entity, direction).getConnectionPanelLable();
	}
}
