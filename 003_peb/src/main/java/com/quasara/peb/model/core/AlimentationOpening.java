/*
 * Marker interface: an IElement type with no members of its own.
 */
package com.quasara.peb.model.core;

public interface AlimentationOpening extends IElement {	
	
	

}
