/*
 * Builds the label and value rows that the result view shows for a heat production requirement.
 * getRecords picks the central or the local row set through InstallationTechnicPanelServices.
 * Central rows also depend on whether the 2022 regulation is active and, under the older one, on
 * the PERPEN 2018 text flag. Values come from attributes of the linked ET_HeatProductionSystem and
 * from the requirement's current and reference values, formatted through RoundingService or
 * UITools. "-" marks a value that does not apply, and "?" marks a missing net surface under 2022.
 * One shared instance is used, reachable through the static field or getInstance.
 */
package com.quasara.peb.ui.swing.result.service.etech;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_HEAT_PRODUCTION_SYSTEM;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.result.overview.ExigenceResultRecord;
import com.quasara.peb.ui.swing.result.overview.ExigenceResultRecordType;
import com.quasara.peb.ui.swing.result.subpanel.InstallationTechnicPanelServices;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.util.ArrayList;
import java.util.List;

public class EtechHeatExigenceService extends EtechExigenceResultService {

	/**
	 * Message texts are resolved once, when the class loads, and then combined into the HTML
	 * labels below.
	 */
	private final static String FPS = Messages.getString("e_etech.FPS");
	private final static String GENERATOR_POWER_LOCAL = Messages.getString("e_etech.generator.power.local");
	private final static String GENERATOR_SURFACE_GROSS = Messages.getString("e_etech.generator.surface.gross");
	private final static String HEAT_SURFACE_GROSS = Messages.getAttribUnit("HEAT_SURFACE_GROSS");
	private final static String GENERATOR_POWER_OUT = Messages.getAttribUnit("GENERATOR_POWER_OUT");

	/**
	 * Shared instance that getInstance returns; the class keeps no per-call state, so one object
	 * serves every requirement.
	 */
	public static EtechHeatExigenceService instance = new EtechHeatExigenceService();

	/**
	 * Used as the current-value label only under the older regulation when the PERPEN 2018 text is
	 * active; ETA comes from the parent service.
	 */
	public String getLabelEtaGenHeat() {
		return getHtmlLabel(ETA + "<sub>gen,heat</sub>");
	}

	public String getLabelEtaGenHeatMin() {
		return getHtmlLabel(ETA + "<sub>gen,heat,min</sub>");
	}

	public String getLabelFps() {
		return FPS;
	}

	public String getLabelFpsMin() {
		return getHtmlLabel(FPS + "<sub>min</sub>");
	}

	public String getLabelGeneratorSurface() {
		return getHtmlLabel(
				Messages.getString("e_etech.generator.surface.net") + "<sub>inst,heat,net</sub>[" + Messages.getAttribUnit("HEAT_SURFACE_NET") + "]");
	}

	/**
	 * Under 2022 a current value is shown only when a reference keyed by E_ETECH_ETA_SYS exists,
	 * formatted as a plain number. Under the older regulation only boilers show a value, as a
	 * percentage with 0 decimals. For example, a heat pump under the older regulation gets "-".
	 * The generator type is read up front but only consulted in the older branch.
	 */
	public String getValueEtaSysCurrent(E_ETECH_HEAT_PRODUCTION_SYSTEM exigence) {

		ET_HeatProductionSystem installEtHeatProductionSystem = exigence.getEt_heatProductionSystem();
		ElementAttributesExtend generatorType = installEtHeatProductionSystem
				.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class);

		if(VersionDependantValues.getInstance().isETMC2022Regulation()) {
			if (exigence.getReferenceValue(Calculation.E_ETECH_ETA_SYS)!= null) {
				return getExigenceDisplayValue(exigence, RoundingService.formatDouble(exigence.getCurrentValue()));
			}
		} else {
			if (generatorType == ElementAttributesExtend.ET_GENERATOR_TYPE_BOILER) {
				return getExigenceDisplayValue(exigence, UITools.formatPercentage(exigence.getCurrentValue(), 0));
			}
		}

		return "-";
	}

	/**
	 * Mirrors getValueEtaSysCurrent with the same conditions so both rows show a value or both
	 * show "-". Under 2022 it reads the reference keyed by E_ETECH_ETA_SYS; the older branch uses
	 * the default getReferenceValue().
	 */
	public String getValueEtaSysReference(E_ETECH_HEAT_PRODUCTION_SYSTEM exigence) {

		ET_HeatProductionSystem installEtHeatProductionSystem = exigence.getEt_heatProductionSystem();
		ElementAttributesExtend generatorType = installEtHeatProductionSystem
				.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class);

		if(VersionDependantValues.getInstance().isETMC2022Regulation()) {
			if (exigence.getReferenceValue(Calculation.E_ETECH_ETA_SYS)!= null) {
				return getExigenceDisplayValue(exigence, RoundingService.formatDouble(exigence.getReferenceValue(Calculation.E_ETECH_ETA_SYS)));
			}
		} else {
			if (generatorType == ElementAttributesExtend.ET_GENERATOR_TYPE_BOILER) {
				return getExigenceDisplayValue(exigence, UITools.formatPercentage(exigence.getReferenceValue(), 0));
			}
		}

		return "-";
	}

	/**
	 * Under 2022 the value is computed on demand through UITools.getCalculationDoubleResult, only
	 * when the system's service reports that F_sys is needed. Under the older regulation only heat
	 * pumps show the requirement's current value.
	 */
	public String getValueCalculationFSys(E_ETECH_HEAT_PRODUCTION_SYSTEM exigence) {

		ET_HeatProductionSystem installEtHeatProductionSystem = exigence.getEt_heatProductionSystem();

		if(VersionDependantValues.getInstance().isETMC2022Regulation()) {
			if(installEtHeatProductionSystem.getService().needsFsysCalculation()) {
				return getExigenceDisplayValue(exigence, UITools.getCalculationDoubleResult(Calculation.E_ETECH_F_SYS, installEtHeatProductionSystem));
			}
		} else {
			if (installEtHeatProductionSystem.isHeatPump()) {
				return getExigenceDisplayValue(exigence, RoundingService.formatDouble(exigence.getCurrentValue()));
			}
		}
		
		return "-";
	}

	/**
	 * Decides whether an F_sys reference exists. getValueFSysReference uses it as a guard, and
	 * getRecordsCentralHeat uses it to mark the F_sys row as CURRENT or only INDICATIVE.
	 */
	public boolean hasFSysReferenceValue(E_ETECH_HEAT_PRODUCTION_SYSTEM exigence) {

		ET_HeatProductionSystem installEtHeatProductionSystem = exigence.getEt_heatProductionSystem();

		if(VersionDependantValues.getInstance().isETMC2022Regulation()) {
			return exigence.getReferenceValue(Calculation.E_ETECH_F_SYS) != null;
		} else {
			return installEtHeatProductionSystem.isHeatPump();
		}
	}

	public String getValueFSysReference(E_ETECH_HEAT_PRODUCTION_SYSTEM exigence) {

		// Keeps the reference row at "-" whenever hasFSysReferenceValue is false, so no absent
		// reference is formatted.
		if (!hasFSysReferenceValue(exigence)) {
			return "-";
		}

		if(VersionDependantValues.getInstance().isETMC2022Regulation()) {
			return getExigenceDisplayValue(exigence,
					RoundingService.formatDouble(exigence.getReferenceValue(Calculation.E_ETECH_F_SYS)));
		}
		// old regulation
		else {
			return getExigenceDisplayValue(exigence, RoundingService.formatDouble(exigence.getReferenceValue()));
		}
	}

	/**
	 * Under 2022 a missing HEAT_SURFACE_NET shows "?" instead of going through the formatter. The
	 * older branch passes the attribute straight to formatDouble, null or not.
	 */
	public String getValueHeatSurfaceNet(E_ETECH_HEAT_PRODUCTION_SYSTEM exigence) {
		ET_HeatProductionSystem installEtHeatProductionSystem = exigence.getEt_heatProductionSystem();
		Double heatSurfaceNet = installEtHeatProductionSystem
				.getAttributeValue(ElementAttributesExtend.HEAT_SURFACE_NET, Double.class);

		if(VersionDependantValues.getInstance().isETMC2022Regulation()) {
			if (heatSurfaceNet != null) {
				return getExigenceDisplayValue(exigence, RoundingService.formatDouble(heatSurfaceNet));
			} else {
				return "?";
			}
		} else {
			return getExigenceDisplayValue(exigence, RoundingService.formatDouble(heatSurfaceNet));
		}

	}

	/**
	 * Central non-electric systems are tested first. Local or central electric systems get the
	 * local rows. Any other requirement type, or a system matching neither test, yields an empty
	 * list.
	 */
	@Override
	public List<ExigenceResultRecord> getRecords(IExigence abstractExigence) {
		List<ExigenceResultRecord> records = new ArrayList<ExigenceResultRecord>();

		if (abstractExigence instanceof E_ETECH_HEAT_PRODUCTION_SYSTEM) {
			E_ETECH_HEAT_PRODUCTION_SYSTEM exigence = (E_ETECH_HEAT_PRODUCTION_SYSTEM) abstractExigence;

			InstallationTechnicPanelServices installationTechnicPanelServices = InstallationTechnicPanelServices.getInstance(); 
			if (installationTechnicPanelServices.isCentralNotElec(exigence)) {
				records = getRecordsCentralHeat(exigence);
			} else if (installationTechnicPanelServices.isLocal(exigence) || installationTechnicPanelServices.isCentralElec(exigence)) {
				records = getRecordsLocalHeat(exigence);
			}
		}

		return records;
	}




	// Central Heat
	private List<ExigenceResultRecord> getRecordsCentralHeat(E_ETECH_HEAT_PRODUCTION_SYSTEM exigence) {
		List<ExigenceResultRecord> records = new ArrayList<ExigenceResultRecord>();

		if(VersionDependantValues.getInstance().isETMC2022Regulation()) {
			records.add(new ExigenceResultRecord(getLabelEtaSys(), getValueEtaSysCurrent(exigence), exigence, ExigenceResultRecordType.CURRENT));
			records.add(new ExigenceResultRecord(getLabelEtaSysMin(), getValueEtaSysReference(exigence), exigence, ExigenceResultRecordType.REFERENCE));
			// With no F_sys reference the computed value is only shown as indicative, since there
			// is nothing to compare it against.
			records.add(new ExigenceResultRecord(getLabelFSys(), getValueCalculationFSys(exigence), exigence, hasFSysReferenceValue(exigence) ? ExigenceResultRecordType.CURRENT : ExigenceResultRecordType.INDICATIVE));
			records.add(new ExigenceResultRecord(getLabelFSysMin(), getValueFSysReference(exigence), exigence, ExigenceResultRecordType.REFERENCE));
		}
		// old regulation
		else {
			records.add(new ExigenceResultRecord(getLabelEtaInst(), getValueEtaSysCurrent(exigence), exigence, ExigenceResultRecordType.CURRENT));
			records.add(new ExigenceResultRecord(getLabelEtaInstMin(), getValueEtaSysReference(exigence), exigence, ExigenceResultRecordType.REFERENCE));

			// Under the older regulation the same two value getters are shown either with the
			// gen,heat efficiency labels or with the FPS labels; only the labels change.
			if(VersionDependantValues.getInstance().isTextPERPEN2018()) {
				records.add(new ExigenceResultRecord(getLabelEtaGenHeat(), getValueCalculationFSys(exigence), exigence, ExigenceResultRecordType.CURRENT));
				records.add(new ExigenceResultRecord(getLabelEtaGenHeatMin(), getValueFSysReference(exigence), exigence, ExigenceResultRecordType.REFERENCE));
			}
			else {
				records.add(new ExigenceResultRecord(getLabelFps(), getValueCalculationFSys(exigence), exigence, ExigenceResultRecordType.CURRENT));
				records.add(new ExigenceResultRecord(getLabelFpsMin(), getValueFSysReference(exigence), exigence, ExigenceResultRecordType.REFERENCE));
			}
		}
		// Appended after both regulation branches, so the central list always ends with this
		// indicative row.
		records.add(new ExigenceResultRecord(getLabelGeneratorSurface(), getValueHeatSurfaceNet(exigence), exigence, ExigenceResultRecordType.INDICATIVE));

		return records;
	}


	// Local Heat
	public String getLabelGeneratorPowerTotal() {
		// Labels for the local heat rows; units come from the attribute unit messages so they
		// match the stored attributes.
		return getHtmlLabel(GENERATOR_POWER_LOCAL+"<sub>tot</sub>[" + GENERATOR_POWER_OUT + "]");
	}

	public String getLabelGeneratorSurfaceFGross() {
		return getHtmlLabel(GENERATOR_SURFACE_GROSS+"<sub>f,gross</sub>[" + HEAT_SURFACE_GROSS + "]");
	}

	/**
	 * Label of the ratio row: total power divided by gross floor surface, unit power over surface.
	 */
	public String getLabelGeneratorPowerTotalGeneratorSurfaceFGross() {
		return getHtmlLabel(
				GENERATOR_POWER_LOCAL + "<sub>tot</sub>/" + GENERATOR_SURFACE_GROSS + "<sub>f,gross</sub>[" + GENERATOR_POWER_OUT + "/" + HEAT_SURFACE_GROSS + "]");
	}

	public String getLabelMaxGeneratorPowerPerHeatSurfaceGross() {
		return getHtmlLabel(
				Messages.getString("e_etech.max.value.local") + "[" + GENERATOR_POWER_OUT + "/" + HEAT_SURFACE_GROSS + "]");
	}

	/**
	 * Only the two electric generator types show a power. Direct electric heating shows "-" when
	 * the service asks for the default electrical power; Boolean.TRUE.equals treats a null answer
	 * as false, so the stored GENERATOR_POWER_OUT is then shown. Every other type gets "-".
	 */
	public String getValueGeneratorPowerOut(E_ETECH_HEAT_PRODUCTION_SYSTEM exigence) {
		ET_HeatProductionSystem installEtHeatProductionSystem = exigence.getEt_heatProductionSystem();
		ElementAttributesExtend generatorType = installEtHeatProductionSystem
				.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class);

		if (generatorType == ElementAttributesExtend.ET_GENERATOR_TYPE_DIRECT_ELECTRICAL_HEAT) {
			if (Boolean.TRUE.equals(installEtHeatProductionSystem.getService().shouldUseDefaultPowerOutElectrical())) {
				return "-";
			} else {
				return RoundingService.formatDouble(installEtHeatProductionSystem.getAttributeValue(ElementAttributesExtend.GENERATOR_POWER_OUT, Double.class));
			}
		} else if (generatorType == ElementAttributesExtend.ET_GENERATOR_TYPE_ELECTRICAL_HEAT) {
			return RoundingService.formatDouble(
					installEtHeatProductionSystem.getAttributeValue(ElementAttributesExtend.GENERATOR_POWER_OUT, Double.class));
		} else {
			return "-";
		}
	}

	public String getValueHeatSurfaceGross(E_ETECH_HEAT_PRODUCTION_SYSTEM exigence) {
		ET_HeatProductionSystem installEtHeatProductionSystem = exigence.getEt_heatProductionSystem();
		ElementAttributesExtend generatorType = installEtHeatProductionSystem
				.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class);

		// Same electric-type filter as the power row, so power and surface are shown together or
		// not at all.
		if (!(generatorType == ElementAttributesExtend.ET_GENERATOR_TYPE_DIRECT_ELECTRICAL_HEAT
				|| generatorType == ElementAttributesExtend.ET_GENERATOR_TYPE_ELECTRICAL_HEAT)) {
			return "-";
		} else {
			return RoundingService.formatDouble(
					installEtHeatProductionSystem.getAttributeValue(ElementAttributesExtend.HEAT_SURFACE_GROSS, Double.class));
		}
	}

	/**
	 * The current value here is the power per gross surface ratio, shown only for the two electric
	 * generator types.
	 */
	public String getValueCurrent(E_ETECH_HEAT_PRODUCTION_SYSTEM exigence) {
		ET_HeatProductionSystem installEtHeatProductionSystem = exigence.getEt_heatProductionSystem();
		ElementAttributesExtend generatorType = installEtHeatProductionSystem
				.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class);

		if (!(generatorType == ElementAttributesExtend.ET_GENERATOR_TYPE_DIRECT_ELECTRICAL_HEAT
				|| generatorType == ElementAttributesExtend.ET_GENERATOR_TYPE_ELECTRICAL_HEAT)) {
			return "-";
		} else {
			return RoundingService.formatDouble(exigence.getCurrentValue());
		}
	}

	/**
	 * Maximum allowed ratio, filtered on the same generator types as the current value so the pair
	 * stays consistent.
	 */
	public String getValueReference(E_ETECH_HEAT_PRODUCTION_SYSTEM exigence) {
		ET_HeatProductionSystem installEtHeatProductionSystem = exigence.getEt_heatProductionSystem();
		ElementAttributesExtend generatorType = installEtHeatProductionSystem
				.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class);

		if (!(generatorType == ElementAttributesExtend.ET_GENERATOR_TYPE_DIRECT_ELECTRICAL_HEAT
				|| generatorType == ElementAttributesExtend.ET_GENERATOR_TYPE_ELECTRICAL_HEAT)) {
			return "-";
		} else {
			return RoundingService.formatDouble(exigence.getReferenceValue());
		}
	}

	/**
	 * Four rows in fixed order: power and surface as indicative inputs, then the ratio as current
	 * and the maximum as reference.
	 */
	private List<ExigenceResultRecord> getRecordsLocalHeat(E_ETECH_HEAT_PRODUCTION_SYSTEM exigence) {
		List<ExigenceResultRecord> records = new ArrayList<ExigenceResultRecord>();

		records.add(
				new ExigenceResultRecord(getLabelGeneratorPowerTotal(), getValueGeneratorPowerOut(exigence), exigence, ExigenceResultRecordType.INDICATIVE));
		records.add(new ExigenceResultRecord(getLabelGeneratorSurfaceFGross(), getValueHeatSurfaceGross(exigence), exigence, ExigenceResultRecordType.INDICATIVE));

		records.add(new ExigenceResultRecord(getLabelGeneratorPowerTotalGeneratorSurfaceFGross(), getValueCurrent(exigence), exigence,
				ExigenceResultRecordType.CURRENT));
		records.add(new ExigenceResultRecord(getLabelMaxGeneratorPowerPerHeatSurfaceGross(), getValueReference(exigence), exigence, ExigenceResultRecordType.REFERENCE));

		return records;
	}

	/**
	 * Picks one of three strings from the system's isEtechApplicable flag: TRUE gives applicable,
	 * any other non-null value gives notApplicable, and null means not yet calculated. The cast
	 * assumes a heat production requirement; any other type throws ClassCastException.
	 */
	@Override
	public String getExigenceDisplayValue(IExigence exigence, String applicable, String notApplicable,
			String notCalculate) {
		ET_HeatProductionSystem heatProductionSystem = ((E_ETECH_HEAT_PRODUCTION_SYSTEM) exigence)
				.getEt_heatProductionSystem();

		if (heatProductionSystem.isEtechApplicable() != null) {
			if (heatProductionSystem.isEtechApplicable().equals(Boolean.TRUE)) {
				return applicable;
			} else {
				return notApplicable;
			}
		}

		return notCalculate;
	}

	public static EtechHeatExigenceService getInstance() {
		return instance;
	}

}
