/*
 * Chooses which project-information fields appear based on the project's region and on the
 * regulation version. RW and RBC date attributes follow isRW and isRB. The RBC adviser and
 * classified-building questions depend on the 2015 RBC rules, and the VL date fields depend on the
 * VL project type. The keys map and the named-fields map are built independently, each as a new
 * HashMap per call.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashMap;
import java.util.Map;

public class ProjectInformationAttributeDependency<U extends ProjectInformation> extends AttributeDependency<ProjectInformation> {

	protected ProjectInformationAttributeDependency(ProjectInformation entity, EditorContext... contexts) {
		super(entity, contexts);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(ProjectInformation projectInformation) {
		HashMap<IElementAttributes, Visibility> dependencyMap = new HashMap<>();

		// The permit-request dates follow the region flags and always pass false as the second
		// flag.
		dependencyMap.put(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW, convertBooleanToVisibleAndMandatory_Editable(projectInformation.isRW(), false));
		dependencyMap.put(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC, convertBooleanToVisibleAndMandatory_Editable(projectInformation.isRB(), false));

		// The single-date variants pass true as the second flag unless the project is a demo
		// project.
		dependencyMap.put(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW, convertBooleanToVisibleAndMandatory_Editable(projectInformation.isRW(), !projectInformation.getProject().isDemoProject()));
		dependencyMap.put(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC, convertBooleanToVisibleAndMandatory_Editable(projectInformation.isRB(), !projectInformation.getProject().isDemoProject()));
		// The adviser question depends on the check service's RBC-after-2015 test for projects
		// that have only URS.
		dependencyMap.put(ElementAttributesExtend.PROJECTINFO_PEB_ADVISER_APPOINTMENT_RBC, convertBooleanToVisibleAndMandatory(checkService.isRBCAfter2015AndHasOnlyURS()));
		dependencyMap.put(ElementAttributesExtend.PROJECTINFO_CLASSIFIED_BUILDING_RBC, convertBooleanToVisibleAndMandatory(versionDependantValues.isRegulationRBCEqualOrAfter2015()));

		// Read from the stored answer even when the classified-building question is hidden under
		// pre-2015 rules. The version check on the next put keeps the AATL question hidden in that
		// case.
		boolean PROJECTINFO_CLASSIFIED_BUILDING_RBC = getBooleanValue(projectInformation, ElementAttributesExtend.PROJECTINFO_CLASSIFIED_BUILDING_RBC);

		dependencyMap.put(ElementAttributesExtend.PROJECTINFO_CLASSIFIED_BUILDING_AATL_OBTAINED_RBC, convertBooleanToVisibleAndMandatory(versionDependantValues.isRegulationRBCEqualOrAfter2015() && PROJECTINFO_CLASSIFIED_BUILDING_RBC));

		//Only for RW regulations before 2015
		dependencyMap.put(ElementAttributes.PROJECTINFO_PERMIS_RW, convertBooleanToVisible(!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()));

		return dependencyMap;
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(ProjectInformation projectInformation) {
		HashMap<String, Visibility> dependencyMapFields = new HashMap<>();
		// Uses the same pre-2015 RW condition as PROJECTINFO_PERMIS_RW, so the licence date field
		// and the permit attribute appear and disappear together.
		dependencyMapFields.put("licenceDate", convertBooleanToVisible(!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()));

		// The VL project type picks one of two date fields, because it is compared against two
		// different constants. If it is null, or if the project is not VL, both stay hidden.
		ElementAttributes PROJECT_TYPE_VL = projectInformation.getAttributeValue(ElementAttributes.PROJECT_TYPE_VL, ElementAttributes.class);

		dependencyMapFields.put("notificationDateVL", convertBooleanToVisibleAndMandatory(projectInformation.isVL() && PROJECT_TYPE_VL == ElementAttributes.NOTIFICATION));
		dependencyMapFields.put("requestDateVL", convertBooleanToVisibleAndMandatory(projectInformation.isVL() && PROJECT_TYPE_VL == ElementAttributes.PERMISSION));
		return dependencyMapFields;
	}

}
