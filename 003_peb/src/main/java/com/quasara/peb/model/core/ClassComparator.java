/*
 * Orders Class objects by their position in a fixed list of model types, running from project and
 * building down through volumes, zones, walls, spaces, installations and requirement elements.
 * compare looks up both classes in that list and returns the difference of their indexes. When
 * neither class is listed, it falls back to comparing their toString forms. When only one is
 * listed, the unlisted one has index -1, so it sorts before every listed class.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.core.systems.ConceptInnovationSystem;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ClassComparator implements Comparator<Class>
{

	@Override
	public int compare(Class c1, Class c2)
	{
		// indexOf returns -1 for a class that is absent from the list. Only exact Class objects
		// match, so a subclass of a listed type counts as unlisted.
		int index_c1 = sortedList.indexOf(c1);
		int index_c2 = sortedList.indexOf(c2);

		if ((index_c1 == (-1)) && (index_c2 == (-1)))
		{
			// Class.toString includes a "class " or "interface " prefix, so two unlisted types are
			// ordered by that full text.
			return c1.toString().compareTo(c2.toString());
		}
		// Example: Project (0) against Building (1) gives -1, so Project comes first. An unlisted
		// class (-1) against Project (0) also gives -1, so the unlisted class comes first.
		return index_c1 - index_c2;
	}


	/**
	 * Element order defines the sort order, so inserting a class shifts the rank of every class
	 * after it.
	 */
	private final static List<Class> sortedList = new ArrayList<Class>(Arrays.asList(
	    Project.class,
	    Building.class,
	    ProtectedVolume.class,
	    VolumeK.class,
	    FunctionalZone.class,
	    VentilationZone.class,
	    EnergeticSector.class,
	    ParoisHandler.class,
	    Paroi.class,
	    SpacesHandler.class,
	    Space.class,
	    ThermalCapacity.class,
	    InstallationHeating.class,
	    InstallationCooling.class,
	    HumidificationsSystem.class,
	    HumidificationSystem.class,
	    InstallationsLighting.class,
	    InstallationsHygienicVentilation.class,
	    VentilationSystem.class,
	    InstallationsECS.class,
	    InstallationECS.class,
	    SolarEnergySystem.class,
	    PhotovoltaicSystem.class,
	    ConceptInnovationSystem.class,
	    ExigenceElement.class));
}
