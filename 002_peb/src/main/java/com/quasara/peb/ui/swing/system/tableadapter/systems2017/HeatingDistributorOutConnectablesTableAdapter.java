/*
 * Table of the elements fed by a heating distributor. Next to the inherited name label it adds one
 * editable attribute column, but only when the project system's destination is ONLY_PER or PER_PEN
 * or it is a combilus project system. A cell in that column is filled only for residential heating
 * installations, and only once the primary distributor feeds at least two of them. The cell value
 * is either the project system or the installation itself, depending on the installation and the
 * version, and that element carries the attribute the column's renderer and editor handle.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.data.table.editors.DefaultAttributeComboBoxCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.ElementAttributeRenderer;
import com.quasara.peb.util.Messages;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class HeatingDistributorOutConnectablesTableAdapter extends DistributorOutConnectablesTableAdapter implements ITableEditor {

	private static final int COLUMN_NAME = 0;
	private static final int COLUMN_HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT = 1;

	/**
	 * Set in init from the constructor's element and used to reach the project system.
	 */
	private Distributor distributor;

	public HeatingDistributorOutConnectablesTableAdapter(HeatingDistributor element) {
		super(element);
	}

	@Override
	public void init(AbstractElement element) {
		entity = element;
		distributor = ((Distributor) entity);
		columns.add(Messages.getString("AboutInfo.Name"));

		final ProjectSystem projectSystem = distributor.getProjectSystem();
		final IElementAttributes destination = //
				projectSystem.getAttributeValue(//
						ElementAttributesExtend.HEATING_PROJECT_SYSTEM_DESTINATION, IElementAttributes.class);
		if (destination == ElementAttributesExtend.ONLY_PER || destination == ElementAttributesExtend.PER_PEN || projectSystem instanceof CombilusProjectSystem) {
			columns.add(ElementAttributes.HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT.getAttribLabel());
		}
	}

	@Override
	public Object getColumnValue(IConnectable cnx, int index) {
		Object toReturn = null;
		if (index == COLUMN_NAME) {
			// Delegates to the inherited label that joins type, zone, sector and name.
			toReturn = super.getColumnValue(cnx, index);
		} else if (index == COLUMN_HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT) {
			if (cnx instanceof InstallationHeating && cnx.isResidential()) {
				// The count uses the primary distributor's outgoing connections, not this
				// distributor's, so every heating distributor of the project sees the same count.
				final ProjectSystem projectSystem = distributor.getProjectSystem();
				@SuppressWarnings("unchecked")
				final ProjectConnectionsService projectConnectionsService = //
						projectSystem.getPrimaryDistributor().getProjectConnectionsService();
				final IElementAttributes destination = projectSystem.getAttributeValue(//
						ElementAttributesExtend.HEATING_PROJECT_SYSTEM_DESTINATION, IElementAttributes.class);

				// Re-checks the same condition init used when deciding whether to add this column.
				if (destination == ElementAttributesExtend.ONLY_PER || destination == ElementAttributesExtend.PER_PEN || projectSystem instanceof CombilusProjectSystem) {
					int countPER = 0;
					for (final InstallationHeating connectedHeating : //
					projectConnectionsService.getAllConnectedElementsOut(InstallationHeating.class)) {
						if (connectedHeating.isResidential()) {
							countPER++;
						}
						// The cell is shown once at least two residential heating installations are connected
						if (countPER == 2) {
							// Example: once the second residential installation is found, an RB
							// installation, or any installation before MC2019, takes its value
							// from the project system; otherwise the installation holds its own
							// value.
							if (cnx.isRB() || !VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
								toReturn = projectSystem;
							}
							else {
								toReturn = cnx;
							}
							// Stops at the second residential installation so later ones are not
							// counted. With fewer than two, the cell stays null.
							break;
						}
					}
				}
			}
		}

		return toReturn;

	}

	@Override
	public TableCellEditor getColumnEditor(int index) {
		if (index == COLUMN_NAME) {
			return null;
		} else if (index == COLUMN_HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT) {
			return new DefaultAttributeComboBoxCellEditor<>(ElementAttributes.HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT);
		}
		return null;
	}

	@Override
	public boolean isColumnEditable(int index) {
		// Only the attribute column is editable. The editor and renderer give it a combo box and
		// an attribute renderer for HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT.
		return index == COLUMN_HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT;
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {

		if (index == COLUMN_NAME) {
			return super.getColumnRenderer(index);
		}
		if (index == COLUMN_HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT) {
			return new ElementAttributeRenderer(ElementAttributes.HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT);
		} else {
			return super.getColumnRenderer(index);
		}
	}
}
