/*
 * Classifies residential VL zones by the current value of the zone's E_LEVEL exigence, rounded to
 * the nearest integer and matched against EnergyClassResidentialVL. When no value is present, this
 * class yields ENERGY_LABEL_NULL instead of null, so getImageName returns that entry's error icon
 * id instead of null.
 */
package com.quasara.peb.model.ref.energyClass;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.CalculationResultStructure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EnergyClassVL extends EnergyClass {
	/**
	 * With an empty prefix, getLabel uses the class letter itself, such as "A_PLUS", as the
	 * message key.
	 */
	private static final String MESSAGE_PREFIX = "";
	private static final IEnergyClassEnum ERROR_VALUE = EnergyClassResidentialVL.ENERGY_LABEL_NULL;

	public EnergyClassVL(FunctionalZone functionalZone) {
		super(functionalZone);
	}

	@Override
	protected String getMessagePrefix() {
		return MESSAGE_PREFIX;
	}

	@Override
	protected IEnergyClassEnum getErrorValue() {
		return ERROR_VALUE;
	}

	@Override
	protected boolean needsToShowEnergyLabel() {
		return this.functionalZone.isVL() && this.functionalZone.isResidential();
	}

	@Override
	protected List<IEnergyClassEnum> getEnergyClassEnumValues() {
		List<IEnergyClassEnum> enumValues = new ArrayList<>();
		if (functionalZone.isResidential()) {
			enumValues = Arrays.asList(EnergyClassResidentialVL.values());
		}
		
		return enumValues;
	}

	@Override
	protected Double getEspec() {
		CalculationResultStructure resultStructure = EnergyStructureModel.getInstance().getProject()
				.getCalculationResultStructure();

		// The result structure only has to exist; the exigence's current value is read twice and
		// used as it is.
		if(resultStructure != null && functionalZone.getExigence(Exigence.E_LEVEL).getCurrentValue() != null) {
			return functionalZone.getExigence(Exigence.E_LEVEL).getCurrentValue();
		}

		return null;
	}
}
