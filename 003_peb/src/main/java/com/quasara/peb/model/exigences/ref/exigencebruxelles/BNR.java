/*
 * Checks a functional zone's net cooling need per surface against 15 times a factor (1.2 when
 * isBANrenoved is true, 1.0 when false). isApplicable always returns false. engineExecute still
 * works on a copy built by createExigence, adds an ExigenceResult for the zone and swaps the copy
 * into the zone. No fine is attached.
 */
package com.quasara.peb.model.exigences.ref.exigencebruxelles;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.RoundingService;

/**
 * Besoins nets refroidissement
 */

@Deprecated
public class BNR extends AbstractExigence {

	public BNR(){
		getApplicableRecords().add(new CalculationRecord(Calculation.COOL_NET_NEEDS_FZ_KWH_BY_SURFACE, FunctionalZone.class));
		type= Exigence.BNR;
	}

	public BNR(AbstractExigence origin){
		super(origin);
		getApplicableRecords().add(new CalculationRecord(Calculation.COOL_NET_NEEDS_FZ_KWH_BY_SURFACE, FunctionalZone.class));
	}	

	@Override
	public void engineExecute() {

		//Exigence
		IExigence functionZoneExigence = createExigence();

		// Stays CANNOT_CALCULATE when the renovation flag is unknown or when the cooling result or
		// its value is missing.
		ExigenceResult functionZoneExigenceResult = new ExigenceResult(functionZoneExigence, ExigenceResult.RESULT.CANNOT_CALCULATE);

		Result result  = getResultStructure().getResult(Calculation.COOL_NET_NEEDS_FZ_KWH_BY_SURFACE,getFunctionalZone());

		if (getReferenceValue()!=null && result != null) {

			Double resultValue = ((ValueResult)result).getValue();

			functionZoneExigence.setCurrentValue(resultValue);

			if (resultValue!=null) {
				// The limit is inclusive. For a renovated zone the limit is 18, so 18.0 is OK and
				// 18.5 is NOK.
				if (resultValue<=getReferenceValue()) {
					functionZoneExigenceResult.setResult(ExigenceResult.RESULT.OK);
				}
				else {
					functionZoneExigenceResult.setResult(ExigenceResult.RESULT.NOK);
				}
			}
		}

		getExigenceResultStructure().addEntry(getFunctionalZone(), functionZoneExigenceResult);

		getFunctionalZone().replaceExigence(functionZoneExigence);
	}


	@Override
	public Double getReferenceValue() {

		//15 kWh/m²y * multiplyFactor
		//Renovation not renovation

		if (getFunctionalZone().isBANrenoved()!=null) {

			// getReferenceValue is called more than once per run and recomputes the limit each
			// time from the same flag.
			Double multiFactor = getFunctionalZone().isBANrenoved() ? 1.2 : 1.0;

			return 15.0 * multiFactor;
		}
		else {
			return null;
		}

	}

	@Override
	public String getCurrentValueDisplay(){

		//RBC regulation displays decimals for this exigence
		//"?" if applicable without value, "-" otherwise
		if (getFunctionalZone().isRB() && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {

			return RoundingService.formatDouble(getCurrentValue(),2,isApplicable()?"?":"-");

		}
		else {
			return super.getCurrentValueDisplay();
		}
	}

	@Override
	public boolean isApplicable() {

		//Never applicable
		return false;
	}

	@Override
	protected IExigence createExigence() {
		return new BNR(this);
	}

	@Override
	public String toString(){
		return super.toString() + " BNR max value: " + getReferenceValue();
	}

}
