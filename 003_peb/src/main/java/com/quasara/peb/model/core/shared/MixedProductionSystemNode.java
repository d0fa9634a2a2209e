/*
 * Shared node for MixedProductionSystem installations that reports itself as residential only.
 * Besides the inherited replicator list, it keeps a separate private list that
 * setMixedProductionSystems fills without duplicates, while addMixedProductionSystem goes through
 * the replicator list instead. doOperation runs the parent version, which already visits each
 * replicator, and then also visits each replicator's reference. A class-wide NullReplicator is
 * built on first request.
 */
package com.quasara.peb.model.core.shared;

import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.systems.MixedProductionSystem;

import java.util.ArrayList;
import java.util.List;

public class MixedProductionSystemNode extends AbstractSharedInstallationNode<MixedProductionSystem> {


    private List<MixedProductionSystem> mixedProductionSystems = new ArrayList<>();

    /**
     * Static, so all instances share one placeholder, which is created on the first
     * getNullReplicator call and reused after that.
     */
    private static NullReplicator<MixedProductionSystem> nullReplicator;

    private List<MixedProductionSystem> getMixedProductionSystems() {
        // Recreates the list when the field is null, so this getter never returns null.
        if (mixedProductionSystems == null) {
            mixedProductionSystems = new ArrayList<>();
        }
        return mixedProductionSystems;
    }

    public void setMixedProductionSystems(MixedProductionSystem mixedProductionSystem) {
        // contains uses equals, so a system equal to one already stored is skipped.
        if(!mixedProductionSystems.contains(mixedProductionSystem)) {
            mixedProductionSystems.add(mixedProductionSystem);
        }
    }

    public static NullReplicator<MixedProductionSystem> getNullReplicator () {
        if (nullReplicator == null) {
            MixedProductionSystem mixedProductionSystem = new MixedProductionSystem();
            nullReplicator = new NullReplicator<>(mixedProductionSystem);
        }
        return nullReplicator;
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
        // getAbstractReplicableElements builds a fresh list of the replicators' references for
        // this pass.
        doOperationOnCollection(operation, ret, getAbstractReplicableElements());
        return ret;
    }

    public void addMixedProductionSystem(MixedProductionSystem mixedProductionSystem) {
        add(new Replicator<MixedProductionSystem>(mixedProductionSystem));
    }

    @Override
    public void remove(MixedProductionSystem mixedProductionSystem) {
        super.remove(mixedProductionSystem);
    }
}
