/*
 * Shared setup for the tests that run the program. startLibraryServer makes sure an HSQLDB server
 * answers on the port from db.properties, starting an in-memory one on loopback if nothing accepts
 * connections there. startProgram calls it first and then starts the program only if no main frame
 * exists yet. awaitLibrary polls until the startup worker has tried the library.
 */
package com.quasara.peb;

import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.DbPropertiesService;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.version.ApplicationVersion;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;

import org.hsqldb.server.Server;

/**
 * Test setup shared by the tests that run the program: the library server of db.properties (an in-memory HSQLDB,
 * started here unless one already listens) and the program itself, started once per JVM through PebApps.main.
 */
public final class ProgramStart {

	static {
		// the tip of the day is modal and queued at the start: shown in the middle of a test, its loop would hold the
		// test's own dialogs (a file chooser that returns only once the tip is closed)
		GlobalValues.isTipEnabled = false;
	}

	private ProgramStart() {
	}

	public static void startLibraryServer() {
		int port = DbPropertiesService.getInstance().getPort();
		if (!listening(port)) {
			// The one database is named after db.server.dbname followed by the database version
			// string, and it lives only in memory under mem:peblib.
			Server server = new Server();
			server.setSilent(true);
			server.setLogWriter(null);
			// setNoSystemExit keeps a server shutdown from ending the test JVM.
			server.setNoSystemExit(true);
			server.setAddress("127.0.0.1");
			server.setPort(port);
			server.setDatabaseName(0, PropertiesHandler.getDatabaseProperties().getProperty("db.server.dbname")
					+ ApplicationVersion.getDBVersion().getStringVersion());
			server.setDatabasePath(0, "mem:peblib");
			server.start();
		}
	}

	public static void startProgram() throws Exception {
		startLibraryServer();
		// A non-null main frame means an earlier test in this JVM already started the program;
		// calling main again would build a second one.
		if (GuiContext.instance().getMainFrame() == null) {
			PebApps.main(new String[0]);
		}
	}

	/** Waits (90 s at most) for the startup worker to have tried the global library. */
	public static void awaitLibrary() throws InterruptedException {
		// Polls every 200 ms. It returns without error at the deadline, leaving callers to assert
		// the outcome.
		for (long end = System.nanoTime() + Duration.ofSeconds(90).toNanos();
				!DatabaseServices.getInstance().isInitialized() && System.nanoTime() < end;) {
			Thread.sleep(200);
		}
	}

	private static boolean listening(int port) {
		// Any connection accepted on loopback counts as listening; a refused or failed connect
		// counts as the port being free.
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
