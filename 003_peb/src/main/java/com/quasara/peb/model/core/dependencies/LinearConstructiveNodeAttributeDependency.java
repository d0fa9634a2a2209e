package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.LinearConstructiveNode;

import java.util.HashMap;
import java.util.Map;

public class LinearConstructiveNodeAttributeDependency<U extends LinearConstructiveNode> extends AttributeDependency<LinearConstructiveNode> {

	/**
	 * Constructor which have to compute and set the visibility of attributes And fields
	 *
	 * @param element the element whose attributes are shown
	 * @param editorContexts the current contexts where the element editor is displayed
	 */
	protected LinearConstructiveNodeAttributeDependency(LinearConstructiveNode element,EditorContext... editorContexts) {
		super(element, editorContexts);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(LinearConstructiveNode element) {
		HashMap<IElementAttributes, Visibility> visibilityHashMap= new HashMap<>();

		// The PSI calculation type is the only keyed attribute, and it is always required.
		visibilityHashMap.put(ElementAttributes.CN_PSI_CALCULATION_TYPE,Visibility.VISIBLE_AND_MANDATORY);
		return visibilityHashMap;
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(LinearConstructiveNode element) {
		HashMap<String, Visibility> visibilityHashMap= new HashMap<>();
		// The combined component field is added only in the conversion wizard. Elsewhere the field
		// map stays empty.
		if ((getContext()).isConversionWizard()) {
			visibilityHashMap.put("CombinedConstructiveNodeComponent",Visibility.VISIBLE);
		}
		return visibilityHashMap;
	 }
}
