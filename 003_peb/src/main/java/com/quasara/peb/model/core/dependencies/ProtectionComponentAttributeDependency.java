/*
 * Sets the visibility of the two solar factors on a protection component, and of its manufacturer
 * fields, based on whether the component is EPBD. Non-EPBD components show the reflection factor
 * only in library definitions or under a protection that is not on the outside plan.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.ProtectionComponent;

import java.util.HashMap;
import java.util.Map;

public class ProtectionComponentAttributeDependency extends AttributeDependency<ProtectionComponent> {

	public ProtectionComponentAttributeDependency(ProtectionComponent entity, EditorContext... contexts) {
		super(entity, contexts);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(ProtectionComponent entity) {
		// The initial entries come from getAllAttributes, and the branches below overwrite them.
		// Both builders read this.entity rather than their parameter.
		Map<IElementAttributes, Visibility> dependencyMap = initializeVisibilityMap(getAllAttributes());
		if (this.entity.isEPBD()) {
			// For EPBD components both factors are visible and are given a second flag of false.
			dependencyMap.put(ElementAttributes.FACTEUR_TRANSMISSION_SOLAIRE, convertBooleanToVisible_Editable(true, false));
			dependencyMap.put(ElementAttributes.FACTEUR_REFLECTION_SOLAIRE, convertBooleanToVisible_Editable(true, false));
		}
		else {
			dependencyMap.put(ElementAttributes.FACTEUR_TRANSMISSION_SOLAIRE, Visibility.VISIBLE);
			Protection protection = this.entity.getOneContextHolder(Protection.class);

			// A protection whose plan is unanswered also counts as not outside. With no protection
			// holder outside a library definition, the reflection factor keeps its initial entry.
			if (isLibraryDefinition() ||
					(protection != null && (protection.getAttributeValue(ElementAttributes.WINDOW_SOLAR_PROTECTION_PLAN, ElementAttributes.class) != ElementAttributes.WINDOW_SOLAR_PROTECTION_OUTSIDE_PLAN))) {
				dependencyMap.put(ElementAttributes.FACTEUR_REFLECTION_SOLAIRE, Visibility.VISIBLE);
			}

		}
		return dependencyMap;
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(ProtectionComponent entity) {
		HashMap<String, Visibility> dependencyMapFields = new HashMap<>();

		// The manufacturer fields get entries only for EPBD components; otherwise the returned map
		// is empty.
		if (this.entity.isEPBD()) {
			dependencyMapFields.put("manufacturer", convertBooleanToVisible_Editable(true, false));
			dependencyMapFields.put("manufacturerIdentifier", convertBooleanToVisible_Editable(true, false));
		}
		return dependencyMapFields;
	}

	/**
	 * Supplies the two keys that initializeVisibilityMap seeds the keys map with.
	 */
	public IElementAttributes[] getAllAttributes() {
		return new IElementAttributes[] { ElementAttributes.FACTEUR_TRANSMISSION_SOLAIRE, ElementAttributes.FACTEUR_REFLECTION_SOLAIRE };
	}

}
