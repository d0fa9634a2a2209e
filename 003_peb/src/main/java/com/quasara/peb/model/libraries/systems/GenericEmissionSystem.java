/*
 * Concrete EmissionSystem whose initMapping registers no fields.
 */
package com.quasara.peb.model.libraries.systems;

public class GenericEmissionSystem extends EmissionSystem {

	@Override
	public void initMapping() {

	}

}
