/*
 * Creates a new dossier through the REST service from a credentials dialog, using the project
 * reference and postal code given at construction. On success it stores the returned reference in
 * the project information as the RW PEB reference, marks the project changed and notifies
 * attribute listeners. If the service says the user's authorization is ending, the success text
 * gets the end date appended and is shown in blue. On failure a red error message is shown and the
 * project is left unchanged.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.services.rest.RestServices;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.version.ApplicationVersion;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JDialog;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DocumentRestCreateNewDossierForm extends AbstractDocumentAuthenticationForm {

	private static final Logger log = LogManager.getLogger(DocumentRestCreateNewDossierForm.class);

	private String projectReference;
	private String postalCode;

	/**
	 * Create a dialog that creates a new dossier through the REST service
	 * 
	 * @param name
	 * @param frame
	 * @param selectButtonName
	 * @param projectReference
	 * @param postalCode
	 */

	public DocumentRestCreateNewDossierForm(String name, JDialog frame, String selectButtonName,
			String projectReference, String postalCode) {
		super(name, frame);
		infoLabel.setText(Messages.getString("RestService.newDossier.tip"));
		statusPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("RestService.newDossier.status")));
		selectButton.setText(selectButtonName);
		// Both values are kept only to be sent with the dossier creation call.
		this.projectReference = projectReference;
		this.postalCode = postalCode;
	}

	@Override
	protected void selectButtonAction() throws RemoteException {
		selectButton.setEnabled(false);
		closeButton.setEnabled(false);
		// Reset to black so that colours left by an earlier attempt do not carry over.
		returnmessage.setForeground(PebColor.BLACK_TEXT.getColor());
		String reference = RestServices.createDossier(projectReference, postalCode, username.getText(),
				password.getText(), ApplicationVersion.getVersion());
		closeButton.setEnabled(true);
		// The service signals failure with the literal "failed"; any other return is taken as the
		// new reference.
		if(!"failed".equals(reference)){
			boolean warnUserAboutExpirationDate = RestServices.warnUserAboutExpirationDate(username.getText(),password.getText(), ApplicationVersion.getVersion());
			closeButton.setText(Messages.getString("ok"));
			StringBuilder sb = new StringBuilder(Messages.getString("RestService.newDossier.success"));
			if(warnUserAboutExpirationDate){
				// A third service call with the same credentials fetches the end date, which is
				// formatted with the localized date pattern.
				Date userAuthorizationEndDAte = RestServices.getAuthorizationEndDate(username.getText(),password.getText(), ApplicationVersion.getVersion());
				SimpleDateFormat df= new SimpleDateFormat(Messages.getString("ProjectUtil.datePattern"));
				sb.append(". "+Messages.getString("RestService.rw.newDossier.not.recast.info",new Object[]{df.format(userAuthorizationEndDAte)}));
				// Blue replaces the black set above, marking a success that carries the expiry
				// notice.
				returnmessage.setForeground(PebColor.BLUE_TEXT.getColor());
			}
			returnmessage.setText(sb.toString());
			Project p  = EnergyStructureModel.getInstance().getProject();
			p.getProjectInformation().setAttribute(ElementAttributes.PROJECTINFO_REFERENCE_PEB_RW, reference, new Source[0]);
			// The project is marked as changed first, then listeners on that attribute are told of
			// the new value.
			ActionsFacade.setChanged(true);
			AttributeChangeHandler.instance().notifyAttributeChangeListener(p.getProjectInformation(),ElementAttributes.PROJECTINFO_REFERENCE_PEB_RW);
		}else{	
			returnmessage.setForeground(PebColor.RED_TEXT.getColor());
			returnmessage.setText(Messages.getString("RestService.newDossier.nok"));
		}
		// Logged on both paths, so a failed attempt logs the literal "failed".
		log.info("Reference new dossier  ="+reference);


	}


}
