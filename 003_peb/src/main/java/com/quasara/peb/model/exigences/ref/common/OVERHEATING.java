/*
 * Classifies overheating for a functional zone and builds the matching fines, requirement results
 * and bonus result. It compares a calculated indicator with two reference thresholds, LOWER and
 * MAX, which give three bands: no overheating, risk and overheating. Brussels zones under
 * post-2015 rules are the exception: they use an overheating time fraction against a fixed MAX of
 * 0.05, with no risk band. engineExecute passes control to VersionInvoker, which runs the V1
 * routine (per energetic sector) or the V2 routine (per zone). The last classification found is
 * kept on the object, where the display colour reads it.
 */
package com.quasara.peb.model.exigences.ref.common;

import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.OVERHEATING_fine;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.ref.ReferenceValues;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.awt.Color;
import java.util.Optional;

public class OVERHEATING extends AbstractExigence {

	/**
	 * The three outcomes of the threshold check; toString looks up a localized label keyed by the
	 * constant name.
	 */
	public enum OVERHEATINGCLASSIFICATION {
		NO_OVERHEATING, OVERHEATING_RISK, OVERHEATING;

		public String toString() {
			return Messages.getString("Exigences.OVERHEATINGCLASSIFICATION." + name());
		}
	}

	/**
	 * Detached care homes are always excluded; otherwise the inherited rule decides.
	 */
	@Override
	public boolean isApplicable() {
		FunctionalZone fz = getFunctionalZone();
		return !fz.getService().isDetachedCareHome() && super.isApplicable();
	}

	@Override
	public boolean isBenapplicable() {
		return VersionDependantValues.getInstance().isRegulationVLAfter2014() && isApplicable()
				&& getFunctionalZone().getStructureViewMode().isLong();
	}

	/**
	 * Lower threshold: values up to it count as no overheating.
	 */
	public Double getLOWER() {
		return ReferenceValueService.getReferenceValue(getFunctionalZone(),
				ReferenceValues.Ioverh_norm_thresh);
	}

	/**
	 * Upper threshold. For Brussels projects under post-2015 rules it is a fixed fraction of 0.05,
	 * shown as 5 by the display methods; otherwise it comes from the zone's reference values.
	 */
	public Double getMAX() {
		if (EnergyStructureModel.getInstance().getProject().isRB()
				&& !VersionDependantValues.getInstance().isRegulationRBCBefore2015())
			return 0.05;
		else
			return ReferenceValueService.getReferenceValue(getFunctionalZone(),
					ReferenceValues.Ioverh_norm_max);
	}

	/**
	 * Registers the three calculations this requirement may read: the zone and sector risk and the
	 * zone time fraction. The reference value is set to MAX at construction.
	 */
	public OVERHEATING() {
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.OVERHEAT_RISK_FZ, FunctionalZone.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.OVERHEAT_RISK_ES, EnergeticSector.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.OVERHEAT_TIME_FRACTION, FunctionalZone.class));
		type = Exigence.OVERHEATING;
		setReferenceValue(getMAX());
	}

	public OVERHEATING(AbstractExigence origin) {
		super(origin);
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.OVERHEAT_RISK_FZ, FunctionalZone.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.OVERHEAT_RISK_ES, EnergeticSector.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.OVERHEAT_TIME_FRACTION, FunctionalZone.class));
		setReferenceValue(getMAX());
	}

	public void engineExecute() {
		VersionInvoker.getInstance().invokeVersionedMethod(this);
	}

	/**
	 * Classifies each energetic sector of the zone and stores a result for each sector. The zone
	 * result starts at OK and turns NOK as soon as one sector overheats. The zone fine is the sum
	 * of the sector fines. Afterwards the zone's requirement is replaced by a fresh copy that
	 * carries that fine.
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public void engineExecuteV1() {
		IExigence functionZoneexigence = createExigence();
		ExigenceResult functionZoneExigenceResult = new ExigenceResult(functionZoneexigence,
				ExigenceResult.RESULT.CANNOT_CALCULATE);
		functionZoneExigenceResult.setResult(ExigenceResult.RESULT.OK);

		Double globalFine = 0.0;
		for (EnergeticSector energeticSector : AbstractElementUtil.getAllElement(getFunctionalZone(),
				EnergeticSector.class)) {
			Result result = getResultStructure()
					.getResult(Calculation.OVERHEAT_RISK_ES, energeticSector);
			IExigence exigence = createExigence();
			ExigenceResult exigenceResult = new ExigenceResult(exigence,
					ExigenceResult.RESULT.CANNOT_CALCULATE);

			// A sector with no OVERHEAT_RISK_ES result gets no fine and keeps CANNOT_CALCULATE in
			// its entry.
			if (result != null) {
				boolean PEB1189CalculationStyle = false;

				Double resultValue = ((ValueResult) result).getValue();
				exigence.setCurrentValue(resultValue);

				if (resultValue != null) {
					// Position of the value between LOWER and MAX as a percentage: with LOWER 10,
					// MAX 20 and value 15 it gives 50.
					Double fractionalValue = getFractionalOverheatingRisk(resultValue) * 100.0;
					long percentValue = Math.round(fractionalValue.doubleValue());

					// With the flag false, the raw value is compared with the thresholds: up to
					// LOWER is OK, up to MAX is RISK, and above MAX is NOK. Each sector overwrites
					// the stored classification, so the last sector with a value wins.
					if (PEB1189CalculationStyle ? percentValue <= 0
							: resultValue.doubleValue() <= getLOWER().doubleValue()) {
						exigenceResult.setResult(ExigenceResult.RESULT.OK);
						setResultOverheatingClassification(OVERHEATINGCLASSIFICATION.NO_OVERHEATING);
					} else if (PEB1189CalculationStyle
							? percentValue > 0 && percentValue <= 100
							: resultValue.doubleValue() <= getMAX().doubleValue()) {
						exigenceResult.setResult(ExigenceResult.RESULT.RISK);
						setResultOverheatingClassification(OVERHEATINGCLASSIFICATION.OVERHEATING_RISK);
					} else {
						exigenceResult.setResult(ExigenceResult.RESULT.NOK);
						setResultOverheatingClassification(OVERHEATINGCLASSIFICATION.OVERHEATING);
						functionZoneExigenceResult.setResult(ExigenceResult.RESULT.NOK);
					}
				}
				AbstractFine fine = new OVERHEATING_fine(energeticSector);
				fine.setResult(exigenceResult);
				exigence.setFine(fine);
				// Adds this sector's fine to the zone total.
				globalFine += fine.getValue();

			}
			getExigenceResultStructure().addEntry(energeticSector, exigenceResult);
		}

		AbstractFine fine = getNewFine();
		fine.setResult(functionZoneExigenceResult);
		if (functionZoneExigenceResult.getResult() != ExigenceResult.RESULT.CANNOT_CALCULATE) {
			fine.setFineValue(globalFine);
		} else {
			fine.setFineValue(null);
		}
		functionZoneexigence.setFine(fine);

		if (isBenapplicable()) {
			functionZoneExigenceResult
					.setBenresult(simpleBenProcessing(functionZoneExigenceResult.getResult()));
		}

		getExigenceResultStructure().addEntry(getFunctionalZone(), functionZoneExigenceResult);
		getFunctionalZone().replaceExigence(functionZoneexigence);
	}

	/**
	 * Works on the zone as a whole. Brussels zones under post-2015 rules are checked on the time
	 * fraction: non-residential zones from July 2017 are marked NOT_DONE, and the others are OK up
	 * to MAX or NOK above it. All other zones use the three-band check on OVERHEAT_RISK_FZ. A fine
	 * is attached only when the needed result exists.
	 */
	@CalculationVersion(version = CalculationsVersion.V2)
	public void engineExecuteV2() {
		IExigence functionZoneexigence = createExigence();
		ExigenceResult functionZoneExigenceResult = new ExigenceResult(functionZoneexigence,
				ExigenceResult.RESULT.CANNOT_CALCULATE);

		FunctionalZone functionalZone = getFunctionalZone();

		if (functionalZone.isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
			if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()
					&& functionalZone.isNonResidential()) {
				functionZoneExigenceResult.setResult(ExigenceResult.RESULT.NOT_DONE);
			} else {
				Result resultFZ = getResultStructure().getResult(Calculation.OVERHEAT_TIME_FRACTION,
						functionalZone);
				if (resultFZ != null) {

					Double resultValue = ((ValueResult) resultFZ).getValue();
					functionZoneexigence.setCurrentValue(resultValue);

					if (resultValue != null) {
						if (resultValue <= getMAX()) {
							functionZoneExigenceResult.setResult(ExigenceResult.RESULT.OK);
							setResultOverheatingClassification(
									OVERHEATINGCLASSIFICATION.NO_OVERHEATING);
						} else {
							functionZoneExigenceResult.setResult(ExigenceResult.RESULT.NOK);
							setResultOverheatingClassification(OVERHEATINGCLASSIFICATION.OVERHEATING);
						}
					}
					AbstractFine fine = new OVERHEATING_fine(functionalZone);
					fine.setResult(functionZoneExigenceResult);
					functionZoneexigence.setFine(fine);
				}
			}
		} else {
			Result resultFZ = getResultStructure().getResult(Calculation.OVERHEAT_RISK_FZ,
					functionalZone);

			if (resultFZ != null) {
				Double resultValue = Optional.ofNullable((ValueResult) resultFZ)
						.map(ValueResult::getValue).orElseGet(() -> null);
				functionZoneexigence.setCurrentValue(resultValue);

				if (resultValue != null) {

					if (resultValue <= getLOWER()) {
						functionZoneExigenceResult.setResult(ExigenceResult.RESULT.OK);
						setResultOverheatingClassification(OVERHEATINGCLASSIFICATION.NO_OVERHEATING);
					} else if (resultValue <= getMAX()) {
						functionZoneExigenceResult.setResult(ExigenceResult.RESULT.RISK);
						setResultOverheatingClassification(
								OVERHEATINGCLASSIFICATION.OVERHEATING_RISK);
					} else {
						functionZoneExigenceResult.setResult(ExigenceResult.RESULT.NOK);
						setResultOverheatingClassification(OVERHEATINGCLASSIFICATION.OVERHEATING);
					}
				}
				AbstractFine fine = new OVERHEATING_fine(functionalZone);
				fine.setResult(functionZoneExigenceResult);
				functionZoneexigence.setFine(fine);
			}
		}

		// Both OK and RISK count as a bonus pass. Results such as NOT_DONE or CANNOT_CALCULATE
		// leave the bonus result unset.
		if (isBenapplicable()) {
			if (functionZoneExigenceResult.getResult() == ExigenceResult.RESULT.OK
					|| functionZoneExigenceResult.getResult() == ExigenceResult.RESULT.RISK) {
				functionZoneExigenceResult.setBenresult(ExigenceResult.BENRESULT.OK);
			} else if (functionZoneExigenceResult.getResult() == ExigenceResult.RESULT.NOK) {
				functionZoneExigenceResult.setBenresult(ExigenceResult.BENRESULT.NOK);
			}
		}

		getExigenceResultStructure().addEntry(functionalZone, functionZoneExigenceResult);
		functionalZone.replaceExigence(functionZoneexigence);
	}

	/**
	 * Recomputes the three-band outcome from OVERHEAT_RISK_FZ without storing anything, and
	 * returns NOT_DONE when the value is missing. It does not apply the Brussels time-fraction
	 * branch.
	 */
	public ExigenceResult.RESULT getExigenceResultV2() {
		Result resultFZ = getResultStructure().getResult(Calculation.OVERHEAT_RISK_FZ,
				getFunctionalZone());
		Double resultValue = Optional.ofNullable((ValueResult) resultFZ).map(ValueResult::getValue)
				.orElseGet(() -> null);
		if (resultValue != null) {

			if (resultValue <= getLOWER()) {
				return ExigenceResult.RESULT.OK;
			}

			if (resultValue <= getMAX()) {
				return ExigenceResult.RESULT.RISK;
			}

			return ExigenceResult.RESULT.NOK;
		}

		return ExigenceResult.RESULT.NOT_DONE;
	}

	@Override
	protected IExigence createExigence() {
		return new OVERHEATING(this);
	}

	@Override
	protected AbstractFine getNewFine() {
		return new OVERHEATING_fine();
	}

	@Override
	public String getBorderValuesTitle() {
		return Messages.getString("Exigences.OVERHEATING.BorderValuesTitle");
	}

	/**
	 * Black for no result or no overheating, orange for risk, red for overheating.
	 */
	public Color getForegroundColor() {

		if (overheatingClassification == null) {
			return Color.BLACK;
		}
		switch (overheatingClassification) {
			case NO_OVERHEATING:
				return Color.BLACK;
			case OVERHEATING_RISK:
				return new Color(255, 102, 0);
			case OVERHEATING:
				return Color.RED;
			default:
				return Color.BLACK;
		}
	}

	/**
	 * Maps LOWER to 0 and MAX to 1; values above MAX give more than 1.
	 */
	private Double getFractionalOverheatingRisk(Double value) {
		return (value - getLOWER()) / (getMAX() - getLOWER());
	}

	/**
	 * Set by the engine routines. It stays null until one of them finds a value.
	 */
	private OVERHEATINGCLASSIFICATION overheatingClassification;

	public OVERHEATINGCLASSIFICATION getResultOverheatingClassification() {
		return overheatingClassification;
	}

	public void setResultOverheatingClassification(
			OVERHEATINGCLASSIFICATION overheatingClassification) {
		this.overheatingClassification = overheatingClassification;
	}

	/**
	 * In Brussels under post-2015 rules the stored value is a fraction, so it is multiplied by 100
	 * before display. It is formatted with precision argument 2, passing "?" for an applicable
	 * requirement and "-" otherwise.
	 */
	@Override
	public String getCurrentValueDisplay() {
		Double toDisplay;

		if (getFunctionalZone().isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
			toDisplay = getCurrentValue() != null ? getCurrentValue() * 100.0 : null;
		} else {
			toDisplay = getCurrentValue();
		}

		return RoundingService.formatDouble(toDisplay, 2, isApplicable() ? "?" : "-");
	}
	/**
	 * Same scaling as the current value: a Brussels MAX of 0.05 shows as 5. Formatted with
	 * precision argument 0.
	 */
	@Override
	public String getReferenceValueDisplay() {
		Double toDisplay;

		if (getFunctionalZone().isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
			toDisplay = getReferenceValue() != null ? getReferenceValue() * 100.0 : null;
		} else {
			toDisplay = getReferenceValue();
		}

		return RoundingService.formatDouble(toDisplay, 0, isApplicable() ? "?" : "-");
	}


}
