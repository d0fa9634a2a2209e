/*
 * Wraps one wall classification of a functional zone as a data source for a report. It builds
 * display labels for the classification's thresholds and collects the zone's single walls whose
 * classification is among the identical classifications and whose exigence result is NOK. It also
 * exposes the zone's average-U exigence with its value, surface, exemption and fine. All average-U
 * getters go through getAverageUExigence, which picks U_WINDOW or U_WINDOW_RL from the
 * classification's isUg/isUrl flags. The exigence result structure is taken from the project
 * singleton when the object is created, so a project must already be loaded.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ParoiClassifier;
import com.quasara.peb.model.exigences.fines.U_R_Abstract_fine;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.common.U_WINDOW;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class ParoiSubClassification {

	private FunctionalZone functionalZone;
	
	private ParoiClassification paroiClassification;

	/**
	 * Replaced by a fresh list on every getParoiNonLegals call, so the content reflects only the
	 * last call.
	 */
	private List<ReportRW_4_1_1_1> reportRW_4_1_1_1s = new ArrayList<>();
	
	/**
	 * The constructor overwrites this initial empty list with the classification's identical
	 * classifications, which act as the membership set when filtering walls.
	 */
	private List<ParoiClassification> identicalClassifications = new ArrayList<>();

	/**
	 * Field initializers run before the constructor body, so this captures the structure of the
	 * project current at creation; a later project switch is not seen by this object.
	 */
	private ExigenceResultStructure resultStructure = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure();

	private String name;

	public ParoiSubClassification(FunctionalZone functionalZone, ParoiClassification paroiClassification) {
		this.functionalZone = functionalZone;
		this.paroiClassification = paroiClassification;

		this.identicalClassifications = paroiClassification.getIdenticalClassification();
	}
	
	// for 4_1_1 : toutes les classifications
	public List<ParoiSubClassification> getReportRW_4_1_1() {
		// Returns a one-element list holding this object so a report template can iterate over it
		// as a collection.
		List<ParoiSubClassification> list = new ArrayList<ParoiSubClassification>();
		list.add(this);
		return list;
	}

	public String getName() {
		// The transparent classification is tested by identity before the isUgUcw branch. The
		// UgUcw branch concatenates the raw Uw and Ug maxima without the two-decimal formatting
		// used elsewhere. Any other classification falls back to its label plus the U/R threshold
		// label, which may be empty.
		if (paroiClassification == ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT) {
			return Messages.getString("rbc.formulaire.classification.ug", Utils.formatDouble(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT.getUgMax(), 2, ""));
		} else if (paroiClassification.isUgUcw()) {
			return paroiClassification.getLabel() + " " + Messages.getString("exigence.Uw.ref") + " : " + paroiClassification.getUwMax() + " "
					+ Messages.getString("AbstractElementResultView.UWINDOW_VALUE.UnitSI") + " " + Messages.getString("and") + " " + Messages.getString("exigence.Ug.ref")
					+ " : " + paroiClassification.getUgMax() + " " + Messages.getString("AbstractElementResultView.UG_VALUE.UnitSI");
		} else if (paroiClassification == ParoiClassification.PAROI_TRANSLUCIDE_NON_VITRAGES) {
			return Messages.getString("rbc.formulaire.classification.utp",Utils.formatDouble(ParoiClassification.PAROI_TRANSLUCIDE_NON_VITRAGES.getUgMax(), 2, ""));

		} else {
			return paroiClassification.getLabel() + " " + getParoiClassificationUmaxLabel();
		}
	}
	
	// for 4_1_1_1 : paroi non légales de la classification
	public List<ReportRW_4_1_1_1> getParoiNonLegals() {
		// Rebuilt on each call so that repeated calls do not accumulate duplicate rows.
		reportRW_4_1_1_1s = new ArrayList<>();
				
		List<Paroi> parois = new ArrayList<>();

		// on ne prend pas les groupes de paroi.
		for (Paroi p : AbstractElementUtil.getAllVisibleElement(functionalZone, Paroi.class)) {
			// Wall groups are skipped so that only individual walls are classified and reported.
			if (p instanceof ParoiTypeGroup) {
				continue;
			}
			parois.add(p);
		}

		for (Paroi paroi : parois) {
			// Each wall is classified afresh and kept only if that classification is in
			// identicalClassifications and its exigence result for this zone is NOK.
			ParoiClassifier paroiClassifier = new ParoiClassifier(paroi);
			if (identicalClassifications.contains(paroiClassifier.getParoiClassification())) {
				ExigenceResult result = resultStructure.getExigenceResult(paroi, functionalZone);
				if (result.getResult() == ExigenceResult.RESULT.NOK) {
					reportRW_4_1_1_1s.add(new ReportRW_4_1_1_1(paroi));
				}
			}
		}
		return reportRW_4_1_1_1s;
	}
	
	public String getParoiClassificationUmaxLabel() {
		// Yields an empty string when the classification is neither U, R nor UR, or when its
		// single threshold is null. The UR branch joins both thresholds, each with two decimals,
		// with the localized "or".
		if (paroiClassification.isU()) {
			if (paroiClassification.getUMax() != null)
				return "U max : " + Utils.formatDouble(paroiClassification.getUMax(), 2, "") + " W/m\u00b2K";
		} else if (paroiClassification.isR()) {
			if (paroiClassification.getR() != null)
				return "R min : " + Utils.formatDouble(paroiClassification.getR(), 2, "") + " m\u00b2K/W";
		} else if (paroiClassification.isUR()) {
			return "U max : " + Utils.formatDouble(paroiClassification.getUMax(), 2, "") + " W/m\u00b2K "
					+ Messages.getString("or") + " R min : " + Utils.formatDouble(paroiClassification.getR(), 2, "") + " m\u00b2K/W";
		}
		return "";
	}

	public String getParoiClassificationUgMaxLabel() {
		// Empty string when the classification has no Ug maximum.
		if (paroiClassification.getUgMax() != null) {
			return "Valeur Ug (glass) par vitrage :" + Utils.formatDouble(paroiClassification.getUgMax(), 2, "") + " W/m\u00b2K";
		}
		return "";
	}

	public String getAverageUTitle() {
		// The title embeds the reference value of the zone's average-U exigence, formatted with
		// two decimals.
		if (paroiClassification.isUg()) {
			return Messages.getString("rbc.formulaire.classification.uw", Utils.formatDouble(getAverageUExigence().getReferenceValue(), 2, ""));
		} else if (paroiClassification.isUrl()) {
			return Messages.getString("rbc.formulaire.classification.uwrl", Utils.formatDouble(getAverageUExigence().getReferenceValue(), 2, ""));
		} 
		return "";
	}
	
	public String getAverageUName() {
		if (paroiClassification.isUg()) {
			return Messages.getString("rbc.formulaire.classification.uw.all.window");
		} else if (paroiClassification.isUrl()) {
			return Messages.getString("rbc.formulaire.classification.uwrl.all.paroi");
		} 
		return "";
	}

	public boolean getAverageUVisible() {
		if (paroiClassification.isUg()) {
			// The average-U block is shown only when the zone's summary result for the matching
			// exigence is NOK; for other classifications it is false.
			return functionalZone.getExigenceResultResume(Exigence.U_WINDOW) == ExigenceResult.RESULT.NOK;
		} else if (paroiClassification.isUrl()) {
			return functionalZone.getExigenceResultResume(Exigence.U_WINDOW_RL) == ExigenceResult.RESULT.NOK;
		} 
		return false;
	}

	public boolean getAverageUWithFine() {
		if (paroiClassification.isUg()) {
			// True for both Ug and Url classifications and false for all others.
			return true;
		} else if (paroiClassification.isUrl()) {
			return true;
		} 
		return false;
	}

	public U_WINDOW getAverageUExigence() {
		U_WINDOW u = null;
		if (paroiClassification.isUg()) {
			u = (U_WINDOW) functionalZone.getExigence(Exigence.U_WINDOW);
		} 
		// This is not an else-if, so when both flags are true the U_WINDOW_RL exigence replaces
		// U_WINDOW. When neither flag is true the method returns null.
		if (paroiClassification.isUrl()) {
			u = (U_WINDOW) functionalZone.getExigence(Exigence.U_WINDOW_RL);
		}
		return u;
	}

	public String getAverageUValue() {
		// Each getter calls getAverageUExigence again and returns an empty string when it yields
		// null.
		if ( getAverageUExigence() != null) {
			return Utils.formatDouble(getAverageUExigence().getCurrentValue(), 2, "");
		} 
		return "";
	}

	public String getAverageUSurface() {
		if ( getAverageUExigence() != null) {
			return Utils.formatDouble(getAverageUExigence().getSumAw(), 2, "");
		}
		return "";
	}

	public String getAverageUExempted() {
		if ( getAverageUExigence() != null) {
			// Assumes the exigence's fine is a U_R_Abstract_fine and prints its exempt value
			// through toString.
			return ((U_R_Abstract_fine)getAverageUExigence().getFine()).getExempt().toString();
		} 
		return "";
	}

	public String getAverageUFine() {
		if ( getAverageUExigence() != null) {
			return Utils.formatDouble(getAverageUExigence().getFine().getValue(), 2, "");
		} 
		return "";
	}
}
