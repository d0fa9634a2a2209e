/*
 * Marks the recycling-evacuation debit as the only visible and mandatory attribute of the opening,
 * and leaves the string-keyed field map empty.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;

import java.util.HashMap;
import java.util.Map;

public class EvacuationRecyclingOpeningAttributeDependency<U extends EvacuationRecyclingOpening> extends AttributeDependency<EvacuationRecyclingOpening> {

	public EvacuationRecyclingOpeningAttributeDependency(EvacuationRecyclingOpening opening, EditorContext[] ctxs) {
		super(opening, ctxs);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(EvacuationRecyclingOpening opening) {
		HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<IElementAttributes, Visibility>();
		// No condition is read from the opening, so this result never changes with its other
		// values.
		visibilityMap.put(ElementAttributes.DEBIT_EVACUATION_RECYCLING, Visibility.VISIBLE_AND_MANDATORY);
		return visibilityMap;
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(EvacuationRecyclingOpening emo) {
		return new HashMap<String, Visibility>();
	}

}
