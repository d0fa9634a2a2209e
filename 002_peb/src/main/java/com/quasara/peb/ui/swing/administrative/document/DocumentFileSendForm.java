/*
 * Sends a project's document ZIP to a remote service from a modal dialog and shows the outcome in
 * the status area. For an RW project it first builds the web files from the project holder and the
 * typed credentials, then uploads the ZIP through the dossier web service and deletes the ZIP
 * afterwards. For an RB project it posts the ZIP through the RBC REST client. A successful reply
 * records a SEND history event and turns off further sending. A failed RW reply that reports a
 * file name mismatch arms `ignoreFileName`, so the next click resends with the name check skipped.
 * Two static helpers read a whole file into a byte array.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.logic.administrative.document.webpeb.DocumentSendHandler;
import com.quasara.peb.logic.external.service.dossier.DossierWebServiceStub;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.history.HistoryEventLevel;
import com.quasara.peb.model.history.HistoryEventService;
import com.quasara.peb.model.history.HistoryEventType;
import com.quasara.peb.model.history.ProjectHistoryEvent;
import com.quasara.peb.services.rest.RestException;
import com.quasara.peb.services.rest.RestServicesRBC;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.project.projectmgmt.ProjectStateMachine;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.exception.PebProjectHolderException;
import com.quasara.peb.util.validation.ValidationException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DocumentFileSendForm extends AbstractDocumentAuthenticationForm {

	private static final Logger log = LogManager.getLogger(DocumentFileSendForm.class);

	/**
	 * Passed to the file builder on the RW path and never changed after construction.
	 */
	private final String pebId;
	/**
	 * Path of the ZIP to send; on the RW path the file at this path is deleted after each attempt,
	 * so a second RW click has no ZIP to send.
	 */
	private String filepath;
	/**
	 * Sent with every RW upload; set to true once, after the first reply that reports a file name
	 * mismatch, and then kept for the life of the dialog.
	 */
	private boolean ignoreFileName;

	/**
	 * Create a send document file dialog with a send REC button
	 * 
	 * @param frame
	 * @param selectButtonName
	 * @param entity document entity to send
	 * @param filepath the ZIP file to send
	 * @param pebId
	 */
	public DocumentFileSendForm(JDialog frame, String selectButtonName, final DocumentElements entity, final String filepath, final String pebId) {
		// The prefix string goes to the base form together with the entity and the owning dialog.
		super(entity,"SendDocumentFileForm-",frame);
		infoLabel.setText(Messages.getString("SendDocument.tip"));
		statusPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SendDocument.status")));
		selectButton.setText(selectButtonName);

		this.filepath = filepath;
		this.pebId = pebId;
		// This starts false, so the first send asks the service to check the file name.
		this.ignoreFileName = false;
	}

	/**
	 * Open a new modal dialog frame with the {@link DocumentFileSendForm}. The dialog is placed in the center of the main application
	 * and is automatically shown.
	 *
	 * @param entity document entity to send
	 * @param filepath the ZIP file to send
	 * @param pebId
	 */
	public static void openSendDocumentForm(DocumentElements entity, String filepath, String pebId) {
		JDialog frame = new JDialog(GuiContext.instance().getMainFrame());
		frame.setModal(true);
		AbstractDocumentAuthenticationForm form = new DocumentFileSendForm(frame, Messages.getString("SendDocument.send"), entity,
				filepath, pebId);
		frame.setTitle(Messages.getString("SendDocument.header"));
		// Closing the window from its title bar does nothing, so the user has to leave through the
		// form's own buttons.
		frame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		frame.setModal(true);
		frame.setContentPane(form);
		// RB entities get a wider dialog, 800 pixels instead of 475, at a fixed height of 300.
		frame.setSize(entity.isRB() ? 800 : 475, 300);
		UITools.centerFrame(frame);
		// The dialog is modal, so this call blocks the caller until the dialog is disposed.
		frame.setVisible(true);
	}

	@Override
	protected void selectButtonAction() throws RemoteException {
		// Both buttons are turned off while the send runs, so the user cannot start a second send
		// or close the dialog part way.
		returnmessage.setText(Messages.getString("sendingDocument"));
		selectButton.setEnabled(false);
		closeButton.setEnabled(false);
		PropertiesHandler propertiesHandler = PropertiesHandler.getApplicationProperties();
		String user_long = propertiesHandler.getProperty("user.lang");
		// The service name is appended directly to the configured address, so that property must
		// already end with a path separator.
		String webservicesAddress = propertiesHandler.getProperty("webservices.address") + "DossierWebService?wsdl";
		DossierWebServiceStub.UploadReturnMessage answer = null;
		String answerRbc = null;
		Project p = EnergyStructureModel.getInstance().getProject();
		if (p.isRW()) {
			try {
				DocumentFileSendManager sendDocumentFileManager = new DocumentFileSendManager();
				// The web files are built before the upload; if this throws a
				// PebProjectHolderException, the upload is skipped, `answer` stays null and the
				// error text is shown.
				sendDocumentFileManager.createWebPEBFiles(ProjectStateMachine.getInstance().getPebProjectHolder(), username.getText(), password.getText(), filepath, entity, pebId);
				DocumentSendHandler testSendDocument = new DocumentSendHandler();
				answer = testSendDocument.sendResponse(webservicesAddress, username.getText(), password.getText(), filepath, getZipFileName(filepath), user_long, ignoreFileName);
			} catch (PebProjectHolderException e) {
				log.error("", e);
				returnmessage.setText(Messages.getError(e.getMessage()));
			} finally { // remove the zipfile
				File zipFile = new File(filepath);
				if (zipFile.exists()) {
					final boolean deleted = zipFile.delete();
					log.debug("Zip file " + zipFile + " has" + (deleted ? "" : " not") + " been deleted");
				}
				closeButton.setEnabled(true);
			}
		}
		else if (p.isRB()) {
			RestServicesRBC restServices = new RestServicesRBC();
			File zipFile = new File(filepath);
			try {
				// The reply text is compared with "ok" further down; the catch blocks below turn
				// each failure into text for the same check.
				answerRbc = restServices.sendZipFile(zipFile, username.getText(), password.getText());
			} catch (NoSuchAlgorithmException | KeyManagementException e) {
				// Only logged, so `answerRbc` stays null and the result is later shown as a
				// failure.
				log.error(e);
			} catch (RestException e) {
				answerRbc = e.getMessage();
			} catch (ValidationException e) {
				// The code of the first validation error becomes the reply that is shown.
				answerRbc = e.getValidationErrors().get(0).getErrorCode();
			} catch (IOException e) {
				answerRbc = e.getMessage();
				log.error(e);
			}finally {
				closeButton.setEnabled(true);
			}
			
			selectButton.setEnabled(false);
			saveButton.setEnabled(true);
	}
	selectButton.setEnabled(true);
	closeButton.setEnabled(true);
		
		// This branch also handles a project that is neither RW nor RB; `answer` is then null and
		// the message is shown in red.
		if (!p.isRB()) {
			if (answer == null) {
				returnmessage.setForeground(PebColor.RED_TEXT.getColor());
			} else {
				returnmessage.setForeground(answer.getSucceed() ? PebColor.BLACK_TEXT.getColor() : PebColor.RED_TEXT.getColor());
				if (answer.getMessage() == null) {
					returnmessage.setText(answer.getSucceed() ? Messages.getString("SendDocument.send.received") : Messages.getString("SendDocument.send.nok"));
				} else {
					// The service message is used as a resource key, looked up as a plain string
					// on success and as an error on failure.
					returnmessage.setText(answer.getSucceed() ? Messages.getString(answer.getMessage()) : Messages.getError(answer.getMessage()));
				}
				if (!answer.getSucceed()) {
					// The mismatch is acted on only once: the button is relabelled and the next
					// click resends with the name check off.
					if (answer.getFileNameNotEqual() && !ignoreFileName) {
						ignoreFileName = true;
						selectButton.setText(Messages.getString("SendDocument.send.ignoreFileName"));
					}
				}
				else{
					// The history level comes from the entity's producer value.
					HistoryEventService.getInstance().addEvent(
							new ProjectHistoryEvent(HistoryEventType.SEND, EnergyStructureModel.getInstance().getProject(), HistoryEventLevel.safeValueOf(entity.getProduceby())) 
							);
					selectButton.setEnabled(false);
					closeButton.setText(Messages.getString("ok"));}
				}

						returnmessage.setAutoscrolls(true);
		}else {
			// The RB service reports success as "ok", matched here without regard to case.
			boolean isOk = "ok".equalsIgnoreCase(answerRbc);
			returnmessage.setForeground(isOk ? PebColor.BLACK_TEXT.getColor() :PebColor.RED_TEXT.getColor());
			returnmessage.setText(isOk ? Messages.getString("SendDocument.send.received") : Messages.getError(answerRbc));
			if(isOk) {
				HistoryEventService.getInstance().addEvent(new ProjectHistoryEvent(HistoryEventType.SEND, EnergyStructureModel.getInstance().getProject()));
				selectButton.setEnabled(false);
				closeButton.setText(Messages.getString("ok"));	
				}
			returnmessage.setAutoscrolls(true);
		}
	}

	private String getZipFileName(String filepath) {
		// Takes the part after the last backslash, so "C:\tmp\doc.zip" gives "doc.zip"; with no
		// backslash the index is -1 + 1 = 0 and the whole path comes back.
		int sep = filepath.lastIndexOf("\\")+1;
		return filepath.substring(sep);
	}

	/**
	 * Files longer than Integer.MAX_VALUE bytes cannot fit in one array and are refused; the
	 * stream is closed by try-with-resources.
	 */
	public static byte[] load(File file) throws IOException {
	      long fileLength = file.length();
	      if (fileLength > Integer.MAX_VALUE) {
	          throw new IOException("File '" + file.getName() + "' too big");
	        }
	        try (InputStream in = Files.newInputStream(file.toPath())) {
	            return loadExact(in, (int) fileLength);
	        }
	    }
	
	
	/**
	 * Loops because a single read may return fewer bytes than asked. For example, with length 10,
	 * reads of 6 and then 4 fill the buffer. A length of 0 returns an empty array at once, and end
	 * of stream before `length` bytes throws with the count read so far.
	 */
	public static byte[] loadExact(InputStream in, int length) throws IOException {
        byte[] buffer = new byte[length];
        int offset = 0;
        while (true) {
            int remain = length - offset;
            if (remain <= 0) {
                return buffer;
            }
            int numRead = in.read(buffer, offset, remain);
            if (numRead == -1) {
                throw new IOException("Reached EOF, read " + offset
                        + " expecting " + length);
            }
            offset += numRead;
        }
    }
	
}
