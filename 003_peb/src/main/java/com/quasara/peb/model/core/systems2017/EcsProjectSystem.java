/*
 * Hot-water project system whose primary distributor is an EcsDistributor; it collects outside
 * water elements from the pipe network of each distributor whose HAS_WATERELEMENT_OUTSIDE_PV flag
 * is set.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.validation.framework.Size;

import java.util.ArrayList;
import java.util.List;

public class EcsProjectSystem extends ProjectSystem {

	@Override
	protected Class getPrimaryDistributorType() {
		return EcsDistributor.class;
	}
	
	public List<WaterElement> getOutsideWaterElements() {
		List<WaterElement> toReturn = new ArrayList<>();
		for(Distributor distributor : getAllDistributors()) {
			toReturn.addAll(getOutSideWaterElement(distributor));
		}
		return toReturn;
	}
	
	public List<WaterElement> getOutSideWaterElement(Distributor distributor){
		List<WaterElement> outsideWaterElements = new ArrayList<>();
		// Without the flag the result is an empty list, even if the pipe network holds outside
		// elements; reading the network creates it when absent.
		if (distributor.getAttributeBooleanValue(ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV)) {
			outsideWaterElements = distributor.getPipeNetwork().getOutsideWaterElements();
		}
		return outsideWaterElements;
	}

	@Override
	public boolean areSerieGeneratorsPossible() {
		return false;
	}
	
    /**
     * Name of the Element
     * @return {String}
     */
    @Override
    @Size(region = Region.VL, fieldName = "name", max = 128)
    public String getName() {
        return super.getName();
    }
}
