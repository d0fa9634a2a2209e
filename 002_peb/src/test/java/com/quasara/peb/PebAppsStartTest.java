package com.quasara.peb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.component.overlay.AboutDialog;
import com.quasara.peb.ui.swing.main.MainFrame;
import com.quasara.peb.util.Messages;

import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The program started through PebApps.main shows its main window, whose menu bar opens with the File menu, and
 * connects its global library in the background against the HSQLDB server of db.properties (started here, in
 * memory, unless one already listens). Runs in 002_peb/install, the program's working directory (Surefire
 * workingDirectory). The program is left open: closing it would end the JVM.
 */
class PebAppsStartTest {

	@Test
	void startShowsMainWindowAndConnectsLibrary() throws Exception {
		assertTrue(Files.isRegularFile(Path.of("version")), "working directory must be 002_peb/install");
		ProgramStart.startLibraryServer();

		// the startup worker runs in the background, so main returns once the frame is built
		assertTimeoutPreemptively(Duration.ofSeconds(90), () -> PebApps.main(new String[0]));
		MainFrame frame = GuiContext.instance().getMainFrame();
		assertTrue(frame.isShowing());
		assertEquals(Messages.getString("MainMenuBar.MenuFichier"), frame.getJMenuBar().getMenu(0).getText());

		ProgramStart.awaitLibrary();
		assertTrue(DatabaseServices.getInstance().isConnected(), "global library connected");
	}

	/** The About box closed with its window's close button, not with Ok, ends its memory refresh thread. */
	@Test
	void aboutClosedByTheWindowButtonEndsItsMemoryThread() throws Exception {
		AboutDialog[] about = new AboutDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			about[0] = new AboutDialog(null);
			about[0].setVisible(true);
		});
		List<Thread> memory = aboutThreads();
		assertFalse(memory.isEmpty());
		SwingUtilities.invokeAndWait(() -> about[0].dispatchEvent(new WindowEvent(about[0], WindowEvent.WINDOW_CLOSING)));
		for (Thread thread : memory) {
			thread.join(6000); // it looks at its stop flag every 5 s
		}
		assertTrue(aboutThreads().isEmpty(), "memory thread ended");
	}

	private static List<Thread> aboutThreads() {
		return Thread.getAllStackTraces().entrySet().stream()
				.filter(e -> Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith(AboutDialog.class.getName())))
				.map(Map.Entry::getKey).toList();
	}

}
