/*
 * Keeps the sub-systems of a bound type T for one installation element in an ordered list that add
 * and remove change directly. The element counts as removable only while that list is empty. Each
 * operation run on it also hands its result to doOperationOnCollection over that list.
 */
package com.quasara.peb.model.core.systems.tech;

import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractInstallationTechnic<T extends ET_SubSystem> extends AbstractElement {
    /**
     * Package-private and returned as-is by the getter, so changes made through the returned list
     * alter this installation.
     */
    List<T> ET_SubSystems = new ArrayList<>();

    public List<T> getET_SubSystems() {
        return ET_SubSystems;
    }

    public boolean add(T t) {
        return ET_SubSystems.add(t);
    }

    public boolean remove(T t) {
        return ET_SubSystems.remove(t);
    }

    public boolean canBeRemoved() {
        return getET_SubSystems().isEmpty();
    }


    @Override
    public Object doOperation(Operation operation, Object... params) {
        // The element's own result is computed first and is what gets returned; the collection
        // step receives it but cannot replace the returned reference.
        Object ret = super.doOperation(operation, params);
        doOperationOnCollection(operation, ret, ET_SubSystems);

        return ret;
    }

}
