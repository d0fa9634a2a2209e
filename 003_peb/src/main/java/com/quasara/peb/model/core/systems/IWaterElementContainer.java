/*
 * Contract for an element holding WaterElement items, with add and a remove that returns a
 * boolean.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.WaterElement;

import java.util.List;

public interface IWaterElementContainer extends IElement {
    List<WaterElement> getWaterElements();

    void addWaterElement(WaterElement waterElement);

    boolean remove(WaterElement waterElement);
}
