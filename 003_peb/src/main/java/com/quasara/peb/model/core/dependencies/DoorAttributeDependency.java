/*
 * Builds the door's attribute visibility by extending the wall-type map from the superclass and
 * then resetting Ug and Ug_OPERATIONAL to hidden. Ug is revealed only for a direct U value outside
 * a library definition, when door protection applies and at least one protection uses the simple
 * Fc method. Ug_OPERATIONAL is also shown when operational Ug applies, with the paroi's
 * inclination passed as its second flag.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.services.TranslucidElementService;
import com.quasara.peb.model.util.ParoiClassifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link AttributeDependency} for door element
 *
 */
public class DoorAttributeDependency extends ParoiTypeAttributeDependency<Door> {

	
	/** Constructor **/
	protected DoorAttributeDependency(Door entity, EditorContext... allEditorContexts) {
		super(entity, allEditorContexts);
	}

	/** Visibility key build methods */
	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(Door entity) {
		Map<IElementAttributes, Visibility> visibilityMap = super.constructVisibilityMapKeys(entity);
		// putAll runs after the parent map is built, so these two keys start hidden even if the
		// parent set them.
		visibilityMap.putAll(hideAll());
		TranslucidElementService translucidElementService = TranslucidElementService.getInstance();
		
		//Ug
		boolean isUDirect = translucidElementService.isUDirect(entity);
		if (isUDirect && !isLibraryDefinition() && ParoiClassifier.isDoorProtectionApplicable(entity)) {
			// One protection using FACTEUR_FC_METHOD_SIMPLE is enough. The break stops at the
			// first match, so later protections never change the result.
			for(Protection protection : entity.getParoi().getProtections()){
				if(protection.getAttributeValue(ElementAttributes.FACTEUR_FC_LIST, IElementAttributes.class) == ElementAttributes.FACTEUR_FC_METHOD_SIMPLE){
					visibilityMap.put(ElementAttributes.Ug, convertBooleanToVisibleAndMandatory(true));
					if(translucidElementService.isOperationalUgApplicable(paroi)){
						boolean isInclined = entity.getParoi().getService().isInclined();
						visibilityMap.put(ElementAttributesExtend.Ug_OPERATIONAL, convertBooleanToVisibleAndMandatory_Editable(true, isInclined));
					}
					break;
				}	
			}
		}
		
		return visibilityMap;
	}
	
	/**
	 * Fills a new map through the inherited hideAllKeys with just the two Ug keys this class
	 * manages.
	 */
	private HashMap<IElementAttributes, Visibility> hideAll() {
		HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<IElementAttributes, Visibility>();
		
		List<IElementAttributes> allAttributes = new ArrayList<IElementAttributes>();
		allAttributes.add(ElementAttributes.Ug);
		allAttributes.add(ElementAttributesExtend.Ug_OPERATIONAL);
		
		return hideAllKeys(visibilityMap, allAttributes);
	}
}
