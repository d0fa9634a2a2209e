/*
 * Provides a dialog form that downloads one document element of the current project's dossier from
 * the REST service and lets the user save it locally. openRetrieveDocumentForm builds the modal
 * dialog. Pressing the select button runs retrieveRemoteFile and then saveRetrievedFile behind a
 * wait screen. The download first asks the service for the file extension, then writes into a temp
 * file, and a save-dialog loop moves that file to the chosen path. Failures go through
 * setException, which writes a message into returnmessage and re-enables the buttons.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.document.DocumentFormat;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.services.rest.RestException;
import com.quasara.peb.services.rest.RestServices;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.CommandExecutor;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.settings.ApplicationSettingsUtil;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;
import com.quasara.peb.util.version.ApplicationVersion;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

public class DocumentFileRetrieveForm extends AbstractDocumentAuthenticationForm {

	private String elementId;
	private String dossierId;

	public DocumentFileRetrieveForm(JDialog frame, DocumentElements documentElements, String elementId) {
		super(documentElements, "DocumentFileRetrieveForm-", frame);

		this.elementId = elementId;

		// The dossier reference is read once, at construction, from the project information, and
		// both REST calls use it.
		dossierId = EnergyStructureModel.getInstance().getProject().getProjectInformation()
				.getAttributeValue(ElementAttributes.PROJECTINFO_REFERENCE_PEB_RW, String.class);

		selectButton.setText(Messages.getString("retrieveDocument.get"));
		infoLabel.setText(Messages.getString("retrieveDocument.tip"));
		statusPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("retrieveDocument.status")));
	}

	private DocumentFileRetrieveForm getInstance() {
		return this;
	}

	public static void openRetrieveDocumentForm(DocumentElements document, String pebId) {

		JDialog frame = new JDialog(GuiContext.instance().getMainFrame());
		frame.setModal(true);
		final DocumentFileRetrieveForm form = new DocumentFileRetrieveForm(frame, document, pebId);

		frame.setTitle(Messages.getString("retrieveDocument.header"));
		// The window's close button is ignored, so the dialog has to be closed through the form's
		// own controls.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.setModal(true);
		frame.setContentPane(form);
		frame.setSize(475, 300);
		UITools.centerFrame(frame);
		// Because the dialog is modal, this call blocks until the dialog closes.
		frame.setVisible(true);

	}

	@Override
	protected void selectButtonAction() throws RemoteException {
		UITools.doActionWithWaitScreen("retrieveDocument.get.title", "retrieveDocument.get.msg", new CommandExecutor() {
			@Override
			public void execute() throws Exception {
				// Saving runs only after retrieveRemoteFile returns normally, so a failed download
				// never opens the save dialog.
				File tmpFile = retrieveRemoteFile();
				saveRetrievedFile(tmpFile);
			}
		}, getInstance(), getInstance(), true);
	}

	private File retrieveRemoteFile() throws IOException {
		returnmessage.setForeground(PebColor.BLACK_TEXT.getColor());
		returnmessage.setText(Messages.getString("retrieveDocument.ongoing"));

		// The buttons are disabled during the transfer; they are re-enabled below on success, or
		// in setException on failure.
		selectButton.setEnabled(false);
		closeButton.setEnabled(false);
		closeButton.setText(Messages.getString("Cancel"));

		Project p = EnergyStructureModel.getInstance().getProject();
		p.getProjectInformation().getAttributeValue(ElementAttributes.PROJECTINFO_REFERENCE_PEB_RW, String.class);

		// The temp file's suffix comes from the service, so the save dialog can pick a matching
		// filter. deleteOnExit removes the file at JVM exit if it was never moved.
		File tmpFile = File.createTempFile("RWPEB_", retrieveRemoteFileExtension());
		tmpFile.deleteOnExit();

		RestServices.getAndSaveDocument(tmpFile.getAbsolutePath(), dossierId, entity.getProduceby(), entity.getType(),
				elementId, username.getText(), password.getText());

		selectButton.setEnabled(true);
		closeButton.setEnabled(true);
		closeButton.setText(Messages.getString("ok"));

		returnmessage.setText(Messages.getString("retrieveDocument.get.received"));

		return tmpFile;
	}

	private String retrieveRemoteFileExtension() throws IOException {
		String fileExt = RestServices.getDocumentExtension(ApplicationVersion.getVersion(), username.getText(),
				password.getText(), dossierId, elementId, entity.getProduceby(), entity.getType());
		// valueOf throws IllegalArgumentException if the service returns a name that matches no
		// DocumentFormat constant.
		return DocumentFormat.valueOf(fileExt).getExtension();
	}

	private void saveRetrievedFile(File tmpFile) {
		String chosenFilename;
		// The dialog is repeated until isFileChosen returns true, which happens when the user
		// cancels, picks a new path, or confirms replacing an existing file.
		do {
			chosenFilename = UITools.showFileDialog(null,
					ApplicationSettingsUtil.getInstance().getDefaultProjectDir(),
					Messages.getString("retrieveDocument.save_before_send"),
					Messages.getString("AbstractElementResultView.SaveDlgOKButtonText"),
					Messages.getStringTip("AbstractElementResultView.SaveDlgOKButtonText"),
					tmpFile.getName().endsWith(".zip") ? new WebPebFileFilter() {
						@Override
						public String getDescription() {
							return Messages.getString("SendDocument.file_format") + " (.zip)";
						}
					} : new PdfDocumentFileFilter() {
						@Override
						public String getDescription() {
							return Messages.getString("retrieveDocument.file_format") + " (.pdf)";
						}
					});
		} while (!isFileChosen(chosenFilename));

		// A null or empty name means the user cancelled; the temp file is left in place and
		// removed at exit.
		if (chosenFilename == null || chosenFilename.equals("")) {
			closeButton.setText("Cancel");
			returnmessage.setText("");
		} else {
			File savedFile = new File(chosenFilename);
			// Replacement was already confirmed in isFileChosen, so the old file is replaced by
			// the move.
			try {
				Files.move(tmpFile.toPath(), savedFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				setException(e);
			}
		}
	}

	/**
	 * @param fileName
	 *            the chosen file name, null or empty when nothing was chosen
	 * @return false if the file exists and the user refused to replace it
	 */
	private boolean isFileChosen(String fileName) {
		// File chooser has not been invoked, the directory
		// is not changed and true must be returned
		if (fileName == null) {
			return true;
		}
		if (fileName.equals("")) {
			// File chooser canceled, same result as before
			return true;
		}

		File file = new File(fileName);

		if (file.exists()) {
			int choice = JOptionPane.showConfirmDialog(GuiContext.instance().getMainFrame(),
					Messages.getString("ProjectStateMachine.ConfirmReplaceExistingProjectMessage"),
					Messages.getString("ProjectStateMachine.ConfirmReplaceExistingProjectTitle"),
					JOptionPane.YES_NO_OPTION);
			return choice == JOptionPane.YES_OPTION;
		} else {
			// The file doesn't exist and will be created...
			return true;
		}
	}

	@Override
	public Exception getException() {
		return null;
	}

	@Override
	public void setException(Exception exception) {
		returnmessage.setForeground(PebColor.RED_TEXT.getColor());
		// Picks the message by exception kind. An unknown-host or connect cause, or a message
		// containing "404", gives the unknown-host error. A ValidationException gives one line per
		// error code. For a RestException its message is used as the error key. Anything else
		// gives a generic error with the message as its argument.
		if (exception.getCause() instanceof UnknownHostException || exception.getCause() instanceof ConnectException
				|| (exception.getMessage() != null && exception.getMessage().contains("404"))) {
			returnmessage.setText(Messages.getError("error.send.UnknownHost", new Object[0]));
		} else if (exception instanceof ValidationException) {
			ValidationException validationException = (ValidationException) exception;
			StringBuffer message = new StringBuffer();
			for (ValidationError error : validationException.getValidationErrors()) {
				message.append(Messages.getError(error.getErrorCode(), new Object[0]) + "\n");
			}
			returnmessage.setText(message.toString());
		} else if (exception instanceof RestException) {
			returnmessage.setText(Messages.getError(exception.getMessage(), new Object[0]));
		} else {
			returnmessage.setText(Messages.getError("webpeb_exception", new Object[] { exception.getMessage() }));
		}
		selectButton.setEnabled(true);
		closeButton.setEnabled(true);
	}

}
