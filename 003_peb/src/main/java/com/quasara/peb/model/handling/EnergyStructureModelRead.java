package com.quasara.peb.model.handling;

import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Project;

import java.util.List;

/**
 * simple abstraction to read informations from model.
 *
 */
public interface EnergyStructureModelRead {
	
	/**
	 * The project currently held by the model.
	 */
	Project getProject();

	/**
	 * All buildings of the current project.
	 */
	List<Building> getBuildings();

	/**
	 * The building the view currently works on.
	 */
	Building getCurrentBuilding();
}
