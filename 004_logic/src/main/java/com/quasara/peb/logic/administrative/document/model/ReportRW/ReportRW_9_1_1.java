/*
 * Describes one HE exigence of a functional zone, such as a renewable system, for the report. It
 * passes through the exigence's display texts and turns presence, qualitative and value results
 * into ok, nok or error images. getDisplayExigenceIcon decides whether the presence and
 * qualitative images are produced at all; when they are not, the image getters return null.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.logic.administrative.document.service.ImgService;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_AbstractExigence;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ReportRW_9_1_1 extends AbstractReport {

	private FunctionalZone functionalZone;
	private HE_AbstractExigence he_abstractExigence;
	private List<ReportRW_9_1_1> reportRW_9_1_1s = new ArrayList<>();

	public ReportRW_9_1_1(HE_AbstractExigence he_abstractExigence) {
		super();
		this.he_abstractExigence = he_abstractExigence;
		functionalZone = he_abstractExigence.getFunctionalZone();
	}

	public String getName() {
		return he_abstractExigence.getNameOFRenewableSystem();
	}

	public String getLabelQuantityRenewablePower() {
		// The message is cut at "(kWh)", keeping only the text before it: "Share of renewables
		// (kWh)" becomes "Share of renewables " with its trailing space.
		String value = Messages.getString("renewable.system.part.of.renewal.energy");
		if (value.contains("(kWh)")) {
			value = value.substring(0, value.indexOf("(kWh)"));
		}
		
		return value;
	}

	public Object getSystemPresentImg() {
		
		// Presence gives the ok image when a renewable system is present and the nok image
		// otherwise.
		if (getDisplayExigenceIcon()) {
			if (he_abstractExigence.isPresentRenewableSystem()) {
				return ImgService.getInstance().getOkImg();
			}
			return ImgService.getInstance().getNookImg();

		}
		return null;

	}

	public Object getQualitativeRequirementRespectedImg() {
		
		if (getDisplayExigenceIcon()) {
			InputStream result = null;
	        // OK maps to the ok image, NOK to nok and CANNOT_CALCULATE to the error image; any
	        // other result value leaves null.
	        switch(he_abstractExigence.getQualitativeRequirementResult()) {
	           case OK :
	        	   result = ImgService.getInstance().getOkImg();
	              break; 
	           case NOK :
	        	   result = ImgService.getInstance().getNookImg();
	              break; 
	           case CANNOT_CALCULATE :
	        	   result = ImgService.getInstance().getErrorImg();
	              break; 
	        }
			return result;
		}
	 
		return null;
	}

	public Object getValueAndUnitImg() {
		// No value image is produced from the VL March 2017 regulation on, or for non-residential
		// zones.
		if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfterMarch2017() || functionalZone.isNonResidential()) {
			return null;
		}
		String resultString = he_abstractExigence.getValueAndUnit();
		// Only the exact strings "(V)", "(X)" and "(!)" map to the ok, nok and error images; any
		// other text gives null.
		if (resultString != null && (resultString.equals("(V)") || resultString.equals("(X)") || resultString.equals("(!)"))) {
			switch (resultString) {
				case "(X)" : return ImgService.getInstance().getNookImg();
				case "(V)" : return ImgService.getInstance().getOkImg();
				case "(!)" : return ImgService.getInstance().getErrorImg();
				default: return null;
			}
		}
		
		return null;
	}
	
	public boolean getDisplayExigenceIcon() {
		Exigence type = he_abstractExigence.getType();
		// Icons are hidden for both sun sub-total types, and for HE_LEVEL when the VL 2025
		// renewable rule for new buildings applies to the zone.
		return type != Exigence.HE_SUB_TOTAL_ENERGY_SUN &&  type != Exigence.HE_SUB_TOTAL_ENERGY_SUN_WITH_PARTICIPATION &&
				(type != Exigence.HE_LEVEL || !VersionDependantValues.getInstance().isVlRenewableEnergy2025ForNewBuilding(he_abstractExigence.getFunctionalZone()));
	}

	public String getValueAndUnit() {
		return he_abstractExigence.getDisplayValueAndUnit();
	}

	public String getLevelAndUnit() {
		return he_abstractExigence.getDisplayLevelAndUnit();
	}

	public String getQrePartBySurface() {
		return he_abstractExigence.getDisplayQrePartBySurface();
	}

	public String getQrePart() {
		return he_abstractExigence.getDisplayQrePart();
	}
	
}
