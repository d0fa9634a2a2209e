/*
 * Empty protected volume whose building is a new NullBuilding on each call.
 */
package com.quasara.peb.model.core;

public class NullProtectedVolume extends ProtectedVolume {

	@Override
	public Building getBuilding() {
		return new NullBuilding();
	}
}
