/*
 * Orders Annexes alphabetically by the label Messages.getAttribLabel gives for each key, ignoring
 * case, so labels that differ only in case compare as equal.
 */
package com.quasara.peb.logic.administrative.document.model.common;

import com.quasara.peb.model.administrative.annexes.Annexes;
import com.quasara.peb.util.Messages;

import java.util.Comparator;

public class AnnexesOrderbyAlphabetComparator implements Comparator<Annexes> {

	public int compare(final Annexes o1, final Annexes o2) {
		final String s1 = Messages.getAttribLabel(o1.getKey());
		final String s2 = Messages.getAttribLabel(o2.getKey());

		return s1.compareToIgnoreCase(s2);
	}

}
