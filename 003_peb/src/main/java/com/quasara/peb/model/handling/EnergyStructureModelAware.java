package com.quasara.peb.model.handling;

/**
 * abstraction for ability to register as an obsever
 *
 */
public interface EnergyStructureModelAware extends EnergyStructureModelRead{

	/**
	 * Adds an observer that is then told of project changes.
	 */
	void registerObserver(ProjectObserver observer);

	/**
	 * Stops notifications to the given observer.
	 */
	void removeObserver(ProjectObserver observer);

	
}
