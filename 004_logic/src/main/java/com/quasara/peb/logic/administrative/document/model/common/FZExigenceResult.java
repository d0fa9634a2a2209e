/*
 * Gathers, for one functional zone, the values that a report shows about its energy requirements,
 * fines, surfaces, addresses and heating reception. Most getters compute their answer on every
 * call from the wrapped FunctionalZone, the project's result structures reached through the
 * EnergyStructureModel singleton, and regulation flags from VersionDependantValues. The many
 * Object and Double fields are different: callers fill them through setters, and they are returned
 * unchanged. The functionalZone must be set, through the constructor or setFunctionalZone, before
 * almost any computed getter runs, because those getters dereference it without checking. Missing
 * numbers are usually formatted as "?", and some placeholders are "/", "-" or "".
 */
package com.quasara.peb.logic.administrative.document.model.common;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.logic.administrative.document.model.RBC_Proposition_PEB.RBC_ExigencesUPEBCarac;
import com.quasara.peb.logic.administrative.document.model.ReportRW.ParoiMainClassification;
import com.quasara.peb.logic.administrative.document.model.ReportRW.ReportRW_11;
import com.quasara.peb.logic.administrative.document.model.ReportRW.ReportRW_4_1;
import com.quasara.peb.logic.administrative.document.model.ReportRW.ReportRW_4_1_1;
import com.quasara.peb.logic.administrative.document.model.ReportRW.ReportRW_4_1_1_1;
import com.quasara.peb.logic.administrative.document.model.ReportRW.ReportRW_6_1_2;
import com.quasara.peb.logic.administrative.document.model.ReportRW.ReportRW_7_1_1;
import com.quasara.peb.logic.administrative.document.model.ReportRW.ReportRW_7_1_1_1;
import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.logic.administrative.document.service.RBC_Document_Service;
import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.administrative.services.DocumentUsedCalculationService;
import com.quasara.peb.model.administrative.services.ExigenceService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.DeclarationType;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.receptionheatingsystem.ReceptionHeatingSystem;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.document.rw.model.RbcHeatingReception;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ExigenceResumeHelper;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.fines.U_R_fine;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.common.U_R_VALUE;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.ref.ReferenceValues;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.ConstructiveNodeServices;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.services.TechnicalExigenceService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * One instance stands for one functional zone. List getters that wrap only this instance let
 * list-based consumers iterate over a single zone.
 */
public class FZExigenceResult extends AbstractReport{
	private int id;
	private String unitName;
	private String destination;
	private String plancherSurface;
	/**
	 * This field and the other Object-typed requirement fields below are stored and returned as
	 * given. Nothing in this class reads or interprets them, with two exceptions:
	 * exigenceVentilation is null-checked in isShowVentilationClarificationIndex, and
	 * exigenceElectroMobility is null-checked in isExigenceElectromobilityNull.
	 */
	private Object exigenceE;
	private Object exigenceNE;
	/**
	 * getGoodFormat reads this field for the "exigenceEref" and "refE" keys.
	 */
	private Double exigenceEref;
	private Object exigenceK;
	/**
	 * getGoodFormat reads this field for the "exigenceKref" and "refK" keys.
	 */
	private Double exigenceKref;
	private Object exigenceUR;
	private Object exigenceEspec;
	/**
	 * getGoodFormat reads this field for the "refEs" key.
	 */
	private Double exigenceEspecref;
	private Object exigenceOverheating;
	private Object exigenceElectroMobility;
	private Object exigenceSystem;
	private Object exigenceRE;
	private Object exigenceVentilation;
	/**
	 * Starts false and changes only through setVentilationWillBeApplicable.
	 */
	private boolean ventilationWillBeApplicable = false;
	private Object exigenceEtech;
	private Object exigenceHE;
	/**
	 * Returned by getFunctionalZoneUtilSurface unless that method replaces it with the " / "
	 * placeholder. It stays null until the setter is called.
	 */
	private String functionalZoneUtilSurface;
	/**
	 * Source of nearly every computed value in the class. It is null after the no-argument
	 * constructor.
	 */
	private FunctionalZone functionalZone;
	/**
	 * getFzEtechResults replaces this list on every call, so this initial empty list is never
	 * returned.
	 */
	private List<ExigenceEtechResult> fzEtechResults = new ArrayList<ExigenceEtechResult>();
	/**
	 * getEsIndices rebuilds this list on every call, which discards any earlier contents.
	 */
	private List<ReportRW_6_1_2> esIndices = new ArrayList<>();
	/**
	 * Created lazily from the zone's building on first access and kept after that. Changing
	 * functionalZone later does not rebuild it.
	 */
	private ReportRW_11 reportRW11s;
	private Object exigenceBNC;
	private Object exigenceBNR;
	private Object exigenceCEP;
	private Object exigenceS;
	/**
	 * Set only together with the electromobility value in setExigenceElectroMobility.
	 * getElectromobilityIndexNumber passes it to the zone.
	 */
	private DeclarationType declarationType;
	private Object exigenceEA;


	/**
	 * Leaves functionalZone null, so setFunctionalZone must be called before any getter that reads
	 * the zone.
	 */
	public FZExigenceResult() {
	}

	public FZExigenceResult(FunctionalZone functionalZone) {
		this.functionalZone = functionalZone;
	}

	/**
	 * Builds a new one-element list holding this instance on each call.
	 */
	public List<FZExigenceResult> getThis(){
		List<FZExigenceResult> list = new ArrayList<FZExigenceResult>();
		list.add(this);
		return list;
	}
	
	public boolean isShowOverheatingCalculation() {
		// Both flags must hold. A zone that is IER but not residential strict gets false.
		return functionalZone.isIER() && functionalZone.isResidentialStrict();
	}

	public String getWorkingNature() {
		// Before the RBC 2015 regulation this returns an empty string. After it, the method
		// returns the label of the zone's construction type, or "?" when no type is set. The
		// construction-type lookup is performed twice.
		if (!VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
			return "";
		} else {
			return AbstractElementUtil.getConstructionTypeValue(functionalZone) != null ? AbstractElementUtil.getConstructionTypeValue(functionalZone).getAttribLabel() : "?";
		}
	}

	/**
	 * For NEW and ALLOCATION_CHANGE
	 */
	public boolean isNeworAllocationChange() {
		// Reads the construction type of the building, not of the zone. It is true when the type's
		// name is one of the two fixed names. A building with no construction type gives false
		// before any name is compared.
		return (AbstractElementUtil.getConstructionTypeValue(getBuilding()) != null && (AbstractElementUtil.getConstructionTypeValue(getBuilding()).getName().equals("BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW") || AbstractElementUtil.getConstructionTypeValue(getBuilding()).getName().equals("BUILDING_NEW_RW")));
	}

	public boolean getVentilationWillBeApplicable() {
		return ventilationWillBeApplicable;
	}

	public boolean isShowVentilationClarificationIndex(){
		// Every link of the chain must be non-null. The project's progress-stage attribute must
		// also differ from the final-stage constant, so a project with no stage set counts as not
		// final.
		return exigenceVentilation != null &&
				functionalZone != null &&
				functionalZone.getBuilding() != null &&
				functionalZone.getBuilding().getProject() != null &&
				functionalZone.getBuilding().getProject().getAttributeValue(ElementAttributesExtend.PROJECT_PROGRESS_STAGE) != ElementAttributesExtend.PROJECT_PROGRESS_FINAL_STAGE;
	}

	public String getFunctionalZoneUtilSurface(){
		// The " / " placeholder is shown for VL zones that are outside the
		// LONG_NON_RESIDENTIAL_2017 view mode and are not at gross need. All other zones get the
		// stored string, which may be null.
		if(functionalZone.isVL() &&
				functionalZone.getStructureViewMode() != StructureViewMode.LONG_NON_RESIDENTIAL_2017 &&
				!AbstractElementUtil.isAtGrossNeed(functionalZone)){
			return " / ";
		}
		return functionalZoneUtilSurface;
	}

	public String getLossOfSurfaceArea(){
		// The FZ_AT calculation result is shown only for new buildings. Every other zone gets the
		// " / " placeholder.
		if(functionalZone.isNewBuilding()){
			return Utils.getCalculationResult(functionalZone, Calculation.FZ_AT);
		} else {
			return " / ";
		}
	}

	/**
	 * Throws if functionalZone is still null. Several building-level checks rely on this method.
	 */
	public Building getBuilding(){
		return functionalZone.getBuilding();
	}

	public boolean isAllocationChange(){
		// Narrower than isNeworAllocationChange, because only the allocation-change name matches.
		// Calling equals on the constant string keeps a null name from throwing.
		return (AbstractElementUtil.getConstructionTypeValue(getBuilding()) != null && "BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW".equals(AbstractElementUtil.getConstructionTypeValue(getBuilding()).getName()));
	}

	/** Update level E decrease activated ? */
	public boolean isLevelEdecrease() {
		return FunctionalZoneServices.isHEHasImpactedOnELevel(functionalZone);
	}

	/** Show this message only if the functional zone is "Non residential" && net heating needs exigence is applicable
	 *            && Calculation version is greater or equal to V2 */
	public boolean isNeMessageDisplay() {
		// Evaluation stops early. When the zone is not VL, the net-heat-needs exigence is not
		// looked up at all. The version must also be V2 or later.
		return functionalZone.isVL()
				&& functionalZone.getExigence(Exigence.HEAT_NET_NEEDS_BY_SURFACE).isApplicable()
				&& VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2);
	}

	public boolean isRegulationRWEqualOrAfter11March2021() {
		return VersionDependantValues.getInstance().isRegulationRWEqualOrAfter11March2021();
	}

	public boolean isSystemExigenceApplicable() {
		return functionalZone.getExigence(Exigence.SYSTEM).isApplicable();
	}

	/** Get purple sentence as HTML */
	public String getSystemeExigencePurpleSentence(){
		// Starts from the "not under electromobility" message. That message is replaced only when
		// ReportRW_11 reports the electromobility requirement as respected and the zone's
		// electromobility exigence is applicable. The first getReportRW_11s call creates the
		// cached report.
		String purpleSentence = Messages.getString("building.not.under.electromobility.exigence");
		if (getReportRW_11s().isElectromobilityExigenceRespected() && functionalZone.getExigence(Exigence.ELECTRO_MOBILITY).isApplicable()) {
			final String boldSentence    = getReportRW_11s().getExigenceApplicableBoldSentence();
			final String normalSentence  = getReportRW_11s().getExigenceApplicableSentence(true);
			// "<br>" tags in the normal sentence become spaces. With an empty bold sentence the
			// result is just that flattened text. Otherwise the bold sentence is wrapped in <b>,
			// followed by "<br/>" and then the flattened text.
			final String normalSentence2 = normalSentence.replace("<br>", " ");
			purpleSentence = boldSentence.isEmpty() ? normalSentence2 : "<b>" + boldSentence + "</b><br/>"
					+ normalSentence2;
		}
		// The electromobility heading message is always prefixed, and the whole text is wrapped in
		// <html> tags.
		return "<html>" + Messages.getString("building.electromobility.exigence") + purpleSentence + "</html>";
	}

	/** Get green sentence as HTML */
	public String getSystemeExigenceGreenSentence(){
		final String greenSentence = getReportRW_11s().getSystemExigenceRespectedSentence();
		// The two message keys are looked up in fixed order and joined with one space. Another
		// space and the green sentence from ReportRW_11 are then appended. With texts A, B and G
		// the result is "A B G".
		final String extraSentence = Stream.of(new String[]{ "stop.mazout", "fuel.mazout.coal.not.allowed.after.2026" })
				.map(Messages::getString)
				.collect(Collectors.joining(" "));
		return extraSentence + " " + greenSentence;
	}

	/** Exigence System : Exigence is not applicable OR result result is not applicable */
	public boolean isExigenceSystemNotConcerned() {
		// Exact negation of isExigenceSystemResultDifferentFromNotApplicable. It is true when the
		// SYSTEM exigence is not applicable, or when its resume is NOT_APPLICABLE.
		return !isSystemExigenceApplicable() || functionalZone.getExigenceResultResume(Exigence.SYSTEM) == RESULT.NOT_APPLICABLE;
	}

	public boolean isExigenceElectromobilityNull() {
		// Tests the value set through setExigenceElectroMobility, not anything computed.
		return exigenceElectroMobility == null;
	}

	public boolean isExigenceSystemResultDifferentFromNotApplicable(){
		return functionalZone.getExigence(Exigence.SYSTEM).isApplicable() &&
				getFunctionalZone().getExigenceResultResume(Exigence.SYSTEM) != RESULT.NOT_APPLICABLE;
	}

	public Double getKCurrentValue() {
		// Returns the current value of the K_LEVEL exigence from the zone's first exigence result.
		// It returns null when that result has no exigence or the exigence has no current value.
		// The first result is fetched again for each check. getGoodFormat uses this for
		// "currentValueK".
		if( functionalZone.getFirstExigenceResults(Exigence.K_LEVEL).getExigence() != null &&
				functionalZone.getFirstExigenceResults(Exigence.K_LEVEL).getExigence().getCurrentValue() != null) {
			return functionalZone.getFirstExigenceResults(Exigence.K_LEVEL).getExigence().getCurrentValue();
		} else {
			return null;
		}
	}

	public Double getSCurrentValue() {
		// Same null-tolerant lookup as getKCurrentValue, applied to the S_LEVEL exigence.
		if( functionalZone.getFirstExigenceResults(Exigence.S_LEVEL).getExigence() != null &&
				functionalZone.getFirstExigenceResults(Exigence.S_LEVEL).getExigence().getCurrentValue() != null) {
			return functionalZone.getFirstExigenceResults(Exigence.S_LEVEL).getExigence().getCurrentValue();
		} else {
			return null;
		}
	}

	public Double getECurrentValue() {
		// Same lookup applied to E_LEVEL. getGoodFormat uses it for the "currentValueE" key.
		if( functionalZone.getFirstExigenceResults(Exigence.E_LEVEL).getExigence() != null &&
				functionalZone.getFirstExigenceResults(Exigence.E_LEVEL).getExigence().getCurrentValue() != null) {
			return functionalZone.getFirstExigenceResults(Exigence.E_LEVEL).getExigence().getCurrentValue();
		} else {
			return null;
		}
	}

	public Double getNECurrentValue() {
		// Same lookup applied to the net heating needs per surface exigence.
		if( functionalZone.getFirstExigenceResults(Exigence.HEAT_NET_NEEDS_BY_SURFACE).getExigence() != null &&
				functionalZone.getFirstExigenceResults(Exigence.HEAT_NET_NEEDS_BY_SURFACE).getExigence().getCurrentValue() != null) {
			return functionalZone.getFirstExigenceResults(Exigence.HEAT_NET_NEEDS_BY_SURFACE).getExigence().getCurrentValue();
		} else {
			return null;
		}
	}

	public Double getEspecCurrentValue() {
		// Reads the characteristic energy per surface through the inherited getCalculationResult
		// helper.
		return getCalculationResult(Calculation.E_CHAR_SURFACE, functionalZone);
	}

	public String getFzAmends() {
		return RBC_Document_Service.getInstance().getFZAmends(functionalZone);
	}

	public String getFzAmends_2015() {
		return RBC_Document_Service.getInstance().getFZAmends_2015(functionalZone);
	}

	public String getURFine(){
		return getExigenceFine(Exigence.U_R_VALUE);
	}

	public String getURFineWithoutDoubleUgUw(){
		// Stays null unless the U_R_VALUE exigence carries a U_R_fine, in which case its RBC fine
		// value is used. The value is formatted with two decimals, and "?" is shown when it is
		// missing. The cast assumes the zone's U_R_VALUE exigence is a U_R_VALUE instance.
		Double fine = null;
		U_R_VALUE u_r_value = (U_R_VALUE) functionalZone.getExigence(Exigence.U_R_VALUE);
		if(u_r_value.getFine() instanceof U_R_fine) {
			U_R_fine urFine = (U_R_fine) u_r_value.getFine();
			fine = urFine.getRbcFineValue();
		}
		return DocumentToolsUtil.documentFormatDouble(fine, 2, "?");
	}

	public String getBNCFinePerKwhPerYear(){
		// The per-kWh-per-year rate depends only on the exigence, not on this zone; see
		// getExigenceFinePerKwhPerYear.
		return getExigenceFinePerKwhPerYear(Exigence.BNC);
	}

	public String getCEPFinePerKwhPerYear(){
		return getExigenceFinePerKwhPerYear(Exigence.CEP);
	}

	public String getBNCFine(){
		return getExigenceFine(Exigence.BNC);
	}

	public String getBNRFine(){
		return getExigenceFine(Exigence.BNR);
	}

	public String getCEPFine(){
		return getExigenceFine(Exigence.CEP);
	}

	public String getEAFine(){
		return getExigenceFine(Exigence.EA);
	}


	public String getEtechFine(){
		return getExigenceFine(Exigence.TECHNICAL_SYSTEMS);
	}

	public String getVentilationFine(){
		return getExigenceFine(Exigence.VENTILATION);
	}

	public String getOverHeatingFine(){
		return getExigenceFine(Exigence.OVERHEATING);
	}

	/**
	 * Every per-zone fine getter funnels through this helper, so the formatting of fine text
	 * belongs to RBC_Document_Service.
	 */
	private String getExigenceFine(Exigence exigence){
		return RBC_Document_Service.getInstance().getFZFineValueByExigence(functionalZone, exigence);
	}

	private String getExigenceFinePerKwhPerYear(Exigence exigence){
		// Only the exigence is passed to the service, so every zone gets the same rate for a given
		// exigence.
		return RBC_Document_Service.getInstance().getFZFineValuePerKwhPerYearByExigence(exigence);
	}

	public Boolean getIsEtechApplicable() {
		// The method returns a boxed Boolean but never null. A missing result or NOT_APPLICABLE
		// gives false.
		RESULT result = ExigenceResumeHelper.getEtechResult(functionalZone);
		return result != null && result != RESULT.NOT_APPLICABLE;
	}

	public List<ExigenceEtechResult> getFzEtechResults() {
		// Rebuilt on each call with six entries in fixed order: solar, electrical, gas, ECS and
		// heating-water counters, then heating reception. Each entry pairs the zone's resume for
		// that exigence with its "Exigences." message label.
		fzEtechResults = new ArrayList<>();
		fzEtechResults.add(new ExigenceEtechResult(functionalZone.getExigenceResultResume(Exigence.COUNTER_SOLAR), Messages.getString("Exigences.COUNTER_SOLAR")));
		fzEtechResults.add(new ExigenceEtechResult(functionalZone.getExigenceResultResume(Exigence.COUNTER_ELECTRICAL_CONSO), Messages.getString("Exigences.COUNTER_ELECTRICAL_CONSO")));
		fzEtechResults.add(new ExigenceEtechResult(functionalZone.getExigenceResultResume(Exigence.COUNTER_GAZ_CONSO), Messages.getString("Exigences.COUNTER_GAZ_CONSO")));
		fzEtechResults.add(new ExigenceEtechResult(functionalZone.getExigenceResultResume(Exigence.COUNTER_ECS_CONSO), Messages.getString("Exigences.COUNTER_ECS_CONSO")));
		fzEtechResults.add(new ExigenceEtechResult(functionalZone.getExigenceResultResume(Exigence.COUNTER_HEATING_WATER_CONSO), Messages.getString("Exigences.COUNTER_HEATING_WATER_CONSO")));
		fzEtechResults.add(new ExigenceEtechResult(functionalZone.getExigenceResultResume(Exigence.HEATING_RECEPTION), Messages.getString("Exigences.HEATING_RECEPTION")));
		return fzEtechResults;
	}

	/** Density of the K volume, formatted */
	public String getKcapacityValue() {
		// Returns null when the project has no calculation result structure yet. The density is
		// looked up for the zone's K volume rather than for the zone itself, formatted with two
		// decimals and an empty-string fallback.
		if(EnergyStructureModel.getInstance().getProject().getCalculationResultStructure() != null){
			return Utils.formatDouble(
					EnergyStructureModel.getInstance().getProject().getCalculationResultStructure().getResultDouble(Calculation.DENSITY, functionalZone.getVolumeK()),
					2, ""
					);
		}
		return null;
	}

	/** Correct encoded value to a good double representation
	 *  (ex : exigenceEref refK) */
	public String getGoodFormat(String stringValue) {
		// Stays null for a null or unknown key, so the result then falls back to "?".
		Double returnValue = null;
		if(stringValue != null) {
			// "exigenceEref" and "refE" both read exigenceEref, and "exigenceKref" and "refK" both
			// read exigenceKref. "refEs" reads the E-spec reference, and "currentValueE" and
			// "currentValueK" read the computed current values. Every value is formatted with zero
			// decimals.
			switch (stringValue) {
			case "exigenceEref":
			case "refE":
				returnValue = getExigenceEref();
				break;
			case "exigenceKref":
			case "refK":
				returnValue = getExigenceKref();
				break;
			case "refEs":
				returnValue = getExigenceEspecref();
				break;
			case "currentValueE":
				returnValue = getECurrentValue();
				break;
			case "currentValueK":
				returnValue = getKCurrentValue();
				break;
			default:
				break;
			}
		}
		return Utils.formatDouble(returnValue, 0, "?");
	}

	public List<ReportRW_6_1_2> getEsIndices() {
		esIndices = new ArrayList<>();
		// Adds one ReportRW_6_1_2 for each non-null energetic sector of each non-null ventilation
		// zone, in iteration order.
		for(VentilationZone ventilationZone: functionalZone.getVentilationZones()) {
			if(ventilationZone!=null){
				for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
					if(energeticSector!=null){
						esIndices.add(new ReportRW_6_1_2(energeticSector));
					}
				}
			}
		}
		return esIndices;
	}

	public ReportRW_11 getReportRW_11s() {
		// Built from the building, so every zone of one building gets an equivalent report. The
		// purple and green sentence getters share this instance.
		if(reportRW11s == null){
			reportRW11s = new ReportRW_11(this.functionalZone.getBuilding());
		}
		return reportRW11s;
	}

	public List<RBC_ExigencesUPEBCarac> getRbc_exigencesUPEBCaracs(){
		List<RBC_ExigencesUPEBCarac> rbc_exigencesUPEBCaracs = new ArrayList<>();
		// A one-element list, built fresh on each call.
		rbc_exigencesUPEBCaracs.add(new RBC_ExigencesUPEBCarac(functionalZone));
		return rbc_exigencesUPEBCaracs;
	}

	public List<ReportRW_4_1_1> getReportRW_4_1_1s(){
		// A new ReportRW_4_1 is built on each call, and only its sub-list is returned.
		ReportRW_4_1 reportRW_4_1 = new ReportRW_4_1(functionalZone);
		return reportRW_4_1.getReportRW_4_1_1s();
	}

	public List<ReportRW_4_1_1_1> getParoisClass(String classifier) {
		// The classifier string goes through ParoiClassification.valueOf, so it must match a
		// constant name exactly.
		ReportRW_4_1_1 reportRW_4_1_1 = new ReportRW_4_1_1(functionalZone, ParoiClassification.valueOf(classifier));
		return reportRW_4_1_1.getReportRW_4_1_1_1s();
	}

	public List<ParoiMainClassification> getParoisMainClassification(){
		List<ParoiMainClassification> list = new ArrayList<>();
		// Six entries built with the fixed codes 11 through 16, in ascending order.
		list.add(new ParoiMainClassification(functionalZone,11));
		list.add(new ParoiMainClassification(functionalZone,12));
		list.add(new ParoiMainClassification(functionalZone,13));
		list.add(new ParoiMainClassification(functionalZone,14));
		list.add(new ParoiMainClassification(functionalZone,15));
		list.add(new ParoiMainClassification(functionalZone,16));
		return list;
	}

	public List<ReportRW_7_1_1> getReportRW_7_1_1s(){
		List<ReportRW_7_1_1> reportRW_7_1_1s = new ArrayList<>();
		// One entry per ventilation zone. Unlike getEsIndices, null zones are not skipped.
		for (VentilationZone ventilationZone : this.functionalZone.getVentilationZones()){
			reportRW_7_1_1s.add(new ReportRW_7_1_1(ventilationZone));
		}
		return reportRW_7_1_1s;
	}

	public List<ReportRW_7_1_1_1> getSpacesForFines() {
		ArrayList<ReportRW_7_1_1_1> reportRW_7_1_1_1s = new ArrayList<>();
		// Keeps only spaces whose exigence result is NOK. Spaces are visited zone by zone in the
		// order returned by SpacesHandler.sortSpaces. The three isHasDebit methods rebuild this
		// list on each of their calls.
		ExigenceResultStructure resultStructure = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure();
		for (VentilationZone ventilationZone : this.functionalZone.getVentilationZones()){
			for (Space space : SpacesHandler.sortSpaces(ventilationZone.getSpaces())){
				ExigenceResult result = resultStructure.getExigenceResult(space);
				// Spaces with no result are skipped. The result is looked up a second time when
				// the entry is built.
				if (result != null && result.getResult() == RESULT.NOK)
					reportRW_7_1_1_1s.add(new ReportRW_7_1_1_1(resultStructure.getExigenceResult(space)));
			}
		}
		return reportRW_7_1_1_1s;
	}

	public List<FZExigenceResult> getExigenceResultList(){
		List<FZExigenceResult> fzExigenceResults= new ArrayList<>();
		// Same single-element wrapping as getThis.
		fzExigenceResults.add(this);
		return fzExigenceResults;
	}

	public String getClimatSuperficie() {

		return RBC_Document_Service.getInstance().getClimatSuperficie(functionalZone);

	}

	public String getNcCalculationType() {

		Boolean ncIsApplicable = functionalZone.getProtectedVolume().getAttributeValue(ElementAttributes.CN_IS_APPLICABLE, Boolean.class);
		// Only an explicit false on the protected volume gives the "not apply" message. A null or
		// true value continues to the calculation type.
		if(ncIsApplicable != null && !ncIsApplicable) {
			return Messages.getString("ConstructiveNode.Method.NotApply");
		}

		// Under the PERPEN 2018 text the calculation type is read from the zone; otherwise it
		// comes from the protected volume. A missing type gives "?".
		AbstractElement abstractElement = VersionDependantValues.getInstance().isTextPERPEN2018() ? functionalZone : functionalZone.getProtectedVolume();
		IElementAttributes ncCalculationType = (IElementAttributes)abstractElement.getAttributeValue(ElementAttributes.CN_CALCULATION_TYPE, ElementAttributes.class);
		if (ncCalculationType != null) {
			return ncCalculationType.getAttribLabel();
		}
		return "?";
	}

	public Boolean getShowNcCalculationTypeMessage() {
		ProtectedVolume pv = functionalZone.getProtectedVolume();
		// Constructive nodes must be enabled, and the applicability attribute must be explicitly
		// true. The null check runs before unboxing, so a missing attribute gives false without
		// throwing.
		Boolean cnIsApplicable = pv.getAttributeValue(ElementAttributes.CN_IS_APPLICABLE, Boolean.class);
		return (new ConstructiveNodeServices(functionalZone.getProtectedVolume())).isConstructiveNodesEnabled()
				&& cnIsApplicable != null
				&& cnIsApplicable;
	}

	public String getConstructionType() {
		IElementAttributes constructionType = null;
		// Only RB zones read the construction type. Other zones always get "?".
		if (functionalZone.isRB()){
			constructionType = (IElementAttributes)functionalZone.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class);
		}
		return constructionType != null ? constructionType.getAttribLabel() : "?";
	}

	public String getVolume() {
		// The RBC volume sum is formatted with two decimals, and "?" is shown when it is missing.
		return Utils.formatDouble(functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_VOLUME_SUM_RBC, Double.class), 2, "?");
	}

	public String getDensity() {
		Double density = DocumentUsedCalculationService.getInstance().getCalculationDouble(Calculation.DENSITY_FZ, functionalZone);
		return Utils.formatDouble(density, 2, "?");
	}

	public String getUm() {
		Double density = DocumentUsedCalculationService.getInstance().getCalculationDouble(Calculation.LEVEL_VALEUR_Um_FZ, functionalZone);
		return Utils.formatDouble(density, 2, "?");
	}

	public String getWorkShortLabel() {
		// Each of the four RB construction types maps to its ".short" message. Any other value, or
		// no value, gives "?".
		ElementAttributes constructionType = functionalZone.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class);
		if(constructionType!=null){
			switch (constructionType) {
			case FZ_CONSTRUCTION_TYPE_NEW_RB:
				return Messages.getString("FZ_CONSTRUCTION_TYPE_NEW_RB.short");
			case FZ_CONSTRUCTION_TYPE_VERY_BIG_RENO_RB:
				return Messages.getString("FZ_CONSTRUCTION_TYPE_VERY_BIG_RENO_RB.short");
			case FZ_CONSTRUCTION_TYPE_BIG_RENO_RB:
				return Messages.getString("FZ_CONSTRUCTION_TYPE_BIG_RENO_RB.short");
			case FZ_CONSTRUCTION_TYPE_SIMPLE_RENO_RB:
				return Messages.getString("FZ_CONSTRUCTION_TYPE_SIMPLE_RENO_RB.short");
			default:
				return "?";
			}
		}else{
			return "?";
		}
	}

	public boolean getDisplayFunctionalZoneAddress () {
		// Only RB zones can show a zone-specific address. The decision rests on whether the
		// building has at least one zone with a specific address.
		if (this.functionalZone.isRB()) {
			Building building = this.functionalZone.getBuilding();
			return building.getAtLeastOneFunctionalZonesHasSpecificAddress();
		}

		return false;
	}

	public String getFunctionalZoneCompleteAddress() {
		// Returns an empty string for a zone without an address. Otherwise the two lines are
		// joined with " - ", so S, N, B and P, T give "S, N, B - P T".
		Address address = this.functionalZone.getAddress() ;
		if (address == null)
			return "";
		else {
			return getFunctionalZoneLine1Address ()
					+ " - " + getFunctionalZoneLine2Address();
		}
	}

	public String getFunctionalZoneLine1Address () {
		// Does not check for a missing address, so callers must ensure one exists. Empty parts are
		// skipped, but the ", " separators are kept. With no street and number N, the line reads
		// ", N".
		Address address = this.functionalZone.getAddress() ;
		StringBuilder addressLine1 = new StringBuilder();
		if (StringUtils.isNotEmpty(address.getStreet())) {
			addressLine1.append(address.getStreet());
		}

		if (StringUtils.isNotEmpty(address.getNumber())) {
			addressLine1.append(", ").append(address.getNumber());
		}

		if (StringUtils.isNotEmpty(address.getBox())) {
			addressLine1.append(", ").append(address.getBox());
		}

		return addressLine1.toString();
	}

	public String getFunctionalZoneLine2Address () {
		// Also needs a non-null address. With only a town T the line is " T", because the leading
		// space is always added before the town.
		Address address = this.functionalZone.getAddress();
		StringBuilder addressLine2 = new StringBuilder();
		if (StringUtils.isNotEmpty(address.getPostalCode())) {
			addressLine2.append(address.getPostalCode());
		}

		if (StringUtils.isNotEmpty(address.getTown())) {
			addressLine2.append(" ").append(address.getTown());
		}
		return addressLine2.toString();
	}

	public String getInstallationsChanged() {
		// New construction shows "-". The three renovation types read installation-replacement
		// data. Any other or missing type gives "?".
		ElementAttributes constrType = functionalZone.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class);
		if(constrType!=null){
			switch (constrType) {
			case FZ_CONSTRUCTION_TYPE_NEW_RB:
				return "-";
			case FZ_CONSTRUCTION_TYPE_VERY_BIG_RENO_RB:
			case FZ_CONSTRUCTION_TYPE_BIG_RENO_RB:
			case FZ_CONSTRUCTION_TYPE_SIMPLE_RENO_RB:
				// From the July 2017 RBC regulation on, a yes/no message comes from the boolean
				// all-installations-replaced attribute. Before that, the label of the older
				// single-attribute value is used. Either way "?" is shown when the attribute is
				// unset, and each attribute is read twice.
				if(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
					if(functionalZone.getAttributeValue(ElementAttributesExtend.FZ_DOCUMENT_ARE_ALL_INSTALLATIONS_TECH_REPLACED, Boolean.class) != null) {
						return ((boolean)functionalZone.getAttributeValue(ElementAttributesExtend.FZ_DOCUMENT_ARE_ALL_INSTALLATIONS_TECH_REPLACED, Boolean.class) ? Messages.getString("yes") : Messages.getString("no"));
					} else {
						return "?";
					}
				}else
					if(functionalZone.getAttributeValue(ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED, ElementAttributes.class) != null) {
						return (functionalZone.getAttributeValue(ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED, ElementAttributes.class)).getAttribLabel();
					} else{
						return "?";
					}
			default:
				return "?";
			}
		}else{
			return "?";
		}
	}

	public String getRbcFzArea() {
		final String attributeName;
		// The area attribute name depends on the view mode. The report helper's "?" is shown as
		// "-", and the helper is called a second time for any other value.
		if (functionalZone.getStructureViewMode() == StructureViewMode.LONG_NON_RESIDENTIAL_2017) {
			attributeName = ElementAttributesExtend.FUNCTIONAL_ZONE_AREA.name();
		} else {
			attributeName = ElementAttributes.FUNCTIONALZONE_AREA_RBC.getName();
		}

		return functionalZone.getReportHelper().getAT(attributeName).equals("?") ? "-" : functionalZone.getReportHelper().getAT(attributeName);
	}

	public String getAt(){
		Double at = null;
		// RB zones that are not new read the encoded document AT attribute. All other zones use
		// the calculated FZ_AT. Both values are formatted with two decimals and a "?" fallback.
		if (functionalZone.isRB() && !functionalZone.isNewBuilding())
			at = this.functionalZone.getAttributeValue(ElementAttributes.FZ_DOCUMENT_AT, Double.class);
		else {
			at = DocumentUsedCalculationService.getInstance().getCalculationDouble(Calculation.FZ_AT, this.functionalZone) ;
		}
		return Utils.formatDouble(at, 2, "?");
	}

	public String getExigenceValue( String exigence ) {
		// The exigence argument is the name of an Exigence constant, and the exigence provides its
		// own display text. The reference-value and result-resume getters below take the same kind
		// of name.
		return functionalZone.getExigence(Exigence.valueOf(exigence)).getCurrentValueDisplay();
	}

	public boolean isExigenceNOK( String exigence ) {
		IExigence e = functionalZone.getExigence(Exigence.valueOf(exigence));
		// Only NOK counts. A missing result, or any other result, gives false.
		ExigenceResult rs = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure().getExigenceResult(functionalZone, e);
		if (rs!= null) {
			final RESULT result = rs.getResult();
			return result == RESULT.NOK;
		}
		return false;
	}

	public String getExigenceReferenceValue( String exigence ) {
		return functionalZone.getExigence(Exigence.valueOf(exigence)).getReferenceValueDisplay();
	}

	public String getExigenceResultResume( String exigence ) {
		// Returns the constant name of the zone's result resume for that exigence.
		return functionalZone.getExigenceResultResume(Exigence.valueOf(exigence)).name();
	}

	public String getAtNewRebuilt() {
		// The AT of rebuilt parts, formatted with two decimals and a "?" fallback.
		Double at_new = DocumentUsedCalculationService.getInstance().getCalculationDouble(Calculation.FZ_AT_RECONST, this.functionalZone);
		return Utils.formatDouble(at_new, 2, "?");
	}

	public String getAtRatioNew() {
		// Without the work-surface flag the method returns the literal "0.0", which does not go
		// through percentage formatting.
		if (functionalZone.getAttributeBooleanValue(ElementAttributes.FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM)) {
			Double ratio = DocumentUsedCalculationService.getInstance().getATReconstDividedByAt(this.functionalZone);
			return RoundingService.formatDoublePercentage(ratio, "?");
		}
		return "0.0";
	}

	/**
	 * @return {@code true} if the UAN score should be shown
	 */
	public boolean isRealUAN() {
		// New buildings never qualify. Other zones need both area ratios, which are passed to
		// shouldBeUAN in its parameter order.
		if (!functionalZone.isNewBuilding()) {
			Double atRatioRebuiltOverTotal = DocumentUsedCalculationService.getInstance().getCalculationDouble(Calculation.FZ_RATIO_AT_REBUILT_OVER_AT_TOTAL, functionalZone);
			Double atRatioRenovatedPlusRebuiltOverTotal = DocumentUsedCalculationService.getInstance().getCalculationDouble(Calculation.FZ_RATIO_AT_RENOVATED_PLUS_REBUILT_OVER_AT_TOTAL, functionalZone);
			return shouldBeUAN(atRatioRenovatedPlusRebuiltOverTotal, atRatioRebuiltOverTotal);
		}
		return false;
	}

	private boolean shouldBeUAN(Double atRatioRenovatedPlusRebuiltOverTotal, Double atRatioRebuiltOverTotal) {

		// Both ratios must be present, with renovated plus rebuilt at least 0.5 and rebuilt at
		// least 0.75. Only then does the all-installations-replaced attribute decide, and a
		// missing attribute gives false. Ratios 0.8 and 0.75 with the attribute true give true;
		// ratios 0.8 and 0.7 give false whatever the attribute says.
		if( atRatioRenovatedPlusRebuiltOverTotal != null &&
				atRatioRebuiltOverTotal != null &&
				atRatioRenovatedPlusRebuiltOverTotal >= 0.5 &&
				atRatioRebuiltOverTotal >= 0.75 ){

			final Boolean installationChanged = functionalZone.getAttributeValue(ElementAttributesExtend.FZ_DOCUMENT_ARE_ALL_INSTALLATIONS_TECH_REPLACED, Boolean.class);
			if( installationChanged != null )
				return installationChanged;
		}
		return false;
	}

	public String getAtNewRenov() {
		Double at_reconst = DocumentUsedCalculationService.getInstance().getCalculationDouble(Calculation.FZ_AT_RECONST, this.functionalZone);
		Double at_renov = DocumentUsedCalculationService.getInstance().getCalculationDouble(Calculation.FZ_AT_RENOV, this.functionalZone);
		// The sum is shown only when both parts exist; for example 30.0 and 12.5 give 42.5 with
		// two decimals. A missing part gives "?".
		if (at_renov!=null && at_reconst!=null) {
			return Utils.formatDouble(at_renov + at_reconst, 2, "?");
		} else {
			return "?";
		}
	}

	public String getAtRatio() {
		// BAN_RBC zones compute (renovated plus rebuilt) divided by total AT here. For example, 30
		// and 10 over 80 gives 0.5, which RoundingService formats as a percentage.
		if(functionalZone.isBAN_RBC()){
			Double at_reconst = DocumentUsedCalculationService.getInstance().getCalculationDouble(Calculation.FZ_AT_RECONST, this.functionalZone);
			Double at_renov = DocumentUsedCalculationService.getInstance().getCalculationDouble(Calculation.FZ_AT_RENOV, this.functionalZone);
			Double at = DocumentUsedCalculationService.getInstance().getCalculationDouble(Calculation.FZ_AT, this.functionalZone);
			Double ratio = null;
			// A null part or a zero total AT leaves the ratio null, which avoids a division by
			// zero and shows "?".
			if (at!=null && at_renov!=null && at_reconst!=null && at !=0) {
				ratio = (at_renov + at_reconst) / at;
			}
			return RoundingService.formatDoublePercentage(ratio, "?");
		} else {
			// Other zones ask the calculation service for the renovated-over-total ratio, but only
			// when the work-surface flag is set. Otherwise they show the literal "0.0".
			if (functionalZone.getAttributeBooleanValue(ElementAttributes.FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM)) {
				Double ratio = DocumentUsedCalculationService.getInstance().getAtRenovDividedByAt(this.functionalZone);
				return RoundingService.formatDoublePercentage(ratio, "?");
			}
			return "0.0";
		}
	}

	public String getAtRatioRebuiltOverTotal() {
		// Formatted as a percentage, with "?" when the ratio is missing.
		Double atRatioRebuiltOverTotal = DocumentUsedCalculationService.getInstance().getCalculationDouble(Calculation.FZ_RATIO_AT_REBUILT_OVER_AT_TOTAL, functionalZone);
		return RoundingService.formatDoublePercentage(atRatioRebuiltOverTotal, "?");
	}

	public String getDerogationAcceptation( String exigence ){
		// Only ACCEPTED and PENDING are reported, as their toString text. A missing derogation, or
		// any other acceptation, gives null.
		Derogation derogation = functionalZone.getDerogation(Exigence.valueOf(exigence));
		if(derogation!=null) {
			if (derogation.getAcceptation() == Derogation.Acceptation.ACCEPTED)
				return Derogation.Acceptation.ACCEPTED.toString();
			else if (derogation.getAcceptation() == Derogation.Acceptation.PENDING)
				return Derogation.Acceptation.PENDING.toString();
		}
		return null;
	}

	public String getDerogationDescription( String exigence ){
		// A derogation type is also required. The result is the type's text, an underscore, and
		// then the acceptation's text. Every other case returns an empty string, unlike
		// getDerogationAcceptation, which returns null.
		Derogation derogation = functionalZone.getDerogation(Exigence.valueOf(exigence));
		if(derogation!=null && derogation.getDerogationType()!=null) {
			if (derogation.getAcceptation() == Derogation.Acceptation.ACCEPTED)
				return derogation.getDerogationType().toString()+"_"+Derogation.Acceptation.ACCEPTED;
			else if (derogation.getAcceptation() == Derogation.Acceptation.PENDING)
				return derogation.getDerogationType().toString() + "_" + Derogation.Acceptation.PENDING;
		}
		return "";
	}

	public boolean getExigenceApplicable( String exigenceStr ) {
		// A zone with no exigence for that name counts as not applicable.
		IExigence exigence = functionalZone.getExigence(Exigence.valueOf(exigenceStr));
		if( exigence != null )
			return exigence.isApplicable();
		else
			return false;
	}

	public String getExemptionMessage( ) {
		StringBuilder msg = new StringBuilder();
		// Produces two message lines, each ending in "<br>": the total wall area, and the wall
		// area whose requirement is not met. Both areas have two decimals and a "?" fallback.
		U_R_VALUE fz_u_r_value = (U_R_VALUE) functionalZone.getExigence(Exigence.U_R_VALUE);
		msg.append(Messages.getString("exigence.ur.paroi.total_area", Utils.formatDouble(fz_u_r_value.getParoiTotalArea(), 2, "?"))).append("<br>");
		msg.append(Messages.getString("exigence.ur.paroi.obligation.info", Utils.formatDouble(fz_u_r_value.getParoiAreaExigenceNOk(), 2, "?" ))).append("<br>");
		return msg.toString();
	}

	public String getURNameAndUnitText(){
		return Messages.getString("U(R).name.and.unit");
	}


	public String getHeatingReceptionCodeTextValue() {
		// Every branch of getHeatingReceptionCode returns a constant, so this call does not meet a
		// null code.
		return getHeatingReceptionCode().getCode();
	}

	public RbcHeatingReception getHeatingReceptionCode() {
		// Before the RBC 2015 regulation, the zone's exigence element flags decide. This applies
		// only when heating reception is applicable, an element exists, and reception is flagged
		// as needed. The result is then not present, conform or not conform.
		if(!VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()){
			if(getFunctionalZone().isExigenceApplicable(Exigence.HEATING_RECEPTION)){
				final ExigenceElement exigenceElement = getFunctionalZone().getExigenceElement();
				if(exigenceElement != null){
					final Boolean isReceptionNeeded = exigenceElement.getAttributeBooleanValue(ElementAttributes.EX_TECH_HEATING_RECEPTION_NEEDED);
					final Boolean reception = exigenceElement.getAttributeBooleanValue(ElementAttributes.EX_TECH_HEATING_RECEPTION_PRESENT);
					final Boolean conform = exigenceElement.getAttributeBooleanValue(ElementAttributes.EX_TECH_HEATING_RECEPTION_CONFORME);

					if (isReceptionNeeded){
						if (!reception){
							return RbcHeatingReception.HEATING_RECEPTION_NOT_PRESENT;
						}else{
							if(conform)
								return RbcHeatingReception.HEATING_RECEPTION_CONFORM;
							else
								return RbcHeatingReception.HEATING_RECEPTION_NOT_CONFORM;
						}
					}
				}
			}
		}else{
			// From the 2015 regulation on, the systems that show reception info are collected into
			// a set. A replicated system is added as its replicator's reference, so several copies
			// of one reference count once.
			final HashSet<AbstractSystem> abstractSystemReceptionSet = new HashSet<>();
			List<InstallationECS> installationECSes = functionalZone.getInstallationECS();
			for(InstallationECS installationECS: installationECSes) {
				if(TechnicalExigenceService.displayReceptionInfo((AbstractSystem)installationECS)) {
					if(installationECS.hasReplicator())
						abstractSystemReceptionSet.add(installationECS.getReplicator().getReference());
					else
						abstractSystemReceptionSet.add(installationECS);
				}
			}
			// More than one distinct ECS system already gives SEVERAL, before any heating
			// installation is examined.
			if(abstractSystemReceptionSet.size()>1){
				return RbcHeatingReception.HEATING_RECEPTION_SEVERAL;
			}
			// Heating installations of the zone's energetic sectors join the same set, and sectors
			// without one are skipped. The set size is then checked again.
			for (EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
				InstallationHeating installationHeating = energeticSector.getInstallationHeating();
				if(installationHeating != null) {
					if(TechnicalExigenceService.displayReceptionInfo((AbstractSystem)installationHeating)) {
						if(installationHeating.hasReplicator())
							abstractSystemReceptionSet.add(installationHeating.getReplicator().getReference());
						else
							abstractSystemReceptionSet.add(installationHeating);
					}
				}
			}
			if(abstractSystemReceptionSet.size()>1){
				return RbcHeatingReception.HEATING_RECEPTION_SEVERAL;
			}
			// With exactly one system, its type picks which presence attribute is read: the ECS,
			// Combilus or plain reception flag. All three types share the conformity attribute.
			// The checks run in this order, so the first type that matches decides.
			if(abstractSystemReceptionSet.size()==1){
				final AbstractSystem abstractSystem = abstractSystemReceptionSet.iterator().next();
				if(abstractSystem instanceof InstallationECS){
					final InstallationECS installationECS = (InstallationECS) abstractSystem;
					if(installationECS.getAttributeBooleanValue(ElementAttributesExtend.RECEPTION_PRESENT_ECS)){
						if(installationECS.getAttributeBooleanValue(ElementAttributesExtend.RECEPTION_CONFORM)){
							return RbcHeatingReception.HEATING_RECEPTION_CONFORM;
						}else{
							return RbcHeatingReception.HEATING_RECEPTION_NOT_CONFORM;
						}
					}else{
						return RbcHeatingReception.HEATING_RECEPTION_NOT_PRESENT;
					}
				}else if(abstractSystem instanceof CombilusInstallation){
					final CombilusInstallation combilusInstallation = (CombilusInstallation) abstractSystem;
					if(combilusInstallation.getAttributeBooleanValue(ElementAttributesExtend.RECEPTION_PRESENT_COMBILUS)){
						if(combilusInstallation.getAttributeBooleanValue(ElementAttributesExtend.RECEPTION_CONFORM)){
							return RbcHeatingReception.HEATING_RECEPTION_CONFORM;
						}else{
							return RbcHeatingReception.HEATING_RECEPTION_NOT_CONFORM;
						}
					}else{
						return RbcHeatingReception.HEATING_RECEPTION_NOT_PRESENT;
					}
				}else if(abstractSystem instanceof InstallationHeating){
					final InstallationHeating installationHeating = (InstallationHeating) abstractSystem;
					if(installationHeating.getAttributeBooleanValue(ElementAttributesExtend.RECEPTION_PRESENT)){
						if(installationHeating.getAttributeBooleanValue(ElementAttributesExtend.RECEPTION_CONFORM)){
							return RbcHeatingReception.HEATING_RECEPTION_CONFORM;
						}else{
							return RbcHeatingReception.HEATING_RECEPTION_NOT_CONFORM;
						}
					}else{
						return RbcHeatingReception.HEATING_RECEPTION_NOT_PRESENT;
					}
				}
			}
		}

		// Reached when no system qualifies, when the one system has none of the three types, or
		// when the pre-2015 conditions do not lead to a code.
		return RbcHeatingReception.HEATING_RECEPTION_NOT_APPLICABLE;
	}

	public boolean isVlBen(){
		// This getter and the three BEN getters below it delegate directly to the zone's service.
		return functionalZone.getService().isBenApplicable();
	}

	public boolean isVlBenOk(){
		return functionalZone.getService().isBenOK();
	}

	public boolean isVlBenOveer(){
		return functionalZone.getService().isBenOveerApplicable();
	}

	public boolean isVlBenOveerOk(){
		return functionalZone.getService().isBenOveerOK();
	}

	public List<ExigenceResultJasper> getVlBenExigenceResults() {
		List<ExigenceResultJasper> resultJasperList = new ArrayList<>();
		List<IExigence> sortedExigences = new ArrayList<>();
		// Follows the fixed order of ExigenceService.getExigenceVL2014 and takes each matching
		// exigence from the zone.
		for(Exigence exigence : ExigenceService.getExigenceVL2014()){
			sortedExigences.add(functionalZone.getExigence(exigence));
		}
		ExigenceResultStructure exigenceResultStructure = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure();
		for(IExigence exigence : sortedExigences){
			RESULT result = exigenceResultStructure.getExigenceResult(exigence);
			Object imgResult;
			// An OK result shows the BEN-specific image from the BEN result. Every other result
			// shows the generic image for that result.
			if(result == RESULT.OK){
				imgResult = DocumentToolsUtil.getExigenceBenResultImg(exigenceResultStructure.getExigenceBenResult(exigence));
			}else{
				imgResult = DocumentToolsUtil.getExigenceResultImg(result);
			}

			ExigenceResultJasper exigenceResultJasper = new ExigenceResultJasper(exigence, imgResult);
			resultJasperList.add(exigenceResultJasper);
		}
		return resultJasperList;
	}

	public List<FunctionalPart> getFunctionalParts(){
		// Only non-residential zones under the PEN 2017 text list their functional parts. All
		// others get a new empty list.
		if(this.functionalZone.isNonResidential() && VersionDependantValues.getInstance().isPEN2017()){
			return this.functionalZone.getFunctionalParts();
		}else{
			return new ArrayList<>();
		}
	}

	public String getOverheatingAsKh() {
		Double overheating = null;
		// The overheating risk is fetched once for the null test and once more for the value. The
		// value is formatted with two decimals, and an empty string is shown when it is missing.
		if(EnergyStructureModel.getInstance().getProject().getCalculationResultStructure().getResultDouble(Calculation.OVERHEAT_RISK_FZ, functionalZone)!=null){
			overheating = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure().getResultDouble(Calculation.OVERHEAT_RISK_FZ, functionalZone);
		}
		return Utils.formatDouble(overheating, 2, "");
	}

	public String getOverheatingAsKhRef() {
		// The maximum normalised overheating reference value, formatted with two decimals and an
		// empty-string fallback.
		Double overheating = ReferenceValueService.getReferenceValue(functionalZone, ReferenceValues.Ioverh_norm_max);
		return Utils.formatDouble(overheating, 2, "");
	}

	public Boolean isExigencesNok() {
		// The same five exigences are checked as in isExigencesNokOrNotDone. The loop returns true
		// on the first NOK, and missing results are ignored.
		List<Exigence> exigences = new ArrayList<>();
		exigences.add(Exigence.U_R_VALUE);
		exigences.add(Exigence.VENTILATION);
		exigences.add(Exigence.CEP);
		exigences.add(Exigence.BNC);
		exigences.add(Exigence.OVERHEATING);
		for(Exigence exigence : exigences) {
			ExigenceResult rs = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure().getExigenceResult(functionalZone, functionalZone.getExigence(exigence));
			if( rs != null ) {
				final RESULT result = rs.getResult();
				if (result == RESULT.NOK) {
					return true;
				}
			}
		}
		return false;
	}

	public Boolean isExigencesNokOrNotDone() {
		// Broader than isExigencesNok: NOT_DONE and CANNOT_CALCULATE also count.
		List<Exigence> exigences = new ArrayList<>();
		exigences.add(Exigence.U_R_VALUE);
		exigences.add(Exigence.VENTILATION);
		exigences.add(Exigence.CEP);
		exigences.add(Exigence.BNC);
		exigences.add(Exigence.OVERHEATING);
		for(Exigence exigence : exigences) {
			ExigenceResult rs = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure().getExigenceResult(functionalZone, functionalZone.getExigence(exigence));
			if( rs != null ) {
				final RESULT result = rs.getResult();
				if (result == RESULT.NOK ||
						result == RESULT.NOT_DONE ||
						result == RESULT.CANNOT_CALCULATE) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isHasDebitAlimentationMinimal() {
		// True as soon as one space with a NOK result has a non-null, non-zero supply fine.
		for(ReportRW_7_1_1_1 reportRW_7_1_1_1 : getSpacesForFines()) {
			if(reportRW_7_1_1_1.getSupplyFine() != null && reportRW_7_1_1_1.getSupplyFine() != 0) {
				return true;
			}
		}
		return false;
	}


	public boolean isHasDebitAlimentationMaximal() {
		for(ReportRW_7_1_1_1 reportRW_7_1_1_1 : getSpacesForFines()) {
			// The regulation test sits inside the loop, so from the July 2017 RBC regulation on,
			// this always returns false.
			if(reportRW_7_1_1_1.getSupplyMaxFine() != null && reportRW_7_1_1_1.getSupplyMaxFine() != 0 && VersionDependantValues.getInstance().isRegulationRBCBeforeJuly2017()) {
				return true;
			}
		}
		return false;
	}

	public boolean isHasDebitEvacuation() {
		for(ReportRW_7_1_1_1 reportRW_7_1_1_1 : getSpacesForFines()) {
			// Same scan as the supply check, applied to the extract fine.
			if(reportRW_7_1_1_1.getExtractFine() != null && reportRW_7_1_1_1.getExtractFine() != 0) {
				return true;
			}
		}
		return false;
	}

	public boolean isJuly2017Rbc(){
		return VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017();
	}

	/**
	 * The only way to set declarationType. The electromobility value and its declaration type are
	 * always stored together.
	 */
	public void setExigenceElectroMobility(final Object exigenceElectroMobility
			, final DeclarationType declarationType ) {
		this.exigenceElectroMobility = exigenceElectroMobility;
		this.declarationType = declarationType;
	}


	public String getElectromobilityIndexNumber(){
		// Returns "1" or "2" only when the electromobility resume for the stored declaration type
		// is OK_PARTIAL. "2" is chosen if any zone of the building has an applicable ventilation
		// exigence with an OK_UNVERIFIED resume. Any other electromobility resume gives "".
		if( functionalZone.getExigenceResultResumeElectroMobility( this.declarationType ) == RESULT.OK_PARTIAL ) {
			for( final FunctionalZone zone : this.functionalZone.getBuilding().getFunctionalZones() )
				if(zone.getExigence(Exigence.VENTILATION).isApplicable() &&
						zone.getExigenceResultResume(Exigence.VENTILATION) == RESULT.OK_UNVERIFIED )
					return "2";
			return "1";
		}
		return "";
	}

	public String getExigenceSystemPrecisionNumber(){
		// "2" marks an OK_PARTIAL SYSTEM resume, and every other resume gives "".
		return functionalZone.getExigenceResultResume(Exigence.SYSTEM) == RESULT.OK_PARTIAL ? "2" : "";
	}

	public String getExigenceSystemPrecisionNumberProvisoire(){
		// Same marker as getExigenceSystemPrecisionNumber, using the zone's provisional system
		// resume.
		return functionalZone.getExigenceResultResumeSystemProvisoire() == RESULT.OK_PARTIAL ? "2" : "";
	}

	public boolean isDisplayPublicOrganisationMessage(){
		return getFunctionalZone().isURLNotResidentialAndPublicOrganisationAfter2023();
	}

	public List<ReceptionHeatingSystem> getReceptionHeatingSystems(){
		List<ReceptionHeatingSystem> receptionHeatingSystems = new ArrayList<>();
		// Keeps the project's reception heating systems whose connected zones contain this zone,
		// in project order.
		for(ReceptionHeatingSystem receptionHeatingSystem : functionalZone.getProject().getReceptionHeatingSystems()){
			if(receptionHeatingSystem.getConnectedFunctionalZones().contains(functionalZone)){
				receptionHeatingSystems.add(receptionHeatingSystem);
			}
		}
		return receptionHeatingSystems;
	}


	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		// Stored only. None of the computed getters in this class reads it.
		this.id = id;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param unitName the unitName to set
	 */
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	/**
	 * @return the unitName
	 */
	public String getUnitName() {
		return unitName;
	}


	/**
	 * @param destination the destination to set
	 */
	public void setDestination(String destination) {
		this.destination = destination;
	}

	/**
	 * @return the destination
	 */
	public String getDestination() {
		return destination;
	}

	/**
	 * @param plancherSurface the plancherSurface to set
	 */
	public void setPlancherSurface(String plancherSurface) {
		this.plancherSurface = plancherSurface;
	}

	/**
	 * @return the plancherSurface
	 */
	public String getPlancherSurface() {
		return plancherSurface;
	}

	/**
	 * @param exigenceE the exigenceE to set
	 */
	public void setExigenceE(Object exigenceE) {
		this.exigenceE = exigenceE;
	}

	/**
	 * @return the exigenceE
	 */
	public Object getExigenceE() {
		return exigenceE;
	}

	/**
	 * @param exigenceNE the exigenceNE to set
	 */
	public void setExigenceNE(Object exigenceNE) {
		this.exigenceNE = exigenceNE;
	}

	/**
	 * @return the exigenceNE
	 */
	public Object getExigenceNE() {
		return exigenceNE;
	}

	/**
	 * @param exigenceEref the exigenceEref to set
	 */
	public void setExigenceEref(Double exigenceEref) {
		// Read back by getGoodFormat for the E reference keys.
		this.exigenceEref = exigenceEref;
	}

	/**
	 * @return the exigenceEref
	 */
	public Double getExigenceEref() {
		return exigenceEref;
	}

	/**
	 * @param exigenceK the exigenceK to set
	 */
	public void setExigenceK(Object exigenceK) {
		this.exigenceK = exigenceK;
	}

	/**
	 * @return the exigenceK
	 */
	public Object getExigenceK() {
		return exigenceK;
	}

	/**
	 * @param exigenceKref the exigenceKref to set
	 */
	public void setExigenceKref(Double exigenceKref) {
		// Read back by getGoodFormat for the K reference keys.
		this.exigenceKref = exigenceKref;
	}

	/**
	 * @return the exigenceKref
	 */
	public Double getExigenceKref() {
		return exigenceKref;
	}

	/**
	 * @param exigenceUR the exigenceUR to set
	 */
	public void setExigenceUR(Object exigenceUR) {
		this.exigenceUR = exigenceUR;
	}

	/**
	 * @return the exigenceUR
	 */
	public Object getExigenceUR() {
		return exigenceUR;
	}

	public Object getExigenceEspec() {
		return exigenceEspec;
	}

	public void setExigenceEspec(Object exigenceEspec) {
		this.exigenceEspec = exigenceEspec;
	}

	/**
	 * Read back by getGoodFormat for the "refEs" key.
	 */
	public void setExigenceEspecref(Double exigenceEspecref) {
		this.exigenceEspecref = exigenceEspecref;
	}

	public Double getExigenceEspecref() {
		return exigenceEspecref;
	}

	public void setExigenceOverheating(Object exigenceOverheating) {
		this.exigenceOverheating = exigenceOverheating;
	}

	/**
	 * @return the exigenceOverheating
	 */
	public Object getExigenceOverheating() {
		return exigenceOverheating;
	}

	public Object getExigenceElectroMobility() {
		return exigenceElectroMobility;
	}

	public Object getExigenceSystem() {
		return exigenceSystem;
	}

	public void setExigenceSystem(Object exigenceSystem) {
		this.exigenceSystem = exigenceSystem;
	}

	public Object getExigenceRE() {
		return exigenceRE;
	}

	public void setExigenceRE(Object exigenceRE) {
		this.exigenceRE = exigenceRE;
	}


	public void setExigenceVentilation(Object exigenceVentilation) {
		this.exigenceVentilation = exigenceVentilation;
	}

	public Object getExigenceVentilation() {
		return exigenceVentilation;
	}

	/**
	 * The only way to change the flag from its default of false.
	 */
	public void setVentilationWillBeApplicable(boolean ventilationWillBeApplicable) {
		this.ventilationWillBeApplicable = ventilationWillBeApplicable;
	}

	public void setExigenceEtech(Object exigenceEtech) {
		this.exigenceEtech = exigenceEtech;
	}

	public Object getExigenceEtech() {
		return exigenceEtech;
	}


	public void setExigenceHE(Object exigenceHE) {
		this.exigenceHE = exigenceHE;
	}

	public Object getExigenceHE() {
		return exigenceHE;
	}


	/**
	 * When this is not called, getFunctionalZoneUtilSurface returns null for zones that do not get
	 * the " / " placeholder.
	 */
	public void setFunctionalZoneUtilSurface(String functionalZoneUtilSurface) {
		this.functionalZoneUtilSurface = functionalZoneUtilSurface;
	}


	public void setFunctionalZone(FunctionalZone functionalZone) {
		// Does not reset the cached ReportRW_11, so a report created earlier keeps the previous
		// zone's building.
		this.functionalZone = functionalZone;
	}

	public FunctionalZone getFunctionalZone() {
		return functionalZone;
	}

	public void setExigenceBNC(Object exigenceBNC){
		this.exigenceBNC = exigenceBNC;
	}

	public Object getExigenceBNC() {
		return exigenceBNC;
	}

	public Object getExigenceBNR() {
		return exigenceBNR;
	}

	public void setExigenceBNR(Object exigenceBNR) {
		this.exigenceBNR = exigenceBNR;
	}

	public void setExigenceCEP(Object exigenceCEP){
		this.exigenceCEP = exigenceCEP;
	}

	public Object getExigenceCEP() {
		return exigenceCEP;
	}


	public void setExigenceS(Object exigenceS) {
		this.exigenceS = exigenceS;
	}


	public Object getExigenceS() {
		return exigenceS;
	}

	public DeclarationType getDeclarationType() {
		// Null until setExigenceElectroMobility has been called.
		return declarationType;
	}

	public void setExigenceEA(Object exigenceEA) {
		this.exigenceEA = exigenceEA;
	}

	public Object getExigenceEA() {
		return exigenceEA;
	}
}
