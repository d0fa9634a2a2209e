/*
 * Holds the building for the renovation submission section and returns it unchanged through its
 * getter.
 */
package com.quasara.peb.logic.administrative.document.model.RBC_Proposition_PEB;

import com.quasara.peb.model.core.Building;

public class RBC_Proposition_PEB_Building_Submit_Renovation {
	
	
	private Building building;
	
	
	public RBC_Proposition_PEB_Building_Submit_Renovation(Building building) {
		this.building = building;
	}
	
	
	public Building getBuilding() {
		return building;
	}

}
