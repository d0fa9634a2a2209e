package com.quasara.peb.logic.calculation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quasara.peb.logic.calculation.result.CalculationHandler;
import com.quasara.peb.logic.calculation.result.CalculationRecords;
import com.quasara.peb.logic.calculation.result.CalculationResultStructureHandler;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.services.ResultServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole.Position;
import com.quasara.peb.model.core.ParoiType.TypeOf;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exigences.ExigenceEngine;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ElementFactoryServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.xstream.XStreamConverterInitializer;
import com.quasara.peb.model.util.xstream.XStreamHelperAliasInitializer;
import com.quasara.peb.model.versionning.CommandListener;
import com.quasara.peb.model.versionning.ProjectInformation;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.GregorianCalendar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A small Walloon project (new building, one protected volume of 300 m3, a 100 m2 wall with U 0.2
 * and a 50 m2 roof with U 0.3, junctions by flat rate) built with the model's services as for a
 * new project, then calculated through ResultServices.updateResults.
 */
class ResultServicesCalculationTest {

	private final CoreServices core = ServicesFacade.getInstance().getCoreServices();
	private Project project;
	private FunctionalZone zone;

	/** The static initialisation PebApps.init runs before any calculation. */
	@BeforeAll
	static void initStatics() {
		Messages.setProjectInformation(new ProjectInformation());
		StaticFormulasInitializer.init();
		XStreamHelperAliasInitializer.init();
		XStreamConverterInitializer.init();
		CommandListener.getInstance();
		ExigenceEngine.getInstance();
		FormulaVersionHelper.touch();
		CalculationRecords.getInstance();
		CalculationResultStructureHandler.getInstance();
	}

	private void buildProject(ElementAttributes zoneClass, boolean withPermitDate) {
		project = core.newProject();
		Building building = project.getBuildings().get(0);
		zone = building.getFunctionalZones().get(0);
		FunctionalPart part = zone.getFunctionalParts().get(0);
		if (withPermitDate) {
			project.getProjectInformation().setAttribute(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW,
					new GregorianCalendar(2024, 5, 1).getTime());
		}
		building.setAttribute(building.getConstructionTypeAttribute(), ElementAttributes.BUILDING_NEW_RW);
		zone.setAttribute(zone.getFunctionalZoneClassTypeAttribute(), zoneClass);
		addParoi(part, TypeOf.WALL, Position.SIDE, 100.0, 0.2);
		addParoi(part, TypeOf.ROOF, Position.TOP, 50.0, 0.3);
		part.getVolumes().get(0).setAttribute(ElementAttributes.VOLUME, 300.0);
		building.getProtectedVolumes().get(0).setAttribute(ElementAttributes.CN_CALCULATION_TYPE, ElementAttributes.CN_CALCULATION_FORFAIT);
		part.getEnergeticSector().setAttribute(ElementAttributes.ENERGETIC_SECTOR_HAS_ACTIVE_COOLING_INSTALLED, false);
		zone.setAttribute(ElementAttributes.MESURE_DEBIT_FUITE_PRESENT, false);
		zone.setAttribute(ElementAttributesExtend.INTENSE_VENTILATION_IN_DRY_SPACE, false);
		zone.setAttribute(ElementAttributes.PLANCHER_AREA_HEATING_FLOOR, 50.0);
		zone.getFunctionalZoneThermalCapacity().setAttribute(ElementAttributes.CALCULATION_TYPE, ElementAttributes.DEFAULT);
		zone.getFunctionalZoneThermalCapacity().setAttribute(ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_TYPE, ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_LEGER);
		zone.getVentilationZones().get(0).getVentilationSystems().forEach(v -> {
			v.setAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.VENTILATION_NATURAL);
			v.setAttribute(ElementAttributes.VENTILATION_HAS_PREHEATING_OR_PRECOOLING, false);
			v.setAttribute(ElementAttributes.METHOD_CALCUL_QUALITE_EXECUTION, ElementAttributes.QUALITE_EXECUTION_DEFAULT);
		});
	}

	private void addParoi(FunctionalPart part, TypeOf type, Position position, double area, double u) {
		Paroi paroi = new Paroi();
		paroi.setType(ElementFactoryServices.getDefaultParoi(type));
		paroi.setAttribute(ElementAttributes.AREA, area);
		paroi.getType().setAttribute(ElementAttributes.U_DIRECT, true);
		paroi.getType().setAttribute(ElementAttributes.U, u);
		core.createOneParoi(part, paroi, position);
	}

	private double value(Calculation calculation) {
		return ((ValueResult) project.getCalculationResultStructure().getResult(calculation, zone)).getValue();
	}

	/**
	 * By hand: H_T,constr = 0.2 x 100 + 0.3 x 50 = 35 W/K. Flat-rate junctions: C = V / A_T = 300 /
	 * 150 = 2, so dU_c = dK_c (x+2)/300 = 10 x 4 / 300 = 2/15, H_T,junction = dU_c x sum(b A) = 2/15 x
	 * 150 = 20 W/K, H_T = 55 W/K.
	 */
	private void assertCoefficients() {
		assertEquals(35.0, value(Calculation.HT_CONSTRUCTION_FZ), 1e-9);
		assertEquals(20.0, value(Calculation.HT_JUNCTION_FZ), 1e-9);
		assertEquals(55.0, value(Calculation.HT_SECI_FZ), 1e-9);
	}

	private double january(Calculation calculation) {
		return ((ValueListResult) project.getCalculationResultStructure().getResult(calculation, zone)).getList().get(0);
	}

	/**
	 * January by hand, with t_1 = 2.6784 Ms, theta_e,1 = 3.2 degC and V = V_per = 300 m3:
	 * Q_T = H_T (18 - 3.2) t_1 = 2180.2176 MJ. H_V = 0.34 x 0.04 v50 A_T (v50 = 12 by default) + 0.34 m
	 * (0.2 + 0.5 exp(-V/500)) V (natural ventilation: m = 1.5), Q_V = H_V (18 - 3.2) t_1. Internal
	 * gains Q_i = (0.67 + 220 / V_per) V t_1 (no window, so no solar gains). Light construction: C =
	 * 37000 V, tau = C / (H_T + H_V), a = 1 + tau / 54000; gamma = Q_i / (Q_T + Q_V), eta = (1 -
	 * gamma^a) / (1 - gamma^(a+1)); Q_net = Q_T + Q_V - eta Q_i.
	 */
	@Test
	void residentialZoneGetsTheHandComputedNetHeatingNeed() throws Exception {
		buildProject(ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW, true);
		assertTrue(zone.isResidential());
		ResultServices.getInstance().updateResults();
		assertCoefficients();
		double dt = (18 - 3.2) * 2.6784;
		double hV = 0.34 * 0.04 * 12 * 150 + 0.34 * 1.5 * (0.2 + 0.5 * Math.exp(-300 / 500.0)) * 300;
		double qL = (55 + hV) * dt, qI = (0.67 + 220 / 300.0) * 300 * 2.6784;
		double a = 1 + 37000 * 300 / (55 + hV) / 54000, gamma = qI / qL;
		assertEquals(2180.2176, january(Calculation.HEAT_TRANSMISSION_LOSS_FZ), 1e-6);
		assertEquals(hV * dt, january(Calculation.HEAT_VENTILATION_LOSS_FZ), 1e-6);
		assertEquals(qL - (1 - Math.pow(gamma, a)) / (1 - Math.pow(gamma, a + 1)) * qI, january(Calculation.HEAT_NET_NEEDS_FZ), 1e-6);
	}

	/**
	 * The same envelope gives the same coefficients in a non-residential zone whose part is an office
	 * (by hand, see assertCoefficients).
	 */
	@Test
	void nonResidentialOfficeZoneGetsTheHandComputedCoefficients() throws Exception {
		buildProject(ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL, true);
		zone.getFunctionalParts().get(0).setAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.FP_FUNCTION_OFFICE);
		assertTrue(zone.isNonResidential());
		ResultServices.getInstance().updateResults();
		assertCoefficients();
	}

	@Test
	void missingPermitDateStopsTheCalculationWithAValidationMessage() {
		buildProject(ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW, false);
		ValidationException e = assertThrows(ValidationException.class, () -> ResultServices.getInstance().updateResults());
		assertEquals("validation.error.projectInfo.requestDate.empty", e.getValidationErrors().get(0).getErrorCode());
		assertNull(project.getCalculationResultStructure());
	}

	@Test
	void missingHeatProducerLeavesTheELevelUncalculated() throws Exception {
		buildProject(ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW, true);
		ResultServices.getInstance().updateResults();
		CalculationResultStructure results = project.getCalculationResultStructure();
		assertTrue(results.contains(Calculation.LEVEL_E, zone));
		assertNull(results.getResult(Calculation.LEVEL_E, zone));
		assertTrue(CalculationResultStructureHandler.getInstance().getValidationsPerCalculationsMap().get(Calculation.LEVEL_E).stream()
				.map(ValidationError::getErrorCode).anyMatch("validation.error.heating.heatProductionSystem.empty"::equals));
		assertThrows(CalculationException.class, () -> CalculationHandler.getInstance().evaluate(Calculation.HEAT_PRIMARY_NEEDS, zone));
	}
}
