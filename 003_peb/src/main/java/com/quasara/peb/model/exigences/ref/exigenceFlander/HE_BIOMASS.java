/*
 * Checks a functional zone's biomass renewable-heat share against a fixed minimum of 0.85.
 * engineExecute reads the BIOMASS_RENEWAL_HEAT_GROSS_NEEDS result for the zone, stores it as the
 * current value and files an OK, NOK or CANNOT_CALCULATE entry for the zone in the exigence result
 * structure. QualitativeRequirementServices reports whether biomass is present and gives its
 * qualitative result. The base class uses these to decide applicability and what its display
 * getters show. The renewable energy amount is read from a separate calculation,
 * AMOUNT_OF_RENEWABLE_ENERGY_BIOMASS.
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

public class HE_BIOMASS extends HE_AbstractExigence {

	public HE_BIOMASS() {
		super();
		// Registers the zone's gross-needs calculation in the applicable records; the clone
		// constructor adds the same record.
		this.getApplicableRecords().add(
				new CalculationRecord(Calculation.BIOMASS_RENEWAL_HEAT_GROSS_NEEDS, FunctionalZone.class));

		this.type = Exigence.HE_BIOMASS;
	}

	/**
	 * pour la cloneFz
	 */
	public HE_BIOMASS(final AbstractExigence origin) {
		super(origin);
		this.getApplicableRecords().add(
				new CalculationRecord(Calculation.BIOMASS_RENEWAL_HEAT_GROSS_NEEDS, FunctionalZone.class));
	}

	@Override
	public Double getReferenceValue() {
		// Fixed minimum share as a fraction; engineExecute compares against it and getLevelAndUnit
		// shows it as 85.
		return 0.85d;
	}

	@Override
	protected IExigence createExigence() {
		return new HE_BIOMASS(this);
	}

	@Override
	public void engineExecute() {

		final ExigenceResult exigenceResult = new ExigenceResult(this.getFunctionalZone().getExigence(
				Exigence.HE_BIOMASS), ExigenceResult.RESULT.CANNOT_CALCULATE);

		final Result result = this.getResultStructure().getResult(
				Calculation.BIOMASS_RENEWAL_HEAT_GROSS_NEEDS, this.getFunctionalZone());
		if (result != null) {
			final Double resultValue = ((ValueResult) result).getValue();
			this.setCurrentValue(resultValue);
			// A share below the reference gives NOK, and one equal to or above it gives OK: 0.84
			// is NOK, 0.85 and 0.9 are OK. The null test makes NOK the outcome if no reference is
			// available.
			if ((this.getReferenceValue() == null) || (resultValue < this.getReferenceValue())) {
				exigenceResult.setResult(ExigenceResult.RESULT.NOK);
			}
			else {
				exigenceResult.setResult(ExigenceResult.RESULT.OK);
			}
		}
		else {
			exigenceResult.setResult(ExigenceResult.RESULT.CANNOT_CALCULATE);
		}
		// Recorded for the zone whichever branch was taken.
		this.getExigenceResultStructure().addEntry(this.getFunctionalZone(), exigenceResult);

	}

	@Override
	public String getNameOFRenewableSystem() {
		return Messages.getString("biomass.renewable.system.name");
	}

	@Override
	public boolean isPresentRenewableSystem() {
		return QualitativeRequirementServices.getInstance().isBiomassPresent(this.getFunctionalZone());
	}

	@Override
	public Double getQrePart() {
		// Stays null when the zone has no amount result; getQrePartBySurface then returns null as
		// well.
		Double resultValue = null;
		final Result calculationResult = this.getResultStructure().getResult(
				Calculation.AMOUNT_OF_RENEWABLE_ENERGY_BIOMASS, this.getFunctionalZone());
		if (calculationResult != null) {
			resultValue = ((ValueResult) calculationResult).getValue();
		}
		return resultValue;
	}

	@Override
	public ExigenceResult.RESULT getQualitativeRequirementResult(final ServiceOptions... serviceOptions) {
		return QualitativeRequirementServices.getInstance().getExigenceResultForBiomass(this.getFunctionalZone(),
				serviceOptions);
	}

	@Override
	public String getValueAndUnit() {
		Double displayValue = this.getCurrentValue();
		if (displayValue != null) {
			// Stored as a fraction and shown as a percentage: a current value of 0.9 becomes 90,
			// followed by the calculation's unit.
			displayValue = displayValue * 100;
		}
		return RoundingService.formatDouble(displayValue, 0, "?") + " "
				+ Calculation.BIOMASS_RENEWAL_HEAT_GROSS_NEEDS.getUnit();
	}

	@Override
	public String getLevelAndUnit() {
		Double displayValue = this.getReferenceValue();
		if (displayValue != null) {
			displayValue = displayValue * 100;
		}
		return RoundingService.formatDouble(displayValue, 0, "?") + " "
				+ Calculation.BIOMASS_RENEWAL_HEAT_GROSS_NEEDS.getUnit();
	}

}
