/*
 * Check-list of humidification systems a solar energy system can link to in the OUT direction.
 * preFilter unwraps each CheckedValues and removes every entry whose object is not a
 * HumidificationSystem. getTitle asks Systems2017LabelUtils for the HUMIDIFICATION
 * connection-panel label.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.SystemType;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.ui.swing.component.form.CheckedValues;
import com.quasara.peb.ui.swing.system.systems2017.Systems2017LabelUtils;

import java.util.Iterator;
import java.util.List;

public class SolarHumidificationGuiCheckListAttributeTableAdapter extends ConnectablesGuiCheckListAttributeTableAdapter {

    public SolarHumidificationGuiCheckListAttributeTableAdapter(SolarEnergySystem entity) {
        super(entity, Direction.OUT);
    }

    // filter only humidification system objects
    @Override
    public void preFilter(List<CheckedValues<IConnectable>> entities) {

        // Rows are removed through the iterator while walking, changing the caller's list in
        // place.
        Iterator<CheckedValues<IConnectable>> iterator = entities.iterator();
        while (iterator.hasNext()) {
            CheckedValues<IConnectable> valueObject = iterator.next();
            IConnectable connectable = valueObject.getObject();
            // The empty branch keeps the row; other types and null objects are removed.
            if (connectable instanceof HumidificationSystem) {
            } else {
                iterator.remove();
            }
        }

    }

    @Override
    public String getTitle() {
        return new Systems2017LabelUtils((SolarEnergySystem) getEntity(), SystemType.HUMIDIFICATION).getConnectionPanelLable();
    }

}
