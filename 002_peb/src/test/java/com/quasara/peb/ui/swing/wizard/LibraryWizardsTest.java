/*
 * Exercises the library copy and import wizards in the started program. Two tests call a
 * producer's finish with a settings map and start the returned DeferredWizardResult directly.
 * Three open the real import dialog through ImportMain.doImport and click through it. They use
 * helpers that post work to the event thread, poll for showing components, and find buttons,
 * labels and file choosers by name or text. The tests share DatabaseServices' library context,
 * switched between the project and the global library, and each removes the items it saved under
 * NAME.
 */
package com.quasara.peb.ui.swing.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
import com.quasara.peb.ui.swing.component.form.CheckBoxTree;
import com.quasara.peb.ui.swing.wizard.dbcopier.ExportProducer;
import com.quasara.peb.ui.swing.wizard.importdb.ImportMain;
import com.quasara.peb.ui.swing.wizard.importdb.ImportProducer;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PropertiesHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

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
	/**
	 * The nanoTime suffix keeps this run's reference names distinct from items an earlier run may
	 * have left in the library.
	 */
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
		// Searches by name in the language held in the application properties under user.lang.
		return library().findByName(MaterialUser.class, name, PropertiesHandler.getApplicationProperties().getProperty("user.lang"));
	}

	/** Runs the wizard's result and returns what it ended with. */
	@SuppressWarnings("rawtypes")
	private static Object run(Object result, Map settings) {
		// The result is read as soon as start returns, so it is there only if start called
		// finished or failed before returning; otherwise null comes back. A failure returns its
		// message in place of a result.
		Object[] end = new Object[1];
		((DeferredWizardResult) result).start(settings, new ResultProgressHandle() {
			@Override
			public void setProgress(String description, int current, int total) {
			}

			@Override
			public void finished(Object finalResult) {
				end[0] = finalResult;
			}

			@Override
			public void failed(String message, boolean canNavigateBack) {
				end[0] = message;
			}
		});
		return end[0];
	}

	/** Opened on the library of a new project, the copy wizard copies its item into the global library and ends on it. */
	@Test
	void copyWizardEndsOnTheLibraryItOpenedOn() throws Exception {
		PebProjectHolder holder = PebProjectHolderManager.getInstance().create(dir.resolve("copy.peb").toFile());
		// true switches to the project library, where the material is saved, and it is from that
		// library that the copy wizard's items are read.
		assertTrue(db.switchLibraryContext(true));
		MaterialUser material = new MaterialUser();
		material.setReferenceName(NAME);
		library().saveElement(material);

		ExportProducer producer = new ExportProducer();
		// the items page lists the project library; the chosen item is copied into the global library
		Object item = ((List<List<?>>) LibraryImporterExporter.getStructeredLibrary(true)).stream().flatMap(List::stream)
				.filter(o -> o instanceof MaterialUser m && NAME.equals(m.getReferenceName())).findFirst().orElseThrow();
		// Wrapped in a HashMap so the map handed to finish and start can be changed, which a
		// Map.of map would refuse.
		Map<String, Object> settings = new HashMap<>(Map.of("exportToProjectLibrary", false, "selected_classes", List.of(item)));
		assertInstanceOf(Summary.class, run(producer.finish(settings), settings));

		assertTrue(db.isProjectLibraryContext(), "the project library is shown again");
		// The copy is looked up, and removed, only after switching to the global library.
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
		// The material is not saved first: it is handed over as an item to insert, with nothing to
		// replace.
		Map<String, Object> settings = new HashMap<>(Map.of("object_to_replace", Map.of(), "object_to_insert", List.of(material)));

		// the result page refreshes the library view that the program made before its library started
		assertInstanceOf(Summary.class, run(new ImportProducer().finish(settings), settings));
		assertEquals(1, find(NAME + " imported").size());
		find(NAME + " imported").forEach(library()::removeElement);
	}

	/**
	 * An import that replaces an item, with the backup choice left at the preselected Yes: Finish waits for the backup
	 * file, and the replaced item is written to it.
	 */
	@Test
	void importWithTheBackupPreselectedWaitsForItsFileAndWritesIt() throws Exception {
		JDialog wizard = importReplacingAnItem("yes");
		assertTrue(onEdt(() -> button(wizard, "save_yes").isSelected()), "Yes is preselected");
		assertFalse(onEdt(() -> button(wizard, "Finish").isEnabled()), "Finish waits for the backup file");
		assertTrue(onEdt(() -> label(wizard, Messages.getString("wizard.file.select")) != null));

		Path backup = dir.resolve("backup.xml");
		// The click is posted with invokeLater because it opens a modal file dialog, which would
		// block a call waiting for it. choose then finds and approves that dialog.
		SwingUtilities.invokeLater(() -> button(wizard, "cmdActionExportLibraryItems").doClick());
		choose(backup);
		// back on the wizard once the file dialog has closed, as a window manager activates it (told to its listeners:
		// an activation event dispatched to a window that the focus manager already holds active is dropped)
		waitFor(() -> {
			for (WindowListener listener : wizard.getWindowListeners()) {
				listener.windowActivated(new WindowEvent(wizard, WindowEvent.WINDOW_ACTIVATED));
			}
			return button(wizard, "Finish").isEnabled();
		});
		finish(wizard);

		assertTrue(Files.readString(backup).contains(NAME + " yes"), "the replaced item is in the backup");
		// The replaced item is still in the library, exactly once, after the import.
		assertEquals(1, find(NAME + " yes").size());
		find(NAME + " yes").forEach(library()::removeElement);
	}

	/** With No chosen instead, the import that replaces an item finishes without a backup file. */
	@Test
	void importWithoutBackupFinishesWithoutItsFile() throws Exception {
		JDialog wizard = importReplacingAnItem("no");
		onEdt(() -> {
			// Choosing No enables Finish without a file and disables the backup file button.
			button(wizard, "save_no").doClick();
			return null;
		});
		assertTrue(onEdt(() -> button(wizard, "Finish").isEnabled()), "Finish needs no backup file");
		assertFalse(onEdt(() -> button(wizard, "cmdActionExportLibraryItems").isEnabled()), "no backup file to choose");
		finish(wizard);

		assertEquals(1, find(NAME + " no").size());
		find(NAME + " no").forEach(library()::removeElement);
	}

	/** Back to another file after one whose item is in the library: the new item of that file is still to insert. */
	@Test
	void importOfAnotherFileAfterGoingBackInsertsItsNewItem() throws Exception {
		assertTrue(db.switchLibraryContext(false));
		MaterialUser material = new MaterialUser();
		material.setReferenceName(NAME + " other");
		// The item is saved, written to its own file and removed again, so that file holds an item
		// the library no longer has.
		library().saveElement(material);
		Path other = dir.resolve("import-other.xml");
		LibraryImporterExporter.export(List.of(material), other.toString());
		find(NAME + " other").forEach(library()::removeElement);
		JDialog wizard = importReplacingAnItem("back");
		onEdt(() -> {
			// Two Previous clicks go from the summary page back to the file page.
			button(wizard, "< Previous").doClick();
			button(wizard, "< Previous").doClick();
			return null;
		});
		SwingUtilities.invokeLater(() -> button(wizard, "cmdActionImportLibraryItems").doClick());
		choose(other);
		waitFor(() -> {
			for (WindowListener listener : wizard.getWindowListeners()) {
				listener.windowActivated(new WindowEvent(wizard, WindowEvent.WINDOW_ACTIVATED));
			}
			// Ready once the chosen path shows in a text field and Next is enabled.
			return find(wizard, JTextField.class, t -> other.toString().equals(t.getText())) != null && button(wizard, "Next >").isEnabled();
		});
		onEdt(() -> {
			button(wizard, "Next >").doClick();
			return null;
		});
		waitFor(wizard::isEnabled); // the look-up of the items already in the library has ended
		onEdt(() -> {
			button(wizard, "Next >").doClick();
			return null;
		});
		// The label is read before Cancel and the cleanup but asserted only after both, so a
		// failure still leaves the wizard closed and the item removed.
		boolean toInsert = onEdt(() -> label(wizard, Messages.getString("wizard.result.object.to.insert", new Object[] { 1 })) != null);
		onEdt(() -> {
			button(wizard, "Cancel").doClick();
			return null;
		});
		find(NAME + " back").forEach(library()::removeElement);
		assertTrue(toInsert, "the new item is to insert");
	}

	/**
	 * Saves an item into the global library and writes it to a library file, then opens the import wizard on that file
	 * and goes, with the item ticked for replacement, to the summary page.
	 */
	private static JDialog importReplacingAnItem(String suffix) throws Exception {
		assertTrue(db.switchLibraryContext(false));
		MaterialUser material = new MaterialUser();
		material.setReferenceName(NAME + " " + suffix);
		library().saveElement(material);
		Path file = dir.resolve("import-" + suffix + ".xml");
		LibraryImporterExporter.export(List.of(material), file.toString());

		ImportMain.doImport();
		// The wizard is the first showing dialog that has a Finish button.
		JDialog wizard = waitFor(() -> showing(JDialog.class, d -> button(d, "Finish") != null));
		SwingUtilities.invokeLater(() -> button(wizard, "cmdActionImportLibraryItems").doClick());
		choose(file);
		waitFor(() -> button(wizard, "Next >").isEnabled());
		onEdt(() -> {
			button(wizard, "Next >").doClick();
			return null;
		});
		// the item is already in the library: the page leaves it unticked, and a click on it ticks it for replacement
		waitFor(() -> label(wizard, Messages.getString("wizard.warning.object.in.db")));
		onEdt(() -> {
			JTree tree = find(wizard, CheckBoxTree.class, t -> true).tree;
			for (int row = 0; row < tree.getRowCount(); row++) {
				// Each row's renderer is a JCheckBox whose text is the item name. The matching row
				// gets a press five pixels in from its left edge and halfway down, which ticks it.
				JCheckBox box = (JCheckBox) tree.getCellRenderer().getTreeCellRendererComponent(tree,
						tree.getPathForRow(row).getLastPathComponent(), false, true, true, row, false);
				if (box.getText().equals(NAME + " " + suffix)) {
					Rectangle bounds = tree.getRowBounds(row);
					tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
							bounds.x + 5, bounds.y + bounds.height / 2, 1, false));
				}
			}
			// Next from the ticked item leads to the summary page where the callers start.
			button(wizard, "Next >").doClick();
			return null;
		});
		return wizard;
	}

	/** Finishes the wizard, waits for its summary of one replaced item and closes it. */
	private static void finish(JDialog wizard) throws Exception {
		onEdt(() -> {
			button(wizard, "Finish").doClick();
			return null;
		});
		// The Close button shows once the result is done, and the summary text must then report
		// one replaced item.
		AbstractButton close = waitFor(() -> button(wizard, "Close"));
		assertTrue(onEdt(() -> find(wizard, JTextArea.class, t -> true).getText())
				.contains(Messages.getString("wizard.result.replaced", new Object[] { 1 })));
		onEdt(() -> {
			close.doClick();
			return null;
		});
	}

	/** Picks the file in the file dialog that is opening. */
	private static void choose(Path file) throws Exception {
		// Polls for a showing dialog that holds a JFileChooser, then selects and approves the file
		// on the event thread.
		JFileChooser chooser = waitFor(() -> {
			JDialog dialog = showing(JDialog.class, d -> find(d, JFileChooser.class, c -> true) != null);
			return dialog == null ? null : find(dialog, JFileChooser.class, c -> true);
		});
		onEdt(() -> {
			chooser.setSelectedFile(file.toFile());
			chooser.approveSelection();
			return null;
		});
	}

	private static <T> T onEdt(Callable<T> task) throws Exception {
		// Posts the task and waits up to 30 s. An exception from the task comes back wrapped in
		// ExecutionException, and a timeout as TimeoutException. Called from the event thread, it
		// would wait on itself until the timeout.
		FutureTask<T> future = new FutureTask<>(task);
		SwingUtilities.invokeLater(future);
		return future.get(30, TimeUnit.SECONDS);
	}

	/** Polls on the event thread (30 s at most) until the probe gives something other than null or false. */
	private static <T> T waitFor(Callable<T> probe) throws Exception {
		// Each poll may itself wait up to 30 s on the event thread, so the whole wait can run past
		// 30 s.
		for (long end = System.nanoTime() + Duration.ofSeconds(30).toNanos(); System.nanoTime() < end; Thread.sleep(100)) {
			T value = onEdt(() -> {
				try {
					return probe.call();
				} catch (NullPointerException e) {
					return null;
				}
			});
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
		}
		throw new AssertionError("not reached in 30 s");
	}

	private static <T extends Window> T showing(Class<T> type, Predicate<T> test) {
		for (Window window : Window.getWindows()) {
			// Returns the first match in Window.getWindows() order, or null when no window
			// matches.
			if (type.isInstance(window) && window.isShowing() && test.test(type.cast(window))) {
				return type.cast(window);
			}
		}
		return null;
	}

	/** The showing button of that name (as the pages name theirs) or text (as the wizard's own). */
	private static AbstractButton button(Container root, String nameOrText) {
		return find(root, AbstractButton.class, b -> nameOrText.equals(b.getName()) || nameOrText.equals(b.getText()));
	}

	private static JLabel label(Container root, String text) {
		return find(root, JLabel.class, l -> text.equals(l.getText()));
	}

	private static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		// Searches breadth-first from the root's children, never testing the root itself. A
		// component that is not showing is skipped along with everything inside it, so items on
		// hidden wizard pages are never found.
		List<Component> components = new ArrayList<>(List.of(root.getComponents()));
		while (!components.isEmpty()) {
			Component c = components.removeFirst();
			if (!c.isShowing()) {
				continue;
			}
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container container) {
				components.addAll(List.of(container.getComponents()));
			}
		}
		return null;
	}
}
