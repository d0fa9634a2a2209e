/*
 * Decides the visibility of the heat-bearing fluid questions of a CombilusProjectSystem. The fluid
 * type is always visible and mandatory. The air-mix temperature question, hidden first through
 * hideAll, is revealed as visible and mandatory only when the chosen fluid is air.
 */
package com.quasara.peb.model.core.dependencies.Systems2107;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.Visibility;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;

import java.util.HashMap;
import java.util.Map;

public class CombilusProjectSystemAttributeDependency<U extends CombilusProjectSystem> extends AttributeDependency<CombilusProjectSystem>{
	    
	    public CombilusProjectSystemAttributeDependency(CombilusProjectSystem element, EditorContext...validationModes) {
	        super(element, validationModes);
	    }


		@Override
		protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(CombilusProjectSystem element) {
	    	
	        /*
	         * If you want to have attributes hidden by default copy paste the two following lines and modify the hide attributes
	         */
			HashMap<IElementAttributes,Visibility> visibilityHashMap = new HashMap<>();
			hideAll(visibilityHashMap);

			// True only when the stored fluid type is the PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR
			// constant itself, compared with ==; an unanswered (null) type counts as not air.
			boolean isAirAsBearingFluid = element.getAttributeValue(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE)!=null && element.getAttributeValue(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE)==ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR;
			// Set whatever the answer, so the user is always asked for the fluid type; it needs no
			// entry in hideAll because it is always put here.
			visibilityHashMap.put(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE, convertBooleanToVisibleAndMandatory(true));
			if(isAirAsBearingFluid)
				visibilityHashMap.put(ElementAttributes.GENERATOR_TEMPERATURE_OBTAINED_BY_AIR_MIX, convertBooleanToVisibleAndMandatory(true));
	    	
			return visibilityHashMap;
		}

	    @Override
	    protected Map<String, Visibility> constructVisibilityMapFields(CombilusProjectSystem element) {
	    	return new HashMap<>();
	    }
		
	    /**
	     * Only the air-mix attribute is listed, because it is the one key this class reveals
	     * conditionally.
	     */
	    public Map<IElementAttributes, Visibility> hideAll(HashMap<IElementAttributes,Visibility> visibilityMap)
	    {
	    	IElementAttributes[] allAttr = {
		    		ElementAttributes.GENERATOR_TEMPERATURE_OBTAINED_BY_AIR_MIX
	    	};
	    	return hideAllKeys(visibilityMap, allAttr);
	    }
}
