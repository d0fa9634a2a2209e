/*
 * Gathers the humidification systems of one energetic sector without storing them: the list is
 * read from the envelope on each call, operations are passed on to every member after the
 * superclass step, and clean asks the envelope to remove each member.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.libraries.systems.AbstractSystem;

import java.util.List;

/**
 * Groups the HUMIDIFICATION SYSTEMS of an ENERGETIC SECTOR
 */

public class HumidificationsSystem extends AbstractSystem {

    private EnergeticSector envelope;

    @Override
    public void initMapping() {

    }

    @Override
    public AbstractEnvelope getEnvelope() {
        return envelope;
    }

    @Override
    public void setEnvelope(AbstractEnvelope envelope) {
        // Casting here means any envelope that is not an EnergeticSector throws ClassCastException
        // on set.
        this.envelope = (EnergeticSector) envelope;
    }

    public List<HumidificationSystem> getHumidificationSystems() {
        // Requires an envelope to be set first; with none, this throws NullPointerException.
        return envelope.getHumidificationSystem();
    }

    public EnergeticSector getEnergeticSector() {
        return this.envelope;
    }

    @Override
    public void clean() {
        getHumidificationSystems().forEach(
                humidificationSystem -> getEnvelope().remove(humidificationSystem));
    }

    public Object doOperation(Operation operation, Object... params) {
        Object ret = super.doOperation(operation, params);
        doOperationOnCollection(operation, ret, getHumidificationSystems());
        return ret;
    }
}
