/*
 * Runs a BIM XML import from choosing the file to committing or rolling it back. The constructor
 * registers the instance as a model observer. initBimProjectAndSwap asks for a file and then,
 * behind a wait screen, validates it, backs up an existing project, swaps the editor to a BIM
 * model and adapts the XML into it. It passes this object as both context and observer, so a
 * failure can be stored through setException. When notified, updateObject shows an error dialog or
 * the project and import dialogs. Those dialogs end in executeImport or cancelImport, and both
 * finish in completeBimImport, which unregisters the observer.
 */
package com.quasara.peb.ui.swing.administrative.document.bim;

import com.quasara.peb.logic.administrative.document.xml.BIM.BimImportModel;
import com.quasara.peb.logic.administrative.document.xml.BIM.BimXmlImporter;
import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.composite.OperationFindByBimId;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.notification.statemachine.IObjectContext;
import com.quasara.peb.model.optimization.Swapper;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderHandler;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.VolumeKServices;
import com.quasara.peb.model.undo.UndoTransactionManager;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.ui.swing.administrative.document.XMLFileFilter;
import com.quasara.peb.ui.swing.administrative.document.bim.component.BimExceptionDialog;
import com.quasara.peb.ui.swing.administrative.document.bim.component.BimImportDialog;
import com.quasara.peb.ui.swing.administrative.document.bim.component.BimImportEditor;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.popup.ModalDialogProjectAttributeEditor;
import com.quasara.peb.ui.swing.project.projectmgmt.ProjectStateMachine;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.exception.PebProjectHolderException;
import com.quasara.peb.util.swing.SwingUtil;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BimCreateProject implements IObjectContext, ModelObserver<BimCreateProject> {

	private static final Logger log = LogManager.getLogger(BimCreateProject.class);

	/**
	 * Holds both the original and the BIM model; swapModelOriginal on it is how every failure or
	 * cancel path restores the user's project.
	 */
	private Swapper swapper;
	/**
	 * Selects between creating a project from BIM data and importing into the open one; it decides
	 * backup, which dialogs open and what completeBimImport restores.
	 */
	private boolean isNewProject;
	private BimXmlImporter bimXmlImporter;
	/**
	 * A non-null value sends showDialog down the error path; it is cleared at the start of each
	 * attempt.
	 */
	private Exception exception = null;

	/**
	 * Registration here is undone only in completeBimImport, so each instance must reach
	 * executeImport or cancelImport to stop receiving notifications.
	 */
	public BimCreateProject(boolean isNewProject) {
		this.swapper = Swapper.getInstance();
		this.isNewProject = isNewProject;

		NotificationsFacade.getInstance().addObserver(this, BimCreateProject.class);
	}

	public void initBimProjectAndSwap() {
		// Cleared so that a retry started from the exception dialog, which calls this method
		// again, does not show the previous failure.
		exception = null;
		String path = askForXmlFile();

		UITools.doActionWithWaitScreen("bim.import.wait.msg", "bim.import.wait.msg", () -> {
			// Runs inside the action so that a cancelled or non-XML choice is reported through the
			// same exception route as import failures.
			validateFile(path);

			if (!isNewProject) {
				// The backup is taken before the swap, so the copy reflects the project as it was
				// before any BIM data touched it.
				backupCurrentProject();
			}
			Project bimProject = swapProjectToBimModel();

			importBimDataIntoProject(bimProject, new File(path));
		}, this, this, false);
	}

	/**
	 * The subject is ignored; any notification of this observer type opens the follow-up dialogs.
	 */
	@Override
	public void updateObject(BimCreateProject subject) {
		showDialog();
	}

	/**
	 * A null path, meaning the file dialog was cancelled, and a file rejected by XMLFileFilter
	 * each raise a ValidationException with a distinct error code.
	 */
	private void validateFile(String path) {
		if (path == null) {
			throw new ValidationException(new ValidationError("validation.error.bim.cancelled"));
		}

		File file = new File(path);
		if (!new XMLFileFilter().accept(file)) {
			throw new ValidationException(new ValidationError("validation.error.bim.not.xml"));
		}
	}

	private void backupCurrentProject() throws PebProjectHolderException {
		Project project = EnergyStructureModel.getInstance().getProject();
		PebProjectHolder pebProjectHolder = ProjectStateMachine.getInstance().getPebProjectHolder();

		// Copies the saved project file through the holder handler under a backup label key, so an
		// import into an existing project can be undone by reopening the copy.
		PebProjectHolderHandler.getInstance().copyFileBeforeXmlImport(pebProjectHolder, project.getName(),
				"SharedProjectHolderHandler.bim.import.backup");
	}

	private void importBimDataIntoProject(Project bimProject, File xmlFile) {
		bimXmlImporter = new BimXmlImporter(bimProject, xmlFile, isNewProject);
		// Display requests are disabled while the adapter builds elements and re-enabled in
		// finally, so a failing adapt does not leave the display switched off.
		RequestDisplayHandler.getInstance().setEnabled(false);

		try {
			bimXmlImporter.adapt();
		} finally {
			RequestDisplayHandler.getInstance().setEnabled(true);
		}
		// The stored importer is what the dialogs later read for the file name and the imported
		// buildings.
		setBimXmlImporter(bimXmlImporter);
	}

	private Project swapProjectToBimModel() {
		// The holder must be set before prepareBim, and prepareBim must run before swapModelBim;
		// the returned BIM project is the target the importer fills.
		swapper.setPebProjectHolder(ProjectStateMachine.getInstance().getPebProjectHolder());
		swapper.prepareBim();
		swapper.swapModelBim();
		return swapper.getBimProject();
	}

	public Exception getException() {
		return exception;
	}

	@Override
	public void setException(Exception exception) {
		this.exception = exception;
	}

	public boolean isCancelled() {
		return false;
	}

	public void setCancelled(boolean cancelled) {
	}

	private String askForXmlFile() {
		// Auto calculation stays off for the whole import and is switched back on only in
		// completeBimImport for an existing project.
		GuiContext.instance().getResultController().setAutoCalcDisabled(true);
		return UITools.showFileDialogForBim(null, UITools.getCurrentPath(), Messages.getString("BIM.import.OpenDlgTitle"),
				Messages.getString("MainFrame.OpenDlgOKButtonText"),
				Messages.getStringTip("MainFrame.OpenDlgOKButtonText"), new XMLFileFilter());
	}

	private void showDialog() {
		if (getException() != null) {
			// The model is swapped back first, so the error dialog and any retry start from the
			// user's original project.
			swapper.swapModelOriginal();
			showDialogForException();
		} else {
			// The project dialog opens before the import dialog, so building and zone attributes
			// are chosen before the element selection.
			showProjectDialogForBim();
			showBimImportDialog();
		}
	}

	private void showBimImportDialog() {
		try {
			// The editor receives executeImport and cancelImport as its confirm and cancel
			// callbacks.
			BimImportEditor bimImportEditor = new BimImportEditor(this, this::executeImport, this::cancelImport);
			new BimImportDialog().showDialog(GuiContext.instance().getMainFrame(), bimXmlImporter.getXml().getName(),
					bimImportEditor);
		} catch (Exception e) {
			// If building or showing the dialog fails, the import is cancelled first, restoring
			// the original model, and then the exception is rethrown.
			cancelImport();
			throw e;
		}
	}

	private void showProjectDialogForBim() {
		List<Building> buildings = bimXmlImporter.getAdapter().getImportedElementsOfType(Building.class);

		for (Building building : buildings) {
			// Every imported building gets a refreshed editor context before any dialog reads it.
			EditorContextHandler.refreshContext(building, null);
		}

		if (isNewProject) {
			BimImportModel.setFzClassTypeIfOnlyOnePossible(buildings);
			ProjectStateMachine.getInstance().initBimProjectDialog(buildings);
		} else {
			// Keeps only buildings whose BIM id has no match in the current model. For example,
			// with three imported buildings of which one is unknown, the attribute form opens for
			// that one building.
			List<Building> filteredBuildings = buildings.stream().filter(this::isBimElementNotImportedYet)
					.collect(Collectors.toList());

			if (filteredBuildings.isEmpty()) {

				// With no new building, the form is still opened with all buildings if at least
				// one functional zone has an unknown BIM id; otherwise no form is shown.
				boolean isNewFzPresent = buildings.stream().map(Building::getFunctionalZones).flatMap(Collection::stream)
						.anyMatch(this::isBimElementNotImportedYet);

				if (isNewFzPresent) {
					ModalDialogProjectAttributeEditor.startFormBim(false, false, true, buildings);
				}
			} else {
				BimImportModel.setFzClassTypeIfOnlyOnePossible(buildings);
				ModalDialogProjectAttributeEditor.startFormBim(false, true, true, filteredBuildings);
			}
		}
	}

	private void showDialogForException() {
		Exception exception = getException();
		// The exception dialog offers retrying through initBimProjectAndSwap or giving up through
		// cancelImport.
		new BimExceptionDialog(this::initBimProjectAndSwap, this::cancelImport).showDialogForException(exception);
	}

	private void executeImport() {
		log.info("start execute import of BIM data");
		// The whole import runs in one action transaction, which the finally block commits.
		ActionsFacade.instance().startTransaction("Execute BIM-import");
		try {
			List<ValidationError> validationErrors = BimImportModel.getInstance().executeImport(bimXmlImporter);
			if (!validationErrors.isEmpty()) {
				// Validation errors do not abort the import; each is shown as a warning on the
				// dispatch thread. The title becomes the element's name when the error object is a
				// model element.
				SwingUtil.invokeInDispatchThreadIfNeeded(() -> {
					String title = Messages.getString("Validation_error");
					for (ValidationError validationError : validationErrors) {
						Object errorObject = validationError.getObject();
						if (errorObject instanceof AbstractElement abstractElement) {
							title = abstractElement.getName();
						}
						UITools.showWarnMsg(title, validationError.getErrorCode());
					}
				});
			}
		} catch (Exception e) {
			// The import is cancelled before the exception is rethrown on the dispatch thread.
			// Non-validation failures are logged and replaced by a generic unexpected-error
			// ValidationException.
			cancelImport();
			SwingUtil.invokeInDispatchThreadIfNeeded(() -> {
				if (e instanceof ValidationException validationException) {
					throw validationException;
				} else {
					log.error(e);
					throw new ValidationException(new ValidationError("bim.unexpected.error"));
				}
			});
			return;
		} finally {
			// Runs after success and after the catch alike. It clears caches, rebuilds K volumes,
			// schedules a display refresh, discards undo edits so the import cannot be undone step
			// by step, updates results and commits.
			ActionsFacade.instance().setSkipUndo(false);
			DataManager.getInstance().cleanEverything();
			VolumeKServices.constructKvolume();
			RequestDisplayHandler.getInstance().deferredRequestDisplay(
					EnergyStructureModel.getInstance().getProject(), new EditorContext[0]);
			UndoTransactionManager.instance().discardAllEdits();
			GuiContext.instance().getResultController().updateResults(isNewProject);
			ActionsFacade.instance().commitTransaction();
			completeBimImport(false);
		}
	}

	/**
	 * Clears the import model's state and swaps back to the original model before completing as
	 * cancelled.
	 */
	private void cancelImport() {
		log.info("cancelled import of BIM data");
		ActionsFacade.instance().setSkipUndo(false);
		BimImportModel.getInstance().clean();
		swapper.swapModelOriginal();
		completeBimImport(true);
	}

	private void completeBimImport(boolean isCancelledImport) {
		// Unregisters the observer, so no later notification reopens these dialogs.
		NotificationsFacade.getInstance().removeObserver(this, BimCreateProject.class);
		if (isNewProject) {
			if (isCancelledImport) {
				// after cancel of new project, reopen bim dialog
				SwingUtil.invokeInDispatchThreadIfNeeded(() -> {
					ProjectStateMachine.getInstance().initBimProjectDialog(EnergyStructureModel.getInstance().getProject().getBuildings());
				});
			}
		} else {
			GuiContext.instance().getResultController().setAutoCalcDisabled(false);
		}
	}

	private boolean isBimElementNotImportedYet(AbstractElement abstractElement) {
		// True when no element of the same class with the same BIM id is found in the current
		// model.
		return (OperationFindByBimId.findElement(abstractElement.getClass(), abstractElement.getBimId()) == null);
	}

	/**
	 * Call this method to start import of BIM data to model
	 *
	 * @param isNewProject - <code>true</code> if new project must be create from
	 *                     BIM data.
	 */
	public static void initBimImport(boolean isNewProject) {
		// The constructor registers the observer before the import starts, so the outcome of the
		// wait-screen action reaches updateObject.
		BimCreateProject bimCreateProject = new BimCreateProject(isNewProject);
		bimCreateProject.initBimProjectAndSwap();
	}

	// GETTERS and SETTERS
	public Swapper getSwapper() {
		return swapper;
	}

	public void setSwapper(Swapper swapper) {
		this.swapper = swapper;
	}

	public boolean isNewProject() {
		return isNewProject;
	}

	public void setBimXmlImporter(BimXmlImporter bimXmlImporter) {
		this.bimXmlImporter = bimXmlImporter;
	}

	public BimXmlImporter getBimXmlImporter() {
		return bimXmlImporter;
	}
}
