/*
 * Checks a functional zone against hygienic ventilation rules, per space and then for the whole
 * zone, and derives a fine from the shortfalls. engineExecute is the entry point: for isRB() zones
 * it first records results from questionnaire answers and ventilation system attributes, then
 * validates required attributes, evaluates each space through a residential or a
 * schools-and-offices path, files each space result under its space and sums the per-space fines
 * into the zone fine. Each space is evaluated on its own VENTILATION copy bound to that space;
 * getResult reads computed values from the shared calculationResultStructure and caches them in
 * that copy's reference values, which the getters below read back. A missing blocking attribute
 * throws CannotCalculateExigenceException, which engineExecute turns into a zone-level
 * CANNOT_CALCULATE entry. postEngineExecute runs afterwards and adds each zone's share of
 * common-area fines.
 */
package com.quasara.peb.model.exigences.ref.common;

import static com.quasara.peb.model.attr.ElementAttributes.*;
import static com.quasara.peb.model.exigences.ExigenceResult.RESULT.*;

import com.quasara.peb.model.administrative.services.ExigenceFinesService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.core.SpaceThermalCapacity;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.exceptions.CannotCalculateExigenceException;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.VentilationExigenceResult;
import com.quasara.peb.model.exigences.VentilationExigenceResultError;
import com.quasara.peb.model.exigences.VentilationSOExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.IFine;
import com.quasara.peb.model.exigences.fines.VENTILATION_fine;
import com.quasara.peb.model.exigences.fines.VENTILATION_fine_SO;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.VolumeKServices;
import com.quasara.peb.model.services.systems.SpaceVentilationService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Acts in two roles: a zone-level instance with no space drives the evaluation, and per-space
 * copies made with VENTILATION(VENTILATION, Space) carry one space's cached values, realized flows
 * and fine.
 */
public class VENTILATION extends AbstractExigence {
	private static final Logger log = LogManager.getLogger(VENTILATION.class);

	/**
	 * Null on the zone-level instance built by the no-arg constructor and on copies made by the
	 * single-argument copy constructor; set only through setSpace.
	 */
	private Space space;

	/**
	 * Fixed scale used when realized flows are rounded before being compared with required flows,
	 * and by getTransferMin.
	 */
	public static final int ROUNDING_SCALE = 3;
	/**
	 * Scale returned by getRoundingScale from MC2022 onward, so values fetched with rounding
	 * become whole numbers.
	 */
	public static final int ROUNDING_SCALE_2022 = 0;
	/**
	 * Scale for the two-percent debit in apply2percentOnFine, and for VL projects in
	 * get2PercentDebitRoundingScale.
	 */
	private static final int TWO_PERCENT_DEBIT_ROUNDING_SCALE = 3;

	/**
	 * Scratch totals written by createExigenceResult_SchoolsAndOffices_space on the zone-level
	 * instance, reset at the start of each space and copied to that space's VENTILATION copy at
	 * the end.
	 */
	private double realizedSupply;
	private double realizedExtraction;
	/**
	 * Only stored and returned by this class, through setTwoPercent and setDebitRequired.
	 */
	private double twoPercent;
	private double debitRequired;
	
	/**
	 * Excluded from Java serialization; engineExecute and getSpaceExigenceResults set it, and
	 * getResult and apply2percentOnFine read it, so it must be set before either runs.
	 */
	private transient CalculationResultStructure calculationResultStructure;
	/**
	 * Only stored and returned here; no evaluation path in this class reads it.
	 */
	private boolean showRoundedValues;

	/**
	 * Copy constructor used in engineExecute to snapshot the zone-level exigence for the global
	 * result; it registers the same calculation records as the other constructors but does not
	 * copy the space field.
	 */
	public VENTILATION(VENTILATION origin) {
		super(origin);

		// Each record pairs a Calculation with the element class it is computed on, telling the
		// engine which results this exigence depends on.
		getApplicableRecords().add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE, Space.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE, Space.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE, Space.class));
		getApplicableRecords().add(
			new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_NATURAL_SPACE,
								  Space.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE, Space.class));
		getApplicableRecords().add(
			new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE,
								  Space.class));
		getApplicableRecords().add(
			new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_MAX_SPACE,
								  Space.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_OPENING, Space.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_OPENING, Space.class));

		getApplicableRecords().add(
			new CalculationRecord(Calculation.HYGIENIC_VENTILATION_DEBIT_MIN_CONCEPTION_SPACE,
								  Space.class));
		getApplicableRecords().add(
			new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE,
								  Space.class));
		getApplicableRecords().add(
			new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE,
								  Space.class));
		getApplicableRecords().add(
			new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE_WITH_VL_DIRTY_AIR,
								  Space.class));
		getApplicableRecords().add(
			new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE,
								  Space.class));

		getApplicableRecords().add(
			new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE,
								  Space.class));
		getApplicableRecords().add(
			new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE,
								  Space.class));
		getApplicableRecords().add(
			new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE,
								  Space.class));

		getApplicableRecords().add(
			new CalculationRecord(Calculation.ENERGETIC_CALCULATION_SUPPLY_NEW_SPACE,
								  Space.class));
		getApplicableRecords().add(
			new CalculationRecord(Calculation.ENERGETIC_CALCULATION_EXTRACT_NEW_SPACE,
								  Space.class));
		getApplicableRecords().add(
			new CalculationRecord(Calculation.ENERGETIC_CALCULATION_SUPPLY_RECYCLED_SPACE,
								  Space.class));
		getApplicableRecords().add(
			new CalculationRecord(Calculation.ENERGETIC_CALCULATION_EXTRACT_RECYCLED_SPACE,
								  Space.class));

		getApplicableRecords().add(
			new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW,
								  VentilationSystem.class));
		getApplicableRecords().add(
			new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW,
								  VentilationSystem.class));

		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE, Space.class));
		getApplicableRecords().add(
			new CalculationRecord(Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE,
								  Space.class));

		// HYGIENIC_VENTILATION_EXTRACT_MIN is registered twice, once computed per Space and once
		// per Building.
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN, Space.class));

		getApplicableRecords()
				.add(new CalculationRecord(Calculation.PRESSURE_CONDITION_BUILDING, Building.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN, Building.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN, Building.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_DRY_SPACES,
										   Building.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_WET_SPACES,
										   Building.class));
	}

	@Override
	public boolean isApplicable() {
		FunctionalZone functionalZone = getFunctionalZone();
		// Without a zone there is nothing zone-specific to check, so the superclass rule applies.
		if (functionalZone == null) {
			return super.isApplicable();
		}
		if (functionalZone.isSerre()) {
			return false;
		}
		else if (AbstractElementUtil.isNewFrameQuestionNeeded(functionalZone)) {
			// When the new frame question applies, its answer alone decides applicability.
			return functionalZone.getService().isNewFrameOrSpace();
		}
		else if (AbstractElementUtil.isServiceSpacePresenceQuestionNeeded(functionalZone)) {
			// nb: in case of no answer the exigence is applicable
			Boolean servicesPresent = functionalZone.getAttributeValue(ElementAttributes.SPACES_SERVICE_PRESENCE,
															Boolean.class);
			// Null means the question is unanswered, and that counts as applicable; only an
			// explicit false excludes the zone.
			return servicesPresent == null || servicesPresent;
		}
		else if (AbstractElementUtil.isCommonSpacesVentilationQuestionNeeded(functionalZone)) {
			return functionalZone.getAttributeBooleanValue(ElementAttributes.COMMON_PART_SPACES_WITH_VENTILATION);
		}
		else if (functionalZone.isRB() && functionalZone.isCommonAreas()) {
			return false;
		}
		else if (functionalZone.isVL() && functionalZone.isCommonAreas()) {
			return false;
		}
		else {
			return super.isApplicable();
		}
	}

	@Override
	public boolean isBenapplicable() {
		return VersionDependantValues.getInstance().isRegulationVLAfter2014() && isApplicable() &&
				!getFunctionalZone().isIER() && getFunctionalZone().getStructureViewMode().isLong();
	}
	
	/**
	 * Gives the superclass verdict without any of the zone-specific overrides in isApplicable,
	 * e.g. true for a greenhouse zone that isApplicable rejects.
	 */
	public boolean isPossiblyApplicable() {
		return super.isApplicable();
	}

	/**
	 * Contructor for ventilation not referred to a specific space
	 */
	public VENTILATION() {
		super();

		getApplicableRecords().add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE, Space.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE, Space.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE, Space.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_NATURAL_SPACE, Space.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE, Space.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE, Space.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_MAX_SPACE, Space.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_OPENING, Space.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_OPENING, Space.class));

		getApplicableRecords().add(
				new CalculationRecord(Calculation.HYGIENIC_VENTILATION_DEBIT_MIN_CONCEPTION_SPACE, Space.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE, Space.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE, Space.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE_WITH_VL_DIRTY_AIR,
										   Space.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE, Space.class));

		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE, Space.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE, Space.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE, Space.class));

		getApplicableRecords().add(
				new CalculationRecord(Calculation.ENERGETIC_CALCULATION_SUPPLY_NEW_SPACE, Space.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.ENERGETIC_CALCULATION_EXTRACT_NEW_SPACE, Space.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.ENERGETIC_CALCULATION_SUPPLY_RECYCLED_SPACE, Space.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.ENERGETIC_CALCULATION_EXTRACT_RECYCLED_SPACE, Space.class));

		getApplicableRecords().add(
				new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW, VentilationSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW, VentilationSystem.class));

		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE, Space.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE, Space.class));

		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN, Space.class));

		getApplicableRecords()
				.add(new CalculationRecord(Calculation.PRESSURE_CONDITION_BUILDING, Building.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN, Building.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN, Building.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_DRY_SPACES, Building.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_WET_SPACES, Building.class));

		// Only this constructor assigns type; VENTILATION(Space) gets it by delegating here.
		type = Exigence.VENTILATION;
	}

	/**
	 * Contructor for ventilation referred to a specific space
	 */
	public VENTILATION(Space space) {
		this();
		setSpace(space);
	}

	/**
	 * Creates the per-space copy used by both space evaluation paths; each space thus gets its own
	 * reference values and fine, separate from the zone-level instance that creates it.
	 */
	public VENTILATION(VENTILATION ventilation, Space space) {
		super(ventilation);

		getApplicableRecords().add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE, Space.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE, Space.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE, Space.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_NATURAL_SPACE, Space.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE, Space.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE, Space.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_MAX_SPACE, Space.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_OPENING, Space.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_OPENING, Space.class));

		getApplicableRecords().add(
				new CalculationRecord(Calculation.HYGIENIC_VENTILATION_DEBIT_MIN_CONCEPTION_SPACE, Space.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE, Space.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE, Space.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE_WITH_VL_DIRTY_AIR,
										   Space.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE, Space.class));

		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE, Space.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE, Space.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE, Space.class));

		getApplicableRecords().add(
				new CalculationRecord(Calculation.ENERGETIC_CALCULATION_SUPPLY_NEW_SPACE, Space.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.ENERGETIC_CALCULATION_EXTRACT_NEW_SPACE, Space.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.ENERGETIC_CALCULATION_SUPPLY_RECYCLED_SPACE, Space.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.ENERGETIC_CALCULATION_EXTRACT_RECYCLED_SPACE, Space.class));

		getApplicableRecords().add(
				new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW, VentilationSystem.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW, VentilationSystem.class));

		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE, Space.class));
		getApplicableRecords().add(
				new CalculationRecord(Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE, Space.class));

		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN, Space.class));

		getApplicableRecords()
				.add(new CalculationRecord(Calculation.PRESSURE_CONDITION_BUILDING, Building.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN, Building.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN, Building.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_DRY_SPACES,
										   Building.class));
		getApplicableRecords()
				.add(new CalculationRecord(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_WET_SPACES,
										   Building.class));

		setSpace(space);
	}

	/**
	 * @return the supply
	 */
	public Double getSupply() {
		// Reads the value cached by getResult for this calculation; it is null until getResult has
		// run on this instance for it, or after getResult found no result and removed it.
		return getReferenceValues().get(Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE);
	}

	/**
	 * @return the supply natural
	 */
	public Double getSupplyNatural() {
		return getReferenceValues().get(Calculation.HYGIENIC_VENTILATION_SUPPLY_NATURAL_SPACE);
	}

	/**
	 * @return the supply min
	 */
	public Double getSupplyMin() {
		// A stored 0 is returned as null, so callers cannot tell a zero minimum from a missing
		// one; getSupplyMax, getExtractMin, getExtractMax, getDebitMinConception and
		// getTransferMin do the same.
		Double val = getReferenceValues().get(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE);
		if (val != null && val == 0.) {
			val = null;
		}
		return val;
	}

	/**
	 * @return the supply max
	 */
	public Double getSupplyMax() {
		Double val = getReferenceValues().get(Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE);
		if (val != null && val == 0.) {
			val = null;
		}
		return val;
	}

	/**
	 * @return the extract
	 */
	public Double getExtract() {
		return getReferenceValues().get(Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE);
	}

	/**
	 * @return the extract min
	 */
	public Double getExtractMin() {
		Double val = getReferenceValues().get(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE);
		if (val != null && val == 0.) {
			val = null;
		}
		return val;
	}

	/**
	 * @return the extract max
	 */
	public Double getExtractMax() {
		Double val = getReferenceValues().get(Calculation.HYGIENIC_VENTILATION_EXTRACT_MAX_SPACE);
		if (val != null && val == 0.) {
			val = null;
		}
		return val;
	}

	/**
	 * @return the debit min concetion
	 */
	public Double getDebitMinConception() {
		Double val = getReferenceValues().get(Calculation.HYGIENIC_VENTILATION_DEBIT_MIN_CONCEPTION_SPACE);
		if (val != null && val == 0.) {
			val = null;
		}
		return val;
	}

	/**
	 * @return the extract new
	 */
	public Double getExtractNew() {
		return getReferenceValues().get(Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE);
	}

	/**
	 * @return the supply new
	 */
	public Double getSupplyNew() {
		return getReferenceValues().get(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE);
	}

	/**
	 * @return the supply recycled
	 */
	public Double getSupplyRecycled() {
		return getReferenceValues().get(Calculation.HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE);
	}

	/**
	 * @return the extract recycled
	 */
	public Double getExtractRecycled() {
		return getReferenceValues().get(Calculation.HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE);
	}

	/**
	 * @return the supply transfered
	 */
	public Double getSupplyTransfered() {
		return getReferenceValues().get(Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE);
	}

	/**
	 * @return the extract transfered
	 */
	public Double getExtractTransfered() {
		return getReferenceValues().get(Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE);
	}

	public Double getTransfered() {
		return getReferenceValues().get(Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE);
	}

	public Double getTransferMin() {
		// Unlike getResult's rounded path, which uses getRoundingScale, the value is rounded at
		// the fixed scale of 3 whatever the regulation version.
		Double val = getReferenceValues().get(Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE);
		if (val != null && val == 0.) {
			val = null;
		}
		return RoundingService.getRoundedValue(val, VENTILATION.ROUNDING_SCALE);
	}

	@Override
	public void engineExecute() {
		FunctionalZone fz = getFunctionalZone();
		// The zone's registered exigence receives the total fine; it is looked up from the zone
		// rather than taken as this instance.
		VENTILATION ventilation = (VENTILATION) getFunctionalZone().getExigence(getType());
		CalculationResultStructure resultStructure = getResultStructure();
		setCalculationResultStructure(resultStructure);
		//ventilation question for RB
		if (fz.isRB()) {
			exigenceOnVentilationQuestion(fz);
			if (!fz.isResidential()) {
				exigenceOnVentilationAttributesNonRes(fz);
			}
		}

		ExigenceResultStructure exigenceResultStructure = getExigenceResultStructure();
		try {
			// Space entries are added only after the whole list is built, so if validation throws
			// for any space no space entry of this zone is recorded.
			List<ExigenceResult> spaceExigenceResults = getSpaceExigenceResults(fz, resultStructure);
			for (ExigenceResult exigenceResult : spaceExigenceResults) {
				Space ventilationSpace = ((VENTILATION) exigenceResult.getExigence()).getSpace();
				exigenceResultStructure.addEntry(ventilationSpace, exigenceResult);
			}

			// Under the two-percent rule the zone is marked RISK unless a space treated as
			// non-residential has a result other than OK or RISK, since those spaces fall outside
			// the rule.
			if (fz.getService().isUnderTwoPercentRule() && !isNonResidentialExigenceNok(spaceExigenceResults)) {
				ExigenceResult exigenceResult = new ExigenceResult(fz.getExigence(getType()),
																   ExigenceResult.RESULT.RISK);
				exigenceResultStructure.addEntry(fz, exigenceResult);
			}

			// No space carried an exigence, so the zone may be marked OK directly instead of
			// through space entries.
			if (spaceExigenceResults.isEmpty()) {
				// Aucun espace ne possède d'exigence. L'exigence pour la ZF
				// est OK.
				if (fz.isVL()) {
					// A VL zone is marked OK only if it actually contains spaces; an empty zone
					// gets no entry here.
					if (!getAllSpaces(fz).isEmpty() && fz.isVL()) {
						ExigenceResult exigenceResult = new ExigenceResult(fz.getExigence(getType()),
																		   ExigenceResult.RESULT.OK);
						exigenceResultStructure.addEntry(fz, exigenceResult);
					}
				}
				else if (fz.isRB() && fz.newSpaceOrNewFrameIncoherentWithVentilationSpaces() != null &&
						!fz.newSpaceOrNewFrameIncoherentWithVentilationSpaces().isEmpty()) {
					ExigenceResult exigenceResult = new ExigenceResult(fz.getExigence(getType()),
																	   ExigenceResult.RESULT.OK);
					exigenceResultStructure.addEntry(fz, exigenceResult);
				}
			}
			// The fine is set only when evaluation completed; after a
			// CannotCalculateExigenceException the zone exigence keeps whatever fine it had.
			ventilation.setFine(createFine(fz, spaceExigenceResults));
		}
		catch (CannotCalculateExigenceException exigenceException) {
			ExigenceResult exigenceResult = new ExigenceResult(fz.getExigence(getType()),
															   ExigenceResult.RESULT.CANNOT_CALCULATE);
			exigenceResultStructure.addEntry(fz, exigenceResult);
		}
		// The zone verdict is read back from all entries recorded so far for the zone's exigence
		// and wrapped with a snapshot copy of this instance.
		RESULT vResult = exigenceResultStructure.getExigenceResult(fz.getExigence(Exigence.VENTILATION));
		ExigenceResult globalResult = new ExigenceResult(new VENTILATION(this), vResult);
		if (isBenapplicable()) {
			// The ben result is derived from the same verdict and only when isBenapplicable holds.
			globalResult.setBenresult(simpleBenProcessing(globalResult.getResult()));
		}
		exigenceResultStructure.addEntry(fz, globalResult);
	}

	/**
	 * Collects the zone's Space elements; the flag passed to the lookup follows whether the zone
	 * is residential.
	 */
	private List<Space> getAllSpaces(FunctionalZone fz) {
		return AbstractElementUtil.getAllElement(fz, Space.class, fz.isResidential());
	}

	/**
	 * Wraps the summed per-space fines in a fresh fine object for the zone.
	 */
	private IFine createFine(FunctionalZone fz, List<ExigenceResult> spaceExigenceResults) {
		VENTILATION_fine fine = new VENTILATION_fine();
		// Sum all fines
		double totalFine = calculateTotalFine(fz, spaceExigenceResults);
		fine.setFineValue(totalFine);
		return fine;
	}

	private boolean isNonResidentialExigenceNok(List<ExigenceResult> exigenceResults) {
		// True when any space treated as non-residential ended with anything other than OK or
		// RISK, for example NOK or NOT_APPLICABLE.
		return exigenceResults.stream()
				.anyMatch(exigenceResult -> ((VENTILATION) exigenceResult.getExigence()).getSpace().shouldBeTreatedAsNonResidentialSpace() &&
						exigenceResult.getResult() != RESULT.OK && exigenceResult.getResult() != RESULT.RISK);
	}

	/**
	 * Calculate total Fine for complete functional zone
	 */
	private double calculateTotalFine(FunctionalZone fz, List<ExigenceResult> spaceExigenceResults) {
		// Each fine is rounded to 2 decimals half-up before summing, so fines of 10.005 and 3.234
		// add up to 10.01 + 3.23 = 13.24.
		BiFunction<List<ExigenceResult>, Predicate<ExigenceResult>, Double>
				sumAllFines = (exigenceResults, filter) -> exigenceResults.stream().filter(filter).mapToDouble(this::getExigenceResultFineValue).sum();

		if (fz.isResidential()) {
			// From the 2021 VL regulation, residential zones split the sum: spaces treated as
			// non-residential count in full, while residential spaces get the two-percent
			// deduction, or count 0 when the zone is under the two-percent rule.
			if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2021()) {
				double total_fine_no_residential = sumAllFines.apply(spaceExigenceResults, exigenceResult ->
						((VENTILATION) exigenceResult.getExigence()).getSpace().shouldBeTreatedAsNonResidentialSpace());

				// Example: non-residential fines of 100 and residential fines of 250 with a
				// deduction of 40 give 100 + 210 = 310; under the two-percent rule the same zone
				// gives 100.
				double total_fine_residential = fz.getService().isUnderTwoPercentRule() ? 0 :
						apply2percentOnFine(sumAllFines.apply(spaceExigenceResults, exigenceResult ->
								!((VENTILATION) exigenceResult.getExigence()).getSpace().shouldBeTreatedAsNonResidentialSpace()));

				return total_fine_no_residential + total_fine_residential;
			}
			else {
				// Before the 2021 regulation every space fine counts in full.
				return sumAllFines.apply(spaceExigenceResults, (exigenceResult -> true));
			}

		}
		else {
			return sumAllFines.apply(spaceExigenceResults, (exigenceResult -> true));
		}
	}

	/**
	 * Method to Calculate ExigenceResult for all spaces
	 */
	private List<ExigenceResult> getSpaceExigenceResults(FunctionalZone fz, CalculationResultStructure calculationResultStructure) {
		// Sets the structure the space evaluations read and restores getResultStructure()
		// afterwards; the restore is skipped when validation throws, which leaves the structure
		// passed in.
		setCalculationResultStructure(calculationResultStructure);
		// Zone-level attribute checks run before any space, so a missing zone attribute stops the
		// whole evaluation.
		validateMissingAttributes(fz);
		List<ExigenceResult> exigenceResultList;
		// Residential zones may still route single spaces to the schools-and-offices evaluation
		// when they are treated as non-residential.
		if (fz.isResidential()) {
			exigenceResultList = createExigenceResult_Residential(fz);
		}
		else {
			exigenceResultList = createExigenceResult_SchoolsAndOffices(fz);
		}
		setCalculationResultStructure(getResultStructure());
		return exigenceResultList;
	}

	@Override
	public void postEngineExecute() {
		FunctionalZone fz = getFunctionalZone();
		if (fz.isFineDistributionApplicable()) {
			AbstractElement element;
			// The common-area fine is gathered over the K volume when that volume is displayed,
			// otherwise over the protected volume.
			if (VolumeKServices.isETNVolumeKIsDisplay(fz)) {
				element = fz.getVolumeK();
			}
			else {
				element = fz.getProtectedVolume();
			}
			if (!fz.isCommonAreas() && AbstractElementUtil.hasCommonAreas(element)) {
				Double commonTotalFine = ExigenceFinesService.getInstance()
						.getTotalCommonAreaFine(element, Exigence.VENTILATION);
				// Example: common-area fines of 300 shared among 3 zones that are not common areas
				// add 100 to each zone's fine.
				int nbFz = ExigenceFinesService.getInstance().getNbNoCommonArea(element);
				VENTILATION ventilation = (VENTILATION) getFunctionalZone().getExigence(getType());
				// The share is applied only when the zone's fine is an AbstractFine.
				if (ventilation.getFine() instanceof AbstractFine abstractFine)
					abstractFine.setAdditionalFine(commonTotalFine / nbFz);
			}
		}
	}

	/**
	 * Schools-and-offices path for non-residential zones: each remaining space is validated before
	 * its exigence check, so a missing attribute blocks the zone even for a space that turns out
	 * to have no exigence.
	 */
	private List<ExigenceResult> createExigenceResult_SchoolsAndOffices(FunctionalZone fz) {
		List<ExigenceResult> exigenceResultList = new ArrayList<>();
		for (Space space : getAllSpaces(fz)) {
			// SpaceLighting, SpaceVentilation and SpaceThermalCapacity elements are skipped
			// entirely and get no result.
			if (space instanceof SpaceLighting || space instanceof SpaceVentilation ||
					space instanceof SpaceThermalCapacity) {
				continue;
			}
			SpaceVentilationService service = SpaceVentilationService.getInstance(space);
			validateMissingAttributes(space);
			if (!service.noExigencesOnSpace()) {
				exigenceResultList.add(createExigenceResult_SchoolsAndOffices_space(space));
			}
		}
		return exigenceResultList;
	}

	/**
	 * A missing fine value counts as 0; others are rounded to 2 decimals half-up, so 12.345
	 * becomes 12.35.
	 */
	private Double getExigenceResultFineValue(ExigenceResult exigenceResult) {
		Double fineValue = exigenceResult.getExigence().getFine().getValue();
		return fineValue == null ? 0.0 : BigDecimal.valueOf(fineValue).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Residential path: validation also involves the building, spaces without exigences get no
	 * result, and spaces treated as non-residential use the schools-and-offices rules.
	 */
	private List<ExigenceResult> createExigenceResult_Residential(FunctionalZone fz) {
		List<ExigenceResult> exigenceResultList = new ArrayList<>();
		for (Space space : getAllSpaces(fz)) {
			validateMissingAttributes(fz.getBuilding(), space);
			SpaceVentilationService service = SpaceVentilationService.getInstance(space);
			if (!service.noExigencesOnSpace()) {
				if (space.shouldBeTreatedAsNonResidentialSpace()) {
					exigenceResultList.add(createExigenceResult_SchoolsAndOffices_space(space));
					continue;
				}
				exigenceResultList.add(createExigenceResult_Residential_space(space));
			}
		}
		return exigenceResultList;
	}

	/**
	 * Required attributes for a space in the schools-and-offices path; each check goes through
	 * validateAttributeValuePresent from the superclass.
	 */
	private void validateMissingAttributes(Space space) {
		validateAttributeValuePresent(space, ElementAttributes.SPACE_RENOVATION_TYPE);
		validateAttributeValuePresent(space, ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS);
		validateAttributeValuePresent(space, ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE);
	}

	private void validateMissingAttributes(FunctionalZone fz) {
		// Each ventilation system must give its ventilation type unless the zone is an RW simple
		// or big renovation.
		if (!ConstructionTypeService.isRWSimpleOrBigRenovation(fz)) {
			for (VentilationSystem system : AbstractElementUtil.getAllElement(fz, VentilationSystem.class)) {
				validateAttributeValuePresent(system, ElementAttributes.VENTILATION_TYPE);
			}
		}

		// For VL simple renovations the zone cannot be calculated when the new protected volume
		// sum is 0 while the spaces are declared new or renewed.
		if (ConstructionTypeService.isVLConstructionOfType(fz, ConstructionType.SIMPLE_RENOVATION)) {
			validateAttributeWithCannotCalculateCondition(fz,
														  ElementAttributesExtend.NEW_PROTECTED_VOLUME_SUM,
														  (element, key) -> element.getAttribute(
																  ElementAttributesExtend.NEW_PROTECTED_VOLUME_SUM,
																  Double.class) == 0. &&
																  element.getAttributeBooleanValue(ElementAttributes.SPACES_NEW_OR_RENEWED));
		}
	}

	private void validateMissingAttributes(Building building, Space space) {
		// Checks run in a fixed order: renovation type, then volume usage, which throws when the
		// usage is undefined, then usage class and type, then the building's construction
		// precision.
		validateAttributeValuePresent(space, ElementAttributes.SPACE_RENOVATION_TYPE);
		// cannot calculate if the volume usage of the space is not defined
		validateAttributeWithCannotCalculateCondition(space,
													  ElementAttributes.VOLUME__USAGE_TYPE,
													  (element, iElementAttributes) -> ((Space) element).getService()
															  .isVolumeUsageNotDefine());

		validateAttributeValuePresent(space, ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS);
		validateAttributeValuePresent(space, ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE);
		// For VL buildings that need the construction precision attribute, its absence blocks only
		// when this space has exigences.
		if (building.isVL() && building.isConstructionPrecisionAttributeNeeded()) {
			validateAttributeWithCannotCalculateCondition(building,
														  building.getConstructionPrecisionAttribute(),
														  (b, key) -> !b.isValuePresent(key) &&
																  !SpaceVentilationService.getInstance(space)
																		  .noExigencesOnSpace());
		}
	}

	private void validateAttributeWithCannotCalculateCondition(AbstractElement element, IElementAttributes key,
															   BiPredicate<AbstractElement, IElementAttributes> cannotCalculateCondition) {
		// The attribute is registered as needed before testing, so it is reported even when the
		// condition passes.
		DataManager.getInstance().addNeededAttribute(element, key);
		if (cannotCalculateCondition.test(element, key)) {
			// A blocking error is recorded for the element and the thrown exception ends the zone
			// evaluation, which engineExecute catches as CANNOT_CALCULATE.
			DataManager.getInstance().addBlockingValidationError(element, key);
			throw new CannotCalculateExigenceException("Cannot calculate exigence for: " + element, key);
		}
	}

	private ExigenceResult createExigenceResult_SchoolsAndOffices_space(Space space) {
		// A per-space copy receives this space's cached values, realized flows and fine, while the
		// zone-level instance serves only as the calculator.
		VENTILATION ventilation_ex = new VENTILATION(this, space);
		// Starts at CANNOT_CALCULATE with every sub-result NOT_APPLICABLE, so any part that is
		// never checked does not weigh on the global result.
		VentilationSOExigenceResult exigenceResult = new VentilationSOExigenceResult(ventilation_ex,
																					 CANNOT_CALCULATE);
		exigenceResult.setResultSupplyNew(NOT_APPLICABLE);
		exigenceResult.setResultSupplyRecycled(NOT_APPLICABLE);
		exigenceResult.setResultSupplyTransfered(NOT_APPLICABLE);
		exigenceResult.setResultExtractNew(NOT_APPLICABLE);
		exigenceResult.setResultExtractRecycled(NOT_APPLICABLE);
		exigenceResult.setResultExtractTransfered(NOT_APPLICABLE);

		boolean notCalculated = false;

		// 0: new, 1: recycled, 2: transfered
		StringBuffer[] tt_evac = new StringBuffer[3];
		for (int i = 0; i < 3; i++) {
			tt_evac[i] = new StringBuffer();
		}
		StringBuffer[] tt_supply = new StringBuffer[3];
		for (int i = 0; i < 3; i++) {
			tt_supply[i] = new StringBuffer();
		}

		// The fields are shared by all spaces of the zone, so they are cleared before each space;
		// otherwise a space that returns early would leave the previous space's totals behind.
		realizedExtraction = 0;
		realizedSupply = 0;

		// No exigence when the air quality category is none.
		exigenceResult.setErrorInOut(null);
		exigenceResult.setResultInOut(CANNOT_CALCULATE);
		int airCat = space.getService().getAirCategory();
		// Air category 0 returns at once: in/out stays CANNOT_CALCULATE, the other sub-results
		// stay NOT_APPLICABLE, and no fine is set on the copy here.
		if (airCat == 0) {
			return exigenceResult;
		}

		ElementAttributes spaceUsageClass = space.getAttributeValue(FUNCTIONAL_ZONE_UTILIZATION_CLASS,
																	ElementAttributes.class);
		IElementAttributes spaceUsage = space.getAttributeValue(FUNCTIONAL_ZONE_UTILIZATION_TYPE,
																ElementAttributes.class);
		// Only the required flow is fetched with version-dependent rounding; realized flows are
		// fetched raw and rounded at scale 3 when they are compared.
		Double debitMinConception = getResult(Calculation.HYGIENIC_VENTILATION_DEBIT_MIN_CONCEPTION_SPACE,
											  space,
											  ventilation_ex,
											  true);

		Double supplyNew = getResult(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE,
									 space,
									 ventilation_ex);
		Double supplyRecycled = getResult(Calculation.HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE,
										  space,
										  ventilation_ex);
		Double cleanSupplyTransferred = getResult(Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE,
												  space,
												  ventilation_ex);

		Double extractNew = getResult(Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE,
									  space,
									  ventilation_ex);
		Double extractRecycled = getResult(Calculation.HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE,
										   space,
										   ventilation_ex);
		Double extractTransfered = getResult(Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE,
											 space,
											 ventilation_ex);

		// Missing usage or a special usage class skips every check; for the special class the
		// result is later overridden to NOT_APPLICABLE with a zero fine.
		if (spaceUsage == null || spaceUsageClass == FZ_CLASS_SPECIAUX) {
			notCalculated = true;
		}
		else {

			// Residual spaces have no exigence
			if (spaceUsage == FZ_TYPE_AUTRE_RESIDUEL) {
				return exigenceResult;
			}

			if (debitMinConception == null) {
				notCalculated = true;
			}
			else {

				// With partial ventilation only one side is checked: getVentilationIN_OUT true
				// checks supply, false checks extraction; otherwise both sides are checked.
				boolean isPartialVentilation = AbstractElementUtil.isPartialVentilation(space.getFunctionalZone());
				boolean in = true;
				if (isPartialVentilation) {
					// if partial ventilation - we need to check ventilation IN and OUT
					in = space.getService().getVentilationIN_OUT();
				}

				// Exigence on supply
				if (!isPartialVentilation || in) {
					// Combined supply check: the sum of new, recycled and clean transferred supply
					// must reach the required flow, and it cannot be calculated only when all
					// three are missing.
					if (space.getService().isSpaceWithSupplyNewTransferAndRecycled()) {
						// Exigence on supply taking consideration of transfered and recycled air
						// new supply + cleanSupplyTransfered + recycled >= debitMinConception
						if ((supplyNew == null &&
								supplyRecycled == null &&
								cleanSupplyTransferred == null)) {
							notCalculated = true;
						}
						else {
							supplyNew = supplyNew == null ? 0 : supplyNew;
							supplyRecycled = supplyRecycled == null ? 0 : supplyRecycled;
							cleanSupplyTransferred = cleanSupplyTransferred == null ? 0 :
									cleanSupplyTransferred;

							// For VL spaces other than non-human spaces only new supply counts.
							// Example: new 20, recycled 5, transferred 10 against a requirement of
							// 30 gives 20 < 30, NOK, for such a space, and 35 ≥ 30, OK, otherwise.
							if (space.isVL() && !SpaceServices.isEspaceNonHumain(space)) {
								realizedSupply = supplyNew;
							}
							else {
								realizedSupply = supplyNew + supplyRecycled + cleanSupplyTransferred;
							}
							if (getRoundedValue(realizedSupply,
												ROUNDING_SCALE) <
									debitMinConception) {
								setSupplyExigenceResult(true,
														exigenceResult,
														NOK,
														"VentSOSupplyNotRealized_2",
														tt_supply,
														debitMinConception,
														supplyNew,
														supplyRecycled,
														cleanSupplyTransferred);
							}
							else {
								setSupplyExigenceResult(true,
														exigenceResult,
														OK,
														"VentSOSupplyRealized_2",
														tt_supply,
														debitMinConception,
														supplyNew,
														supplyRecycled,
														cleanSupplyTransferred);
							}
						}
					}
					// Check of new supply
					else if (supplyNew == null) {
						notCalculated = true; // Results at CANNOT_CALCULATE
						// level
					}
					else {
						exigenceResult.setResultSupplyRecycled(NOT_APPLICABLE);
						exigenceResult.setResultSupplyTransfered(NOT_APPLICABLE);
						realizedSupply = supplyNew;
						if (getRoundedValue(supplyNew, ROUNDING_SCALE) >=
								debitMinConception) {

							exigenceResult.setResultSupplyNew(OK);
							String desc = Messages.getString("VentSOSupplyRealized_1",
															 new Object[] { debitMinConception,
																			supplyNew });
							tt_supply[0].append(desc).append("\n");
						}
						else {
							exigenceResult.setResultSupplyNew(NOK);
							String desc = Messages.getString("VentSOSupplyNotRealized_1",
															 new Object[] { debitMinConception,
																			supplyNew });
							tt_supply[0].append(desc).append("\n");

						}
					}
				}

				// Exigence on extraction
				if (!isPartialVentilation || !in) {

					// For air categories above 2, outside the two excluded usage types, only new
					// extraction counts toward the required flow.
					if (airCat > 2 &&
							spaceUsage != FZ_TYPE_NON_HUMAIN_AUTRES &&
							spaceUsage != FZ_TYPE_AUTRE_AUTRE_ESPACE) {
						// Evac extraction
						if (extractNew == null) {
							notCalculated = true;
						}
						else {

							realizedExtraction = extractNew;

							if (getRoundedValue(extractNew,
												ROUNDING_SCALE) >=
									debitMinConception) {
								exigenceResult.setResultExtractNew(OK);
								String desc = Messages.getString("VentSOEvacRealized_1",
																 new Object[] { debitMinConception,
																				extractNew });
								tt_evac[0].append(desc).append("\n");

							}
							else {
								exigenceResult.setResultExtractNew(NOK);
								String desc = Messages.getString("VentSOEvacNotRealized_1",
																 new Object[] { debitMinConception,
																				extractNew });
								tt_evac[0].append(desc).append("\n");

							}
						}
					}
					// Normal extraction
					else {
						// Normal extraction sums new, recycled and transferred extraction,
						// treating the missing ones as 0; it cannot be calculated only when all
						// three are missing.
						if ((extractNew == null &&
								extractRecycled == null &&
								extractTransfered == null)) {
							notCalculated = true;
						}
						else {
							extractNew = extractNew == null ? 0 : extractNew;
							extractRecycled = extractRecycled == null ? 0 : extractRecycled;
							extractTransfered = extractTransfered == null ? 0 : extractTransfered;
							realizedExtraction = extractNew + extractRecycled + extractTransfered;

							if (getRoundedValue(realizedExtraction,
												ROUNDING_SCALE) >=
									debitMinConception) {
								setSupplyExigenceResult(false,
														exigenceResult,
														OK,
														"VentSOEvacRealized_3",
														tt_evac,
														debitMinConception,
														extractNew,
														extractRecycled,
														extractTransfered);
							}
							else {
								setSupplyExigenceResult(false,
														exigenceResult,
														NOK,
														"VentSOEvacNotRealized_3",
														tt_evac,
														debitMinConception,
														extractNew,
														extractRecycled,
														extractTransfered);
							}
						}
					}
				}

				// Check of in-off-openings.
				if (extractRecycled == null && extractTransfered == null) {
					exigenceResult.setResultInOut(NOT_APPLICABLE);
				}
				else {
					exigenceResult.setResultInOut(OK);
					extractRecycled = extractRecycled == null ? 0 : extractRecycled;
					extractTransfered = extractTransfered == null ? 0 : extractTransfered;
					supplyNew = supplyNew == null ? 0 : supplyNew;
					supplyRecycled = supplyRecycled == null ? 0 : supplyRecycled;
					// The comparison uses the transferred supply that includes VL dirty air, not
					// the clean transfer used in the supply check.
					Double supplyTransferred = getResult(Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE_WITH_VL_DIRTY_AIR,
														 space,
														 ventilation_ex);
					double nullSafeSupplyTransferred = supplyTransferred == null? 0 : supplyTransferred;
					// Example: recycled 10 plus transferred 25 extraction gives 35 against a
					// supply of 20 new, 0 transferred and 10 recycled, 30, so in/out is NOK and
					// the message shows 35.
					if (getRoundedValue(extractRecycled + extractTransfered,
										ROUNDING_SCALE) >
							getRoundedValue(supplyNew + nullSafeSupplyTransferred +
													supplyRecycled,
											ROUNDING_SCALE)) {

						exigenceResult.setResultInOut(NOK);
						exigenceResult.setErrorInOut(Messages.getString("VentExtractAboveSupply",
																		new Object[] { extractRecycled +
																					   extractTransfered }));
					}
				}
			}
		}

		if (notCalculated) {
			// Any missing input overrides every sub-result, including ones already set to OK or
			// NOK, with CANNOT_CALCULATE.
			setResultsNotCalculated(exigenceResult);
		}

		// Empty buffers become null so that no message is attached to sub-results that produced no
		// text.
		String str = tt_supply[0].toString();
		if (str.isEmpty()) str = null;
		exigenceResult.setErrorSupplyNew(str);
		str = tt_supply[1].toString();
		if (str.isEmpty()) str = null;
		exigenceResult.setErrorSupplyRecycled(str);
		str = tt_supply[2].toString();
		if (str.isEmpty()) str = null;
		exigenceResult.setErrorSupplyTransfered(str);
		str = tt_evac[0].toString();
		if (str.isEmpty()) str = null;
		exigenceResult.setErrorExtractNew(str);
		str = tt_evac[1].toString();
		if (str.isEmpty()) str = null;
		exigenceResult.setErrorExtractRecycled(str);
		str = tt_evac[2].toString();
		if (str.isEmpty()) str = null;
		exigenceResult.setErrorExtractTransfered(str);

		// If not all ventilation openings are active, the in/out and
		// extraction results are not applicable
		if (!AbstractElementUtil.isAllVentilationOpeningsActive(space)) {
			exigenceResult.setResultInOut(NOT_APPLICABLE);
            if (!space.getService().isSpaceWithSupplyNewTransferAndRecycled()) {
                exigenceResult.setResultSupplyRecycled(NOT_APPLICABLE);
                exigenceResult.setResultSupplyTransfered(NOT_APPLICABLE);
            }
			exigenceResult.setResultExtractNew(NOT_APPLICABLE);
			exigenceResult.setResultExtractRecycled(NOT_APPLICABLE);
			exigenceResult.setResultExtractTransfered(NOT_APPLICABLE);
		}

		// The fine is computed from the realized flows even when the result ends up not
		// calculated.
		AbstractFine fine = new VENTILATION_fine_SO(realizedSupply, realizedExtraction);

		// Noter que les fines ont été calculées de toutes façon. On enlève
		// celui-ci par souci de lisibilité.
		if (spaceUsageClass == FZ_CLASS_SPECIAUX) {
			setAllResultsNotApplicable(exigenceResult);
			fine.setResult(exigenceResult);
			fine.setFineValue(0.);

		}
		else {
			// The space result combines all sub-results through
			// getVentilationExigenceGlobalResult.
			RESULT mainResult = ExigenceResultStructure.getVentilationExigenceGlobalResult(exigenceResult
																									   .getAllResults());
			exigenceResult.setResult(mainResult);
			fine.setResult(exigenceResult);
		}

		ventilation_ex.setFine(fine);

		// Copied onto the per-space copy because the zone-level fields are overwritten when the
		// next space is evaluated.
		ventilation_ex.realizedExtraction = realizedExtraction;
		ventilation_ex.realizedSupply = realizedSupply;
		return exigenceResult;
	}

	private void setResultsNotCalculated(VentilationSOExigenceResult exigenceResult) {
		exigenceResult.setResultInOut(CANNOT_CALCULATE);
		exigenceResult.setResultSupplyNew(CANNOT_CALCULATE);
		exigenceResult.setResultSupplyRecycled(CANNOT_CALCULATE);
		exigenceResult.setResultSupplyTransfered(CANNOT_CALCULATE);
		exigenceResult.setResultExtractNew(CANNOT_CALCULATE);
		exigenceResult.setResultExtractRecycled(CANNOT_CALCULATE);
		exigenceResult.setResultExtractTransfered(CANNOT_CALCULATE);
	}

	private void setAllResultsNotApplicable(VentilationSOExigenceResult exigenceResult) {
		exigenceResult.setResult(NOT_APPLICABLE);
		exigenceResult.setResultInOut(NOT_APPLICABLE);
		exigenceResult.setResultSupplyNew(NOT_APPLICABLE);
		exigenceResult.setResultSupplyRecycled(NOT_APPLICABLE);
		exigenceResult.setResultSupplyTransfered(NOT_APPLICABLE);
		exigenceResult.setResultExtractNew(NOT_APPLICABLE);
		exigenceResult.setResultExtractRecycled(NOT_APPLICABLE);
		exigenceResult.setResultExtractTransfered(NOT_APPLICABLE);
	}

	/**
	 * Used by the combined supply and combined extraction checks: all three sub-results of the
	 * chosen side get the same verdict, and the same message, listing the required, new, recycled
	 * and transferred flows, goes into all three buffers.
	 */
	private void setSupplyExigenceResult(boolean isSupply, VentilationSOExigenceResult exigenceResult,
										 RESULT result, String messageKey, StringBuffer[] messages,
										 Double debitMinConception, Double debitNew, Double debitRecycled,
										 Double debitTransferred) {

		if (isSupply) {
			exigenceResult.setResultSupplyNew(result);
			exigenceResult.setResultSupplyRecycled(result);
			exigenceResult.setResultSupplyTransfered(result);
		}
		else {
			exigenceResult.setResultExtractNew(result);
			exigenceResult.setResultExtractRecycled(result);
			exigenceResult.setResultExtractTransfered(result);
		}

		String desc = Messages.getString(messageKey, new Object[] { debitMinConception,
																	debitNew,
																	debitRecycled,
																	debitTransferred });
		messages[0].append(desc).append("\n");
		messages[1].append(desc).append("\n");
		messages[2].append(desc).append("\n");

	}

	/**
	 * Residential rules per space: supply is checked against a minimum and/or maximum, extraction
	 * against a minimum and against supply, and transfer against a minimum; their combined result
	 * gives the space verdict.
	 */
	private ExigenceResult createExigenceResult_Residential_space(Space space) {
		VENTILATION ventilation_ex = new VENTILATION(this, space);
		VentilationExigenceResult exigenceResult = new VentilationExigenceResult(ventilation_ex,
																				 CANNOT_CALCULATE);

		// SpaceLighting and SpaceVentilation elements return CANNOT_CALCULATE with no fine set on
		// the copy.
		if (space instanceof SpaceLighting) {
			return exigenceResult;
		}
		else if (space instanceof SpaceVentilation) {
			return exigenceResult;
		}
		SpaceVentilationService service = SpaceVentilationService.getInstance(space);
		// Early return if we don't have any exigence on particular space.
		if (service.noExigencesOnSpace()) return exigenceResult;

		// In RW simple or big renovations the maximum check uses the natural supply instead of the
		// rounded supply.
		boolean isRWRenovation = ConstructionTypeService.isRWSimpleOrBigRenovation(space.getFunctionalZone());
		
		// All residential values are fetched rounded with getRoundingScale and are then rounded
		// again at scale 3 where compared.
		Double supMin = getResult(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE,
								  space,
								  ventilation_ex,
								  true);
		Double supMax = getResult(Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE,
								  space,
								  ventilation_ex,
								  true);
		Double supNatural = getResult(Calculation.HYGIENIC_VENTILATION_SUPPLY_NATURAL_SPACE,
									  space,
									  ventilation_ex,
									  true);

		Double transferMin = getResult(Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE,
									   space,
									   ventilation_ex,
									   true);
		Double extrMin = getResult(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE,
								   space,
								   ventilation_ex,
								   true);

		Double supply = getResult(Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE,
								  space,
								  ventilation_ex,
								  true);

		Double extrTransfered = getResult(Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE,
										  space,
										  ventilation_ex,
										  true);

		Double transfered = getResult(Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE,
									  space,
									  ventilation_ex,
									  true);
		Double extract = getResult(Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE,
								   space,
								   ventilation_ex,
								   true);

		Double extractRecycled = getResult(Calculation.HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE,
										   space,
										   ventilation_ex,
										   true);

		RESULT result;

		StringBuilder errorDescriptionBuilder = new StringBuilder();

		// Supply
		result = CANNOT_CALCULATE;
		boolean missingVolumeUsageType = space.getService().isVolumeUsageNotDefine();

		// Undefined volume usage leaves supply at CANNOT_CALCULATE and is only logged.
		if (missingVolumeUsageType) {
			log.debug("cannot calculate supply part of ventilation exigence for space : [{}] as the volume usage is not defined", space);
		}
		else if (!service.hasAlimentationMax() && !service.hasAlimentationMin()) {
			result = NOT_APPLICABLE;
		}
		else if (supply != null) {
			// At least max or min Alimentation
			result = OK;
			if (service.hasAlimentationMax()) {
				// The maximum check needs supMax, and in RW renovation also the natural supply;
				// otherwise supply becomes CANNOT_CALCULATE. Example: supMax 150 with supply 160
				// gives NOK with ABOVE_MAXIMUM.
				if (supMax != null && (!isRWRenovation || supNatural != null)) {
					if ((!isRWRenovation &&
							getRoundedValue(supply,
											ROUNDING_SCALE) >
									supMax) ||
							(isRWRenovation && supNatural > supMax)) {
						result = NOK;
						exigenceResult.setSupplyError(VentilationExigenceResultError.ABOVE_MAXIMUM);
						errorDescriptionBuilder.append(Messages.getString("VentSupplyAboveMax",
																		  new Object[] { supMax }))
								.append("\n");
					}
					else {
						errorDescriptionBuilder.append(Messages.getString("VentSupplyBelowMax",
																		  new Object[] { supMax }))
								.append("\n");
					}
				}
				else {
					result = CANNOT_CALCULATE;
				}
			}

			// The minimum check runs after the maximum and can override it: a missing supMin turns
			// an earlier NOK into CANNOT_CALCULATE, and a failed minimum turns an earlier
			// CANNOT_CALCULATE into NOK, while a passed minimum leaves the earlier verdict.
			if (service.hasAlimentationMin()) {
				if (supMin == null) {
					result = CANNOT_CALCULATE;
				}
				else {
					if (getRoundedValue(supply,
										ROUNDING_SCALE) < supMin) {
						result = NOK;
						exigenceResult.setSupplyError(VentilationExigenceResultError.BELOW_MINIMUM);
						errorDescriptionBuilder.append(Messages.getString("VentSupplyBelowMin",
																		  new Object[] { supMin }))
								.append("\n");
					}
					else {
						errorDescriptionBuilder.append(Messages.getString("VentSupplyAboveMin",
																		  new Object[] { supMin }))
								.append("\n");
					}
				}
			}
		}
		String str = errorDescriptionBuilder.toString();
		if (str.isEmpty()) {
			str = null;
		}
		exigenceResult.setSupplyErrorDesc(str);
		exigenceResult.setResultSupply(result);

		// Extraction
		if (AbstractElementUtil.isAllVentilationOpeningsActive(space)) {
			result = CANNOT_CALCULATE;
			errorDescriptionBuilder = new StringBuilder();
			// Without a minimum extraction the result is NOT_APPLICABLE; with one, it stays
			// CANNOT_CALCULATE unless both the extract value and the minimum are known.
			if (!service.hasEvacuationMin()) {
				result = NOT_APPLICABLE;
			}
			else if (extract != null && extrMin != null) {
				result = OK;
				if (getRoundedValue(extract, ROUNDING_SCALE) < extrMin) {
					result = NOK;
					exigenceResult.setExtractError(VentilationExigenceResultError.BELOW_MINIMUM);
					errorDescriptionBuilder.append(Messages.getString("VentExtractBelowMin",
																	  new Object[] { extrMin }))
							.append("\n");
				}
				else {
					errorDescriptionBuilder.append(Messages.getString("VentExtractAboveMin",
																	  new Object[] { extrMin }))
							.append("\n");
				}
			}

			// Problème d'évacuation : est-ce que le débit d'évacuation
			// recyclé et transféré est supérieur au débit d'alimentation.
			RESULT extractVersusSupplyResult = CANNOT_CALCULATE;

			// Recycled plus transferred extraction must not exceed the total supply; it is
			// NOT_APPLICABLE when both are missing and CANNOT_CALCULATE when supply is missing.
			// Example: 40 + 30 = 70 against a supply of 60 gives NOK.
			if (extractRecycled == null && extrTransfered == null) {
				extractVersusSupplyResult = NOT_APPLICABLE;
			}
			else if (supply != null) {
				extractVersusSupplyResult = OK;
				if (extractRecycled == null) extractRecycled = 0.;
				if (extrTransfered == null) extrTransfered = 0.;
				if (supply != null) {
					if (getRoundedValue(extractRecycled +
												extrTransfered,
										ROUNDING_SCALE) >
							getRoundedValue(supply,
											ROUNDING_SCALE)) {
						extractVersusSupplyResult = NOK;
						exigenceResult.setExtractError(VentilationExigenceResultError.MORE_EXTRACTION_THAN_SUPPLY);
						errorDescriptionBuilder.append(Messages.getString("VentExtractAboveSupply",
																		  new Object[] { extractRecycled +
																						 extrTransfered }))
								.append("\n");
					}
					else {
						errorDescriptionBuilder.append(Messages.getString("VentExtractBelowSupply"))
								.append("\n");
					}
				}
			}

			// The minimum check and the extract-versus-supply check are merged through
			// getResultCombination into one extraction verdict.
			result = getResultCombination(result, extractVersusSupplyResult);
			str = errorDescriptionBuilder.toString();
			if (str.isEmpty()) {
				str = null;
			}
			exigenceResult.setExtractErrorDesc(str);
			exigenceResult.setResultExtract(result);

			// Transfer

			result = CANNOT_CALCULATE;
			str = null;

			boolean transferCheckable = true;
			// When the question about connection only to an existing vertical wall applies, the
			// transfer check waits for its answer and stays CANNOT_CALCULATE until it is given.
			if (AbstractElementUtil.isOnlyConnectedToExistingVerticalParoiQuestionNeeded(space)) {
				transferCheckable = space.isValuePresent(ElementAttributes.SPACE_RENOVATION_ONLY_CONNECTED_TO_EXISTING_VERTICAL_PAROI);
				DataManager.getInstance()
						.addNeededAttribute(space,
											ElementAttributes.SPACE_RENOVATION_ONLY_CONNECTED_TO_EXISTING_VERTICAL_PAROI);
			}

			if (transferCheckable) {
				// Without a minimum transfer the result is NOT_APPLICABLE; a missing transfer
				// value or a missing minimum leaves CANNOT_CALCULATE.
				if (!service.hasTransferMin()) {
					result = NOT_APPLICABLE;
				}
				else if (transfered != null) {
					result = OK;
					if (transferMin != null) {
						if (getRoundedValue(transfered,
											ROUNDING_SCALE) <
								transferMin) {
							result = NOK;
							exigenceResult.setTransferError(VentilationExigenceResultError.BELOW_MINIMUM);
							str = Messages.getString("VentTransfertBelowMin",
													 new Object[] { transferMin });
						}
						else {
							str = Messages.getString("VentTransfertAboveMin",
													 new Object[] { transferMin });
						}
					}
					else {
						result = CANNOT_CALCULATE;
					}
				}
			}
			exigenceResult.setTransferErrorDesc(str);
			exigenceResult.setResultTransfer(result);
		}
		else {
			exigenceResult.setResultTransfer(NOT_APPLICABLE);
			exigenceResult.setResultExtract(NOT_APPLICABLE);
		}

		// Calcul de la fine
		List<RESULT> lstResult = new ArrayList<>();
		lstResult.add(exigenceResult.getResultSupply());
		lstResult.add(exigenceResult.getResultExtract());
		lstResult.add(exigenceResult.getResultTransfer());
		RESULT mainResult;
		mainResult = ExigenceResultStructure.getVentilationExigenceGlobalResult(lstResult);
		AbstractFine fine = new VENTILATION_fine();
		fine.setResult(exigenceResult);
		ventilation_ex.setFine(fine);

		// Under the two-percent rule a failing residential space is reported as RISK instead of
		// NOK.
		if (mainResult ==  NOK && getFunctionalZone().getService().isUnderTwoPercentRule()) {
			mainResult = RISK;
		}

		exigenceResult.setResult(mainResult);
		return exigenceResult;
	}

	/**
	 * Checks the air-quality regulation, fan power and building pressure condition of the zone's
	 * ventilation systems, for isRB() zones that are nearly new and for isRS_RBC() zones without
	 * partial ventilation.
	 */
	private void exigenceOnVentilationAttributesNonRes(FunctionalZone fz) {
		if ((fz.isRB() && AbstractElementUtil.isNearlyNew(fz)) ||
				(fz.isRS_RBC() && !AbstractElementUtil.isPartialVentilation(fz.getFunctionalZone()))) {
			VENTILATION ventilation = (VENTILATION) fz.getExigence(getType());
			// One result object is shared by all systems and is never reset to OK, so after one
			// system fails every later system skips the pressure check and is filed with the same
			// failing result.
			ExigenceResult exigenceResult = new ExigenceResult(ventilation, null);

			List<AbstractSystem<?>> abstractSystemsList = new ArrayList<>();
			for (VentilationZone vz : fz.getVentilationZones()) {
				// The long view takes the first ventilation system of each ventilation zone; other
				// views take the hygienic ventilation installation of each energetic sector.
				if (fz.getStructureViewMode().isLong()) {
					VentilationSystem ventilationSystem = vz.getVentilationSystems().getFirst();
					abstractSystemsList.add(ventilationSystem);
				}
				else {
					for (EnergeticSector es : vz.getEnergeticSectors()) {
						InstallationsHygienicVentilation installationsHygienicVentilation = es.getFunctionalPartReference().getInstallation(InstallationsHygienicVentilation.class);
						abstractSystemsList.add(installationsHygienicVentilation);
					}
				}
			}

			for (AbstractSystem<?> abstractSystem : abstractSystemsList) {
				IElementAttributes capacity = abstractSystem.getAttributeValue(VENTILATOR_THERMAL_CAPACITY,
				                                                               ElementAttributes.class);
				IElementAttributes ventType = null;
				// An installation has no ventilation type of its own, so it is read from the first
				// system of the ventilation zone that owns its sector.
				if(abstractSystem instanceof InstallationsHygienicVentilation installationsHygienicVentilation) {
					VentilationSystem ventilationSystem = installationsHygienicVentilation.getFunctionalPart().getEnergeticSector().getVentilationZone().getVentilationSystems().getFirst();
					if(ventilationSystem != null) {
						ventType = ventilationSystem.getAttributeValue(VENTILATION_TYPE,ElementAttributes.class);
					}
				}
				else {
					ventType = abstractSystem.getAttributeValue(VENTILATION_TYPE,ElementAttributes.class);
				}

				// Only ventilation types that are neither none nor natural are checked for air
				// quality and fan capacity.
				if (!SystemServices.isNone(ventType) && !SystemServices.isNatural(ventType)) {
					IElementAttributes quality = abstractSystem
																				  .getAttributeValue(VENTILATION_AIR_QUALITY,
																									 ElementAttributes.class);
					DataManager.getInstance()
							.addNeededAttribute(abstractSystem,
												ElementAttributes.VENTILATION_AIR_QUALITY);

					// A missing air quality blocks with CANNOT_CALCULATE; the two listed qualities
					// fail outright.
					if (quality == null) {
						exigenceResult.setResult(CANNOT_CALCULATE);
					}
					else if (quality == VENTILATION_AIR_QUALITY_C1_NO_REGUL ||
							quality == VENTILATION_AIR_QUALITY_C2_MANUAL_SWITCH) {
						exigenceResult.setResult(NOK);
					}
					else if(!VersionDependantValues.getInstance().isHVRHVN_TEMP() &&
							!SystemServices.isNatural(ventType)) {
						DataManager.getInstance().addNeededAttribute(abstractSystem,
																	 VENTILATOR_THERMAL_CAPACITY);
						if (capacity == null) {
							exigenceResult.setResult(CANNOT_CALCULATE);
						}
						else if (capacity == VENTILATOR_THERMAL_CAPACITY_SFP4_BETWEEN_1250_2000 ||
								capacity == VENTILATOR_THERMAL_CAPACITY_SFP4_BETWEEN_1440_2000 ||
								capacity == VENTILATOR_THERMAL_CAPACITY_SFP5_MORE_2000) {
							exigenceResult.setResult(NOK);
						}
					}
				}

				// Pressure condition of the building
				if (exigenceResult.getResult() != NOK && exigenceResult.getResult() != RESULT.CANNOT_CALCULATE) {
					Double pcValue = null;
					Building building = abstractSystem.getOneContextHolder(Building.class);
					if (building != null) {
						pcValue = getResult(Calculation.PRESSURE_CONDITION_BUILDING, building, ventilation);
					}

					if (pcValue == null) {
						exigenceResult.setResult(RESULT.CANNOT_CALCULATE);
					}
					else if (pcValue < -5 || pcValue > 10) {
						exigenceResult.setResult(NOK);
					}
				}

				// Only failing or uncalculable systems get an entry; passing systems record
				// nothing.
				if (exigenceResult.getResult() == NOK || exigenceResult.getResult() == CANNOT_CALCULATE) {
					getExigenceResultStructure().addEntry(abstractSystem, exigenceResult);
				}
			}
		}
	}

	/**
	 * Turns the material answer, and for residential cases before isHVRHVN also the intensive
	 * ventilation answer, into OK, NOK or CANNOT_CALCULATE when unanswered, and files a non-OK
	 * combined result.
	 */
	private void exigenceOnVentilationQuestion(FunctionalZone fz) {
		VENTILATION ventilation = (VENTILATION) fz.getExigence(getType());
		ExigenceResult exigenceResult = new ExigenceResult(ventilation, null);
		List<RESULT> resultList = new ArrayList<>();
		// isRS_RBC() zones read the answers from the zone itself; other zones read them from the
		// first ventilation system of each ventilation zone.
		if (fz.isRS_RBC()) {
			if (fz.isResidential() && !VersionDependantValues.getInstance().isHVRHVN()) {
				Boolean exigVentIntensive = fz
															  .getAttributeValue(DOC_RBC_VENTILATION_EXIGENCE_VENT_INTENSIVE,
																				 Boolean.class);
				if (exigVentIntensive == null) {
					resultList.add(CANNOT_CALCULATE);
				}
				else if (!exigVentIntensive) {
					resultList.add(NOK);
				}
				else {
					resultList.add(OK);
				}
			}

			Boolean exigMateriel = fz.getAttributeValue(DOC_RBC_VENTILATION_EXIGENCE_MATERIEL,
														Boolean.class);
			if (exigMateriel == null) {
				resultList.add(CANNOT_CALCULATE);
			}
			else if (!exigMateriel) {
				resultList.add(NOK);
			}
			else {
				resultList.add(OK);
			}
			exigenceResult.setResult(ExigenceResultStructure.getVentilationExigenceGlobalResult(resultList));
			if (exigenceResult.getResult() != OK) {
				getExigenceResultStructure().addEntry(fz, exigenceResult);
			}
		}
		else {
			// The result list is not cleared between ventilation zones, so the result filed for a
			// later zone is computed from its answers together with those of all earlier zones.
			for (VentilationZone vz : fz.getVentilationZones()) {
				VentilationSystem ventilationSystem = vz.getVentilationSystems().getFirst();
				if (vz.isResidential() && !VersionDependantValues.getInstance().isHVRHVN()) {
					Boolean exigVentIntensive = ventilationSystem
																  .getAttributeValue(DOC_RBC_VENTILATION_EXIGENCE_VENT_INTENSIVE,
																					 Boolean.class);
					if (exigVentIntensive == null) {
						resultList.add(CANNOT_CALCULATE);
					}
					else if (!exigVentIntensive) {
						resultList.add(NOK);
					}
					else {
						resultList.add(OK);
					}
				}

				Boolean exigMateriel = ventilationSystem
														 .getAttributeValue(DOC_RBC_VENTILATION_EXIGENCE_MATERIEL,
																			Boolean.class);
				if (exigMateriel == null) {
					resultList.add(CANNOT_CALCULATE);
				}
				else if (!exigMateriel) {
					resultList.add(NOK);
				}
				else {
					resultList.add(OK);
				}
				exigenceResult.setResult(ExigenceResultStructure.getVentilationExigenceGlobalResult(resultList));
				if (exigenceResult.getResult() != OK) {
					getExigenceResultStructure().addEntry(ventilationSystem, exigenceResult);
				}
			}
		}
	}

	private void setSpace(Space space) {
		this.space = space;
	}

	@Override
	public Double getReferenceValue() {
		return null;
	}

	/**
	 * Shorthand for getResult without rounding.
	 */
	public Double getResult(Calculation calculation, AbstractElement element, AbstractExigence exigence) {
		return getResult(calculation, element, exigence, false);
	}

	public Double getResult(Calculation calculation, AbstractElement element, AbstractExigence exigence, boolean rounded) {
		// Looks up the value computed for this calculation on this element in the current result
		// structure, which must have been set beforehand.
		Result result = getCalculationResultStructure().getResult(calculation, element);
		// A missing result or Double.MAX_VALUE both count as no value, and any stale cached entry
		// is removed from the exigence passed in.
		if (result == null || ((ValueResult) result).getValue() == Double.MAX_VALUE) {
			exigence.getReferenceValues().remove(calculation);
			return null;
		}
		else {
			Double value = ((ValueResult) result).getValue();
			if (rounded) {
				// Rounding uses the version-dependent scale, 0 from MC2022 and 3 before.
				int roundingScale = getRoundingScale();
				value = getRoundedValue(value, roundingScale);
			}
			// The value is cached on the exigence passed in, usually the per-space copy, not
			// necessarily on this instance; that cache is what the getters above return.
			exigence.getReferenceValues().put(calculation, value);
			return value;
		}
	}

	@Override
	protected AbstractFine getNewFine() {
		return new VENTILATION_fine();
	}

	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * Indique si une dérogation à l'exigence de ventilation est renseignée (RS/RBC uniquement)
	 */
	public boolean hasDerogation() {
		// A zone that is not isRS_RBC(), a missing zone or an unanswered attribute all count as no
		// derogation.
		FunctionalZone fz = getFunctionalZone();
		if (fz != null && fz.isRS_RBC()) {
			Boolean derog = fz.getAttributeValue(DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_VENTILATION,
												 Boolean.class);
			return derog != null && derog;
		}
		return false;
	}

	/**
	 * Apply 2% rule on the fine
	 *
	 * @param total_fine
	 * @return fine (modified if relevant)
	 */
	private Double apply2percentOnFine(Double total_fine) {
		// Subtracts the zone's two-percent debit times the fine coefficient and clamps the result
		// at 0; without a result structure only the clamp applies.
		CalculationResultStructure calculationResultStructure = getCalculationResultStructure();
		if (calculationResultStructure != null) {
			double toSubstractFromFine = 0;
			Result twoPercent = calculationResultStructure.getResult(Calculation.HYGIENIC_VENTILATION_TWO_PERCENT,
																	 getFunctionalZone());
			if (twoPercent != null) {
				// The debit is rounded at the fixed scale of 3 here, independent of
				// get2PercentDebitRoundingScale.
				Double twoPercentDebit = RoundingService.getRoundedValue(((ValueResult) twoPercent).getValue(),
																										   TWO_PERCENT_DEBIT_ROUNDING_SCALE);
				toSubstractFromFine = twoPercentDebit * VENTILATION_fine.getFINE_COEFFICIENT();
			}

			// Example: with a debit of 12.5 and a coefficient of 4, 50 is subtracted, so a fine of
			// 500 becomes 450 and a fine of 30 becomes -20, then 0.
			if (total_fine != 0 || total_fine > toSubstractFromFine) {
				// Substract 2%
				total_fine = (total_fine - (toSubstractFromFine));
			}
		}

		if (total_fine < 0) {
			total_fine = (double) 0;
		}
		return total_fine;
	}

	public static int getRoundingScale() {
		// From MC2022 values fetched with rounding become whole numbers; before that they keep 3
		// decimals.
		return VersionDependantValues.getInstance().isEqualOrAfterMC2022() ? ROUNDING_SCALE_2022 : ROUNDING_SCALE;	}

	public static int get2PercentDebitRoundingScale() {
		// VL projects use the fixed two-percent scale of 3; other projects follow the
		// version-dependent scale.
		Project project = EnergyStructureModel.getInstance().getProject();
		return project.isVL() ? TWO_PERCENT_DEBIT_ROUNDING_SCALE : getRoundingScale();
	}

	public Space getSpace() {
		return space;
	}

	/**
	 * Meaningful on per-space copies produced by the schools-and-offices path; it is 0 on copies
	 * from the residential path.
	 */
	public double getRealizedSupply() {
		return realizedSupply;
	}

	public double getRealizedExtraction() {
		return realizedExtraction;
	}

	public double getTwoPercent() {
		return twoPercent;
	}

	public double getDebitRequired() {
		return debitRequired;
	}

	/**
	 * Null until engineExecute or setCalculationResultStructure runs, and not restored after
	 * deserialization because the field is transient.
	 */
	public CalculationResultStructure getCalculationResultStructure() {
		return calculationResultStructure;
	}

	public boolean isShowRoundedValues() {
		return showRoundedValues;
	}
	
	public void setTwoPercent(double twoPercent) {
		this.twoPercent = twoPercent;
	}

	public void setDebitRequired(double debitRequired) {
		this.debitRequired = debitRequired;
	}

	public void setCalculationResultStructure(CalculationResultStructure calculationResultStructure) {
		this.calculationResultStructure = calculationResultStructure;
	}

	public void setShowRoundedValues(boolean showRoundedValues) {
		this.showRoundedValues = showRoundedValues;
	}

}
