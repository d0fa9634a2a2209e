package com.quasara.peb.logic.administrative.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quasara.peb.logic.ProgramStatics;
import com.quasara.peb.logic.calculation.result.services.ResultServices;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.administrative.services.DocumentSettings;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.composite.OperationLoadProject;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderManager;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.util.Messages;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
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
 * J21/J22/J27: documents assembled from assembly.xml and map.xml and filled from the compiled templates show the values
 * of a project made by the model's services.
 */
class DocumentAssemblyTest {

	@BeforeAll
	static void compileTemplates() throws Exception {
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

	@ParameterizedTest
	@CsvSource({ "WALLONIE, REPORT_RW", "BRUXELLES, REPORT_RBC", "VLAANDEREN, REPORT_VL" })
	void resultsReportShowsTheProjectAndItsBuildings(ElementAttributes region, String report) {
		Project project = newProject(region);

		JasperPrint print = DocumentAssembly.getInstance().createJasperPrint(report, project);

		assertEquals(2, print.getPages().size());
		assertEquals(List.of("Report project"), texts(print, 0, "PROJECT_NAME"));
		assertEquals(List.of("Building A"), texts(print, 1, "BUILDING_NAME"));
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
	}

	@Test
	void unknownDocumentFailsAsAnErrorAndRestoresTheLocale() {
		Locale locale = Locale.getDefault();
		assertThrows(Error.class, () -> DocumentAssembly.getInstance().createJasperPrint("NO_SUCH_DOCUMENT", null));
		assertEquals(locale, Locale.getDefault());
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
