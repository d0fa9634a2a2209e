/*
 * Check-list of ECS targets for a solar energy system's outgoing links. Each row wraps a
 * connectable in CheckedValues; preFilter unwraps it and keeps only ECS installations, and
 * getTitle reuses the ECS connection-panel label from Systems2017LabelUtils. Unlike
 * SolarECSTableAdapter, this filter also drops ECS and combilus distributors.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.SystemType;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.ui.swing.component.form.CheckedValues;
import com.quasara.peb.ui.swing.system.systems2017.Systems2017LabelUtils;

import java.util.Iterator;
import java.util.List;

public class SolarEcsGuiCheckListAttributeTableAdapter extends ConnectablesGuiCheckListAttributeTableAdapter {

    public SolarEcsGuiCheckListAttributeTableAdapter(SolarEnergySystem entity) {
        super(entity, Direction.OUT);
    }

    // filter only ECS installation objects
    @Override
    public void preFilter(List<CheckedValues<IConnectable>> entities) {
        // Filtering is in place through the iterator, so the caller's list itself loses the
        // rejected rows.
        Iterator<CheckedValues<IConnectable>> iterator = entities.iterator();
        while (iterator.hasNext()) {
            CheckedValues<IConnectable> valueObject = iterator.next();
            IConnectable connectable = valueObject.getObject();
            // The empty branch keeps the row; any other type, including a null object since
            // instanceof is false for null, is removed.
            if (connectable instanceof InstallationECS) {
            } else {
                iterator.remove();
            }
        }

    }

    @Override
    public String getTitle() {
        // The cast assumes getEntity() returns the SolarEnergySystem given to the constructor,
        // otherwise it throws ClassCastException.
        return new Systems2017LabelUtils((SolarEnergySystem) getEntity(), SystemType.ECS).getConnectionPanelLable();
    }

}
