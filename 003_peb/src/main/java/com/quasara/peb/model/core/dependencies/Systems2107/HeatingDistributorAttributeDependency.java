/*
 * Decides whether a HeatingDistributor shows the question on generators connected in series.
 * hideAll first gives that single attribute to hideAllKeys. The distributor's DistributorService
 * then decides whether the question is revealed and, separately, whether it can be edited;
 * field-keyed visibility is not used.
 */
package com.quasara.peb.model.core.dependencies.Systems2107;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.Visibility;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.services.systems.systems2017.DistributorService;

import java.util.HashMap;
import java.util.Map;

public class HeatingDistributorAttributeDependency<U extends HeatingDistributor> extends AttributeDependency<HeatingDistributor>{
	    
	    public HeatingDistributorAttributeDependency(HeatingDistributor element, EditorContext...validationModes) {
	        super(element, validationModes);
	    }


		@Override
		protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(HeatingDistributor element) {
			HashMap<IElementAttributes,Visibility> visibilityHashMap = new HashMap<>();
			// Runs first, so when the service reports the question visible, the put below replaces
			// the existing entry and is the one that stands.
			hideAll(visibilityHashMap);
			
			DistributorService distributorService = element.getService();
			// When the service says not visible, the entry stays as hideAll left it.
			if (distributorService.isGeneratorsConnectedInSeriesQuestionVisible()) {
                // Visibility is passed as true, so only the editability part depends on the
                // service.
                visibilityHashMap.put(ElementAttributesExtend.GENERATORS_ARE_CONNECTED_IN_SERIES,
                        convertBooleanToVisible_Editable(true, distributorService.isInSeriesQuestionEditable()));
            }
			
			return visibilityHashMap;
		}
		
	    @Override
	    protected Map<String, Visibility> constructVisibilityMapFields(HeatingDistributor element) {
	    	return new HashMap<>();
	    }
	    
	    public Map<IElementAttributes, Visibility> hideAll(HashMap<IElementAttributes,Visibility> visibilityMap)
	    {
	    	IElementAttributes[] allAttr = {
		    		ElementAttributesExtend.GENERATORS_ARE_CONNECTED_IN_SERIES
	    	};
	    	return hideAllKeys(visibilityMap, allAttr);
	    }
}
