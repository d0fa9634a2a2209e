/*
 * Declares read access to a combilus: its loop pipe network, the distributors and outside water
 * elements attached to it, its storage element, and its heat exchanger or storage containers.
 * Pump, attribute and name access come from the three parent interfaces.
 */
package com.quasara.peb.model.core.systems.Combined;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.ElementAttributeContainer;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.CirculatorPumpContainer;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;

import java.util.List;

public interface ICombilus extends ElementAttributeContainer, CirculatorPumpContainer, NamedObject {

    public PipeNetwork getLoopCombilusPipeNetwork();
    <T extends IConnectable> List<T> getAllConnectedSystem(Class<T> systemClass);
    List<EcsDistributor> getEcsDistributors();
    CombilusDistributor getCombilusDistributor();
    List<WaterElement> getOutsideWaterElements();

    AbstractElement getCombilusStorage();
    /**
     * Elements come back typed only as AbstractElement, so a caller needing one specific kind must
     * test and cast.
     */
    List<AbstractElement> getEcsHeatExchangerOrStorageContainers();
}
