/*
 * Empty VolumeK subclass; unlike its neighbours it carries no NullObject marker.
 */
package com.quasara.peb.model.core;

public class NullVolumeK extends VolumeK {
	
}
