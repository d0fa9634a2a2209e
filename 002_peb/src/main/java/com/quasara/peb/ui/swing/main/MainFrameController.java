/*
 * Runs the application's main window: it builds the MainFrame and the project controller,
 * registers both in the shared GuiContext, and then handles every menu and toolbar command in
 * actionPerformed. The constructor first calls init, which tracks keyboard focus, initialises the
 * GUI context and registers for result events and JVM shutdown. It then shows the Welcome
 * perspective and starts a background worker that checks the EPBD reference file, loads the
 * reference records and starts the library database server. The focus listener writes
 * lastFocusedOwner, and the cut, copy and paste commands read it. Undo notifications come in
 * through undoableEditHappened, which keeps the undo and redo buttons in step with
 * UndoTransactionManager.
 */
package com.quasara.peb.ui.swing.main;

import com.quasara.peb.epbd.EPBDVersion;
import com.quasara.peb.epbd.alimentation_reglable_opening.AlimentationReglableOpening_EPBDReferenceRecords;
import com.quasara.peb.epbd.heat_exchanger.HeatExchanger_EPBDReferenceRecords;
import com.quasara.peb.epbd.material.Material_EPBDReferenceRecords;
import com.quasara.peb.epbd.on_demand_ventilation.OnDemandVentilation_EPBDReferenceRecords;
import com.quasara.peb.epbd.solar_protection.SolarProtection_EPBDReferenceRecords;
import com.quasara.peb.epbd.ventilator.Ventilator_EPBDReferenceRecords;
import com.quasara.peb.logic.conversion.database.ImportExportService;
import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.composite.OperationSyncLibrary;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exceptions.ResultEventHandler;
import com.quasara.peb.model.exceptions.ResultEventListener;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.handling.EnergyStructureModelReadWrite;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.undo.IUndoableEditListener;
import com.quasara.peb.model.undo.UndoTransactionManager;
import com.quasara.peb.model.undo.UndoableEditNotifier;
import com.quasara.peb.services.rest.RestServices;
import com.quasara.peb.ui.swing.administrative.document.DocumentAttributeEditor;
import com.quasara.peb.ui.swing.administrative.document.documenteditor.FeasibilityStudyXmlExportEditor;
import com.quasara.peb.ui.swing.common.AttributeFocusHandler;
import com.quasara.peb.ui.swing.common.CommandExecutor;
import com.quasara.peb.ui.swing.common.Controller;
import com.quasara.peb.ui.swing.common.DefaultExceptionHandler;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.Guis;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.PebPerspective;
import com.quasara.peb.ui.swing.common.ThreadType;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.overlay.AboutDialog;
import com.quasara.peb.ui.swing.component.overlay.DebugCalculationDialog;
import com.quasara.peb.ui.swing.configuration.ConfigForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AEAttributeEditor;
import com.quasara.peb.ui.swing.library.ExportGlobalLibraryThread;
import com.quasara.peb.ui.swing.library.LibraryCategoryView;
import com.quasara.peb.ui.swing.project.PebProjectHolderController;
import com.quasara.peb.ui.swing.wizard.exportdb.ExportMain;
import com.quasara.peb.ui.swing.wizard.importdb.ImportMain;
import com.quasara.peb.util.DateUtil;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.settings.ApplicationSettingsUtil;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.MenuElement;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoableEdit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingworker.SwingWorker;

/**
 * Class that manages the main frame.
 */
public class MainFrameController implements //
		Controller, ActionListener, ResultEventListener, IUndoableEditListener {

	private static final Logger log = LogManager.getLogger(MainFrameController.class);
	
	// [*] MEMBERS

	/**
	 * The main frame.
	 */
	private MainFrame frame;
	
	/**
	 * The controller that handles the Peb Project ("PebProject") : open, close, save, etc.
	 */
	private PebProjectHolderController pebProjectHolderController;

	/**
	 * The GUI context.
	 */
	private GuiContext context = GuiContext.instance();

	/**
	 * Last text component that held keyboard focus, written by the focus listener in init. Cut,
	 * copy and paste act on it instead of the current focus owner, because opening a menu moves
	 * focus away from the field. When it is null, copy and paste go to the energy tree.
	 */
	private JTextComponent lastFocusedOwner = null;

	/**
	 * Shared undo manager, read by undoableEditHappened for the undo and redo labels.
	 * actionPerformed calls UndoTransactionManager.instance() directly instead of using this
	 * field.
	 */
	private static UndoTransactionManager undoTransactionManager = UndoTransactionManager.instance();

	// [*] CONSTRUCTOR -----------------------------------------------------------------

	public MainFrameController(EnergyStructureModelReadWrite model) {
		// Runs before the frame exists, so focus tracking, the GUI context, result listening and
		// the shutdown hook are all in place before any component is created.
		init();

		// Create components
		frame = new MainFrame(this);
		frame.setLocale(Locale.getDefault());
		// Perspective data is loaded before the first showPerspective call below.
		frame.loadPerspectivesData();

		// The frame must be in the context before the startup worker runs, because the library
		// export thread gets its listener from GuiContext.instance().getMainFrame().
		context.setMainFrame(frame);

		// The project controller shares the loaded model and this frame, and it is published in
		// the context so other controllers can reach it.
		pebProjectHolderController = new PebProjectHolderController(model, frame);
		context.setPebProjectHolderController(pebProjectHolderController);

		// Listen to edit changes.
		UndoableEditNotifier.getInstance().addListener(this);

		// Start in welcome perspective
		frame.showPerspective(PebPerspective.Welcome, true);

		// Undo and redo start disabled because there is no edit yet. undoableEditHappened turns
		// them on once the notifier reports one.
		frame.getMainMenuBar().setUndoEnable(false);
		frame.getMainMenuBar().setRedoEnable(false);
		frame.getMainToolBar().setUndoEnable(false);
		frame.getMainToolBar().setRedoEnable(false);

		// The window is shown before the worker starts, so it appears while the EPBD checks and
		// the server start run in the background.
		frame.setVisible(true);

		if (GlobalValues.isTipEnabled) {
			// Queued: the modal tip must not hold the constructor, so the startup worker below starts at once.
			SwingUtil.runOnAwtThread(new Runnable() {
				@Override
				public void run() {
					frame.showTipOfTheDay();
				}
			});
		}

		// Does the slow startup work off the event thread. The EPBD steps are inside try, and the
		// server start is in finally. A database start is therefore attempted even when the EPBD
		// checks fail, and that failure is logged and rethrown. get() is never called on this
		// worker, so the log is where the failure shows.
		SwingWorker<?, ?> worker = new SwingWorker<Object, Object>() {
			protected Object doInBackground() throws Exception {
				boolean success;
				try {
					// Published through DatabaseServices before loading, so other code shares this
					// one instance. The workbook close at the end reaches the same object through
					// that getter.
					EPBDVersion epbdVersion = new EPBDVersion();
					
					// Set value to share it in the whole application. 
					DatabaseServices.getInstance().setEpbdVersion(epbdVersion);

					// Load LocalVersion
					epbdVersion.loadLocalVersion();

					// The result of this availability check picks the branch below.
					epbdVersion.checkAvailabilityOfServer();

					// Check Last EPBD Version
					epbdVersion.checkLastEPBDVersion();

					// Four cases. Server up and an update needed: update the file, then warn if it
					// is still missing (showing the last EPBD version date) or still out of date
					// (showing the current version date). Server up and no update needed: nothing.
					// Server down and no file: a warning. Server down with a file present: no
					// message.
					if (epbdVersion.isServerAvalable()) {

						// Update of EPBDFile is needed
						if (epbdVersion.isEPBDFileUpdateNeeded()) {
							epbdVersion.updateEPBDFile();

							if (!epbdVersion.isEPBDFilePresent()) {
								UITools.showMsg(
										frame,
										Messages.getString("Library.EPBD.Error.Title"), Messages.getString("Library.EPBD.Error.MsgStartup", DateUtil.getFormattedDate(epbdVersion.getLastEPBDVersion())));

							} else if (!epbdVersion.isEPBDFileUpToDate()) {
								UITools.showMsg(frame, Messages.getString("Library.EPBD.Error.Title"), Messages.getString("Library.EPBD.not.uptodate.MsgStartup", DateUtil.getFormattedDate(epbdVersion.getCurrentVersion())));
							}
						}
					} else if (!epbdVersion.isEPBDFilePresent()) {
						// Server is not available and no EPBD Version exists => warning popup is displayed
						UITools.showWarnMsg(Messages.getString("Server.EPBD.Error.Title"), Messages.getString("Server.EPBD.Error.MsgStartup"));
					}

					// Initialize EPBD Reference Records
					Material_EPBDReferenceRecords.getInstance().getMaterials();
					// Each getter is called only for its loading effect and its result is dropped.
					// All of them run before the workbook is closed below.
					HeatExchanger_EPBDReferenceRecords.getInstance().getHeatExchangers();
					Ventilator_EPBDReferenceRecords.getInstance().getVentilators();
					OnDemandVentilation_EPBDReferenceRecords.getInstance().getOnDemandVentilations();
					SolarProtection_EPBDReferenceRecords.getInstance().getProtectionComponents();
					AlimentationReglableOpening_EPBDReferenceRecords.getInstance().getAlimentationReglableOpenings();
					
					// Close work book of the EPBD file
					DatabaseServices.getInstance().getEpbdVersion().closeExcelWorkBook();

				} catch (Exception | ExceptionInInitializerError e) {
					// Logs and rethrows. ExceptionInInitializerError is caught as well, so a
					// failing static initialiser is also logged before the finally block runs.
					log.error(e.getMessage(), e);
					throw e;
				} finally {
					// Runs whatever happened above. setInitialized(true) is set even if the start
					// failed, and the Library toggle checks it before offering a manual start.
					success = DatabaseServices.getInstance().startServer();
					DatabaseServices.getInstance().setInitialized(true);
					if (!success) {
						// The error dialog and the perspective refresh are sent to the event
						// thread because this code runs on the worker thread.
						SwingUtil.invokeInDispatchThreadIfNeeded(() -> {
							UITools.showErrorMsg(null, Messages.getString("Library.Connection.Error.Title"),
									Messages.getString("Library.Connection.Error.MsgStartup"));
							frame.showPerspective(frame.getCurrentPerspective());
						});
					} else {
						// Lauch Library Export
						ExportGlobalLibraryThread exportGlobalLibraryThread = new ExportGlobalLibraryThread();
						// The export thread reports to the main frame under the LIBRARY_EXPORT
						// thread type.
						exportGlobalLibraryThread.addListener(GuiContext.instance().getMainFrame(), ThreadType.LIBRARY_EXPORT);
						exportGlobalLibraryThread.start();
					}

				}
				return null;
			}
		};
		// execute returns at once, so the constructor finishes while the worker is still running.
		worker.execute();

	}

	/**
	 * Initialize.
	 */
	protected void init() {

		// Handle focus changes.
		KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Listens to every focus change in the application, not only those inside this frame.
		focusManager.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent e) {
				String properties = e.getPropertyName();
				Object val = e.getNewValue();
				// Only focusOwner changes to a Swing component count. A plain AWT focus owner
				// leaves lastFocusedOwner as it was.
				if ("focusOwner".equals(properties) && val != null && val instanceof JComponent) {

					// A field that sits directly inside a GuiAttribute reports that attribute as
					// focused to AttributeFocusHandler.
					if (((JComponent) val).getParent() instanceof GuiAttribute) {
						AttributeFocusHandler.getInstance().notifyFocusChange((GuiAttribute) ((JComponent) val).getParent());
					}

					// Example: after typing in a text field, the user opens the Edit menu. The new
					// owner is a MenuElement or the JRootPane, so the field is kept and Cut still
					// acts on it. Clicking the tree, which is not a text component, clears the
					// field, so copy then goes to the tree.
					if (val instanceof JTextComponent) {
						lastFocusedOwner = (JTextComponent) e.getNewValue();
					} else if (!(val instanceof MenuElement || val instanceof JRootPane)) {
						lastFocusedOwner = null;
					}
				}

			}
		});

		// Initialize the whole GUI context.
		context.init();

		// Create singleton instance
		AEAttributeEditor.instance();

		// Makes this controller receive notifyResultEnded when a calculation finishes.
		ResultEventHandler.instance().registerResultEventListeners(this);

		// Handle shutdown.
		Runtime.getRuntime().addShutdownHook(shutdownHook);

		// Both calls are static Guis operations made once here, after the context is initialised.
		Guis.buildAllParent();
		Guis.free();
	}

	// [*] METHODS ---------------------------------------------------------------------

	// [>] Controller

	@Override
	public java.awt.Component getUI() {
		return frame;
	}

	// [>] ActionListener

	@Override
	public void actionPerformed(ActionEvent e) {

		// Wait cursor for the whole dispatch. The catch below turns any Exception into a dialog,
		// so the default cursor at the end is restored in those cases too.
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		try {

			// PROJECT
			if (PebAction.ActionNew.equals(e)) {
				log.info("ACTION: New project");
				SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
					@Override
					public void run() {
						pebProjectHolderController.newProject();
					}
				});

			} else if (PebAction.ActionNewBim.equals(e)) {
				log.info("ACTION: BIM-import");
				SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
					@Override
					public void run() {
						pebProjectHolderController.startBimImport();
					}
				});

			} else if (PebAction.ActionOpen.equals(e)) {
				log.info("ACTION: Open project");
				SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
					@Override
					public void run() {
						pebProjectHolderController.loadProject();
					}
				});

			} else if (PebAction.ActionSave.equals(e)) {
				log.info("ACTION: Save project");
				SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
					@Override
					public void run() {
						pebProjectHolderController.saveProject();
					}
				});

			} else if (PebAction.ActionSaveAs.equals(e)) {
				log.info("ACTION: SaveAs project");
				SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
					@Override
					public void run() {
						pebProjectHolderController.saveProjectAs();
					}
				});

			} else if (PebAction.ActionClose.equals(e)) {
				log.info("ACTION: Close project");
				SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
					@Override
					public void run() {
						pebProjectHolderController.closeProject();
					}
				});
				// EXPORT XMLs
			} else if (PebAction.ActionExportXml.equals(e)) {
				log.info("ACTION: Popup for Export xml");
				// Shows the export popup with the project's documents stored under the key
				// "FEASABILITY_STUDY", spelled exactly as it stands.
				Project project = EnergyStructureModel.getInstance().getProject();
				FeasibilityStudyXmlExportEditor.showPopUpXmlExportEF(DocumentService.getInstance()
						.getDocumentElementsFromContainerByKey(project, "FEASABILITY_STUDY"));
			} else if (PebAction.ActionExportXmlWithVentilation.equals(e)) {
				log.info("ACTION: Export xml with ventilation");
				Project project = EnergyStructureModel.getInstance().getProject();
				// Same lookup with the key "BCCA_ALL", and the project is passed to the editor as
				// well.
				DocumentAttributeEditor.showDocumentAttributeEditor(
						DocumentService.getInstance().getDocumentElementsFromContainerByKey(project, "BCCA_ALL"), project);

			} // UNDO/REDO
			else if (PebAction.ActionClearUndo.equals(e)) {
				log.info("ACTION: Clear UNDO stack");
				UndoTransactionManager.instance().discardAllEdits();

			} else if (PebAction.ActionUndo.equals(e)) {
				log.info("ACTION: Undo");
				UndoTransactionManager.instance().undo();
			} else if (PebAction.ActionRedo.equals(e)) {
				log.info("ACTION: Redo");
				UndoTransactionManager.instance().redo();
				// APP
			} else if (PebAction.ActionQuit.equals(e)) {
				// exit can return without quitting if the user cancels one of its prompts.
				exit();
			} else if (PebAction.ActionAbout.equals(e)) {
				log.info("ACTION: About");
				AboutDialog.showDialog((Frame) getUI());
			} else if (PebAction.ActionHelp.equals(e)) {
				frame.toggleMainHelp();
			} else if (PebAction.ActionEditPreferences.equals(e)) {
				SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
					@Override
					public void run() {
						showPreferences();
					}
				});
			} else if (PebAction.ActionToggleStartPage.equals(e)) {
				frame.showPerspective(PebPerspective.Welcome);
			} //
			else if (PebAction.ActionCut.equals(e)) {
				// Uses the remembered text field, not the current focus owner, which is the menu
				// at this point. Cut does nothing when no field is remembered; unlike copy and
				// paste, it has no tree fallback.
				log.info("Focus owner: " + (lastFocusedOwner != null ? lastFocusedOwner.getName() : "NULL"));
				if (lastFocusedOwner != null) {
					lastFocusedOwner.cut();
				}
			} else if (PebAction.ActionCopyBuilding.equals(e) || PebAction.ActionCopyUPEB.equals(e) || PebAction.ActionCopyParoi.equals(e) || //
					PebAction.ActionCopySpace.equals(e) || PebAction.ActionCopyFunctionalPart.equals(e)) {

				// With no remembered field, a synthetic event whose source is the energy tree
				// makes TransferHandler's copy action act on that tree.
				log.info("Copy/Paste : Focus owner = " + (lastFocusedOwner != null ? lastFocusedOwner.getName() : "NULL => look at the tree"));
				if (lastFocusedOwner != null) {
					lastFocusedOwner.copy();
				} else {
					// No focused text component: copy from the energy tree
					TransferHandler.getCopyAction().actionPerformed(
							new ActionEvent(GuiContext.instance().getStructureController().getUI().getEnergyTree(), ActionEvent.ACTION_PERFORMED, null));
				}

			} else if (PebAction.ActionPasteBuilding.equals(e) || PebAction.ActionPasteUPEB.equals(e) || PebAction.ActionPasteParoi.equals(e) || //
					PebAction.ActionPasteSpace.equals(e) || PebAction.ActionPasteFunctionalPart.equals(e)) {

				// Same fallback as copy: with no remembered field, the paste action is sent to the
				// energy tree.
				log.info("Copy/Paste : Focus owner = " + (lastFocusedOwner != null ? lastFocusedOwner.getName() : "NULL => look at the tree"));
				if (lastFocusedOwner != null) {
					lastFocusedOwner.paste();
				} else {
					// No focused text component: paste into the energy tree
					TransferHandler.getPasteAction().actionPerformed(
							new ActionEvent(GuiContext.instance().getStructureController().getUI().getEnergyTree(), ActionEvent.ACTION_PERFORMED, null));
				}

			} else if (PebAction.ActionApplyLibraryElem.equals(e)) {
				context.getStructureController().applyLibraryElem();
				// LIBRARY
			} else if (PebAction.ActionImportLibrary.equals(e)) {
				// Import is refused while an import or export holds the lock. Otherwise it
				// switches the library context to false, as the Library toggle does, and shows the
				// Library perspective before the wizard starts.
				DatabaseServices databaseServices = DatabaseServices.getInstance();
				if (databaseServices.isLockedForImportExport()) {
					showLockedForImportExport();
				} else {
					DatabaseServices.getInstance().switchLibraryContext(false);

					frame.showPerspective(PebPerspective.Library);
					ImportMain.doImport();
				}
			} else if (PebAction.ActionExportLibrary.equals(e)) {
				// Export follows the same lock check and the same context switch before its
				// wizard.
				if (DatabaseServices.getInstance().isLockedForImportExport()) {
					showLockedForImportExport();
				} else {
					DatabaseServices.getInstance().switchLibraryContext(false);

					frame.showPerspective(PebPerspective.Library);
					ExportMain.doExport();
				}
			} else if (PebAction.ActionCopyLibrary.equals(e)) {
				// Fully qualified because the imported exportdb ExportMain has the same simple
				// name.
				com.quasara.peb.ui.swing.wizard.dbcopier.ExportMain.doExport();
			} else if (PebAction.ActionSyncLibraries.equals(e)) {
				// With two custom options the dialog returns the chosen index: 0 for yes, which
				// equals YES_OPTION, 1 for no, and -1 if it is closed. Only yes goes on, and no is
				// the default button.
				Object[] options = { Messages.getString("yes"), Messages.getString("no") };
				int result = JOptionPane.showOptionDialog(//
						GuiContext.instance().getMainFrame(), // parent
						Messages.getString("library.syncing.description"), // message
						Messages.getString("library.syncing.title"), // title
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, // icon
						options, options[1]);

				if (result == JOptionPane.YES_OPTION) {
					// Save the current library context and force to local database
					boolean isProjectContext = DatabaseServices.getInstance().isProjectLibraryContext();
					DatabaseServices.getInstance().switchLibraryContext(true);

					final Project project = EnergyStructureModel.getInstance().getProject();

					if (project != null) {
						// Display requests are turned off for the sync. The finally block turns
						// them back on, rebuilds notifications for the project, asks for a repaint
						// and restores the saved library context last, and it does this even if
						// synchronize throws.
						UITools.doActionWithWaitScreen("library.syncing.title", "library.syncing", () -> {

							try {

								// Disable notification
								RequestDisplayHandler.getInstance().setEnabled(false);

								// Start the synchronization
								OperationSyncLibrary.synchronize();

								// Rebuild notifications (using local context)
								SwingUtil.invokeInDispatchThreadIfNeeded(() -> NotificationsFacade.getInstance().notify(DatabaseServices.getInstance()));

							} finally { // normal mode

								RequestDisplayHandler.getInstance().setEnabled(true);

								// Rebuild notifications (using global context)
								NotificationsFacade.getInstance().notify(project);

								// Ask repaint again
								RequestDisplayHandler.getInstance().requestDisplay(project, new EditorContext[0]);

								// Back to original library context mode
								DatabaseServices.getInstance().switchLibraryContext(isProjectContext);
							}

						}, null, null);
					}

				}

			} else if (PebAction.ActionToggleEncodingPerspective.equals(e)) {
				// The Encoding perspective, like Project Library below, switches the library
				// context to true before it is shown.
				DatabaseServices.getInstance().switchLibraryContext(true);
				frame.showPerspective(PebPerspective.Encoding);
			} else if (PebAction.ActionToggleResultsPerspective.equals(e)) {
				frame.showPerspective(PebPerspective.Results);
			} else if (PebAction.ActionToggleAdministrativePerspective.equals(e)) {
				frame.showPerspective(PebPerspective.Administrative);
			} else if (PebAction.ActionToggleDashboardPerspective.equals(e)) {
				frame.showPerspective(PebPerspective.DashBoard);
			} else if (PebAction.ActionToggleProjectLibraryPerspective.equals(e)) {
				DatabaseServices.getInstance().switchLibraryContext(true);
				frame.showPerspective(PebPerspective.ProjectLibrary);
			} else if (PebAction.ActionToggleLibraryPerspective.equals(e)) {
				// While an import or export holds the lock, the message is shown and the current
				// perspective is shown again, so the frame stays where it was.
				if (DatabaseServices.getInstance().isLockedForImportExport()) {
					showLockedForImportExport();
					frame.showPerspective(frame.getCurrentPerspective());
				} else {
					DatabaseServices.getInstance().switchLibraryContext(false);

					// if DB is activated
					if (DatabaseServices.getInstance().isConnected()) {
						frame.showPerspective(PebPerspective.Library);
					} else if (!DatabaseServices.getInstance().isBusy() && DatabaseServices.getInstance().isInitialized()) {
						UITools.doActionWithWaitScreen("Library.WaitStart.Title", "Library.WaitStart.Msg", new CommandExecutor() {
							@Override
							public void execute() throws Exception {
								boolean success = DatabaseServices.getInstance().startServer();

								if (!success) {
									UITools.showErrorMsg(null, Messages.getString("Library.Connection.Error.Title"),
											Messages.getString("Library.Connection.Error.MsgLocal"));
									frame.showPerspective(frame.getCurrentPerspective());
								} else {
									frame.showPerspective(PebPerspective.Library);
								}

							}
						}, null, null);

					} else {
						UITools.showMsg(null, Messages.getString("Library.Connection.Ongoing.Title"), Messages.getString("Library.Connection.Ongoing.Msg"));
						frame.showPerspective(frame.getCurrentPerspective());
					}

				}
			} else if (PebAction.ActionTipOfTheDay.equals(e)) {
				frame.showTipOfTheDay(true);
			} else if (PebAction.ActionTogglePreviousPerspective.equals(e)) {
				frame.togglePreviousPerspective();
			} else if (PebAction.ActionToggleNextPerspective.equals(e)) {
				frame.toggleNextPerspective();
			} else if (PebAction.ActionReloadDefaultPerspectives.equals(e)) {
				frame.reloadDefaultPerspectives();

			} else if (PebAction.ActionToggleAutocalc.equals(e)) {
				// Flips the user's autocalc preference, then refreshes the toolbar button to
				// match.
				boolean autocalc = GuiContext.instance().getResultController().isUserWantAutocalc();
				GuiContext.instance().getResultController().setUserWantAutocalc(!autocalc);
				GuiContext.instance().getToolBar().refreshCmdAutoCalc();

			} else if (PebAction.ActionMoveUpInTree.equals(e) || PebAction.ActionMoveDownInTree.equals(e)) {
				// Tree moves are passed on, with the same event, to the structure controller.
				GuiContext.instance().getStructureController().actionPerformed(e);

			} else if (PebAction.ActionDebugCalculation.equals(e)) {
				log.info("ACTION: Debug Calculation");

				// The global flag is set before updateResults, so that recalculation runs with
				// formula debugging. Nothing in this class clears it.
				GlobalValues.isAllFormulaDebug = true;
				GuiContext.instance().getResultController().updateResults();
				DebugCalculationDialog.showDialog((Frame) getUI());
			}

		} catch (Exception ex) {
			// Any exception from a command is shown on the event thread with no parent component.
			SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
				@Override
				public void run() {
					DefaultExceptionHandler.displayThrowable(null, ex);
				}
			});
		}

		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	}

	public void showLockedForImportExport() {
		// Picks the import texts when the lock is for an import, and the export texts otherwise.
		boolean isMessageForImport = DatabaseServices.getInstance().isLockedForImport();
		String title = Messages.getString(isMessageForImport ? "Library.Connection.ImportOngoing.Title" : "Library.Connection.ExportOngoing.Title");
		String message = Messages.getString(isMessageForImport ? "Library.Connection.ImportOngoing.Msg" : "Library.Connection.ExportOngoing.Msg");
		UITools.showMsg(null, title, message);
	}

	/**
	 * The hook only prints a line. init registers it, and exit removes it as its last step, which
	 * is reached only when the user did not cancel.
	 */
	private final Thread shutdownHook = new Thread() {

		@Override
		public void run() {
			exitShutdownHook();
		}
	};

	public void exitShutdownHook() {
		System.out.println("System shutdown detected!");
	}

	public void exit() {
		
		// Perspective, window and perspective data are saved before any prompt, so they are kept
		// even if the quit is then cancelled.
		frame.saveCurrentPerspective();
		frame.saveWindowProperties();
		frame.savePerspectiveData();
		boolean isToUpdate = RestServices.isUpdateAvailable();
		boolean autoUpdate = ApplicationSettingsUtil.getInstance().isAutomaticUpdateEnabled();
		// The working directory is used as the installation path for the update folder checks.
		Path installationPath = Paths.get(System.getProperty("user.dir"));
		if (isToUpdate && autoUpdate) {
			// The info dialog appears only when an update is available and auto update is on, and
			// either a patch folder exists while its download is unfinished or a DB update folder
			// exists while the global library export is unfinished.
			if ((ImportExportService.isUpdatePatchFolderCreated(installationPath)
					&& !ImportExportService.isDownloadPatchDone())
					|| (ImportExportService.isUpdateDBFolderCreated(installationPath)
							&& !ImportExportService.isGlobalLibraryExportDone())) {
				JOptionPane.showMessageDialog(frame, Messages.getString("update.close.before.export.info"),
						Messages.getString("update.available.next.launch.title"), JOptionPane.INFORMATION_MESSAGE);
			}
		}
		// Open and changed: save, discard or cancel. Open and unchanged: confirm, then close
		// without saving. No project: confirm, then the controller's exit. A cancel or a refusal
		// returns before the hook is removed.
		if (!pebProjectHolderController.isProjectClosed()) {
			
			// Project may be changed since last save or open 
			if (ActionsFacade.isChanged()) {
				int option = UITools.askActionOrCancel(frame, "MainFrameController.AskSaveQuitOrCancelTitle",
						"MainFrameController.AskSaveQuitOrCancelMessage");
				if (option == JOptionPane.CANCEL_OPTION) {
					return;
				} else if (option == JOptionPane.YES_OPTION) {
					pebProjectHolderController.exitAndSaveAndCloseProject();
				} else if (option == JOptionPane.NO_OPTION) {
					pebProjectHolderController.exitAndCloseWithoutSavingProject();
				}
			} else {
				// CASE WHERE PROJECT IS OPEN, SAVED AND THERE IS NO MODIFICATION!
				if (UITools.askAction(frame, "MainFrameController.AskQuitTitle",
						"MainFrameController.AskQuitMessage")) {
					pebProjectHolderController.exitAndCloseWithoutSavingProject();
				} else {
					return;
				}
			}
			
		} else {
			if (UITools.askAction(frame, "MainFrameController.AskQuitTitle", "MainFrameController.AskQuitMessage")) {
				pebProjectHolderController.exit();
			} else {
				return;
			}
		}

		Runtime.getRuntime().removeShutdownHook(shutdownHook);

	}

	public void showPreferences() {
		new ConfigForm(frame);
	}

	// [>] ResultEventListener
	/**
	 * Called by the Results calculator when the computation has ended.
	 * 
	 * @param exceptions
	 *            List of validation warnings.
	 */
	public void notifyResultEnded(List<RuntimeException> exceptions) {
		// Without a validation viewer the results are ignored.
		if (context.getValidationViewer() == null) {
			return;
		}
		// The reset comes before the append, so the viewer shows only this run's warnings. A null
		// list leaves it empty.
		context.getValidationViewer().reset();
		if (exceptions != null) {
			context.getValidationViewer().append(exceptions);
		}
	}

	// [>] Help

	public void showHelp() {
		frame.toggleMainHelp();
	}

	public void showCurrentPerspective() {
		// Shows the current perspective again with the same true flag the constructor uses for the
		// Welcome perspective.
		frame.showPerspective(frame.getCurrentPerspective(), true);
	}

	public void showLibrary() {
		frame.showLibrary();
	}

	public void showLibrary(LibraryCategoryView.LibraryCat cat) {
		frame.showLibrary(cat);
	}

	// [*] ACCESSORS -------------------------------------------------------------------

	public PebProjectHolderController getPebProjectHolderController() {
		return pebProjectHolderController;
	}

	/**
	 * Called when a new undoable edit is added.
	 * 
	 * @param edit
	 *            The undoable edit.
	 */
	@Override
	public void undoableEditHappened(UndoableEdit edit) {

		// A non-null edit gets the generic UndoTitle label. A null edit takes the manager's undo
		// name, and a null name disables the undo buttons.
		String txt = null;
		if (edit != null) {
			txt = Messages.getString("UndoTitle");
		} else {
			txt = undoTransactionManager.getUndoPresentationName();
		}

		final String finalTxt = txt;

		// The label is worked out on the calling thread, but the buttons are changed on the event
		// thread.
		SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
			@Override
			public void run() {
				if (finalTxt == null) {
					context.getToolBar().setUndoEnable(false);
					context.getMenuBar().setUndoEnable(false);
				} else {
					context.getToolBar().setUndoEnable(true);
					context.getMenuBar().setUndoDescription(finalTxt);
					context.getMenuBar().setUndoEnable(true);
					context.getToolBar().setUndoDescription(finalTxt);
				}
			}
		});

		// The redo state always comes from the manager, whatever edit was passed, and a null name
		// disables both redo buttons.
		txt = undoTransactionManager.getRedoPresentationName();
		final String finalTxt2 = txt;

		SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
			@Override
			public void run() {
				if (finalTxt2 == null) {
					context.getToolBar().setRedoEnable(false);
					context.getMenuBar().setRedoEnable(false);
				} else {
					context.getToolBar().setRedoEnable(true);
					context.getMenuBar().setRedoDescription(finalTxt2);
					context.getMenuBar().setRedoEnable(true);
					context.getToolBar().setRedoDescription(finalTxt2);
				}
			}
		});

	}

}
