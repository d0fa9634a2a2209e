/*
 * Formats the values of one wall (paroi) as text for report rows. It uses the project's
 * calculation and requirement result structures and the project's region flags, all read once in
 * the constructor. Each numeric getter looks up one calculation for the wall and formats it to two
 * decimals, or returns "-" when there is no usable value. Some getters also consult the
 * ParoiClassifier to decide whether a value applies to this wall at all.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ParoiClassifier;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;

public class CommonReport {

	protected Paroi paroi;

	protected String name;
	protected String type;
	protected String surface;
	protected String u;
	protected String ug;
	protected String r;
	protected String bui;
	protected String aueq;
	protected String bueq;
	protected String exig;
	protected CalculationResultStructure calculationResultStructure;
	protected ExigenceResultStructure exigenceResultStructure;
	protected ParoiClassifier paroiClassifier;
	
	protected boolean isRW;
	protected boolean isVL;

	public CommonReport(Paroi paroi){
		this(paroi, new ParoiClassifier(paroi));
	}

	/**
	 * Captures the project's structures and flags at construction; changing the project afterwards
	 * does not update this report.
	 */
	public CommonReport(Paroi paroi, ParoiClassifier paroiClassifier){
		this.paroi = paroi;
		this.paroiClassifier = paroiClassifier;

		Project project = EnergyStructureModel.getInstance().getProject();
		this.calculationResultStructure = project.getCalculationResultStructure();
		this.exigenceResultStructure = project.getExigenceResultStructure();
		this.isRW = project.isRW();
		this.isVL = project.isVL();
	}

	public Paroi getParoi() {
		return paroi;
	}

	public void setParoi(Paroi paroi) {
		this.paroi = paroi;
	}

	/**
	 * Outside the RW case the U value is always shown. In the RW case it is shown only when the
	 * wall is classified as neither A-Ueq nor B-Ueq/B-Ui.
	 */
	public boolean shouldShowU(){
		if(!isRW) return true;

		if(!paroiClassifier.isAUeq() && !paroiClassifier.isBUeqOrBUi()){
			return true;
		}
		return false;
	}

	public String getU() {
		return getFormattedCalculationResult(Calculation.UVALUE);
	}

	public String getURapportPEB() {
		if(!shouldShowU()) return "-";
		return getU();
	}

	public String getUg() {
		return getFormattedCalculationResult(Calculation.UG_VALUE);
	}

	public String getUrl() {
		return getFormattedCalculationResult(Calculation.Utp_VALUE);
	}

	public String getR() {
		return getFormattedCalculationResult(Calculation.R_VALUE);
	}

	/**
	 * Both this getter and getBueq read B_UEQ_VALUE; they differ only in which classifier flag
	 * allows the value to be shown, otherwise returning "-".
	 */
	public String getBui() {
		if(paroiClassifier.isBUi()){
			return getFormattedCalculationResult(Calculation.B_UEQ_VALUE);
		}
		return "-";
	}

	public String getBueq() {
		if(paroiClassifier.isBUeq()){
			return getFormattedCalculationResult(Calculation.B_UEQ_VALUE);
		}
		return "-";
	}
	public String getBueqOrBui() {
		return getFormattedCalculationResult(Calculation.B_UEQ_VALUE);
	}

	public String getAueq() {
		return getFormattedCalculationResult(Calculation.A_UEQ_VALUE);
	}

	/**
	 * Returns null when no requirement result exists for this wall; otherwise returns whatever
	 * image object DocumentToolsUtil maps the result to.
	 */
	public Object getExig() {
		ExigenceResult result = exigenceResultStructure.getExigenceResult(paroi);

		if(result != null)
			return DocumentToolsUtil.getExigenceResultImg(result.getResult());
		else
			return null;
	}

	public String getName() {
		return paroi.getName();
	}

	public String getType() {
		return Paroi.toString(paroi);
	}

	public String getSurface() {
		return formatDouble(paroi.getAttributeValue(ElementAttributes.AREA, Double.class), 2);
	}

	/**
	 * Passes "?" as the fallback text to Utils.formatDouble, so the placeholder differs from the
	 * "-" used when a calculation is absent.
	 */
	protected String formatDouble(Object in, int digit) {
		return Utils.formatDouble(in, digit, "?");
	}

	/**
	 * A missing result and Double.MAX_VALUE both print as "-". Any other value is formatted with 2
	 * digits, so a stored 0.245 is passed to formatDouble as 0.245 with digit 2.
	 */
	public String getFormattedCalculationResult(Calculation calculationKey) {
		Double uValue = getCalculationResult(calculationKey);
		if(uValue != null && uValue != Double.MAX_VALUE) {
			return formatDouble(uValue, 2);
		} else {
			return "-";
		}
	}

	/**
	 * Returns null instead of failing when the project had no calculation result structure at
	 * construction.
	 */
	public Double getCalculationResult(Calculation calculationKey) {
		if(calculationResultStructure != null) {
			return calculationResultStructure.getResultDouble(calculationKey, paroi);
		} else {
			return null;
		}
	}

	public boolean isVl() {
		return isVL;
	}
}
