package com.quasara.peb.model.handling;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Volume;

/**
 * abstraction to modify the energy model
 */
public interface EnergyStructureModelReadWrite extends EnergyStructureModelRead {

	void addBuilding(Building b);

	void removeBuilding(Building b);

	void setProject(Project project);

	/**
	 * The building must belong to the project; EnergyStructureModel throws NoSuchElementException
	 * otherwise.
	 */
	void setCurrentBuilding(Building currentBuilding);

	/**
	 * The volume is detached from any previous owner before being added.
	 */
	void addVolume(FunctionalPart functionalPart, Volume v);

	void removeVolume(Volume v);

	AbstractElement addFunctionalPart(AbstractElement selectedElement);

	/**
	 * Removes the given element with everything under it, not only a functional part.
	 */
	void removeFunctionalPart(AbstractElement eventualPart);

	/**
	 * add the volume to the building unprotected volume container
	 * 
	 * @param selectedBuilding
	 * @param volume
	 */
	void addUnprotectedVolume(Building selectedBuilding, Volume volume);

	/**
	 * remove the volume from the building and the fp
	 * 
	 * @param selectedBuilding
	 * @param volume
	 */
	void removeUnprotectedVolume(Building selectedBuilding, Volume volume);
}
