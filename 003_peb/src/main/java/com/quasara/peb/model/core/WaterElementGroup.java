/*
 * Groups water elements around an original element and exposes them through the water-element
 * container contract, with each method delegating directly to the generic group storage inherited
 * from AbstractElementGroup.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.core.systems.IWaterElementContainer;

import java.util.List;

public class WaterElementGroup extends AbstractElementGroup<WaterElement> implements IWaterElementContainer {

    public WaterElementGroup(WaterElement original) {
        super(original);
    }

    @Override
    public List<WaterElement> getWaterElements() {
        return super.getElementsInGroup();
    }

    @Override
    public void addWaterElement(WaterElement waterElement) {
        this.addElementInGroup(waterElement);
    }


    @Override
    public boolean remove(WaterElement waterElement) {
        return this.removeFromGroup(waterElement);
    }
}
