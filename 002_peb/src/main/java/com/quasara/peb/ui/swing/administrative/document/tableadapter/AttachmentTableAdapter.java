/*
 * Turns attachments into table rows with five columns: type label, name, participant, scope and
 * date. A null attachment gives null for every column. For air-tightness justifications the
 * participant and scope columns are empty, and the date column prefers the execution date.
 */
package com.quasara.peb.ui.swing.administrative.document.tableadapter;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.attachment.PorteeType;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class AttachmentTableAdapter extends AbstractTableAdapter<Attachment> {

	public AttachmentTableAdapter(final boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public Object getColumnValue(final Attachment attachment, final int index) {

		if (attachment != null) {
			switch (index) {
			case 0:
				// The type's key goes through the attribute-label lookup. A missing type gives an
				// empty string.
				return attachment.getType() != null ? Messages.getAttribLabel(attachment.getType().getKey()) : "";
			case 1:
				return attachment.getName();
			case 2:

				// A participant name is shown only when a type exists and its key is not the
				// air-tightness one. Both other cases give an empty string.
				if (attachment.getType() != null && !"JUSTIFICATION_AIR_TIGHTNESS".equals(attachment.getType().getKey())) {
					return attachment.getParticipant().getDenomiOrParticipantName();
				} else {
					return "";
				}

			case 3:
				if ("JUSTIFICATION_AIR_TIGHTNESS".equals(attachment.getAnnexesKey())) {
					return "";
				}
				final StringBuilder result = new StringBuilder();
				final PorteeType portee = attachment.getAttachmentPorteeNew();
				final Object object = attachment.getAttachmentObject();
				// The scope enum name is used as a message key. When an attachment object exists
				// it is appended, e.g. "<scope label> - <object>". Without one, only the label
				// appears.
				result.append(Messages.getString(portee.name()));
				if (object != null) {
					result.append(" - ").append(object);
				}
				return result.toString();

			case 4:
				// A no-argument SimpleDateFormat uses the default pattern and locale. A new one is
				// made for each cell.
				final DateFormat formatter = new SimpleDateFormat();

				// Air-tightness justifications show their execution date (only those read from older
				// projects carry one), all others the attachment date.
				if ("JUSTIFICATION_AIR_TIGHTNESS".equals(attachment.getAnnexesKey()) && attachment.getExecutionDate() != null) {
					return formatter.format(attachment.getExecutionDate());
				} else {
					return formatter.format(attachment.getDate());
				}

			default:
				return null;
			}
		}

		return null;
	}

	@Override
	public void init() {
		// The order of these headers must match the indices 0 to 4 in getColumnValue.
		columns.add(Messages.getString("AttachmentTable.type"));
		columns.add(Messages.getString("AttachmentTable.nom"));
		columns.add(Messages.getString("AttachmentTable.intevernant"));
		columns.add(Messages.getString("AttachmentTable.portee"));
		columns.add(Messages.getString("AttachmentTable.date"));
	}

}
