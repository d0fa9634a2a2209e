package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IParoiContainer;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiComparator;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * ReportRW PDF paroi opaque / vitrage
 *
 */
public class ParoiDataSource 
{
	private Project project;
	private List<FunctionalZone> displayFunctionalZone;
	
	/**
	 * Constructeur
	 * 
	 * @param functionalZoneList liste des zones
	 */
	public ParoiDataSource(List<FunctionalZone> functionalZoneList) 
	{
		// The list must not be empty, because the project is taken from its first zone.
		this.project = functionalZoneList.get(0).getProject();
		this.displayFunctionalZone = functionalZoneList;
	}

	/**
	 * @return {@link ParoiTechnoReport} de toutes les parois visibles de tous les espaces fonctionnels.
	 */
	public Collection<ParoiTechnoReport> getParoiTechnoReports() 
	{
		ArrayList<ParoiTechnoReport> paroiTechnoReports = new ArrayList<>();

		List<Paroi> parois = new ArrayList<>();

		// recuperation de la liste des parois de chaque espace fonctionnel (hors doubles facades)
		for (FunctionalZone fz : displayFunctionalZone) 
		{
			for (Paroi p : AbstractElementUtil.getAllVisibleElement(fz, Paroi.class)) 
			{
				// A wall seen in several zones is added once. Its type group is added right after
				// it, also only once.
				if (!parois.contains(p) && p.getTypeOf() != ParoiType.TypeOf.DOUBLE_FACADE)
				{
					parois.add(p);
					if ((p.getParoiTypeGroup() != null) && !parois.contains(p.getParoiTypeGroup()))
						parois.add(p.getParoiTypeGroup());
				}
			}
		}

		// Tri des parois
		Collections.sort(parois, new ParoiComparator());

		// génération d'un rapport par caisson et par paroi n'appartenant pas à un groupe
		for (Paroi paroi : parois) 
		{
			// After sorting, containers get one report each. Walls that belong to a group get no
			// report of their own.
			if (paroi instanceof IParoiContainer) 
			{
				paroiTechnoReports.add(new ParoiTechnoReport(paroi, displayFunctionalZone));
			} 
			else 
			{
				if (paroi.getParoiTypeGroup() == null)
				{
					// génération du rapport
					paroiTechnoReports.add(new ParoiTechnoReport(paroi, displayFunctionalZone));
				}
			}
		}

		return paroiTechnoReports;
	}
}
