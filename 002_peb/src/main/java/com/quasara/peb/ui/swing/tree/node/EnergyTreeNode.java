/*
 * Generic base class for energy tree nodes. It stores a model AbstractElement as the Swing node's
 * user object and hands it back typed as T.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.AbstractElement;

public abstract class EnergyTreeNode<T extends AbstractElement> extends BaseTreeNode implements ETNConstructors {

    /**
     * Takes any AbstractElement, not only a T, so the type is checked only by the cast in
     * getEnergyObject.
     */
    public EnergyTreeNode(final AbstractElement energyObject) {
        super(energyObject);
    }

    @SuppressWarnings("unchecked")
    public T getEnergyObject() {
        // Returns null when the user object is not an AbstractElement, including when it is null.
        // The unchecked cast means a wrong subtype fails only where the caller uses the result as
        // T.
        if (super.getUserObject() instanceof AbstractElement) {
            return (T) super.getUserObject();
        }
        return null;
    }

    public void setEnergyObject(T energyObject) {
        setUserObject(energyObject);
    }
}
