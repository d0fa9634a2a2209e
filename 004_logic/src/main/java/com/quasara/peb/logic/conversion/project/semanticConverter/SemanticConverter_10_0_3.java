/*
 * Sets each role's participant in a Building's document elements when the document is visible and
 * uses the simple RW declaration.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.libraries.administrative.Participant;

public class SemanticConverter_10_0_3 extends SemanticConverter {

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {

		// initialize the roles in the document
		if (element instanceof DocumentElements doc) {
			if (doc.isRwDeclarationSimple() && doc.isVisibleDS() && doc.getAbstractElement() instanceof Building) {
				for (Roles role : doc.getXmlRolesList()) { // For every role
					for (Participant participant : role.getParticipantList()) { // For every possible participant
						// setParticipant runs once for each participant, in list order, and is
						// never called when a role's participant list is empty.
						role.setParticipant(participant);
					}
				}
			}
		}
		return null;
	}
}
