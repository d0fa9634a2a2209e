/*
 * Removes every reference to one attachment across the project. Elements whose own attachment is
 * that instance get null, and the annex attachment lists under DocumentElements drop it.
 * doGlobalAttachmentCleaning runs the operation from the project root.
 */
package com.quasara.peb.model.composite;

import com.quasara.peb.model.administrative.annexes.Annexes;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.handling.EnergyStructureModel;

public class OperationCleanAttachment extends OperationUniqueAll {

	private Attachment attachment;

	public OperationCleanAttachment(Attachment attachment) {
		this.attachment = attachment;
	}

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		// The comparison is by identity, so only that very Attachment object is cleared, not an
		// equal copy.
		if (element instanceof AbstractElement ae && ae.getAttachment() == attachment) {
			ae.setAttachment(null);
		}
		if (element instanceof DocumentElements documentElements) {
			for (Annexes annexes : documentElements.getAnnexes()) {
				// List.remove uses equals and drops only the first matching entry; a list without
				// the attachment is unchanged.
				annexes.getAttachmentList().remove(attachment);
			}
		}
		return null;
	}
	
	
	public static void doGlobalAttachmentCleaning(Attachment attachment) {
		OperationCleanAttachment op = new OperationCleanAttachment(attachment);
		EnergyStructureModel.getInstance().getProject().doOperation(op);
	}


}
