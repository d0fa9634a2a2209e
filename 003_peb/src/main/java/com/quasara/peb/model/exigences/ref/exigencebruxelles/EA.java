/*
 * Deprecated requirement that checks the zone's n50_FZ calculation through the base class's
 * single-value processing against a fixed reference value of 0.6. isApplicable always returns
 * false.
 */
package com.quasara.peb.model.exigences.ref.exigencebruxelles;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.util.RoundingService;

@Deprecated
public class EA extends AbstractExigence {

	public EA() {
		// Both constructors register n50_FZ at functional-zone level as the calculation record
		// read by doSingleValueProcessing.
		getApplicableRecords().add(new CalculationRecord(Calculation.n50_FZ, FunctionalZone.class));
		type = Exigence.EA;
	}

	public EA(AbstractExigence original) {
		super(original);
		getApplicableRecords().add(new CalculationRecord(Calculation.n50_FZ, FunctionalZone.class));
	}

	@Override
	public void engineExecute() {
		/*
		 * Pas de conditions d'applicabilité
		 */
		doSingleValueProcessing(Calculation.n50_FZ, FunctionalZone.class);
	}

	@Override
	protected IExigence createExigence() {
		// createExigence returns a copy built from this instance, which carries the same
		// calculation record.
		return new EA(this);
	}

	@Override
	public boolean isApplicable() {
		return false;
	}

	@Override
	public Double getReferenceValue() {
		return 0.6;
	}

	@Override
	public String toString() {
		return super.toString() + " EA max value: " + getReferenceValue();
	}

	@Override
	public String getCurrentValueDisplay() {
		// The value is formatted to two decimals; because isApplicable always returns false, the
		// placeholder passed is always "-".
		return RoundingService.formatDouble(getCurrentValue(), 2, isApplicable() ? "?" : "-");
	}
}
