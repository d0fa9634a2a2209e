/*
 * Facet of a Space shown as its own tree element; it reports itself as its thermal capacity and
 * takes its name and functional part from the Space it wraps.
 */
package com.quasara.peb.model.core;

/**
 * Duplicate of Space Composite tree element
 */
public class SpaceThermalCapacity extends Space {
	
	/*
	 * Constructor, getter and setter
	 */
	public SpaceThermalCapacity(Space space) {
		
		// The owning Space supplies this facet's name and functional part.
		this.space = space;
	}
	
	public Space getSpace() {
		
		return space;
	}
	
	public void setSpace(Space space) {
		
		this.space = space;
	}
	
	@Override
	public SpaceThermalCapacity getSpaceThermalCapacity() {
		
		return this;
	}
	
	/**
	 * Unlike getName, this has no fallback: with no owning Space it throws a NullPointerException.
	 */
	@Override
	public FunctionalPart getFunctionalPart() {
		
		return getSpace().getFunctionalPart();
	}
	
	@Override
	public String getName() {
		
		// The name follows the owning Space. The facet's own name is used only when it has no
		// owner.
		return space != null ? space.getName() : super.getName();
	}
	
	private Space space;
}
