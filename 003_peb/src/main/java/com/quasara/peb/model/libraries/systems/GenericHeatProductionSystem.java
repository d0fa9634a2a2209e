/*
 * Deprecated concrete OldHeatProductionSystem whose clean() does nothing.
 */
package com.quasara.peb.model.libraries.systems;

@Deprecated
public class GenericHeatProductionSystem extends OldHeatProductionSystem {

	@Override
	public void clean() {

	}

}
