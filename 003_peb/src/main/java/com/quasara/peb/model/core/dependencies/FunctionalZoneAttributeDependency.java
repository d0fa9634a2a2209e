/*
 * Works out, for one functional zone, which attributes and named form fields are shown, required
 * or editable in the editor. The decision draws on the region and regulation-period flags, the
 * structure view mode and answers already stored on the zone. initialize caches the zone's
 * service, which constructVisibilityMapKeys and setVolumeAttributesVisibility later use, so it has
 * to run first. constructVisibilityMapKeys first marks a fixed set of attributes hidden and then
 * overwrites each entry by rule, often chaining one answer into the next question.
 * constructVisibilityMapFields uses string field names instead, and getErrorTypes gives the error
 * categories checked for two attributes.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.shared.NullReplicator;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Visibility rules for FunctionalZone elements. The maps are rebuilt from the element's current
 * state on each call rather than updated in place.
 */
public class FunctionalZoneAttributeDependency<U extends FunctionalZone> extends AttributeDependency<FunctionalZone> {

	/**
	 * Service for the zone, taken from the element with serviceOptions in initialize. It is null
	 * until then, and the ventilation-renovation and volume rules dereference it.
	 */
	private FunctionalZoneServices service;

	/**
	 * Protected, so instances come from subclasses or this package. The editor contexts are passed
	 * on unchanged.
	 */
	protected FunctionalZoneAttributeDependency(FunctionalZone element, EditorContext... contexts) {
		super(element, contexts);
	}

	@Override
	protected void initialize(FunctionalZone element) {
		service = element.getService(serviceOptions);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(FunctionalZone element) {
		Map<IElementAttributes, Visibility> visibilityMap = new HashMap<>();

		hideAll(visibilityMap);

		// In the long view the leak-rate measurement question is required. The V50 test value is
		// shown in any case but can only be edited once that question is answered true.
		boolean isLong = element.getStructureViewMode().isLong();
		if(isLong) 
		{
			visibilityMap.put(ElementAttributes.MESURE_DEBIT_FUITE_PRESENT, convertBooleanToVisibleAndMandatory(true));
			boolean isDebitFuiteMesure = element.getAttributeBooleanValue(ElementAttributes.MESURE_DEBIT_FUITE_PRESENT);
			visibilityMap.put(ElementAttributes.V_50_TEST, convertBooleanToVisibleAndMandatory_Editable(true, isDebitFuiteMesure));
		}

		// Exactly one area group is set. The 2017 long non-residential mode shows the generic area
		// as disabled, and every other mode shows the region-specific area fields.
		boolean isLongNonResidential2017 = element.getStructureViewMode() == StructureViewMode.LONG_NON_RESIDENTIAL_2017;
		if(isLongNonResidential2017) 
		{
			visibilityMap.put(ElementAttributesExtend.FUNCTIONAL_ZONE_AREA, Visibility.DISABLED );
		} 
		else 
		{
			visibilityMap.put(ElementAttributes.FUNCTIONALZONE_AREA_RBC, convertBooleanToVisibleAndMandatory(element.isRB()));
			visibilityMap.put(ElementAttributes.FUNCTIONALZONE_AT_GROSS_VL, convertBooleanToVisibleAndMandatory(AbstractElementUtil.isAtGrossNeed(element)));
		}

		// True only when RBC rules from 2015 apply and the zone is RL or RS. It gates the
		// work-surface document question and everything derived from its answer.
		boolean isRenovation2015 = VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && (element.isRL_RBC() || element.isRS_RBC());
		visibilityMap.put(ElementAttributes.FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM, convertBooleanToVisible(isRenovation2015 ));

		// ANDed with isRenovation2015 so that a stale stored true is ignored once the question is
		// hidden. For example, a BN zone holding true still gives false here, which hides
		// FZ_DOCUMENT_AT and the fields that follow.
		boolean fz_document_is_work_surface_miss_therm = isRenovation2015 && getBooleanValue(element, ElementAttributes.FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM) ;
		// May be null before a method is chosen. Both identity tests below then fail, so neither
		// document field opens.
		ElementAttributesExtend surfaceEncoding = element.getAttributeValue(ElementAttributesExtend.SURFACE_ENCODING_METHOD, ElementAttributesExtend.class);
		boolean isRbc_isNotNewBuilding_isAfterJuly2017 = !element.isBN_RBC() && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017();

		// FZ_DOCUMENT_AT applies only to the TOTAL encoding, while FZ_DOCUMENT_AT_SANS_TRAVAUX
		// below applies only to NON_SUJET_A_TRAVAUX. The two are exclusive.
		visibilityMap.put(ElementAttributes.FZ_DOCUMENT_AT, convertBooleanToVisibleAndMandatory( fz_document_is_work_surface_miss_therm && surfaceEncoding == ElementAttributesExtend.SURFACE_ENCODING_TOTAL));

		// Only RB zones can show the floor level, and then only when the service allows it or the
		// building type is OTHER_BUILDING.
		visibilityMap.put(ElementAttributesExtend.LEVELFLOOR, convertBooleanToVisible(entity.isRB() && (FunctionalZoneServices.isFloorVisibleExceptOtherBuilding(entity)
				|| entity.getAttributeValue((ElementAttributes.BUILDING_TYPE)) == ElementAttributes.OTHER_BUILDING)));

		boolean isRBCURLResidentialOrNotResidentialWithPublicOrganisationAfter2023 = element.isRBCURLResidentialOrNotResidentialWithPublicOrganisationAfter2023();
		// Shown whenever the work-surface answer counts as true, but read-only for the post-2023
		// RBC residential or public-organisation case.
		visibilityMap.put(ElementAttributesExtend.SURFACE_ENCODING_METHOD, convertBooleanToVisibleAndMandatory_Editable(fz_document_is_work_surface_miss_therm, !isRBCURLResidentialOrNotResidentialWithPublicOrganisationAfter2023));
		visibilityMap.put(ElementAttributesExtend.FZ_DOCUMENT_AT_SANS_TRAVAUX, convertBooleanToVisibleAndMandatory(fz_document_is_work_surface_miss_therm && surfaceEncoding == ElementAttributesExtend.SURFACE_ENCODING_NON_SUJET_A_TRAVAUX));
		// Read-only ratio that is hidden for non-new RBC zones from July 2017. The field map shows
		// the FZ_AT_RENOV and FZ_AT_RECONST breakdown in that case instead.
		visibilityMap.put(ElementAttributes.FZ_DOCUMENT_AT_RENOV_DIVIDE_AT, convertBooleanToVisibleAndMandatory_Editable(fz_document_is_work_surface_miss_therm && !isRbc_isNotNewBuilding_isAfterJuly2017, false));
		// The BAN variant is not tied to the work-surface answer. It needs only the 2015 RBC rules
		// and a BAN zone.
		boolean isBAN2015 = VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && element.isBAN_RBC();
		visibilityMap.put(ElementAttributesExtend.FZ_DOCUMENT_AT_RENOV_DIVIDE_AT_CALCULATED, convertBooleanToVisibleAndMandatory_Editable(isBAN2015 && !isRbc_isNotNewBuilding_isAfterJuly2017, false));  


		// Derogation document only under RBC rules before 2015, for RS or RL zones where the
		// ventilation exigence applies.
		visibilityMap.put(ElementAttributes.DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_VENTILATION,
				convertBooleanToVisibleAndMandatory(VersionDependantValues.getInstance().isRegulationRBCBefore2015() 
						&& element.isExigenceApplicable(Exigence.VENTILATION) && (element.isRS_RBC() || element.isRL_RBC())));
		
		// All three RBC ventilation documents need an RS zone with the ventilation exigence. The
		// intensive-ventilation one is for residential zones when isHVRHVN is false, and the
		// regulation one is for non-residential zones.
		visibilityMap.put(ElementAttributes.DOC_RBC_VENTILATION_EXIGENCE_MATERIEL, convertBooleanToVisibleAndMandatory(
				element.isRS_RBC() && element.isExigenceApplicable(Exigence.VENTILATION)));
		visibilityMap.put(ElementAttributes.DOC_RBC_VENTILATION_EXIGENCE_VENT_INTENSIVE, convertBooleanToVisibleAndMandatory(
				element.isRS_RBC() && element.isExigenceApplicable(Exigence.VENTILATION)
				&& element.isResidential() && !VersionDependantValues.getInstance().isHVRHVN()));
		visibilityMap.put(ElementAttributes.DOC_RBC_VENTILATION_EXIGENCE_REGULATION, convertBooleanToVisibleAndMandatory(
				element.isRS_RBC() && element.isExigenceApplicable(Exigence.VENTILATION)
				&& !element.isResidential()));

		// Energy shield and auto-regulation are both tied to isSerre and nothing else.
		visibilityMap.put(ElementAttributesExtend.ENERGY_SHIELD, convertBooleanToVisibleAndMandatory(element.isSerre()));
		visibilityMap.put(ElementAttributesExtend.AUTO_REGULATION, convertBooleanToVisibleAndMandatory(element.isSerre()));

		// Each region has its own new-frame question tied to its regulation period: VL up to 2014,
		// RW before 2015, RB before July 2017.
		visibilityMap.put(ElementAttributes.SPACES_WITH_NEW_FRAME_VL, convertBooleanToVisibleAndMandatory(element.isVL() 
				&& !VersionDependantValues.getInstance().isRegulationVLAfter2014() 
				&& AbstractElementUtil.isNewFrameQuestionNeeded(element)));

		// An unanswered modified-walls question counts as true, so the new-frame fields stay
		// editable until it is answered false.
		boolean modifParois = getBooleanValueNullAsTrue(element, ElementAttributes.FZ_RS_CA_MODIFIED_PAROIS_RW);
		visibilityMap.put(ElementAttributes.SPACES_WITH_NEW_FRAME_RW, 
				convertBooleanToVisibleAndMandatory_Editable(element.isRW() 
						&& !VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() 
						&& AbstractElementUtil.isNewFrameQuestionNeeded(element), modifParois));

		visibilityMap.put(ElementAttributes.SPACES_WITH_NEW_FRAME_RB, 
				convertBooleanToVisibleAndMandatory(element.isRB() 
						&& !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()
						&& AbstractElementUtil.isNewFrameQuestionNeeded(element)));

		boolean ventilationApplicableRenovation = service.isVentilationApplicableRenovation();

		// Hidden only when the zone is both VL and industrial. The combined new-frame question is
		// also governed by the service's renovation ventilation flag.
		visibilityMap.put(ElementAttributes.SPACES_WITH_NEW_FRAME, 
				convertBooleanToVisibleAndMandatory_Editable(ventilationApplicableRenovation 
						&& (!entity.isVL() || !entity.isIndustrial()), modifParois));

		visibilityMap.put(ElementAttributes.SPACES_NEW_OR_RENEWED, 
				convertBooleanToVisibleAndMandatory_Editable(ventilationApplicableRenovation, modifParois));

		// Report choice is shown when the VL ventilation report applies. Date, reference and
		// organizer appear only when the choice is also VR_YES.
		boolean ventilationReportVisible = element.getService(serviceOptions).isVLVentilationReportApplicable();

		visibilityMap.put(ElementAttributesExtend.VENTILATION_REPORT_CHOICE, convertBooleanToVisibleAndMandatory(ventilationReportVisible));

		// Identity comparison, so an unset choice yields false and the three report detail fields
		// stay hidden.
		boolean ventilationReportParametersVisible = element.getAttributeValue(ElementAttributesExtend.VENTILATION_REPORT_CHOICE, IElementAttributes.class) == ElementAttributesExtend.VR_YES;

		visibilityMap.put(ElementAttributesExtend.VENTILATION_REPORT_DATE, convertBooleanToVisibleAndMandatory(ventilationReportVisible && ventilationReportParametersVisible));
		visibilityMap.put(ElementAttributesExtend.VENTILATION_REPORT_REFERENCE_CODE, convertBooleanToVisibleAndMandatory(ventilationReportVisible && ventilationReportParametersVisible));
		visibilityMap.put(ElementAttributesExtend.VENTILATION_REPORT_ORGANIZER, convertBooleanToVisibleAndMandatory(ventilationReportVisible && ventilationReportParametersVisible));

		// Volume keys are handled separately. Their defaults come from hideAllKeys there, not from
		// hideAll.
		setVolumeAttributesVisibility(visibilityMap);

		// Root of the intense-ventilation chain. Every question below needs its answer to be true.
		visibilityMap.put(ElementAttributesExtend.INTENSE_VENTILATION_IN_DRY_SPACE,convertBooleanToVisibleAndMandatory(FunctionalZoneServices.isOverheatingPER2018(entity)));
        
        // A null answer counts as false, which closes the whole chain.
        boolean isIntenseVentilation = element.getAttributeValue(ElementAttributesExtend.INTENSE_VENTILATION_IN_DRY_SPACE, Boolean.class) != null && element.getAttributeValue(ElementAttributesExtend.INTENSE_VENTILATION_IN_DRY_SPACE, Boolean.class).booleanValue();

		visibilityMap.put(ElementAttributesExtend.CAPACITY_OF_IMPORTANT_VENTILATION,convertBooleanToVisibleAndMandatory(isIntenseVentilation));
        visibilityMap.put(ElementAttributesExtend.ONE_OPENING_CAN_BE_REACHED_FROM_OUTSIDE,convertBooleanToVisibleAndMandatory(isIntenseVentilation));
        
        // The two flags form a three-way state: true gives isOne, false gives isNo, and null gives
        // neither. So an unanswered reachability question opens neither branch below.
        boolean isOneOpeningCanbeReachedOutisde = element.getAttributeValue(ElementAttributesExtend.ONE_OPENING_CAN_BE_REACHED_FROM_OUTSIDE, Boolean.class) != null && element.getAttributeValue(ElementAttributesExtend.ONE_OPENING_CAN_BE_REACHED_FROM_OUTSIDE, Boolean.class).booleanValue();
        boolean isNoOpeningCanbeReachedOutisde = element.getAttributeValue(ElementAttributesExtend.ONE_OPENING_CAN_BE_REACHED_FROM_OUTSIDE, Boolean.class) != null && !element.getAttributeValue(ElementAttributesExtend.ONE_OPENING_CAN_BE_REACHED_FROM_OUTSIDE, Boolean.class).booleanValue();
              
		// The security question only matters when some opening can be reached from outside.
		visibilityMap.put(ElementAttributesExtend.ALL_OUTSIDE_OPENINGS_ARE_SECURED,convertBooleanToVisibleAndMandatory(isIntenseVentilation && isOneOpeningCanbeReachedOutisde));
         
        boolean isOpeningAllSecured = element.getAttributeValue(ElementAttributesExtend.ALL_OUTSIDE_OPENINGS_ARE_SECURED, Boolean.class) != null && element.getAttributeValue(ElementAttributesExtend.ALL_OUTSIDE_OPENINGS_ARE_SECURED, Boolean.class).booleanValue();
                
		// Modulation is asked when no opening is reachable or all are secured. For example,
		// intense=true and reachable=false give isNo=true, so it is shown. With reachable=null it
		// stays hidden.
		visibilityMap.put(ElementAttributesExtend.CAN_OPENINGS_BE_MODULATED_FOR_EVERY_SPACE,convertBooleanToVisibleAndMandatory(isIntenseVentilation && (isNoOpeningCanbeReachedOutisde || isOpeningAllSecured)));
          
        boolean isOpeningCanBeModulated = element.getAttributeValue(ElementAttributesExtend.CAN_OPENINGS_BE_MODULATED_FOR_EVERY_SPACE, Boolean.class) != null && element.getAttributeValue(ElementAttributesExtend.CAN_OPENINGS_BE_MODULATED_FOR_EVERY_SPACE, Boolean.class).booleanValue();
                
		// The automatic-opening question needs every earlier step plus modulation answered true.
		visibilityMap.put(ElementAttributesExtend.ONE_AUTOMATIC_MODULATED_OPENING_IS_PRESENT,convertBooleanToVisibleAndMandatory(isIntenseVentilation && (isNoOpeningCanbeReachedOutisde || isOpeningAllSecured) && isOpeningCanBeModulated));
              
		// Heating floor area applies only to new RW residential zones that are not common
		// residential.
		visibilityMap.put(ElementAttributes.PLANCHER_AREA_HEATING_FLOOR, convertBooleanToVisibleAndMandatory(element.isResidential() && !element.isCommonResidential() && element.isRW() && element.isNewBuilding()));
		visibilityMap.put(ElementAttributes.PUBLIC_ORGANIZATION, convertBooleanToVisible(AbstractElementUtil.isPublicOrganizationQuestionVisible(entity)));

		// Visible but never mandatory. Applicability comes from a fresh service fetched without
		// serviceOptions.
		visibilityMap.put(ElementAttributesExtend.IS_DETACHED_CARE_HOME, convertBooleanToVisible(element.getService().isDetachedCareHomeApplicable()));
		
		// Each participation attribute is decided separately by the service, and a visible one is
		// always mandatory.
		Arrays.asList(ElementAttributes.NEW_PARTICIPATION_PROJECT_FULFILL_CONDITIONS, ElementAttributes.PARTICIPATION_AMOUNT_IN_EURO,
		ElementAttributes.UNIQUE_PARTICIPATION_NUMBER, ElementAttributes.NEW_PROJECT_IN_PROVINCE, ElementAttributes.RENEWAL_PARTICIPATION,
		ElementAttributes.AMOUNT_OF_ENERGY_PARTICIPATION, ElementAttributes.AMOUNT_OF_PARTICIPATION)
		.forEach(elementAttribute -> 
			visibilityMap.put(elementAttribute, convertBooleanToVisibleAndMandatory(
				(entity.getService().isHeParticipationFieldVisible(elementAttribute)))));

		// Nominal capacity needs both the 2027 VL non-residential flag and the storage question
		// answered true.
		boolean vlNonResidentialNewOrIERFrom2027 = VersionDependantValues.getInstance().isVLNonResidentialNewOrIERFrom2027((AbstractElement)entity);
		visibilityMap.put(ElementAttributes.ELECTRICITY_STORAGE, convertBooleanToVisibleAndMandatory(
			vlNonResidentialNewOrIERFrom2027));
		visibilityMap.put(ElementAttributes.NOMINAL_STORAGE_CAPACITY, convertBooleanToVisibleAndMandatory(
			vlNonResidentialNewOrIERFrom2027 && ( entity.getAttributeBooleanValue(ElementAttributes.ELECTRICITY_STORAGE))));

		return visibilityMap;
	}

	/**
	 * Hides all seven volume keys, then reopens groups according to independent service flags.
	 * Several groups can therefore be visible together. Sum fields are shown read-only.
	 */
	private void setVolumeAttributesVisibility(Map<IElementAttributes, Visibility> visibilityMap) {
		// The sum key is chosen by the entity. The same getVolumeSumAttribute call is used when
		// reopening it, so the hide and show touch the same key.
		hideAllKeys(visibilityMap,
				ElementAttributesExtend.VOLUME_CALCULATION,
				ElementAttributes.VOLUME,
				entity.getVolumeSumAttribute(),
				ElementAttributesExtend.NEW_PROTECTED_VOLUME_SUM,
				ElementAttributesExtend.REBUILT_PROTECTED_VOLUME_SUM,
				ElementAttributesExtend.NEW_PROTECTED_VOLUME,
				ElementAttributesExtend.REBUILT_PROTECTED_VOLUME);

		if(service.isVolumeCalculationVisible()) 
		{
			visibilityMap.put(ElementAttributesExtend.VOLUME_CALCULATION, convertBooleanToVisible(true));
		}

		if(service.isNewAndRebuiltProtectedVolumeVisible()) {
			visibilityMap.put(ElementAttributesExtend.NEW_PROTECTED_VOLUME, convertBooleanToVisibleAndMandatory(true));
			visibilityMap.put(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME, convertBooleanToVisibleAndMandatory(true));
		}
		if(service.isNewAndRebuiltProtectedVolumeSumAttributesVisible()) 
		{
			visibilityMap.put(ElementAttributesExtend.NEW_PROTECTED_VOLUME_SUM, convertBooleanToVisibleAndMandatory_Editable(true, false));
			visibilityMap.put(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME_SUM, convertBooleanToVisibleAndMandatory_Editable(true, false));
		}
		if(service.isVolumeAttributeVisible()) 
		{
			visibilityMap.put(ElementAttributes.VOLUME, convertBooleanToVisible( true));
		}
		if(service.isVolumeSumAttributeVisible()) 
		{
			visibilityMap.put(entity.getVolumeSumAttribute(), convertBooleanToVisibleAndMandatory_Editable(true, false));
		}
	}

	/**
	 * Matches on key.getElementAttributes(). Only the two new-frame/renewed attributes get DEFAULT
	 * and RW_INITIAL_STAGE, and any other key gets an empty array, never null.
	 */
	public ErrorType[] getErrorTypes(IElementAttributes key) {
		ArrayList<ErrorType> errorTypes = new ArrayList<ErrorType>();

		if(key.getElementAttributes() == ElementAttributes.SPACES_WITH_NEW_FRAME || key.getElementAttributes() == ElementAttributes.SPACES_NEW_OR_RENEWED ) {
			errorTypes.add(ErrorType.DEFAULT);
			errorTypes.add(ErrorType.RW_INITIAL_STAGE);
		}
		return errorTypes.toArray(new ErrorType[0]);
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(FunctionalZone element) {
		HashMap<String, Visibility> visibilityMap = new HashMap<String, Visibility>();

		visibilityMap.put("locationDetails", convertBooleanToVisibleAndMandatory_Editable(true, true));

		boolean isRB2015 = VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015();
		ElementAttributesExtend surfaceEncoding = element.getAttributeValue(ElementAttributesExtend.SURFACE_ENCODING_METHOD, ElementAttributesExtend.class);

		// Needs an encoding chosen that is not TOTAL, the opposite of the FZ_DOCUMENT_AT rule. For
		// example, NON_SUJET_A_TRAVAUX shows FZ_AT here and FZ_DOCUMENT_AT_SANS_TRAVAUX in the key
		// map.
		boolean isATCalculatedRenovation2015 = isRB2015 && (element.isRL_RBC() || element.isRS_RBC()) && getBooleanValue(element, ElementAttributes.FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM) && surfaceEncoding != null && surfaceEncoding != ElementAttributesExtend.SURFACE_ENCODING_TOTAL;
		// Unlike the renovation case, the BAN case ignores the encoding method.
		boolean isATCalculatedBAN2015 = isRB2015 && element.isBAN_RBC() && getBooleanValue(element, ElementAttributes.FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM);

		visibilityMap.put("FZ_AT", convertBooleanToVisibleAndMandatory( isATCalculatedBAN2015 ||isATCalculatedRenovation2015));
		// One flag drives all four AT breakdown fields, so they always appear or disappear
		// together.
		boolean isRbc_isNotNewBuilding_isAfterJuly2017 = !element.isBN_RBC() && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017();

		visibilityMap.put("FZ_AT_RENOV", convertBooleanToVisibleAndMandatory(isRbc_isNotNewBuilding_isAfterJuly2017));
		visibilityMap.put("FZ_AT_RECONST", convertBooleanToVisibleAndMandatory(isRbc_isNotNewBuilding_isAfterJuly2017));
		visibilityMap.put("FZ_RATIO_AT_RENOVATED_PLUS_REBUILT_OVER_AT_TOTAL", convertBooleanToVisibleAndMandatory(isRbc_isNotNewBuilding_isAfterJuly2017));
		visibilityMap.put("FZ_RATIO_AT_REBUILT_OVER_AT_TOTAL", convertBooleanToVisibleAndMandatory(isRbc_isNotNewBuilding_isAfterJuly2017));

		// In sharing context, PV system is not editable when the PV system is shared
		PhotovoltaicSystem photovoltaicSystem = element.getPhotovoltaicSystems().isEmpty() ? null : element.getPhotovoltaicSystems().getFirst();
		// Only the first PV system is examined. It counts as shared when its type is
		// PV_SYSTEM_SHARED and it has a replicator that is not a NullReplicator.
		boolean isSharedPVSystem = !element.getPhotovoltaicSystems().isEmpty()
				&& photovoltaicSystem != null
				&& photovoltaicSystem.getAttributeValue(ElementAttributesExtend.PV_SYSTEM_TYPE, IElementAttributes.class) == ElementAttributesExtend.PV_SYSTEM_SHARED
				&& photovoltaicSystem.getReplicator() != null
				&& !(photovoltaicSystem.getReplicator() instanceof NullReplicator);
		// PV and solar sections exist only in the long view. PV is editable only when not shared.
		boolean isLong = element.getStructureViewMode().isLong();
		visibilityMap.put("photovoltaicSystem", convertBooleanToVisibleAndMandatory_Editable(isLong, !isSharedPVSystem));
		visibilityMap.put("solarEnergySystem", convertBooleanToVisibleAndMandatory(isLong));
		visibilityMap.put("name", convertBooleanToVisibleAndMandatory(true));

		// Same report conditions as the key map. The change description additionally needs
		// isVentilationReportChanged to be true.
		boolean ventilationReportVisible = element.getService().isVLVentilationReportApplicable();
		boolean ventilationReportParametersVisible = element.getAttributeValue(ElementAttributesExtend.VENTILATION_REPORT_CHOICE, IElementAttributes.class) == ElementAttributesExtend.VR_YES;
		visibilityMap.put("ventilationReportChanged", convertBooleanToVisible(ventilationReportVisible && ventilationReportParametersVisible));
		boolean ventilationReportChanged = element.isVentilationReportChanged();
		visibilityMap.put("ventilationReportChangesDescription", convertBooleanToVisible(ventilationReportVisible && ventilationReportParametersVisible && ventilationReportChanged));

		// For a new VL building this replaces the FZ_AT entry put earlier in this method, so only
		// this visible-but-read-only state reaches the returned map.
		if(element.isVL() && element.isNewBuilding()) {
			visibilityMap.put("FZ_AT", convertBooleanToVisibleAndMandatory_Editable(true, false));
		}

		return visibilityMap;
	}
	
	/**
	 * Lists the defaults that constructVisibilityMapKeys starts from. A new key set only under a
	 * condition must be added here, or it is absent rather than hidden when the condition fails.
	 */
	public Map<IElementAttributes, Visibility> hideAll(Map<IElementAttributes, Visibility> visibilityMap) {
		IElementAttributes[] allAttr = {ElementAttributes.MESURE_DEBIT_FUITE_PRESENT, ElementAttributes.V_50_TEST,
				ElementAttributes.FUNCTIONALZONE_AREA_RBC, ElementAttributes.FUNCTIONALZONE_AT_GROSS_VL, ElementAttributesExtend.FUNCTIONAL_ZONE_AREA, ElementAttributes.FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM, ElementAttributes.FZ_DOCUMENT_AT,
				ElementAttributesExtend.LEVELFLOOR, ElementAttributesExtend.SURFACE_ENCODING_METHOD, ElementAttributesExtend.FZ_DOCUMENT_AT_SANS_TRAVAUX, ElementAttributes.FZ_DOCUMENT_AT_RENOV_DIVIDE_AT, ElementAttributesExtend.FZ_DOCUMENT_AT_RENOV_DIVIDE_AT_CALCULATED, 
				ElementAttributes.DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_VENTILATION, ElementAttributes.DOC_RBC_VENTILATION_EXIGENCE_MATERIEL, 
				ElementAttributes.DOC_RBC_VENTILATION_EXIGENCE_VENT_INTENSIVE, ElementAttributes.DOC_RBC_VENTILATION_EXIGENCE_REGULATION, ElementAttributesExtend.ENERGY_SHIELD, ElementAttributesExtend.AUTO_REGULATION,
				ElementAttributes.SPACES_WITH_NEW_FRAME_VL, ElementAttributes.SPACES_WITH_NEW_FRAME_RW, ElementAttributes.SPACES_WITH_NEW_FRAME_RB, ElementAttributes.SPACES_WITH_NEW_FRAME, ElementAttributes.SPACES_NEW_OR_RENEWED,
				ElementAttributesExtend.VENTILATION_REPORT_CHOICE, ElementAttributesExtend.VENTILATION_REPORT_DATE, ElementAttributesExtend.VENTILATION_REPORT_REFERENCE_CODE, ElementAttributesExtend.VENTILATION_REPORT_ORGANIZER, ElementAttributesExtend.CAPACITY_OF_IMPORTANT_VENTILATION, ElementAttributesExtend.ONE_OPENING_CAN_BE_REACHED_FROM_OUTSIDE, ElementAttributesExtend.ALL_OUTSIDE_OPENINGS_ARE_SECURED, ElementAttributesExtend.CAN_OPENINGS_BE_MODULATED_FOR_EVERY_SPACE, ElementAttributesExtend.ONE_AUTOMATIC_MODULATED_OPENING_IS_PRESENT, ElementAttributes.PLANCHER_AREA_HEATING_FLOOR,
				ElementAttributesExtend.IS_DETACHED_CARE_HOME, ElementAttributes.NEW_PARTICIPATION_PROJECT_FULFILL_CONDITIONS, ElementAttributes.PARTICIPATION_AMOUNT_IN_EURO,
				ElementAttributes.UNIQUE_PARTICIPATION_NUMBER, ElementAttributes.NEW_PROJECT_IN_PROVINCE,
				ElementAttributes.RENEWAL_PARTICIPATION, ElementAttributes.ELECTRICITY_STORAGE, ElementAttributes.NOMINAL_STORAGE_CAPACITY,
				ElementAttributes.AMOUNT_OF_ENERGY_PARTICIPATION, ElementAttributes.AMOUNT_OF_PARTICIPATION, ElementAttributes.PUBLIC_ORGANIZATION, ElementAttributesExtend.INTENSE_VENTILATION_IN_DRY_SPACE
				};	
		
		// The caller ignores this return value and relies on the hidden entries written into
		// visibilityMap.
		return hideAllKeys(visibilityMap, allAttr);
	}

}
