/*
 * Decides whether an EcsDistributor shows the HAS_WATERELEMENT_OUTSIDE_PV question. hideAll first
 * passes that question and GENERATORS_ARE_CONNECTED_IN_SERIES to hideAllKeys. Two independent
 * checks may then set the question visible and mandatory, and either one is enough, since both put
 * the same value.
 */
package com.quasara.peb.model.core.dependencies.Systems2107;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.Visibility;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.EcsProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;

import java.util.HashMap;
import java.util.Map;

public class EcsDistributorAttributeDependency<U extends EcsDistributor> extends AttributeDependency<EcsDistributor>{
	    
	    public EcsDistributorAttributeDependency(EcsDistributor element, EditorContext...validationModes) {
	        super(element, validationModes);
	    }


		@Override
		protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(EcsDistributor element) {
	    	
	        /*
	         * If you want to have attributes hidden by default copy paste the two following lines and modify the hide attributes
	         */
			HashMap<IElementAttributes,Visibility> visibilityHashMap = new HashMap<>();
			hideAll(visibilityHashMap);
			
			ProjectConnectionsService pCS = element.getProjectConnectionsService();
			// First route: the distributor is directly connected to at least one
			// CombilusExchangerDistributorContainer, as found through the project connections
			// service, and the circulation pipe attribute is true.
			if(!pCS.getDirectConnectedElementsIn(CombilusExchangerDistributorContainer.class).isEmpty() && element.getAttributeBooleanValue(ElementAttributes.CONDUITE_CIRCULATION_PRESENTE)) 
				visibilityHashMap.put(ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV, Visibility.VISIBLE_AND_MANDATORY);
			
			// Second route: the distributor belongs to an EcsProjectSystem and is either primary
			// or has a circulation pipe; a null project system fails instanceof and skips this
			// route.
			if(element.getProjectSystem() instanceof EcsProjectSystem && (element.isPrimary() || element.getAttributeBooleanValue(ElementAttributes.CONDUITE_CIRCULATION_PRESENTE))) 
				visibilityHashMap.put(ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV, Visibility.VISIBLE_AND_MANDATORY);
			
			return visibilityHashMap;
		}

	    @Override
	    protected Map<String, Visibility> constructVisibilityMapFields(EcsDistributor element) {
	    	return new HashMap<>();
	    }
		
	    public Map<IElementAttributes, Visibility> hideAll(HashMap<IElementAttributes,Visibility> visibilityMap)
	    {
	    	IElementAttributes[] allAttr = {
		    		ElementAttributesExtend.GENERATORS_ARE_CONNECTED_IN_SERIES,
		    		ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV
	    	};
	    	return hideAllKeys(visibilityMap, allAttr);
	    }
}
