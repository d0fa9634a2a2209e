/*
 * Check-list of heating targets a solar energy system can feed in the OUT direction. preFilter
 * keeps heating distributors and heating installations, but drops a heating installation unless
 * its functional zone already has an ECS installation connected to this solar system. getTitle
 * gives the HEATING connection-panel label.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.SystemType;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.ui.swing.component.form.CheckedValues;
import com.quasara.peb.ui.swing.system.systems2017.Systems2017LabelUtils;

import java.util.List;

public class SolarHeatingGuiCheckListAttributeTableAdapter extends ConnectablesGuiCheckListAttributeTableAdapter {

    public SolarHeatingGuiCheckListAttributeTableAdapter(SolarEnergySystem entity) {
        super(entity, Direction.OUT);
    }

    @Override
    public void preFilter(List<CheckedValues<IConnectable>> entities) {

        entities.removeIf(value -> {
            IConnectable connectable = value.getObject();

            if (connectable instanceof InstallationHeating) {
                // noneMatch is true when no ECS installation in the zone has a connection with
                // this solar system, which also holds for a zone with no ECS installations at all.
                // Example: a zone with two ECS installations, one connected here, gives false and
                // the row is kept.
                boolean isInstallationHeatingRemovalRequired = connectable.getFunctionalZone().getInstallationECS().stream().noneMatch(installationECS -> installationECS.getProjectConnectionsService().getConnectionWith((SolarEnergySystem) getEntity()) != null);
                if (isInstallationHeatingRemovalRequired)
                    return true;
            }
            // Reached by heating installations that passed the zone check and by all other types;
            // only InstallationHeating and HeatingDistributor are kept.
            if (!(connectable instanceof InstallationHeating || connectable instanceof HeatingDistributor))
                return true;

            return false;
        });
    }

    @Override
    public String getTitle() {
        return new Systems2017LabelUtils((SolarEnergySystem) getEntity(), SystemType.HEATING).getConnectionPanelLable();
    }

}
