/*
 * Runs each project file operation behind a wait screen and supplies the dialogs the project state
 * machine shows to the user. Every operation wraps one call on the shared project holder manager
 * in a CommandExecutor. It hands that command, with a success context and a failure context, to
 * UITools.doActionWithWaitScreen. Create, open, validate, convert and load replace the holder kept
 * by the ProjectStateMachine singleton with the manager's result. Save, save as and close act on
 * the current holder and pass an extra true flag. Dialog text comes from Messages, mostly under
 * the "ProjectStateMachine." key prefix.
 */
package com.quasara.peb.ui.swing.project.projectmgmt;

import com.quasara.peb.model.handling.EnergyStructureModelReadWrite;
import com.quasara.peb.model.project.PebProjectHolderManager;
import com.quasara.peb.ui.swing.common.CommandExecutor;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.main.MainFrame;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.validation.ValidationException;

import java.io.File;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProjectStateMachineUtil {

	private static final Logger log = LogManager.getLogger(ProjectStateMachineUtil.class);
	
	private EnergyStructureModelReadWrite model;

	private MainFrame frame;
	
	/**
	 * Taken from the singleton when this object is built; every file operation goes through this
	 * one manager.
	 */
	private PebProjectHolderManager pebProjectHolderManager = PebProjectHolderManager.getInstance();
	

	/**
	 * The frame is the parent of every dialog opened here and is exposed through getFrame.
	 */
	protected ProjectStateMachineUtil(EnergyStructureModelReadWrite model, MainFrame frame) {
		this.model = model;
		this.frame = frame;
	}

	/**
	 * The File is built inside execute, not here, so any failure from the path arises while the
	 * command runs. Uses the same wait-screen keys as load.
	 */
	protected void create(final String path, final ProjectStateContext contextOk, final ProjectStateContext contextFailed) {

		UITools.doActionWithWaitScreen("ProjectStateMachine.WaitingLoadTitle", "ProjectStateMachine.WaitingLoadMessage",
			new CommandExecutor() {

				@Override
				public void execute() throws Exception {
					ProjectStateMachine.getInstance().setPebProjectHolder(pebProjectHolderManager.create(new File(path)));
				}

			},
			contextOk,
			contextFailed
		);

	}

	/**
	 * Same pattern as create; readonly is passed straight to the manager.
	 */
	protected void open(final String path, final boolean readonly, final ProjectStateContext contextOk, final ProjectStateContext contextFailed) {

		UITools.doActionWithWaitScreen("ProjectStateMachine.WaitingOpenTitle", "ProjectStateMachine.WaitingOpenMessage",
			new CommandExecutor() {

				@Override
				public void execute() throws Exception {
					ProjectStateMachine.getInstance().setPebProjectHolder(pebProjectHolderManager.open(new File(path), readonly));
				}

			},
			contextOk,
			contextFailed
		);

	}

	/**
	 * Reads the holder the state machine holds now and stores the one validate returns in its
	 * place, so it acts on whatever an earlier step put there.
	 */
	protected void validate(final ProjectStateContext contextOk, final ProjectStateContext contextFailed) {

		UITools.doActionWithWaitScreen("ProjectStateMachine.WaitingValidationTitle", "ProjectStateMachine.WaitingValidationMessage",
			new CommandExecutor() {

				@Override
				public void execute() throws Exception {
					ProjectStateMachine.getInstance().setPebProjectHolder(pebProjectHolderManager.validate(ProjectStateMachine.getInstance().getPebProjectHolder()));
				}

			},
			contextOk,
            contextFailed
		);
	}

	/**
	 * Same read-then-replace pattern as validate, using the manager's convert.
	 */
	protected void convert(final ProjectStateContext contextOk, final ProjectStateContext contextFailed) {

		UITools.doActionWithWaitScreen("ProjectStateMachine.WaitingConversionTitle", "ProjectStateMachine.WaitingConversionMessage",
			new CommandExecutor() {

				@Override
				public void execute() throws Exception {
					ProjectStateMachine.getInstance().setPebProjectHolder(pebProjectHolderManager.convert(ProjectStateMachine.getInstance().getPebProjectHolder()));
				}

			},
			contextOk,
            contextFailed
		);
	}

	/**
	 * Same read-then-replace pattern, using the manager's load.
	 */
	protected void load(final ProjectStateContext contextOk, final ProjectStateContext contextFailed) {

		UITools.doActionWithWaitScreen("ProjectStateMachine.WaitingLoadTitle", "ProjectStateMachine.WaitingLoadMessage",
			new CommandExecutor() {

				@Override
				public void execute() throws Exception {
					ProjectStateMachine.getInstance().setPebProjectHolder(pebProjectHolderManager.load(ProjectStateMachine.getInstance().getPebProjectHolder()));
				}

			},
			contextOk,
            contextFailed
            
		);
	}

	/**
	 * Does not reassign the stored holder. The trailing true argument is passed only by save,
	 * saveAs and close.
	 */
	protected void save(final ProjectStateContext contextOk, final ProjectStateContext contextFailed) {

		UITools.doActionWithWaitScreen("ProjectStateMachine.WaitingSaveTitle", "ProjectStateMachine.WaitingSaveMessage",
			new CommandExecutor() {

				@Override
				public void execute() throws Exception {
					pebProjectHolderManager.save(ProjectStateMachine.getInstance().getPebProjectHolder());
				}

			},
			contextOk,
            contextFailed,
            true
		);

	}

	/**
	 * Writes the current holder to a new File built from path; the holder reference in the state
	 * machine is not reassigned here.
	 */
	protected void saveAs(final String path, final ProjectStateContext contextOk, final ProjectStateContext contextFailed) {

		UITools.doActionWithWaitScreen("ProjectStateMachine.WaitingSaveTitle", "ProjectStateMachine.WaitingSaveMessage",
			new CommandExecutor() {

				@Override
				public void execute() throws Exception {
					pebProjectHolderManager.saveAs(ProjectStateMachine.getInstance().getPebProjectHolder(), new File(path));
				}

			},
			contextOk,
            contextFailed,
            true
		);
		
}

	/**
	 * Closes the current holder without clearing the state machine's reference to it.
	 */
	protected void close(final ProjectStateContext contextOk, final ProjectStateContext contextFailed) {

		UITools.doActionWithWaitScreen("ProjectStateMachine.WaitingCloseTitle", "ProjectStateMachine.WaitingCloseMessage",
			new CommandExecutor() {

				@Override
				public void execute() throws Exception {
					pebProjectHolderManager.close(ProjectStateMachine.getInstance().getPebProjectHolder());
				}

			},
			contextOk,
            contextFailed,
            true
		);

	}

	/**
	 * Returns true only when the first button, "yes", is chosen. showOptionDialog returns the
	 * index of the chosen option, and index 0 equals JOptionPane.YES_OPTION (0). Choosing "no"
	 * returns 1 and closing the window returns CLOSED_OPTION (-1), and both give false. options[1]
	 * makes "no" the preselected button.
	 */
	protected boolean askAction(String title, String message) {

		String[] options = new String[] {Messages.getString("yes"), Messages.getString("no")};

		// title and message are key suffixes, and both are looked up under the
		// "ProjectStateMachine." prefix.
		int option = JOptionPane.showOptionDialog(
			frame,
			Messages.getString("ProjectStateMachine." + message),
			Messages.getString("ProjectStateMachine." + title),
			JOptionPane.YES_OPTION,
			JOptionPane.QUESTION_MESSAGE,
			ImgRes.getInstance().getSvgIcon(PEBIcon.PEB.getId(), ImgRes.ICON_LARGE_SIZE, ImgRes.ICON_LARGE_SIZE),
			options,
			options[1]
		);

		if (option == JOptionPane.YES_OPTION) {
			log.debug("Question : (" + Messages.getString("ProjectStateMachine." + message) + ") returned true");
			return true;
		} else {
			log.debug("Question : (" + Messages.getString("ProjectStateMachine." + message) + ") returned false");
			return false;
		}

	}

	/**
	 * Logs the resolved message at debug level, then shows it with the prefixed title.
	 */
	protected void showErrorMsg(String title, String message) {
		log.debug("ERROR MESSAGE : " + Messages.getString("ProjectStateMachine." + message));
		UITools.showErrorMsg(frame, Messages.getString("ProjectStateMachine." + title), Messages.getString("ProjectStateMachine." + message));
	}

	/**
	 * Uses title and message as full keys, without the prefix and without logging.
	 */
	protected void showRawErrorMsg(String title, String message) {
		UITools.showErrorMsg(frame, Messages.getString(title), Messages.getString(message));
	}

	/**
	 * Resolves only the title key; the exception itself goes to the error dialog.
	 */
	protected void showErrorMsg(String title, ValidationException error) {
		UITools.showErrorMsg(frame, Messages.getString(title), error);
	}

	/**
	 * Information counterpart of showErrorMsg, with the same key prefix and debug log.
	 */
	protected void showMsg(String title, String message) {
		log.debug("MESSAGE : " + Messages.getString("ProjectStateMachine." + message));
		UITools.showMsg(frame, Messages.getString("ProjectStateMachine." + title), Messages.getString("ProjectStateMachine." + message));
	}

	public MainFrame getFrame() {
		return frame;
	}

}
