/*
 * Grades the renewal-participation sub-requirement of the Flemish HE requirement for one
 * functional zone and stores the result in the exigence result structure. Before 2023, the
 * declared participation amount must reach a minimum in euros supplied by the qualitative
 * requirement services. For zones under the 2023 rules, the participation is accepted as OK once
 * no user choice is pending. The class also provides the participation's display texts and its
 * share of the renewable amount.
 */
package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

public class HE_PARTICIPATION extends HE_AbstractExigence {

	public HE_PARTICIPATION() {
		this.type = Exigence.HE_PARTICIPATION;
	}

	public HE_PARTICIPATION(AbstractExigence origin) {
		super(origin);
	}

	@Override
	protected IExigence createExigence() {
		return new HE_PARTICIPATION(this);
	}

	/**
	 * The minimum comes from the service and may be null, which engineExecute treats as
	 * CANNOT_CALCULATE.
	 */
	@Override
	public Double getReferenceValue() {
		return QualitativeRequirementServices.getInstance().getMinimumEuroParticipation(this.getFunctionalZone());
	}

	/**
	 * The result starts as NOK and is stored exactly once on each path, including the early
	 * return.
	 */
	@Override
	public void engineExecute() {
		ExigenceResult functionZoneExigenceResult = new ExigenceResult(getFunctionalZone().getExigence(Exigence.HE_PARTICIPATION), ExigenceResult.RESULT.NOK);
		try {
			// This call only detects a pending user choice, and its return value is ignored.
			QualitativeRequirementServices.getInstance().isParticipationPresent(this.getFunctionalZone(), ServiceOptions.SOURCE_CALCULATION);
		} catch (UserChoiceNeededException e) {
			functionZoneExigenceResult.setResult(ExigenceResult.RESULT.CANNOT_CALCULATE);
			this.getExigenceResultStructure().addEntry(this.getFunctionalZone(), functionZoneExigenceResult);
			return;
		}
		if (this.getFunctionalZone().isVLRenewableEnergy2023()) {
			functionZoneExigenceResult.setResult(RESULT.OK);
		} else {
			// The amount is written to the zone's HE_PARTICIPATION exigence before the null
			// checks, so even a missing amount is recorded. Example: with a minimum of 500, an
			// amount of 600 or 500 is OK, and 400 is NOK.
			try {
				Double amount = this.getFunctionalZone().getAttributeValue(ElementAttributes.AMOUNT_OF_PARTICIPATION, Double.class);
				this.getFunctionalZone().getExigence(Exigence.HE_PARTICIPATION).setCurrentValue(amount);
				if (this.getReferenceValue() == null || amount == null) {
					functionZoneExigenceResult.setResult(RESULT.CANNOT_CALCULATE);
				}
				if (functionZoneExigenceResult.getResult() != ExigenceResult.RESULT.CANNOT_CALCULATE) {
					// Stores the same amount on this instance, which getValueAndUnit reads.
					setCurrentValue(amount);
					if (amount != null && amount >= this.getReferenceValue()) {
						functionZoneExigenceResult.setResult(ExigenceResult.RESULT.OK);
					} else {
						functionZoneExigenceResult.setResult(ExigenceResult.RESULT.NOK);
					}
				}
			} catch (UserChoiceNeededException e) {
				functionZoneExigenceResult.setResult(ExigenceResult.RESULT.CANNOT_CALCULATE);
			}
		}
		this.getExigenceResultStructure().addEntry(this.getFunctionalZone(), functionZoneExigenceResult);
	}

	@Override
	public String getNameOFRenewableSystem() {
		return Messages.getString("participation.renewable.system.name");
	}

	@Override
	public boolean isPresentRenewableSystem() {
		return QualitativeRequirementServices.getInstance().isParticipationPresent(this.getFunctionalZone());
	}

	/**
	 * Returns the participation part of the renewable amount, or null if that calculation has not
	 * been produced.
	 */
	@Override
	public Double getQrePart() {
		Double resultValue = null;
		Result calculationResult = this.getResultStructure().getResult(Calculation.AMOUNT_OF_RENEWABLE_ENERGY_PARTICIPATION, this.getFunctionalZone());
		if (calculationResult != null) {
			resultValue = ((ValueResult) calculationResult).getValue();
		}
		return resultValue;
	}

	@Override
	public RESULT getQualitativeRequirementResult(ServiceOptions... serviceOptions) {
		return QualitativeRequirementServices.getInstance().getExigenceResultForParticipation(getFunctionalZone());
	}

	/**
	 * Formats the current amount to two decimals, with "?" as the fallback text, followed by the
	 * participation unit.
	 */
	@Override
	public String getValueAndUnit() {
		return RoundingService.formatDouble(getCurrentValue(), 2, "?") + " " + ElementAttributes.AMOUNT_OF_PARTICIPATION.getAttribUnit();
	}

	@Override
	public String getLevelAndUnit() {
		return RoundingService.formatDouble(this.getReferenceValue(), 2, "?") + " " + ElementAttributes.AMOUNT_OF_PARTICIPATION.getAttribUnit();
	}

}
