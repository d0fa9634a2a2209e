/*
 * Builds the RW XML export's attribute table as one eager instance by adjusting the common
 * per-element table. The project information and building lists are replaced outright, and two
 * zone attributes are added to the inherited functional zone list.
 */
package com.quasara.peb.logic.administrative.document.xml.rw;

import com.quasara.peb.logic.administrative.document.xml.common.AttributesPerElementForAll;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.project.ProjectInformation;

import java.util.ArrayList;
import java.util.Arrays;

public class AttributesPerElementForRw extends AttributesPerElementForAll {

	private static AttributesPerElementForRw instance = new AttributesPerElementForRw();

	private AttributesPerElementForRw() {
		super();

		map.put(ProjectInformation.class,
				new ArrayList<>(Arrays.asList(ElementAttributes.PROJECTINFO_REFERENCE_PEB_RW,
						ElementAttributes.PROJECTINFO_PERMIS_RW,
						ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW)));
		map.put(Building.class,
				new ArrayList<>(Arrays.asList(ElementAttributes.CONSTRUCTION_TYPE_RW,
						ElementAttributes.BUILDING_AREA_RW,
						ElementAttributes.DOC_ELEM_BUILDING_WORK_SPACE,
						ElementAttributes.DOC_ELEM_BUILDING_WORK_OBJECT_PERCENTAGE,
						ElementAttributes.DOC_ELEM_BUILDING_TOTAL_VALUE_COST_BY_REPORT,
						ElementAttributes.CERT_NEW_BUILDING_YEAR_CONSTRUCT)));

		// Appends rather than replaces, so functional zone attributes set by the parent
		// constructor stay; a missing FunctionalZone entry there would make get return null and
		// fail here.
		map.get(FunctionalZone.class)
				.addAll(new ArrayList(Arrays.asList(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW,
						ElementAttributes.FUNCTIONALZONE_VOLUME_SUM_RW)));
	}

	public static AttributesPerElementForRw getInstance() {
		return instance;
	}
}
