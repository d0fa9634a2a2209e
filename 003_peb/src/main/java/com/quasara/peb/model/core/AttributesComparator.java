/*
 * Orders attribute keys by tag text, with tags containing DOC_ELEM after all others. The private
 * constructor leaves INSTANCE as the single shared comparator.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.IElementAttributes;

import java.io.Serializable;
import java.util.Comparator;

public class AttributesComparator implements Comparator<IElementAttributes>, Serializable {

	public static final AttributesComparator INSTANCE = new AttributesComparator();
	
	private AttributesComparator() {
		
	}
	
	@Override
    public int compare(IElementAttributes left, IElementAttributes right) {
		String leftTag = left.getTag();
		String rightTag = right.getTag();
		
		// A missing tag on either side makes the pair compare equal, whatever the other tag is.
		if (leftTag == null || rightTag == null) {
			return 0;
		}
		boolean leftIsDocElem = leftTag.contains("DOC_ELEM");
		boolean rightIsDocElem = rightTag.contains("DOC_ELEM");
		// E.g. "X_DOC_ELEM" against "A" gives 1, so "A" sorts first; two tags on the same side
		// fall back to String.compareTo.
		if (leftIsDocElem && !rightIsDocElem) {
			return 1;
		}
		if (!leftIsDocElem && rightIsDocElem) {
			return -1;
		}
		return leftTag.compareTo(rightTag);
	}
}
