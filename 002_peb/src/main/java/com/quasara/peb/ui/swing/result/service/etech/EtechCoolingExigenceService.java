/*
 * Builds the result rows shown for a cooling energy-technique exigence. getRecords turns an
 * E_ETECH_COOLING into three rows: current value, reference value and indicative net cooling
 * surface. Each label is wrapped as HTML by the base-class helpers. Each value goes through
 * getExigenceDisplayValue, which picks the text to show from the cooling installation's
 * applicability flag. The current and reference labels switch between the sys and inst subscripts
 * depending on the active regulation version.
 */
package com.quasara.peb.ui.swing.result.service.etech;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_COOLING;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.result.overview.ExigenceResultRecord;
import com.quasara.peb.ui.swing.result.overview.ExigenceResultRecordType;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.util.ArrayList;
import java.util.List;

public class EtechCoolingExigenceService extends EtechExigenceResultService {


	/**
	 * Created once at class load; getInstance hands back this same object to every caller.
	 */
	public static final EtechCoolingExigenceService instance = new EtechCoolingExigenceService();

	// Method to get exigence's current label
	public String getLabelCurrent() {
		// The regulation flag is read on every call, so the label follows whichever version is
		// active when the records are built.
		if(VersionDependantValues.getInstance().isETMC2022Regulation()){
			return getLabelEtaSys();
		}
		return getLabelEtaInst();
	}

	//Method to get exigence's reference label
	public String getLabelReference() {
		if(VersionDependantValues.getInstance().isETMC2022Regulation()){
			return getLabelEtaSysMin();
		}
		return getLabelEtaInstMin();
	}

	public String getLabelGeneratorSurfaceNetInstCoolNet () {
		return getHtmlLabel(Messages.getString("e_etech.generator.surface.net") + "<sub>inst,cool,net</sub>[" 
				+ Messages.getAttribUnit("COOL_SURFACE_NET") + "]");
	}
	
	// method to get exigence's indicative net cooling surface value
	public String getValueCoolSurfaceNet(E_ETECH_COOLING exigence) {
		// The raw net cooling surface is read from the installation's attribute map as a Double.
		Double coolSurfaceNet = exigence.getEt_installationCooling().getAttributeValue(ElementAttributesExtend.COOL_SURFACE_NET, Double.class);

		// The formatted surface is the text meant for the applicable case; whether it is shown
		// depends on the applicability check in this class.
		return getExigenceDisplayValue(exigence, 
				RoundingService.formatDouble(coolSurfaceNet));

	}



	@Override
	public List<ExigenceResultRecord> getRecords(IExigence abstractExigence) {
		List<ExigenceResultRecord> records = new ArrayList<ExigenceResultRecord>();

		// Any other exigence type gets an empty list rather than an error.
		if(abstractExigence instanceof E_ETECH_COOLING ) {
			E_ETECH_COOLING inertieExigence = (E_ETECH_COOLING) abstractExigence;
			// Rows are added as CURRENT, REFERENCE, INDICATIVE, and the list keeps that order for
			// display.
			records.add(new ExigenceResultRecord(getLabelCurrent(), getValueCurrentDouble(inertieExigence), inertieExigence, ExigenceResultRecordType.CURRENT));
			records.add(new ExigenceResultRecord(getLabelReference(), getValueReferenceDouble(inertieExigence), inertieExigence, ExigenceResultRecordType.REFERENCE));
			records.add(new ExigenceResultRecord(getLabelGeneratorSurfaceNetInstCoolNet(), getValueCoolSurfaceNet(inertieExigence), inertieExigence, ExigenceResultRecordType.INDICATIVE));
		}

		return records;
	}

	@Override
	public String getExigenceDisplayValue(IExigence exigence, String applicable, String notApplicable, String notCalculate) {
		// The cast requires an E_ETECH_COOLING; any other exigence throws ClassCastException here.
		ET_InstallationCooling installationCooling = ((E_ETECH_COOLING) exigence).getEt_installationCooling();

		// The flag has three states: null gives notCalculate, TRUE gives applicable and FALSE
		// gives notApplicable. For example, a null flag shows the not-calculated text even when a
		// number was formatted.
		if(installationCooling.isEtechApplicable() != null ) {
			if(Boolean.TRUE.equals(installationCooling.isEtechApplicable())) {
				return applicable;
			}
			else {
				return notApplicable;
			}
		}
		return notCalculate;

	}	

	public static EtechCoolingExigenceService getInstance() {
		return instance;
	}	
}
