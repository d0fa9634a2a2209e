/*
 * Decides which questions the editor shows for a CombilusDistributor. constructVisibilityMapKeys
 * first passes a fresh map to hideAll, which hands every attribute this class may reveal to the
 * inherited hideAllKeys. The later puts then replace the entries for the attributes made relevant
 * by the element's current answers and its DistributorService. Field-keyed visibility is not used,
 * so that map is always empty.
 */
package com.quasara.peb.model.core.dependencies.Systems2107;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.Visibility;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.services.systems.systems2017.DistributorService;

import java.util.HashMap;
import java.util.Map;

public class CombilusDistributorAttributeDependency<U extends CombilusDistributor> extends AttributeDependency<CombilusDistributor>{
	    
	    public CombilusDistributorAttributeDependency(CombilusDistributor element, EditorContext...validationModes) {
	        super(element, validationModes);
	    }


		@Override
		protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(CombilusDistributor element) {
			
			/*
			 * If you want to have attributes hidden by default copy paste the two following lines and modify the hide attributes
			 */
			HashMap<IElementAttributes,Visibility> visibilityHashMap = new HashMap<>();
			// Must run before the puts below: HashMap.put replaces an existing entry, so the
			// conditional reveals win over whatever hideAllKeys recorded for the same keys.
			hideAll(visibilityHashMap);
			
			if(element.getAttributeBooleanValue(ElementAttributes.HEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE))
				visibilityHashMap.put(ElementAttributes.HEATING_CHAUDIERE_STD_SANS_POSTMELANGE_VANNE_3_VOIES,Visibility.VISIBLE_AND_MANDATORY);
			
			DistributorService distributorService = element.getService();
			// The service decides whether the in-series question appears at all, and through the
			// second argument whether it can be edited.
			if (distributorService.isGeneratorsConnectedInSeriesQuestionVisible())
                visibilityHashMap.put(ElementAttributesExtend.GENERATORS_ARE_CONNECTED_IN_SERIES,
                        convertBooleanToVisible_Editable(true,distributorService.isInSeriesQuestionEditable()));
			

			if (element.isConnectedToUnitOutsideWithE()) {
				visibilityHashMap.put(ElementAttributesExtend.UNITS_NUMBER_CONNECTED_FOR_HEATING, Visibility.VISIBLE);
				// The unit count must be present and non-zero before the area questions appear.
				// For example, null or 0 leaves UNITS_AREA_KNOWN and UNITS_AREA as hideAll left
				// them, while 3 shows UNITS_AREA_KNOWN, and UNITS_AREA follows only if that is
				// answered true.
				if (element.getAttributeValue(ElementAttributesExtend.UNITS_NUMBER_CONNECTED_FOR_HEATING, Integer.class) != null
						&& element.getAttributeValue(ElementAttributesExtend.UNITS_NUMBER_CONNECTED_FOR_HEATING, Integer.class) != 0) {
						    visibilityHashMap.put(ElementAttributesExtend.UNITS_AREA_KNOWN, Visibility.VISIBLE);
						    if (element.getAttributeBooleanValue(ElementAttributesExtend.UNITS_AREA_KNOWN)) {
						    	visibilityHashMap.put(ElementAttributesExtend.UNITS_AREA, Visibility.VISIBLE);
						    }
				}
			}
			// Unconditional, and the key comes from the element rather than a constant, so
			// whichever attribute it returns is always visible and mandatory.
			visibilityHashMap.put(element.getHAS_WATERELEMENT_OUTSIDE_PV_Attribute_used(), Visibility.VISIBLE_AND_MANDATORY);

			return visibilityHashMap;
		}

	    @Override
	    protected Map<String, Visibility> constructVisibilityMapFields(CombilusDistributor element) {
	    	return new HashMap<>();
	    }
		
	    /**
	     * Lists each attribute this class may reveal, so each one has a starting entry before the
	     * conditional puts run.
	     */
	    public Map<IElementAttributes, Visibility> hideAll(HashMap<IElementAttributes,Visibility> visibilityMap)
	    {
	    	IElementAttributes[] allAttr = {
		    		ElementAttributesExtend.GENERATORS_ARE_CONNECTED_IN_SERIES,
		    		ElementAttributes.HEATING_CHAUDIERE_STD_SANS_POSTMELANGE_VANNE_3_VOIES,
		    		ElementAttributesExtend.UNITS_NUMBER_CONNECTED_FOR_HEATING,
		    		ElementAttributesExtend.UNITS_AREA_KNOWN,
		    		ElementAttributesExtend.UNITS_AREA,
		    		ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV_2025_VL,
		    		ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV
	    	};
	    	return hideAllKeys(visibilityMap, allAttr);
	    }
}
