/*
 * Integration test of LibraryServices against real databases. A static setup starts an HSQLDB
 * server in a temporary folder, using the address, port and name from the database properties,
 * then connects the program's global library to it. The same save, find and remove cycle runs
 * first against the global library. It then runs against a project library, which is created,
 * selected with switchLibraryContext, shown to be separate from the global one, and cleared.
 * Teardown unloads the Spring contexts, tears down the connections and stops the server, in that
 * order.
 */
package com.quasara.peb.model.services.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quasara.peb.model.dao.IEntity;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.libraries.elements.Shutter;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.DbPropertiesService;
import com.quasara.peb.model.services.LibraryServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.SpringUtil;
import com.quasara.peb.util.version.ApplicationVersion;
import com.quasara.peb.util.version.DbVersion;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.hsqldb.server.Server;
import org.hsqldb.server.ServerConstants;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Library elements saved, found by name and removed through LibraryServices, first in the global
 * library (HSQLDB server, applicationContext-global.xml) and then in the project library (file
 * database, applicationContext-project.xml), started the way the program starts them.
 */
class LibraryDatabaseTest {

	@TempDir
	static Path dir;
	private static Server server;
	private static final DatabaseServices db = DatabaseServices.getInstance();

	@BeforeAll
	static void startServer() throws Exception {
		// the program reads its DB version from the "version" file of its installation folder
		Field dbVersion = ApplicationVersion.class.getDeclaredField("DBVersion");
		// The field is private and static, so reflection sets it; the server's database name below
		// appends this version.
		dbVersion.setAccessible(true);
		dbVersion.set(null, DbVersion.DB_VERSION_16_0.getStringVersion());
		// Points the program's output folder at the temporary folder so files the program writes
		// there stay inside it.
		GlobalValues.apps_config_out_dir = dir.toString();
		PropertiesHandler props = PropertiesHandler.getDatabaseProperties();
		server = new Server();
		server.setSilent(true);
		server.setLogWriter(null);
		server.setAddress(props.getProperty("db.url.address"));
		server.setPort(DbPropertiesService.getInstance().getPort());
		// The name is the configured base name followed by the version string set above by
		// reflection.
		server.setDatabaseName(0, props.getProperty("db.server.dbname") + ApplicationVersion.getDBVersion().getStringVersion());
		server.setDatabasePath(0, "file:" + dir.resolve("global").resolve("peblib"));
		// Keeps HSQLDB from calling System.exit on shutdown, which would end the test JVM.
		server.setNoSystemExit(true);
		server.start();
		// The failure message names the port, since a port already in use keeps the server from
		// going online.
		assertEquals(ServerConstants.SERVER_STATE_ONLINE, server.getState(), "port " + server.getPort() + " free");
		assertTrue(db.startServer(), "global library connected");
	}

	@AfterAll
	static void stopServer() {
		// Contexts are unloaded and connections closed before the server itself stops.
		SpringUtil.getInstance().unload(false);
		db.tearDown();
		server.shutdown();
	}

	private static LibraryServices library() {
		return ServicesFacade.getInstance().getLibraryServices();
	}

	/** Saves the four elements, finds each by name, and returns what was found. */
	private static List<IEntity> saveAndFind(String name) {
		MaterialUser material = new MaterialUser();
		material.setReferenceName_fr(name);
		Shutter shutter = new Shutter();
		shutter.setReferenceName_fr(name);
		Participant participant = new Participant();
		participant.setParticipantFamilyName(name);
		library().saveElement(material);
		library().saveElement(shutter);
		library().saveElement(participant);
		// Reads the saved shutter back so that the copy's reference points at the stored library
		// entity.
		Shutter libraryShutter = find(Shutter.class, name);
		// the window holds a copy of the library shutter, linked to it by its reference
		Window window = new Window();
		window.setReferenceName_fr(name);
		Shutter copy = new Shutter();
		copy.setReferenceName_fr(name + " copy");
		copy.setReference(new ReferenceObject(libraryShutter, ReferenceObject.Lang.fr));
		window.setShutter(copy);
		library().saveElement(window);
		// Right after saving, the window's shutter copy is reported as in sync with its library
		// source.
		assertTrue(find(Window.class, name).getShutter().getReference().isSynchronisedProject());
		// saving the library shutter again marks the copies of the windows as out of date
		library().saveElement(libraryShutter);
		assertFalse(find(Window.class, name).getShutter().getReference().isSynchronisedProject());
		return List.of(find(MaterialUser.class, name), find(Shutter.class, name), find(Window.class, name), find(Participant.class, name));
	}

	private static <T extends IEntity> List<T> findAll(Class<T> type, String name) {
		// Participants are found by family name with no language; every other element is found by
		// its French reference name, the one saveAndFind sets.
		return type == Participant.class ? library().findByName(type, name) : library().findByName(type, name, "fr");
	}

	private static <T extends IEntity> T find(Class<T> type, String name) {
		List<T> found = findAll(type, name);
		// Exactly one match is required, so a leftover from an earlier run or a duplicate save
		// fails here.
		assertEquals(1, found.size(), type.getSimpleName() + " " + name);
		return found.get(0);
	}

	private static void removeAll(List<IEntity> elements, String name) {
		elements.forEach(library()::removeElement);
		// Every element class is searched again after removal, and any element still found by the
		// name fails the test with its toString.
		elements.forEach(element -> assertTrue(findAll(element.getClass(), name).isEmpty(), element + " removed"));
	}

	@Test
	void elementsAreSavedFoundAndRemovedInGlobalAndProjectLibrary() throws SQLException {
		removeAll(saveAndFind("global element"), "global element");
		// the enum columns carry no CHECK listing their constants (only the NOT NULL checks remain)
		try (ResultSet checks = db.getConnection().createStatement().executeQuery("select count(*) from information_schema.check_constraints"
				+ " where constraint_schema = 'PUBLIC' and check_clause not like '% IS NOT NULL'")) {
			assertTrue(checks.next());
			assertEquals(0, checks.getInt(1));
		}

		// a new project creates its library, which the library views then select
		db.initializeProjectLibrary();
		assertTrue(db.switchLibraryContext(true));
		List<IEntity> projectElements = saveAndFind("project element");
		assertTrue(db.switchLibraryContext(false));
		// The project element must not appear in the global library, which shows the two stores
		// are separate.
		assertTrue(library().findByName(Window.class, "project element", "fr").isEmpty(), "not in the global library");
		assertTrue(db.switchLibraryContext(true));
		removeAll(projectElements, "project element");
		// Clearing the project library also disconnects it.
		db.clearProjectLibrary();
		assertFalse(db.isProjectLibraryConnected());
	}
}
