/*
 * Extends the common per-element attribute table for the RBC XML export, held in one eagerly built
 * instance. Project information and building entries are replaced, while functional zone
 * attributes are appended to the inherited list.
 */
package com.quasara.peb.logic.administrative.document.xml.rbc;

import com.quasara.peb.logic.administrative.document.xml.common.AttributesPerElementForAll;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;

public class AttributesPerElementForRbc extends AttributesPerElementForAll {

	private static AttributesPerElementForRbc instance = new AttributesPerElementForRbc();

	private AttributesPerElementForRbc() {
		super();

		map.put(ProjectInformation.class, new ArrayList<>(Arrays.asList(
				ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC)));
		map.put(Building.class,
				new ArrayList<>(Arrays.asList(ElementAttributes.CONSTRUCTION_TYPE_RB,
						ElementAttributes.BUILDING_AREA_RB)));
		// Evaluated once, when the class loads and builds the instance, so the chosen set does not
		// follow a later change of regulation version.
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
			// Relies on the parent constructor having registered a FunctionalZone list. From the
			// July 2017 regulation onward VOLUME_INT is left out; earlier versions add it as a
			// third attribute.
			map.get(FunctionalZone.class).addAll(new ArrayList(Arrays.asList(
					ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB,
					ElementAttributes.FUNCTIONALZONE_VOLUME_SUM_RBC)));
		} else {
			map.get(FunctionalZone.class).addAll(new ArrayList(Arrays.asList(
					ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB,
					ElementAttributes.FUNCTIONALZONE_VOLUME_SUM_RBC,
					ElementAttributes.VOLUME_INT)));
		}
	}

	public static AttributesPerElementForRbc getInstance() {
		return instance;
	}
}
