/*
 * Collects the ventilation systems under a model element by walking down the containment tree:
 * plot or project to buildings, building to protected volumes, protected volume or VolumeK to
 * functional zones, functional zone to ventilation zones, and ventilation zone to its own systems.
 * getList goes down one level per recursive call and appends each child's result to a new list, so
 * the systems come out in the iteration order of the children at every level. supports accepts the
 * listed classes whatever the model version; rejects matches an empty array.
 */
package com.quasara.peb.model.util.cache;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.systems.VentilationSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The Class AEFinderVentilationSystem.
 */
public class AEFinderVentilationSystem extends
		AEFinder<VentilationSystem> {

	/**
	 * Matched with List.contains on Class objects, so only these exact classes are supported, not
	 * their subclasses.
	 */
	protected Class[] supportedClasses = {
			Project.class, // To get all the systems of project
			Plot.class, // To get the systems of the plot
			Project.class, //To get all the systems of project
			Building.class,
			ProtectedVolume.class, // To get the systems of the PV
			FunctionalZone.class }; // To get the systems of the FZ

	protected Class[] rejectedClasses = {};

	/** The log. */
	protected static Logger log = LogManager
			.getLogger(AEFinderVentilationSystem.class);

	/**
	 * Instantiates a new AE finder ventilation system.
	 * 
	 * 
	 */
	public AEFinderVentilationSystem() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quasara.peb.model.util.cache.AEFinder#supports(java.lang.Class)
	 */
	@Override
	public boolean supports(Class clazz) {
		return Arrays.asList(supportedClasses).contains(clazz);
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
	public List<VentilationSystem> getList(IContextHolder element) {

		// Each call builds its own list and appends the results of the recursive calls on the
		// children; an element of none of the handled types returns it empty.
		List<VentilationSystem> list = new ArrayList<VentilationSystem>();

		// The first matching instanceof branch wins, so only one level of children is visited per
		// call.
		if (element instanceof Plot)
		{
			Plot plot = (Plot) element;
			// Example: a plot with two buildings, each with one protected volume of two functional
			// zones, gives the systems of the ventilation zones of all four functional zones,
			// building by building.
			for (Building building : plot.getBuildings()) {
				list.addAll(getList(building));
			}
		}
		else if (element instanceof Project)
		{
			Project project = (Project) element;
			for (Building building : project.getBuildings()) {
				list.addAll(getList(building));
			}
		}
		else if (element instanceof Building)
		{
			Building building = (Building) element;
			for (ProtectedVolume protectedVolume : building
					.getProtectedVolumes()) {
				list.addAll(getList(protectedVolume));
			}
		}
		else if (element instanceof ProtectedVolume)
		{
			ProtectedVolume pv = (ProtectedVolume) element;
			for (FunctionalZone fz : pv.getFunctionalZones()) {
				list.addAll(getList(fz));
			}
		}
		else if (element instanceof VolumeK)
		{
			VolumeK volumeK = (VolumeK) element;
			for (FunctionalZone fz : volumeK.getFunctionalZones())
			{
				list.addAll(getList(fz));
			}
		}
		else if (element instanceof FunctionalZone)
		{
			FunctionalZone fz = (FunctionalZone) element;
			for (VentilationZone ventilationZone : fz.getVentilationZones())
			{
				list.addAll(getList(ventilationZone));
			}
		}
		else if (element instanceof VentilationZone)
		{ // VZ
			// This is the leaf of the recursion and the only branch that adds systems directly;
			// every other branch only delegates to its children.
			list.addAll(((VentilationZone) element).getVentilationSystems());
		}
		return list;
	}

}
