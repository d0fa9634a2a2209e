/*
 * Wraps one FunctionalZone as a report row, exposing its building, address, class label,
 * region-specific volume and floor area, its ventilation and heat-production systems, and its
 * requirement results. A FZExigenceResult built once in the constructor backs the construction
 * type, density, Um and At getters. getExigenceSub instead builds a new Subdivision_Exigence on
 * each call. Text getters return an empty string rather than null when the value is missing.
 */
package com.quasara.peb.logic.administrative.document.model.Boiler_Optimization;

import com.quasara.peb.logic.administrative.document.model.common.FZExigenceResult;
import com.quasara.peb.logic.administrative.document.model.common.Subdivision_Exigence;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class FunctionalZoneReport
{
	private FunctionalZone functionalZone =null;
	private FZExigenceResult fzExigenceResult = null;

	public FunctionalZoneReport(FunctionalZone functionalZone)
	{
		this.functionalZone = functionalZone;
		// Built once and shared by getConstructionType, getDensity, getUm and getAt.
		fzExigenceResult = new FZExigenceResult(functionalZone);

	}

	/**
	 * @return functionalZone
	 */
	public FunctionalZone getFunctionalZone()
	{
		return functionalZone;
	}
	
	public Project getProject()
	{
		// Read from the singleton on each call, not derived from the wrapped zone.
		return EnergyStructureModel.getInstance().getProject();
	}
	
	public Building getBuilding() 
	{
		return  functionalZone.getBuilding();
	}
	
	public Address getAddress() 
	{
		return  functionalZone.getAddress();
	}
	
	public String getAffection()
	{
		IElementAttributes affection = AbstractElementUtil.getFunctionalClassTypeValue(functionalZone);
		// A zone with no functional class yields an empty string.
		return affection != null ? affection.getAttribLabel() : "";	
	}
	
	public String getVolume(){
		
		String volume = null;
		
		// RW is checked first, so a zone flagged for both regions uses the RW key. A zone flagged
		// for neither leaves volume null and returns "".
		if(functionalZone.isRW())
		{
			volume = functionalZone.getReportHelper().getAT("FUNCTIONALZONE_VOLUME_SUM_RW");
		}
		else if(functionalZone.isRB())
		{
			volume = functionalZone.getReportHelper().getAT("FUNCTIONALZONE_VOLUME_SUM_RBC");
		}
		return volume!= null ? volume : "";
		
	}
	
	public String getSuperfichiePlancher(){
		
		String area = null;
		
		if(functionalZone.isRW())
		{
			area = functionalZone.getReportHelper().getAT("FUNCTIONALZONE_AREA_RW");
		}
		else if(functionalZone.isRB())
		{
			area = functionalZone.getReportHelper().getAT("FUNCTIONALZONE_AREA_RBC");
		}
		// Same region rule as getVolume: RW first, otherwise RB, otherwise "".
		return area!= null ? area : "";
		
	}
	
	public List<VentilationSystem> getVentilationSystem(){
		
		List<VentilationSystem> ventilationSystemList = new ArrayList<>();
		
		// Takes every VentilationSystem under the zone, whereas the heating lookup below keeps
		// only visible installations.
		for (VentilationSystem ventilationSystem : AbstractElementUtil.getAllElement(this.functionalZone, VentilationSystem.class)) {
			
			ventilationSystemList.add(ventilationSystem);
			
		}
		
		return ventilationSystemList;
	}
	
	public List<HeatProductionSystem> getHeatProductionSystem(){
		
		List<HeatProductionSystem> heatList = new ArrayList<>();
		
		// Production systems are flattened into one list, installation by installation, in the
		// order the installations are returned.
		for (InstallationHeating installationHeating : AbstractElementUtil.getAllVisibleElement(this.functionalZone, InstallationHeating.class)) {
			for (HeatProductionSystem heatProductionSystem : installationHeating.getHeatProductionSystems()) {
				heatList.add(heatProductionSystem);
			}
		}
		
		return heatList;
		
	}

	public List<FZExigenceResult> getExigenceSub(){
		
		// A fresh Subdivision_Exigence is created on each call, and its result list is returned as
		// is.
		Subdivision_Exigence subdivision_exigence = new Subdivision_Exigence(functionalZone);
		List<FZExigenceResult> exigenceReport = subdivision_exigence.getExigenceResults();
		
		return exigenceReport;
		
	}
	
	
	public String getConstructionType(){
		
		return this.fzExigenceResult.getConstructionType();
		
	}
	
	
	public String getDensity(){
		
		return this.fzExigenceResult.getDensity();
		
	}
	
	
	public String getUm(){
		
		return this.fzExigenceResult.getUm();
		
	}
	
	
	public String getAt(){
		
		return this.fzExigenceResult.getAt();
		
	}
	
	
		/**
		 * exigenceStr must be the exact name of an Exigence constant, e.g. "VENTILATION". Any
		 * other name makes valueOf throw IllegalArgumentException, and null throws
		 * NullPointerException. The method returns false when the zone has no entry for that
		 * requirement.
		 */
		public boolean getExigenceApplicable(String exigenceStr){
		
		IExigence exigence = functionalZone.getExigence(Exigence.valueOf(exigenceStr));

		
		if (exigence != null) 
		{
			return exigence.isApplicable();
		}
		
		return false;
		
		
	}
	
	public String getPowerBFz() {
		return Messages.getString("AbstractElementResultView.POWER_B_FZ");
	}

}
