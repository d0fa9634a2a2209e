/*
 * Checks zone-use changes, type-of-works changes and a few validators against a Flemish project
 * that is built fresh before each test. Each test changes the shared project, building and zone
 * fields to suit its case. It then calls a service or validator and checks one of two things: that
 * the call does not throw, or that exactly one error is recorded against a single attribute.
 */
package com.quasara.peb.model.validation.energeticmodel;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.validation.administrative.vl.EPBSBuildingValidator;
import com.quasara.peb.model.validation.framework.ExtendedBeanPropertyBindingResult;

import java.util.GregorianCalendar;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A new Flemish project (permit, 2024, new building, residential unit) whose zone use and type of
 * works are then changed, as in the zone and building editors. The last cases validate a ventilation
 * unit, and the residential unit's meter answers once the project is moved to Brussels.
 */
class FlemishZoneUseAndWorksTest {

	private Project project;
	private Building building;
	private FunctionalZone zone;

	@BeforeEach
	void newFlemishProject() {
		project = new CoreServices().newProject();
		project.getPlot().setAttributeValue(ElementAttributes.REGION, ElementAttributes.VLAANDEREN);
		project.getProjectInformation().setAttribute(ElementAttributes.PROJECT_TYPE_VL, ElementAttributes.PERMISSION);
		// GregorianCalendar months start at zero, so month 2 gives 15 March 2024.
		project.getProjectInformation().setRequestDateVL(new GregorianCalendar(2024, 2, 15).getTime());
		// Takes the first building and first zone that newProject creates; get(0) throws if either
		// list is empty.
		building = project.getBuildings().get(0);
		zone = building.getFunctionalZones().get(0);
		// The attribute key comes from the building's own getter and is set to the Flemish
		// new-building value.
		building.setAttribute(building.getConstructionTypeAttribute(), ElementAttributes.BUILDING_NEW_VL);
		zone.setAttribute(zone.getFunctionalZoneClassTypeAttribute(), ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL);
	}

	@Test
	void everyOfferedZoneUseCanBeChosen() {
		// Tries every value the zone's service offers, and labels each assertion with that value
		// so a failure names it.
		for (IElementAttributes use : zone.getService().getPossibleDestinationValues()) {
			assertDoesNotThrow(() -> zone.getService().checkTransitionFunctionalType(use), use.toString());
		}
	}

	@Test
	void renovatedZoneValidatesAgain() {
		building.setAttribute(building.getConstructionTypeAttribute(), ElementAttributes.BUILDING_RENOVATION_VL);
		// Two passes, each with a fresh binding result: the second must not throw either, after
		// whatever the first pass changed on the zone.
		for (int i = 0; i < 2; i++) {
			assertDoesNotThrow(() -> new FunctionalZoneValidator().validate(zone, new ExtendedBeanPropertyBindingResult(zone, "zone")));
		}
	}

	@Test
	void buildingWhoseUnitHasNoParticipantsYetValidates() {
		// The roles are reset to those expected for the current region and level; the next
		// assertion checks that this leaves at least one role, so the building validator meets
		// roles with no participants filled in.
		zone.resetRolesToExpectedForCurrentRegionAndNodeLevel();
		assertFalse(zone.getRolesList().isEmpty());
		assertDoesNotThrow(() -> new EPBSBuildingValidator().validate(building, new ExtendedBeanPropertyBindingResult(building, "building")));
	}

	@Test
	void heatRecoveryWithoutATypeDSystemIsReported() {
		VentilationSystemProducer producer = new VentilationSystemProducer();
		// Only heat recovery is answered on an otherwise new producer; the count below expects one
		// error on that attribute alone.
		producer.setAttributeValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION, true);
		ExtendedBeanPropertyBindingResult errors = new ExtendedBeanPropertyBindingResult(producer, "producer");
		new VentilationSystemProducerValidator().validate(producer, errors);
		assertEquals(1, errors.getErrors(producer, ElementAttributesExtend.HAS_VENTILATION_RECUPERATION).size());
	}

	@Test
	void brusselsGasCounterNotApplicableWithGasHeatingIsReported() {
		// Region, Brussels regulation period and Brussels construction type replace the Flemish
		// values set before the test.
		project.getPlot().setAttributeValue(ElementAttributes.REGION, ElementAttributes.BRUXELLES);
		project.getProjectInformation().setAttribute(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC, ElementAttributes.RBC_REGULATION_PERIODE_04);
		building.setAttribute(building.getConstructionTypeAttribute(), ElementAttributes.BUILDING_NEW_RB);
		InstallationHeating heating = zone.getEnergeticSectors().get(0).getInstallationHeating();
		heating.setAttributeValue(ElementAttributes.HEATING_TYPE, ElementAttributes.HEATING_CHAUFFAGE_CENTRAL);
		HeatProductionSystem boiler = new HeatProductionSystem();
		// A natural-gas boiler on central heating is what the meter answer below is checked
		// against.
		boiler.setAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.FUEL_NATURAL_GAS);
		heating.addHeatProductionSystem(boiler);
		zone.getExigenceElement().setAttributeValue(ElementAttributes.EX_TECH_COUNTER_GAZ_CONSO_APPLICABLE, false);
		// The errors are bound to the same requirement element that is validated and then queried.
		ExtendedBeanPropertyBindingResult errors = new ExtendedBeanPropertyBindingResult(zone.getExigenceElement(), "exigences");
		new InstTechValidator().validate(zone.getExigenceElement(), errors);
		assertEquals(1, errors.getErrors(zone.getExigenceElement(), ElementAttributes.EX_TECH_COUNTER_GAZ_CONSO_APPLICABLE).size());
	}
}
