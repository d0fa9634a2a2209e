/*
 * Gathers per-building data for a feasibility study document about one Building. Two getters
 * select the building's functional zones that are school or HI and most exposed to overheating. A
 * third selects office and service zones. All three do this only for PU projects. The remaining
 * getters delegate surface and type text to Utils. Lists are rebuilt on each call.
 */
package com.quasara.peb.logic.administrative.document.model.RBC_Etude_Faisabilite_Tech;

import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.logic.administrative.document.model.common.FZExigenceResult;
import com.quasara.peb.logic.administrative.document.model.common.Subdivision_Exigence;
import com.quasara.peb.logic.administrative.document.service.RBC_Document_Service;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class RBC_Etude_Fais_Tech_BuidingInfo {

	private Building building;
	
	private List<FZExigenceResult> fz_scho_habit_list = new ArrayList<FZExigenceResult>();
	private List<FZExigenceResult> fz_office_service_list = new ArrayList<FZExigenceResult>();
	
	public RBC_Etude_Fais_Tech_BuidingInfo(Building entity) {
		building = entity;
	}
	
	
	/**
	 * For a non-PU project the result is always empty. Each matching zone adds all of its
	 * getExigenceResults entries, so one zone can contribute several.
	 */
	public List<FZExigenceResult> getFz_scho_habit_list() {
		
		fz_scho_habit_list = new ArrayList<FZExigenceResult>();
		if (RBC_Document_Service.getInstance().isProjectPU()){
			for (FunctionalZone fz : AbstractElementUtil.getAllElement(building, FunctionalZone.class)) {
				if (Utils.isRBCFZSchoolOrHI(fz) && Utils.isRBCFZMOST_EXPOSED_TO_OVERHEAT(fz)) {
					Subdivision_Exigence subdivision_Exigence = new Subdivision_Exigence(fz);
					fz_scho_habit_list.addAll(subdivision_Exigence.getExigenceResults());
				}
			}	
		}
		
		return fz_scho_habit_list;
	}


	/**
	 * Uses the same zone filter as getFz_scho_habit_list but returns the zones themselves instead
	 * of their results.
	 */
	public List<FunctionalZone> getFz_scho_habit_functionalZones() {
		
		List<FunctionalZone> fz_scho_habit_functionalZones = new ArrayList<FunctionalZone>();
		if (RBC_Document_Service.getInstance().isProjectPU()){
			for (FunctionalZone fz : AbstractElementUtil.getAllElement(building, FunctionalZone.class)) {
				if (Utils.isRBCFZSchoolOrHI(fz) && Utils.isRBCFZMOST_EXPOSED_TO_OVERHEAT(fz)) {
					fz_scho_habit_functionalZones.add(fz);
				}
			}	
		}
		
		return fz_scho_habit_functionalZones;
	}	
	
	
	/**
	 * Returns an empty list when there is no building or no request date is set.
	 */
	public List<FunctionalZone> getFunctionalZones(){
		if (building!=null && VersionDependantValues.getInstance().getRequestDate()!=null){			
			return AbstractElementUtil.getOrderedFunctionZoneList(building);	
		}else{
			return new ArrayList<FunctionalZone>();
		}	
	}		
	
	/**
	 * Unlike the school/HI list, this one is filled from getExigenceApplys, not
	 * getExigenceResults, and it has no overheating condition.
	 */
	public List<FZExigenceResult> getFz_office_service_list() {
		
		fz_office_service_list = new ArrayList<FZExigenceResult>();
		if (RBC_Document_Service.getInstance().isProjectPU()){
			for (FunctionalZone fz : AbstractElementUtil.getAllElement(building, FunctionalZone.class)) {
				if (Utils.isRBCFZOfficeAndService(fz)) {
					Subdivision_Exigence subdivision_Exigence = new Subdivision_Exigence(fz);
					fz_office_service_list.addAll(subdivision_Exigence.getExigenceApplys());
				}
			}	
		}
		
		return fz_office_service_list;
	}
	
	public Building getBuilding() {
		return building;
	}
	
	/**
	 * Reads the building directly, so the building must be non-null here.
	 */
	public String getBuidingName() {
		return building.getName();
	}

	public String getBuidingSurface(){
		return Utils.getBuidingSurface(building);
	}
	
	public String getBuildingTotalSurface(){
		return Utils.getBuildingTotalSurface(building);
	}
	
	public String getBuidingType(){
		return Utils.getBuidingType(building);
	}	
	

	

	
}
