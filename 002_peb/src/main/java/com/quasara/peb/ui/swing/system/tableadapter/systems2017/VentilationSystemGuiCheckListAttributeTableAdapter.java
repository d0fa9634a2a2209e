/*
 * Check-list of ventilation systems a ventilation system producer can feed in the OUT direction.
 * preFilter removes every entry whose object is not a VentilationSystem, and also each ventilation
 * system that the producer's service rejects through isAllowedForLinking. getTitle is not
 * overridden here, so the title comes from the base class.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.ui.swing.component.form.CheckedValues;

import java.util.Iterator;
import java.util.List;

public class VentilationSystemGuiCheckListAttributeTableAdapter extends ConnectablesGuiCheckListAttributeTableAdapter {

    public VentilationSystemGuiCheckListAttributeTableAdapter(VentilationSystemProducer entity) {
        super(entity, Direction.OUT);
    }

    // filter only ventilation systems the producer is allowed to link with
    @Override
    public void preFilter(List<CheckedValues<IConnectable>> entities) {

        Iterator<CheckedValues<IConnectable>> iterator = entities.iterator();
        while (iterator.hasNext()) {
            CheckedValues<IConnectable> valueObject = iterator.next();
            IConnectable connectable = valueObject.getObject();
            if (connectable instanceof VentilationSystem) {
                VentilationSystem action = (VentilationSystem) connectable;
                // The cast assumes getEntity() returns the VentilationSystemProducer given to the
                // constructor.
                VentilationSystemProducer ventilationSystem = (VentilationSystemProducer) getEntity();
                // The permission check runs once per candidate, so each ventilation system is
                // judged on its own.
                if (!ventilationSystem.getProducerService().isAllowedForLinking(action)) {
                    iterator.remove();
                }

            } else {
                // Non-ventilation entries, including null objects, are removed without the
                // permission check.
                iterator.remove();
            }
        }

    }

}
