/*
 * Checks the U, R, Ug, Utp and Ueq limits of each wall of a functional zone, records a result per
 * wall and per zone, and works out the zone's fine. engineExecute is the entry point. It runs
 * computeParoisExigenceAndPrepareFor2Percent, which classifies walls, fills the wall list and the
 * list of positive deltas, and sums glazing areas into instance fields. It then adds window
 * deltas, derives total_area, and runs apply2PercentExemption and, for RB zones,
 * applyDoubleFineExemption. Both mutate the shared fine objects before computeTotalFine sums them.
 * postEngineExecute later adds the zone's share of the common-area fine.
 */
package com.quasara.peb.model.exigences.ref.common;

import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.administrative.services.ExigenceFinesService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.U_R_Abstract_fine;
import com.quasara.peb.model.exigences.fines.U_R_fine;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.VolumeKServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One instance is the zone-level requirement that drives the run, and engineExecute creates a
 * per-wall copy for each wall it evaluates; the per-wall copies carry paroi, classification and
 * value1/value2 for the UI and for fine handling.
 */
public class U_R_VALUE extends U_R_Abstract {
	
	private static Logger log = LogManager.getLogger(U_R_VALUE.class);
	
	/**
	 * Set only by the two copying constructors; stays null on an instance built with the
	 * no-argument constructor.
	 */
	private Paroi paroi;
	
	/**
	 * Filled through the setter while walls are evaluated; until then it is null, and
	 * isCalculationWithRequirement and isApplicableFor2percentFine guard against that.
	 */
	private ParoiClassification paroiClassification;
	
	/**
	 * Base of the 2% exemption (see getParoiAreaExigenceNOk); engineExecute assigns it only when
	 * the filtered wall area is non-null, otherwise it keeps its earlier value, 0 on a fresh
	 * instance.
	 */
	private Double total_area = 0d;
	/**
	 * Glazing areas of walls eligible for the 2% rule, summed per classification family; reset at
	 * the start of each wall pass and added to total_area in non-RB zones.
	 */
	private Double total_area_vitrage_Ug = 0d;
	private Double total_area_vitrage_UgUcw = 0d;
	private Double total_area_vitrage_Utp = 0d;
	/**
	 * Reset before each exemption pass and set as soon as one delta's owner qualifies for the 2%
	 * rule, whether or not exempt area is left.
	 */
	private boolean twoPercentRuleApplied = false;
	
	/**
	 * Meaning depends on the classification: U for U, UR and UgUcw walls, R for R walls, unset for
	 * Ug and Url walls.
	 */
	private Double value1;
	/**
	 * Second figure: U for R walls, R for UR walls, Ug for Ug and UgUcw walls, Utp for Url walls.
	 */
	private Double value2;
	
	/**
	 * Builds a per-wall copy: registers the six wall calculations this requirement reads and binds
	 * the wall; classification and values are filled in afterwards by the caller.
	 */
	public U_R_VALUE(U_R_Abstract origin,Paroi paroi) {
		super(origin);
		
		getApplicableRecords().add(new CalculationRecord(Calculation.UVALUE, Paroi.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.UG_VALUE, Paroi.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.Utp_VALUE, Paroi.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.A_UEQ_VALUE, Paroi.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.B_UEQ_VALUE, Paroi.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.R_VALUE, Paroi.class));
		value1 = null;
		value2 = null;
		
		this.paroi=paroi;
	}
	
	/**
	 * Copies only the wall reference from origin; classification, values and area totals start
	 * empty in the copy.
	 */
	public U_R_VALUE(U_R_VALUE origin) {
		super(origin);
		
		getApplicableRecords().add(new CalculationRecord(Calculation.UVALUE, Paroi.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.UG_VALUE, Paroi.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.Utp_VALUE, Paroi.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.A_UEQ_VALUE, Paroi.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.B_UEQ_VALUE, Paroi.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.R_VALUE, Paroi.class));
		value1 = null;
		value2 = null;
		
		this.paroi=origin.paroi;
	}

	/**
	 * Used for the zone-level instance; it is the only constructor that sets the requirement type.
	 */
	public U_R_VALUE() {
		super();
		
		getApplicableRecords().add(new CalculationRecord(Calculation.UVALUE, Paroi.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.UG_VALUE, Paroi.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.Utp_VALUE, Paroi.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.A_UEQ_VALUE, Paroi.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.B_UEQ_VALUE, Paroi.class));
		getApplicableRecords().add(new CalculationRecord(Calculation.R_VALUE, Paroi.class));
		value1 = null;
		value2 = null;
		
		this.type = Exigence.U_R_VALUE;
	}
	
	/**
	 * Produces the zone's global result and total fine; the wall pass must come before the area
	 * totals and exemptions, because it fills the glazing fields and the delta list they read.
	 */
	@Override
	public void engineExecute() {
		log.debug("starting");

		FunctionalZone fz = getFunctionalZone();

		// VL zones with walls, or simple renovations where E_ETECH applies, and no constructions
		// carrying the requirement, are marked OK with an empty fine at once, and the copy
		// replaces the zone's registered requirement.
		if ((fz.isVL() && (!fz.getParois().isEmpty() || (ConstructionTypeService.isVLConstructionOfType(fz, ConstructionType.SIMPLE_RENOVATION) && fz.isExigenceApplicable(Exigence.E_ETECH)))) && !fz.getService().hasConstructionsWithExigence()) {
			U_R_VALUE u_r_value = new U_R_VALUE(this);
			ExigenceResult exigenceResult = new ExigenceResult(u_r_value, ExigenceResult.RESULT.OK);
			AbstractFine fine = getNewFine();
			fine.setResult(exigenceResult);
			u_r_value.setFine(fine);
			getExigenceResultStructure().addEntry(fz, exigenceResult);
			fz.replaceExigence(u_r_value);
			return;
		}

		// For RS_RBC zones only an administrative "requirement OK" flag set to true short-circuits
		// to OK; false or null falls through to the normal evaluation.
		if (fz.isRS_RBC()) {
			Boolean exOk = fz.getAttributeValue(ElementAttributes.DOC_ELEM_FZ_ADMIN_RS_EXIGENCE_RU_OK, Boolean.class);
			ExigenceResult exigenceResult = new ExigenceResult(new U_R_VALUE(this), ExigenceResult.RESULT.CANNOT_CALCULATE);
			if (exOk != null && exOk) {
				exigenceResult.setResult(ExigenceResult.RESULT.OK);
				getExigenceResultStructure().addEntry(fz, exigenceResult);
				return;
			}
		}

		List<Paroi> parois = new ArrayList<>();
		List<U_R_Abstract.DeltaU> deltaUList = new ArrayList<>();

		// Must run first: it resets and fills the three glazing-area fields summed on the next
		// line.
		computeParoisExigenceAndPrepareFor2Percent(parois, deltaUList);
		Double total_area_vitrage = total_area_vitrage_Ug + total_area_vitrage_UgUcw + total_area_vitrage_Utp;

		// A failing window requirement contributes its own delta, so window surfaces compete for
		// the same 2% exemption and count in the same total.
		if (fz.getExigence(Exigence.U_WINDOW).isApplicable()
				&& (fz.getExigenceResultResume(Exigence.U_WINDOW) == ExigenceResult.RESULT.NOK
				|| fz.getExigenceResultResume(Exigence.U_WINDOW) == ExigenceResult.RESULT.NOK_WITH_DEROGATION)) {
			deltaUList.add(((U_WINDOW) fz.getExigence(Exigence.U_WINDOW)).getDeltaU1());
		}

		if (fz.getExigence(Exigence.U_WINDOW_RL).isApplicable()
				&& (fz.getExigenceResultResume(Exigence.U_WINDOW_RL) == ExigenceResult.RESULT.NOK
				|| fz.getExigenceResultResume(Exigence.U_WINDOW_RL) == ExigenceResult.RESULT.NOK_WITH_DEROGATION)) {
			deltaUList.add(((U_WINDOW_RL) fz.getExigence(Exigence.U_WINDOW_RL)).getDeltaU1());
		}

		double totalFine = 0;
		double totalFineRBC = 0;
		// RB zones take the filtered wall area alone; others add the eligible glazing, e.g. 500 m²
		// of walls plus 20 m² of glazing gives 520 m², so 10.4 m² may be exempted.
		Double totalParoiArea = fz.getService().getFilteredTotalParoiAreaForFine();
		if (totalParoiArea != null) {
			if (getFunctionalZone().isRB()) {
				total_area = totalParoiArea;
			} else {
				total_area = totalParoiArea + total_area_vitrage;
			}
			twoPercentRuleApplied = false;
			// The exemption writes into the fine objects owned by each delta, so computeTotalFine
			// must follow it to see the reduced amounts.
			List<DeltaU> deltaUAfterExemptions = apply2PercentExemption(deltaUList);
			totalFine = computeTotalFine(deltaUAfterExemptions);
			if (getFunctionalZone().isRB()) {
				// Runs on the same fine objects already reduced by the 2% pass, so the RBC total
				// reflects both exemptions.
				deltaUAfterExemptions = applyDoubleFineExemption(deltaUList);
				totalFineRBC = computeTotalFine(deltaUAfterExemptions);
			}
		}

		ExigenceResult.RESULT Uresult = getExigenceResultStructure().getExigenceResult(fz.getExigence(Exigence.U_R_VALUE));
		ExigenceResult.RESULT UwindowsResult = getExigenceResultStructure().getExigenceResult(fz.getExigence(Exigence.U_WINDOW));
		ExigenceResult.RESULT UwindowsRLResult = getExigenceResultStructure().getExigenceResult(fz.getExigence(Exigence.U_WINDOW_RL));

		// Global result combines this requirement's result with both window requirements, first U
		// with windows, then with roof windows.
		ExigenceResult globalResult = new ExigenceResult(new U_R_VALUE(this), getResultCombination(getResultCombination(Uresult, UwindowsResult), UwindowsRLResult));
		// May downgrade a NOK global result to CANNOT_CALCULATE when a listed wall has no area.
		setAreaAttributeNeeded(globalResult, parois);
		if (isBenapplicable()) {
			globalResult.setBenresult(simpleBenProcessing(globalResult.getResult()));
		}

		getExigenceResultStructure().addEntry(fz, globalResult);

		U_R_fine globalFine = new U_R_fine();
		globalFine.setFineValue(totalFine);
		if (getFunctionalZone().isRB()) {
			globalFine.setRbcFineValue(totalFineRBC);
		}
		// The fine is stored on the requirement registered in the zone, which may be a different
		// object from this one, e.g. the copy installed by replaceExigence.
		U_R_VALUE u_r_value = (U_R_VALUE) getFunctionalZone().getExigence(getType());
		u_r_value.setFine(globalFine);

		//RS / CA RW MIGRATION : The check of U & R values is not possible so display a CANNOT_CALCULATE and ask for Paroi modification
		if (AbstractElementInfoCheckService.getInstance().isRWBuildingRS(fz.getBuilding()) || AbstractElementInfoCheckService.getInstance().isRWBuildingCA(fz.getBuilding())) {
			Boolean paroiModif = fz.getAttributeValue(ElementAttributes.FZ_RS_CA_MODIFIED_PAROIS_RW, Boolean.class);
			if (paroiModif == null) {
				ExigenceResult exigenceResult = new ExigenceResult(new U_R_VALUE(this), ExigenceResult.RESULT.CANNOT_CALCULATE);
				getExigenceResultStructure().addEntry(fz, exigenceResult);
			}
		}

		// In RS_RBC zones where the administrative flag is false and no wall qualified: a missing
		// or true derogation answer records CANNOT_CALCULATE, while an explicit false makes the
		// zone's requirement not applicable.
		if (fz.isRS_RBC()) {
			Boolean exOk = fz.getAttributeValue(ElementAttributes.DOC_ELEM_FZ_ADMIN_RS_EXIGENCE_RU_OK, Boolean.class);
			Boolean derog = fz.getAttributeValue(ElementAttributes.DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_RU, Boolean.class);
			ExigenceResult exigenceResult = new ExigenceResult(new U_R_VALUE(this), ExigenceResult.RESULT.CANNOT_CALCULATE);
			if (exOk != null && !exOk && parois.isEmpty()) {
				if(derog == null || derog) {
					exigenceResult.setResult(ExigenceResult.RESULT.CANNOT_CALCULATE);
					getExigenceResultStructure().addEntry(fz, exigenceResult);
				} else {
					u_r_value.setApplicable(false);
				}
			}
		}
	}

	/**
	 * Walks every wall calculation result in the project, keeps walls of this zone that need
	 * checking, and records one result per kept wall; kept walls go to parois and each positive
	 * delta whose fine applies goes to deltaUList.
	 */
	private void computeParoisExigenceAndPrepareFor2Percent(List<Paroi> parois, List<U_R_Abstract.DeltaU> deltaUList) {
		FunctionalZone fz = getFunctionalZone();
		Building building = fz.getBuilding();

		// total_area is not reset here; engineExecute recomputes it after this pass.
		total_area_vitrage_Ug=0d;
		total_area_vitrage_UgUcw=0d;
		total_area_vitrage_Utp=0d;
		Map<Paroi, Map<Calculation, Result>> paroiResults = fz.getProject().getCalculationResultStructure().getCalculationResults(Paroi.class);
		for (Map.Entry<Paroi, Map<Calculation, Result>> entry : paroiResults.entrySet()) {
			Paroi p = entry.getKey();
			// Results are project-wide, so walls belonging only to other zones are skipped.
			if (!isParoiInFZ(p)) {
				continue;
			}
			if ( ! ParoiClassifier.hasParoiToBeCalculated(p)) {
				continue;
			}

			if(p.isVL()) {
				if(!p.isExigenceApplicable(Exigence.U_R_VALUE)) {
					continue;
				}
				// A shared wall in a VL common area gets NOT_APPLICABLE on the building and is not
				// evaluated further for this zone.
				if(p.isSharedParoiInCommonAreaVL(fz)) {
					ExigenceResult exigenceResult = new ExigenceResult(new U_R_VALUE(this), ExigenceResult.RESULT.NOT_APPLICABLE);
					exigenceResult.setResult(ExigenceResult.RESULT.NOT_APPLICABLE);
					getExigenceResultStructure().addEntry(fz.getBuilding(), exigenceResult);
					continue;
				}
				// The lookup only tests whether the user answered; when it throws, a
				// CANNOT_CALCULATE entry goes on the building but the wall is still evaluated.
				if(building.isConstructionPrecisionAttributeNeeded()) {
					try {
						building.getAttribute(building.getConstructionPrecisionAttribute(), ElementAttributes.class);
					} catch (UserChoiceNeededException e1) {
						ExigenceResult exigenceResult = new ExigenceResult(new U_R_VALUE(this), ExigenceResult.RESULT.CANNOT_CALCULATE);
						exigenceResult.setResult(ExigenceResult.RESULT.CANNOT_CALCULATE);
						getExigenceResultStructure().addEntry(fz.getBuilding(), exigenceResult);
					}
				}
			}

			// An unanswered question marks the wall CANNOT_CALCULATE and skips it; an answer of
			// false skips it with no result.
			if(ParoiClassifier.isNewParoiQuestionToBeAsked(p)) {
				Boolean paroiHasUExigence = null;
				try {
					paroiHasUExigence = p.getAttribute(ElementAttributes.PAROI_HAS_U_EXIGENCE,Boolean.class);
				} catch (UserChoiceNeededException e) {
					ExigenceResult exigenceResult = new ExigenceResult(new U_R_VALUE(this), ExigenceResult.RESULT.CANNOT_CALCULATE);
					exigenceResult.setResult(ExigenceResult.RESULT.CANNOT_CALCULATE);
					getExigenceResultStructure().addEntry(p, exigenceResult);
					continue;
				}
				if(paroiHasUExigence==false)
					continue;
			}
			
			com.quasara.peb.model.exigences.ParoiClassifier classifier = new com.quasara.peb.model.exigences.ParoiClassifier(p);
			ParoiClassification classification = classifier.getParoiClassification();
			if (classification == ParoiClassification.PAROI_NO_EXIGENCE) {
				continue;
			}
			
			// Only walls with a real requirement reach here; setAreaAttributeNeeded later checks
			// their areas.
			parois.add(p);

			// prepare result beans for UI
			U_R_VALUE u_r_value = new U_R_VALUE(this, p);
			ExigenceResult exigenceResult = new ExigenceResult(u_r_value, ExigenceResult.RESULT.NOT_DONE);
			log.debug("adding result");
			Map<Calculation,Result> map = entry.getValue();

			Double U;
			Calculation U_Calculation;
			// Ueq walls prefer the A variant and fall back to B; if neither exists U stays null,
			// U_Calculation stays A_UEQ_VALUE and no reference value is stored.
			if (classifier.isUeq()) {
				U = getResult(map,Calculation.A_UEQ_VALUE);
				U_Calculation = Calculation.A_UEQ_VALUE;
				if(U!=null)  {
					u_r_value.getReferenceValues().put(Calculation.A_UEQ_VALUE,classification.getUMax()); 
					U_Calculation = Calculation.A_UEQ_VALUE;
				} else {
					U = getResult(map,Calculation.B_UEQ_VALUE);
					if(U!=null) {
						u_r_value.getReferenceValues().put(Calculation.B_UEQ_VALUE,classification.getUMax());
						U_Calculation = Calculation.B_UEQ_VALUE;
					}
				}
			} else {
				U = getResult(map,Calculation.UVALUE);
				U_Calculation = Calculation.UVALUE;
			}

			Double UG = getResult(map,Calculation.UG_VALUE);
			Double UTP = getResult(map,Calculation.Utp_VALUE);
			Double R = getResult(map,Calculation.R_VALUE);

			u_r_value.setParoiClassification(classification);

			// Evaluation needs both a classification and a known renovation type; otherwise the
			// else branch below sets the result.
			if (classification != null && ! ParoiClassifier.hasParoiRenovationTypeMissing(p)) {
				if (classification.isU()) {
					u_r_value.value1 = U;
					if (u_r_value.getValue1() != null) {
						// Positive delta means the limit is exceeded, e.g. U 0.30 against a 0.24
						// maximum gives 0.06.
						Double deltaU = u_r_value.getValue1() - u_r_value.getParoiClassification().getUMax();
						u_r_value.getDeltaU1().setDeltaValue(deltaU,true,false);
					}

					u_r_value.getReferenceValues().put(Calculation.UVALUE,classification.getUMax());
					ExigenceResult.RESULT result = checkMaxValue(getRoundedValue(U), classification.getUMax());
					exigenceResult.setResult(result);

				} else if (classification.isR()) {
					u_r_value.value1 = R;
					u_r_value.value2 = U; //store U value for convenience
					if (u_r_value.getValue1() != null) {
						// R is a minimum, so the delta compares reciprocals: R 2.0 against 2.5
						// gives 0.5 − 0.4 = 0.1, positive when R is too low.
						Double deltaR = 1/u_r_value.getValue1() - 1/u_r_value.getParoiClassification().getR();
						u_r_value.getDeltaU1().setDeltaValue(deltaR,true,false);
					}

					u_r_value.getReferenceValues().put(Calculation.R_VALUE,classification.getR());
					ExigenceResult.RESULT res_r = checkMinValue(getRoundedValue(R), classification.getR());
					exigenceResult.setResult(res_r);

				} else if (classification.isUR()) {
					u_r_value.value1 = U;
					u_r_value.value2 = R;
					if (u_r_value.getValue1() != null && u_r_value.getValue2() != null) {
						Double deltaU = u_r_value.getValue1() - u_r_value.getParoiClassification().getUMax();
						Double deltaR = 1/u_r_value.getValue2() - 1/u_r_value.getParoiClassification().getR();
						// Taking the smaller delta means meeting either limit makes it
						// non-positive, e.g. ΔU −0.02 and ΔR 0.1 gives −0.02, so the wall adds no
						// delta.
						u_r_value.getDeltaU1().setDeltaValue(Math.min(deltaU, deltaR),true,false);

					}

					u_r_value.getReferenceValues().put(Calculation.R_VALUE,classification.getR());
					ExigenceResult.RESULT res_R = checkMinValue(getRoundedValue(R), classification.getR());
					// UR walls also record separate R and U sub-results against the wall, keyed by
					// the calculation actually used for U.
					getExigenceResultStructure().addEntry(Calculation.R_VALUE, new ExigenceResult(u_r_value,res_R),p);

					ExigenceResult.RESULT res_U = checkMaxValue(getRoundedValue(U), classification.getUMax());
					getExigenceResultStructure().addEntry(U_Calculation, new ExigenceResult(u_r_value,res_U),p);

					ExigenceResult.RESULT res_UR = getResultCombination(res_U, res_R, true);
					exigenceResult.setResult(res_UR);

				} else if (classification.isUg()) {
					u_r_value.value2 = UG;
					if (u_r_value.getValue2() != null) {
						Double deltaUg = u_r_value.getValue2() - u_r_value.getParoiClassification().getUgMax();
						u_r_value.getDeltaU1().setDeltaValue(deltaUg,true,false);
					}
					Result resultAg = getResultStructure().getResult(Calculation.AG, p);
					// Only walls eligible for the 2% rule add their AG glazing area to the
					// exemption base.
					if (resultAg != null && u_r_value.isApplicableFor2percentFine()) {
						total_area_vitrage_Ug += ((ValueResult) resultAg).getValue();
					}

					u_r_value.getReferenceValues().put(Calculation.UG_VALUE,classification.getUgMax());		
					ExigenceResult.RESULT res_Ug = checkMaxValue(getRoundedValue(UG), classification.getUgMax());
					getExigenceResultStructure().addEntry(Calculation.UG_VALUE, new ExigenceResult(u_r_value,res_Ug),p);
					exigenceResult.setResult(res_Ug);

				} else if (classification.isUrl()) {
					ExigenceResult.RESULT res_Utp;
					// Without a Utp maximum there is nothing to check, so the wall is
					// NOT_APPLICABLE and no value or delta is stored.
					if (classification.getUtpMax() == null) {
						res_Utp = ExigenceResult.RESULT.NOT_APPLICABLE;
					} else {
						u_r_value.value2 = UTP;
						if (u_r_value.getValue2() != null) {
							Double deltaUtp = u_r_value.getValue2() - u_r_value.getParoiClassification().getUtpMax();
							u_r_value.getDeltaU1().setDeltaValue(deltaUtp,true,false);
						}
						Result resultAg = getResultStructure().getResult(Calculation.AG, p);
						if (resultAg != null && u_r_value.isApplicableFor2percentFine()) {
							total_area_vitrage_Utp += ((ValueResult) resultAg).getValue();
						}

						u_r_value.getReferenceValues().put(Calculation.Utp_VALUE, classification.getUtpMax());
						res_Utp = checkMaxValue(getRoundedValue(UTP), classification.getUtpMax());
						getExigenceResultStructure().addEntry(Calculation.Utp_VALUE, new ExigenceResult(u_r_value,res_Utp),p);
					}
					exigenceResult.setResult(res_Utp);

				} else if (classification.isUgUcw()) {
					u_r_value.value1 = U;
					u_r_value.value2 = UG;

					if (u_r_value.getValue1() != null) {
						Double deltaUw = u_r_value.getValue1() - classification.getUwMax();
						u_r_value.getDeltaU1().setDeltaValue(deltaUw,true,false);
					}
					if (u_r_value.getValue2() != null) {
						Double deltaUg = u_r_value.getValue2() - classification.getUgMax();
						// Second delta, with the flag pair reversed from the first;
						// apply2PercentExemption reads these back through isLinkU1 and isLinkU2.
						u_r_value.getDeltaU2().setDeltaValue(deltaUg,false,true);
					}
					// Glazing area here comes from the translucent-element helper, not from the AG
					// calculation used for Ug and Url walls.
					Double areaG = FunctionalZoneServices.getAGFromTranslucidElement(p);
					if (areaG != null && u_r_value.isApplicableFor2percentFine()) {
						total_area_vitrage_UgUcw += areaG;
					}

					u_r_value.getReferenceValues().put(Calculation.UVALUE, classification.getUwMax());		
					ExigenceResult.RESULT res_U = checkMaxValue(getRoundedValue(U),classification.getUwMax());
					getExigenceResultStructure().addEntry(Calculation.UVALUE, new ExigenceResult(u_r_value,res_U),p);

					u_r_value.getReferenceValues().put(Calculation.UG_VALUE, classification.getUgMax());		
					ExigenceResult.RESULT res_Ug = checkMaxValue(getRoundedValue(UG), classification.getUgMax());
					getExigenceResultStructure().addEntry(Calculation.UG_VALUE, new ExigenceResult(u_r_value,res_Ug),p);
					ExigenceResult.RESULT res_U_Ug = getResultCombination(res_U, res_Ug);
					exigenceResult.setResult(res_U_Ug);
				}  else if (classification == ParoiClassification.PAROI_MUUR_ISOLATIE_BINNEN) {
					exigenceResult.setResult(ExigenceResult.RESULT.NOT_APPLICABLE);
				}
			} else {
				ExigenceResult.RESULT res = ExigenceResult.RESULT.CANNOT_CALCULATE;
				// The log line below fires for every wall reaching this branch, including those
				// that have a classification but no renovation type.
				if (classification != null && classification.isUrl() &&  classification.getUtpMax() == null) {
					res = ExigenceResult.RESULT.NOT_APPLICABLE;
				}

				exigenceResult.setResult(res);
				log.error("No classification for paroi: [{}] ",p);

			}

			// getNewFine returns U_R_fine, so this cast matches; setting the result lets the fine
			// compute its value.
			U_R_fine fine = (U_R_fine) getNewFine();
			fine.setResult(exigenceResult);
			u_r_value.setFine(fine);

			//si amende a appliquer, on l'insere dans la liste des amendes a taxer
			if(fine.getValue() != null) {
				// Only exceeded limits whose fine is applicable enter the list; deltas of zero or
				// below never reach the exemption or the totals.
				if (u_r_value.getDeltaU1().getDeltaValue() > 0d && fine.isApplicable(u_r_value)) {
					deltaUList.add(u_r_value.getDeltaU1());
				}
				if (u_r_value.isConcernedBy2Exigences() && u_r_value.getDeltaU2().getDeltaValue() > 0d && fine.isApplicable(u_r_value)) {
					deltaUList.add(u_r_value.getDeltaU2());
				}
			}

			// The wall result is recorded last, after the sub-results and the fine are attached to
			// it.
			getExigenceResultStructure().addEntry(p, exigenceResult);
		} // end of for each paroi
	}

	/**
	 * Avoids fining glazing twice: when a window or roof-window requirement already carries a
	 * non-zero fine, Ug or Url walls have their fines exempted to 0, and for UgUcw walls with both
	 * limits exceeded and a non-zero U fine, the Ug part is exempted. Each owner is handled once,
	 * even when it has two deltas, and the same list is returned.
	 */
	private List<U_R_Abstract.DeltaU> applyDoubleFineExemption(List<U_R_Abstract.DeltaU> deltaUList) {
		Double U_WindowFine = getU_WindowFine(deltaUList);
		boolean isU_WindowFineExistingAndNotEqualToZero = U_WindowFine != null && U_WindowFine != 0d;
		Double U_Window_RLFine = getU_Window_RLFine(deltaUList);
		boolean isU_Window_RLFineExistingAndNotEqualToZero = U_Window_RLFine != null && U_Window_RLFine != 0d;
		List<U_R_Abstract> tempU_R_AbstractList = new ArrayList<>();
		for (DeltaU deltaU : deltaUList) {
			U_R_Abstract u_r_abstract = deltaU.getU_r_abstract();
			if (!tempU_R_AbstractList.contains(u_r_abstract)) {
				tempU_R_AbstractList.add(u_r_abstract);
				U_R_Abstract_fine u_r_abstract_fine = (U_R_Abstract_fine) u_r_abstract.getFine();
				if (u_r_abstract instanceof U_R_VALUE) {
					U_R_VALUE u_r_value = ((U_R_VALUE) u_r_abstract);
					if ((isU_WindowFineExistingAndNotEqualToZero && u_r_value.getParoiClassification().isUg()) || (isU_Window_RLFineExistingAndNotEqualToZero && u_r_value.getParoiClassification().isUrl())) {
						u_r_abstract_fine.exemptFine(0d, 0d);
					}
					if (u_r_value.isConcernedBy2Exigences() && u_r_value.getDeltaU1().getDeltaValue() > 0d &&
							u_r_value.getDeltaU2().getDeltaValue() > 0d && u_r_value.getFine().getValue() > 0d &&
							u_r_abstract_fine instanceof U_R_fine && !((U_R_fine) u_r_abstract_fine).isUFineEqualToZero()) {
						 ((U_R_fine) u_r_abstract_fine).exemptUgFineForUgUcw(0d);
					}
				}
			}
		}
		return deltaUList;
	}

	/**
	 * Spends an exempt area of 2% of total_area across the deltas in sorted order, writing the
	 * exempted and free areas into each owner's fine. Example: with a 10.4 m² budget, a 6 m² wall
	 * is fully freed (fined area 0, budget 4.4), then an 8 m² wall keeps 3.6 m² fined with 4.4 m²
	 * free, and the budget reaches 0.
	 */
	private List<DeltaU> apply2PercentExemption(List<U_R_Abstract.DeltaU> deltaUList) {
		Double area2percent = this.getParoiAreaExigenceNOk();
		if (getFunctionalZone().isVL() || getFunctionalZone().isRB()) {
			// Rounding the budget to 2 decimals in VL and RB zones matches the rounding applied to
			// each area below.
			area2percent = getRoundedValue(area2percent, 2);
		}
		if (getFunctionalZone().isRB()) {
			// Sorting by name, then by area with a stable sort, orders RB deltas by area with ties
			// broken by wall name; non-wall owners sort with an empty name.
			deltaUList = deltaUList
					.stream()
					.sorted(Comparator.comparing(deltaU -> deltaU.getU_r_abstract() instanceof U_R_VALUE? ((U_R_VALUE) deltaU.getU_r_abstract()).getParoi().getName().toLowerCase() : ""))
					.collect(Collectors.toList());
			deltaUList = deltaUList
					.stream()
					.sorted(Comparator.comparing(deltaU -> getParoiArea(deltaU.getU_r_abstract())))
					.collect(Collectors.toList());
		}
		// The deltas' natural order decides the final sequence; for non-RB zones this sorts the
		// caller's list in place.
		Collections.sort(deltaUList);
		for (DeltaU deltaU : deltaUList) {
			U_R_Abstract u_r_abstract = deltaU.getU_r_abstract();
			U_R_Abstract_fine u_r_abstract_fine = (U_R_Abstract_fine) u_r_abstract.getFine();
			// A NO_FINE exempt marker left from an earlier run is reset to NO before this pass
			// decides again.
			if (U_R_Abstract_fine.Exempt.NO_FINE.equals(u_r_abstract_fine.getExempt())) {
				u_r_abstract_fine.setExempt(U_R_Abstract_fine.Exempt.NO);
			}

			if (u_r_abstract.isApplicableFor2percentFine()) {
				twoPercentRuleApplied = true;
				if (area2percent > 0d) {

					double area = 0d;
					if (u_r_abstract.isConcernedBy2Exigences() && u_r_abstract_fine instanceof U_R_fine) {
						U_R_fine u_r_fine = (U_R_fine) u_r_abstract_fine;
						// The Uw delta uses the whole wall area and the Ug delta the glazing area;
						// free area is added to what is already there, because both deltas of one
						// wall can take budget.
						if (deltaU.isLinkU1()) {
							area = getParoiArea(u_r_abstract);
							if (getFunctionalZone().isVL()) {
								area = getRoundedValue(area, 2);
							}
							double areaChanged = Math.max(0, area - area2percent);
							u_r_fine.exemptUFineForUgUcw(areaChanged);
							u_r_abstract.setFreeArea(u_r_abstract.getFreeArea() + area - areaChanged);
						} else if (deltaU.isLinkU2()) {
							area  = getAreaG(u_r_abstract);
							if (getFunctionalZone().isVL()) {
								area = getRoundedValue(area, 2);
							}
							double areaChanged = Math.max(0, area - area2percent);
							u_r_fine.exemptUgFineForUgUcw(areaChanged);
							u_r_abstract.setFreeArea(u_r_abstract.getFreeArea() + area - areaChanged);
						}
					} else {
						area = getParoiArea(u_r_abstract);
						if (getFunctionalZone().isVL()) {
							area = getRoundedValue(area, 2);
						}
						// Area beyond the remaining budget stays fined, floored at 0; unlike the
						// two-requirement case, free area is overwritten, not added.
						double areaChanged = Math.max(0, area - area2percent);
						u_r_abstract_fine.exemptFine(areaChanged, 0d);
						u_r_abstract.setFreeArea(area - areaChanged);
					}

					// Takes at most the remaining budget, so it never goes below zero and later
					// deltas get nothing once it is spent.
					area2percent -= Math.min(area2percent, area);
				}
			}
		}
		return deltaUList;
	}

	/**
	 * Sums each owner's fine once, since a UgUcw wall can appear through two deltas; a null fine
	 * value counts as 0.
	 */
	private double computeTotalFine(List<U_R_Abstract.DeltaU> deltaUList) {
		double totalFine = 0d;
		List<U_R_Abstract> tempU_R_AbstractList = new ArrayList<>();
		for (DeltaU deltaU : deltaUList) {
			U_R_Abstract u_r_abstract = deltaU.getU_r_abstract();
			if (!tempU_R_AbstractList.contains(u_r_abstract)) {
				tempU_R_AbstractList.add(u_r_abstract);
				totalFine += u_r_abstract.getFine().getValue() == null ?  0d : u_r_abstract.getFine().getValue();
			}
		}
		return totalFine;
	}

	/**
	 * Returns the fine value of the first plain window requirement in the list, excluding roof
	 * windows, or null if none; the value itself may also be null.
	 */
	private Double getU_WindowFine(List<U_R_Abstract.DeltaU> deltaUList) {
		List<U_R_Abstract> tempU_R_AbstractList = new ArrayList<>();
		for (DeltaU deltaU : deltaUList) {
			U_R_Abstract u_r_abstract = deltaU.getU_r_abstract();
			if (!tempU_R_AbstractList.contains(u_r_abstract)) {
				tempU_R_AbstractList.add(u_r_abstract);
				if (u_r_abstract instanceof U_WINDOW && ! (u_r_abstract instanceof U_WINDOW_RL)) {
					return u_r_abstract.getFine().getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Same as getU_WindowFine but for the roof-window requirement.
	 */
	private Double getU_Window_RLFine(List<U_R_Abstract.DeltaU> deltaUList) {
		List<U_R_Abstract> tempU_R_AbstractList = new ArrayList<>();
		for (DeltaU deltaU : deltaUList) {
			U_R_Abstract u_r_abstract = deltaU.getU_r_abstract();
			if (!tempU_R_AbstractList.contains(u_r_abstract)) {
				tempU_R_AbstractList.add(u_r_abstract);
				if (u_r_abstract instanceof U_WINDOW_RL) {
					return u_r_abstract.getFine().getValue();
				}
			}
		}
		return null;
	}
	
	/**
	 * Area a delta's owner is fined on: summed window area for window requirements, glazing area
	 * for Ug and Url walls, the wall's AREA attribute otherwise, and 0 for any other owner.
	 */
	private double getParoiArea(U_R_Abstract u_r_abstract) {
		double area = 0d;
		if(u_r_abstract instanceof U_WINDOW) {
			U_WINDOW u_window = (U_WINDOW) u_r_abstract;
			area =u_window.getSumAw();
		}
		if(u_r_abstract instanceof U_R_VALUE) {
			U_R_VALUE u_r_Paroi = (U_R_VALUE) u_r_abstract;
			ParoiClassification classification = u_r_Paroi.getParoiClassification();
			if(classification.isUg() || classification.isUrl()) {
				area = getAreaG(u_r_abstract);
			} else {
				area = u_r_Paroi.getParoi().getAttributeValue(ElementAttributes.AREA, Double.class);
			}
		}
		return area;
	}
	
	/**
	 * Glazing area of a wall: the AG calculation result for window-type walls, else the
	 * translucent-element helper; 0 when the owner is not a wall requirement or the AG result is
	 * missing.
	 */
	private double getAreaG(U_R_Abstract u_r_abstract) {
		double areaG = 0d;
		if(u_r_abstract instanceof U_R_VALUE) {
			U_R_VALUE u_r_Paroi = (U_R_VALUE) u_r_abstract;
			if(u_r_Paroi.getParoi().getType() instanceof Window) {
				Result agResult = getResultStructure().getResult(Calculation.AG,u_r_Paroi.getParoi());
				if(agResult != null) {
					areaG = (double)((ValueResult)agResult).getValue();
				}
			} else {
				areaG = FunctionalZoneServices.getAGFromTranslucidElement(u_r_Paroi.getParoi());
			}
		}
		return areaG;
	}

	/**
	 * After all zones have run, gives each non-common zone an equal share of the common-area fine,
	 * e.g. 900 over 3 non-common zones adds 300 to this zone's fine; the element holding the zones
	 * is the K volume when shown, else the protected volume.
	 */
	@Override
	public void postEngineExecute() {
		FunctionalZone fz = getFunctionalZone();
		if(fz.isFineDistributionApplicable()) {

			AbstractElement element;
			if(VolumeKServices.isETNVolumeKIsDisplay(fz)) {
				element=(AbstractElement)fz.getVolumeK();
			}else {
				element=(AbstractElement)fz.getProtectedVolume();
			}

			if(!fz.isCommonAreas() && AbstractElementUtil.hasCommonAreas(element)) {

				Double commonTotalFine=ExigenceFinesService.getInstance().getTotalCommonAreaFine(element,Exigence.U_R_VALUE);
				int nbFz = ExigenceFinesService.getInstance().getNbNoCommonArea(element);

				U_R_VALUE u_r_value = (U_R_VALUE) getFunctionalZone().getExigence(getType());
				if (u_r_value.getFine() instanceof AbstractFine) {
					AbstractFine abstractFine = (AbstractFine) u_r_value.getFine();
					abstractFine.setAdditionalFine(commonTotalFine/nbFz);
				}
			}

		}
	}

	/**
	 * Only UgUcw walls carry two requirements, matching the second delta created during the wall
	 * pass.
	 */
	@Override
	public boolean isConcernedBy2Exigences() {
		return getParoiClassification().isUgUcw();
	}

	/**
	 * Chooses applicability by region: Wallonia new buildings always apply, industrial zones of RI
	 * or RS buildings never do, other RI buildings do, and RS or CA buildings follow the "modified
	 * walls" answer (null counts as yes). Flanders applies except for greenhouses. Other Wallonia
	 * cases and Brussels fall through to the construction-type checks at the end, and unknown
	 * regions return false.
	 */
	@Override
	public boolean isApplicable() {
		FunctionalZone fz = getFunctionalZone();
		if(fz==null) {
			return super.isApplicable();
		} 

		Building building = fz.getBuilding();	
		switch (fz.getRegion()) {
		case WALLONIE: {
			if(fz.isNewBuilding()) {
				return true;
			}

			if(AbstractElementInfoCheckService.getInstance().isRWBuildingRI(building) || AbstractElementInfoCheckService.getInstance().isRWBuildingRS(building)) {
				IElementAttributes type = fz.getAttributeValue(fz.getFunctionalZoneClassTypeAttribute(), ElementAttributes.class);
				if(type==ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_RW) {
					return false;
				}
			}
			if(AbstractElementInfoCheckService.getInstance().isRWBuildingRI(building)) {
				return true;
			}

			if(AbstractElementInfoCheckService.getInstance().isRWBuildingRS(building) || AbstractElementInfoCheckService.getInstance().isRWBuildingCA(building)) {
				Boolean paroiModif = fz.getAttributeValue(ElementAttributes.FZ_RS_CA_MODIFIED_PAROIS_RW, Boolean.class);
				return paroiModif == null || paroiModif;
			}
			break;
		}
		case BRUXELLES:
			break;
		case VLAANDEREN: {
			return !fz.isSerre();
		}
		default:
			return false;
		}
		// Under the pre-2015 Brussels rules the construction type is read from the building;
		// otherwise from the zone; either way applicability means the type is set.
		if(VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
			ElementAttributes constructionTypeRB = building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB, ElementAttributes.class);
			return constructionTypeRB != null;
		}
		return  fz.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class) != null;
	}

	@Override
	public boolean isBenapplicable() {
		// Requires the post-2014 Flemish rules, an applicable requirement, a zone that is not IER,
		// and the long structure view.
		return VersionDependantValues.getInstance().isRegulationVLAfter2014() && isApplicable() && !getFunctionalZone().isIER() && getFunctionalZone().getStructureViewMode().isLong();
	}

	@Override
	public boolean isCalculationWithRequirement(Calculation calculation) {
		if(paroiClassification != null) {
			// R is reported as a requirement only for R and UR walls; without a classification, or
			// for other calculations, the parent decides.
			if(calculation == Calculation.R_VALUE && ! paroiClassification.isR() && ! paroiClassification.isUR() ) {
				return false;
			}
		}
		return super.isCalculationWithRequirement(calculation);
	}

	public Double getParoiTotalArea() {
		return total_area;
	}

	public Double getParoiAreaExigenceNOk() {
		// Exempt area for the 2% rule, e.g. 520 m² of total area allows 10.4 m².
		return total_area * 0.02d;
	}

	/**
	 * Returns null when the calculation is absent for the wall; a present result is expected to be
	 * a ValueResult.
	 */
	private Double getResult(Map<Calculation,Result> map, Calculation calculation) {
		Result valueResult = map.get(calculation);
		if(valueResult==null) {
			return null;
		} else {
			return ((ValueResult)valueResult).getValue();
		}
	}

	@Override
	public void localExecute() {
		paroi.getType();
	}

	@Override
	protected IExigence createExigence() {
		return new U_R_VALUE(this);
	}


	private boolean isParoiInFZ(Paroi p) {
		// Compares by identity against this requirement's zone, so a wall listed in several zones
		// passes for each of them.
		for(FunctionalZone fz : p.getContextHolders(FunctionalZone.class)) {
			if(fz == getFunctionalZone())
				return true;
		}
		return false;
	}

	@Override
	protected AbstractFine getNewFine() {
		return new U_R_fine();
	}

	@Override
	public boolean isApplicableFor2percentFine() {
		// Under the pre-2015 Brussels rules RS_RBC zones get no 2% exemption; otherwise only class
		// 1 walls qualify, and a missing classification means no.
		if (this.getFunctionalZone() != null && this.getFunctionalZone().isRS_RBC()) {
			if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
				return false;
			}
		}
		return Optional.ofNullable(getParoiClassification()).map(ParoiClassification::isClass1).orElse(false);
	}

	private void setAreaAttributeNeeded(ExigenceResult exResult, List<Paroi> parois) {
		// Only failing results are checked; each wall without an area is registered as needing
		// that attribute, and the result becomes CANNOT_CALCULATE.
		if (exResult.getResult() == ExigenceResult.RESULT.NOK || exResult.getResult() == ExigenceResult.RESULT.NOK_WITH_DEROGATION) {
			for (Paroi paroiMissingArea : parois) {
				if (paroiMissingArea.getAttributeValue(ElementAttributes.AREA, Double.class) == null) {
					DataManager.getInstance().addNeededAttribute(paroiMissingArea, ElementAttributes.AREA);
					exResult.setResult(ExigenceResult.RESULT.CANNOT_CALCULATE);
				}
			}
		}
	}

	public Paroi getParoi() {
		return paroi;
	}

	public void setParoiClassification(ParoiClassification paroiClassification) {
		this.paroiClassification = paroiClassification;
	}

	public ParoiClassification getParoiClassification() {
		return paroiClassification;
	}

	/**
	 * Reflects the last engineExecute run on this instance.
	 */
	public boolean isTwoPercentRuleApplied() {
		return twoPercentRuleApplied;
	}

	public Double getValue1() {
		return value1;
	}

	public Double getValue2() {
		return value2;
	}
}
