/*
 * When a participant's MAIN_RESPONSABLES flag changes, the editor context is refreshed. Then, for
 * each document that holds the participant, the flag is cleared on every other participant in its
 * RESPONSABLE_PEB role, whatever the new value is.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.util.EditorContextHandler;

import java.util.Optional;

public class ParticipantHook extends Hook<Participant> {

	@Override
	public void afterSet(Participant participant, IElementAttributes key, Object value, Source source) {
		switch (key.getElementAttributesExtend()) {
			case MAIN_RESPONSABLES:
				EditorContextHandler.refreshContext();
				for (DocumentElements documentElements : participant.getContextHolders(DocumentElements.class)) {
					// Only the first role with the key RESPONSABLE_PEB is handled, and a document
					// without such a role is skipped.
					Optional<Roles> responsables = documentElements.getXmlRolesList().stream()
							.filter(roles -> roles.getKey().equals("RESPONSABLE_PEB")).findFirst();
					// Other participants are told apart with equals, and each one is reset even
					// when the new value is false.
					responsables.ifPresent(roles -> roles.getParticipantList().stream()
							.filter(pTemp -> !pTemp.equals(participant))
							.forEach(p -> p.setAttributeValue(ElementAttributesExtend.MAIN_RESPONSABLES, false)));
				}
				break;
			default:
				break;
		}

		notifyChildHandler(participant, key, value, source);
	}
}
