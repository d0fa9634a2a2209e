/*
 * Evaluates the S-level requirement for a functional zone by comparing the computed LEVEL_S result
 * against a maximum that depends on zone type and regulation version. isApplicable decides whether
 * the check runs, engineExecute picks the evaluation path by regulation date, and
 * doSingleValueProcessing turns each matching result into an ExigenceResult of OK, NOK, NOT_DONE
 * or NOT_APPLICABLE. For buildings under the 2027 regulation onward, exemption and missing-data
 * checks feed both applicability and the outcome. Every outcome recorded by the overriding
 * processing gets a fresh fine and replaces this requirement on the zone.
 */
package com.quasara.peb.model.exigences.ref.common;

import com.quasara.peb.model.administrative.participant.ExceptionTypeBuilding;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResult.BENRESULT;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.S_LEVEL_fine;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

@SuppressWarnings("rawtypes")
public class S_LEVEL extends AbstractExigence {

	/**
	 * VL zones get no maximum when exempted, 28 under the 2022 regulation or later and 31 before
	 * it; every other zone gets 32. A null maximum leaves the outcome at CANNOT_CALCULATE in
	 * doSingleValueProcessing.
	 */
	@Override
	public Double getReferenceValue() {
		if (getFunctionalZone().isVL()) {
			if (isExemptedBuilding()) {
				return null;
			}

			if (versionDependantValues().isRegulationVLEqualOrAfter2022()) {
				return 28D;
			}

			return 31D;
		}

		return 32D;
	}

	public S_LEVEL() {
		getApplicableRecords().add(new CalculationRecord(Calculation.LEVEL_S, FunctionalZone.class));
		type = Exigence.S_LEVEL;
	}

	public S_LEVEL(final S_LEVEL abstractExigence) {
		super(abstractExigence);

		getApplicableRecords().add(new CalculationRecord(Calculation.LEVEL_S, FunctionalZone.class));
	}

	@Override
	public void engineExecute() {
		// From the 2022 regulation up to the CH date the overriding processing runs directly; from
		// the CH date it runs only once the detached-care-home answer is known; otherwise the base
		// class processing is used.
		if (versionDependantValues().isRegulationVLEqualOrAfter2022() && !versionDependantValues().isEqualOrAfterVL02_01_2022CH()) {
			doSingleValueProcessing(Calculation.LEVEL_S, FunctionalZone.class);
		} else if (versionDependantValues().isEqualOrAfterVL02_01_2022CH()) {
			var selectedFunctionalZone = getFunctionalZone();
			var functionalZoneAttributeDependency = AttributeDependency.attributeDependencyFactory(selectedFunctionalZone);
			
			var isDetachedCareHomeFieldShown = functionalZoneAttributeDependency.isVisible(ElementAttributesExtend.IS_DETACHED_CARE_HOME);
			var	hasDetachedCareHomeFieldValue = selectedFunctionalZone.getAttributeValue(ElementAttributesExtend.IS_DETACHED_CARE_HOME,
				Boolean.class) != null;
			
			// A visible but unanswered detached-care-home field asks the data manager for that
			// attribute and records CANNOT_CALCULATE instead of evaluating.
			if(isDetachedCareHomeFieldShown && !hasDetachedCareHomeFieldValue) {
				DataManager.getInstance().addNeededAttribute(selectedFunctionalZone, ElementAttributesExtend.IS_DETACHED_CARE_HOME);
				var SLevelCannotBeCalculated = new ExigenceResult(new S_LEVEL(this), RESULT.CANNOT_CALCULATE);
				getExigenceResultStructure().addEntry(selectedFunctionalZone, SLevelCannotBeCalculated);
				
			} else {
				doSingleValueProcessing(Calculation.LEVEL_S, FunctionalZone.class);
			}
			
		} else {
			super.doSingleValueProcessing(Calculation.LEVEL_S, FunctionalZone.class);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected <T extends AbstractElement> void doSingleValueProcessing(Calculation calculation, Class<T> holdingClass) {
		Map<T, Result> resultMapSLevel = getResultStructure().getResult(Calculation.LEVEL_S, FunctionalZone.class);
		Map<T, Result> resultMapELevel = getResultStructure().getResult(Calculation.LEVEL_E, FunctionalZone.class);

		for (Entry<T, Result> entry : resultMapSLevel.entrySet()) {
			if (getFunctionalZone().getOneContextHolder(entry.getKey().getClass()) == entry.getKey() || entry.getKey() == getFunctionalZone()) {
				Result resultS = entry.getValue();
				Result resultE = resultMapELevel.get(entry.getKey());
				IExigence exigence = createExigence();
				ExigenceResult exigenceResult = new ExigenceResult(exigence, RESULT.CANNOT_CALCULATE);

				// Missing exemption data takes priority over both the exemption and the value
				// check, giving NOT_DONE.
				if (hasMissingDataToDetermineSLevelApplicability(getFunctionalZone())) {
					setSLevelExigenceResult(exigenceResult, RESULT.NOT_DONE, entry, exigence);
					continue;
				}

				// An exempted building keeps the S value for display but is marked NOT_APPLICABLE.
				if (isExemptedBuilding()) {
					exigence.setCurrentValue(getValueFromResult(resultS));
					setSLevelExigenceResult(exigenceResult, RESULT.NOT_APPLICABLE, entry, exigence);
					continue;
				}

				if (resultS != null) {
					Double resultValueS = ((ValueResult) resultS).getValue();
					Double resultValueE = getValueFromResult(resultE);

					exigence.setCurrentValue(resultValueS);

					if (exigence.getReferenceValue() != null) {
						// Example: a VL zone under the 2022 regulation with S 26 is at or below
						// 28, so OK; the BEN check uses the same maximum, so it passes too.
						if (resultValueS <= exigence.getReferenceValue()) {
							exigenceResult.setResult(RESULT.OK);

							if (isBenapplicable()) {
								if (exigence.getBenreferenceValue() != null && resultValueS <= exigence.getBenreferenceValue()) {
									exigenceResult.setBenresult(BENRESULT.OK);
								} else {
									exigenceResult.setBenresult(BENRESULT.NOK);
								}
							}
						} else {
							exigenceResult.setResult(RESULT.NOK);

							if (isBenapplicable()) {
								exigenceResult.setBenresult(BENRESULT.NOK);
							}

							// A failed S level can still become OK when the E level is known, the
							// HE_LEVEL summary exists and the zone services allow compensating S
							// with a lower E.
							RESULT heLevelExigenceResult = getFunctionalZone().getExigenceResultResume(Exigence.HE_LEVEL);

							if (resultValueE != null && heLevelExigenceResult != null
									&& FunctionalZoneServices.isCompensationSLevelWithLowerELevelApplicable(getFunctionalZone(), resultValueS, resultValueE)) {
								exigenceResult.setResult(RESULT.OK);

								if (isBenapplicable()) {
									exigenceResult.setBenresult(BENRESULT.OK);
								}
							}
						}
					}
				}

				finalizeExigence(entry, exigenceResult, exigence);
			}
		}
	}

	private Double getValueFromResult(Result result) {
		Double valueFromResult = null;

		if (result != null) {
			valueFromResult = ((ValueResult) result).getValue();
		}

		return valueFromResult;
	}

	/**
	 * The fine value is cleared after finalizeExigence attaches the fine, so NOT_DONE and
	 * NOT_APPLICABLE outcomes carry no fine amount.
	 */
	private <T extends AbstractElement> void setSLevelExigenceResult(ExigenceResult exigenceResult, RESULT notDone, Entry<T, Result> entry, IExigence exigence) {
		exigenceResult.setResult(notDone);
		finalizeExigence(entry, exigenceResult, exigence);
		exigence.getFine().setFineValue(null);
	}

	/**
	 * Exempt only when the 2027 regulation applies to a strictly residential zone and the building
	 * matches both one of the two partial-reconstruction precisions and one of the three protected
	 * exception types.
	 */
	public boolean isExemptedBuilding() {
		if (isPotentiallyExempted(getFunctionalZone())) {
			Building building = getFunctionalZone().getBuilding();

			return isBuildingPrecisionExempted(building) && isBuildingExceptionExempted(building);
		}

		return false;
	}

	private boolean isBuildingExceptionExempted(Building building) {
		return new ArrayList<>(
				List.of(ExceptionTypeBuilding.PROTECTED_MONUMENT,
						ExceptionTypeBuilding.BUILDING_IN_PROTECTED_LANDSCAPE_TOWN_OR_VILLAGE_VIEW,
						ExceptionTypeBuilding.BUILDING_IN_HERITAGE_LIST)).contains(building.getExceptionType());
	}

	private boolean isBuildingPrecisionExempted(Building building) {
		return new ArrayList<>(List.of(ElementAttributes.BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_WITH_MIN_75_PERCENT_NEW_PAROI_ADJACENT_OUTDOOR_VL,
				ElementAttributes.BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_WITH_PROTECTED_VOLUME_MORE_THAN_800_OR_MIN_1_RESIDENTIAL_UNIT_VL))
						.contains(building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL, ElementAttributes.class));
	}

	/**
	 * Each call attaches a new fine bound to the outcome, stores the outcome under the entry's
	 * element and replaces this requirement on the zone.
	 */
	private <T extends AbstractElement> void finalizeExigence(Entry<T, Result> entry, ExigenceResult exigenceResult, IExigence exigence) {
		AbstractFine fine = getNewFine();

		if (fine != null) {
			fine.setResult(exigenceResult);
			exigence.setFine(fine);
		}

		getExigenceResultStructure().addEntry(entry.getKey(), exigenceResult);
		getFunctionalZone().replaceExigence(exigence);
	}

	@Override
	public boolean isApplicable() {
		FunctionalZone functionalZone = getFunctionalZone();

		if (versionDependantValues().isSLevelApplicable()) {
			// From the CH date onward, detached care homes are excluded from new, non-IER,
			// strictly residential zones.
			boolean isConstructionTypeApplicable = functionalZone.isNewBuilding() && !functionalZone.isIER() && functionalZone.isResidentialStrict()
					&& (!versionDependantValues().isEqualOrAfterVL02_01_2022CH() || !functionalZone.getService().isDetachedCareHome());

			// Missing exemption data also makes the requirement applicable, so
			// doSingleValueProcessing can report NOT_DONE.
			return isConstructionTypeApplicable || hasMissingDataToDetermineSLevelApplicability(functionalZone);
		}

		return false;
	}

	/**
	 * True when a potentially exempted zone's building shows the construction-precision field but
	 * leaves it empty, and its exception type is unset or one of the exempt types; a hidden field
	 * gives false.
	 */
	private boolean hasMissingDataToDetermineSLevelApplicability(FunctionalZone functionalZone) {
		if (isPotentiallyExempted(functionalZone)) {
			Building building = functionalZone.getBuilding();

			if (!AttributeDependency.isAttributeVisible(building, ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL)) {
				return false;
			}

			boolean isConstructionTypeNull = building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL, ElementAttributes.class) == null;
			boolean isExceptionTypeNull = building.getExceptionType() == null;

			return isConstructionTypeNull && (isExceptionTypeNull || isBuildingExceptionExempted(building));
		}

		return false;
	}

	private boolean isPotentiallyExempted(FunctionalZone functionalZone) {
		return versionDependantValues().isRegulationVLEqualOrAfter2027() && functionalZone.isResidentialStrict();
	}

	/**
	 * BEN applicability and BEN reference mirror the regular ones, so BEN outcomes follow the
	 * regular maximum.
	 */
	@Override
	public boolean isBenapplicable() {
		return isApplicable();
	}

	@Override
	public Double getBenreferenceValue() {
		return getReferenceValue();
	}

	@Override
	public String toString() {
		return super.toString() + " S max value: " + getReferenceValue();
	}

	@Override
	protected IExigence createExigence() {
		return new S_LEVEL(this);
	}

	@Override
	protected AbstractFine getNewFine() {
		return new S_LEVEL_fine();
	}

	@Override
	public String getReferenceValueDisplay() {
		return super.getReferenceValueDisplay(0);
	}
	
	private VersionDependantValues versionDependantValues() {
		return VersionDependantValues.getInstance();
	}

}
