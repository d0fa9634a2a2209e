/*
 * Picks the participant editor for a document element. Two keys can get a dedicated editor when
 * their project-level role exists; otherwise the generic role editor is used if the element has
 * roles, and null is returned if it has none. For example, FAISABLE_STUDY with AUTEUR_STUDY_FAIS
 * present yields RBC_Fais_Study_ActorAttributeEditor, and with that role missing it falls through
 * to the generic check.
 */
package com.quasara.peb.ui.swing.participant.participanteditor;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class DocumentElementsParticipantEditorFactory {
	/**
	 * Created eagerly; the factory holds no state of its own.
	 */
	static private DocumentElementsParticipantEditorFactory instance = new DocumentElementsParticipantEditorFactory();

	static public DocumentElementsParticipantEditorFactory getInstance() {
		return instance;
	}

	public AttributeEditor getParticipantAttributeEditor( DocumentElements documentElements) {
		// NOTIFICATION_START gets RBC_Calcul_ActorAttributeEditor only when
		// isRegulationRBCEqualOrAfter2015 returns false and AUTHOR_CALCU exists.
		if ( documentElements.getKey().equals("NOTIFICATION_START") 
				&& ! VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() ) {
			Roles AUTHOR_CALCU = RolesService.getInstance().getRolesByKeyFromProjectLevel("AUTHOR_CALCU");
			if (AUTHOR_CALCU != null) {
				return  new RBC_Calcul_ActorAttributeEditor(AUTHOR_CALCU) ;
			}
		}
		if ( documentElements.getKey().equals("FAISABLE_STUDY") ) {
			Roles AUTEUR_STUDY_FAIS = RolesService.getInstance().getRolesByKeyFromProjectLevel("AUTEUR_STUDY_FAIS");
			if (AUTEUR_STUDY_FAIS != null) {
				return  new RBC_Fais_Study_ActorAttributeEditor(AUTEUR_STUDY_FAIS) ;
			}
		}
		if (documentElements.getRolesList() != null && ! documentElements.getRolesList().isEmpty()) {
			return new DocumentElementsParticipantAttributeEditor(documentElements) ;
		}
		// Null when the role list is null or empty, so callers must handle the no-editor case.
		return null;
	}
}
