/*
 * Adapts one ventilation exigence result into values a report template can read for one space: its
 * name, air category, minimum and actual flows, fines and result images. The constructor casts the
 * result's exigence to VENTILATION, and every getter reads from that object or the original
 * result. Residential spaces use isAlim and isEvac, which depend on whether the space's service is
 * a dry or wet space, to pick supply, extract or transfer figures. Non-residential spaces use the
 * design minimum and the new, recycled and transferred flows. Flow numbers go through
 * Utils.formatDouble with VENTILATION's rounding scale.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResumeHelper;
import com.quasara.peb.model.exigences.VentilationExigenceResult;
import com.quasara.peb.model.exigences.VentilationSOExigenceResult;
import com.quasara.peb.model.exigences.fines.IVentilationFine;
import com.quasara.peb.model.exigences.fines.VENTILATION_fine;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.ref.Table_n_design_rmr;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.systems.SpaceVentilationService;
import com.quasara.peb.model.util.ReportHelper;
import com.quasara.peb.util.RoundingService;

public class ReportRW_7_1_1_1 {

	private VENTILATION ventilation;
	private ExigenceResult exigenceResult;

	public ReportRW_7_1_1_1(ExigenceResult exigenceResult) {
		super();
		this.exigenceResult = exigenceResult;
		// The cast requires the result's exigence to be a VENTILATION, so any other exigence type
		// fails here at construction time.
		this.ventilation = (VENTILATION) exigenceResult.getExigence();
	}

	public String getName() {
		// With no space the name is a single blank, and the type name is only looked up once a
		// space is known to exist.
		return ventilation.getSpace() != null ? ventilation.getSpace().getName() + " (" + getSpaceTypeName() + ")" : " ";
	}
	

	public String getSpaceTypeName() {
		Space space = ventilation.getSpace();
		// Residential spaces show their volume usage type attribute; every other space shows its
		// functional zone utilization type.
		return space.isResidential() ? 
				space.getAttributeEmptyDefault("VOLUME__USAGE_TYPE") : 
					space.getAttributeEmptyDefault("FUNCTIONAL_ZONE_UTILIZATION_TYPE");
				
	}


	public VENTILATION getVentilation() {
		return ventilation;
	}

	public String getDispostif() {
		String[] openings = ExigenceResumeHelper.getOpeningsOverview(ventilation.getSpace());
		// Only the first entry of the openings overview array is shown.
		return openings[0];
	}

	public Object getVentilationExigenceResult() {
		return DocumentToolsUtil.getExigenceResultImg(exigenceResult.getResult());
	}

	public String getCat() {
		// "?" is returned when there is no space or the label lookup gives an empty array.
		String returnString = "?";
		if (ventilation.getSpace() != null) {
			FunctionalZone functionalZone = ventilation.getFunctionalZone();
			String[] returnStrings;
			if (functionalZone.isResidential()) {
				// The zone, not the space, decides the residential branch; a residential zone
				// whose space must be treated as non-residential still gets the SO labels.
				returnStrings = ventilation.getSpace().shouldBeTreatedAsNonResidentialSpace() ? 
						SpaceServices.getAirCategoryLabelSO(Table_n_design_rmr.getAirCat(ventilation.getSpace())) : 
							SpaceServices.getAirCategoryLabelRes(Table_n_design_rmr.getAirCat(ventilation.getSpace()));
			} else {
				returnStrings = SpaceServices.getAirCategoryLabelSO(Table_n_design_rmr.getAirCat(ventilation.getSpace()));
			}
			if (returnStrings.length > 0) {
				returnString = returnStrings[0];
			}
		}
		return returnString;
	}

	public String getSupplyMin() {
		Double supplyMin;
		// The residential branch needs both a residential space and a usage type other than the
		// non-residential value. Dry spaces report the supply minimum and other residential spaces
		// the transfer minimum; all remaining spaces report the design minimum flow.
		if (ventilation.getSpace().isResidential() && 
				ventilation.getSpace().getAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class) != (ElementAttributes.VOLUME__USAGE_TYPE_NON_RESIDENTIAL)) {
			if (isAlim()) {
				supplyMin = ventilation.getSupplyMin();
			} else {
				supplyMin = ventilation.getTransferMin();
			}
		} else {
			supplyMin = ventilation.getDebitMinConception();
		}
		return Utils.formatDouble(supplyMin, VENTILATION.getRoundingScale(), "");
	}

	public String getSupplyMax() {
		return Utils.formatDouble(ventilation.getSupplyMax(), VENTILATION.getRoundingScale(), "");
	}

	public String getExtractMin() {
		// Unlike getSupplyMin, only isResidential is checked here: wet residential spaces report
		// the extract minimum, other residential spaces the transfer minimum, and non-residential
		// spaces the design minimum.
		if (ventilation.getSpace().isResidential()) {
			if (isEvac()) {
				return Utils.formatDouble(ventilation.getExtractMin(), VENTILATION.getRoundingScale(), "");
			} else {
				return Utils.formatDouble(ventilation.getTransferMin(), VENTILATION.getRoundingScale(), "");
			}
		}
		return Utils.formatDouble(ventilation.getDebitMinConception(), VENTILATION.getRoundingScale(), "");
	}

	public Double getSupplyFine() {
		// When a maximum supply applies and its excess fine is positive, the supply fine is
		// reported as zero, so the excess appears only through getSupplyMaxFine.
		if (isHasAlimMax()) {
			if (getSupplyMaxFine() != null && getSupplyMaxFine() > 0) {
				return Double.valueOf(0);
			}
		}
		if (ventilation.getSpace().isResidential() && exigenceResult.getExigence().getFine() instanceof VENTILATION_fine) {
			VENTILATION_fine ventilationFine = (VENTILATION_fine) exigenceResult.getExigence().getFine();
			if (isAlim()) {
				return ventilationFine.getFineSupply();
			} else {
				return ventilationFine.getFineTransfer();
			}
		}

		// Fines that are not a residential VENTILATION_fine are read through IVentilationFine, so
		// the fine object must implement that interface or the cast fails.
		return ((IVentilationFine) exigenceResult.getExigence().getFine()).getFineSupply();
	}

	public Double getExtractFine() {
		if (ventilation.getSpace().isResidential() && exigenceResult.getExigence().getFine() instanceof VENTILATION_fine) {
			VENTILATION_fine ventilation_fine = (VENTILATION_fine) exigenceResult.getExigence().getFine();
			if (isEvac()) {
				return ventilation_fine.getFineExtract();
			} else {
				return ventilation_fine.getFineTransfer();
			}
		}

		return ((IVentilationFine) exigenceResult.getExigence().getFine()).getFineExtract();
	}

	public String getSupply() {
		Double supply;
		// Same branch rule as getSupplyMin, but it reports the measured supply or transfer value,
		// or the new supply flow for non-residential spaces.
		if (ventilation.getSpace().isResidential() && 
				ventilation.getSpace().getAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class) != (ElementAttributes.VOLUME__USAGE_TYPE_NON_RESIDENTIAL)) {
			if (isAlim()) {
				supply = ventilation.getSupply();
			} else {
				supply = ventilation.getTransfered();
			}
		} else {
			supply = ventilation.getSupplyNew();
		}
		return Utils.formatDouble(supply, VENTILATION.getRoundingScale(), "");
	}

	public String getExtract() {
		Double supply;

		if (ventilation.getSpace().isResidential()) {
			if (isEvac()) {
				supply = ventilation.getExtract();
			} else {
				supply = ventilation.getTransfered();
			}
		} else {
			// Non-residential extract is the sum of new, recycled and transferred flows; all three
			// are unboxed for the sum, so none may be null.
			supply = ventilation.getExtractNew() + ventilation.getExtractRecycled() + ventilation.getExtractTransfered();
		}
		return Utils.formatDouble(supply, VENTILATION.getRoundingScale(), "");
	}

	public String getSupplyFineAsString() {
		return Utils.formatDouble(getSupplyFine(), VENTILATION.getRoundingScale(), "");
	}

	public String getExtractFineAsString() {
		return Utils.formatDouble(getExtractFine(), VENTILATION.getRoundingScale(), "");
	}

	public String getDebitTypeAlim() {
		// "alim" is shown for dry residential spaces and every non-residential space, "transfert"
		// for other residential spaces; the NL variants below follow the same rule.
		return isAlim() || !ventilation.getSpace().isResidential() ? "alim" : "transfert";
	}

	public String getDebitTypeEvac() {
		return isEvac() || !ventilation.getSpace().isResidential() ? "evac" : "transfert";
	}
	
	public String getDebitTypeAlimNL() {
		return isAlim() || !ventilation.getSpace().isResidential() ? "toevoer" : "doorstroom";
	}

	public String getDebitTypeEvacNL() {
		return isEvac() || !ventilation.getSpace().isResidential() ? "afvoer" : "doorstroom";
	}
	
	public boolean isAlim() {
		Space space = ventilation.getSpace();
		// True only for residential spaces whose service reports a PER dry space.
		return space.isResidential() && space.getService().isPERDrySpace();
	}

	public boolean isHasAlimMax() {
		Space space = ventilation.getSpace();
		return SpaceVentilationService.getInstance(space).hasAlimentationMax();
	}

	public Double getSupplyMaxFine() {
		Double fine = null;
		if (isHasAlimMax() && ventilation.getSupply() != null && ventilation.getSupplyMax() != null) {
			if (ventilation.getSupplyMax() < ventilation.getSupply()) {
				// The fine is four times the excess over the maximum: supply 100 and maximum 75
				// give (100 - 75) * 4 = 100. It stays null when no maximum applies, either value
				// is missing, or the supply is within the maximum.
				fine = (ventilation.getSupply() - ventilation.getSupplyMax()) * 4;
			}
		}
		return fine;
	}

	public String getSupplyMaxFineAsString() {
		return Utils.formatDouble(getSupplyMaxFine(), VENTILATION.getRoundingScale(), "");
	}

	public boolean isEvac() {
		Space space = ventilation.getSpace();
		// True for every non-residential space and for residential wet spaces. A residential space
		// that is neither dry nor wet falls back to transfer figures on both the supply and
		// extract side.
		return space.isNonResidential() || (space.isResidential() && space.getService().isPERWetSpace());
	}

	public Double getArea() {
		// The usage surface is rounded to three decimals.
		return RoundingService.getRoundedValue(ventilation.getSpace().getAttributeValue(ElementAttributes.USAGE_SURFACE, Double.class), 3);
	}

	public Object getVentilationExigenceResultImg(String resStr) {

		// The suffix of resStr selects a sub-result, for example "ResultExtract" selects
		// getResultExtract. If no suffix matches, res stays null and null is passed to the image
		// lookup. Result types other than the two ventilation ones use the overall result.
		ExigenceResult.RESULT res = null;
		if (exigenceResult instanceof VentilationExigenceResult) {
			VentilationExigenceResult result = (VentilationExigenceResult) exigenceResult;
			if (resStr.endsWith("ResultSupply")) {
				res = result.getResultSupply();
			}
			if (resStr.endsWith("ResultExtract")) {
				res = result.getResultExtract();
			}
			if (resStr.endsWith("ResultTransfer")) {
				res = result.getResultTransfer();
			}
		} else if (exigenceResult instanceof VentilationSOExigenceResult) {
			VentilationSOExigenceResult result = (VentilationSOExigenceResult) exigenceResult;
			if (resStr.endsWith("SupplyNew")) {
				res = result.getResultSupplyNew();
			}
			if (resStr.endsWith("ExtractNew")) {
				res = result.getResultExtractNew();
			}
			if (resStr.endsWith("SupplyRecycled")) {
				res = result.getResultSupplyRecycled();
			}
			if (resStr.endsWith("SupplyTransfered")) {
				res = result.getResultSupplyTransfered();
			}
			if (resStr.endsWith("ExtractTransfered")) {
				res = result.getResultExtractTransfered();
			}
			if (resStr.endsWith("ExtractRecycled")) {
				res = result.getResultExtractRecycled();
			}
		} else {
			res = exigenceResult.getResult();
		}
		return DocumentToolsUtil.getExigenceResultImg(res);
	}

	public VentilationSystem getVentilationSystem() {
		// Takes the first system of the space's ventilation zone, so that zone's system list must
		// not be empty.
		return ventilation.getSpace().getVentilationZone().getVentilationSystems().get(0);
	}
	
	public String getRoundingPattern() {
		return ReportHelper.getRoundingPattern();
	}
	
}
