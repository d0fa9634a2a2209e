/*
 * Envelope that holds shared SolarEnergySystem systems and reports residential use only.
 * getSolarEnergySystems exposes them through getSystems, and doOperation runs the inherited
 * operation and then applies it to each of them. The node reports no parent.
 */
package com.quasara.peb.model.core.shared;

import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

import java.util.Collections;
import java.util.List;

public class SharedSolarEnergySystemsNode extends AbstractEnvelope implements ISharedSystemNode {

    public List<SolarEnergySystem> getSolarEnergySystems() {
        // The result is a read-only view, so any attempt to add or remove through it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(super.getSystems(SolarEnergySystem.class));
    }
    @Override
    public AbstractElement getParent() {
        return null;
    }

    @Override
    public boolean isResidential() {
        return true;
    }

    @Override
    public boolean isOfficeAndSchool() {
        return false;
    }

    @Override
    public Object doOperation(Operation operation, Object ...params) {
        Object ret = super.doOperation(operation, params);
        doOperationOnCollection(operation, ret, getSolarEnergySystems());
        return ret;
    }
}
