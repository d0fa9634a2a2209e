/*
 * Provides one report row for a heat-production system under its E-tech exigence. Getters turn the
 * system's attributes, the exigence values and the project's calculation results into display
 * strings, and the title getters supply localized column headers, some wrapped in HTML for
 * subscripts. The applicable flag is read once at construction; null gives "?" and false gives "-"
 * in most value columns. The exigence's calculation for this system decides which columns are
 * filled: the efficiency pair only for E_ETECH_ETA_SYS and the fsys minimum only for
 * E_ETECH_F_SYS.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_HEAT_PRODUCTION_SYSTEM;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

public class ReportET_heat_MC2022 {

	ET_HeatProductionSystem heatProductionSystem;

	private final Boolean applicable;

	private E_ETECH_HEAT_PRODUCTION_SYSTEM exigence;

	public ReportET_heat_MC2022(E_ETECH_HEAT_PRODUCTION_SYSTEM exigence) {
		this.exigence = exigence;
		this.heatProductionSystem = exigence.getEt_heatProductionSystem();
		// Kept as a Boolean, so null means unknown and each getter checks it before unboxing.
		applicable = this.heatProductionSystem.isEtechApplicable();
	}

	/**
	 * Name
	 */
	public String getName() {
		return exigence.getEt_heatProductionSystem().getName();
	}

	/**
	 * Energie Drager
	 */
	public String getEnergieDrager() {
		// External heating has no fuel of its own and shows "-"; a missing fuel attribute shows
		// "?".
		if (heatProductionSystem.isExternalHeating()) {
			return "-";
		}

		ElementAttributes fuelType = heatProductionSystem
				.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
		return fuelType != null ? fuelType.getAttribLabel() : "?";
	}

	/**
	 * Exigence d'application
	 */
	public String getExigenceApplicable() {
		if (applicable == null) {
			return "?";
		}
		return applicable ? Messages.getString("yesno.true") : Messages.getString("yesno.false");
	}

	/**
	 * Surface
	 */
	public String getSurface() {
		// The net heated surface is shown with one decimal and only when the exigence applies.
		if (applicable == null) {
			return "?";
		} else if (!applicable) {
			return "-";
		}
	
		Double heatSurfaceNet = heatProductionSystem
				.getAttributeValue(ElementAttributesExtend.HEAT_SURFACE_NET, Double.class);
		return RoundingService.formatDouble(heatSurfaceNet, 1, "?");
	}

	/**
	 * Exigence result
	 */
	public Object getExigenceOK() {
		// Expects the fine to be an AbstractFine and returns the image for its result, or null
		// when there is no result yet.
		ExigenceResult result = ((AbstractFine) exigence.getFine()).getResult();
		if (result != null) {
			return DocumentToolsUtil.getExigenceResultImg(result.getResult());
		}
		return null;
	}

	/**
	 * Amende
	 */
	public String getFine() {
		if (applicable == null) {
			return "?";
		}
		// Inside this branch applicable is true, so a missing fine value always falls back to "?".
		if (applicable) {
			return RoundingService.formatDouble(exigence.getFine().getValue(), 2, applicable ? "?" : "-");
		}
		return "-";
	}

	/**
	 * Title
	 */
	public String getTitleReport() {
		String title;
	
		// Checked in order: heat pump first, then a central-boiler service, then external heating,
		// with a generic title for anything else.
		if (heatProductionSystem.isHeatPump()) {
			title = Messages.getString("ET.report.title.MC2022.heatPump");
		} else if (heatProductionSystem.getService().isCentralBoiler()) {
			title = Messages.getString("ET.report.title.MC2022.boiler");
		} else if (heatProductionSystem.isExternalHeating()) {
			title = Messages.getString("ET.report.title.MC2022.externalHeat");
		} else {
			title = Messages.getString("ET.report.title.MC2022.other");
		}
		return title;
	}

	public String getTitleFuel() {
		return ElementAttributes.GENERATOR_FUEL_TYPE.getAttribLabel();
	}

	public String getTitleApplicable() {
		return Messages.getString("e_etech.applicable");
	}

	public String getTitleRendement() {
		return "<html>" + Messages.getString("e_etech.eta") + "<sub>sys</sub></html>";
	}

	public String getTitleRendementMin() {
		return "<html>" + Messages.getString("e_etech.eta") + "<sub>sys,min</sub></html>";
	}

	public String getTitleFsys() {
		return Messages.getString("e_etech.fsys");
	}

	public String getTitleFsysMin() {
		return Messages.getString("e.etech.fsys.min");
	}

	public String getTitleSurface() {
		return "<html>" + Messages.getString("e_etech.generator.surface.net") + "<sub>inst,heat,net</sub>"
				+ "[" + Messages.getAttribUnit("HEAT_SURFACE_NET") + "]</html>";
	}

	public String getTitleApplies() {
		return Messages.getString("e_etech.result");
	}

	public String getTitleFine() {
		return "<html>" + Messages.getString("exigence.fine") + "</html>";
	}
	
	public String getFsys() {
		if (applicable == null) {
			return "?";
		}
	
		// Unlike getFsysMin, this does not check the calculation type; it reads E_ETECH_F_SYS from
		// the project's results for this system. For example, with applicable false and no stored
		// result it prints "-", and with no result structure it also prints "-".
		CalculationResultStructure calculationResultStructure = EnergyStructureModel.getInstance().getProject()
				.getCalculationResultStructure();
	
		Double resultDouble;
		if (calculationResultStructure != null) {
	
			resultDouble = calculationResultStructure
					.getResultDouble(Calculation.E_ETECH_F_SYS, heatProductionSystem);
			return RoundingService.formatDouble(resultDouble, 2, applicable ? "?" : "-");
		}
		return "-";
	}
	
	public String getFsysMin() {
		if (applicable == null) {
			return "?";
		}
		Calculation calculation = exigence.getCalculation(heatProductionSystem);
		// The fsys minimum is the exigence's reference value and is shown only when fsys is the
		// calculation that governs this system.
		if (calculation != Calculation.E_ETECH_F_SYS) {
			return "-";
		}
		return RoundingService.formatDouble(exigence.getReferenceValue(), 2, applicable ? "?" : "-");
	}
	
	public String getTitleName() {
		return Messages.getString("e_etech.generator.name");
	}
	
	public String getRendement() {
		if (applicable == null) {
			return "?";
		}
		Calculation calculation = exigence.getCalculation(heatProductionSystem);
		// The efficiency is the exigence's current value, shown only when eta_sys is the governing
		// calculation.
		if ( calculation != Calculation.E_ETECH_ETA_SYS) {
			return "-";
		}
		return RoundingService.formatDouble(exigence.getCurrentValue(), 2, applicable ? "?" : "-");
	}

	public String getRendementMin() {
		if (applicable == null) {
			return "?";
		}
		Calculation calculation = exigence.getCalculation(heatProductionSystem);
		// Same condition as getRendement, but it prints the reference value as the minimum
		// efficiency.
		if ( calculation != Calculation.E_ETECH_ETA_SYS) {
			return "-";
		}
		return RoundingService.formatDouble(exigence.getReferenceValue(), 2, applicable ? "?" : "-");
	}
}
