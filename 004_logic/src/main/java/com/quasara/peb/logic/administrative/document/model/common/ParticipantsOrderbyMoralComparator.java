/*
 * Orders participants by only the first character of the represented family name, with null or
 * empty names sorting before every other name.
 */
package com.quasara.peb.logic.administrative.document.model.common;

import com.quasara.peb.model.libraries.administrative.Participant;

import java.util.Comparator;

public class ParticipantsOrderbyMoralComparator implements Comparator<Participant> {

	public int compare(final Participant o1, final Participant o2) {
		final String name1 = o1.getRepresentParticipantFamilyName();
		final String name2 = o2.getRepresentParticipantFamilyName();
		if ((name1 == null || name1.equals("")) && (name2 == null || name2.equals(""))) {
			return 0;
		} else if (name1 == null || name1.equals("")) {
			return -1;
		} else if (name2 == null || name2.equals("")) {
			return 1;
		}
		final String initial1 = String.valueOf(name1.charAt(0));
		final String initial2 = String.valueOf(name2.charAt(0));
		// Initials are compared by char value and are case-sensitive, so "Dupont" and "Durand" tie
		// at 0 and 'Z' sorts before 'a'.
		if (initial1.compareTo(initial2) < 0) {
			return -1;
		} else {
			return initial1.equals(initial2) ? 0 : 1;
		}

	}

}
