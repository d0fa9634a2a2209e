/*
 * Checks that each water-carrying heating installation of a new building zone has a computed
 * low-temperature value that, rounded to a whole number, does not exceed a reference of 45.0. The
 * zone must be residential or non-residential, must not be common areas or IER, and the regulation
 * version must be 2023 or later. getETECH_SubSystems keeps only installations whose pumping fluid
 * type passes isSubSystemApplicable. engineExecute records a single NOT_APPLICABLE entry for the
 * zone when none remain, and otherwise defers to the superclass. subEngineExecute judges one
 * installation through a copy built with that installation. Lombok @Data generates accessors, and
 * equals/hashCode include the superclass.
 */
package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Data
@EqualsAndHashCode(callSuper = true)
public class E_ETECH_LOW_TEMP_WATER extends E_ETECH_AbstractExigence<InstallationHeating> {

	private final static Logger log = LogManager.getLogger(E_ETECH_LOW_TEMP_WATER.class);


	/**
	 * The installation judged by a per-installation copy; it is null on the instance built by the
	 * no-argument constructor.
	 */
	private InstallationHeating installationHeating;

	public E_ETECH_LOW_TEMP_WATER() {
		super();

		this.getApplicableRecords().add(new CalculationRecord(Calculation.E_ETECH_LOW_TEMP, InstallationHeating.class));

		this.type = Exigence.E_ETECH_LOW_TEMP_WATER;

		// Upper bound used in subEngineExecute, where it is compared with the rounded computed
		// value.
		super.setReferenceValue(45.0);
	}

	/**
	 * Unlike the no-argument constructor, this adds no calculation record and sets no type or
	 * reference value itself.
	 */
	public E_ETECH_LOW_TEMP_WATER(AbstractExigence origin) {
		super(origin);
	}

	public E_ETECH_LOW_TEMP_WATER(AbstractExigence origin, InstallationHeating installationHeating) {
		super(origin);
		this.installationHeating = installationHeating;
	}

	@Override
	public boolean isApplicable() {

		FunctionalZone fz = this.getFunctionalZone();

		return VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2023() && fz.isNewBuilding()
				&& (fz.isResidential()
				|| fz.isNonResidential())
				&& !fz.isCommonAreas()
				&& !fz.isIER();

	}

	@Override
	public boolean canDetermineApplicability() {
		// Applicability can be decided once at least one heating installation is connected to a
		// generator, or once the zone is marked as willingly not connected to one.
		return this.getFunctionalZone().getService().hasAtLeastOneInstallationHeatingConnectedToAGenerator()
				|| this.getFunctionalZone().getService().isWillinglyNotConnectedToAGenerator();
	}


	@Override
	public boolean isSubSystemApplicable(InstallationHeating installationHeating) {
		// An installation without a project system is excluded. A missing fluid type is accepted,
		// as are water and air-and-water. The constants are compared by reference.
		ProjectSystem projectSystem = installationHeating.getProjectSystem();
		return projectSystem!=null && (projectSystem.getAttributeValue(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE) == null
				|| projectSystem.getAttributeValue(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE) == ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_WATER
				|| projectSystem.getAttributeValue(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE) == ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_WATER);
	}

	@Override
	public void engineExecute() {
		// The sub-system list is already filtered, so an empty list means no qualifying
		// installation; the entry is then keyed by the zone and not by an installation.
		if(this.getETECH_SubSystems().isEmpty()) {
			ExigenceResult exigenceResult = new ExigenceResult(this.createExigence(), ExigenceResult.RESULT.NOT_APPLICABLE);
			this.getExigenceResultStructure().addEntry(this.getFunctionalZone(), exigenceResult);
		}else {
			super.engineExecute();
		}
	}

	@Override
	protected IExigence createExigence() {
		return new E_ETECH_LOW_TEMP_WATER(this);
	}

	@Override
	public void subEngineExecute(InstallationHeating installationHeating) {
		E_ETECH_LOW_TEMP_WATER eetech = new E_ETECH_LOW_TEMP_WATER(this, installationHeating);
		ExigenceResult exigenceResult = new ExigenceResult(eetech, ExigenceResult.RESULT.NOT_DONE);

		ExigenceResult.RESULT result = ExigenceResult.RESULT.NOT_APPLICABLE;

		if (this.isSubSystemApplicable(installationHeating)) {

			result = ExigenceResult.RESULT.CANNOT_CALCULATE;
			// Stays CANNOT_CALCULATE when no E_ETECH_LOW_TEMP result exists for this installation
			// or its value is null.
			Result calculationResult = this.getResultStructure().getResult(Calculation.E_ETECH_LOW_TEMP, installationHeating);

			if (calculationResult != null) {

				Double resultValue = ((ValueResult) calculationResult).getValue();
				Double refValue = eetech.getReferenceValue();

				// The raw, unrounded value is stored on the copy before the null check, so it is
				// kept even when the outcome stays CANNOT_CALCULATE.
				eetech.setCurrentValue(resultValue);

				if (resultValue != null && refValue != null) {

					BigDecimal bigDecimalValue = BigDecimal.valueOf(resultValue);
					// Rounds half-up to an integer before the inclusive comparison, for example
					// 45.4 becomes 45 (OK) and 45.5 becomes 46 (NOK).
					resultValue = bigDecimalValue.setScale(0, RoundingMode.HALF_UP).doubleValue();

					result = resultValue <= refValue ? ExigenceResult.RESULT.OK : ExigenceResult.RESULT.NOK;
				}
			}

		}

		exigenceResult.setResult(result);

		// Merges this installation's outcome into the global result.
		this.setGlobalResult(getResultCombination(this.getGlobalResult(), result));

		/** add the result in the structure **/
		this.getExigenceResultStructure().addEntry(installationHeating, exigenceResult);
	}

	@Override
	public List<InstallationHeating> getETECH_SubSystems() {

		log.debug("Returns all installation heating of the functional zone");

		// Without a functional zone there is nothing to search, so an empty list is returned and
		// engineExecute records NOT_APPLICABLE.
		if(getFunctionalZone()==null) {
			log.debug("functional zone was not yet set, so cannot search yet for subsystems");
			return new ArrayList<InstallationHeating>();
		}
		return AbstractElementUtil.getAllElement(this.getFunctionalZone(), InstallationHeating.class).stream()
				.filter((installationHeat)-> this.isSubSystemApplicable(installationHeat))
				.collect(Collectors.toList());
	}
}
