/*
 * Describes a wall (paroi) included in a report. The constructor classifies the wall once and
 * copies its U, Ug, Utp and R results and its requirement outcome from the project. The getters
 * then format those cached values as text, usually to two decimals. Display rules come from the
 * classification, a static model-level check of whether the wall needs calculating, and attribute
 * visibility.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ParoiClassifier;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;

import java.io.InputStream;

public class IncludedParoiReport {

	/** The paroi. */
	Paroi paroi;

	/**
	 * Cached by the constructor; they stay null when the project has no calculation result
	 * structure or no result exists.
	 */
	Double U;
	Double UG;
	Double R;
	Double Utp;
	ExigenceResult.RESULT exigenceResult;
	ParoiClassification classification;

	/**
	 * Instantiates a new included paroi report.
	 *
	 * @param paroi
	 *           the paroi
	 */
	public IncludedParoiReport(Paroi paroi) {
		this.paroi = paroi;
		ParoiClassifier classifier = new ParoiClassifier(paroi);
		classification = classifier.getParoiClassification();

		if(getResultStructure() != null) {
			// For Ueq-classified walls, U holds the A-Ueq result, falling back to B-Ueq when A-Ueq
			// is absent; for other walls it holds the plain U value.
			if(classifier.isUeq()) {
				U = getResultStructure().getResultDouble(Calculation.A_UEQ_VALUE, paroi);
				if(U==null) {
					U = getResultStructure().getResultDouble(Calculation.B_UEQ_VALUE, paroi);
				}
			} else {
				U = getResultStructure().getResultDouble(Calculation.UVALUE, paroi);
			}
			UG = getResultStructure().getResultDouble(Calculation.UG_VALUE, paroi);
			Utp = getResultStructure().getResultDouble(Calculation.Utp_VALUE, paroi);
			R = getResultStructure().getResultDouble(Calculation.R_VALUE, paroi);
		}

		// The requirement outcome is cached as its RESULT value; it stays null when the wall has
		// no requirement result.
		ExigenceResult er= EnergyStructureModel.getInstance().getProject().getExigenceResultStructure().getExigenceResult(paroi);
		if(er!=null) {
			exigenceResult = er.getResult();
		}
	}


	/**
	 * Gets the total thickness.
	 *
	 * @return the total thickness
	 */
	public String getTotalThickness() {
		// Uses "-" as the fallback here, unlike the "?" used for the U-type values.
		return Utils.formatDouble(paroi.getService(new EditorContext[0]).getTotalLayerThickness(), 2, "-");
	}

	/**
	 * Gets the paroi.
	 *
	 * @return the paroi
	 */
	public Paroi getParoi(){
		return paroi;
	}

	/**
	 * Gets the u.
	 *
	 * @return the u
	 */
	public String getU() {
		// Walls that need no calculation show "-" even when a value was cached; otherwise a
		// missing value shows as "?".
		if(!isCalculationNeeded()) {
			return "-";
		}
		return Utils.formatDouble(U, 2, "?");
	}

	public String getUg() {
		if(!isCalculationNeeded()) {
			return "-";
		}
		return Utils.formatDouble(UG, 2, "?");
	}

	public String getUrl() { 
		if(!isCalculationNeeded()) {
			return "-";
		}
		return Utils.formatDouble(Utp, 2, "?");
	}

	/**
	 * Checks if the Url value should be displayed
	 *
	 * @return value
	 */
	public boolean isUrlDisplay() {

		// Builds a fresh classifier on each call rather than reusing the classification cached by
		// the constructor.
		ParoiClassifier paroiClassifier = new ParoiClassifier(paroi);
		if(paroiClassifier.getParoiClassification().isUrl()) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the r.
	 *
	 * @return the r
	 */
	public String getR() { 
		// A missing R prints as "?" only for R or UR classified walls; for other walls it prints
		// as a blank space.
		if(classification.isR()
				|| classification.isUR()) {
			return Utils.formatDouble(R, 2, "?");
		}
		return Utils.formatDouble(R, 2, " ");
	}

	public String getPhi() {
		// Phi is shown only when the attribute-dependency rules make the PHI attribute visible for
		// this wall; otherwise "-" is returned.
		AttributeDependency<Paroi> paroiAttributeDependency =  AttributeDependency.attributeDependencyFactory(paroi, new EditorContext[0]);
		if(paroiAttributeDependency.isVisible(ElementAttributes.PHI)){
			Double phi = paroi.getAttributeValue(ElementAttributes.PHI, Double.class);
			return Utils.formatDouble(phi, 2, "?");
		}
		return "-";
	}

	private CalculationResultStructure getResultStructure() {
		return EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
	}

	/**
	 * The image object is cast to InputStream, so DocumentToolsUtil must return a stream or null
	 * for these results.
	 */
	public InputStream getExigenceImage() {
		Object img = DocumentToolsUtil.getExigenceResultImg(exigenceResult);

		if(img == null) return null;

		return (InputStream) img;
	}

	/**
	 * Checks if the paroi is in a group.
	 *
	 * @return value
	 */
	public boolean isGroup(){
		return paroi.getParoiTypeGroup() != null;
	}

	/**
	 * Returns the name of the group if the included paroi is in a group, or empty string.
	 *
	 * @return the group name
	 */
	public String getGroupName() {
		// Returns an empty string, not null, when the wall has no type group.
		return isGroup() ? paroi.getParoiTypeGroup().getName() : "";
	}

	public boolean isCalculationNeeded(){
		// Uses the static check from the model.util ParoiClassifier, a different class from the
		// exigences ParoiClassifier used in the constructor.
		return com.quasara.peb.model.util.ParoiClassifier.hasParoiToBeCalculated(paroi);
	}
}
