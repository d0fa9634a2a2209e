/*
 * Groups the InstallationECS entries of one FunctionalZone. The zone is held as the envelope, and
 * the installation list is read from it on every call, so nothing is stored here besides the zone,
 * and the envelope must be set first.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.validation.framework.Size;

import java.util.List;

public class InstallationsECS extends AbstractSystem {

    private FunctionalZone envelope;

    @Override
    public void initMapping() {
    }

    @Override
    public AbstractEnvelope getEnvelope() {
        return envelope;
    }

    @Override
    public void setEnvelope(AbstractEnvelope envelope) {
        // Envelopes that are not a FunctionalZone throw ClassCastException here.
        this.envelope = (FunctionalZone) envelope;
    }

    public List<InstallationECS> getInstallationECSs() {
        return this.envelope.getInstallationECS();
    }

    @Override
    public FunctionalZone getFunctionalZone() {
        return this.envelope;
    }

    @Override
    public void clean() {
        // Each installation is removed through the zone, because the zone owns the list this class
        // reads.
        getInstallationECSs().forEach(installationECS -> getEnvelope().remove(installationECS));
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
        Object ret = super.doOperation(operation, params);
        // After the base handling, the operation is applied to each installation in the zone.
        doOperationOnCollection(operation, ret, getInstallationECSs());
        return ret;
    }

    @Override
    @Size(region = Region.VL, fieldName = "name", max = 128)
    public String getName() {
        return super.getName();
    }
}
