package com.quasara.peb.ui.swing.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quasara.peb.ProgramStart;
import com.quasara.peb.model.libraries.LibraryImporterExporter;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderManager;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.LibraryServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.ui.swing.wizard.dbcopier.ExportProducer;
import com.quasara.peb.ui.swing.wizard.importdb.ImportProducer;
import com.quasara.peb.util.PropertiesHandler;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.Summary;

/**
 * The copy and import wizards' results as their producers hand them over, in the running program (started here unless
 * already up) with its global library and a project library.
 */
class LibraryWizardsTest {

	private static final DatabaseServices db = DatabaseServices.getInstance();
	private static final String NAME = "wizard " + System.nanoTime();

	@TempDir
	static Path dir;

	@BeforeAll
	static void startProgram() throws Exception {
		ProgramStart.startProgram();
		ProgramStart.awaitLibrary();
	}

	private static LibraryServices library() {
		return ServicesFacade.getInstance().getLibraryServices();
	}

	private static List<MaterialUser> find(String name) {
		return library().findByName(MaterialUser.class, name, PropertiesHandler.getApplicationProperties().getProperty("user.lang"));
	}

	/** Runs the wizard's result and returns what it ended with. */
	@SuppressWarnings("rawtypes")
	private static Object run(Object result, Map settings) {
		Object[] end = new Object[1];
		((DeferredWizardResult) result).start(settings, new ResultProgressHandle() {
			@Override
			public void setProgress(String description, int current, int total) {
			}

			@Override
			public void finished(Object finalResult) {
				end[0] = finalResult;
			}
		});
		return end[0];
	}

	/** Opened on the library of a new project, the copy wizard copies its item into the global library and ends on it. */
	@Test
	void copyWizardEndsOnTheLibraryItOpenedOn() throws Exception {
		PebProjectHolder holder = PebProjectHolderManager.getInstance().create(dir.resolve("copy.peb").toFile());
		assertTrue(db.switchLibraryContext(true));
		MaterialUser material = new MaterialUser();
		material.setReferenceName(NAME);
		library().saveElement(material);

		ExportProducer producer = new ExportProducer();
		// the items page lists the project library; the chosen item is copied into the global library
		Object item = ((List<List<?>>) LibraryImporterExporter.getStructeredLibrary(true)).stream().flatMap(List::stream)
				.filter(o -> o instanceof MaterialUser m && NAME.equals(m.getReferenceName())).findFirst().orElseThrow();
		Map<String, Object> settings = new HashMap<>(Map.of("exportToProjectLibrary", false, "selected_classes", List.of(item)));
		assertInstanceOf(Summary.class, run(producer.finish(settings), settings));

		assertTrue(db.isProjectLibraryContext(), "the project library is shown again");
		assertTrue(db.switchLibraryContext(false));
		assertEquals(1, find(NAME).size(), "copied into the global library");
		find(NAME).forEach(library()::removeElement);
		PebProjectHolderManager.getInstance().close(holder);
	}

	/** The import wizard saves the new item into the global library and ends on its counts. */
	@Test
	void importWizardEndsOnItsCounts() throws Exception {
		assertTrue(db.switchLibraryContext(false));
		MaterialUser material = new MaterialUser();
		material.setReferenceName(NAME + " imported");
		Map<String, Object> settings = new HashMap<>(Map.of("object_to_replace", Map.of(), "object_to_insert", List.of(material)));

		// the result page refreshes the library view that the program made before its library started
		assertInstanceOf(Summary.class, run(new ImportProducer().finish(settings), settings));
		assertEquals(1, find(NAME + " imported").size());
		find(NAME + " imported").forEach(library()::removeElement);
	}
}
