/*
 * Fixes data per element during a project conversion: a VL ProjectInformation has its merged
 * municipalities converted, and each RW Building triggers a primary-building update across the
 * whole project. executeOnce returns null for every element.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.AddressServices;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SemanticConverter_14_5_2 extends SemanticConverter
{
	
	private static final Logger log = LogManager.getLogger(SemanticConverter_14_5_2.class);
	/**
	 * Fetched once when the converter is built and reused for every Building visited.
	 */
	public CoreServices coreServices = ServicesFacade.getInstance().getCoreServices();
	
	
	@Override
	public Object executeOnce(IContextHolder element, Object... params)
	{
		if (element instanceof ProjectInformation)
		{
			ProjectInformation projectInformation = (ProjectInformation) element;
			if (projectInformation.isVL())
			{
				AddressServices.convertFusieGemeenten(projectInformation, true);
			}
		}
		/*
		 * Trigger the coreService.updatePrimaryBuilding for the building so that
		 * only one primary building remains after the conversion */
		if (element instanceof Building)
		{
			Building building = (Building) element;
			if (building.isRW())
			{
				// The project comes from the EnergyStructureModel singleton rather than from the
				// element, so whatever project that model currently holds is used.
				Project project = EnergyStructureModel.getInstance().getProject();

				List<Building> buildings = project.getBuildings();
				// Runs once per RW building, each time with the full building list and the
				// building just visited.
				coreServices.updatePrimaryBuilding(project, buildings, building);
			}
		}
		return null;
	}
}
