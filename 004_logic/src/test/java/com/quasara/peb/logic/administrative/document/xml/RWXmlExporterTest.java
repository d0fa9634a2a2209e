/*
 * Builds a new Walloon project through the core services, gives its heating a local electric
 * convector and its hot water an electric heater feeding a sink, calculates the results, and
 * checks the building's exported XML. The producer helper creates a producer through the
 * connection controller and reads it back from the installation's connections.
 */
package com.quasara.peb.logic.administrative.document.xml;

import com.quasara.peb.logic.ProgramStatics;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.logic.calculation.result.services.ResultServices;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.services.controller.ConnectablesControllerFactory;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.services.ServicesFacade;

import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/** The feasibility-study XML (File > Export XML) of a new Walloon building. */
class RWXmlExporterTest {

	/** Local heating never asks the storage-efficiency question, so it stays unanswered. */
	@Test
	void exportsALocalHeatingInstallationWithoutStorageAnswer() throws Exception {
		// This class has no BeforeAll, so the static setup runs inside the test itself.
		ProgramStatics.init();
		Project project = ServicesFacade.getInstance().getCoreServices().newProject();
		// The permit request date must be set, or updateResults stops with a validation error
		// instead of calculating.
		project.getProjectInformation().setAttribute(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW, new GregorianCalendar(2024, 5, 1).getTime());
		Building building = project.getBuildings().get(0);
		// The construction-type and zone-class keys are asked of the element, not fixed. They are
		// answered as a new Walloon building with a single-family residential zone.
		building.setAttribute(building.getConstructionTypeAttribute(), ElementAttributes.BUILDING_NEW_RW);
		FunctionalZone zone = building.getFunctionalZones().get(0);
		zone.setAttribute(zone.getFunctionalZoneClassTypeAttribute(), ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW);
		zone.getFunctionalParts().get(0).getEnergeticSector().getInstallationHeating()
				.setAttribute(ElementAttributes.HEATING_TYPE, ElementAttributes.HEATING_CHAUFFAGE_LOCAL);
		// The heating type is set to local before the convector is created on the first part's
		// heating installation.
		MixedProductionSystem convector = producer(zone.getFunctionalParts().get(0).getEnergeticSector().getInstallationHeating());
		convector.setAttribute(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE);
		convector.setAttribute(ElementAttributesExtend.THERMAL_PRODUCER_SUBTYPE, ElementAttributesExtend.ELECTRICAL_MACHINE_SUBTYPE_WITH_REG_ELECTRO);
		MixedProductionSystem heater = producer(zone.getInstallation(InstallationECS.class));
		heater.setAttribute(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE_NON_LOCAL);
		heater.setAttribute(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING, false);
		heater.setAttribute(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS, true);
		zone.getWaterElements().get(0).setAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.WATER_SINK);
		// The sink is tied to the first functional part, the same part whose installations
		// received the producers.
		zone.getWaterElements().get(0).setConnectedFunctionalPart(zone.getFunctionalParts().get(0));
		// The export runs on a calculated project.
		ResultServices.getInstance().updateResults();
		// Only the presence of HEATING_TYPE in the returned string is checked. Beyond that, the
		// test requires getXmlRepresentation to complete without throwing.
		assertTrue(new RWXmlExporter().getXmlRepresentation(building).contains("HEATING_TYPE"));
	}

	/**
	 * constructIn creates a new MixedProductionSystem on the installation's input side, and get(0)
	 * reads it back. The helper therefore relies on the installation having no such producer
	 * before.
	 */
	private static MixedProductionSystem producer(IConsumer installation) {
		ConnectablesControllerFactory.createConnectablesController(installation, Direction.IN).constructIn(MixedProductionSystem.class);
		return installation.getProjectConnectionsService().getProducers(MixedProductionSystem.class).get(0);
	}
}
