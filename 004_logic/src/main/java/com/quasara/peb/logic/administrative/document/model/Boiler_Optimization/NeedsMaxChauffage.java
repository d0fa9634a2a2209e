/*
 * Supplies the formatted figures for one functional zone's maximum-heating-needs table. These are
 * the reference internal temperature for the zone's functional class, the external temperature for
 * its project, named calculation results and the additional-need text. The constructor resolves
 * the zone and its VolumeK from the DocumentElements, and the getters read them on demand. Missing
 * numbers are shown as "?" and missing text as "".
 */
package com.quasara.peb.logic.administrative.document.model.Boiler_Optimization;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.ref.TemperatureExternalRefData;
import com.quasara.peb.model.ref.TemperatureInternalRefData;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

public class NeedsMaxChauffage{
	
	private VolumeK volumeK = null;
	private FunctionalZone functionalZone = null;
	private DocumentElements documentElements;

	public NeedsMaxChauffage(DocumentElements documentElements) {
		super();
		this.documentElements = documentElements;
		// Throws ClassCastException if the document's abstract element is not a FunctionalZone.
		this.functionalZone = (FunctionalZone) documentElements.getAbstractElement();
		this.volumeK = this.functionalZone.getVolumeK();
	}


	public String getTempIn(){
		
		IElementAttributes fzType = AbstractElementUtil.getFunctionalClassTypeValue(functionalZone);
		// The reference internal temperature is chosen by the zone's functional class and
		// formatted with pattern "#0.0".
		Double temp_int = TemperatureInternalRefData.getInternalTemperature(fzType);
		return RoundingService.formatDecimal(temp_int, "#0.0");

		
	}
	
	public String getTempOut(){
		
		// The project comes from the zone's context holder, and a missing temperature is shown as
		// "?".
		Integer temp_ext = TemperatureExternalRefData.getExternalTemperature(this.functionalZone.getOneContextHolder(Project.class));
		return temp_ext!= null ? temp_ext.toString() : "?";
		
	}
	
	/**
	 * calculation must name a Calculation constant. Any exception, including an unknown name such
	 * as "FOO" failing valueOf, leaves val null and yields "?". A found value is formatted with
	 * "#0.00".
	 */
	public String getTransmissionCalcu(String calculation){
		
		Double val = null;
		
		try {
			// Unlike getTempOut, the project here comes from the EnergyStructureModel singleton.
			val = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure().getResultDouble(Calculation.valueOf(calculation), this.functionalZone);
		}
		catch (Exception e) {
			new Exception();
		}
		return val!= null ? RoundingService.formatDecimal(val, "#0.00") : "?";
		
		
	}
	
	public String getNeedComplementaire(){
		
		String nameComplementaire = this.functionalZone.getReportHelper().getAT("HEAT_P_NEED_ADD");
		return nameComplementaire!= null ? nameComplementaire : "";
		
	}
	
	public String getPowerBFz() {
		return Messages.getString("AbstractElementResultView.POWER_B_FZ");
	}
	
}
