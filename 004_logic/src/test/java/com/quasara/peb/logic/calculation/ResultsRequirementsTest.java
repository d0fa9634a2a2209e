/*
 * Builds small projects through CoreServices, runs ResultServices.updateResults and checks
 * requirement verdicts, result freezing, the Excel report, a Flemish zone with an open answer, a
 * wall classification, window U recomputation and a heat pump reference. buildProject and the
 * Flemish and heat pump tests fill the shared fields; verdict and the assertions then read results
 * back from those same objects. No project is passed to ResultServices, so each test builds or
 * loads its project first and only then calls updateResults, freezeResults or updateUValue.
 */
package com.quasara.peb.logic.calculation;

import com.quasara.peb.logic.ProgramStatics;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quasara.peb.logic.administrative.document.model.ExcelExport.RWExcelDocumentExporter;

import com.quasara.peb.logic.calculation.result.model.ResultModel;
import com.quasara.peb.logic.calculation.result.services.ResultServices;
import com.quasara.peb.logic.calculation.result.services.ResultServicesException;
import com.quasara.peb.logic.unittest.TestHelper;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole.Position;
import com.quasara.peb.model.core.ParoiType.TypeOf;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.common.U_WINDOW;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ElementFactoryServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.version.ApplicationVersion;
import com.quasara.peb.util.version.PebVersion;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.StreamSupport;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The small Walloon project of ResultServicesCalculationTest, calculated through
 * ResultServices, gets the requirement verdicts its envelope calls for, can be frozen only once
 * calculated, and its results report exports to Excel.
 */
class ResultsRequirementsTest {

	/**
	 * Shared CoreServices from the facade, used to create projects and to attach walls.
	 */
	private final CoreServices core = ServicesFacade.getInstance().getCoreServices();
	/**
	 * Reassigned by every test; under JUnit's default per-method lifecycle each test runs on a
	 * fresh instance.
	 */
	private Project project;
	private FunctionalZone zone;
	private Paroi wall;
	private Paroi roof;

	@BeforeAll
	static void initStatics() {
		ProgramStatics.init();
	}

	/**
	 * Makes a new project, takes its first building, zone and functional part, and marks it a new
	 * single-family Walloon dwelling. It then fixes every input the hand calculation below relies
	 * on: a 100 m2 wall with the given U, a 50 m2 roof with U 0.3, and a 300 m3 volume.
	 */
	private void buildProject(double wallU) {
		project = core.newProject();
		Building building = project.getBuildings().get(0);
		zone = building.getFunctionalZones().get(0);
		FunctionalPart part = zone.getFunctionalParts().get(0);
		project.getProjectInformation().setAttribute(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW, new GregorianCalendar(2024, 5, 1).getTime());
		building.setAttribute(building.getConstructionTypeAttribute(), ElementAttributes.BUILDING_NEW_RW);
		zone.setAttribute(zone.getFunctionalZoneClassTypeAttribute(), ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW);
		// The two areas give A_T = 100 + 50 = 150 m2, the only loss area in the hand calculation.
		wall = addParoi(part, TypeOf.WALL, Position.SIDE, 100.0, wallU);
		roof = addParoi(part, TypeOf.ROOF, Position.TOP, 50.0, 0.3);
		// With A_T = 150 this volume gives the compactness C = 300 / 150 = 2 behind U_m0 = 4/3.
		part.getVolumes().get(0).setAttribute(ElementAttributes.VOLUME, 300.0);
		// The remaining settings are fixed choices: forfait calculation type, no active cooling,
		// no leak-rate measurement, light default thermal capacity, and natural ventilation on
		// every system of the first ventilation zone.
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

	/**
	 * The area goes on the paroi, but the U value and the U_DIRECT flag go on its type from
	 * getDefaultParoi. Only then does createOneParoi attach the paroi to the part at the given
	 * position.
	 */
	private Paroi addParoi(FunctionalPart part, TypeOf type, Position position, double area, double u) {
		Paroi paroi = new Paroi();
		paroi.setType(ElementFactoryServices.getDefaultParoi(type));
		paroi.setAttribute(ElementAttributes.AREA, area);
		paroi.getType().setAttribute(ElementAttributes.U_DIRECT, true);
		paroi.getType().setAttribute(ElementAttributes.U, u);
		core.createOneParoi(part, paroi, position);
		return paroi;
	}

	/**
	 * Reads the verdict that updateResults stored for this element and requirement in the
	 * project's requirement structure.
	 */
	private ExigenceResult.RESULT verdict(AbstractElement element, Exigence exigence) {
		return project.getExigenceResultStructure().getExigenceResult(element, exigence).getResult();
	}

	/**
	 * By hand (see ResultServicesCalculationTest): A_T = 150 m2, C = 2, U_m0 = (C + 2) / 3 = 4/3. With a
	 * wall of U 0.2, H_T = 55 W/K, K = 100 x (55 / 150) / (4/3) = 27.5, rounded to the unit 28 <= 35: K OK; the wall meets its
	 * U max of 0.24, the roof (U 0.3) does not. With U 0.6, H_T = 95 W/K, K = 47.5 (48): both fail.
	 */
	@ParameterizedTest
	@CsvSource({ "0.2, 28, OK, OK", "0.6, 48, NOK, NOK" })
	void kLevelAndUMaxVerdictsFollowTheEnvelope(double wallU, double k, ExigenceResult.RESULT kVerdict, ExigenceResult.RESULT wallVerdict) throws Exception {
		// Only the wall U differs between the two rows. The extra 0.4 W/m2K on 100 m2 adds 40 W/K,
		// which raises K by 100 x (40 / 150) / (4/3) = 20, from 27.5 to 47.5.
		buildProject(wallU);
		ResultServices.getInstance().updateResults();
		// The K level belongs to a VolumeK, found as the first such key of the requirement map;
		// orElseThrow fails the test when there is none.
		VolumeK volumeK = (VolumeK) project.getExigenceResultStructure().getMap().keySet().stream().filter(VolumeK.class::isInstance).findFirst().orElseThrow();
		assertEquals(k, ((ValueResult) project.getCalculationResultStructure().getResult(Calculation.LEVEL_K, volumeK)).getValue());
		assertEquals(kVerdict, verdict(volumeK, Exigence.K_LEVEL));
		assertEquals(wallVerdict, verdict(wall, Exigence.U_R_VALUE));
		assertEquals(ExigenceResult.RESULT.NOK, verdict(roof, Exigence.U_R_VALUE));
	}

	/** Freezing needs computed results; once frozen, a copy stays until unfrozen. */
	@Test
	void freezeBeforeTheCalculationFailsAndAfterItKeepsACopy() throws Exception {
		buildProject(0.2);
		ResultModel resultModel = ResultModel.getInstance();
		// Freezing before any calculation must throw ResultServicesException.
		assertThrows(ResultServicesException.class, () -> ResultServices.getInstance().freezeResults(resultModel));
		ResultServices.getInstance().updateResults();
		ResultServices.getInstance().freezeResults(resultModel);
		// After a calculation, freezing keeps a saved structure that is a separate object from the
		// live results.
		assertNotSame(project.getCalculationResultStructure(), project.getSavedCalculationResultStructure());
		ResultServices.getInstance().unFreezeResults(resultModel);
		// Unfreezing drops the saved structure again.
		assertNull(project.getSavedCalculationResultStructure());
	}

	/** The Walloon Excel export of the results report writes the zone's sheet with its K level (28, as above). */
	@Test
	void excelExportWritesTheKLevel(@TempDir Path dir) throws Exception {
		buildProject(0.2);
		ResultServices.getInstance().updateResults();
		// Turns on the two document elements to export: the main information and the results.
		for (ElementAttributes option : List.of(ElementAttributes.DOC_ELEM_EXCEL_MAIN_INFO, ElementAttributes.DOC_ELEM_EXCEL_RESULTS)) {
			project.getProjectInformation().setAttribute(option, true);
		}
		File file = dir.resolve("report.xls").toFile();
		new RWExcelDocumentExporter(file).export();
		// HSSFWorkbook reads the binary .xls format; try-with-resources closes the workbook.
		try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(file))) {
			// The sheet is looked up by the zone's name. Its rows are kept when the first cell's
			// text equals the localized K_LEVEL label, and the trimmed text of their second cell
			// is collected. The list must be exactly ["28"], so the row appears once and the value
			// is written as text.
			List<String> kRow = StreamSupport.stream(workbook.getSheet(zone.getName()).spliterator(), false)
					.filter(row -> row.getCell(0) != null && Messages.getString("Exigences.K_LEVEL").equals(row.getCell(0).getStringCellValue()))
					.map(row -> row.getCell(1).getStringCellValue().trim()).toList();
			assertEquals(List.of("28"), kRow);
		}
	}

	/** A zone named like the overview sheet in other letter case still gets a sheet of its own. */
	@Test
	void excelExportOfAZoneNamedLikeTheOverviewSheet(@TempDir Path dir) throws Exception {
		buildProject(0.2);
		// The zone is named after the upper-cased overview sheet label.
		zone.setName(Messages.getString("excel.export.sheet.overview").toUpperCase());
		ResultServices.getInstance().updateResults();
		project.getProjectInformation().setAttribute(ElementAttributes.DOC_ELEM_EXCEL_MAIN_INFO, true);
		File file = dir.resolve("report.xls").toFile();
		new RWExcelDocumentExporter(file).export();
		try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(file))) {
			// Counts the sheets whose names end with the zone name; exactly one must match.
			assertEquals(1, IntStream.range(0, workbook.getNumberOfSheets()).filter(i -> workbook.getSheetName(i).endsWith(zone.getName())).count());
		}
	}

	/** A new Flemish zone whose renewable-participation answer is still open calculates, that requirement left CANNOT_CALCULATE. */
	@Test
	void flemishZoneWithAnOpenParticipationAnswerStillCalculates() throws Exception {
		// Only region, project type, request date, construction type and zone class are set, so
		// other answers keep their defaults from newProject.
		project = core.newProject();
		project.getPlot().setAttributeValue(ElementAttributes.REGION, ElementAttributes.VLAANDEREN);
		project.getProjectInformation().setAttribute(ElementAttributes.PROJECT_TYPE_VL, ElementAttributes.PERMISSION);
		project.getProjectInformation().setRequestDateVL(new GregorianCalendar(2026, 11, 1).getTime());
		Building building = project.getBuildings().get(0);
		zone = building.getFunctionalZones().get(0);
		building.setAttribute(building.getConstructionTypeAttribute(), ElementAttributes.BUILDING_NEW_VL);
		zone.setAttribute(zone.getFunctionalZoneClassTypeAttribute(), ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL);
		// updateResults must finish without an exception even with the open answer.
		ResultServices.getInstance().updateResults();
		assertEquals(ExigenceResult.RESULT.CANNOT_CALCULATE, verdict(zone, Exigence.HE_PARTICIPATION));
	}

	/** A wall toward a cave or crawl space of a Walloon project after 2017 has a U requirement only, no R requirement. */
	@Test
	void sanitaryContactWallOfAWalloonProjectNeedsUNotR() {
		// buildProject runs first, so the classification is queried while a Walloon project
		// exists.
		buildProject(0.2);
		assertTrue(ParoiClassification.PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE.isU());
		assertFalse(ParoiClassification.PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE.isR());
	}

	/** Recomputing the U value of a window of the Brussels example twice keeps the window area behind the mean window U and its fine. */
	@Test
	void windowURecomputationKeepsTheAreaOfTheMeanWindowU() throws Exception {
		// the example was saved by 16.0.2, as in DocumentAssemblyTest
		for (String field : List.of("version", "pebVersion")) {
			// Sets the static version and pebVersion fields of ApplicationVersion by reflection;
			// the null target in set works because both fields are static.
			Field version = ApplicationVersion.class.getDeclaredField(field);
			version.setAccessible(true);
			version.set(null, field.equals("version") ? "16.0.2" : PebVersion.findEnum("16.0.2"));
		}
		// The path is relative to the module directory, and the example is loaded with conversion.
		project = TestHelper.loadTestCaseProjectWithConversion(new File("../002_peb/install/examples/Example_Brussels_house.peb"));
		zone = project.getBuildings().get(0).getFunctionalZones().get(0);
		ResultServices.getInstance().updateResults();
		// Takes the zone's first window; orElseThrow fails the test when the zone has none.
		Paroi window = zone.getParois().stream().filter(p -> p.getTypeOf() == TypeOf.WINDOW).findFirst().orElseThrow();
		ResultServices.getInstance().updateUValue(window);
		// Reads the window area sum from the zone's U_WINDOW requirement after the first
		// recomputation.
		double area = ((U_WINDOW) zone.getExigence(Exigence.U_WINDOW)).getSumAw();
		ResultServices.getInstance().updateUValue(window);
		// A positive area keeps the equality check below from passing on two zeros. The second
		// recomputation must leave the sum unchanged within 1e-9.
		assertTrue(area > 0);
		assertEquals(area, ((U_WINDOW) zone.getExigence(Exigence.U_WINDOW)).getSumAw(), 1e-9);
	}

	/** Outside eco-design, the reference of a water-to-water heat pump is the same 3.9 for eta and FPS. */
	@Test
	void waterToWaterHeatPumpOutsideEcoDesignHasTheFpsReference() {
		// A new project is created before the heat pump; the service is then built around this
		// heat pump alone.
		project = core.newProject();
		ET_HeatProductionSystem heatPump = new ET_HeatProductionSystem();
		heatPump.setAttribute(ElementAttributes.SOURCE_CHALLEUR, ElementAttributes.WATER_UNDERGROUND);
		heatPump.setAttribute(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.WATER);
		HeatPumpService service = new HeatPumpService(heatPump);
		// Both references are compared exactly against 3.9.
		assertEquals(3.9, service.getReferenceFPS());
		assertEquals(3.9, service.getReferenceETA());
	}
}
