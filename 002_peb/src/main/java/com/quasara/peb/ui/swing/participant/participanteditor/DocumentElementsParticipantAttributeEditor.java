/*
 * Shows one role editor per role of a document element, either a dropdown or a table as
 * RolesService decides, and rebuilds itself whenever a Participant changes. Roles come straight
 * from the entity's role list, and no tips label or extra attribute fields are added.
 */
package com.quasara.peb.ui.swing.participant.participanteditor;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.participant.RolesDropDownListEditor;
import com.quasara.peb.ui.swing.participant.RolesTableViewEditor;
import com.quasara.peb.util.Messages;

import java.awt.GridBagLayout;

import javax.swing.BorderFactory;

public class DocumentElementsParticipantAttributeEditor extends AttributeEditor<DocumentElements> implements
		AttributeChangeListener {

	public DocumentElementsParticipantAttributeEditor(DocumentElements entity, EditorContext... contexts) {
		super (entity);
		initialize();
	}
	@Override
	public void initialize() {
		// Clearing first means repeated calls from attributeChanged rebuild the panel instead of
		// appending to it.
		removeAll();
		setBorder(BorderFactory.createTitledBorder(Messages.getString("Document.AllParticipants.Border.tips")));
		setLayout(new GridBagLayout());
		for (Roles role : entity.getRolesList()) {
			if ( RolesService.getInstance().isDropdownListConstructRole(role, entity)) {
				addGui(new RolesDropDownListEditor(role, entity));
			} else {
				addGui( new RolesTableViewEditor(role, entity));
			}
		}

		// Filler, labels and validation come after all role editors so they cover every editor
		// added.
		addFiller();
		
		labelizeAttribute();
		commonValidation();

		revalidate();
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		initialize();

	}

	@Override
	public void addNotify() {
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Participant.class);

		super.addNotify();
	}

}
