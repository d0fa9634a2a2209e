package com.quasara.peb.logic.administrative.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quasara.peb.logic.ProgramStatics;
import com.quasara.peb.logic.administrative.document.model.RW_Declaration_Initiale.RW_Declaration_Initiale;
import com.quasara.peb.logic.administrative.document.model.ReportRW.LayerReport;
import com.quasara.peb.logic.administrative.document.model.ReportRW.ParoiDoorWindowReport;
import com.quasara.peb.logic.calculation.result.services.ResultServices;
import com.quasara.peb.logic.unittest.TestHelper;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.administrative.services.DocumentSettings;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.OperationLoadProject;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoorLayer;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderManager;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.services.RW_2015_Services;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.controller.ConnectablesControllerFactory;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.version.ApplicationVersion;
import com.quasara.peb.util.version.PebVersion;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Documents assembled from assembly.xml and map.xml and filled from the compiled templates show the values
 * of a project made by the model's services.
 */
class DocumentAssemblyTest {

	@BeforeAll
	static void compileTemplates() throws Exception {
		// the program's static initialisation first: the messages set the locale the tests start from
		ProgramStatics.init();
		// The templates are read relative to the working directory; point it into target before DocumentSettings loads.
		String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", Path.of("target", "document-test").toAbsolutePath().toString());
		String templateDir = DocumentSettings.TEMPLATE_DIR;
		System.setProperty("user.dir", userDir);
		JasperTemplateCompiler.compile(Path.of("src/main/jasper/documentTemplate"), Path.of(templateDir));
	}

	private static Project newProject(ElementAttributes region) {
		// The new project's first building takes its region from the current project, and Project.addBuilding
		// unboxes an unset VL regularization answer; start from a non-VL current project.
		if (EnergyStructureModel.getInstance().getProject() != null) {
			EnergyStructureModel.getInstance().getProject().getPlot().setAttributeValue(ElementAttributes.REGION, ElementAttributes.WALLONIE);
		}
		Project project = ServicesFacade.getInstance().getCoreServices().newProject();
		project.getPlot().setAttributeValue(ElementAttributes.REGION, region);
		project.setName("Report project");
		// answered in the administrative form; the RW documents read it unboxed
		project.setAttributeValue(ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON, false);
		project.getBuildings().getFirst().setName("Building A");
		return project;
	}

	/**
	 * The results report of each region's calculated example house prints its requirement values and walls; a section
	 * turned off is left out, and the order unit by unit gives one block per unit.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = ';', value = { "Wallonia; REPORT_RW; E_LEVEL=366, K_LEVEL=28, E_ESPEC=644; Wall 1=0,20, Wall 2=0,30",
			"Brussels; REPORT_RBC; BNC=23,65, CEP=272,79; Wall 1=0,20, Window 1=1,20",
			"Flanders; REPORT_VL; E_LEVEL=191; Gevel=0,24, Raam=1,30, Vloer=0,20, Dak=0,20" })
	void resultsReportOfTheExampleHouseShowsItsResults(String example, String report, String requirements, String walls) throws Exception {
		Project project = loadCalculatedExample(example);
		ProjectInformation information = project.getProjectInformation();
		information.setAttributeValue(ElementAttributes.ORDER_REPORT_DISPLAY, ElementAttributes.EXIGENCE_BY_EXIGENCE);
		Stream.of(ElementAttributes.DOC_ELEM_REPORT_STUDY_MAIN_INFO, ElementAttributes.DOC_ELEM_REPORT_STUDY_PAROI_DETAILS).forEach(a -> information.setAttributeValue(a, true));

		JasperPrint print = DocumentAssembly.getInstance().createJasperPrint(report, project);
		assertFalse(texts(print, "PERIOD").contains("?"));
		Map<String, String> values = pairs(print, "EXIGENCE_LABEL", "EXIGENCE_VALUE");
		for (String requirement : requirements.split(", ")) {
			String[] expected = requirement.split("=");
			assertEquals(expected[1], values.get(Messages.getString("Exigences." + expected[0])), requirement);
		}
		assertEquals(walls, pairs(print, "WALL_NAME", "WALL_U").toString().replaceAll("[{}]", ""));

		// a second unit: unit by unit, each gets its own block
		EnergyStructureModel.getInstance().addFunctionalPart(project.getBuildings().getFirst().getProtectedVolumes().getFirst());
		information.setAttributeValue(ElementAttributes.DOC_ELEM_REPORT_STUDY_PAROI_DETAILS, false);
		information.setAttributeValue(ElementAttributes.ORDER_REPORT_DISPLAY, ElementAttributes.UNIT_BY_UNIT);
		print = DocumentAssembly.getInstance().createJasperPrint(report, project);
		assertEquals(List.of(), texts(print, "WALL_NAME"));
		assertEquals(2, texts(print, "UNIT_NAME").size());
		assertEquals(2, Collections.frequency(texts(print, "SECTION"), Messages.getString("ReportStudy.generalData")));
	}

	@ParameterizedTest
	@CsvSource({ "WALLONIE", "BRUXELLES" })
	void everyDocumentOfTheProjectBuildingAndZoneShowsItsProjectAndName(ElementAttributes region) {
		Project project = newProject(region);
		Building building = project.getBuildings().getFirst();
		List<DocumentElements> documents = Stream.of(project, building, building.getFunctionalZones().getFirst()).flatMap(element -> {
			DocumentService.getInstance().initiallizeDocumentList(element);
			return element.getDocumentElementsList().stream();
		}).toList();

		assertFalse(documents.isEmpty());
		for (DocumentElements document : documents) {
			// roles and annexes come from roles.xml and annexes.xml through the ids listed in documentlist.xml
			assertFalse(document.getXmlRolesList().isEmpty() || document.getAnnexesOfThisDocuments().isEmpty(), document.getKey());
			JasperPrint print = DocumentAssembly.getInstance().createBaseJasperPrint(document.getName(), document, false);
			assertEquals(List.of("Report project"), texts(print, 0, "PROJECT_NAME"), document.getKey());
			assertEquals(List.of(Messages.getString("DocumentName." + document.getName())), texts(print, 0, "DOCUMENT_TITLE"));
		}
	}

	/** The signing form of a Walloon document whose PEB responsible is not yet chosen shows no responsible number. */
	@Test
	void walloonDocumentWithoutResponsibleHasNoResponsibleNumber() {
		Project project = newProject(ElementAttributes.WALLONIE);
		DocumentService.getInstance().initiallizeDocumentList(project);
		assertFalse(project.getDocumentElementsList().isEmpty());
		for (DocumentElements document : project.getDocumentElementsList()) {
			assertNull(RW_2015_Services.getInstance().getResponsableNumber(document), document.getKey());
		}
	}

	@Test
	void brusselsDeclarationShowsItsNameAndParticipantsAndTheCertificateItsWalls(@TempDir Path dir) throws Exception {
		// the example as the program opens it: load, element contexts, load operation, calculation
		ProgramStatics.init();
		Path copy = Files.copy(Path.of("../002_peb/install/examples/Example_Brussels_house.peb"), dir.resolve("house.peb"));
		PebProjectHolder holder = PebProjectHolderManager.getInstance().load(PebProjectHolderManager.getInstance().open(copy.toFile()));
		Project project = (Project) holder.getPebProject().getEnergeticData();
		EnergyStructureModel.getInstance().setProject(project);
		EditorContextHandler.refreshContext();
		project.doOperation(new OperationLoadProject());
		ResultServices.getInstance().updateResults();
		FunctionalZone zone = project.getBuildings().getFirst().getFunctionalZones().getFirst();
		DocumentElements declaration = zone.getDocumentElementsList().stream().filter(d -> d.getName().equals("DECLARATION_PEB_UN_UAN_URL")).findFirst().orElseThrow();

		JasperPrint print = DocumentAssembly.getInstance().createBaseJasperPrint(declaration.getName(), declaration, false);
		JasperPrint certificate = DocumentAssembly.getInstance().createJasperPrint("CERTIFICATE", zone);

		// the saved title is the raw key (saved before the bundles had it): the name comes from the document name
		assertEquals(List.of("PEB declaration (UN, UAN, URL)"), texts(print, 0, "DOCUMENT_TITLE"));
		assertEquals(List.of("Peeters, Jan", "Dupont, Marie"), texts(print, 0, "DENOMIORPARTICIPANTNAME"));
		assertEquals(List.of("0,2", "1,2"), texts(certificate.getPages().stream().flatMap(page -> page.getElements().stream()), "U"));

		// the start-of-works notice's and the PEB proposal's models check no requirement and sum no fine: no such rows,
		// their participants printed (the adviser)
		for (String name : List.of("NOTIFICATION_START", "PROPOSITION_PEB")) {
			DocumentElements document = project.getDocumentElementsList().stream().filter(d -> d.getName().equals(name)).findFirst().orElseThrow();
			JasperPrint documentPrint = DocumentAssembly.getInstance().createBaseJasperPrint(document.getName(), document, false);
			assertEquals(List.of(), Stream.of("ONEEXIGENCENOK", "FINESSUM").flatMap(key -> texts(documentPrint, key).stream()).toList(), name);
			assertTrue(texts(documentPrint, "DENOMIORPARTICIPANTNAME").contains("Dupont, Marie"), name);
		}
	}

	/**
	 * The Brussels declaration's unit rows print the requirements the filler gives for a 2015+ project (BNC, CEP), with
	 * the values of the last calculation.
	 */
	@Test
	void brusselsDeclarationShowsTheUnitsRequirementsOfItsRegulation() throws Exception {
		Project project = loadCalculatedExample("Brussels");
		Building building = project.getBuildings().getFirst();
		DocumentElements declaration = Stream.of(project, building, building.getFunctionalZones().getFirst())
				.flatMap(element -> element.getDocumentElementsList().stream()).filter(d -> d.getName().equals("DECLARATION_PEB_UN_UAN_URL")).findFirst().orElseThrow();

		Map<String, String> rows = pairs(DocumentAssembly.getInstance().createBaseJasperPrint(declaration.getName(), declaration, false), "EXIGENCE_LABEL", "EXIGENCE_VALUE");
		assertEquals("23,65", rows.get(Messages.getString("Exigences.BNC")));
		assertEquals("272,79", rows.get(Messages.getString("Exigences.CEP")));
		assertFalse(rows.containsKey(Messages.getString("Exigences.K_LEVEL")), rows.toString());
	}

	/**
	 * The certificate's renewable row names the systems the filler finds in the zone: none in the Wallonia house, the
	 * photovoltaic system once one is added to the project's producers and connected to the unit, as the program does.
	 */
	@Test
	void walloniaCertificateNamesTheRenewableSystemsOfTheUnit() throws Exception {
		Project project = loadCalculatedExample("Wallonia");
		FunctionalZone zone = project.getBuildings().getFirst().getFunctionalZones().getFirst();

		JasperPrint certificate = DocumentAssembly.getInstance().createJasperPrint("CERTIFICATE", zone);
		assertEquals(List.of(Messages.getString("None")), texts(certificate, "INDICATORSPECRENOUVELABLE_SYSTEMS"));

		PhotovoltaicSystem photovoltaic = new PhotovoltaicSystem();
		ServicesFacade.getInstance().getCoreServices().addProducer(photovoltaic);
		ConnectablesControllerFactory.createConnectablesController(photovoltaic, Direction.OUT).addIConnectable(zone);
		ResultServices.getInstance().updateResults();

		certificate = DocumentAssembly.getInstance().createJasperPrint("CERTIFICATE", zone);
		assertEquals(List.of(Messages.getString("Certificate.renewable.1")), texts(certificate, "INDICATORSPECRENOUVELABLE_SYSTEMS"));
	}

	/**
	 * The Wallonia house's initial declaration with more than ten parking spaces in the building: the unit has an
	 * electromobility result and, before 2026, no system requirement, so the note names electromobility.
	 */
	@Test
	void walloonInitialDeclarationWithAnElectromobilityResultNotesElectromobility() throws Exception {
		Project project = loadCalculatedExample("Wallonia");
		project.getBuildings().getFirst().getDocumentElementsList().stream().filter(DocumentElements::isRwDeclarationInitial).findFirst().orElseThrow()
				.setAttributeValue(ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING, true);
		ResultServices.getInstance().updateResults();
		DocumentElements declaration = project.getDocumentElementsList().stream().filter(d -> d.getName().equals("ENGAGEMENT_PEB_RI")).findFirst().orElseThrow();
		assertEquals("<html>(1) Ventilation requirement<br>(2) Electromobility requirement</html>", new RW_Declaration_Initiale(declaration).getExigenceClarification());
	}

	/** The results report's layer table shows the thickness range, in metres, of a heterogeneous material. */
	@Test
	void layerOfAHeterogeneousMaterialShowsItsThicknessRange() {
		MaterialUser block = new MaterialUser();
		block.setAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS, false);
		block.setAttributeValue(ElementAttributes.EpaisseurMin, 0.14);
		block.setAttributeValue(ElementAttributes.EpaisseurMax, 0.19);
		Layer layer = new Layer();
		layer.setMainMaterial(block);
		assertEquals("0.14 \u2264 d \u2264 0.19", new LayerReport(layer).getThickness());
	}

	/** The door and window report of a door of one layer has that layer and no second one. */
	@Test
	void doorOfOneLayerReportsNoSecondLayer() {
		Door door = new Door();
		door.addDoorLayer(new DoorLayer());
		Paroi paroi = new Paroi();
		paroi.setType(door);
		ParoiDoorWindowReport report = new ParoiDoorWindowReport(paroi);
		assertEquals(door.getDoorLayers(), report.getFirstFrameLayer());
		assertNull(report.getSecondFrameLayer());
	}

	private static Project loadCalculatedExample(String example) throws Exception {
		for (String field : List.of("version", "pebVersion")) {
			Field version = ApplicationVersion.class.getDeclaredField(field);
			version.setAccessible(true);
			version.set(null, field.equals("version") ? "16.0.2" : PebVersion.findEnum("16.0.2"));
		}
		Project project = TestHelper.loadTestCaseProjectWithConversion(new File("../002_peb/install/examples/Example_" + example + "_house.peb"));
		ResultServices.getInstance().updateResults();
		return project;
	}

	@Test
	void unknownDocumentFailsAsAnErrorAndRestoresTheLocale() {
		Locale locale = Locale.getDefault();
		assertThrows(Error.class, () -> DocumentAssembly.getInstance().createJasperPrint("NO_SUCH_DOCUMENT", null));
		assertEquals(locale, Locale.getDefault());
	}

	private static List<String> texts(JasperPrint print, String key) {
		return IntStream.range(0, print.getPages().size()).boxed().flatMap(page -> texts(print, page, key).stream()).toList();
	}

	private static Map<String, String> pairs(JasperPrint print, String labelKey, String valueKey) {
		List<String> labels = texts(print, labelKey);
		List<String> values = texts(print, valueKey);
		Map<String, String> pairs = new LinkedHashMap<>();
		IntStream.range(0, labels.size()).forEach(i -> pairs.put(labels.get(i), values.get(i)));
		return pairs;
	}

	private static List<String> texts(JasperPrint print, int page, String key) {
		return texts(print.getPages().get(page).getElements().stream(), key);
	}

	/** the texts of the given key, also inside the frames that hold a label and its value */
	private static List<String> texts(Stream<JRPrintElement> elements, String key) {
		return elements.flatMap(e -> e instanceof JRPrintFrame frame ? frame.getElements().stream() : Stream.of(e))
				.filter(e -> key.equals(e.getKey())).map(e -> ((JRPrintText) e).getFullText()).toList();
	}
}
