/*
 * Checks a residential functional zone's heat-pump renewable-heat share against a fixed minimum of
 * 0.85. engineExecute reads HEATPUMP_RENEWAL_HEAT_GROSS_NEEDS for the zone and stores it as the
 * current value. It then files an OK or NOK entry, or CANNOT_CALCULATE when that result is absent.
 * isApplicable is overridden so that non-residential zones are never applicable; residential zones
 * follow the base rule on HE_LEVEL, presence and qualitative result.
 * QualitativeRequirementServices supplies the presence check and the qualitative result, which
 * feed the base display getters.
 */
package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

public class HE_HEATPUMP extends HE_AbstractExigence {

	public HE_HEATPUMP() {
		super();
		// Both constructors register the same gross-needs calculation for the zone.
		this.getApplicableRecords().add(
				new CalculationRecord(Calculation.HEATPUMP_RENEWAL_HEAT_GROSS_NEEDS, FunctionalZone.class));
		this.type = Exigence.HE_HEATPUMP;
	}

	/**
	 * pour la cloneFz
	 */
	public HE_HEATPUMP(final AbstractExigence origin) {
		super(origin);
		this.getApplicableRecords().add(
				new CalculationRecord(Calculation.HEATPUMP_RENEWAL_HEAT_GROSS_NEEDS, FunctionalZone.class));
	}

	@Override
	protected IExigence createExigence() {
		return new HE_HEATPUMP(this);
	}

	@Override
	public Double getReferenceValue() {
		return 0.85d;
	}

	@Override
	public void engineExecute() {
		// No else branch is needed: when the result is absent, the entry keeps this
		// CANNOT_CALCULATE start value.
		final ExigenceResult exigenceResult = new ExigenceResult(this.getFunctionalZone().getExigence(
				Exigence.HE_HEATPUMP), ExigenceResult.RESULT.CANNOT_CALCULATE);
		final Result result = this.getResultStructure().getResult(
				Calculation.HEATPUMP_RENEWAL_HEAT_GROSS_NEEDS, this.getFunctionalZone());
		if (result != null) {
			final Double resultValue = ((ValueResult) result).getValue();
			this.setCurrentValue(resultValue);
			// A share of 0.8 gives NOK, while 0.85 or 0.9 gives OK; a null reference would also
			// give NOK.
			if ((this.getReferenceValue() == null) || (resultValue < this.getReferenceValue())) {
				exigenceResult.setResult(ExigenceResult.RESULT.NOK);
			}
			else {
				exigenceResult.setResult(ExigenceResult.RESULT.OK);
			}

		}
		// Recorded for the zone in every case, including when no gross-needs result exists.
		this.getExigenceResultStructure().addEntry(this.getFunctionalZone(), exigenceResult);
	}

	/**
	 * recuperer juste c un heatpump
	 */
	@Override
	public String getNameOFRenewableSystem() {
		return Messages.getString("pac.renewable.system.name");
	}

	@Override
	public boolean isPresentRenewableSystem() {
		return QualitativeRequirementServices.getInstance().isPACPresent(this.getFunctionalZone());
	}

	@Override
	public Double getQrePart() {
		Double resultValue = null;
		// The amount comes from its own calculation, not from the gross-needs share, and is null
		// when that result is absent.
		final Result calculationResult = this.getResultStructure().getResult(
				Calculation.AMOUNT_OF_RENEWABLE_ENERGY_HEATPUMP, this.getFunctionalZone());
		if (calculationResult != null) {
			resultValue = ((ValueResult) calculationResult).getValue();
		}
		return resultValue;
	}

	@Override
	public ExigenceResult.RESULT getQualitativeRequirementResult(final ServiceOptions... serviceOptions) {
		return QualitativeRequirementServices.getInstance().getExigenceResultForPAC(this.getFunctionalZone());
	}

	@Override
	public String getValueAndUnit() {
		Double displayValue = this.getCurrentValue();
		if (displayValue != null) {
			// Stored as a fraction and shown as a whole percentage: a current value of 0.92
			// becomes 92 before the unit is appended.
			displayValue = displayValue * 100;
		}
		return RoundingService.formatDouble(displayValue, 0, "?") + " "
				+ Calculation.HEATPUMP_RENEWAL_HEAT_GROSS_NEEDS.getUnit();
	}

	@Override
	public String getLevelAndUnit() {
		Double displayValue = this.getReferenceValue();
		if (displayValue != null) {
			// The 0.85 reference becomes 85, so the level and the value are shown on the same
			// percentage scale.
			displayValue = displayValue * 100;
		}
		return RoundingService.formatDouble(displayValue, 0, "?") + " "
				+ Calculation.HEATPUMP_RENEWAL_HEAT_GROSS_NEEDS.getUnit();
	}

	/**
	 * redefinir cette methode due pac seul pour zone reside
	 */
	@Override
	public boolean isApplicable() {
		// Non-residential zones return false without consulting HE_LEVEL or heat-pump presence.
		// engineExecute does not call this method, so it still records an outcome for any zone
		// that has a gross-needs result.
		if (this.getFunctionalZone().isResidential()) {
			return super.isApplicable();
		}
		return false;
	}

}
