/*
 * Tree element for a window, holding only a settable back reference to its space; the reference
 * stays null until set.
 */
package com.quasara.peb.model.core;

/**
 * Window of a space, described by its own attributes (opening sizes, heights, visible light
 * transmittance) for the daylight calculation of the space.
 */
public class SpaceWindow extends AbstractElement {
	
	/** The space holding this window */
	private Space space;
	
	public Space getSpace() {
		
		return space;
	}
	
	public void setSpace(Space space) {
		
		this.space = space;
	}
}
