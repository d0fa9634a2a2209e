/*
 * Classifies residential RW zones by the current value of the zone's E_ESPEC exigence, rounded to
 * the nearest integer by the inherited getValueRounded and matched against
 * EnergyClassResidentialRW. A label and image are produced only when the zone is both RW and
 * residential; other zones get an empty table.
 */
package com.quasara.peb.model.ref.energyClass;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.CalculationResultStructure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class to retrieve the Energy class for the RW (residential only)
 */
public class EnergyClassRW extends EnergyClass {
	private static final String MESSAGE_PREFIX = "EnergeticClassRBC.";

	public EnergyClassRW(FunctionalZone functionalZone) {
		super(functionalZone);
	}

	@Override
	protected String getMessagePrefix() {
		return MESSAGE_PREFIX;
	}

	@Override
	protected List<IEnergyClassEnum> getEnergyClassEnumValues() {
		List<IEnergyClassEnum> enumValues = new ArrayList<>();
		if (functionalZone.isResidential()) {
			enumValues = Arrays.asList(EnergyClassResidentialRW.values());
		}
		
		return enumValues;
	}

	@Override
	protected boolean needsToShowEnergyLabel() {
		return this.functionalZone.isRW() && this.functionalZone.isResidential();
	}

	@Override
	protected Double getEspec() {
		CalculationResultStructure resultStructure = EnergyStructureModel.getInstance().getProject()
				.getCalculationResultStructure();

		// The result structure is only checked for presence; the value itself comes from the
		// exigence, and a missing one yields null, which getEnum maps to the default error value
		// null.
		if(resultStructure != null && functionalZone.getExigence(Exigence.E_ESPEC).getCurrentValue() != null) {
			return functionalZone.getExigence(Exigence.E_ESPEC).getCurrentValue();
		}

		return null;
	}
}
