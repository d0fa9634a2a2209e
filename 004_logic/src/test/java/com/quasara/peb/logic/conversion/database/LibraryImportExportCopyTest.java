/*
 * Integration tests run library elements through the real library database: export to XML,
 * headless import, and copying into a project library. connect sets the program's version fields
 * by reflection, starts or reuses an HSQLDB server, then opens the one library connection all
 * tests share, and disconnect closes it. Each test saves rows under NAME and removes them again at
 * its end.
 */
package com.quasara.peb.logic.conversion.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_15_0_0_beta2;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractLinearConstructiveNode;
import com.quasara.peb.model.dao.IEntity;
import com.quasara.peb.model.libraries.LibraryImporterExporter;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.DbPropertiesService;
import com.quasara.peb.model.services.LibraryServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.SpringUtil;
import com.quasara.peb.util.version.ApplicationVersion;
import com.quasara.peb.util.version.PebVersion;
import com.quasara.peb.util.version.conversion.UnsupportedVersionConversionException;

import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.hsqldb.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A selection of the global library exported to XML, removed and imported again by the headless
 * import, then copied into a new project library the way the copy wizard saves it.
 */
class LibraryImportExportCopyTest {

	/**
	 * One folder for the whole class, holding the config output, the started server's database
	 * files and the exported XML files.
	 */
	@TempDir
	static Path dir;
	/**
	 * Stays null when a server of another run was found; disconnect shuts down only a server
	 * started here.
	 */
	private static Server server;
	private static final DatabaseServices db = DatabaseServices.getInstance();
	/**
	 * The nanoTime suffix tells this run's rows apart from rows other runs left in a reused
	 * server.
	 */
	private static final String NAME = "round trip " + System.nanoTime();

	@BeforeAll
	static void connect() throws Exception {
		// the program reads its versions from the "version" file of its installation folder
		setVersion("version", "16.0.2");
		// The enum is looked up from the same version string, so both version fields agree.
		setVersion("pebVersion", PebVersion.findEnum("16.0.2"));
		setVersion("DBVersion", "16.0");
		GlobalValues.apps_config_out_dir = dir.toString();
		PropertiesHandler props = PropertiesHandler.getDatabaseProperties();
		int port = DbPropertiesService.getInstance().getPort();
		// A successful connection means the port is taken; an IOException means it is free and a
		// server is started here instead.
		try (Socket s = new Socket(props.getProperty("db.url.address"), port)) {
			// a library server of another run already listens: reuse it, and leave it running
			System.setProperty("dbshutdown", "false");
		} catch (java.io.IOException free) {
			server = new Server();
			server.setSilent(true);
			server.setLogWriter(null);
			server.setAddress(props.getProperty("db.url.address"));
			server.setPort(port);
			// The database name carries the same "16.0" suffix that DBVersion was set to above.
			server.setDatabaseName(0, props.getProperty("db.server.dbname") + "16.0");
			// Data of a server started here lives under the temp folder and goes with it.
			server.setDatabasePath(0, "file:" + dir.resolve("global").resolve("peblib"));
			// Keeps HSQLDB from calling System.exit on shutdown, which would end the JVM running
			// the tests.
			server.setNoSystemExit(true);
			server.start();
		}
		// The import service is initialized before the connection opens; a failed connection fails
		// the whole class setup.
		ImportExportService.init();
		assertTrue(db.startServer(), "global library connected");
	}

	/**
	 * Writes a static field of ApplicationVersion; setAccessible allows private fields, and the
	 * null target only works for static ones.
	 */
	private static void setVersion(String field, Object value) throws ReflectiveOperationException {
		Field f = ApplicationVersion.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	@AfterAll
	static void disconnect() {
		// The Spring context is unloaded before the database connection is torn down.
		SpringUtil.getInstance().unload(false);
		db.tearDown();
		if (server != null) {
			server.shutdown();
		}
	}

	private static LibraryServices library() {
		return ServicesFacade.getInstance().getLibraryServices();
	}

	/**
	 * Returns every element of the type named NAME; callers use get(0), so an empty result throws
	 * there.
	 */
	private static <T extends IEntity> List<T> find(Class<T> type) {
		// names are saved and found in the language of the program
		return library().findByName(type, NAME, PropertiesHandler.getApplicationProperties().getProperty("user.lang"));
	}

	@Test
	void exportedSelectionIsImportedAgainAndCopiedIntoTheProjectLibrary() throws Exception {
		MaterialUser material = new MaterialUser();
		material.setReferenceName(NAME);
		material.setAttribute(ElementAttributes.LAMBDA_Ui, 0.035);
		Window window = new Window();
		window.setReferenceName(NAME);
		library().saveElement(material);
		library().saveElement(window);
		// The rows are read back from the library, so the export gets the stored entities with
		// their identifiers.
		List<IEntity> saved = List.of(find(MaterialUser.class).get(0), find(Window.class).get(0));

		// the selection export of the library views, then the headless import
		Path file = dir.resolve("selection.xml");
		LibraryImporterExporter.export(saved, file.toString());
		// The exported file carries the program version 16.0.2 set in connect.
		assertTrue(Files.readString(file).contains("<version>16.0.2</version>"));
		saved.forEach(library()::removeElement);
		// Both lookups must be empty, so anything found afterwards was created by the import.
		assertTrue(find(MaterialUser.class).isEmpty() && find(Window.class).isEmpty());
		ImportExportService.importInDatabase(file.toString());
		MaterialUser imported = library().getElement(find(MaterialUser.class).get(0));
		assertEquals(0.035, (Double) imported.getAttributeValue(ElementAttributes.LAMBDA_Ui, Double.class));
		// MATERIAL_R_DIRECT was never set here, yet the import returns it as false.
		assertFalse((Boolean) imported.getAttributeValue(ElementAttributes.MATERIAL_R_DIRECT, Boolean.class));
		assertEquals(1, find(Window.class).size());

		// a file without a version tag is refused before anything is saved
		Path noVersion = Files.writeString(dir.resolve("noversion.xml"), "<DatabaseRecord><records/></DatabaseRecord>");
		assertThrows(UnsupportedVersionConversionException.class, () -> ImportExportService.importInDatabase(noVersion.toString()));

		// the copy wizard saves each item as new in the other library, under the same name
		db.initializeProjectLibrary();
		// True makes the project library active.
		assertTrue(db.switchLibraryContext(true));
		// the wizard lists the other library's items whatever library is active
		assertTrue(((List<List<?>>) LibraryImporterExporter.getStructeredLibrary(false)).stream().flatMap(List::stream)
				.anyMatch(o -> o instanceof MaterialUser m && NAME.equals(m.getReferenceName())), "global items listed");
		// The project library is made active again before the copy is saved.
		assertTrue(db.switchLibraryContext(true));
		// The entity imported into the global library is saved as a new row in the project
		// library.
		library().saveElementAsNew(imported, NAME);
		library().flushObject();
		assertEquals(1, find(MaterialUser.class).size(), "copied into the project library");
		assertTrue(find(Window.class).isEmpty(), "only the selection is copied");
		// copied twice, the second copy gets another name
		library().saveElementAsNew(imported, NAME);
		// Two material rows now exist, but only one is named NAME, so the second copy was saved
		// under another name.
		assertEquals(2, library().findAll(MaterialUser.class).size());
		assertEquals(1, find(MaterialUser.class).size());
		// False switches back to the global library.
		assertTrue(db.switchLibraryContext(false));
		assertEquals(1, find(MaterialUser.class).size(), "the global item stays");
		// Cleanup: the project library is cleared, then this run's global rows are removed.
		db.clearProjectLibrary();
		find(MaterialUser.class).forEach(library()::removeElement);
		find(Window.class).forEach(library()::removeElement);
	}

	@Test
	void headlessImportReplacesTheItemOfTheSameIdentifier() throws Exception {
		MaterialUser material = new MaterialUser();
		material.setReferenceName(NAME + " replaced");
		material.setAttribute(ElementAttributes.LAMBDA_Ui, 0.035);
		library().saveElement(material);
		List<MaterialUser> saved = library().findByName(MaterialUser.class, NAME + " replaced",
				PropertiesHandler.getApplicationProperties().getProperty("user.lang"));
		Path file = dir.resolve("changed.xml");
		LibraryImporterExporter.export(saved, file.toString());
		// Changes the value 0.035 to 0.042 in the XML text, keeping the identifier, as a file
		// edited outside the program would.
		Files.writeString(file, Files.readString(file).replace("RV=\"0.035\"", "RV=\"0.042\""));

		ImportExportService.importInDatabase(file.toString());
		List<MaterialUser> rows = library().findByName(MaterialUser.class, NAME + " replaced",
				PropertiesHandler.getApplicationProperties().getProperty("user.lang"));
		// The import replaced the row with the same identifier instead of adding a second one.
		assertEquals(1, rows.size(), "one row for the identifier");
		assertEquals(saved.get(0).getIdentifier(), rows.get(0).getIdentifier());
		assertEquals(0.042, (Double) library().getElement(rows.get(0)).getAttributeValue(ElementAttributes.LAMBDA_Ui, Double.class));
		library().removeElement(rows.get(0));
	}

	/** A linear node of an old project library that the new class can't be saved with, as one without a name, is kept. */
	@Test
	void linearNodeThatTheConversionCannotSaveStaysInTheProjectLibrary() {
		// A new project gets its own project library, which is made active before the unnamed node
		// is saved.
		ServicesFacade.getInstance().getCoreServices().newProject();
		db.initializeProjectLibrary();
		assertTrue(db.switchLibraryContext(true));
		library().saveElementAsNewTransaction(new AbstractLinearConstructiveNode());
		// The conversion step runs on the old project library, and afterwards exactly one such
		// node is still there.
		new SemanticConverter_15_0_0_beta2().beforeExecute();
		assertEquals(1, library().findAll(AbstractLinearConstructiveNode.class).size());
		db.clearProjectLibrary();
	}

	@Test
	void exportWithoutFolderHasTheEmptyArgumentThatSelectsDbExport() {
		// "--export" with no folder after it yields an empty argument rather than null.
		assertEquals("", ImportExportService.getOption(new String[] { "--export" }).getArgument());
	}
}
