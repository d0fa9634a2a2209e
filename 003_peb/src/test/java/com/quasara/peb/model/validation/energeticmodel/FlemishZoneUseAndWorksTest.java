/*
 * Builds a new project set to the Flemish region, a permit project with a request date, a new
 * building and one residential unit. It then checks that changing the unit's use or the building's
 * type of works, and validating the result, throws nothing. Each test starts from the state the
 * setup method leaves in the two fields, and changes that building and zone in place.
 */
package com.quasara.peb.model.validation.energeticmodel;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.validation.administrative.vl.EPBSBuildingValidator;
import com.quasara.peb.model.validation.framework.ExtendedBeanPropertyBindingResult;

import java.util.GregorianCalendar;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A new Flemish project (permit, 2024, new building, residential unit) whose zone use and type of
 * works are then changed, as in the zone and building editors.
 */
class FlemishZoneUseAndWorksTest {

	/**
	 * Reassigned before each test to the first building of the new project and to that building's
	 * first zone.
	 */
	private Building building;
	private FunctionalZone zone;

	@BeforeEach
	void newFlemishProject() {
		Project project = new CoreServices().newProject();
		project.getPlot().setAttributeValue(ElementAttributes.REGION, ElementAttributes.VLAANDEREN);
		project.getProjectInformation().setAttribute(ElementAttributes.PROJECT_TYPE_VL, ElementAttributes.PERMISSION);
		// GregorianCalendar months are zero-based, so the month argument 2 is the third month of
		// the year.
		project.getProjectInformation().setRequestDateVL(new GregorianCalendar(2024, 2, 15).getTime());
		building = project.getBuildings().get(0);
		zone = building.getFunctionalZones().get(0);
		// The construction type and the zone class are set through the attribute keys that the
		// building and the zone return, not through fixed keys.
		building.setAttribute(building.getConstructionTypeAttribute(), ElementAttributes.BUILDING_NEW_VL);
		zone.setAttribute(zone.getFunctionalZoneClassTypeAttribute(), ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL);
	}

	@Test
	void everyOfferedZoneUseCanBeChosen() {
		// Every use the zone's service offers as a destination must pass the transition check. The
		// use's text labels a failing assertion, so the report names the use that threw.
		for (IElementAttributes use : zone.getService().getPossibleDestinationValues()) {
			assertDoesNotThrow(() -> zone.getService().checkTransitionFunctionalType(use), use.toString());
		}
	}

	@Test
	void renovatedZoneValidatesAgain() {
		building.setAttribute(building.getConstructionTypeAttribute(), ElementAttributes.BUILDING_RENOVATION_VL);
		// Validation runs twice on the same renovated zone, each time with a new error holder. If
		// the first pass left behind state that makes the second one throw, the test fails.
		for (int i = 0; i < 2; i++) {
			assertDoesNotThrow(() -> new FunctionalZoneValidator().validate(zone, new ExtendedBeanPropertyBindingResult(zone, "zone")));
		}
	}

	@Test
	void buildingWhoseUnitHasNoParticipantsYetValidates() {
		// After resetting the roles, the unit must hold at least one role. The whole building is
		// then validated while those roles still have no participants.
		zone.resetRolesToExpectedForCurrentRegionAndNodeLevel();
		assertFalse(zone.getRolesList().isEmpty());
		assertDoesNotThrow(() -> new EPBSBuildingValidator().validate(building, new ExtendedBeanPropertyBindingResult(building, "building")));
	}
}
