/*
 * Orders parois by the natural order of their TypeOf enum, treating any paroi without a type as
 * equal to every other.
 */
package com.quasara.peb.model.core;

import java.util.Comparator;

public class ParoiComparator implements Comparator<Paroi> {

	@Override
	public int compare(Paroi p1, Paroi p2) {
		if (p1.getType()==null ||p2.getType()==null) {
			return 0;
		}
		return p1.getTypeOf().compareTo(p2.getTypeOf());
	}

}
