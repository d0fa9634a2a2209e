/*
 * Checks a functional zone's net heating need against a ceiling of 15 times a factor (1.2 when
 * isBANrenoved is true, 1.0 when false), which is raised to the zone's level-X result times that
 * factor once the need exceeds the base. isApplicable decides whether the check applies from the
 * zone kind, the regulation period and the structure view mode. engineExecute reads the two
 * calculation results, judges them on a copy built by createExigence, records an ExigenceResult
 * for the zone, swaps the copy into the zone and attaches a fine. getReferenceValue and
 * engineExecute both use getMultiFactor, so the shown maximum and the verdict use the same factor.
 */
package com.quasara.peb.model.exigences.ref.exigencebruxelles;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.BNC_fine;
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
 * Besoins nets chauffage
 */
public class BNC extends AbstractExigence {

	/**
	 * Set true on the copy built in engineExecute whenever the need exceeds the base 15 × factor,
	 * meaning the level-X ceiling decided the verdict.
	 */
	private boolean xCalculated;

	public BNC() {
		getApplicableRecords().add(new CalculationRecord(Calculation.HEAT_NET_NEEDS_PASSIF_EXIGENCE, FunctionalZone.class));
		xCalculated=false;
		type= Exigence.BNC;
	}

	/**
	 * Used by createExigence to build the copy that engineExecute judges; it adds the heat-need
	 * calculation record and starts with xCalculated false.
	 */
	public BNC(AbstractExigence origin){
		super(origin);
		getApplicableRecords().add(new CalculationRecord(Calculation.HEAT_NET_NEEDS_PASSIF_EXIGENCE, FunctionalZone.class));
		xCalculated=false;;
	}	  

	@Override
	public boolean isApplicable() {

		// Applies only when isRB holds, the regulation is not before 2015, the zone is not
		// non-residential under a rule of July 2017 or later, the view mode is long, and the zone
		// is not in the ...After2023 case.
		if (getFunctionalZone().isRB() 

				&& ! VersionDependantValues.getInstance().isRegulationRBCBefore2015()
				&& ! (getFunctionalZone().isNonResidential() && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017())
				
				&& getFunctionalZone().getStructureViewMode().isLong()
				
				&& !getFunctionalZone().isRBCURLResidentialOrNotResidentialWithPublicOrganisationAfter2023()) {

			return true;
		}

		return false;

	}

	@Override
	public Double getReferenceValue() {

		Result result  = getResultStructure().getResult(Calculation.HEAT_NET_NEEDS_PASSIF_EXIGENCE,getFunctionalZone());

		// isBANrenoved can be null, and getMultiFactor unboxes it, so this check must come before
		// the factor is read; an unknown flag or a missing need gives null.
		if ( (getFunctionalZone().isBANrenoved()!=null) && (result != null)) {

			Double multiFactor = getMultiFactor();
			Double standardValue = getStandardReferenceValue();

			/*
			 * if (HN_PE_EXIGENCE <= 15 * multiplyFactor) : 15 * multiplyFactor
			 * else : Max(15 * multiplyFactor, X * multiplyFactor)
			 */

			Double resultValue = ((ValueResult)result).getValue();

			// Example with a renovated zone (factor 1.2, base 18): a need of 16 returns 18, and a
			// need of 25 with X = 20 returns max(18, 24) = 24. A missing X result falls through to
			// null.
			if (resultValue>standardValue) {
				Result x  = getResultStructure().getResult(Calculation.HEAT_NET_NEEDS_LEVEL_X,getFunctionalZone());

				if (x!= null) {
					return Math.max(standardValue, multiFactor *(double)((ValueResult)x).getValue());
				}
			}
			else {

				return standardValue;
			}

		}

		return null;
	}

	public double getStandardReferenceValue() {

		//Compute multifactor
		Double multiFactor = getMultiFactor();

		return 15.0 * multiFactor;

	}

	/**
	 * Unboxes the Boolean, so callers must first rule out null, as getReferenceValue does.
	 */
	private double getMultiFactor() {

		return getFunctionalZone().isBANrenoved() ? 1.2 : 1.0;

	}

	@Override
	public void engineExecute() {

		// Judging a fresh copy leaves this instance untouched; the zone's stored exigence is
		// swapped, not edited. The result stays CANNOT_CALCULATE while any input is missing.
		BNC bnc = (BNC)createExigence();
		bnc.setxCalculated(false);

		ExigenceResult functionZoneExigenceResult = new ExigenceResult(bnc, ExigenceResult.RESULT.CANNOT_CALCULATE);

		Result result  = getResultStructure().getResult(Calculation.HEAT_NET_NEEDS_PASSIF_EXIGENCE,getFunctionalZone());

		Result x = getResultStructure().getResult(Calculation.HEAT_NET_NEEDS_LEVEL_X,getFunctionalZone());
		
		// if (HN_PE_EXIGENCE <= 15 * multiplyFactor) : OK
		// else if (HN_PE_EXIGENCE <= Max(15 * multiplyFactor, X * multiplyFactor)) : OK
		// else NOK

		
		if (getReferenceValue()!=null && result != null && x!=null) {

			// A non-null reference value here proves that isBANrenoved is known, so getMultiFactor
			// below cannot fail on unboxing.
			Double xValue = ((ValueResult)x).getValue();
			Double resultValue = ((ValueResult)result).getValue();

			bnc.setCurrentValue(resultValue);

			Double multiFactor = getMultiFactor();
			
			if (resultValue!=null) {

				// if (HN_PE_EXIGENCE <= 15 * multiplyFactor) : OK
				if (resultValue<=15.0 * multiFactor) {
					functionZoneExigenceResult.setResult(ExigenceResult.RESULT.OK);
				}

				else if ( resultValue>15.0 * multiFactor && resultValue<=Math.max(15.0 * multiFactor, xValue * multiFactor)) {
					bnc.setxCalculated(true);
					functionZoneExigenceResult.setResult(ExigenceResult.RESULT.OK);
				}
				else {
					bnc.setxCalculated(true);
					functionZoneExigenceResult.setResult(ExigenceResult.RESULT.NOK);
				}

			}
		}

		// An entry is added even when the result is CANNOT_CALCULATE, so every zone that runs gets
		// a result.
		getExigenceResultStructure().addEntry(getFunctionalZone(), functionZoneExigenceResult);

		getFunctionalZone().replaceExigence(bnc);

		//Fine case
		AbstractFine fine = getNewFine();

		// In this class getNewFine always returns a new BNC_fine. The fine shares the same result
		// object, so later changes to it show in both.
		if (fine!=null) {

			fine.setResult(functionZoneExigenceResult);			

			bnc.setFine(fine);
		}

	}

	@Override
	protected IExigence createExigence() {
		return new BNC(this);
	}

	@Override
	public String getCurrentValueDisplay(){

		//RBC regulation displays decimals for this exigence
		//"?" if applicable without value, "-" otherwise
		if (getFunctionalZone().isRB() && ! VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {

			// From 2015 on, RB zones show the value with two decimals, using a placeholder when
			// there is no value.
			return RoundingService.formatDouble(getCurrentValue(),2,isApplicable()?"?":"-");

		}
		else {
			return super.getCurrentValueDisplay();
		}
	}

	@Override
	public String toString(){
		return super.toString() + " BNC max value: " + getReferenceValue();
	}

	public boolean isxCalculated() {
		return xCalculated;
	}

	private void setxCalculated(boolean xCalculated) {
		this.xCalculated = xCalculated;
	}
	
	@Override
	protected AbstractFine getNewFine() {	
		return new BNC_fine();		
	}

}
