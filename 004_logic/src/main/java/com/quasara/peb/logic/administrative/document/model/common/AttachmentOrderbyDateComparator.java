/*
 * Orders attachments by their date, so that a list can be sorted chronologically.
 */
package com.quasara.peb.logic.administrative.document.model.common;

import com.quasara.peb.model.administrative.attachment.Attachment;

import java.util.Comparator;
import java.util.Date;

/**
 * Sorts attachments by date, oldest first. Attachments without a date come last.
 */
public class AttachmentOrderbyDateComparator implements Comparator<Attachment> {

	/**
	 * Null dates sort after every real date, and two null dates compare as equal, so a stable sort
	 * keeps undated attachments in their input order.
	 */
	private static final Comparator<Date> DATE_ORDER = Comparator.nullsLast(Comparator.naturalOrder());

	public int compare(final Attachment o1, final Attachment o2) {
		return DATE_ORDER.compare(o1.getDate(), o2.getDate());
	}

}
