/*
 * Decides whether the Flemish renewable-energy (HE) requirement applies to a functional zone,
 * derives its minimum level, and grades the zone against it. The minimum level comes from the
 * regulation period and zone kind, and from 2023 it can be raised by 10 when a renewal
 * participation is claimed. engineExecute combines the qualitative check, the computed renewable
 * amount and, for older residential rules, the six sub-requirement results into one result per
 * zone. When the BEN check applies, the E-level result is folded in as well. The sub-requirement
 * results must already be in the exigence result structure before this requirement runs, because
 * they are read back from it.
 */
package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exceptions.CannotCalculateExigenceException;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class HE_LEVEL extends HE_AbstractExigence {

	/**
	 * Registers the plain renewable-amount calculation for functional zones, so the zone-level
	 * AMOUNT_OF_RENEWABLE_ENERGY result counts as an input of this requirement.
	 */
	public HE_LEVEL() {
		this.getApplicableRecords().add(new CalculationRecord(Calculation.AMOUNT_OF_RENEWABLE_ENERGY, FunctionalZone.class));
		this.type = Exigence.HE_LEVEL;
	}

	/**
	 * Copy constructor used by createExigence; it registers the same calculation record as the
	 * default constructor.
	 */
	public HE_LEVEL(AbstractExigence origin) {
		super(origin);
		this.getApplicableRecords().add(new CalculationRecord(Calculation.AMOUNT_OF_RENEWABLE_ENERGY, FunctionalZone.class));
	}

	/**
	 * A 2023 renewable-energy zone applies straight away. Otherwise the zone must be Flemish and
	 * new, and a request date must be known. The period checks are tried newest first, so a March
	 * 2017 or later rule never falls through to the older IER exclusion.
	 */
	@Override
	public boolean isApplicable() {
		FunctionalZone functionalZone = getFunctionalZone();
		if(functionalZone.isVLRenewableEnergy2023()){
			return true;
		}
		final ElementAttributes requestDate = VersionDependantValues.getInstance().getRequestDate();
		if (functionalZone.isVL() && functionalZone.isNewBuilding() && requestDate != null) {
			if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfterMarch2017()) {
				return functionalZone.isResidentialStrict() || functionalZone.isNonResidential();
			} else if (VersionDependantValues.getInstance().isRegulationVLAfter2014()) {
				return !functionalZone.isIER() && (functionalZone.isResidentialStrict() || functionalZone.isNonResidential());
			} else if (VersionDependantValues.getInstance().isHECouldPresent()) {
				return isPossibleNonResidentialPublicOrganization(functionalZone);
			}
		}
		return false;
	}

	/**
	 * A missing PUBLIC_ORGANIZATION value counts as public. The null test comes first, so the
	 * second read is unboxed only when the value is non-null.
	 */
	private static boolean isPossibleNonResidentialPublicOrganization(FunctionalZone functionalZone) {
		return functionalZone.isNonResidential()
				&& (functionalZone.getAttributeValue(ElementAttributes.PUBLIC_ORGANIZATION, Boolean.class) == null
						|| functionalZone.getAttributeValue(ElementAttributes.PUBLIC_ORGANIZATION, Boolean.class));
	}

	/**
	 * BEN grading needs the post-2014 rule, an applicable requirement and the long structure view,
	 * all three together.
	 */
	@Override
	public boolean isBenapplicable() {
		return VersionDependantValues.getInstance().isRegulationVLAfter2014() && isApplicable() && getFunctionalZone().getStructureViewMode().isLong();
	}

	/**
	 * Example: a base level of 15 with a renewal participation that fails the sub-amount check
	 * gives 25. A null base is returned unchanged.
	 */
	@Override
	public Double getReferenceValue() {
		Double referenceValue = getReferenceValueWithoutParticipationIncrease();
		if (referenceValue != null && isHeParticipationRf2023IsApplicable(referenceValue)){
			referenceValue +=10;
		}
		return referenceValue;
	}

	/**
	 * Returns null for a non-Flemish zone or an unknown request date. In periods 10 to 11, only
	 * non-IER residential zones get 15; in periods 14 to 20, only non-IER non-residential zones
	 * get 20.
	 */
	private Double getReferenceValueWithoutParticipationIncrease() {
		final ElementAttributes period = VersionDependantValues.getInstance().getRequestDate();
		FunctionalZone functionalZone = getFunctionalZone();
		if (period != null && functionalZone.isVL()) {
			switch (period) {
				case VL_REGULATION_PERIODE_01:
				case VL_REGULATION_PERIODE_02:
				case VL_REGULATION_PERIODE_03:
				case VL_REGULATION_PERIODE_04:
				case VL_REGULATION_PERIODE_05:
				case VL_REGULATION_PERIODE_06:
				case VL_REGULATION_PERIODE_07:
				case VL_REGULATION_PERIODE_08:
				case VL_REGULATION_PERIODE_09:
					return 10.0;
				case VL_REGULATION_PERIODE_10:
				case VL_REGULATION_PERIODE_11:
					return (!functionalZone.isIER() && !functionalZone.isNonResidential()) ? 15.0 : 10.0;
				case VL_REGULATION_PERIODE_12:
				case VL_REGULATION_PERIODE_13:
					return 15.0;
				case VL_REGULATION_PERIODE_14:
				case VL_REGULATION_PERIODE_15:
				case VL_REGULATION_PERIODE_16:
				case VL_REGULATION_PERIODE_17:
				case VL_REGULATION_PERIODE_18:
				case VL_REGULATION_PERIODE_19:
				case VL_REGULATION_PERIODE_20:
					return (functionalZone.isNonResidential() && !functionalZone.isIER()) ? 20.0 : 15.0;
				case VL_REGULATION_PERIODE_21:
				case VL_REGULATION_PERIODE_22:
				case VL_REGULATION_PERIODE_23:
				case VL_REGULATION_PERIODE_24:
				case VL_REGULATION_PERIODE_25:
					return getMinimumRenewableEnergyLevelWithOutParticipation();
				// Any period outside 01 to 25 is rejected rather than given a level.
				default:
					throw new IllegalStateException("Unexpected rf period: " + period);
			}
		}
		return null;
	}

	/**
	 * Example: a new non-residential zone gets 20 under the 2025 new-building rule and 35
	 * otherwise. An IER building gets 20 whether or not it is new. Any other case yields null, and
	 * so does a missing zone or building.
	 */
	private Double getMinimumRenewableEnergyLevelWithOutParticipation(){
		FunctionalZone functionalZone = getFunctionalZone();
		if(functionalZone == null){
			return null;
		}
		Building building = functionalZone.getBuilding();
		if(building == null){
			return null;
		}
		if(building.isIER()){
			return 20.0;
		}
		if(building.isNewBuilding()){
			if(VersionDependantValues.getInstance().isVlRenewableEnergy2025ForNewBuilding(functionalZone)){
				if(functionalZone.isResidential()){
					return 15.0;
				}
				if(functionalZone.isNonResidential()){
					return 20.0;
				}
			} else {
				if(functionalZone.isResidential()){
					return 25.0;
				}
				if(functionalZone.isNonResidential()){
					return 35.0;
				}
			}
		}
		return null;
	}

	/**
	 * The raise applies only if both participation flags are set and the zone fails against the
	 * unraised level on the per-surface sub-amount calculation.
	 */
	private boolean isHeParticipationRf2023IsApplicable(Double referenceValueWithoutParticipationIncrease) {
		FunctionalZone functionalZone = getFunctionalZone();
		return functionalZone.isVLRenewableEnergy2023()
				&& functionalZone.getAttributeBooleanValue(ElementAttributes.RENEWAL_PARTICIPATION)
				&& functionalZone.getAttributeBooleanValue(ElementAttributes.NEW_PARTICIPATION_PROJECT_FULFILL_CONDITIONS)
				&& getGlobalExigenceResult(referenceValueWithoutParticipationIncrease, getSubAmountReferenceCalculation(functionalZone)) != ExigenceResult.RESULT.OK;
	}

	/**
	 * The global result uses the possibly raised level. The BEN result is derived from that same
	 * global result, so the two cannot disagree on the HE part.
	 */
	@Override
	public void engineExecute() {
		RESULT globalResult = getGlobalExigenceResult(getReferenceValue(), getReferenceCalculation(getFunctionalZone()));
		ExigenceResult functionZoneExigenceResult = new ExigenceResult(getFunctionalZone().getExigence(Exigence.HE_LEVEL), globalResult);
		if (isBenapplicable()) {
			functionZoneExigenceResult.setBenresult(simpleBenProcessing(getBENResult(globalResult)));
		}
			
		getExigenceResultStructure().addEntry(getFunctionalZone(), functionZoneExigenceResult);
	}

	/**
	 * The sub-requirement results are added only for strict residential zones under rules before
	 * March 2017. Under the 2018 text, the global exception forces OK before any combination is
	 * made. A combined NOT_APPLICABLE is turned into NOK, and a CannotCalculateExigenceException
	 * anywhere in this block gives CANNOT_CALCULATE.
	 */
	private ExigenceResult.RESULT getGlobalExigenceResult(Double referenceValue, Calculation referenceCalculation) {
		FunctionalZone fz = getFunctionalZone();
		ExigenceResult.RESULT globalResult;
		try {
			List<RESULT> listResult = new ArrayList<RESULT>();
			if (!VersionDependantValues.getInstance().isRegulationVLEqualOrAfterMarch2017() && fz.isResidentialStrict()) {
				listResult.addAll(getSubHE_ExigenceResultResume());
			}
			listResult.add(getQreResult(referenceValue, referenceCalculation));
			if (VersionDependantValues.getInstance().isTextPERPEN2018() && isGlobalHE_ExceptionApplicable(referenceValue)) {
				globalResult = RESULT.OK;
			} else {
				globalResult = getOrResultCombination(listResult);
				if (globalResult == RESULT.NOT_APPLICABLE) {
					globalResult = RESULT.NOK;
				}
			}
		} catch (CannotCalculateExigenceException exception) {
			globalResult = RESULT.CANNOT_CALCULATE;
		}
		return globalResult;
	}

	/**
	 * Combines the HE global result with the E-level result through the same OR combination used
	 * for the sub-requirements.
	 */
	private RESULT getBENResult(RESULT globalResult) {
		List<RESULT> benListResult = new ArrayList<ExigenceResult.RESULT>();
		benListResult.add(globalResult);
		benListResult.add(getELevelResult());
		return getOrResultCombination(benListResult);
	}

	/**
	 * Stays CANNOT_CALCULATE when there is no LEVEL_E result or the E-level reference is null. An
	 * E value equal to the reference counts as OK.
	 */
	private RESULT getELevelResult() {
		Result result = getResultStructure().getResult(Calculation.LEVEL_E, getFunctionalZone());
		RESULT exigenceResult = RESULT.CANNOT_CALCULATE;
		if (result != null) {
			IExigence e_level_exigence = getFunctionalZone().getExigence(Exigence.E_LEVEL);
			if (e_level_exigence.getReferenceValue() != null) {
				if (((ValueResult) result).getValue() <= e_level_exigence.getReferenceValue()) {
					exigenceResult = RESULT.OK;
				} else {
					exigenceResult = RESULT.NOK;
				}
			}
		}
		return exigenceResult;
	}

	/**
	 * The first call only detects a pending user choice, which gives CANNOT_CALCULATE. A failed
	 * qualitative check gives NOK before any amount is read.
	 */
	private RESULT getQreResult(Double referenceValue, Calculation referenceCalculation) {
		try {
			isQualitativeRequirementRespected(ServiceOptions.SOURCE_CALCULATION);
		} catch (UserChoiceNeededException e) {
			return RESULT.CANNOT_CALCULATE;
		}
		if (!isQualitativeRequirementRespected()) {
			return RESULT.NOK;
		}
		RESULT resultQre = ExigenceResult.RESULT.CANNOT_CALCULATE;
		Result calculationResult = getResultStructure().getResult(referenceCalculation, this.getFunctionalZone());
		// A missing calculation result stays CANNOT_CALCULATE, but a null reference value gives
		// NOK. Example: an amount of 16 against a level of 15 is OK, and so is exactly 15.
		if (calculationResult != null) {
			Double resultValue = ((ValueResult) calculationResult).getValue();
			if (referenceValue != null && resultValue >= referenceValue) {
				resultQre = ExigenceResult.RESULT.OK;
			} else {
				resultQre = ExigenceResult.RESULT.NOK;
			}
		}
		return resultQre;
	}

	/**
	 * Picks the 2025 new-building per-surface sub-amount when that rule applies to the zone, and
	 * the older per-surface sub-amount otherwise.
	 */
	private Calculation getSubAmountReferenceCalculation(FunctionalZone functionalZone) {
		return VersionDependantValues.getInstance().isVlRenewableEnergy2025ForNewBuilding(functionalZone) ? Calculation.SUB_AMOUNT_OF_RENEWABLE_ENERGY_2025_NEW_BUILDING_BY_SURFACE
				: Calculation.SUBAMOUNT_OF_RENEWABLE_ENERGY_BY_SURFACE;
	}

	/**
	 * Uses the same 2025 test as above to choose between the two total amount calculations.
	 */
	private static Calculation getReferenceCalculation(FunctionalZone functionalZone) {
		return VersionDependantValues.getInstance().isVlRenewableEnergy2025ForNewBuilding(functionalZone) ? Calculation.AMOUNT_OF_RENEWABLE_ENERGY_2025_NEW_BUILDING
				: Calculation.AMOUNT_OF_RENEWABLE_ENERGY;
	}

	@Override
	protected IExigence createExigence() {
		return new HE_LEVEL(this);
	}

	/**
	 * The displayed name follows the same 2025 new-building test as the reference calculation.
	 */
	@Override
	public String getNameOFRenewableSystem() {
		if(VersionDependantValues.getInstance().isVlRenewableEnergy2025ForNewBuilding(getFunctionalZone())){
			return Messages.getString("resume.renewable.system.2025.new.building");
		} else {
			return Messages.getString("resume.renewable.system.name");
		}
	}

	@Override
	public boolean isPresentRenewableSystem() {
		return QualitativeRequirementServices.getInstance().isOneOfSubHeExigencesPresent(getFunctionalZone(), Exigence.HE_BIOMASS, Exigence.HE_EXTERNAL_ENERGY,
				Exigence.HE_HEATPUMP, Exigence.HE_PHOTOVOLTAIC, Exigence.HE_SOLAR_SYSTEM, Exigence.HE_PARTICIPATION);

	}

	/**
	 * Example: 12 per unit of surface in a zone with an area of 150 gives 1800. The result is null
	 * if either value is missing.
	 */
	@Override
	public Double getQrePart() {
		Double QrePartBySurface = getQrePartBySurface();
		FunctionalZone functionalZone = getFunctionalZone();
		Double Surface = functionalZone.getAttributeValue(functionalZone.getFunctionalZoneArea(), Double.class);
		if (QrePartBySurface != null && Surface != null) {
			return QrePartBySurface * Surface;
		} else {
			return null;
		}
	}

	/**
	 * Always reads the plain AMOUNT_OF_RENEWABLE_ENERGY result, even when the 2025 calculation is
	 * used for grading.
	 */
	@Override
	public Double getQrePartBySurface() {
		Double resultValue = null;
		Result calculationResult = getResultStructure().getResult(Calculation.AMOUNT_OF_RENEWABLE_ENERGY, this.getFunctionalZone());
		if (calculationResult != null) {
			resultValue = ((ValueResult) calculationResult).getValue();
		}
		return resultValue;
	}

	/**
	 * Asks the service for the six sub-requirement results with the given options and combines
	 * them the same way as the stored results.
	 */
	@Override
	public RESULT getQualitativeRequirementResult(ServiceOptions... serviceOptions) {
		List<Exigence> subExigences = Arrays.asList(Exigence.HE_BIOMASS, Exigence.HE_EXTERNAL_ENERGY, Exigence.HE_HEATPUMP, Exigence.HE_PHOTOVOLTAIC,
				Exigence.HE_SOLAR_SYSTEM, Exigence.HE_PARTICIPATION);
		return getOrResultCombination(QualitativeRequirementServices.getInstance().getSubHE_ExigenceResultResume(getFunctionalZone(), subExigences, serviceOptions));
	}

	/**
	 * Shows only the combined sub-requirement result. The level text below is left empty.
	 */
	@Override
	public String getValueAndUnit() {
		List<RESULT> listResult = getSubHE_ExigenceResultResume();
		RESULT globalResult = getOrResultCombination(listResult);
		return globalResult.getSimplifiedRepresentation();
	}

	@Override
	public String getLevelAndUnit() {
		return "";
	}

	/**
	 * Reads the stored results of the six sub-requirements in a fixed order. It depends on each
	 * sub-requirement having already been executed for the zone.
	 */
	private List<RESULT> getSubHE_ExigenceResultResume() {
		List<RESULT> listResult = new ArrayList<ExigenceResult.RESULT>();
		FunctionalZone fz = getFunctionalZone();
		listResult.add(getExigenceResultStructure().getExigenceResult(fz.getExigence(Exigence.HE_BIOMASS)));
		listResult.add(getExigenceResultStructure().getExigenceResult(fz.getExigence(Exigence.HE_EXTERNAL_ENERGY)));
		listResult.add(getExigenceResultStructure().getExigenceResult(fz.getExigence(Exigence.HE_HEATPUMP)));
		listResult.add(getExigenceResultStructure().getExigenceResult(fz.getExigence(Exigence.HE_PHOTOVOLTAIC)));
		listResult.add(getExigenceResultStructure().getExigenceResult(fz.getExigence(Exigence.HE_SOLAR_SYSTEM)));
		listResult.add(getExigenceResultStructure().getExigenceResult(fz.getExigence(Exigence.HE_PARTICIPATION)));
		return listResult;
	}

	/**
	 * Collects every exigence of the zone that is an HE_AbstractExigence, which includes an
	 * HE_LEVEL if the zone holds one.
	 */
	@Override
	public List<IExigence> getSubExigences() {
		List<IExigence> subExigences = new ArrayList<IExigence>();
		for (IExigence iExigence : getFunctionalZone().getExigences()) {
			if (iExigence instanceof HE_AbstractExigence) {
				subExigences.add(iExigence);
			}
		}
		return subExigences;
	}

	/**
	 * Returns false under the 2025 new-building rule or when the zone area is unknown. The solar
	 * branch applies only before 2023 to strict residential zones. Example: with an area of 200, a
	 * solar aperture of at least 5.0 is enough.
	 */
	public boolean isGlobalHE_ExceptionApplicable(Double referenceValue) {
		FunctionalZone functionalZone = getFunctionalZone();
		if (VersionDependantValues.getInstance().isVlRenewableEnergy2025ForNewBuilding(functionalZone)) {
			return false;
		}
		Double grossSurface = getFunctionalZone().getAttributeValue(functionalZone.getFunctionalZoneArea(), Double.class);
		if (grossSurface != null) {
			// exception reprise dans le texte
			if (!VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2023() && functionalZone.isResidentialStrict()) {
				if (QualitativeRequirementServices.getInstance().isSolarSystemPresent(getFunctionalZone())) {
					IExigence exigence = getFunctionalZone().getExigence(Exigence.HE_SOLAR_SYSTEM);
					Double apertuurOppervlakte = exigence.getCurrentValue();
					if (apertuurOppervlakte != null && apertuurOppervlakte >= 0.025 * grossSurface) {
						return true;
					}
				}
			}

			// When the plain amount falls short of the level and the low-energy-needs condition
			// holds, the result depends on whether the need is covered.
			Result result = getResultStructure().getResult(Calculation.AMOUNT_OF_RENEWABLE_ENERGY, functionalZone);
			if (result != null && referenceValue != null && ((ValueResult) result).getValue() < referenceValue) {
				if (QualitativeRequirementServices.getInstance().isRespectedForLowEnergyNeeds(functionalZone)) {
					return QualitativeRequirementServices.getInstance().isNeedCovered(functionalZone);
				}
			}
		}
		return false;
	}

	/**
	 * Example: with a level of 15, an amount of 18 counts as used, and an amount of 12 counts only
	 * if the zone's HE result is not OK. An amount equal to the level, or a null level, does not
	 * count.
	 */
	public boolean isHePartApplied() {
		boolean isUsed = false;
		Double qre = getQrePartBySurface();
		if (qre != null) {
			Double minQre = getReferenceValue();
			boolean isHeOk = Optional.ofNullable(getFunctionalZone())
					.map((fz) -> fz.getExigenceResultResume(Exigence.HE_LEVEL))
					.map((result) -> result == ExigenceResult.RESULT.OK).orElse(false);
			if (minQre == null) {
				isUsed = false;
			} else if (qre > minQre) {
				isUsed = true;
			} else {
				isUsed = qre < minQre && !isHeOk;
			}
		}
		return isUsed;
	}

	@Override
	public boolean isDisplayedInDashBoard() {
		return true;
	}

	/**
	 * isTotal and isTotalSubtotal are always opposite; they switch on the 2025 new-building rule.
	 */
	@Override
	public boolean isTotal() {
		return !VersionDependantValues.getInstance().isVlRenewableEnergy2025ForNewBuilding(getFunctionalZone());
	}

	@Override
	public boolean isTotalSubtotal() {
		return VersionDependantValues.getInstance().isVlRenewableEnergy2025ForNewBuilding(getFunctionalZone());
	}

}
