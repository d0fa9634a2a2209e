/*
 * Evaluates the greenhouse requirement for a functional zone. It applies only when the zone
 * reports itself as a greenhouse, and then passes only if both the energy-shield and
 * auto-regulation attributes are true. isApplicable must run before engineExecute, because it
 * stores the zone in a field that engineExecute reads. The outcome is added to the requirement
 * result structure under the zone.
 */
package com.quasara.peb.model.exigences.ref.common;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.result.Calculation;

public class SERRE extends AbstractExigence {
	/**
	 * Cached by isApplicable and null until that call, so engineExecute depends on it having run
	 * first.
	 */
	private FunctionalZone functionalZone;

	@Override
	public boolean isApplicable() {
		functionalZone = getFunctionalZone();
		return functionalZone.isSerre();
	}

	public SERRE() {
		getApplicableRecords().add(new CalculationRecord(Calculation.PROTECTED_VOLUME_BUILDING, FunctionalZone.class));
		type = Exigence.SERRE;
	}

	public SERRE(final AbstractExigence abstractExigence) {
		super(abstractExigence);

		getApplicableRecords().add(new CalculationRecord(Calculation.PROTECTED_VOLUME_BUILDING, FunctionalZone.class));
	}

	@Override
	public void engineExecute() {
		Boolean energyShield = functionalZone.getAttributeValue(ElementAttributesExtend.ENERGY_SHIELD, Boolean.class);
		Boolean autoRegulation = functionalZone.getAttributeValue(ElementAttributesExtend.AUTO_REGULATION, Boolean.class);
		IExigence exigence = createExigence();
		// Starts as CANNOT_CALCULATE, which stays when either attribute is unset; with both set,
		// true and true gives OK and any false gives NOK.
		ExigenceResult functionZoneExigenceResult = new ExigenceResult(exigence, RESULT.CANNOT_CALCULATE);

		if (energyShield != null && autoRegulation != null) {
			if (energyShield && autoRegulation) {
				RESULT ok = RESULT.OK;
				functionZoneExigenceResult.setResult(RESULT.OK);
			} else {
				functionZoneExigenceResult.setResult(RESULT.NOK);
			}
		}

		getExigenceResultStructure().addEntry(getFunctionalZone(), functionZoneExigenceResult);
	}

	@Override
	protected IExigence createExigence() {
		return new SERRE(this);
	}

}
