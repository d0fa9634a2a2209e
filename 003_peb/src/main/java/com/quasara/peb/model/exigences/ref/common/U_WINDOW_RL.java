/*
 * Applies the same area-weighted Uw check to walls whose classification is isUrl, using the
 * maximum Uw of the translucent non-glazed class as its reference. Unlike its parent,
 * engineExecute has no early exits for RS/RBC zones or RS/CA buildings, no Ueq source for Uw, and
 * no not-applicable case. The result, sums and fine go on a copy that replaces this exigence in
 * the zone.
 */
package com.quasara.peb.model.exigences.ref.common;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ParoiClassifier;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.DataManager;

import java.util.ArrayList;
import java.util.List;

public class U_WINDOW_RL extends U_WINDOW {

	/**
	 * Instantiates a new U_WINDOW_RL.
	 */
	public U_WINDOW_RL() {
		super();
		// The copy constructor does not set type; it only passes through super(origin).
		type = Exigence.U_WINDOW_RL;
	}

	/**
	 * Instantiates a new U_WINDOW_RL.
	 *
	 * @param origin
	 *     the origin
	 */
	public U_WINDOW_RL(final U_WINDOW_RL origin) {
		super(origin);
	}

	@Override
	public boolean isApplicable() {
		boolean ret = false;
		final FunctionalZone fz = getFunctionalZone();
		if (fz.getExigence(Exigence.U_R_VALUE).isApplicable()) {

			final List<Paroi> parois = fz.getParois();
			final ArrayList<Paroi> paroiList = new ArrayList<>(parois);
			for (final Paroi paroi : paroiList) {
				final ParoiClassifier classifier = new ParoiClassifier(paroi);
				final ParoiClassification classification = classifier.getParoiClassification();
				// A null classification is skipped here, whereas engineExecute stops on it.
				if (classification != null && classification.isUrl()) {
					return true;
				}
			}
		}

		return ret;
	}

	@Override
	public void engineExecute() {

		final FunctionalZone fz = getFunctionalZone();

		// Snapshot that receives the computed values and replaces this exigence at the end.
		final U_WINDOW_RL u_window_rl = new U_WINDOW_RL(this);

		final ExigenceResult exigenceResult = new ExigenceResult(u_window_rl, RESULT.NOT_DONE);

		final List<Paroi> parois = fz.getParois();
		final ArrayList<Paroi> paroiList = new ArrayList<>(parois);
		for (final Paroi paroi : paroiList) {
			final ParoiClassifier classifier = new ParoiClassifier(paroi);
			final ParoiClassification classification = classifier.getParoiClassification();
			// One unclassifiable wall makes the whole zone not calculable.
			if (classification == null) {
				exigenceResult.setResult(RESULT.CANNOT_CALCULATE);
				getExigenceResultStructure().addEntry(fz, exigenceResult);
				return;
			}
			if (classification.isUrl()) {
				// Uw is taken from the window value when the wall has a shutter, otherwise from the U value.
				Double Uw;
				if (paroi.getService().hasShutter()) {
					Uw = getResultStructure().getResultDouble(Calculation.UWINDOW_VALUE, paroi);
				} else {
					Uw = getResultStructure().getResultDouble(Calculation.UVALUE, paroi);
				}

				if (Uw == null) {
					exigenceResult.setResult(RESULT.CANNOT_CALCULATE);
					getExigenceResultStructure().addEntry(fz, exigenceResult);
					return;
				} else {
					final Double area = paroi.getAttributeValue(ElementAttributes.AREA, Double.class);
					// The area is flagged as needed whether or not it is present.
					DataManager.getInstance().addNeededAttribute(paroi, ElementAttributes.AREA);
					if (area == null) {
						exigenceResult.setResult(RESULT.CANNOT_CALCULATE);
						getExigenceResultStructure().addEntry(fz, exigenceResult);
						return;
					} else {
						// Example: Uw 2.0 over area 4 plus Uw 3.0 over area 2 gives 14 / 6, about
						// 2.33 before rounding.
						sumUwAw += (Uw * area);
						sumAw += area;
					}
				}

			} else {
				// Walls that are not isUrl are removed, so an empty parois means none was counted.
				parois.remove(paroi);
			}
		}

		u_window_rl.setSumUwAw(sumUwAw);
		u_window_rl.setSumAw(sumAw);

		// Stays not calculable unless the condition below holds; an empty list never makes this
		// exigence inapplicable.
		exigenceResult.setResult(RESULT.CANNOT_CALCULATE);

		if (!parois.isEmpty() && (sumAw > 0)) {
			exigenceResult.setResult(checkMaxValue(getRoundedValue(sumUwAw / sumAw), getReferenceValue()));
			u_window_rl.setCurrentValue(getRoundedValue(sumUwAw / sumAw));
			// Stores current minus reference as the delta, from the rounded mean.
			u_window_rl.getDeltaU1().setDeltaValue(u_window_rl.getCurrentValue() - u_window_rl.getReferenceValue(),
					true, false);
		}

		final AbstractFine fine = getNewFine();
		fine.setResult(exigenceResult);
		u_window_rl.setFine(fine);

		getExigenceResultStructure().addEntry(fz, exigenceResult);
		// Puts the snapshot in place of this exigence in the zone.
		getFunctionalZone().replaceExigence(u_window_rl);
	}

	@Override
	public Double getReferenceValue() {
		// The bound is the maximum Uw of the translucent non-glazed class, not the transparent
		// one.
		return ParoiClassification.PAROI_TRANSLUCIDE_NON_VITRAGES.getUwMax();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(super.toString());
		return sb.toString();
	}

	@Override
	protected boolean isApplicableFor2percentFine() {
		// Always true, so this exigence is always eligible for the 2 percent fine.
		return true;
	}

}
