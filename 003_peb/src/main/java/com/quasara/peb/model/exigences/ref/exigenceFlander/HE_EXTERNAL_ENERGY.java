/*
 * Records an outcome for external renewable energy in a functional zone without any numeric check:
 * it registers no calculation record and its reference value is null. engineExecute sets OK when
 * the base applicability rule holds and NOK otherwise. That makes the outcome depend on HE_LEVEL
 * being applicable and, outside the VL 2023 case, on external supply being present with an OK
 * qualitative result. The renewable energy amount is read from
 * AMOUNT_OF_RENEWABLE_ENERGY_EXTERNAL_ENERGY.
 */
package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.util.Messages;

public class HE_EXTERNAL_ENERGY extends HE_AbstractExigence {

	public HE_EXTERNAL_ENERGY() {
		super();

		this.type = Exigence.HE_EXTERNAL_ENERGY;
	}

	/**
	 * pour la cloneFz
	 */
	public HE_EXTERNAL_ENERGY(final AbstractExigence origin) {
		super(origin);
	}

	@Override
	protected IExigence createExigence() {
		return new HE_EXTERNAL_ENERGY(this);
	}

	@Override
	public Double getReferenceValue() {
		// There is no threshold for this exigence, and getLevelAndUnit shows "-" instead of a
		// level.
		return null;
	}

	@Override
	public void engineExecute() {
		// The CANNOT_CALCULATE start value is always replaced, since both branches below set a
		// result.
		final ExigenceResult functionZoneExigenceResult = new ExigenceResult(this.getFunctionalZone().getExigence(
				Exigence.HE_EXTERNAL_ENERGY), ExigenceResult.RESULT.CANNOT_CALCULATE);
		// No current value is set here, so getValueAndUnit returns a fixed dash rather than a
		// number.
		if (this.isApplicable()) {
			functionZoneExigenceResult.setResult(ExigenceResult.RESULT.OK);
		}
		else {
			functionZoneExigenceResult.setResult(ExigenceResult.RESULT.NOK);
		}
		this.getExigenceResultStructure().addEntry(this.getFunctionalZone(), functionZoneExigenceResult);
	}

	@Override
	public String getNameOFRenewableSystem() {
		return Messages.getString("external.energy.renewable.system.name");
	}

	@Override
	public boolean isPresentRenewableSystem() {
		return QualitativeRequirementServices.getInstance().isExternalPresent(this.getFunctionalZone());
	}

	@Override
	public Double getQrePart() {
		// Null when the zone has no amount result; getQrePartBySurface then returns null as well.
		Double resultValue = null;
		final Result calculationResult = this.getResultStructure().getResult(
				Calculation.AMOUNT_OF_RENEWABLE_ENERGY_EXTERNAL_ENERGY, this.getFunctionalZone());
		if (calculationResult != null) {
			resultValue = ((ValueResult) calculationResult).getValue();
		}
		return resultValue;
	}

	@Override
	public ExigenceResult.RESULT getQualitativeRequirementResult(final ServiceOptions... serviceOptions) {
		return QualitativeRequirementServices.getInstance().getExigenceResultForExternal(this.getFunctionalZone(),
				serviceOptions);
	}

	@Override
	public String getValueAndUnit() {
		return "-";
	}

	@Override
	public String getLevelAndUnit() {
		return "-";
	}

}
