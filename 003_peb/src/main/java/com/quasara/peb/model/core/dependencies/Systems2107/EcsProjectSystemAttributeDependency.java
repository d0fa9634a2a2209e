/*
 * Adds no visibility rules for an EcsProjectSystem: both construct methods return a new, empty map
 * on each call, so this class contributes no attribute or field entries.
 */
package com.quasara.peb.model.core.dependencies.Systems2107;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.Visibility;
import com.quasara.peb.model.core.systems2017.EcsProjectSystem;

import java.util.HashMap;
import java.util.Map;

public class EcsProjectSystemAttributeDependency<T extends EcsProjectSystem> extends AttributeDependency<EcsProjectSystem>{

	public EcsProjectSystemAttributeDependency(EcsProjectSystem element, EditorContext... validationModes) {
		super(element, validationModes);
	}
	
	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(EcsProjectSystem element) {
		// There is no hideAll step, so not even a hidden baseline is recorded for any attribute.
		HashMap<IElementAttributes, Visibility> visibilityHashMap = new HashMap<>();
		
		 return visibilityHashMap;
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(EcsProjectSystem element) {
		HashMap<String, Visibility> visibilityHashMap = new HashMap<>();
		
		return visibilityHashMap;
	}	

}
