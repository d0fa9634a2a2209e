/*
 * Chooses the band table for RBC zones and reads the value to classify, which EnergyClass.getEnum
 * then rounds to two decimals and looks up. Residential zones use EnergyClassResidentialRBC.
 * Non-residential zones use the before- or after-July-2017 table according to the regulation flags
 * in VersionDependantValues.
 */
package com.quasara.peb.model.ref.energyClass;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class to retrieve the Energy class for the RBC (Res/NonRes)
 */
public class EnergyClassRBC extends EnergyClass {
	private static final String MESSAGE_PREFIX = "EnergeticClassRBC.";

	public EnergyClassRBC(FunctionalZone functionalZone) {
		super(functionalZone);
	}

	@Override
	protected String getMessagePrefix() {
		return MESSAGE_PREFIX;
	}

	@Override
	protected List<IEnergyClassEnum> getEnergyClassEnumValues() {
		// A zone that is neither residential nor non-residential keeps this empty list, so getEnum
		// returns null and getLabel returns "?".
		List<IEnergyClassEnum> enumValues = new ArrayList<>();
		if (functionalZone.isResidential()) {
			enumValues = Arrays.asList(EnergyClassResidentialRBC.values());
		} else if (functionalZone.isNonResidential()) {
			if (VersionDependantValues.getInstance().isRegulationRBCBeforeJuly2017()) {
				enumValues = Arrays.asList(EnergyClassNonResidentialBeforeJuly2017RBC.values());
			} else {
				enumValues = Arrays.asList(EnergyClassNonResidentialAfterJuly2017RBC.values());
			}
		}
		
		return enumValues;
	}

	@Override
	protected boolean needsToShowEnergyLabel() {
		return this.functionalZone.isRB();
	}

	@Override
	protected Double getEspec() {
		CalculationResultStructure resultStructure = EnergyStructureModel.getInstance().getProject()
				.getCalculationResultStructure();

		if (resultStructure != null) {
			// Non-residential zones under the July 2017 or later regulation are classified on the
			// standard result; every other zone falls through to E_CHAR_SURFACE_RB.
			if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()
					&& functionalZone.isNonResidential()) {
				return resultStructure
						.getResultDouble(Calculation.E_CHAR_SURFACE_RB_STANDARD, this.functionalZone);
			}
			return resultStructure.getResultDouble(Calculation.E_CHAR_SURFACE_RB, this.functionalZone);
		}

		// With no calculation result, getEnum returns getErrorValue, which stays at the inherited
		// null here.
		return null;
	}
	
	/**
	 * Round the Energy result at 2 decimal places
	 * 
	 * @param value the Energy value
	 * @return value rounded half up at 2 decimal places
	 */
	@Override
	protected Double getValueRounded(Double value) {
		// BigDecimal.valueOf goes through the double's decimal string, so 33.495 is taken exactly
		// and HALF_UP gives 33.50, which is CLASS_A_M in the after-July-2017 table.
		BigDecimal bd = BigDecimal.valueOf(value.doubleValue());
	    bd = bd.setScale(2, RoundingMode.HALF_UP);
	    return bd.doubleValue();
	}
}
