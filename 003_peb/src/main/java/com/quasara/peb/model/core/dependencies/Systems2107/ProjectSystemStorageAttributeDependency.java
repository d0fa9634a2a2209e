/*
 * Decides visibility for the three heating storage attributes of a project system storage. It
 * reads the owning project system through the distributor and checks whether its primary
 * distributor is PEN only. From that, the VL flag and the direct-rendement answer, it shows either
 * the rendement value or the plain storage attribute.
 */
package com.quasara.peb.model.core.dependencies.Systems2107;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.Visibility;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectSystemStorage;

import java.util.HashMap;
import java.util.Map;

public class ProjectSystemStorageAttributeDependency<U extends ProjectSystemStorage> extends AttributeDependency<ProjectSystemStorage> {
	public ProjectSystemStorageAttributeDependency(ProjectSystemStorage element, EditorContext... contexts) {
		super(element, contexts);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(ProjectSystemStorage element) {
		Map<IElementAttributes, Visibility> visibilityHashMap = new HashMap<>();

		// Walks from the storage to its distributor, then to the project system; the primary
		// distributor there decides the PEN-only case.
		ProjectSystem projectSystem = element.getDistributor().getProjectSystem();
		boolean onlyPEN = projectSystem.getPrimaryDistributor().isOnlyPEN();
		visibilityHashMap.put(ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT,
				convertBooleanToVisibleAndMandatory(element.isVL() && !onlyPEN));
		// Example: a VL element, not PEN only, with the box checked shows
		// HEATING_STORAGE_RENDEMENT and hides HEATING_STORAGE.
		boolean isHeatingStorageRendementDirect = element.isVL() && !onlyPEN && element
				.getAttributeBooleanValue(ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT);
		visibilityHashMap.put(ElementAttributes.HEATING_STORAGE_RENDEMENT,
				convertBooleanToVisibleAndMandatory(isHeatingStorageRendementDirect));
		// HEATING_STORAGE and the rendement value are never both visible; in the PEN-only case
		// neither is shown.
		visibilityHashMap.put(ElementAttributes.HEATING_STORAGE,
				convertBooleanToVisibleAndMandatory(!onlyPEN && !isHeatingStorageRendementDirect));

		return visibilityHashMap;
	}

	/**
	 * Contributes no string-keyed entries.
	 */
	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(ProjectSystemStorage element) {
		Map<String, Visibility> visibilityHashMap = new HashMap<>();

		return visibilityHashMap;
	}
}
