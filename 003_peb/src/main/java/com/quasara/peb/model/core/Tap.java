/*
 * Tap element that holds a set of linked segments and offers add, remove and a read-only view of
 * that set. When the 2017 systems mode is active, its display element is the one of the
 * Distributor context holder it belongs to.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Tap extends AbstractElement {
	/**
	 * A HashSet, so linking the same segment twice keeps a single entry.
	 */
	private Set<Segment> linkedSegments = new HashSet<Segment>();

	public Tap() {
		super();
	}

	public void addLinkedSegment(Segment segment) {
		linkedSegments.add(segment);
	}
	
	public boolean removeLinkedSegment(Segment segment) {
		return linkedSegments.remove(segment);
	}

	public Set<Segment> getLinkedSegments() {
		return Collections.unmodifiableSet(linkedSegments);
	}
	
	public void setLinkedSegments(Set<Segment> linkedSegments) {
		this.linkedSegments = linkedSegments;
	}
	

	// ===========================================================
	// Display / screens
	// ===========================================================

	@Override
	public IContextHolder getDisplayElement() {
		if (VersionDependantValues.getInstance().isSystems2017()) {
			return this.getOneContextHolder(Distributor.class).getDisplayElement();
		}
		return super.getDisplayElement();
	}

}
