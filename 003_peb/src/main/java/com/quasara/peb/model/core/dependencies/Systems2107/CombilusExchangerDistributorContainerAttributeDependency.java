/*
 * Controls the storage-loss questions of a CombilusExchangerDistributorContainer. All four are
 * first handed to hideAllKeys through hideAll. They are revealed only when the exchanger type is
 * the STORAGE_AFTER_COMBILUS constant, and then in a chain that depends on the static-loss and
 * storage-capacity answers.
 */
package com.quasara.peb.model.core.dependencies.Systems2107;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.Visibility;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;

import java.util.HashMap;
import java.util.Map;

public class CombilusExchangerDistributorContainerAttributeDependency<U extends CombilusExchangerDistributorContainer> extends AttributeDependency<CombilusExchangerDistributorContainer>{
	    
	    public CombilusExchangerDistributorContainerAttributeDependency(CombilusExchangerDistributorContainer element, EditorContext...validationModes) {
	        super(element, validationModes);
	    }


		@Override
		protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(CombilusExchangerDistributorContainer element) {
	    	
	        /*
	         * If you want to have attributes hidden by default copy paste the two following lines and modify the hide attributes
	         */
			HashMap<IElementAttributes,Visibility> visibilityHashMap = new HashMap<>();
			hideAll(visibilityHashMap);
			
			// Compared with ==, so only that exact constant object enables the block; any other
			// type leaves every key as hideAll set it.
			if(element.getAttributeValue(ElementAttributes.COMBILUS_TYPE_EXCHANGER)==ElementAttributes.STORAGE_AFTER_COMBILUS)
			{
				visibilityHashMap.put(ElementAttributesExtend.STATIC_LOSS_KNOWN, Visibility.VISIBLE);
				Object isStaticLossKnown = element.getAttributeValue(ElementAttributesExtend.STATIC_LOSS_KNOWN);
				// The raw value is null while unanswered, and null gives false to both
				// conversions, so neither follow-up is shown. True shows STATIC_LOSS only, and
				// false shows STORAGE_CAPACITY_HEATING_KNOWN only.
				visibilityHashMap.put(ElementAttributesExtend.STATIC_LOSS, convertBooleanToVisible(isStaticLossKnown!=null && (boolean)isStaticLossKnown));
				visibilityHashMap.put(ElementAttributesExtend.STORAGE_CAPACITY_HEATING_KNOWN, convertBooleanToVisible(isStaticLossKnown!=null && !(boolean)isStaticLossKnown));
				// Storage capacity needs both a false static-loss answer and a true capacity-known
				// answer. If static loss is answered true, capacity stays hidden even when
				// capacity-known still holds true from earlier.
				if(element.getAttributeBooleanValue(ElementAttributesExtend.STORAGE_CAPACITY_HEATING_KNOWN) && isStaticLossKnown!=null && !(boolean)isStaticLossKnown)
					visibilityHashMap.put(ElementAttributes.STORAGE_CAPACITY_HEATING, Visibility.VISIBLE);
			}

			return visibilityHashMap;
		}

	    @Override
	    protected Map<String, Visibility> constructVisibilityMapFields(CombilusExchangerDistributorContainer element) {
	    	return new HashMap<>();
	    }
		
	    public Map<IElementAttributes, Visibility> hideAll(HashMap<IElementAttributes,Visibility> visibilityMap)
	    {
	    	IElementAttributes[] allAttr = {
		    		ElementAttributesExtend.STATIC_LOSS_KNOWN,
		    		ElementAttributesExtend.STATIC_LOSS,
		    		ElementAttributes.STORAGE_CAPACITY_HEATING,
		    		ElementAttributesExtend.STORAGE_CAPACITY_HEATING_KNOWN
	    	};
	    	return hideAllKeys(visibilityMap, allAttr);
	    }
}
