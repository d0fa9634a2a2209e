/*
 * Sets the visibility of three chained town-planning questions on a project, all gated by the RBC
 * regulation being 2015 or later. Each question appears only when the answers before it allow it.
 * No named fields are controlled.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;

import java.util.HashMap;
import java.util.Map;

public class ProjectAttributeDependency<U extends Project> extends AttributeDependency<Project> {

	protected ProjectAttributeDependency(Project entity, EditorContext... contexts) {
		super(entity, contexts);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(Project entity) {
		HashMap<IElementAttributes, Visibility> dependencyMap = new HashMap<>();
		// Read as a primitive, so the first question's answer counts only as true or false.
		boolean DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT = getBooleanValue(entity, ElementAttributes.DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT);
		// Kept boxed so that an unanswered annexe question (null) can be told apart from an
		// explicit false.
		Boolean DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT_IN_ANNEXE = entity.getAttributeValue(ElementAttributes.DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT_IN_ANNEXE, Boolean.class);

		//annexe
		dependencyMap.put(ElementAttributes.DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT, convertBooleanToVisible(versionDependantValues.isRegulationRBCEqualOrAfter2015()
		));

		//Exig in Annexe
		dependencyMap.put(ElementAttributes.DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT_IN_ANNEXE, convertBooleanToVisible(versionDependantValues.isRegulationRBCEqualOrAfter2015()
				&& DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT
		));

		//Exig In Justification
		dependencyMap.put(ElementAttributes.DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT_IN_JUSTIFICATION, convertBooleanToVisible(versionDependantValues.isRegulationRBCEqualOrAfter2015()
				&& DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT
				&& DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT_IN_ANNEXE != null && !DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT_IN_ANNEXE
		));

		return dependencyMap;
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(Project entity) {
		// Projects have no named-field dependencies, so this always returns an empty map.
		HashMap<String, Visibility> dependencyMap = new HashMap<>();
		return dependencyMap;
	}

}
