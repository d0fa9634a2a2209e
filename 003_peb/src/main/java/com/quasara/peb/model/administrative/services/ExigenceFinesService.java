/*
 * Computes fine amounts for functional zones from their exigences. It can sum fines over common
 * areas, total the fines of the exigences shown to the user, give a cumulative value, or give a
 * maximum that depends on the calculation version. getExigenceWithFineToDisplay builds the
 * exigence list that both getFinesTotal and getFineCumulValue walk. Both read results from the
 * project's shared ExigenceResultStructure and return null as soon as one result is
 * CANNOT_CALCULATE or NOT_DONE. getFineMaxValue hands off to VersionInvoker, and the
 * @CalculationVersion methods are the candidates it can pick.
 */
package com.quasara.peb.model.administrative.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_AbstractExigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_AbstractExigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.util.RoundingService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExigenceFinesService {
	
	private static final Logger log = LogManager.getLogger(ExigenceFinesService.class);

	private ExigenceFinesService()  {
		
	}
	
	/**
	 * Eagerly built single instance, reached through getInstance; the private constructor keeps
	 * other code from making more.
	 */
	private static final ExigenceFinesService instance = new ExigenceFinesService();

	/**
	 * @param element
	 * @param exigenceType
	 * @return common area fine value
	 */
	public Double getTotalCommonAreaFine(AbstractElement element, Exigence exigenceType) {
		// Collects every FunctionalZone under the element and adds up the fine values of those
		// that are common areas, whose exigence of the given type is applicable, and whose fine
		// value is not null. For example, two such zones with fines 100.0 and 50.5 give 150.5.
		// With no matching zones the result is 0.0.
		List<FunctionalZone> functionalZoneList = AbstractElementUtil.getAllElement(element, FunctionalZone.class);
		Double commonTotalFine = 0.0;
		for (FunctionalZone fzTemp : functionalZoneList) {
			if (fzTemp.isCommonAreas() && fzTemp.getExigence(exigenceType).isApplicable()
					&& fzTemp.getExigence(exigenceType).getFine().getValue() != null) {
				commonTotalFine = commonTotalFine + fzTemp.getExigence(exigenceType).getFine().getValue();
			}
		}
		return commonTotalFine;
	}

	/**
	 * Counts the zones under the element that are not common areas, so 0 when every zone is a
	 * common area or there are none.
	 */
	public int getNbNoCommonArea(AbstractElement element) {
		List<FunctionalZone> functionalZoneList = AbstractElementUtil.getAllElement(element, FunctionalZone.class);
		int nbFz = 0;
		for (FunctionalZone fzTemp : functionalZoneList) {
			if (!fzTemp.isCommonAreas()) {
				nbFz++;
			}
		}
		return nbFz;
	}

	/**
	 * Starts from the zone's sorted exigences and removes the window, greenhouse and
	 * electro-mobility ones, plus S_LEVEL and STOP_MAZOUT for RW zones. It then drops every HE_ or
	 * E_ETECH exigence, so only the remaining exigences carry a displayed fine.
	 */
	public List<IExigence> getExigenceWithFineToDisplay(FunctionalZone fz) {
		List<IExigence> sortedExigences = FunctionalZoneServices.getSortedExigences(fz);

		sortedExigences.remove(fz.getExigence(Exigence.U_WINDOW));
		sortedExigences.remove(fz.getExigence(Exigence.U_WINDOW_RL));
		sortedExigences.remove(fz.getExigence(Exigence.SERRE));
		sortedExigences.remove(fz.getExigence(Exigence.ELECTRO_MOBILITY));
		// if we are showing rw exigences, remove those exigences
		if (fz.isRW()) {
			sortedExigences.remove(fz.getExigence(Exigence.S_LEVEL));
			sortedExigences.remove(fz.getExigence(Exigence.STOP_MAZOUT));
		}

		// Iterates over a copy because removing from the list inside its own for-each loop would
		// throw ConcurrentModificationException.
		for (IExigence exigence : new ArrayList<>(sortedExigences)) {

			if (exigence instanceof HE_AbstractExigence) {
				sortedExigences.remove(exigence);
			}

			if (exigence instanceof E_ETECH_AbstractExigence) {
				sortedExigences.remove(exigence);
			}

		}
		return sortedExigences;

	}

	/**
	 * Common-area zones are summed only for VL renovation work natures when the zone is common
	 * residential; any other common-area zone yields 0.0. For each displayed exigence, a NOK
	 * result adds its fine value, and an additional fine is added whenever present, whatever the
	 * result. Each amount is first rounded to two decimals. For example, a NOK fine of 100.0 with
	 * an additional 20.0, plus an OK exigence with an additional 5.0, give 125.0.
	 */
	public Double getFinesTotal(FunctionalZone fz) {
		ExigenceResultStructure exigenceResultStructure = EnergyStructureModel.getInstance().getProject()
				.getExigenceResultStructure();
		BigDecimal total = getBigDecimal(0.0);
		ElementAttributes buildingWorkNature = getVLBuildingWorkNature(fz);
		if (!fz.isCommonAreas() || (((ElementAttributes.BUILDING_RENOVATION_VL.equals(buildingWorkNature)
				|| ElementAttributes.BUILDING_RENOVATION_BIG_VL.equals(buildingWorkNature)
				|| ElementAttributes.BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL.equals(buildingWorkNature))
				&& fz.isCommonResidential()))) {
			for (IExigence exigence : getExigenceWithFineToDisplay(fz)) {
				RESULT exigenceResult = exigenceResultStructure.getExigenceResult(exigence);
				// An incomplete result makes the whole total unknown, so null is returned instead
				// of a partial sum.
				if (exigenceResult == RESULT.CANNOT_CALCULATE || exigenceResult == RESULT.NOT_DONE) {
					return null;
				}
				AbstractFine fine = ((AbstractFine) exigence.getFine());

				if (exigenceResult == RESULT.NOK && fine != null && fine.getValue() != null) {
					BigDecimal roundedFine = getBigDecimal(fine.getValue());
					total = total.add(roundedFine);

				}
				if (fine != null && fine.getAdditionalFine() != null) {
					BigDecimal roundedFine = getBigDecimal(fine.getAdditionalFine());
					total = total.add(roundedFine);

				}

			}
		}
		return total.doubleValue();
	}

	/**
	 * Returns the building's VL construction type only for VL zones. It returns null for other
	 * zones, and also when the attribute lookup throws UserChoiceNeededException, which is only
	 * logged. With null, none of the renovation checks in getFinesTotal match.
	 */
	private ElementAttributes getVLBuildingWorkNature(FunctionalZone fz) {
		ElementAttributes buildingWorkNature = null;
		try {
			if (fz.isVL()) {
				buildingWorkNature = fz.getBuilding()
						.getAttribute(ElementAttributes.CONSTRUCTION_TYPE_VL, ElementAttributes.class);
			}
		} catch (UserChoiceNeededException e) {
			log.warn(e.getMessage());
		}
		return buildingWorkNature;
	}

	/**
	 * Rounds to two decimals through RoundingService and turns a null input into null;
	 * getFinesTotal checks for null before calling.
	 */
	private BigDecimal getBigDecimal(Double value) {
		if (value != null) {
			return BigDecimal.valueOf(RoundingService.getRoundedValue(value, 2).doubleValue());
		}
		return null;
	}

	/**
	 * Does nothing unless the regulation is RBC 2015 or later, in which case it sums the
	 * applicable, non-null fine values of the six RBC 2015 exigences. Unlike getFinesTotal, it
	 * ignores exigence results, and it returns 0.0 for earlier regulations.
	 */
	public Double getFinesTotalAllExigences(FunctionalZone functionalZone) {
		Double total = 0.0;
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
			for (Exigence exigence : ExigenceService.getExigenceRBC2015()) {
				IExigence fzExigence = functionalZone.getExigence(exigence);
				if (fzExigence.isApplicable() && fzExigence.getFine() != null && fzExigence.getFine().getValue() != null) {
					total = total + fzExigence.getFine().getValue();
				}
			}
		}
		return total;
	}

	public Double getFineMaxValue(FunctionalZone fz) {
		// Passes this service and the zone to VersionInvoker; the result is cast to Double,
		// matching the return type of getFinesMaxValueV1 and V2.
		return (Double) VersionInvoker.getInstance().invokeVersionedMethod(this, fz);
	}

	/**
	 * The cumulative value is the largest single non-ventilation fine plus the ventilation fine.
	 * For example, fines of 100.0 and 250.0 with a ventilation fine of 40.0 give 290.0. With no
	 * qualifying fines it is 0.0, and any incomplete result gives null.
	 */
	public Double getFineCumulValue(FunctionalZone fz) {
		List<Double> fines = new ArrayList<>();
		Double ventilationFine = 0.0;
		ExigenceResultStructure exigenceResultStructure = EnergyStructureModel.getInstance().getProject()
				.getExigenceResultStructure();
		for (IExigence exigence : getExigenceWithFineToDisplay(fz)) {
			RESULT exigenceResult = exigenceResultStructure.getExigenceResult(exigence);
			if (exigenceResult == RESULT.CANNOT_CALCULATE || exigenceResult == RESULT.NOT_DONE) {
				return null;
			}
			ventilationFine = getVentilationFine(fz, exigence, exigenceResult, ventilationFine, fines);
		}
		return getMax(fines) + ventilationFine;
	}

	/**
	 * A fine counts when the result is NOK, or for U_R_VALUE whenever the building's common-area
	 * U_R_VALUE fines total more than zero, even if that result is not NOK. The counted amount is
	 * value plus additional fine. The ventilation amount replaces the running value that is passed
	 * in, while other amounts are appended to fines. When nothing counts, the incoming ventilation
	 * value is returned unchanged.
	 */
	private Double getVentilationFine(FunctionalZone fz, IExigence exigence, RESULT exigenceResult,
			Double ventilationFine, List<Double> fines) {
		AbstractFine fine = ((AbstractFine) exigence.getFine());
		if (fine == null) {
			log.warn("fine shouldn't be null.");
		} else {

			Double additionalFine = fine.getAdditionalFine();

			if (exigenceResult == RESULT.NOK || (exigence.getType() == Exigence.U_R_VALUE
					&& getInstance().getTotalCommonAreaFine(fz.getBuilding(), Exigence.U_R_VALUE) > 0)) {

				if (fine.getValue() != null) {
					if (exigence.getType().equals(Exigence.VENTILATION)) {
						ventilationFine = (fine.getValue() + (additionalFine != null ? additionalFine : 0));
					} else {
						fines.add(fine.getValue() + (additionalFine != null ? additionalFine : 0));
					}
				}
			}
		}
		return ventilationFine;
	}

	/**
	 * Starts from 0.0, so an empty list or a list of only negative values yields 0.0.
	 */
	private Double getMax(List<Double> fines) {
		Double max = 0.0;
		for (Double fine : fines) {
			if (fine > max) {
				max = fine;
			}
		}

		return max;
	}

	/**
	 * If the building is a renovation with allocation change, the result is 25 times the new
	 * protected volume plus 10 times the rebuilt one. Otherwise the construction precision sets a
	 * rate of 25.0 for new, reconstruction and extension, or 10.0 for demolition. That rate is
	 * multiplied by the zone's summed volume, so a new building of 400 gives 10000.0. Renovation
	 * precisions use the weighted-volume formula, and any other precision throws
	 * IllegalArgumentException.
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public Double getFinesMaxValueV1(FunctionalZone fz) {
		Building building = fz.getBuilding();
		Double fzVolume = fz.getAttributeValue(fz.getVolumeSumAttribute(), Double.class);
		Double amount = null;

		if (building.getAttributeValue(building.getConstructionTypeAttribute(),
				ElementAttributes.class) == ElementAttributes.BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL) {
			FunctionalZoneServices functionalZoneServices = fz.getService();
			Double nBV = functionalZoneServices.getFZVolumeBySum(ElementAttributesExtend.NEW_PROTECTED_VOLUME);
			Double vBV = functionalZoneServices.getFZVolumeBySum(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME);
			amount = 25 * nBV + 10 * vBV;
			return amount;
		} else {
			ElementAttributes constrPrecision = building.getAttributeValue(
					ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL, ElementAttributes.class);
			if (constrPrecision != null) {
				switch (constrPrecision) {
				case BUILDING_PRECISION_NEW_VL:
				case BUILDING_PRECISION_FULL_RECONSTRUCTION_VL:
				case BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_VOLUME_MORE_THAN_800_VL:
				case BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_WITH_RESIDENTIAL_VL:
				case BUILDING_PRECISION_EXTENSION_VOLUME_MORE_THAN_800_VL:
				case BUILDING_PRECISION_EXTENSION_WITH_RESIDENTIAL_VL:
					amount = 25.0;
					break;
				case BUILDING_PRECISION_DEMOLITION_VL:
					amount = 10.0;
					break;
				case BUILDING_PRECISION_RENO_WITHOUT_AFFECTATION_CHANGE_OR_LESS_800_VL:
				case BUILDING_PRECISION_RENO_PARTIAL_CONSTRUCTION_VOLUME_LESS_THAN_800_WITHOUT_RESIDENTIAL_VL:
				case BUILDING_PRECISION_RENO_EXTENSION_VOLUME_LESS_THAN_800_WITHOUT_RESIDENTIAL_VL:
					FunctionalZoneServices functionalZoneServices = fz.getService();
					Double nBV = functionalZoneServices.getFZVolumeBySum(ElementAttributesExtend.NEW_PROTECTED_VOLUME);
					Double vBV = functionalZoneServices.getFZVolumeBySum(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME);
					amount = 25 * nBV + 10 * vBV;
					return amount;
				default:
					throw new IllegalArgumentException("Unsupported Construction type precision : " + constrPrecision);
				}
			} else {
				// amount is still null on this branch, so a missing precision yields null.
				return fzVolume != null && amount != null ? (fzVolume * amount) : null;
			}
		}

		return fzVolume != null && amount != null ? (fzVolume * amount) : null;
	}

	/**
	 * New buildings give 25 times the summed volume, renovation kinds give 25 times the new
	 * protected volume plus 10 times the rebuilt volume, and any other type gives 10 times the
	 * volume. For example, 200 new and 100 rebuilt give 5000 + 1000 = 6000.0.
	 */
	@CalculationVersion(version = CalculationsVersion.V2)
	public Double getFinesMaxValueV2(FunctionalZone fz) {
		Building building = fz.getBuilding();
		FunctionalZoneServices functionalZoneServices = fz.getService();
		Double amount;
		switch (building.getAttributeValue(building.getConstructionTypeAttribute(), ElementAttributes.class)) {
		case BUILDING_NEW_VL:
			amount = 25.0 * functionalZoneServices.getFZVolumeBySum(ElementAttributes.VOLUME);
			break;
		case BUILDING_RENOVATION_VL:
		case BUILDING_RENOVATION_BIG_VL:
		case BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL:
			// new protected volume weighs 25, rebuilt protected volume weighs 10
			Double nBV = functionalZoneServices.getFZVolumeBySum(ElementAttributesExtend.NEW_PROTECTED_VOLUME);
			Double vBV = functionalZoneServices.getFZVolumeBySum(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME);
			amount = 25.0 * nBV + 10.0 * vBV;
			break;

		default:
			amount = 10*functionalZoneServices.getFZVolumeBySum(ElementAttributes.VOLUME);
			break;
		}

		return amount;
	}
	
	public static ExigenceFinesService getInstance() {
		return instance;
	}

}
