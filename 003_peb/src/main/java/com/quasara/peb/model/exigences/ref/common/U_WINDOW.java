/*
 * Checks a functional zone's transparent walls against a maximum mean heat transmittance: each
 * counted wall's Uw is weighted by its area, the rounded average sumUwAw / sumAw is compared with
 * the reference Uw maximum, and the delta to that maximum is stored. engineExecute first handles
 * two special cases. An RS/RBC zone whose admin flag marks the requirement as met is recorded OK.
 * An RS or CA building whose zone lacks the modified-walls attribute is recorded as not
 * calculable. All results and the fine go on a copy of this exigence, which then replaces it in
 * the zone.
 */
package com.quasara.peb.model.exigences.ref.common;

import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ParoiClassifier;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.U_WINDOW_Fine;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class U_WINDOW extends U_R_Abstract {

	/**
	 * Numerator of the weighted mean, Σ Uw·Aw over counted walls; engineExecute resets it to zero
	 * before summing.
	 */
	protected double sumUwAw = 0.0;

	/**
	 * Denominator Σ Aw; the mean is only computed when this is above zero.
	 */
	protected double sumAw = 0.0;

	private static Logger log = LogManager.getLogger(U_R_VALUE.class);

	/**
	 * Instantiates a new U_WINDOW.
	 */
	public U_WINDOW() {
		super();
		// Declares the two wall calculations whose results engineExecute reads for Uw.
		getApplicableRecords().add(new CalculationRecord(Calculation.UVALUE, Paroi.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.UWINDOW_VALUE, Paroi.class));
		type = Exigence.U_WINDOW;
	}

	/**
	 * Instantiates a new U_WINDOW.
	 *
	 * @param origin the origin
	 */
	public U_WINDOW(final U_WINDOW origin) {
		super(origin);
		// The copy constructor builds the result snapshot and registers the same two records
		// again.
		getApplicableRecords().add(new CalculationRecord(Calculation.UVALUE, Paroi.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.UWINDOW_VALUE, Paroi.class));
	}

	@Override
	public void engineExecute() {

		final FunctionalZone fz = getFunctionalZone();

		// Si la ZF est RS/RBC alors on s'intéresse à l'attribut DOC_ELEM_FZ_ADMIN_RS_EXIGENCE_RU_OK mis sur la zf
		// Si l'exigence est validée alors on ne declenche pas le traitement standard
		// Sinon, ca va declencher le test habituel
		if (fz.isRS_RBC()) {

			final Boolean exOk = fz.getAttributeValue(ElementAttributes.DOC_ELEM_FZ_ADMIN_RS_EXIGENCE_RU_OK,
					Boolean.class);

			// This result is only recorded when the flag is true; otherwise it is dropped and the
			// standard check below runs.
			final ExigenceResult exigenceResult = new ExigenceResult(new U_WINDOW(
					this),
					RESULT.CANNOT_CALCULATE);

			// Null-safe test: a missing or false flag falls through to the normal calculation.
			if ((exOk != null) && (exOk)) {

				exigenceResult.setResult(RESULT.OK);
				getExigenceResultStructure().addEntry(fz, exigenceResult);

				return;
			}

		}

		// Si le batiment est RS ou CA alors on regarde FZ_RS_CA_MODIFIED_PAROIS_RW
		if (AbstractElementInfoCheckService.getInstance().isRWBuildingRS(fz.getBuilding())
				|| AbstractElementInfoCheckService.getInstance().isRWBuildingCA(fz.getBuilding())) {

			final Boolean paroiModif = fz.getAttributeValue(ElementAttributes.FZ_RS_CA_MODIFIED_PAROIS_RW,
					Boolean.class);

			// Only a missing value stops here; true and false both go on to the normal
			// calculation.
			if (paroiModif == null) {

				final ExigenceResult exigenceResult = new ExigenceResult(new U_WINDOW(
						this),
						RESULT.CANNOT_CALCULATE);

				getExigenceResultStructure().addEntry(fz, exigenceResult);

				return;
			}
		}

		// Snapshot that receives the sums, current value and fine, and finally replaces this
		// exigence in the zone.
		final U_WINDOW u_window = new U_WINDOW(this);

		final ExigenceResult exigenceResult = new ExigenceResult(u_window, RESULT.NOT_DONE);

		final List<Paroi> parois = fz.getParois();
		// Iterating over a copy lets the loop remove walls from parois without a
		// ConcurrentModificationException.
		final ArrayList<Paroi> paroiList = new ArrayList<>(parois);

		sumUwAw = 0.0;
		sumAw = 0.0;

		for (final Paroi paroi : paroiList) {
			final ParoiClassifier classifier = new ParoiClassifier(paroi);
			final ParoiClassification classification = classifier.getParoiClassification();
			// One unclassifiable wall of any kind makes the whole zone not calculable.
			if (classification == null) {
				exigenceResult.setResult(RESULT.CANNOT_CALCULATE);
				getExigenceResultStructure().addEntry(fz, exigenceResult);
				return;
			} else {
				if (classification.isUg()) {
					Double Uw;
					// Uw comes from the Ueq result when the classifier says Ueq, otherwise from
					// UWINDOW_VALUE for walls with a shutter, otherwise from UVALUE.
					if (classifier.isUeq()) {
						Uw = getResultStructure().getResultDouble(Calculation.B_UEQ_VALUE, paroi);
					} else {
						if (paroi.getService().hasShutter()) {
							Uw = getResultStructure().getResultDouble(Calculation.UWINDOW_VALUE, paroi);
						} else {
							Uw = getResultStructure().getResultDouble(Calculation.UVALUE, paroi);
						}
					}

					if (Uw == null) {
						exigenceResult.setResult(RESULT.CANNOT_CALCULATE);
						getExigenceResultStructure().addEntry(fz, exigenceResult);
						return;
					} else {
						final Double area = paroi.getAttributeValue(ElementAttributes.AREA, Double.class);
						// The area is registered as a needed attribute even when it is missing, so
						// the caller can ask for it.
						DataManager.getInstance().addNeededAttribute(paroi, ElementAttributes.AREA);

						if (area == null) {
							exigenceResult.setResult(RESULT.CANNOT_CALCULATE);
							getExigenceResultStructure().addEntry(fz, exigenceResult);
							return;
						} else {
							// Example: walls of Uw 1.5 with area 10 and Uw 1.0 with area 5 give
							// sumUwAw 20 and sumAw 15, so the mean is 1.333 before rounding.
							sumUwAw += (Uw * area);
							sumAw += area;
						}
					}

				} else {
					// Walls that are not Ug are dropped, so an empty parois afterwards means no
					// wall was counted.
					parois.remove(paroi);
				}

			}
		}

		u_window.setSumUwAw(sumUwAw);
		u_window.setSumAw(sumAw);

		// Default result, overwritten only when at least one wall was counted and the total area
		// is positive.
		exigenceResult.setResult(RESULT.CANNOT_CALCULATE);

		if (!parois.isEmpty()) {
			if (sumAw > 0) {
				// The rounded mean is used both for the check and as the stored current value.
				exigenceResult.setResult(checkMaxValue(getRoundedValue(sumUwAw / sumAw),
						getReferenceValue()));
				u_window.setCurrentValue(getRoundedValue(
						sumUwAw
								/ sumAw));
				// The delta is current minus reference, e.g. 1.33 − 1.5 = −0.17.
				u_window.getDeltaU1().setDeltaValue(u_window.getCurrentValue() - u_window.getReferenceValue(), true,
						false);
			}
		} else if (fz.isRS_RBC()) { // Si aucune paroi transparente, exigence non validée et sans dérogation, alors exigence non applicable pour une ZF RS/RBC
			final Boolean exOk = fz.getAttributeValue(ElementAttributes.DOC_ELEM_FZ_ADMIN_RS_EXIGENCE_RU_OK,
					Boolean.class);

			final Boolean derog = fz.getAttributeValue(ElementAttributes.DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_RU,
					Boolean.class);

			// With no counted wall, an RS/RBC zone becomes not applicable only if the OK flag is
			// explicitly false and no derogation is set to true.
			if ((exOk != null) && !exOk) {
				if (!Boolean.TRUE.equals(derog)) {
					u_window.setApplicable(false);
				}
			}

		}

		// Every path reaching here attaches a fine carrying the final result to the snapshot.
		final AbstractFine fine = getNewFine();
		fine.setResult(exigenceResult);
		u_window.setFine(fine);

		getExigenceResultStructure().addEntry(fz, exigenceResult);
		getFunctionalZone().replaceExigence(u_window);
	}

	/**
	 * Applicable si U_R_VALUE est applicable et qu'il existe au moins une paroi transparente.
	 *
	 * @return true, if is applicable
	 */
	@Override
	public boolean isApplicable() {
		boolean ret = false;
		final FunctionalZone fz = getFunctionalZone();

		// Requires U_R_VALUE to be applicable and at least one wall classified exactly as
		// transparent, a stricter test than the isUg test in engineExecute.
		if (fz.getExigence(Exigence.U_R_VALUE).isApplicable()) {

			final List<Paroi> parois = fz.getParois();
			final ArrayList<Paroi> paroiList = new ArrayList<>(parois);
			for (final Paroi paroi : paroiList) {
				final ParoiClassifier classifier = new ParoiClassifier(paroi);
				final ParoiClassification classification = classifier.getParoiClassification();
				if (classification == ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT) {
					return true;
				}
			}
		}

		return ret;
	}

	@Override
	public boolean isBenapplicable() {
		// Needs the post-2014 VL regulation, normal applicability, a zone that is not IER, and the
		// long structure view.
		return VersionDependantValues.getInstance().isRegulationVLAfter2014() && isApplicable()
				&& !getFunctionalZone().isIER()
				&& getFunctionalZone().getStructureViewMode().isLong();
	}

	/**
	 * Gets the sum aw.
	 *
	 * @return the sum aw
	 */
	public double getSumAw() {
		return sumAw;
	}

	/**
	 * Gets the sum uw aw.
	 *
	 * @return the sum uw aw
	 */
	public double getSumUwAw() {
		return sumUwAw;
	}

	/**
	 * Sets the sum aw.
	 *
	 * @param sumAw the new sum aw
	 */
	public void setSumAw(final double sumAw) {
		this.sumAw = sumAw;
	}

	/**
	 * Sets the sum uw aw.
	 *
	 * @param sumUwAw the new sum uw aw
	 */
	public void setSumUwAw(final double sumUwAw) {
		this.sumUwAw = sumUwAw;
	}

	@Override
	public Double getReferenceValue() {
		// The maximum Uw of the transparent wall class is the bound the rounded mean is checked
		// against.
		return ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT.getUwMax();
	}

	@Override
	protected AbstractFine getNewFine() {
		return new U_WINDOW_Fine();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(super.toString());
		return sb.toString();
	}

	@Override
	protected boolean isApplicableFor2percentFine() {
		return true;
	}

}
