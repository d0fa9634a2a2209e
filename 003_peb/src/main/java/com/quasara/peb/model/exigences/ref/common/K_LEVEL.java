/*
 * Decides whether the K-level requirement applies to a functional zone and which maximum K value
 * holds, based on the project region, building construction type, zone class and the regulation
 * period in VersionDependantValues. The engine runs the single-value check on the volume's LEVEL_K
 * result. postEngineExecute then adds an extra fine to a non-common zone so that it carries the
 * share of its volume's fine that falls on common areas. The reference value doubles as the
 * applicability switch: setting a null maximum turns the requirement off.
 */
package com.quasara.peb.model.exigences.ref.common;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.K_LEVEL_fine;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

/**
 * A requirement on the K level of a volume; the reference value is the highest K allowed.
 */
public class K_LEVEL extends AbstractExigence {

	/**
	 * Registers LEVEL_K, computed per VolumeK, as the calculation this requirement reads.
	 */
	public K_LEVEL() {
		getApplicableRecords().add(new CalculationRecord(Calculation.LEVEL_K, VolumeK.class));
		type = Exigence.K_LEVEL;
	}

	/**
	 * Copy constructor used by createExigence; it registers the same LEVEL_K record on the copy.
	 */
	public K_LEVEL(AbstractExigence origin) {
		super(origin);
		getApplicableRecords().add(new CalculationRecord(Calculation.LEVEL_K, VolumeK.class));
	}

	/**
	 * Compares the volume's LEVEL_K result with the reference value through the inherited
	 * single-value routine.
	 */
	public void engineExecute() {
		doSingleValueProcessing(Calculation.LEVEL_K, VolumeK.class);
	}

	/**
	 * Passes the fine of the common areas on to the other zones of the volume. Example: fine 1000,
	 * volume loss surface 200, common-area surface 50 gives 1000 * (200 / 150 - 1) = 333.33 added.
	 */
	public void postEngineExecute() {
		if (!getFunctionalZone().isFineDistributionApplicable()) {
			return;
		}

		Double totalFine = getFine().getValue();
		CalculationResultStructure resultStructure = EnergyStructureModel.getInstance().getProject()
				.getCalculationResultStructure();
		// Exits when there is no fine or result structure, when this zone is itself common areas,
		// or when the volume has no common areas.
		if (totalFine == null || resultStructure == null || getFunctionalZone().isCommonAreas()
				|| !AbstractElementUtil.hasCommonAreas(getFunctionalZone().getVolumeK())) {
			return;
		}

		VolumeK vk = getFunctionalZone().getVolumeK();
		Double At_total = resultStructure.getResultDouble(Calculation.LEVEL_SURFACE_LOST, vk);
		// A missing loss surface counts as 0, so the difference below cannot be built from null.
		At_total = At_total != null ? At_total.doubleValue() : 0.0;

		Double At_commonAreas = 0d;
		// Adds the FZ_AT surface of every common-area zone in the volume; zones without a result
		// add nothing.
		for (FunctionalZone fz : vk.getFunctionalZones()) {
			if (fz.isCommonAreas() && resultStructure.getResultDouble(Calculation.FZ_AT, fz) != null) {
				At_commonAreas += resultStructure.getResultDouble(Calculation.FZ_AT, fz);
			}
		}

		// The extra fine goes on the requirement the zone currently holds for this type, which may
		// be a different object from this one.
		K_LEVEL k_level = (K_LEVEL) getFunctionalZone().getExigence(getType());
		if (k_level.getFine() instanceof AbstractFine
				&& At_total.doubleValue() - At_commonAreas.doubleValue() != 0.0) {
			AbstractFine fine = (AbstractFine) k_level.getFine();
			Double addValue = totalFine * (At_total / (At_total - At_commonAreas) - 1);
			fine.setAdditionalFine(addValue);
		}
	}

	/**
	 * Ties applicability to having a maximum: a null reference value marks the requirement as not
	 * applicable.
	 */
	@Override
	public void setReferenceValue(Double referenceValue) {
		super.setReferenceValue(referenceValue);
		setApplicable(referenceValue != null);
	}

	/**
	 * Returns false when S-level rules apply to a non-industrial zone. Otherwise only these
	 * construction types qualify: new or simple renovation with allocation change in Wallonia, new
	 * or renovation with allocation change outside agriculture in Flanders, and new or BAN / very
	 * big renovation with one of four zone classes in Brussels.
	 */
	public boolean isApplicable() {
		Project project = EnergyStructureModel.getInstance().getProject();
		FunctionalZone fz = getFunctionalZone();

		if (VersionDependantValues.getInstance().isSLevelApplicable() && !fz.isIndustrial()) {
			return false;
		}

		switch (project.getRegion()) {
		case WALLONIE:
			final ElementAttributes const_type_rw = fz.getBuilding()
					.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW, ElementAttributes.class);
			if (const_type_rw == null) {
				return false;
			}
			switch (const_type_rw) {
			case BUILDING_NEW_RW:
			case BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW:
				return true;
			default:
				return false;
			}

		// A Brussels request under the rules from 2015 onward drops the K requirement. Only
		// pre-2015 requests, or requests with no date, go on.
		case BRUXELLES:
			if (VersionDependantValues.getInstance().getRequestDate() != null
					&& !VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
				return false;
			}

			ElementAttributes funct_type_rb = fz.getAttributeValue(
					ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class);

			// A common-area zone that is not RB, RS_RBC or RL_RBC is judged by the class it serves
			// (K_EXIGENCE_CLASS), if one is set.
			if (fz.isCommonAreas() && !fz.isRB() && !fz.isRS_RBC() && !fz.isRL_RBC()) {
				ElementAttributes served_funct_type = fz.getAttributeValue(
						ElementAttributes.K_EXIGENCE_CLASS, ElementAttributes.class);
				if (served_funct_type != null) {
					funct_type_rb = served_funct_type;
				}
			}

			if (ConstructionTypeService.isRBCConstructionOfType(getFunctionalZone(),
					ConstructionType.NEW, ConstructionType.BAN_OR_VERY_BIG_RENOVATION)
					&& funct_type_rb != null) {
				switch (funct_type_rb) {
				case FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB:
				case FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON_RB:
				case FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB:
				case FUNCTIONALZONE_CLASS_SCHOOL_RB:
					return true;
				default:
				}
			}
			// Brussels zones that fail the tests end here and return false.
			break;

		case VLAANDEREN:
			if (fz.isAgriculture()) {
				return false;
			}

			Building building = fz.getBuilding();
			final ElementAttributes const_type_vl = building.getAttributeValue(
					ElementAttributes.CONSTRUCTION_TYPE_VL, ElementAttributes.class);
			if (const_type_vl != null) {
				switch (const_type_vl) {
				case BUILDING_NEW_VL:
				case BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL:
					return true;
				default:
				}
			}
		// Flemish zones with another construction type fall through to here and return false.
		default:
		}
		return false;
	}

	/**
	 * The bonus result is only relevant under Flemish rules after 2014, when the requirement
	 * applies and the zone is in long view mode.
	 */
	@Override
	public boolean isBenapplicable() {
		return VersionDependantValues.getInstance().isRegulationVLAfter2014()
				&& isApplicable()
				&& getFunctionalZone().getStructureViewMode().isLong();
	}

	public Double getReferenceValue() {
		return getRefValue(VersionDependantValues.getInstance().getRequestDate());
	}

	/**
	 * Returns the maximum K for a given regulation period, or null when there is none. Null comes
	 * back for non-Flemish zones without a date, for RB zones under post-2015 rules, for
	 * non-industrial zones under S-level rules, and when the construction type or zone class is
	 * missing.
	 */
	public Double getRefValue(ElementAttributes requestDate) {
		Project project = EnergyStructureModel.getInstance().getProject();
		FunctionalZone fz = getFunctionalZone();

		if (!fz.isVL() && requestDate == null) {
			return null;
		}

		if (fz.isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015(requestDate)) {
			return null;
		}

		if (VersionDependantValues.getInstance().isSLevelApplicable() && !fz.isIndustrial()) {
			return null;
		}

		ElementAttributes const_type = fz.getBuilding()
				.getAttributeValue(fz.getBuilding().getConstructionTypeAttribute(), ElementAttributes.class),
				funct_type = fz.getAttributeValue(fz.getFunctionalZoneClassTypeAttribute(), ElementAttributes.class);
		if (const_type == null || funct_type == null) {
			return null;
		}

		// As in isApplicable, common areas take the class of the zone they serve. This test leaves
		// out the isRB check.
		if (fz.isCommonAreas() && !fz.isRS_RBC() && !fz.isRL_RBC()) {
			ElementAttributes served_funct_type = fz.getAttributeValue(
					ElementAttributes.K_EXIGENCE_CLASS, ElementAttributes.class);
			if (served_funct_type != null) {
				funct_type = served_funct_type;
			}
		}

		switch (project.getRegion()) {
		case WALLONIE:
			// Periods 01 to 03 give 45 for new non-industrial buildings, and periods 04 to 13 give
			// 35. New industrial buildings get 55 and renovations with allocation change get 65 in
			// both. An unmatched construction type in periods 01 to 03 falls through into the next
			// group, matches nothing there either, and the method returns null.
			switch (requestDate) {
			case RW_REGULATION_PERIODE_01:
			case RW_REGULATION_PERIODE_02:
			case RW_REGULATION_PERIODE_03:
				switch (const_type) {
				case BUILDING_NEW_RW:
					if (funct_type == ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_RW)
						return 55.0;
					else
						return 45.0;
				case BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW:
					return 65.0;
				default:
					break;
				}
			case RW_REGULATION_PERIODE_04:
			case RW_REGULATION_PERIODE_05:
			case RW_REGULATION_PERIODE_06:
			case RW_REGULATION_PERIODE_07:
			case RW_REGULATION_PERIODE_08:
			case RW_REGULATION_PERIODE_09:
			case RW_REGULATION_PERIODE_10:
			case RW_REGULATION_PERIODE_11:
			case RW_REGULATION_PERIODE_12:
			case RW_REGULATION_PERIODE_13:
				switch (const_type) {
				case BUILDING_NEW_RW:
					if (funct_type == ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_RW)
						return 55.0;
					else
						return 35.0;
				case BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW:
					return 65.0;
				default:
					break;
				}
			default:
				break;
			}
			return null;

		case BRUXELLES:
			switch (const_type) {
			case BUILDING_NEW_RB:
			case BUILDING_ASSIMILATED_RB:
				// New or assimilated Brussels buildings get 40 for residential classes and 45 for
				// offices and schools. Any other class returns null.
				switch (funct_type) {
				case FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB:
				case FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON_RB:
					return 40.0;
				case FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB:
				case FUNCTIONALZONE_CLASS_SCHOOL_RB:
					return 45.0;
				default:
				}
			default:
			}
			break;

		case VLAANDEREN:
			if (!fz.isAgriculture()) {
				switch (const_type) {
				case BUILDING_NEW_VL:
					return 40.0;
				case BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL:
					return 65.0;
				default:
				}
			}
			break;

		default:
			break;
		}

		return null;
	}

	public String toString() {
		return super.toString() + " K max value: " + getReferenceValue();
	}

	@Override
	protected IExigence createExigence() {
		return new K_LEVEL(this);
	}

	@Override
	public String getBorderValuesTitle() {
		return Messages.getString("Exigences.K_LEVEL.BorderValuesTitle");
	}

	@Override
	protected AbstractFine getNewFine() {
		return new K_LEVEL_fine();
	}

	@Override
	public String getReferenceValueDisplay() {
		// Calls the inherited display with argument 0.
		return super.getReferenceValueDisplay(0);
	}
}
