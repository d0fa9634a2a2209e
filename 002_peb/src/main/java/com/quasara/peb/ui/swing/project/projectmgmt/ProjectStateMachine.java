/*
 * Drives the project commands (new, BIM new, open, save, save as, close and exit) as a chain of
 * small steps over a ProjectStateContext. Each context carries a target, which is the command, and
 * a next state, which is the step; stateMachine dispatches on both. Most step methods set the
 * following state on a copied context and notify it, and it returns through updateObject because
 * init registered this singleton as the ProjectStateContext observer. Steps that do file work
 * instead give ProjectStateMachineUtil a success copy and a failure copy set to EXCEPTION. The one
 * open project lives in pebProjectHolder, and init must run before any context is processed.
 */
package com.quasara.peb.ui.swing.project.projectmgmt;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems2017.receptionheatingsystem.ReceptionHeatingSystemsBuilderListener;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.handling.EnergyStructureModelReadWrite;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderManager;
import com.quasara.peb.model.project.PebProjectHolderNotifier;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.undo.UndoTransactionManager;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.ValidationUtils;
import com.quasara.peb.ui.swing.administrative.document.bim.BimCreateProject;
import com.quasara.peb.ui.swing.common.DefaultExceptionHandler;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebPerspective;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.main.MainFrame;
import com.quasara.peb.ui.swing.popup.ModalDialogProjectAttributeEditor;
import com.quasara.peb.ui.swing.project.EnergeticPebProjectHolderListener;
import com.quasara.peb.ui.swing.project.ProjectFileFilter;
import com.quasara.peb.ui.swing.project.StateMachineResultHandler;
import com.quasara.peb.util.FileHelper;
import com.quasara.peb.util.FilePropertiesHandler;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.exception.FileDoesNotExistException;
import com.quasara.peb.util.exception.FileReadOnlyException;
import com.quasara.peb.util.exception.PebProjectHolderException;
import com.quasara.peb.util.file.FileLockHandler;
import com.quasara.peb.util.file.RecentFileHandler;
import com.quasara.peb.util.measurement.Chrono;
import com.quasara.peb.util.measurement.ChronoStatus;
import com.quasara.peb.util.settings.ApplicationSettingsUtil;
import com.quasara.peb.util.system.Launcher;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;
import com.quasara.peb.util.version.ApplicationVersion;
import com.quasara.peb.util.version.PebVersion;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Singleton observer of ProjectStateContext notifications. A run starts when a context with a
 * target and a first next state is notified or passed to stateMachine, and it ends when a step
 * sets next state END or EXIT.
 */
public class ProjectStateMachine implements ModelObserver<ProjectStateContext> {

	private static final Logger log = LogManager.getLogger(ProjectStateMachine.class);
	/**
	 * Used only in init, to register the listeners that react to project holder events.
	 */
	private PebProjectHolderNotifier pebProjectHolderNotifier = PebProjectHolderNotifier.getInstance();
	/**
	 * The open project, or null when none is open. Steps check it as a precondition: the new,
	 * create and open steps throw if it is set, and the closing, saving and close steps throw if
	 * it is not. This class sets it to null in closedProject and handleExceptions; otherwise it
	 * changes through setPebProjectHolder.
	 */
	private PebProjectHolder pebProjectHolder = null;
	/**
	 * Package-visible notification hub. Notifying a context through it is how each step schedules
	 * the next one, because init registers this machine as the ProjectStateContext observer.
	 */
	NotificationsFacade notifier = NotificationsFacade.getInstance();
	/**
	 * Starting folder for the file dialogs. It is seeded from the settings in init and moved to
	 * the last chosen location after a path is picked or a file is opened.
	 */
	private String defaultPath;
	/**
	 * Created eagerly when the class loads, so getInstance never returns null. The machine still
	 * ignores contexts until init has run.
	 */
	private static ProjectStateMachine instance = new ProjectStateMachine();
	/**
	 * Does the file work of create, open, validate, convert, load, save and close. It stays null
	 * until init, which is why stateMachine and updateObject ignore contexts before then.
	 */
	private ProjectStateMachineUtil projectStateMachineUtil;
	/**
	 * Set by init; stateMachine and updateObject return without effect while it is false.
	 */
	private boolean init = false;
	/**
	 * Times a run. stateMachine restarts it when it is not running and records one slice per step;
	 * the END step stops it and writes the summary to the log.
	 */
	private Chrono chrono = Chrono.at(this.getClass()).measure("state machine");

	/**
	 * Private, so the only instance is the eager one held in instance.
	 */
	private ProjectStateMachine() {
	}

	public static ProjectStateMachine getInstance() {
		return instance;
	}

	protected NotificationsFacade getNotifier() {
		return this.notifier;
	}

	protected ProjectStateMachineUtil getProjectStateMachineUtil() {
		return this.projectStateMachineUtil;
	}

	protected PebProjectHolderNotifier getPebProjectHolderNotifier() {
		return this.pebProjectHolderNotifier;
	}

	/**
	 * Reads the settings, registers the listeners, builds the util and registers the observer only
	 * on the first call; later calls only leave the flag true. The MainFrame goes to the energetic
	 * holder listener and to the util, and the model goes to the util.
	 */
	public void init(final EnergyStructureModelReadWrite model, final MainFrame frame) {
		if (!this.init) {
			// The closing-save setting is copied into PebProjectHolderManager, where
			// checkNeedsSavingProject reads it to decide whether to offer a save before closing.
			boolean saveProjectAtClosing = ApplicationSettingsUtil.getInstance().isSavingCheckEnabledAtClosing();
			ProjectStateMachine.log.debug("saveProjectAtClosing=" + saveProjectAtClosing);
			PebProjectHolderManager.setSaveProjectAtClosing(saveProjectAtClosing);
			// Two listeners are registered on the same holder notifier: the energetic one built
			// with the frame, and the reception heating systems builder.
			getPebProjectHolderNotifier().addPebProjectHolderEnergeticListener(new EnergeticPebProjectHolderListener(frame), true);
			PebProjectHolderNotifier.getInstance().addPebProjectHolderEnergeticListener(ReceptionHeatingSystemsBuilderListener.getInstance());
			this.defaultPath = ApplicationSettingsUtil.getInstance().getDefaultProjectDir();
			this.projectStateMachineUtil = new ProjectStateMachineUtil(model, frame);
			// From here on, a ProjectStateContext passed to the notifier comes back through
			// updateObject, which still ignores it until the flag below is set.
			getNotifier().addObserver(this, ProjectStateContext.class);
		}
		// Set outside the guard, so a second call changes nothing.
		this.init = true;
	}

	/**
	 * Observer callback. Each notified context runs one step of the machine, so a chain of
	 * notifications drives a whole command one step at a time.
	 */
	@Override
	public void updateObject(final ProjectStateContext subject) {
		if (this.init) {
			stateMachine(subject);
		}
	}

	/**
	 * Runs one step for the given context. It records the step for error reporting, prepares two
	 * copies of the context (the success copy defaults to END and the failure copy is set to
	 * EXCEPTION), then dispatches on target and next state to a step method. Example for NEW with
	 * a modified project open: ASK_FOR_PATH, CHECK_NEEDS_CLOSING, CHECK_NEEDS_SAVING,
	 * CHECK_NEEDS_RECALCULATE_FOR_SAVE, SAVE, CLOSE, CLOSED, NEW, CREATE, POPUP_SHOW, END. A
	 * ValidationException is rethrown to the caller; any other exception is logged and shown in an
	 * error dialog, and the run stops there.
	 */
	public void stateMachine(final ProjectStateContext context) {
		if (this.init) {
			try {
				ProjectStateMachine.log.debug("init statemachine");

				// Records the step about to run, except when that step is EXCEPTION itself, so
				// handleExceptions can tell which step failed. The next state is kept here, not
				// the target, except that the file open and load steps are kept as OPEN.
				if (context.getNextState() != ProjectStateContext.State.EXCEPTION) {
					if (context.getNextState() == ProjectStateContext.State.OPEN_FILE
							|| context.getNextState() == ProjectStateContext.State.OPEN_FILE_READ_ONLY
							|| context.getNextState() == ProjectStateContext.State.LOAD_FILE) {
						context.setStateBeforeException(ProjectStateContext.State.OPEN);
					} else {
						context.setStateBeforeException(context.getNextState());
					}
				}

				// Success copy with next state END by default; most step methods overwrite the
				// next state and then notify it. The path is set explicitly on both copies.
				final ProjectStateContext contextOk = new ProjectStateContext(context);
				contextOk.setPath(context.getPath());
				contextOk.setNextState(ProjectStateContext.State.END);

				// Failure copy set to EXCEPTION and handed only to the util calls, so a failure
				// reported through it lands in the EXCEPTION case below.
				final ProjectStateContext contextFailed = new ProjectStateContext(context);
				contextFailed.setPath(context.getPath());
				contextFailed.setNextState(ProjectStateContext.State.EXCEPTION);

				// A fresh Chrono is started whenever the current one is not running, for example
				// after END stopped the previous run.
				if (this.chrono.getStatus() != ChronoStatus.RUNNING) {
					this.chrono = Chrono.at(this.getClass()).measure("state machine").start();
				}
				// One slice per step, labelled target::next, for example OPEN::VALIDATE.
				this.chrono.slice(context.getTargetState() + "::" + context.getNextState());
				ProjectStateMachine.log.debug(context.getTargetState() + "::" + context.getNextState());

				// Only the listed targets share the step table below; any other target throws and
				// is reported by the catch at the end of this method.
				switch (context.getTargetState()) {
				case NEW:
				case NEW_BIM:
				case OPEN:
				case CLOSE:
				case SAVE:
				case EXIT:
				case TARGET_NO_OP:
					// The same step methods serve several targets. Each one checks the target
					// itself and throws for targets it does not handle, which ends in the generic
					// error dialog.
					switch (context.getNextState()) {
					case ASK_FOR_PATH:
						askForPath(context, contextOk);
						return;
					case CHECK_OPENING_IN_NEW_INSTANCE:
						checkOpeningProjectInNewInstance(context, contextOk);
						return;
					case CHECK_NEEDS_CLOSING:
						checkNeedsClosingProject(context, contextOk);
						return;
					case CHECK_NEEDS_SAVING:
						checkNeedsSavingProject(context, contextOk);
						return;
					case CHECK_NEEDS_RECALCULATE_FOR_SAVE:
						checkNeedsRecalculate(context, contextOk, ProjectStateContext.State.SAVE);
						return;
					case RECALCULATE_FOR_SAVE:
						recalculate(context, contextOk, ProjectStateContext.State.SAVE);
						return;
					case CHECK_NEEDS_RECALCULATE_FOR_SAVE_AS:
						checkNeedsRecalculate(context, contextOk, ProjectStateContext.State.SAVE_AS);
						return;
					case RECALCULATE_FOR_SAVE_AS:
						recalculate(context, contextOk, ProjectStateContext.State.SAVE_AS);
						return;
					// On the path that does file work, the save, save as, create, open, validate,
					// convert, load and close steps do not notify. They hand both copies to the
					// util, and the run continues from there.
					case SAVE:
						saveProject(context, contextOk, contextFailed);
						return;
					case SAVE_AS:
						saveProjectAs(context, contextOk, contextFailed);
						return;
					case NEW:
					case NEW_BIM:
						newProject(context, contextOk);
						return;
					case CREATE:
						createProject(context, contextOk, contextFailed);
						return;
					case OPEN:
						openProject(context, contextOk);
						return;
					case FORCE_OPEN_READ_ONLY_FILE:
						forceOpenReadOnlyFile(context, contextOk);
						return;
					case OPEN_FILE:
						openProjectFile(context, contextOk, contextFailed);
						return;
					case OPEN_FILE_READ_ONLY:
						openProjectFileInReadOnly(context, contextOk, contextFailed);
						return;
					case VALIDATE:
						validateProject(context, contextOk, contextFailed);
						return;
					case CHECK_WARN_NO_MD5:
						checkWarnNoMD5(context, contextOk);
						return;
					case CHECK_NEEDS_CONVERSION:
						checkNeedsConversion(context, contextOk, contextFailed);
						return;
					case ASK_FOR_CONVERT_PATH:
						askForConvertPath(context, contextOk);
						return;
					case CONVERT:
						convertProject(context, contextOk, contextFailed);
						return;
					case CHECK_NO_VALIDATION_ERRORS:
						checkNoValidationErrors(context, contextOk);
						return;
					case LOAD_FILE:
						loadProjectFile(context, contextOk, contextFailed);
						return;
					case CLOSE:
						closeProject(context, contextOk, contextFailed);
						return;
					case CLOSED:
						closedProject(context, contextOk);
						return;
					case POPUP_SHOW:
						// For NEW, the attribute form is shown for the new project's first
						// building inside a transaction, with automatic calculation disabled. The
						// project is then saved and the undo history is cleared, so the form's
						// edits cannot be undone, before the results are refreshed.
						if (context.getTargetState() == ProjectStateContext.State.NEW) {
							GuiContext.instance().getResultController().setAutoCalcDisabled(true);
							ActionsFacade.instance().startTransaction("adding element");

							final Project project = EnergyStructureModel.getInstance().getProject();
							// The first building of the project's collection gets the form. A
							// project without buildings makes next() throw, which ends in the
							// generic error dialog.
							Building building = project.getBuildings().iterator().next();

							ModalDialogProjectAttributeEditor.startForm(true, true, true, building);
							
							// The checked exceptions of save are caught at the end of this method
							// and shown as the generic error.
							PebProjectHolderManager.getInstance().save(this.pebProjectHolder);
							UndoTransactionManager.instance().discardAllEdits();
							GuiContext.instance().getResultController().updateResults(true);
						} else if (context.getTargetState() == ProjectStateContext.State.NEW_BIM) {
							// For NEW_BIM this run stops here without reaching END;
							// initBimProjectDialog in this class finishes BIM creation by running
							// a fresh NEW_BIM context with next state END.
							BimCreateProject.initBimImport(true);
							return;
						}
						// Reached by NEW and by the other targets that get here; NEW_BIM has
						// already returned above.
						contextOk.setNextState(ProjectStateContext.State.END);
						getNotifier().notify(contextOk);
						return;
					case END:
						// end of the SM
						if (context.getTargetState() == ProjectStateContext.State.OPEN && pebProjectHolder != null) {
							// After a successful open, the results are recalculated, and the first
							// screen is shown only when the calculation reports its end. On this
							// path StateMachineResultHandler is not told that the run ended.
							GuiContext.instance().getResultController().updateResults(true);
							CalculEventHandler.instance().registerCalculEventListener(new CalculEventListener() {
								@Override
								public void notifyEvent(int evt) {
									// 0 signals the end of the calculation
									if (evt == CALCUL_ENDED) {
										// Unregistered before acting, so later calculations do not
										// show the first screen again.
										CalculEventHandler.instance().unregisterCalculEventListener(this);
										if (context.getTargetState() == ProjectStateContext.State.NEW
												|| context.getTargetState() == ProjectStateContext.State.OPEN
												|| context.getTargetState() == ProjectStateContext.State.NEW_BIM) {
											showFirstScreenForProject();
											EnergyStructureModel.getInstance().getProject().setProjectInitialized(true);
										} else {
											if (context.getTargetState() != ProjectStateContext.State.SAVE) {
												RequestDisplayHandler.getInstance().requestDisplay(EnergyStructureModel.getInstance().getProject());
												StateMachineResultHandler.getInstance().notifyStateMachineEnded(context);
											}
										}
									}
								}
							});
						} else if (context.getTargetState() == ProjectStateContext.State.NEW
								|| context.getTargetState() == ProjectStateContext.State.OPEN
								|| context.getTargetState() == ProjectStateContext.State.NEW_BIM) {
							// A failed create or load leaves no project, and so no first screen to show.
							if (pebProjectHolder != null) {
								showFirstScreenForProject();
								EnergyStructureModel.getInstance().getProject().setProjectInitialized(true);
							}
							// NEW and NEW_BIM reach END here, and so does OPEN after a failure has
							// cleared the holder.
							StateMachineResultHandler.getInstance().notifyStateMachineEnded(context);
						} else {

							// Any other target lands here, including TARGET_NO_OP, SAVE and the
							// CLOSE that the steps use for cancellations. Only targets other than
							// SAVE and CLOSE ask to display the project.
							if (context.getTargetState() != ProjectStateContext.State.SAVE && context.getTargetState() != ProjectStateContext.State.CLOSE) {
								RequestDisplayHandler.getInstance().requestDisplay(EnergyStructureModel.getInstance().getProject());
							}

							StateMachineResultHandler.getInstance().notifyStateMachineEnded(context);
						}
						// Ends the timing of the run that began at its first step; the next run
						// starts a new Chrono.
						this.chrono.stop("end of state machine").report().summarizeToLog();
						return;
					case EXIT:
						// Only reached from CLOSED for target EXIT, so the project has already
						// been saved or discarded and closed. exit ends the process and does not
						// return.
						exit();
						return;
					case EXCEPTION:
						// Failure copies land here; handleExceptions reports the error, tidies the
						// holder and sends the context to END.
						handleExceptions(context);
						return;
					default:
						// An unhandled next state becomes an Exception, which the catch below logs
						// and shows as the generic error.
						throw new Exception(context.getTargetState() + "::" + context.getNextState() + " not handled");
					}

				default:
					// Targets outside the list above, for example SAVE_AS used as a target, are
					// rejected the same way.
					throw new Exception(context.getTargetState() + "::" + context.getNextState() + " not handled");
				}
			} catch (ValidationException e) {
				// Validation failures are passed to the caller instead of being shown as the
				// generic error.
				throw e;
			} catch (Exception e) {
				// The context is not passed on, so the run stops after the dialog and the holder
				// stays as it was.
				ProjectStateMachine.log.error("Exception catched in ProjectStateMachine : ", e);

				getProjectStateMachineUtil().showErrorMsg("ProjectStateMachineExceptionTitle", "ProjectStateMachineExceptionMessage");
			}
		}
	}

	/**
	 * Throws a ValidationException when the plot's region cannot be handled in the current UI
	 * language. Language de with region BRUXELLES throws, and so does language de or fr with
	 * region VLAANDEREN. A missing region passes, and so does any other pair, such as nl with
	 * WALLONIE.
	 */
	public static void validateLanguageOk(Project bimProject) {
		log.debug("validateLanguageOk");
		ElementAttributes region = bimProject.getPlot().getAttributeValue(ElementAttributes.REGION, ElementAttributes.class);
		if (region != null) {
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("de") && region == ElementAttributes.BRUXELLES) {
				throw new ValidationException(new ValidationError(Messages.getString("ProjectStateMachine.RBCProjectsInDE.message")));
			}
			if (((Locale.getDefault().getLanguage().equalsIgnoreCase("de")) || (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")))
					&& region == ElementAttributes.VLAANDEREN) {
				throw new ValidationException(new ValidationError(Messages.getString("ProjectStateMachine.VLProjectsInFRorDE.message")));
			}
		}
		log.debug("language ok");
	}

	/**
	 * Shows the project in the energy view, switches to the Encoding perspective, expands the
	 * whole energy tree and then checks the mandatory elements. It reads the project from
	 * EnergyStructureModel, and its callers here only run it when pebProjectHolder is set.
	 */
	private void showFirstScreenForProject() {
		GuiContext.instance().getEnergyEventHandler().requestDisplay(EnergyStructureModel.getInstance().getProject());
		GuiContext.instance().getMainFrame().showPerspective(PebPerspective.Encoding);
		GuiContext.instance().getStructureController().getUI().getEnergyTree().expandAllNodes();
		ValidationUtils.checkMandatoryElement(EnergyStructureModel.getInstance().getProject());
	}

	/**
	 * Ends the application. Recent files are saved, the database is torn down (a failure is only
	 * logged, so shutdown continues), peb.log is copied to peb.log.bak, and the JVM exits with
	 * status 0.
	 */
	private void exit() {
		log.debug("exit");
		RecentFileHandler.saveRecentFiles();
		try {
			DatabaseServices.getInstance().tearDown();
		} catch (Exception e1) {
			log.error("Exception caught!", e1);
		}
		//backup log file
		File logFile = new File(GlobalValues.LOG_DIR_PATH + "peb.log");
		File logFileBackup = new File(GlobalValues.LOG_DIR_PATH + "peb.log.bak");
		if (logFile.exists()) {
			// The previous backup is deleted first so the copy replaces it; a failed copy is
			// logged and the exit still happens.
			logFileBackup.delete();
			try {
				FileUtils.copyFile(logFile, logFileBackup);
			} catch (IOException e) {
				ProjectStateMachine.log.error("Error while backing up the logfile", e);
			}
		}
		System.exit(0);
	}

	/**
	 * Reports a failed step and brings the run to END. The error shown is the one stored in the
	 * context, or a placeholder when none was set. A ValidationException gets the util's
	 * validation message; anything else gets the default exception dialog, with a message chosen
	 * by the failed step. Then, by step: SAVE and SAVE_AS keep the project open so the user can
	 * retry, NEW, OPEN and CLOSE close the holder and clear it, and any other step is only logged.
	 * Example: an OPEN_FILE failure was recorded as OPEN, so the partly opened holder is closed.
	 */
	private void handleExceptions(final ProjectStateContext context) {
		Exception e = new Exception("no exception found in context of project state machine, but exception state was used !");
		if (context.getException() != null) {
			e = context.getException();
		}

		ProjectStateContext.State stateBeforeException = context.getStateBeforeException();

		if (e instanceof ValidationException) {
			getProjectStateMachineUtil().showErrorMsg(getMessageTitle(stateBeforeException), (ValidationException) e);
		} else {
			DefaultExceptionHandler.displayThrowable(Thread.currentThread(), e, Messages.getString(getMessage(stateBeforeException)));
		}

		ProjectStateMachine.log.error("Exception cached when trying to '{}' project ", stateBeforeException, e);

		switch (stateBeforeException) {
		case SAVE:
		case SAVE_AS:
			ProjectStateMachine.log.debug("Keep the project holder as is, so the user can try later...");
			break;
		case NEW:
		case OPEN:
		case CLOSE:
			try {
				// A closing failure is only logged; the field is cleared regardless, so the
				// machine then treats no project as open.
				PebProjectHolderManager.getInstance().close(getInstance().getPebProjectHolder());
			} catch (PebProjectHolderException e1) {
				log.error("Exception caught!", e1);
			}
			this.pebProjectHolder = null;
			break;
		default:
			ProjectStateMachine.log.error("this state is not foreseen: " + stateBeforeException, e);
			break;
		}

		// reset the exception of the context
		context.setException(null);
		// END then runs with the original target. For OPEN, with the holder now null, it only
		// reports the end of the run.
		context.setNextState(ProjectStateContext.State.END);
		getNotifier().notify(context);
	}

	/**
	 * Maps the failed step to the key of the dialog title. null, and any step without its own key,
	 * give "error"; SAVE and SAVE_AS share one key.
	 */
	private String getMessageTitle(ProjectStateContext.State state) {
		if (state == null) {
			return "error";
		}
		String title;
		switch (state) {
		case OPEN:
			title = "ProjectStateMachine.ExceptionWhileLoadingProjectTitle";
			break;
		case CLOSE:
			title = "ProjectStateMachine.ExceptionWhileClosingProjectTitle";
			break;
		case NEW:
			title = "ProjectStateMachine.ExceptionWhileCreatingProjectTitle";
			break;
		case SAVE:
			title = "ProjectStateMachine.ExceptionWhileSavingProjectAsTitle";
			break;
		case SAVE_AS:
			title = "ProjectStateMachine.ExceptionWhileSavingProjectAsTitle";
			break;
		default:
			title = "error";
			break;
		}
		return title;
	}

	/**
	 * Key of the message body for the failed step. Only OPEN, CLOSE, NEW and SAVE have their own
	 * key; null and every other state give "error".
	 */
	private String getMessage(ProjectStateContext.State state) {
		if (state == null) {
			return "error";
		}
		String message;
		switch (state) {
		case OPEN:
			message = "ProjectStateMachine.ExceptionWhileLoadingProjectMessage";
			break;
		case CLOSE:
			message = "ProjectStateMachine.ExceptionWhileClosingProjectMessage";
			break;
		case NEW:
			message = "ProjectStateMachine.ExceptionWhileCreatingProjectMessage";
			break;
		case SAVE:
			message = "ProjectStateMachine.ExceptionWhileSavingProjectMessage";
			break;
		default:
			message = "error";
			break;
		}
		return message;
	}

	/**
	 * Asks for the project file and picks the next step from the target and from whether a project
	 * is open. NEW goes to CHECK_NEEDS_CLOSING or NEW; OPEN goes to CHECK_OPENING_IN_NEW_INSTANCE
	 * or OPEN. A cancelled dialog returns a null path, which turns the run into target CLOSE with
	 * next state END, so it simply ends. The chosen path is stored on the success copy for the
	 * following steps.
	 */
	private void askForPath(final ProjectStateContext context, final ProjectStateContext contextOk) throws Exception {
		ProjectStateMachine.log.debug("askForPath");
		String path;
		switch (context.getTargetState()) {
		case NEW:
			path = UITools.showCreateFileDialog(null, this.defaultPath, new ProjectFileFilter());
			ProjectStateMachine.log.debug("path selection='" + path + "' for project file creation");
			if (this.pebProjectHolder != null) {
				contextOk.setNextState(ProjectStateContext.State.CHECK_NEEDS_CLOSING);
			} else {
				contextOk.setNextState(ProjectStateContext.State.NEW);
			}
			break;
		case NEW_BIM:
			// When a project is open no dialog is shown, so path stays null and the run ends like
			// a cancellation.
			path = null;
			if (this.pebProjectHolder == null) {
				path = UITools.showCreateFileDialog(null, this.defaultPath, new ProjectFileFilter());
				ProjectStateMachine.log.debug("path selection='" + path + "' for project file creation");
			} else {
				ProjectStateMachine.log.error("Should not get here, StateMachine not to be used for bim if project is already opened");
			}
			contextOk.setNextState(ProjectStateContext.State.NEW_BIM);
			break;
		case OPEN:
			path = UITools.showOpenFileDialog(null, this.defaultPath, new ProjectFileFilter());
			ProjectStateMachine.log.debug("path selection='" + path + "' for project file loading");
			if (this.pebProjectHolder != null) {
				contextOk.setNextState(ProjectStateContext.State.CHECK_OPENING_IN_NEW_INSTANCE);
			} else {
				contextOk.setNextState(ProjectStateContext.State.OPEN);
			}
			break;
		default:
			throw new Exception(contextOk.getTargetState() + " is not handled by askForPath");
		}
		if (path == null) {
			contextOk.setTargetState(ProjectStateContext.State.CLOSE);
			contextOk.setNextState(ProjectStateContext.State.END);
		} else {
			// The next dialog opens where the user last browsed.
			this.defaultPath = UITools.getCurrentPath();
		}
		contextOk.setPath(path);
		getNotifier().notify(contextOk);
	}

	/**
	 * Asks whether to close the open project before NEW, NEW_BIM, OPEN or CLOSE goes on. Yes leads
	 * to CHECK_NEEDS_SAVING when the project has changes, and straight to CLOSE otherwise. No ends
	 * the run with the target unchanged, so for OPEN the END step recalculates and shows again the
	 * project that stays open. It throws when no project is open.
	 */
	private void checkNeedsClosingProject(final ProjectStateContext context, final ProjectStateContext contextOk) throws Exception {
		// The next state set here only serves as a default and rejects other targets; every branch
		// below overwrites it or throws.
		switch (context.getTargetState()) {
		case NEW:
			contextOk.setNextState(ProjectStateContext.State.NEW);
			break;
		case NEW_BIM:
			contextOk.setNextState(ProjectStateContext.State.NEW_BIM);
			break;
		case OPEN:
			contextOk.setNextState(ProjectStateContext.State.OPEN);
			break;
		case CLOSE:
			contextOk.setNextState(ProjectStateContext.State.CLOSE);
			break;
		default:
			throw new Exception(contextOk.getTargetState() + " is not handled by checkNeedsClosingProject");
		}
		if (this.pebProjectHolder != null) {
			String[] options = new String[] { Messages.getString("yes"), Messages.getString("no") };
			String filename = this.pebProjectHolder.getFile().getName();
			// options[1], "no", is the initial selection, and closing the dialog also returns a
			// value other than YES_OPTION, so it counts as No.
			int option = JOptionPane.showOptionDialog(GuiContext.instance().getMainFrame(),
					Messages.getString("ProjectStateMachine.ConfirmProjectClosingMessage", filename),
					Messages.getString("ProjectStateMachine.ConfirmProjectClosingTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					ImgRes.getInstance().getSvgIcon(PEBIcon.PEB.getId(), ImgRes.ICON_LARGE_SIZE, ImgRes.ICON_LARGE_SIZE), options, options[1]);
			boolean confirmProjectClosing;
			if (option == JOptionPane.YES_OPTION) {
				// Yes = true
				ProjectStateMachine.log.debug("Question : (" + Messages.getString("ProjectStateMachine.ConfirmProjectClosingMessage") + ") returned true");
				confirmProjectClosing = true;
			} else {
				// No = false
				ProjectStateMachine.log.debug("Question : (" + Messages.getString("ProjectStateMachine.ConfirmProjectClosingMessage") + ") returned false");
				confirmProjectClosing = false;
			}
			if (confirmProjectClosing) {
				// Unsaved edits tracked by ActionsFacade are copied into the holder's modified
				// flag, so isModified below also covers them.
				if (ActionsFacade.isChanged()) {
					this.pebProjectHolder.setModified(true);
				}
				if (this.pebProjectHolder.isModified()) {
					contextOk.setNextState(ProjectStateContext.State.CHECK_NEEDS_SAVING);
				} else {
					contextOk.setNextState(ProjectStateContext.State.CLOSE);
				}
			} else {
				contextOk.setNextState(ProjectStateContext.State.END);
			}
		} else {
			throw new Exception("A project should be opened in checkNeedsClosingProject");
		}
		getNotifier().notify(contextOk);
	}

	/**
	 * Offers a recalculation before saving when the project's region is BRUXELLES and the
	 * calculation is out of date. If the user accepts, the next step is RECALCULATE_FOR_SAVE_AS
	 * for logicalNextState SAVE_AS and RECALCULATE_FOR_SAVE for any other value; otherwise the run
	 * goes straight to logicalNextState. Example: a WALLONIE project goes straight to SAVE without
	 * a question.
	 */
	public void checkNeedsRecalculate(final ProjectStateContext context, final ProjectStateContext contextOk,
			final ProjectStateContext.State logicalNextState) throws Exception {
		// we need to recalculate only for RBC
		// and if the last calculation was outdated
		final boolean canAskToRecalculate = AbstractElementUtil.isProjectOfRegion(ElementAttributes.BRUXELLES) && !AbstractElementUtil.isCalculUpToDate();
		// Because of the short-circuit &&, the question is only asked when both conditions hold.
		if (canAskToRecalculate && getProjectStateMachineUtil().askAction("AskToRecalculateProjectTitle", "AskToRecalculateProjectMessage")) {
			switch (logicalNextState) {
			case SAVE_AS:
				contextOk.setNextState(ProjectStateContext.State.RECALCULATE_FOR_SAVE_AS);
				break;
			default:
				contextOk.setNextState(ProjectStateContext.State.RECALCULATE_FOR_SAVE);
				break;
			}
		} else {
			contextOk.setNextState(logicalNextState);
		}
		getNotifier().notify(contextOk);
	}

	public void recalculate(final ProjectStateContext context, final ProjectStateContext contextOk, final ProjectStateContext.State logicalNextState)
			throws Exception {

		// Starts the calculation; this step waits for its end through the listener below instead
		// of notifying now.
		GuiContext.instance().getResultController().updateResults();
		CalculEventHandler.instance().registerCalculEventListener(new CalculEventListener() {

			@Override
			public void notifyEvent(int evt) {
				// 0 signals the end of the calculation
				if (evt == CALCUL_ENDED) {
					// Removed first, so only this calculation's end resumes the run.
					CalculEventHandler.instance().unregisterCalculEventListener(this);
					// Resumes with the save step the caller chose, SAVE or SAVE_AS.
					contextOk.setNextState(logicalNextState);
					// launch the state machine again
					getNotifier().notify(contextOk);
				}
			}
		});

	}

	/**
	 * Decides whether a modified project is saved before it is closed; the default outcome is
	 * CLOSE without saving. A save is offered only when the closing-save setting is on and the
	 * file's properties do not mark it read-only. Accepting goes through the recalculation check
	 * to SAVE; declining goes to CLOSE without saving. It throws when no project is open or the
	 * project is unmodified, because checkNeedsClosingProject only sends modified projects here.
	 */
	private void checkNeedsSavingProject(final ProjectStateContext context, final ProjectStateContext contextOk) throws Exception {
		switch (context.getTargetState()) {
		case NEW:
		case NEW_BIM:
		case OPEN:
		case CLOSE:
			contextOk.setNextState(ProjectStateContext.State.CLOSE);
			break;
		default:
			throw new Exception(contextOk.getTargetState() + " is not handled by checkNeedsSavingProject");
		}
		if (this.pebProjectHolder != null) {
			if (this.pebProjectHolder.isModified()) {

				// With the setting off, a modified project goes to CLOSE without the save
				// question.
				if (PebProjectHolderManager.isSaveProjectAtClosing()) {
					if (this.pebProjectHolder.getFile() == null) {
						// A project without a file cannot be saved in place; this exception ends
						// the run in the generic error dialog.
						throw new Exception("context.getPath() == null");
					}

					// A file whose properties hold project.readonly=true goes to CLOSE without the
					// save question.
					Properties fileProp = FilePropertiesHandler.getProperties(this.pebProjectHolder.getFile());
					if (fileProp.containsKey("project.readonly") && Boolean.valueOf((String) fileProp.get("project.readonly"))) {
						// do nothing
					} else if (getProjectStateMachineUtil().askAction("ConfirmSavingTitle", "ConfirmSavingMessage")) {
						contextOk.setNextState(ProjectStateContext.State.CHECK_NEEDS_RECALCULATE_FOR_SAVE);
					}
				}
			} else {
				throw new Exception("The project should be modified in checkNeedsSavingProject");
			}
		} else {
			throw new Exception("A project should be opened in checkNeedsSavingProject");
		}
		getNotifier().notify(contextOk);
	}

	/**
	 * Checks the chosen path before a project is created there; it requires a path and no open
	 * project. A writable new file goes to CREATE. An existing file needs the user's confirmation
	 * and is refused when another process holds its lock. Declining the overwrite, or an
	 * unwritable path, goes back to ASK_FOR_PATH, which opens the create dialog again.
	 */
	private void newProject(final ProjectStateContext context, final ProjectStateContext contextOk) throws Exception {
		ProjectStateMachine.log.debug("new project to create");
		switch (context.getTargetState()) {
		case NEW:
		case NEW_BIM:
			contextOk.setNextState(ProjectStateContext.State.CREATE);
			String path = context.getPath();
			ProjectStateMachine.log.debug("project is to be created at [{}]", path);
			if (path == null) {
				throw new Exception("context.getPath() == null");
			}

			if (this.pebProjectHolder == null) {
				ProjectStateMachine.log.debug("project is closed");
				File file = new File(path);
				// check path being not writable
				if (FileHelper.isPathNotReadOnly(path)) {
					ProjectStateMachine.log.debug("path is writable");
					if (file.exists()) {
						ProjectStateMachine.log.debug("the file already exists");
						final boolean abortCreation = !getProjectStateMachineUtil().askAction("ConfirmReplaceExistingProjectTitle",
								"ConfirmReplaceExistingProjectMessage");

						if (!abortCreation) {
							ProjectStateMachine.log.debug("user confirms to overwrite existing file");

							// Verify file is read only. If so, it will not be possible to write it
							if (FileLockHandler.getInstance().isFileLocked(file) && !FileLockHandler.getInstance().isFileLockedByCurrentPid(file)) {
								// Locked by another process: the run ends as TARGET_NO_OP, whose
								// END branch requests a display of the model's project and reports
								// the end.
								ProjectStateMachine.log.debug("file can't be overwritten");
								getProjectStateMachineUtil().showErrorMsg("CantOverWriteReadOnlyFileTitle", "CantOverWriteReadOnlyFileMessage");
								contextOk.setNextState(ProjectStateContext.State.END);
								contextOk.setTargetState(ProjectStateContext.State.TARGET_NO_OP);
							} else {
								ProjectStateMachine.log.debug("file can be overwritten");
								contextOk.setNextState(ProjectStateContext.State.CREATE);
							}
						} else {
							ProjectStateMachine.log.debug("user does not want to overwrite existing file, ask for a new path");
							// Back to the path dialog. With no project open, askForPath then
							// returns to NEW, so this loop ends only when a usable path is chosen
							// or the dialog is cancelled.
							contextOk.setNextState(ProjectStateContext.State.ASK_FOR_PATH);
						}
					} else {
						ProjectStateMachine.log.debug("the file does not exist, we can create it");
						contextOk.setNextState(ProjectStateContext.State.CREATE);
					}
				} else {
					// path is not writable
					ProjectStateMachine.log.debug("can't write to path [{}]", path);
					getProjectStateMachineUtil().showErrorMsg("CantWriteFileTitle", "CantWriteFileMessage");
					contextOk.setNextState(ProjectStateContext.State.ASK_FOR_PATH);
				}
			} else {
				throw new Exception("A project should not be opened in newProject");
			}
			break;
		default:
			throw new Exception(contextOk.getTargetState() + " is not handled by newProject");
		}
		getNotifier().notify(contextOk);
	}

	/**
	 * Hands the path to the util with POPUP_SHOW as the success step, where the attribute form is
	 * shown; this method does not notify.
	 */
	private void createProject(final ProjectStateContext context, final ProjectStateContext contextOk, final ProjectStateContext contextFailed)
			throws Exception {
		ProjectStateMachine.log.debug("createProject");
		switch (context.getTargetState()) {
		case NEW:
		case NEW_BIM:
			contextOk.setNextState(ProjectStateContext.State.POPUP_SHOW);
			String path = context.getPath();
			if (path == null) {
				throw new Exception("context.getPath() == null");
			}
			if (this.pebProjectHolder == null) {
				getProjectStateMachineUtil().create(path, contextOk, contextFailed);
			} else {
				throw new Exception("A project should not be opened in newProject");
			}
			break;
		default:
			throw new Exception(contextOk.getTargetState() + " is not handled by createProject");
		}
	}

	/**
	 * Reached for OPEN while a project is open. Accepting opens the chosen file in a new
	 * application instance and ends this run, leaving the current project untouched. Declining
	 * only shows a message if the chosen file is the one already open; for any other file it goes
	 * through CHECK_NEEDS_CLOSING to close the current project first.
	 */
	private void checkOpeningProjectInNewInstance(final ProjectStateContext context, final ProjectStateContext contextOk) throws Exception {
		ProjectStateMachine.log.debug("checkOpeningProjectInNewInstance");
		switch (context.getTargetState()) {
		case OPEN:
			contextOk.setNextState(ProjectStateContext.State.OPEN);
			String path = context.getPath();
			ProjectStateMachine.log.debug("the path to open is [{}]", path);
			if (path == null) {
				throw new Exception("context.getPath() == null");
			}
			if (this.pebProjectHolder != null) {
				ProjectStateMachine.log.debug("a project is already opened");
				if (getProjectStateMachineUtil().askAction("OpenProjectInNewInstanceTitle", "OpenProjectInNewInstanceMessage")) {
					ProjectStateMachine.log.debug("user asked to open the project in a new instance");
					File fileToBeOpened = new File(path);
					// Keeps the opened file's full path as the start location for the next dialog.
					this.defaultPath = fileToBeOpened.getPath();
					// isFileLocked is checked here without the PID check used elsewhere, so a lock
					// held by this process also makes the new instance open the file read-only.
					boolean toBeOpenedReadOnly = FileLockHandler.getInstance().isFileLocked(fileToBeOpened);
					ProjectStateMachine.log.debug("is the project to open is already opened (in this instance)? [{}]. If so launch in readonly", toBeOpenedReadOnly);
					Launcher.launchNewInstance(path, toBeOpenedReadOnly);
					// END with target OPEN and a project still open recalculates and shows the
					// current project again.
					contextOk.setNextState(ProjectStateContext.State.END);
				} else {
					ProjectStateMachine.log.debug("user asked to open the project in the current instance");
					if (this.pebProjectHolder.getFile().equals(new File(path))) {
						ProjectStateMachine.log.debug("reloading the same project");
						UITools.showMsg(null, Messages.getString("ProjectStateMachine.FileOpeningTitle"),
								Messages.getString("ProjectStateMachine.FileOpeningLoaded"));
						contextOk.setNextState(ProjectStateContext.State.END);
						// TARGET_NO_OP makes END take its last branch, which requests a display
						// and reports the end, with no first-screen setup.
						contextOk.setTargetState(ProjectStateContext.State.TARGET_NO_OP);
					} else {
						contextOk.setNextState(ProjectStateContext.State.CHECK_NEEDS_CLOSING);
					}
				}
				getNotifier().notify(contextOk);
			} else {
				throw new Exception("A project is already assumed to be opened in checkOpeningProjectInNewInstance");
			}
			break;
		default:
			throw new Exception(contextOk.getTargetState() + " is not handled by checkOpeningProjectInNewInstance");
		}
	}

	/**
	 * Screens the file before it is read. Checks on its properties run first, in order: language
	 * against region, snapshot builds, then versions older than 10.0.1. The existence check comes
	 * last. Each refusal shows an error and ends the run as CLOSE. A file that passes goes to
	 * OPEN_FILE, or to OPEN_FILE_READ_ONLY when its properties mark it read-only, or when another
	 * process holds its lock and the user accepts read-only. Requires a path and no open project.
	 */
	private void openProject(final ProjectStateContext context, final ProjectStateContext contextOk) throws Exception {
		ProjectStateMachine.log.debug("open project");
		switch (context.getTargetState()) {
		case OPEN:
			contextOk.setNextState(ProjectStateContext.State.OPEN_FILE);
			String path = context.getPath();
			ProjectStateMachine.log.debug("the path to open is [{}]", path);
			if (path == null) {
				throw new Exception("context.getPath() == null");
			}
			// no opened project
			if (this.pebProjectHolder == null) {
				ProjectStateMachine.log.debug("opening project when no other project was loaded");
				File file = new File(path);
				this.defaultPath = file.getPath();

				// get information from the file
				Properties fileProp = FilePropertiesHandler.getProperties(file);

				// check the language
				final String currentLanguage = Locale.getDefault().getLanguage();

				// The region is compared with the name of the ElementAttributes constant, ignoring
				// case; a file without project.region passes all three language checks.
				if (currentLanguage.equalsIgnoreCase("nl") && fileProp.containsKey("project.region")
						&& ((((String) fileProp.get("project.region")).equalsIgnoreCase(ElementAttributes.WALLONIE.toString())))) {
					// NL
					getProjectStateMachineUtil().showErrorMsg("RWProjectsInNL.title", "RWProjectsInNL.message");
					contextOk.setNextState(ProjectStateContext.State.END);
					contextOk.setTargetState(ProjectStateContext.State.CLOSE);
					ProjectStateMachine.log.debug("user tries to open a Wallonia file in Dutch");
				} else if (currentLanguage.equalsIgnoreCase("de") && fileProp.containsKey("project.region")
						&& ((((String) fileProp.get("project.region")).equalsIgnoreCase(ElementAttributes.BRUXELLES.toString())))) {
					// DE
					ProjectStateMachine.log.debug("user tries to open a RBC file in German GUI");
					getProjectStateMachineUtil().showErrorMsg("RBCProjectsInDE.title", "RBCProjectsInDE.message");
					contextOk.setNextState(ProjectStateContext.State.END);
					contextOk.setTargetState(ProjectStateContext.State.CLOSE);

				} else if ((currentLanguage.equalsIgnoreCase("de") || currentLanguage.equalsIgnoreCase("fr")) && fileProp.containsKey("project.region")
						&& ((((String) fileProp.get("project.region")).equalsIgnoreCase(ElementAttributes.VLAANDEREN.toString())))) {
					// FLD FR or DE
					ProjectStateMachine.log.debug("user tries to open a VL file in French or German GUI");
					getProjectStateMachineUtil().showErrorMsg("VLProjectsInFRorDE.title", "VLProjectsInFRorDE.message");
					contextOk.setNextState(ProjectStateContext.State.END);
					contextOk.setTargetState(ProjectStateContext.State.CLOSE);

				} else if (fileProp.containsKey("software.version") && PebVersion.isSnapshot((String) fileProp.get("software.version")) && !GlobalValues.isDebugAvailable
						&& !GlobalValues.isNightlyBuild) {
					// Snapshot files are refused unless this build is a debug or nightly build.
					ProjectStateMachine.log.debug("user tries to open a project in SNAPSHOT version");
					getProjectStateMachineUtil().showErrorMsg("snapshot.file.unsupported.title", "snapshot.file.unsupported.message");
					contextOk.setNextState(ProjectStateContext.State.END);
					contextOk.setTargetState(ProjectStateContext.State.CLOSE);
				} else if (fileProp.containsKey("software.version")
						&& !PebVersion.PEB_VERSION_10_0_1.isBefore((String) fileProp.get("software.version"))
						&& !PebVersion.PEB_VERSION_10_0_1.isEquals((String) fileProp.get("software.version"))) {
					// Refused when PebVersion reports 10.0.1 as neither before nor equal to the
					// file's version; a file without software.version passes both this check and
					// the snapshot one.
					ProjectStateMachine.log.debug("user tries to open a to old version file that is before version 10.0.1");
					getProjectStateMachineUtil().showErrorMsg("old.file.unsupported.title", "old.file.unsupported.message");
					contextOk.setNextState(ProjectStateContext.State.END);
					contextOk.setTargetState(ProjectStateContext.State.CLOSE);

				} else if (!file.exists()) {
					// Existence is checked only after the property checks, so a language refusal
					// takes precedence over a missing file.
					ProjectStateMachine.log.debug("the file to be opened does not exist");
					getProjectStateMachineUtil().showErrorMsg("FileDoesNotExistTitle", "FileDoesNotExistMessage");
					final Exception err = new Exception(String.format("File '%s' does not exist", path));
					ProjectStateMachine.log.error(err.getMessage() + "\n" + DefaultExceptionHandler.getFullStackTrace(err));
					contextOk.setNextState(ProjectStateContext.State.END);
					contextOk.setTargetState(ProjectStateContext.State.CLOSE);
				} else {
					ProjectStateMachine.log.debug("file exists and it is possible to open it");
					// A file marked project.readonly opens read-only without a question.
					if (fileProp.containsKey("project.readonly") && Boolean.valueOf((String) fileProp.get("project.readonly"))) {
						ProjectStateMachine.log.debug("it is a demo file (read-only)");
						contextOk.setNextState(ProjectStateContext.State.OPEN_FILE_READ_ONLY);
					} else if (FileLockHandler.getInstance().isFileLocked(file) && !FileLockHandler.getInstance().isFileLockedByCurrentPid(file)) {
						// When neither condition holds, the next state stays the OPEN_FILE set
						// above; this includes a file locked by this same process.
						ProjectStateMachine.log.debug("the file is locked by another instance");
						if (getProjectStateMachineUtil().askAction("ConfirmOpenInReadOnlyProjectTitle", "ConfirmOpenInReadOnlyProjectMessage")) {
							ProjectStateMachine.log.debug("user confirms to open as read-only");
							contextOk.setNextState(ProjectStateContext.State.OPEN_FILE_READ_ONLY);
						} else {
							ProjectStateMachine.log.debug("user does not want to open in read-only, closing");
							contextOk.setNextState(ProjectStateContext.State.END);
							contextOk.setTargetState(ProjectStateContext.State.CLOSE);
						}
					}
				}
				getNotifier().notify(contextOk);
			} else {
				throw new Exception("There should not be an opened project in openProject !");
			}
			break;
		default:
			throw new Exception(contextOk.getTargetState() + " is not handled by openProject");
		}
	}

	/**
	 * Goes to OPEN_FILE_READ_ONLY without any of openProject's property, language, version or lock
	 * checks. Only a missing file stops it, ending the run as TARGET_NO_OP.
	 */
	private void forceOpenReadOnlyFile(final ProjectStateContext context, final ProjectStateContext contextOk) throws Exception {

		ProjectStateMachine.log.debug("forceOpenReadOnlyFile");
		switch (context.getTargetState()) {
		case OPEN:
			contextOk.setNextState(ProjectStateContext.State.OPEN_FILE_READ_ONLY);
			String path = context.getPath();
			if (path == null) {
				throw new Exception("context.getPath() == null");
			}
			if (this.pebProjectHolder == null) {
				File file = new File(path);

				if (!file.exists()) {
					getProjectStateMachineUtil().showErrorMsg("FileDoesNotExistTitle", "FileDoesNotExistMessage");
					final Exception err = new Exception(String.format("File '%s' does not exist", path));
					ProjectStateMachine.log.error(err.getMessage() + "\n" + DefaultExceptionHandler.getFullStackTrace(err));
					contextOk.setNextState(ProjectStateContext.State.END);
					contextOk.setTargetState(ProjectStateContext.State.TARGET_NO_OP);
				}
				getNotifier().notify(contextOk);
			} else {
				throw new Exception("There should not be an opened project in forceOpenReadOnlyFile !");
			}
			break;
		default:
			throw new Exception(contextOk.getTargetState() + " is not handled by openProject");
		}
	}

	/**
	 * Asks the util to read the file for editing, with VALIDATE as the success step.
	 */
	private void openProjectFile(final ProjectStateContext context, final ProjectStateContext contextOk, final ProjectStateContext contextFailed)
			throws Exception {
		ProjectStateMachine.log.debug("openProjectFile");
		switch (context.getTargetState()) {
		case OPEN:
			contextOk.setNextState(ProjectStateContext.State.VALIDATE);
			String path = context.getPath();
			if (path == null) {
				throw new Exception("context.getPath() == null");
			}
			getProjectStateMachineUtil().open(path, false, contextOk, contextFailed);
			break;
		default:
			throw new Exception(contextOk.getTargetState() + " is not handled by openProjectFile");
		}
	}

	/**
	 * Same as openProjectFile, except that it passes true as the util's read-only flag.
	 */
	private void openProjectFileInReadOnly(final ProjectStateContext context, final ProjectStateContext contextOk, final ProjectStateContext contextFailed)
			throws Exception {
		ProjectStateMachine.log.debug("openProjectFileInReadOnly");
		switch (context.getTargetState()) {
		case OPEN:
			contextOk.setNextState(ProjectStateContext.State.VALIDATE);
			String path = context.getPath();
			if (path == null) {
				throw new Exception("context.getPath() == null");
			}
			getProjectStateMachineUtil().open(path, true, contextOk, contextFailed);
			break;
		default:
			throw new Exception(contextOk.getTargetState() + " is not handled by openProjectFileInReadOnly");
		}
	}

	/**
	 * Reads pebProjectHolder without a null check, so the holder must be set when this step runs.
	 * A conversion error shows an out-of-memory or conversion message and closes the project, with
	 * both target and next state set to CLOSE. Otherwise the util validates the project, with
	 * CHECK_WARN_NO_MD5 as the success step.
	 */
	private void validateProject(final ProjectStateContext context, final ProjectStateContext contextOk, final ProjectStateContext contextFailed)
			throws Exception {
		ProjectStateMachine.log.debug("validateProject");

		switch (context.getTargetState()) {
		case OPEN:

			contextOk.setNextState(ProjectStateContext.State.CHECK_WARN_NO_MD5);
			if (!this.pebProjectHolder.getValidationErrors().isConversionError()) {
				getProjectStateMachineUtil().validate(contextOk, contextFailed);
			} else {
				final String message = this.pebProjectHolder.getValidationErrors().isOutOfMemoryError() ? "OutOfMemoryErrorMessage"
						: "ConversionErrorMessage";
				getProjectStateMachineUtil().showErrorMsg("ConversionErrorTitle", message);
				contextOk.setTargetState(ProjectStateContext.State.CLOSE);
				contextOk.setNextState(ProjectStateContext.State.CLOSE);
				getNotifier().notify(contextOk);
			}
			break;
		default:
			throw new Exception(contextOk.getTargetState() + " is not handled by validateProject");
		}
	}

	/**
	 * For the OPEN target it passes straight on to CHECK_NEEDS_CONVERSION without checking
	 * anything.
	 */
	private void checkWarnNoMD5(ProjectStateContext context, ProjectStateContext contextOk) throws Exception {

		switch (context.getTargetState()) {
		case OPEN:
			contextOk.setNextState(ProjectStateContext.State.CHECK_NEEDS_CONVERSION);

			contextOk.setNextState(ProjectStateContext.State.CHECK_NEEDS_CONVERSION);
			getNotifier().notify(contextOk);
			break;

		default:
			throw new Exception(contextOk.getTargetState() + " is not handled by warnNoMD5");
		}
	}

	/**
	 * Handles project files in a deprecated format. An invalid version cannot be converted, so the
	 * project is closed. A project already marked for conversion goes on unless the conversion
	 * failed. Otherwise the user is asked: yes converts in place, or first asks for a new path
	 * when the project is read-only, and no closes the project. Files that are not deprecated go
	 * on to CHECK_NO_VALIDATION_ERRORS.
	 */
	private void checkNeedsConversion(final ProjectStateContext context, final ProjectStateContext contextOk, final ProjectStateContext contextFailed)
			throws Exception {

		ProjectStateMachine.log.debug("checkNeedsConversion");
		switch (context.getTargetState()) {
		case OPEN:

			contextOk.setNextState(ProjectStateContext.State.CHECK_NO_VALIDATION_ERRORS);

			// check if the file is deprecated (old format)
			if (this.pebProjectHolder.getValidationErrors().isDeprecated()) {

				if (this.pebProjectHolder.getValidationErrors().isVersionInvalid()) {
					UITools.showErrorMsg(getProjectStateMachineUtil().getFrame(), Messages.getString("ProjectStateMachine.ConversionImpossibleTitle"),
							Messages.getString("ProjectStateMachine.ConversionImpossibleMessage", this.pebProjectHolder.getVersion(), ApplicationVersion.getVersion()));
					// Target and next state CLOSE run CLOSE, CLOSED and END, which leaves no
					// project open and requests no display.
					contextOk.setTargetState(ProjectStateContext.State.CLOSE);
					contextOk.setNextState(ProjectStateContext.State.CLOSE);
				} else if (this.pebProjectHolder.getValidationErrors().isToBeConverted()) {
					if (!this.pebProjectHolder.getValidationErrors().isConversionError()) {
						contextOk.setNextState(ProjectStateContext.State.CHECK_NO_VALIDATION_ERRORS);
					} else {

						// display nice message error in case of out of memory error message too
						String message = this.pebProjectHolder.getValidationErrors().isOutOfMemoryError() ? Messages
								.getString("ProjectStateMachine.OutOfMemoryErrorMessage") : Messages.getString("ProjectStateMachine.ConversionErrorMessage") + " "
								+ this.pebProjectHolder.getVersion();
						log.debug("ERROR MESSAGE : " + message);
						UITools.showErrorMsg(getProjectStateMachineUtil().getFrame(), Messages.getString("ProjectStateMachine.ConversionErrorTitle"), message);
						contextOk.setTargetState(ProjectStateContext.State.CLOSE);
						contextOk.setNextState(ProjectStateContext.State.CLOSE);
					}
				} else {
					// Ask user for confirmation
					if (getProjectStateMachineUtil().askAction("AskToConvertProjectTitle", "AskToConvertProjectMessage")) {
						// a read-only project has to be converted to a new path
						if (this.pebProjectHolder.isReadOnly()) {
							contextOk.setNextState(ProjectStateContext.State.ASK_FOR_CONVERT_PATH);
						} else {
							// If the holder is still flagged deprecated when the run returns here
							// after CONVERT and VALIDATE, this mark sends it down the
							// to-be-converted branch instead of asking again.
							this.pebProjectHolder.getValidationErrors().setToBeConverted(true);
							contextOk.setNextState(ProjectStateContext.State.CONVERT);
						}
					} else {
						// cancel open file
						UITools.showErrorMsg(getProjectStateMachineUtil().getFrame(), Messages.getString("ProjectStateMachine.ConversionAbortedTitle"),
								Messages.getString("ProjectStateMachine.ConversionAbortedMessage") + " " + this.pebProjectHolder.getVersion());
						contextOk.setTargetState(ProjectStateContext.State.CLOSE);
						contextOk.setNextState(ProjectStateContext.State.CLOSE);
					}

				}
			} else {
				contextOk.setNextState(ProjectStateContext.State.CHECK_NO_VALIDATION_ERRORS);
			}
			getNotifier().notify(contextOk);
			break;
		default:
			throw new Exception(contextOk.getTargetState() + " is not handled by checkNeedsConversion");
		}
	}

	/**
	 * Lets the user pick a new file for converting a read-only project. Declining either question,
	 * or cancelling the dialog, closes the project. An existing name can be replaced by another
	 * pick, which repeats this step. A free name becomes the holder's file, and the project goes
	 * to CONVERT.
	 */
	private void askForConvertPath(final ProjectStateContext context, final ProjectStateContext contextOk) throws Exception {

		switch (context.getTargetState()) {
		case OPEN:
			contextOk.setNextState(ProjectStateContext.State.CHECK_NO_VALIDATION_ERRORS);
			if (getProjectStateMachineUtil().askAction("AskToANewNameForConvertProjectTitle", "AskToANewNameForConvertProjectMessage")) {
				final String path = UITools.showCreateFileDialog(null, this.defaultPath, new ProjectFileFilter());
				ProjectStateMachine.log.debug("path selection='" + path + "' for project file conversion");
				if (path != null) {
					File file = new File(path);
					// if new file name exists, ask for new file name
					if (file.exists()) {
						if (getProjectStateMachineUtil().askAction("NewProjectNameForConversionAlreadyExistTitle", "NewProjectNameForConversionAlreadyExistMessage")) {
							contextOk.setNextState(ProjectStateContext.State.ASK_FOR_CONVERT_PATH);
						} else {
							// abort file conversion
							contextOk.setTargetState(ProjectStateContext.State.CLOSE);
							contextOk.setNextState(ProjectStateContext.State.CLOSE);
						}

					} else {
						// From here on the holder points to the new file, so saveProject later
						// writes to it rather than to the read-only original.
						this.pebProjectHolder.setFile(new File(path));
						this.pebProjectHolder.getValidationErrors().setToBeConverted(true);
						contextOk.setNextState(ProjectStateContext.State.CONVERT);
					}
				} else {
					// abort file conversion
					contextOk.setTargetState(ProjectStateContext.State.CLOSE);
					contextOk.setNextState(ProjectStateContext.State.CLOSE);
				}
			} else {
				contextOk.setTargetState(ProjectStateContext.State.CLOSE);
				contextOk.setNextState(ProjectStateContext.State.CLOSE);
			}
			getNotifier().notify(contextOk);
			break;
		default:
			throw new Exception(contextOk.getTargetState() + " is not handled by askForConvertPath");
		}
	}

	/**
	 * Asks the util to convert the holder; success returns to VALIDATE, so the converted project
	 * is checked again.
	 */
	private void convertProject(final ProjectStateContext context, final ProjectStateContext contextOk, final ProjectStateContext contextFailed) throws Exception {

		ProjectStateMachine.log.debug("convertProject");

		switch (context.getTargetState()) {
		case OPEN:
			contextOk.setNextState(ProjectStateContext.State.VALIDATE);
			getProjectStateMachineUtil().convert(contextOk, contextFailed);
			break;
		default:
			throw new Exception(contextOk.getTargetState() + " is not handled by convertProject");
		}
	}

	/**
	 * Plain validation errors, not caused by an old format or a conversion, need the user's
	 * consent before the project loads anyway; declining closes the project. Every other case goes
	 * to LOAD_FILE.
	 */
	private void checkNoValidationErrors(final ProjectStateContext context, final ProjectStateContext contextOk) throws Exception {
		ProjectStateMachine.log.debug("checkNoValidationErrors");

		switch (context.getTargetState()) {
		case OPEN:
			contextOk.setNextState(ProjectStateContext.State.LOAD_FILE);
			if (this.pebProjectHolder.getValidationErrors().isValidationError() && !this.pebProjectHolder.getValidationErrors().isDeprecated()
					&& !this.pebProjectHolder.getValidationErrors().isConversionError() && !this.pebProjectHolder.getValidationErrors().isToBeConverted()) {
				if (getProjectStateMachineUtil().askAction("ValidationErrorTitle", "ValidationErrorMessage")) {
					contextOk.setNextState(ProjectStateContext.State.LOAD_FILE);
				} else {
					contextOk.setTargetState(ProjectStateContext.State.CLOSE);
					contextOk.setNextState(ProjectStateContext.State.CLOSE);
				}
			}
			getNotifier().notify(contextOk);
			break;
		default:
			throw new Exception(contextOk.getTargetState() + " is not handled by checkNoValidationErrors");
		}
	}

	/**
	 * Asks the util to load the validated holder, with END as the success step; END then
	 * recalculates and shows the project.
	 */
	private void loadProjectFile(final ProjectStateContext context, final ProjectStateContext contextOk, final ProjectStateContext contextFailed) throws Exception {
		ProjectStateMachine.log.debug("loadProjectFile");
		switch (context.getTargetState()) {
		case OPEN:
			contextOk.setNextState(ProjectStateContext.State.END);
			getProjectStateMachineUtil().load(contextOk, contextFailed);
			break;
		default:
			throw new Exception(contextOk.getTargetState() + " is not handled by loadProjectFile");
		}
	}

	/**
	 * Saves the open project to its own file. For target SAVE, success ends the run; for NEW,
	 * NEW_BIM, OPEN, CLOSE and EXIT, success continues to CLOSE. An unwritable folder, a missing
	 * file, a read-only project or a lock held by another process each shows an error and switches
	 * to SAVE_AS, which asks for a new file. Only the case with none of these calls the util and
	 * returns without notifying.
	 */
	private void saveProject(final ProjectStateContext context, final ProjectStateContext contextOk, final ProjectStateContext contextFailed) throws Exception {
		ProjectStateMachine.log.debug("saving project");
		switch (context.getTargetState()) {
		case SAVE:
			contextOk.setNextState(ProjectStateContext.State.END);
			break;
		case NEW:
		case NEW_BIM:
		case OPEN:
		case CLOSE:
		case EXIT:
			contextOk.setNextState(ProjectStateContext.State.CLOSE);
			break;
		default:
			throw new Exception(contextOk.getTargetState() + " is not handled by saveProject");
		}

		if (this.pebProjectHolder != null) {
			String path = this.getPebProjectHolder().getFile().getAbsolutePath();
			ProjectStateMachine.log.debug("trying to save project to file : [{}]", path);
			if (path != null) {
				File file = new File(path);
				// check path being not read-only
				if (FileHelper.isPathNotReadOnly(path)) {
					ProjectStateMachine.log.debug("[{}] is writable", path);
					// check file exists
					if (!file.exists()) {
						ProjectStateMachine.log.debug("the file to save to does not exist");
						getProjectStateMachineUtil().showErrorMsg("FileDoesNotExistTitle", "FileDoesNotExistMessage");
						final Exception err = new Exception(String.format("File '%s' does not exist", path));
						ProjectStateMachine.log.error(err.getMessage() + "\n" + DefaultExceptionHandler.getFullStackTrace(err));
						contextOk.setNextState(ProjectStateContext.State.SAVE_AS);
					} else {
						ProjectStateMachine.log.debug("file exists");
						// A project opened read-only is not saved in place here.
						if (this.pebProjectHolder.isReadOnly()) {
							ProjectStateMachine.log.debug("project is read only, so need to be save to different file");
							getProjectStateMachineUtil().showErrorMsg("FileIsInReadOnlyTitle", "FileIsInReadOnlyMessage");
							contextOk.setNextState(ProjectStateContext.State.SAVE_AS);
						} else if (FileLockHandler.getInstance().isFileLocked(file) && !FileLockHandler.getInstance().isFileLockedByCurrentPid(file)) {
							ProjectStateMachine.log.debug("the file is used in another instance, so need to be save to different file");
							getProjectStateMachineUtil().showErrorMsg("FileIsUsedInOtherInstanceTitle", "FileIsUsedInOtherInstanceMessage");
							contextOk.setNextState(ProjectStateContext.State.SAVE_AS);
						} else {
							ProjectStateMachine.log.debug("saving to the file");
							getProjectStateMachineUtil().save(contextOk, contextFailed);
							return;
						}
					}

				} else {
					// path is not writable
					getProjectStateMachineUtil().showErrorMsg("CantWriteFileTitle", "CantWriteFileMessage");
					contextOk.setNextState(ProjectStateContext.State.SAVE_AS);
				}
				// Notifies the SAVE_AS fallback chosen above.
				getNotifier().notify(contextOk);
			} else {
				throw new Exception("Path is null while trying to save project");
			}
		} else {
			throw new Exception("There should be an opened project in saveProject !");
		}
	}

	/**
	 * Asks for a destination file and saves there through the util; success goes to END for target
	 * SAVE, or to CLOSE for the closing targets. An unwritable folder, a declined overwrite or a
	 * file locked by another process repeats this step with a new dialog. Cancelling the dialog
	 * ends the run as CLOSE, so the pending new, open, close or exit does not happen and the
	 * project stays open.
	 */
	private void saveProjectAs(final ProjectStateContext context, final ProjectStateContext contextOk, final ProjectStateContext contextFailed) throws Exception {
		ProjectStateMachine.log.debug("saveProjectAs");

		switch (context.getTargetState()) {
		case SAVE:
			contextOk.setNextState(ProjectStateContext.State.END);
			break;
		case NEW:
		case NEW_BIM:
		case OPEN:
		case CLOSE:
		case EXIT:
			contextOk.setNextState(ProjectStateContext.State.CLOSE);
			break;
		default:
			throw new Exception(contextOk.getTargetState() + " is not handled by saveProjectAs");
		}
		String filename = UITools.showSaveFileDialog(null, this.defaultPath, new ProjectFileFilter());
		if (filename != null) {
			File file = new File(filename);

			// check that we can write to this path
			if (FileHelper.isPathNotReadOnly(filename)) {

				if (!file.exists()) {
					// save the file
					getProjectStateMachineUtil().saveAs(filename, contextOk, contextFailed);
					// Updated after the util call, so the next dialog starts where this one
					// finished.
					this.defaultPath = UITools.getCurrentPath();
					return;
				} else {
					// file exists
					final boolean toOverwriteFile = getProjectStateMachineUtil().askAction("ConfirmReplaceExistingProjectTitle",
							"ConfirmReplaceExistingProjectMessage");
					if (toOverwriteFile) {
						// Verify file is not read-only. If so, it will not be possible to write it
						if (!FileLockHandler.getInstance().isFileLocked(file) || FileLockHandler.getInstance().isFileLockedByCurrentPid(file)) {
							// save the file
							getProjectStateMachineUtil().saveAs(filename, contextOk, contextFailed);
							this.defaultPath = UITools.getCurrentPath();
							return;
						} else {
							getProjectStateMachineUtil().showErrorMsg("CantOverWriteReadOnlyFileTitle", "CantOverWriteReadOnlyFileMessage");
							contextOk.setNextState(ProjectStateContext.State.SAVE_AS);
						}
					} else {
						contextOk.setNextState(ProjectStateContext.State.SAVE_AS);
					}
				}
			} else {
				// path is not writable
				getProjectStateMachineUtil().showErrorMsg("CantWriteFileTitle", "CantWriteFileMessage");
				contextOk.setNextState(ProjectStateContext.State.SAVE_AS); // propose a new path
			}
		} else {
			// user canceled or filename is null
			contextOk.setNextState(ProjectStateContext.State.END);
			contextOk.setTargetState(ProjectStateContext.State.CLOSE);
		}
		getNotifier().notify(contextOk);
	}

	/**
	 * Hands the open project to the util to close, with CLOSED as the success step; it throws when
	 * nothing is open.
	 */
	private void closeProject(final ProjectStateContext context, final ProjectStateContext contextOk, final ProjectStateContext contextFailed) throws Exception {
		ProjectStateMachine.log.debug("closeProject");
		switch (context.getTargetState()) {
		case NEW:
		case NEW_BIM:
		case OPEN:
		case CLOSE:
		case EXIT:
			contextOk.setNextState(ProjectStateContext.State.CLOSED);
			if (this.pebProjectHolder != null) {
				getProjectStateMachineUtil().close(contextOk, contextFailed);
			} else {
				throw new Exception("There should be a project to close in closeProject !");
			}
			break;
		default:
			throw new Exception(contextOk.getTargetState() + " is not handled by closeProject");
		}
	}

	/**
	 * After a close, resumes the command that needed it: NEW, NEW_BIM and OPEN restart their own
	 * step, CLOSE ends the run and EXIT exits. Example: for OPEN the run returns to openProject,
	 * which needs the holder to be null.
	 */
	private void closedProject(final ProjectStateContext context, final ProjectStateContext contextOk) throws Exception {
		ProjectStateMachine.log.debug("closedProject");
		switch (context.getTargetState()) {
		case NEW:
			contextOk.setNextState(ProjectStateContext.State.NEW);
			break;
		case NEW_BIM:
			contextOk.setNextState(ProjectStateContext.State.NEW_BIM);
			break;
		case OPEN:
			contextOk.setNextState(ProjectStateContext.State.OPEN);
			break;
		case CLOSE:
			contextOk.setNextState(ProjectStateContext.State.END);
			break;
		case EXIT:
			contextOk.setNextState(ProjectStateContext.State.EXIT);
			break;
		default:
			throw new Exception(contextOk.getTargetState() + " is not handled by closedProject");
		}
		if (this.pebProjectHolder != null) {
			// Cleared before notifying, because the resumed new and open steps throw when a
			// project is still set.
			this.pebProjectHolder = null;
			getNotifier().notify(contextOk);
		} else {
			throw new Exception("There should be a project to close in closedProject !");
		}
	}

	/**
	 * @return the pebProjectHolder
	 */
	public PebProjectHolder getPebProjectHolder() {
		return this.pebProjectHolder;
	}

	/**
	 * @param pebProjectHolder
	 *            the pebProjectHolder to set
	 */
	public void setPebProjectHolder(PebProjectHolder pebProjectHolder) {
		// Set from outside this class; askForPath and the other steps branch on whether it is
		// null.
		this.pebProjectHolder = pebProjectHolder;
	}

	/**
	 * Finishes a BIM-based creation. When the first building has a BIM id, the attribute form is
	 * shown for all buildings; otherwise it is shown for the first building only. The project is
	 * then saved, and a NEW_BIM context with next state END runs directly, whose END branch shows
	 * the first screen and reports the end. An empty list makes next() throw
	 * NoSuchElementException.
	 */
	public void initBimProjectDialog(List<Building> buildings) {
		ProjectStateMachine.log.debug("initBimProjectDialog");
		Building building = buildings.iterator().next();
		
		if(building.getBimId() != null) {
			ModalDialogProjectAttributeEditor.startFormBim(true, true, true, buildings);
		} else {
			ModalDialogProjectAttributeEditor.startForm(true, true, true, building);
		}

		try {
			// A save failure is only logged, so the run still reaches END below.
			PebProjectHolderManager.getInstance().save(this.pebProjectHolder);
		} catch (FileReadOnlyException | PebProjectHolderException | FileDoesNotExistException e) {
			log.error(e);
		}

		// Only the path without a BIM id clears the undo history and refreshes the results here.
		if(building.getBimId() == null) {
			UndoTransactionManager.instance().discardAllEdits();
			GuiContext.instance().getResultController().updateResults(true);
		}

		ProjectStateContext context = new ProjectStateContext(ProjectStateContext.State.NEW_BIM, ProjectStateContext.State.END);
		context.setException(null);
		// Called directly rather than through the notifier, so a ValidationException rethrown by
		// stateMachine reaches the caller of this method.
		stateMachine(context);
	}
}
