package com.quasara.peb.model.libraries.systems;

/**
 * This interface is used to flag an object as referencing a multi-split system.
 */
public interface IMultiSplit {

	/**
	 * Indicate whether this system specification applies to a VRF system or to a power channel in a VRF system.
	 * @return true iff this system specification applies to a VRF system or to a power channel in a VRF system.
	 */
	default boolean isVRFSystem() { return false; }
	
	/**
	 * Indicate whether this system specification applies to a multi-split system or a power channel in a multi-split system
	 * @return true iff this system specification applies to a multi-split system or a power channel in a multi-split system
	 */
	default boolean isMultiSplitSystem() { return false; }

}
