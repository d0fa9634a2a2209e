package com.quasara.peb.logic.calculation;

import com.quasara.peb.logic.ProgramStatics;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quasara.peb.logic.calculation.ast.ASTLog;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.CalculationHandler;
import com.quasara.peb.logic.calculation.result.CalculationResultStructureHandler;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.services.ResultServices;
import com.quasara.peb.logic.calculation.residential.FormulaAg;
import com.quasara.peb.logic.calculation.residential.FormulaHas_loop;
import com.quasara.peb.logic.calculation.residential.FormulaOmega1_bis;
import com.quasara.peb.logic.calculation.residential.FormulaU;
import com.quasara.peb.logic.calculation.residential.FormulaWaux_fans_m;
import com.quasara.peb.logic.calculation.residential.FormulaWaux_fans_vent_m;
import com.quasara.peb.logic.calculation.residential.Formulafheat_m_j;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_gross_m;
import com.quasara.peb.logic.calculation.residential.Formulafas_sinki_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaCO2_schools;
import com.quasara.peb.logic.calculation.schoolsoffices.Formulaco2_light;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.cool.FormulaGamma_cool_fctf_m_ref;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.cool.FormulaQL_cool_fctf_m_ref;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.cool.FormulaQi_cool_fctf_m_ref;
import com.quasara.peb.logic.calculation.schoolsoffices.renewable.FormulaQ_RE_th_as;
import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_10_9_5;
import com.quasara.peb.logic.library.DBToolbarServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole.Position;
import com.quasara.peb.model.core.ParoiType.TypeOf;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ElementFactoryServices;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.controller.ConnectablesControllerFactory;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.GregorianCalendar;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A small Walloon project (new building, one protected volume of 300 m3, a 100 m2 wall with U 0.2
 * and a 50 m2 roof with U 0.3, junctions by flat rate, natural ventilation) built with the model's
 * services as for a new project, then calculated through ResultServices.updateResults.
 */
class ResultServicesCalculationTest {

	private final CoreServices core = ServicesFacade.getInstance().getCoreServices();
	private Project project;
	private FunctionalZone zone;

	/** The static initialisation PebApps.init runs before any calculation. */
	@BeforeAll
	static void initStatics() {
		ProgramStatics.init();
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
			v.setAttribute(ElementAttributes.HAS_ON_DEMAND_VENTILATION, false);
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

	/**
	 * As the connection tables of the heating and hot-water installations do: a new mixed production
	 * system for each, answered as a local electric convector with electronic regulation and as an
	 * electric water heater without storage feeding one sink of the part.
	 */
	private void addElectricHeatingAndHotWater(ElementAttributes sinkType) {
		zone.getFunctionalParts().get(0).getEnergeticSector().getInstallationHeating()
				.setAttribute(ElementAttributes.HEATING_TYPE, ElementAttributes.HEATING_CHAUFFAGE_LOCAL);
		MixedProductionSystem convector = newProducer(zone.getFunctionalParts().get(0).getEnergeticSector().getInstallationHeating());
		answer(convector, ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE,
				ElementAttributesExtend.THERMAL_PRODUCER_SUBTYPE, ElementAttributesExtend.ELECTRICAL_MACHINE_SUBTYPE_WITH_REG_ELECTRO,
				ElementAttributesExtend.HAS_VENTILATOR, false);
		answer(convector.getHeating(), ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2018, false,
				ElementAttributesExtend.POWER_BIGGER_THAN_50KW, false, ElementAttributesExtend.LOCAL_ETA_S_KNOWN, false);
		MixedProductionSystem heater = newProducer(zone.getInstallation(InstallationECS.class));
		answer(heater, ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE_NON_LOCAL,
				ElementAttributesExtend.HAS_VENTILATOR, false, ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING, false,
				ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS, true);
		answer(heater.getEcs(), ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.INTERNAL_EXCHANGER,
				ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015, false, ElementAttributesExtend.POWER_RANGE, ElementAttributesExtend.BELOW_70,
				ElementAttributes.GENERATOR_POWER, 3.0, ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN, false,
				ElementAttributesExtend.LOAD_PROFILE_KNOWN, false);
		answer(zone.getWaterElements().get(0), ElementAttributes.WATER_TYPE, sinkType, ElementAttributes.SEGMENT_LENGTH_KNOWN, false);
		zone.getWaterElements().get(0).setConnectedFunctionalPart(zone.getFunctionalParts().get(0));
	}

	private MixedProductionSystem newProducer(IConsumer installation) {
		ConnectablesControllerFactory.createConnectablesController(installation, Direction.IN).constructIn(MixedProductionSystem.class);
		return installation.getProjectConnectionsService().getProducers(MixedProductionSystem.class).get(0);
	}

	private static void answer(AbstractElement element, Object... keysAndValues) {
		for (int i = 0; i < keysAndValues.length; i += 2) {
			element.setAttribute((IElementAttributes) keysAndValues[i], keysAndValues[i + 1]);
		}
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

	private double january(Calculation calculation, AbstractElement element) {
		return ((ValueListResult) project.getCalculationResultStructure().getResult(calculation, element)).getList().get(0);
	}

	/** E_char is the year's primary energy of heating, hot water, cooling, auxiliaries and the extra posts. */
	private void assertELevel(Calculation... extraPrimaryNeeds) {
		double eChar = Stream.concat(Stream.of(Calculation.HEAT_PRIMARY_NEEDS, Calculation.WATER_PRIMARY_NEEDS, Calculation.COOL_PRIMARY_NEEDS,
				Calculation.AUX_PRIMARY_NEEDS), Stream.of(extraPrimaryNeeds)).flatMap(c -> ((ValueListResult) project.getCalculationResultStructure().getResult(c, zone)).getList().stream())
				.mapToDouble(Double::doubleValue).sum();
		assertEquals(eChar, value(Calculation.E_CHAR), 1e-6);
		assertEquals(Math.round(100 * eChar / value(Calculation.E_CHAR_REF)), value(Calculation.LEVEL_E));
	}

	/**
	 * January by hand, with t_1 = 2.6784 Ms, theta_e,1 = 3.2 degC and V = V_per = 300 m3:
	 * Q_T = H_T (18 - 3.2) t_1 = 2180.2176 MJ. H_V = 0.34 x 0.04 v50 A_T (v50 = 12 by default) + 0.34 m
	 * (0.2 + 0.5 exp(-V/500)) V (natural ventilation: m = 1.5), Q_V = H_V (18 - 3.2) t_1. Internal
	 * gains Q_i = (0.67 + 220 / V_per) V t_1 (no window, so no solar gains). Light construction: C =
	 * 37000 V, tau = C / (H_T + H_V), a = 1 + tau / 54000; gamma = Q_i / (Q_T + Q_V), eta = (1 -
	 * gamma^a) / (1 - gamma^(a+1)); Q_net = Q_T + Q_V - eta Q_i. With the electric convector (emission
	 * 0.91, generation 0.775 by default, f_p 2.5): E_p,heat = 2.5 Q_net / (0.91 x 0.775). The sink
	 * needs max(16, 16 + 0.055 (V - 192)) t_1 = 21.94 t_1 net, / 0.5 (system) gross, / 0.22 (default
	 * eta_wh) primary.
	 */
	@Test
	void residentialZoneGetsTheHandComputedNetHeatingNeedAndELevel() throws Exception {
		buildProject(ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW, true);
		addElectricHeatingAndHotWater(ElementAttributes.WATER_SINK);
		assertTrue(zone.isResidential());
		ResultServices.getInstance().updateResults();
		assertCoefficients();
		double dt = (18 - 3.2) * 2.6784;
		double hV = 0.34 * 0.04 * 12 * 150 + 0.34 * 1.5 * (0.2 + 0.5 * Math.exp(-300 / 500.0)) * 300;
		double qL = (55 + hV) * dt, qI = (0.67 + 220 / 300.0) * 300 * 2.6784;
		double a = 1 + 37000 * 300 / (55 + hV) / 54000, gamma = qI / qL;
		assertEquals(2180.2176, january(Calculation.HEAT_TRANSMISSION_LOSS_FZ, zone), 1e-6);
		assertEquals(hV * dt, january(Calculation.HEAT_VENTILATION_LOSS_FZ, zone), 1e-6);
		double qNet = qL - (1 - Math.pow(gamma, a)) / (1 - Math.pow(gamma, a + 1)) * qI;
		assertEquals(qNet, january(Calculation.HEAT_NET_NEEDS_FZ, zone), 1e-6);
		assertEquals(2.5 * qNet / (0.91 * 0.775), january(Calculation.HEAT_PRIMARY_NEEDS, zone), 1e-6);
		assertEquals(21.94 * 2.6784 / 0.5 / 0.22, january(Calculation.WATER_PRIMARY_NEEDS, zone), 1e-6);
		assertELevel();
	}

	/**
	 * An office zone: the same envelope (same coefficients) around one 100 m2 office space. January
	 * by hand with the office reference data (setpoint 21 degC, average 16.8 degC, unoccupied 14 h /
	 * 62 h, f_vent 0.3, 100 W per person, f_real = f_pres = 0.3, 3 W/m2 of appliances, lighting 0.02
	 * kW/m2 over t_day + t_night = 199 h with r_light 0.3, 15 m2 per person): n = ceil(100 / 15) = 7,
	 * V_hyg = 22 n = 154 m3/h, H_V = 0.34 x 0.04 v50 A_T + 0.34 x 0.3 x 154 = 40.188 W/K. C = 55 x
	 * 100 kJ/K, tau = C / (3.6 (H_T + H_V)) = 16.05 h lies between 0.2 x 14 and 3 x 62, so theta_i =
	 * 16.8 + 4.2 log10((2 x 14 - 3 x 62 - 9 tau) / (0.2 x 14 - 3 x 62)) and Q_L = (H_T + H_V)
	 * (theta_i - 3.2) t_1 (under PEN 2017 the losses are kept per functional part). Q_i = 0.8 (100 x
	 * 0.3 x 0.3 n + 3 x 100 + 0.3 x 100 x 0.02 x 199 x 3.6 / t_1) t_1, a = 1 + tau / 15, gamma = Q_i /
	 * Q_L, Q_net = Q_L - eta Q_i (eta as above). Lighting E_p = 2.5 x 100 x 0.02 x 199 x 3.6 MJ.
	 */
	@Test
	void nonResidentialOfficeZoneGetsTheHandComputedNetHeatingNeedAndELevel() throws Exception {
		buildProject(ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL, true);
		FunctionalPart part = zone.getFunctionalParts().get(0);
		part.setAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.FP_FUNCTION_OFFICE);
		part.getThermalCapacity().setAttribute(ElementAttributes.CALCULATION_TYPE, ElementAttributes.DEFAULT);
		Space office = new Space();
		answer(office, ElementAttributes.USAGE_SURFACE, 100.0, ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, ElementAttributes.FZ_CLASS_BUREAU,
				ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.FZ_TYPE_BUREAU_BUREAU, ElementAttributes.SPACE_SMOKING_ALLOWED, false,
				ElementAttributes.VOLUME_OCCUPATION_KNOWN, false);
		answer(office.getSpaceVentilation(), ElementAttributes.SPACE_HAS_ALIMENTATION, false);
		CoreServices.addSpace(part, office);
		addElectricHeatingAndHotWater(ElementAttributes.WATER_KITCHEN_SINK);
		assertTrue(zone.isNonResidential());
		ResultServices.getInstance().updateResults();
		assertCoefficients();
		double t1 = 2.6784, hV = 0.34 * 0.04 * 12 * 150 + 0.34 * 0.3 * 154, tau = 55 * 100 / (3.6 * (55 + hV));
		double thetaI = 16.8 + 4.2 * Math.log10((2 * 14 - 3 * 62 - 9 * tau) / (0.2 * 14 - 3 * 62));
		double qL = (55 + hV) * (thetaI - 3.2) * t1, qI = 0.8 * (100 * 0.3 * 0.3 * 7 + 3 * 100 + 0.3 * 100 * 0.02 * 199 * 3.6 / t1) * t1;
		double a = 1 + tau / 15, gamma = qI / qL;
		assertEquals(55 * (thetaI - 3.2) * t1, january(Calculation.HEAT_TRANSMISSION_LOSS_FP, part), 1e-6);
		assertEquals(qL - (1 - Math.pow(gamma, a)) / (1 - Math.pow(gamma, a + 1)) * qI, january(Calculation.HEAT_NET_NEEDS_FZ, zone), 1e-6);
		assertEquals(2.5 * 100 * 0.02 * 199 * 3.6, january(Calculation.LIGHT_PRIMARY_NEEDS, zone), 1e-6);
		assertELevel(Calculation.LIGHT_PRIMARY_NEEDS);
	}

	/**
	 * The office with an "other" hot-water point heated with the help of a solar water heater (4 m2
	 * of flat plate collectors facing south at 35 degrees): the point's solar share enters
	 * Q_RE,th,as once, as the year's sum of fas x Q_water,gross (the heating takes no solar share).
	 */
	@Test
	void solarShareOfAnOtherHotWaterPointCountsOnceInTheRenewableEnergy() throws Exception {
		buildProject(ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL, true);
		FunctionalPart part = zone.getFunctionalParts().get(0);
		part.setAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.FP_FUNCTION_OFFICE);
		part.getThermalCapacity().setAttribute(ElementAttributes.CALCULATION_TYPE, ElementAttributes.DEFAULT);
		Space office = new Space();
		answer(office, ElementAttributes.USAGE_SURFACE, 100.0, ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, ElementAttributes.FZ_CLASS_BUREAU,
				ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.FZ_TYPE_BUREAU_BUREAU, ElementAttributes.SPACE_SMOKING_ALLOWED, false,
				ElementAttributes.VOLUME_OCCUPATION_KNOWN, false);
		answer(office.getSpaceVentilation(), ElementAttributes.SPACE_HAS_ALIMENTATION, false);
		CoreServices.addSpace(part, office);
		addElectricHeatingAndHotWater(ElementAttributes.WATER_OTHER);
		InstallationECS hotWater = zone.getInstallation(InstallationECS.class);
		ConnectablesControllerFactory.createConnectablesController(hotWater, Direction.IN).constructIn(SolarEnergySystem.class);
		SolarEnergySystem solar = hotWater.getProjectConnectionsService().getAllConnectedElementsIn(SolarEnergySystem.class).get(0);
		SolarPanel panel = new SolarPanel();
		solar.addSolarPanel(panel);
		answer(solar, ElementAttributesExtend.CONNECTED_TO_SWIMMING_POOL, false, ElementAttributesExtend.SOLAR_ENERGY_SYSTEM_DESTINATION, ElementAttributesExtend.ONLY_PEN,
				ElementAttributesExtend.SOLAR_PANEL_STORAGE_TYPE, ElementAttributesExtend.SOLAR_PANEL_STORAGE_MONO, ElementAttributesExtend.STORAGE_VOLUME, 300.0,
				ElementAttributesExtend.STORAGE_COEFFICIENT_TRANSFER_KNOWN, false, ElementAttributesExtend.STORAGE_LOCATION, ElementAttributesExtend.STORAGE_HEATED_SPACE);
		answer(panel, ElementAttributesExtend.PANEL_AREA, 4.0, ElementAttributesExtend.COLLECTOR_TYPE, ElementAttributesExtend.FLAT_PLATE_COLLECTOR,
				ElementAttributesExtend.PANEL_COEFFICIENT_IAM_KNOWN, false, ElementAttributesExtend.PANEL_RENDEMENT_KNOWN, false,
				ElementAttributesExtend.PANEL_COEFFICIENT_A1_KNOWN, false, ElementAttributesExtend.PANEL_COEFFICIENT_A2_KNOWN, false, ElementAttributes.PHI, 0.0,
				ElementAttributes.THETA, 35.0, ElementAttributes.ALPHA_H, 0.0, ElementAttributes.ALPHA_V, 0.0, ElementAttributes.ALPHA_SR, 0.0, ElementAttributes.ALPHA_SL, 0.0);
		ResultServices.getInstance().updateResults();
		WaterElement other = zone.getWaterElements().get(0);
		double solarShare = IntStream.rangeClosed(1, 12)
				.mapToDouble(m -> Formulafas_sinki_m.getTree(other, m).eval() * FormulaQwater_sinki_gross_m.getTree(other, m).eval()).sum();
		assertTrue(solarShare > 0);
		assertEquals(solarShare, FormulaQ_RE_th_as.getTree(zone).eval(), 1e-6);
	}

	/** From V2 on the office's monthly CO2 holds its lighting, so the year is the sum of the months alone. */
	@Test
	void annualOfficeCo2CountsTheLightingOnce() throws Exception {
		nonResidentialOfficeZoneGetsTheHandComputedNetHeatingNeedAndELevel();
		assertTrue(VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2));
		assertTrue(Formulaco2_light.getTree(zone).eval() > 0);
		assertEquals(IntStream.rangeClosed(1, 12).mapToDouble(m -> FormulaCO2_schools.getTree(zone, m).eval()).sum(),
				FormulaCO2_schools.getTree(zone).eval(), 1e-6);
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

	/**
	 * The wall of the project described by layers, as the wall's layer table adds a masonry layer.
	 * Its perforation, joint and homogeneity questions are read unanswered by the validator; with
	 * joints under 3 mm, 14 cm of brick (lambda 0.7) between Rsi 0.13 and Rse 0.04 gives U = 1 /
	 * (0.17 + 0.2).
	 */
	@Test
	void wallWithAMasonryLayerIsValidatedAndCalculated() {
		buildProject(ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW, true);
		AbstractWall wall = (AbstractWall) zone.getFunctionalParts().get(0).getParois().get(0).getType();
		wall.setAttribute(ElementAttributes.U_DIRECT, false);
		Layer masonry = new Layer();
		masonry.setAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.LAYER_TYPE_MASONRY);
		AttributeAndFieldActions.addValueToCollectionWithTransaction(wall, Layer.class.getSimpleName(), masonry, wall);
		MaterialUser brick = new MaterialUser();
		brick.setAttribute(ElementAttributes.LAMBDA_Ui, 0.7);
		brick.setAttribute(ElementAttributes.LAMBDA_Ue, 0.7);
		masonry.setMainMaterial(brick);
		masonry.setAttribute(ElementAttributes.LAYER_D, 0.14);

		IErrors errors = ValidationFactory.getErrorsHandler(masonry, "layer");
		ValidationFactory.getCommonValidator(Layer.class).validate(masonry, errors);
		assertTrue(errors.getErrors(masonry).isEmpty(), errors.getErrors(masonry).toString());
		masonry.setAttribute(ElementAttributes.LAYER_JOINT_WIDTH_LOWER_THAN_3_MM, true);
		assertEquals(1 / (0.17 + 0.2), FormulaU.getTree(wall).eval(), 1e-9);
	}

	/**
	 * As the cooling tab of a mixed production system is answered: a scroll compressor suits a VRF
	 * compression machine, so choosing that compression type keeps it.
	 */
	@Test
	void compressionTypeKeepsACompressorTypeThatSuitsIt() {
		buildProject(ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW, true);
		ColdProductionSystem cooling = newProducer(zone.getFunctionalParts().get(0).getEnergeticSector().getInstallationHeating()).getCooling();
		answer(cooling, ElementAttributes.COMPRESSOR_TYPE, ElementAttributes.COMPRESSOR_TYPE_SCROLL,
				ElementAttributes.COMPRESSION_TYPE, ElementAttributes.COMPRESSION_TYPE_VRF);
		assertSame(ElementAttributes.COMPRESSOR_TYPE_SCROLL, cooling.getAttributeValue(ElementAttributes.COMPRESSOR_TYPE, ElementAttributes.class));
	}

	/**
	 * ln 0 is -Infinity: products and differences with it stay infinite (the invoker then reports the formula as
	 * failed) instead of throwing a NumberFormatException that stops the whole calculation.
	 */
	@Test
	void infiniteTermKeepsProductsAndDifferencesInfinite() {
		assertEquals(Double.NEGATIVE_INFINITY, new ASTMul(new ASTLog(0.0), 2.0).eval());
		assertEquals(Double.POSITIVE_INFINITY, new ASTMultiplication(new ASTLog(0.0), new ASTNumber(-3.0)).eval());
		assertEquals(Double.POSITIVE_INFINITY, new ASTSub(1.0, new ASTLog(0.0)).eval());
	}

	/** No January sun reaches a north-facing vertical wall between -90 and 180 degrees: Omega1_bis is then 0, as Omega1 is. */
	@Test
	void omega1BisOfAWallTheSunNeverReachesIsZero() {
		assertEquals(0.0, FormulaOmega1_bis.getTree(180.0, 90.0, 1).eval());
	}

	/** The fan power and B_v formulas sum over the ventilation systems linked to a ventilator. */
	@Test
	void ventilatorOfAVentilationSystemIsLinkedToIt() {
		buildProject(ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW, true);
		VentilationSystem system = zone.getVentilationZones().get(0).getVentilationSystems().get(0);
		Ventilator ventilator = new Ventilator();
		AttributeAndFieldActions.addValueToCollectionWithTransaction(system, Ventilator.class.getSimpleName(), ventilator, system);
		assertEquals(java.util.List.of(system), ventilator.getLinkedVentilationSystems());
	}

	/** Opening a project of before 10.9.5 leaves a double-flux ventilator whose name holds no readable powers as it is. */
	@Test
	void doubleFluxVentilatorWithoutReadablePowersInItsNameIsNotSplit() {
		buildProject(ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL, true);
		VentilationSystem system = zone.getVentilationZones().get(0).getVentilationSystems().get(0);
		for (String name : java.util.List.of("Fan 120+80W", "Fan_120+80")) {
			VentilatorEPBD ventilator = new VentilatorEPBD();
			ventilator.setReferenceName(name);
			ventilator.setAttribute(ElementAttributes.VENTILATOR_CLASSIFICATION, ElementAttributes.VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_NO_RC);
			system.addVentilator(ventilator);
		}
		new SemanticConverter_10_9_5().executeOnce(system);
		assertEquals(2, system.getVentilators().size());
	}

	/** A curtain wall type taken from the library gets its frames' wood types converted to those of DRT 2017. */
	@Test
	void framesOfACurtainWallTypeImportedFromTheLibraryAreConverted() {
		buildProject(ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW, true);
		CurtainWall curtainWall = new CurtainWall();
		Frame frame = new Frame();
		frame.setAttribute(ElementAttributes.WINDOW_PROFILE_TYPE_BOIS, ElementAttributes.WINDOW_PROFILE_BOIS_DE_FEUILLUS);
		curtainWall.addFrame(frame);
		DBToolbarServices.importFromDB(zone.getFunctionalParts().get(0).getParois().get(0), curtainWall);
		assertSame(ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_1, frame.getAttributeValue(ElementAttributes.WINDOW_PROFILE_TYPE_BOIS));
	}

	/**
	 * H_as,loop = a_1 + 40 a_2 + (5 + 0.5 A_as) / A_as takes the worst (largest) coefficients of the
	 * panels: a flat plate (4.0, 0.03) and a heat pipe (1.25, 0.01) of 5 m2 each give 4 + 1.2 + 1.
	 */
	@Test
	void solarLoopLossTakesTheWorstPanelCoefficients() {
		buildProject(ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW, true);
		SolarEnergySystem solar = new SolarEnergySystem();
		for (ElementAttributesExtend type : java.util.List.of(ElementAttributesExtend.FLAT_PLATE_COLLECTOR, ElementAttributesExtend.VACUUMTUBE_HEATPIPE)) {
			SolarPanel panel = new SolarPanel();
			answer(panel, ElementAttributesExtend.COLLECTOR_TYPE, type, ElementAttributesExtend.PANEL_AREA, 5.0,
					ElementAttributesExtend.PANEL_COEFFICIENT_A1_KNOWN, false, ElementAttributesExtend.PANEL_COEFFICIENT_A2_KNOWN, false);
			solar.addSolarPanel(panel);
		}
		assertEquals(6.2, FormulaHas_loop.getTree(solar).eval(), 1e-9);
	}

	/**
	 * Before 2016, a system whose voluntary and heating ventilators both take the default power counts the larger of
	 * the zone's two January fan energies, not that plus their sum: the ventilation one given as 12, the heating one
	 * with f_heat given as 0.5 and the default power 0.78 V (no automatic regulation) 2.6784 x 0.5 x 0.78 x 300 / 3.6.
	 */
	@Test
	void defaultVoluntaryAndHeatingVentilatorsCountTheLargerFanEnergy() {
		buildProject(ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW, true);
		project.getProjectInformation().setAttribute(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW, new GregorianCalendar(2014, 5, 1).getTime());
		VersionDependantValues.getInstance().clearCache();
		VentilationZone ventilationZone = zone.getVentilationZones().get(0);
		answer(ventilationZone.getVentilationSystems().get(0), ElementAttributes.VENTILATION_TYPE, ElementAttributes.VENTILATION_DOUBLE,
				ElementAttributesExtend.HAS_VENTILATORS, true, ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION, true,
				ElementAttributes.VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_, ElementAttributes.VV_DEFAULT_METHOD_CALCUL_ELECTRIC_POWER,
				ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING, true,
				ElementAttributes.VENTILATION_CHAUFFAGE_CALCUL_ELECTRIC_POWER_TYPE_, ElementAttributes.VC_DEFAULT_METHOD_CALCUL_ELECTRIC_POWER,
				ElementAttributes.VENTILATOR_REGULATION_AUTOMATIC, false, ElementAttributes.VENTILATOR_HAS_VOLUNTEER_VENTILATION_DEFAULT, false);
		FormulaResultHolder.clear();
		FormulaResultHolder.setResult(FormulaWaux_fans_vent_m.class, 12.0, ventilationZone, 1);
		FormulaResultHolder.setResult(Formulafheat_m_j.class, 0.5, ventilationZone.getVentilationSystems().get(0), 1);
		assertFalse(VersionDependantValues.getInstance().isPER2016());
		assertEquals(2.6784 * 0.5 * 0.78 * 300 / 3.6, FormulaWaux_fans_m.getTree(zone, 1).eval(), 1e-9);
		FormulaResultHolder.clear();
		VersionDependantValues.getInstance().clearCache();
	}

	/** An office part (no window) whose January reference cooling losses are zero has a gains/losses ratio of 0, as in heating. */
	@Test
	void referenceCoolingGammaOfAPartWithoutLossesIsZero() {
		buildProject(ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL, true);
		FunctionalPart part = zone.getFunctionalParts().get(0);
		part.setAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.FP_FUNCTION_OFFICE);
		FormulaResultHolder.clear();
		FormulaResultHolder.setResult(FormulaQi_cool_fctf_m_ref.class, 300.0, part, 1);
		FormulaResultHolder.setResult(FormulaQL_cool_fctf_m_ref.class, 0.0, part, 1);
		assertEquals(0.0, FormulaGamma_cool_fctf_m_ref.getTree(part, 1).eval());
		FormulaResultHolder.clear();
	}

	/** A window, not simplified, whose only layer has no glass (an opaque panel) glazes nothing: Ag is 0. */
	@Test
	void windowWithoutAGlassHasNoGlazedArea() {
		buildProject(ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW, true);
		addParoi(zone.getFunctionalParts().get(0), TypeOf.WINDOW, Position.SIDE, 2.0, 1.5);
		Window window = (Window) zone.getFunctionalParts().get(0).getParois().stream().map(Paroi::getType).filter(Window.class::isInstance).findFirst().orElseThrow();
		answer(window, ElementAttributes.U_DIRECT, false, ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION, false);
		window.getWindowLayers().get(0).setGlass(null);
		FormulaResultHolder.clear();
		assertEquals(0.0, FormulaAg.getTree(window).eval());
		FormulaResultHolder.clear();
	}
}
