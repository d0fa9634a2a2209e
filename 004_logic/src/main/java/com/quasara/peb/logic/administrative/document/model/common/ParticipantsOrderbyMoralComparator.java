package com.quasara.peb.logic.administrative.document.model.common;

import com.quasara.peb.model.libraries.administrative.Participant;

import java.util.Comparator;

/**
 * Participants with no representative family name, either null or "", sort before all others. Two
 * such participants compare as equal.
 */
public class ParticipantsOrderbyMoralComparator implements Comparator<Participant> {

	public int compare(final Participant o1, final Participant o2) {
		final String string1 = o1.getRepresentParticipantFamilyName();
		final String string2 = o2.getRepresentParticipantFamilyName();
		if ((string1 == null || string1.equals("")) && (string2 == null || string2.equals(""))) {
			return 0;
		} else if (string1 == null || string1.equals("")) {
			return -1;
		} else if (string2 == null || string2.equals("")) {
			return 1;
		}
		// Past the empty checks both names have at least one character, so charAt(0) cannot fail.
		// Only that first character is compared.
		final String str1 = String.valueOf(string1.charAt(0));
		final String str2 = String.valueOf(string2.charAt(0));
		if (str1.compareTo(str2) < 0) {
			return -1;
		} else {
			return str1.equals(str2) ? 0 : 1;
		}

	}

}
