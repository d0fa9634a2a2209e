/*
 * Supplies the solar energy systems held under a project or a functional zone, as one AEFinder
 * implementation. supports answers true only for Project and FunctionalZone, and only while
 * VersionDependantValues reports the 2017 systems mode; rejects checks an empty array, so it
 * answers false for every class. getList takes a project's systems from its producers node
 * filtered by SolarEnergySystem, a functional zone's from the zone itself, and gives a new empty
 * list for any other element.
 */
package com.quasara.peb.model.util.cache;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The Class AEFinderSolarEnergySystem.
 */
public class AEFinderSolarEnergySystem extends
		AEFinder<SolarEnergySystem> {

	/**
	 * Matched through List.contains on Class objects, which compares exact classes, so subclasses
	 * of Project or FunctionalZone are not supported.
	 */
	protected Class[] supportedClasses = {
		    Project.class, 
			FunctionalZone.class };

	protected Class[] rejectedClasses = {};

	/** The log. */
	protected static Logger log = LogManager
			.getLogger(AEFinderSolarEnergySystem.class);

	/**
	 * Instantiates a new AE finder solar energy system.
	 * 
	 * 
	 */
	public AEFinderSolarEnergySystem() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quasara.peb.model.util.cache.AEFinder#supports(java.lang.Class)
	 */
	@Override
	public boolean supports(Class clazz) {
		
		// The version flag is read on each call rather than stored, so the answer follows the
		// version reported at the time of the call.
		if (VersionDependantValues.getInstance().isSystems2017())
		{
			return Arrays.asList(supportedClasses).contains(clazz);
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quasara.peb.model.util.cache.AEFinder#rejects(java.lang.Class)
	 */
	@Override
	public boolean rejects(Class clazz) {
		return Arrays.asList(rejectedClasses).contains(clazz);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quasara.peb.model.util.cache.AEFinder#getList(com.quasara.peb.model.composite.IContextHolder)
	 */
	@Override
	public List<SolarEnergySystem> getList(IContextHolder element) {
		
		if (element instanceof Project)
		{
			return ((Project) element).getProjectTechnicalEquipmentsNode().getProjectProducers().getProducers(SolarEnergySystem.class);
		}
		else if (element instanceof FunctionalZone)
		{
			FunctionalZone functionalZone = (FunctionalZone) element;
			return functionalZone.getSolarEnergySystems();
		}
		// Elements of any type other than Project or FunctionalZone get a new empty list.
		return new ArrayList<SolarEnergySystem>();
	}

}
