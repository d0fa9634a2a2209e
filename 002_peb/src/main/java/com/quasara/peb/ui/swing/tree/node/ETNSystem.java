package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdSupplier;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic tree node for any AbstractSystem. Only a MixedProductionSystem gets children, namely the
 * cold suppliers of its cooling part. For every other system, update() refreshes nothing.
 */
public class ETNSystem<T extends AbstractSystem> extends EnergyTreeNode<T> {
    public ETNSystem(T t) {
        super(t);
    }

    @Override
    public void update() {
        T as = getEnergyObject();
        if (as instanceof MixedProductionSystem) {
            MixedProductionSystem mps = (MixedProductionSystem) as;
            // Starts empty, so when there is no cooling system or cold suppliers do not apply to
            // its service, updateChildren still runs, with an empty list.
            List<ColdSupplier> coldSuppliers = new ArrayList<ColdSupplier>();
            ColdProductionSystem cps = mps.getCooling();
            if (cps != null && cps.getService().isColdSupplierApplicable()) {
                coldSuppliers = cps.getColdSuppliers();
            }
            updateChildren(coldSuppliers, sf_productionSystemColdSupplier);
        }
    }

    /**
     * Returns the same object as getEnergyObject, typed as the system type T.
     */
    public T getSystem() {
        return getEnergyObject();
    }
}
