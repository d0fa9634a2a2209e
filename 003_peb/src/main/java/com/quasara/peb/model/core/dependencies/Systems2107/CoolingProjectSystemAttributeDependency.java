/*
 * Sets the visibility of the VRF distribution questions of a CoolingProjectSystem as a chain.
 * DISTRIBUTION_VRF appears when the transport medium is a coolant fluid, the VRF follow-ups need
 * it answered true, and the segment length also needs its known flag. No hideAll step is used;
 * each of the four keys is put on every call with a computed visibility.
 */
package com.quasara.peb.model.core.dependencies.Systems2107;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.Visibility;
import com.quasara.peb.model.core.systems2017.CoolingProjectSystem;

import java.util.HashMap;
import java.util.Map;

public class CoolingProjectSystemAttributeDependency<T extends CoolingProjectSystem> extends AttributeDependency<CoolingProjectSystem>{

	public CoolingProjectSystemAttributeDependency(CoolingProjectSystem element, EditorContext... validationModes) {
		super(element, validationModes);
	}
	
	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(CoolingProjectSystem element) {
	
    	HashMap<IElementAttributes,Visibility> visibilityHashMap = new HashMap<>();
    	
    	visibilityHashMap.put(ElementAttributesExtend.DISTRIBUTION_VRF, 
				convertBooleanToVisibleAndMandatory(element.transportMediumIsCoolantFluid()));
    	
    	// Re-checks the medium, so a true DISTRIBUTION_VRF left over after switching away from
    	// coolant does not keep the follow-ups shown.
    	boolean vrfDistributionQuestionVisible = element.getAttributeBooleanValue(ElementAttributesExtend.DISTRIBUTION_VRF)
                && element.transportMediumIsCoolantFluid();

		visibilityHashMap.put(ElementAttributesExtend.VRF_SYSTEM_CONNECTED_TO_SAME_OUTSIDE_UNIT,
				convertBooleanToVisibleAndMandatory(vrfDistributionQuestionVisible));

    	visibilityHashMap.put(ElementAttributesExtend.VRF_MAX_SEGMENT_LENGTH_KNOWN, 
    			convertBooleanToVisibleAndMandatory(vrfDistributionQuestionVisible));

    	// Example: with coolant, VRF true and length-known false, the three questions above get
    	// true and this one gets false.
    	visibilityHashMap.put(ElementAttributesExtend.VRF_MAX_SEGMENT_LENGTH, 
    			convertBooleanToVisibleAndMandatory(
    					vrfDistributionQuestionVisible && 
    					element.getAttributeBooleanValue(ElementAttributesExtend.VRF_MAX_SEGMENT_LENGTH_KNOWN)));

		return visibilityHashMap;
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(CoolingProjectSystem element) {
		HashMap<String, Visibility> visibilityHashMap = new HashMap<>();

		return visibilityHashMap;
	}
}
