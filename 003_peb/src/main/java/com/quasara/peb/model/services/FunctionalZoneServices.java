/*
 * Answers questions about one functional zone of the energy-performance model and applies a few
 * changes to it. It decides which exigences, calculations and form fields apply, and which
 * destination and building types each region offers in a regulation period. It sums areas and
 * volumes and counts rooms and systems from the zone's walls, spaces and installations. It also
 * checks whether a change of type, period or flag may proceed. Instance methods work on the
 * wrapped zone, read the regulation period from the VersionDependantValues singleton and read
 * results from the project held by EnergyStructureModel. The transition checks refuse a change by
 * throwing ValidationException; the static helpers take the zone as a parameter.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.administrative.services.ExigenceService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.AdminParoiInfo;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.OutsidePEBEntity;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.Combined.ICombined;
import com.quasara.peb.model.core.systems.ConceptInnovationSystem;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.exigences.ExigenceEngine;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ExigenceResumeHelper;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.common.E_LEVEL;
import com.quasara.peb.model.exigences.ref.common.K_LEVEL;
import com.quasara.peb.model.exigences.ref.common.OVERHEATING;
import com.quasara.peb.model.exigences.ref.common.S_LEVEL;
import com.quasara.peb.model.exigences.ref.common.THERMAL_BRIDGE;
import com.quasara.peb.model.exigences.ref.common.U_R_VALUE;
import com.quasara.peb.model.exigences.ref.common.U_WINDOW;
import com.quasara.peb.model.exigences.ref.common.U_WINDOW_RL;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HEAT_NET_NEEDS_BY_SURFACE;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_BIOMASS;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_EXTERNAL_ENERGY;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_HEATPUMP;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_LEVEL;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_PARTICIPATION;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_PHOTOVOLTAIC;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_SOLAR_SYSTEM;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_SUB_TOTAL_ENERGY;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.BNC;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.BNR;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.CEP;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.COUNTER_ECS_CONSO;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.COUNTER_ELECTRICAL_CONSO;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.COUNTER_GAZ_CONSO;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.COUNTER_HEATING_WATER_CONSO;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.COUNTER_SOLAR;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.EA;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.HEATING_RECEPTION;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.TECHNICAL_SYSTEMS;
import com.quasara.peb.model.exigences.ref.exigencewallonie.E_ESPEC;
import com.quasara.peb.model.exigences.ref.exigencewallonie.PERCENTAGE_RE_VP;
import com.quasara.peb.model.exigences.ref.exigencewallonie.SYSTEM;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoorLayer;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Each instance serves exactly one zone, fixed at construction. Service options passed to the
 * second constructor flow into the attribute reads that take getServiceOptions() or
 * serviceOptions.
 */
public class FunctionalZoneServices extends AbstractService {

    /**
     * The zone every instance method reads. The setters, clean and move methods also write to it
     * or to its walls and building.
     */
    private final FunctionalZone functionalZone;
    /**
     * Assigned only by the EditorContext constructor. Under the ServiceOptions constructor it
     * keeps the default null.
     */
    EditorContext context;

    /**
     * Only the first context passed is kept and any further ones are ignored. An empty varargs
     * call leaves context null.
     */
    public FunctionalZoneServices(FunctionalZone functionalZone, EditorContext... contexts) {
        this.functionalZone = functionalZone;
        this.context = contexts.length > 0 ? contexts[0] : null;
    }

    /**
     * The options go to the inherited option store, and context stays null. Later attribute reads
     * in methods such as getIntensiveVentilationPotential pass these options on.
     */
    public FunctionalZoneServices(FunctionalZone functionalZone, ServiceOptions... serviceOptions) {
        this.functionalZone = functionalZone;
        addServiceOptions(serviceOptions);
    }

    /**
     * Uses two classifiers. The util ParoiClassifier first filters out walls that need no
     * calculation, then the exigences ParoiClassifier rates each remaining wall. The method stops
     * at the first wall rated anything other than PAROI_NO_EXIGENCE. A zone without walls returns
     * false.
     */
    public boolean hasConstructionsWithExigence() {
        for(Paroi paroi : functionalZone.getParois()) {
            if(ParoiClassifier.hasParoiToBeCalculated(paroi)) {
                com.quasara.peb.model.exigences.ParoiClassifier paroiClassifier = new com.quasara.peb.model.exigences.ParoiClassifier(paroi);
                if(paroiClassifier.getParoiClassification() != ParoiClassification.PAROI_NO_EXIGENCE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when hasEtechExigenceInVLRenovation holds and the zone has no walls at all. A
     * single wall makes it false, whatever that wall's classification.
     */
    public boolean isNoExigenceValidationNeeded() {
        return this.hasEtechExigenceInVLRenovation() && this.functionalZone.getParois().isEmpty();
    }

    /**
     * Both gates must pass: the zone must be a Flemish SIMPLE_RENOVATION and E_ETECH must be
     * applicable. Only then is the E-tech resume read.
     */
    public boolean hasEtechExigenceInVLRenovation() {
        if(ConstructionTypeService.isVLConstructionOfType(this.functionalZone, ConstructionType.SIMPLE_RENOVATION)
        && this.functionalZone.isExigenceApplicable(Exigence.E_ETECH)) {
            ExigenceResult.RESULT etechResult = ExigenceResumeHelper.getEtechResult(this.functionalZone);
            // The E-tech result counts as a real verdict only when it is not NOT_APPLICABLE,
            // NOT_DONE or CANNOT_CALCULATE. OK, NOK and any other value therefore yield true.
            return etechResult != ExigenceResult.RESULT.NOT_APPLICABLE &&
                    etechResult != ExigenceResult.RESULT.NOT_DONE &&
                    etechResult != ExigenceResult.RESULT.CANNOT_CALCULATE;
        }
        return false;
    }

    public boolean isFormEfficiencyCalculated() {
        // The calculation must be needed by the util check, and the zone must be neither
        // isIndustrial nor isSerre. If any of the three conditions fails, the result is false.
        return AbstractElementUtil.isFormEfficiencyCalculationNeeded(this.functionalZone) &&  !this.functionalZone.isIndustrial() && !this.functionalZone.isSerre();
    }

    public boolean isSLevelCalculated() {
        // An applicable S_LEVEL exigence is enough on its own to return true.
        if(this.functionalZone.isExigenceApplicable(Exigence.S_LEVEL)){
            return true;
        }

        // Without that exigence, the S level is still calculated for a zone that is new, not IER
        // and strictly residential.
        return this.functionalZone.isNewBuilding() && !this.functionalZone.isIER() && this.functionalZone.isResidentialStrict();
    }

    public boolean isVLDefaultReportVentilationCalculation() {
        // Delegates with the current request date as the period.
        return isVLDefaultReportVentilationCalculation(VersionDependantValues.getInstance().getRequestDate());
    }

    public boolean isVLDefaultReportVentilationCalculation(IElementAttributes period) {
        // The period is cast to ElementAttributes, so any other IElementAttributes implementation
        // raises ClassCastException. All five conditions must hold, and the report choice must be
        // the VR_NO constant itself. An unset choice (null) gives false.
        return this.functionalZone.isVL() &&
                VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2016((ElementAttributes)period)
                && this.functionalZone.isNewBuilding()
                && this.functionalZone.isResidentialStrict()
                && this.functionalZone.getAttributeValue(ElementAttributesExtend.VENTILATION_REPORT_CHOICE, IElementAttributes.class) == ElementAttributesExtend.VR_NO;
    }

    public boolean isVLReportQuestionYesOrNotYet() {
        // Same gates as the VR_NO variant, but uses the current regulation date instead of a
        // passed period. It accepts VR_YES or NOT_YET. An unset choice matches neither and gives
        // false.
        return this.functionalZone.isVL()
                && VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2016()
                && this.functionalZone.isNewBuilding()
                && this.functionalZone.isResidentialStrict()
                && (this.functionalZone.getAttributeValue(ElementAttributesExtend.VENTILATION_REPORT_CHOICE, IElementAttributes.class) == ElementAttributesExtend.VR_YES
                || this.functionalZone.getAttributeValue(ElementAttributesExtend.VENTILATION_REPORT_CHOICE, IElementAttributes.class) == ElementAttributesExtend.NOT_YET);
    }

    public boolean isVLVentilationReportApplicable() {
        // Unlike the two report-choice checks, this one does not test isVL. It needs only
        // post-2016 Flemish rules, a new building and a strictly residential zone.
        return VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2016() &&
            this.functionalZone.isNewBuilding() &&
            this.functionalZone.isResidentialStrict();
    }

    public void setNewFrameOrSpaceAttributes() {
        // Does nothing unless one of the three regional post-reform periods is active (Wallonia
        // 2015+, Flanders after 2014, Brussels July 2017+).
        if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()
                ||VersionDependantValues.getInstance().isRegulationVLAfter2014()
                ||VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
            // Exigences are refreshed first so that isNewFrameQuestionNeeded below sees the zone's
            // current state.
            ExigenceEngine.getInstance().updateExigence(this.functionalZone);
            if (AbstractElementUtil.isNewFrameQuestionNeeded(this.functionalZone)) {
                boolean hasNewSpace = false;
                boolean hasExistingSpace = false;
                boolean renovationTypeNotSet = false;
                // Chooses the regional frame-question attribute: the RB, VL or RW variant, with RW
                // as the fallback.
                IElementAttributes frameAttribute = this.getSpaceWithFrameAttribute();

                // Spaces are scanned only when the frame question is answered yes. Otherwise all
                // three flags stay false, and both attributes below are written as false.
                if (this.functionalZone.getAttributeBooleanValue(frameAttribute)) {
                    for (EnergeticSector energeticSector : this.functionalZone.getEnergeticSectors()) {
                        for (Space space : energeticSector.getSpaces()) {
                            ElementAttributes spaceRenovationType = space.getAttributeValue(ElementAttributes.SPACE_RENOVATION_TYPE, ElementAttributes.class);
                            if (spaceRenovationType == null) {
                                // A space whose renovation type is not set counts as both new and
                                // existing when the flags are written below.
                                renovationTypeNotSet = true;
                            } else {
                                // Renovation types other than these two cases leave both flags
                                // unchanged.
                                switch (spaceRenovationType) {
                                    case SPACE_RENOVATION_NEW_OR_RECONSTRUCTED:
                                        hasNewSpace = true;
                                        break;
                                    case SPACE_RENOVATION_WITH_NEW_FRAME:
                                        hasExistingSpace = true;
                                        break;
                                }
                            }
                        }
                    }
                }
                // Example: one space of type NEW_OR_RECONSTRUCTED plus one space with no type sets
                // both attributes to true, because the unset space makes renovationTypeNotSet
                // true. With only the new space, SPACES_WITH_NEW_FRAME is false and
                // SPACES_NEW_OR_RENEWED is true.
                this.functionalZone.setAttributeValue(ElementAttributes.SPACES_WITH_NEW_FRAME, renovationTypeNotSet || hasExistingSpace);
                this.functionalZone.setAttributeValue(ElementAttributes.SPACES_NEW_OR_RENEWED, renovationTypeNotSet || hasNewSpace);
            }
        }
    }

    public void cleanOtherParoiVolumes() {
        // Only walls adjacent to another PEB unit are examined. All other walls are left alone.
        for(Paroi paroi : functionalZone.getParois()) {
            if(paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, IElementAttributes.class) == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB) {
                for(EditorContext editorContext : paroi.getContexts()) {
                    // Acts only through the wall's context owned by this zone. The wall's service
                    // for that context finds the functional part on the other side.
                    if(functionalZone==editorContext.getContextParent(FunctionalZone.class)) {
                        ParoiServices paroiServices = paroi.getService(editorContext);
                        FunctionalPart otherFunctionalPart = paroiServices.getFunctionalPartInAnotherFunctionalZone(functionalZone);
                        if (otherFunctionalPart != null) {
                            FunctionalZone otherFunctionalZone = otherFunctionalPart.getFunctionalZone();
                            // The link to the other zone's part is dropped when the two zones may
                            // not be linked. The break stops scanning that wall's remaining
                            // contexts once its link has been removed.
                            if (!this.isAllowedForLinking(otherFunctionalZone)) {
                                paroiServices.removeOtherVolume();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean hasSameConstructionDetails(FunctionalZone otherFunctionalZone){
        // The construction types of the two zones are compared by identity. If they differ, the
        // result is false immediately.
        if (AbstractElementUtil.getConstructionTypeValue(this.functionalZone) == AbstractElementUtil.getConstructionTypeValue(otherFunctionalZone)) {
            Building currentBuilding = this.functionalZone.getBuilding();
            // When the building needs a construction precision, both buildings must hold the same
            // precision value under the attribute named by this zone's building. If no precision
            // is needed, matching types are enough.
            if (currentBuilding.isConstructionPrecisionAttributeNeeded()) {
                IElementAttributes constructionPrecisionAttribute = currentBuilding.getConstructionPrecisionAttribute();
                IElementAttributes currentBuildingPrecision = currentBuilding.getAttributeValue(constructionPrecisionAttribute, IElementAttributes.class);
                IElementAttributes otherBuildingPrecision = otherFunctionalZone.getBuilding().getAttributeValue(constructionPrecisionAttribute, IElementAttributes.class);
                return currentBuildingPrecision == otherBuildingPrecision;
            } else {
                return true;
            }
        }
        return false;
    }


    public boolean hasSameVolumeKConfiguration(FunctionalZone otherFunctionalZone){
        // Two zones match when both show the ETN volume K, or both do not.
        return VolumeKServices.isETNVolumeKIsDisplay(this.functionalZone) == VolumeKServices.isETNVolumeKIsDisplay(otherFunctionalZone);
    }

    private boolean needsVolumeKConfigurationCheck(FunctionalZone otherFunctionalZone) {
        // The volume K comparison is skipped only for a Brussels zone under pre-2015 rules whose
        // other zone is not BAN_OR_VERY_BIG_RENOVATION. Every other combination requires the
        // check.
        return !functionalZone.isRB() || !VersionDependantValues.getInstance().isRegulationRBCBefore2015() ||
            ConstructionTypeService.isRBCConstructionOfType(otherFunctionalZone, ConstructionType.BAN_OR_VERY_BIG_RENOVATION);
    }

    public boolean isAllowedForLinking(FunctionalZone otherFZ) {
        // From the Brussels 2015 rules on, linking is always allowed, with no further checks.
        if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()){
            return true;
        } else {
            boolean isConstructionInSameBuilding = this.functionalZone.getBuilding() == otherFZ.getBuilding();
            // Java binds && tighter than ||, so this reads (same building and same details) or
            // (same details and (check not needed or same volume K)), and then also not isSerre.
            // Example: different buildings, same details, check needed, volume K differs, so the
            // result is false.
            return (isConstructionInSameBuilding && this.hasSameConstructionDetails(otherFZ) || this.hasSameConstructionDetails(otherFZ)
                    && (!needsVolumeKConfigurationCheck(otherFZ) || this.hasSameVolumeKConfiguration(otherFZ))) && !this.functionalZone.isSerre();
        }
    }

    public List<IElementAttributes> getOtherFunctionalZoneType() {
        // The caller gets a freshly built list, so removing the zone's own current type does not
        // affect any other caller.
        List<IElementAttributes> myList = this.getPossibleDestinationValues();
        // Removes only the first matching entry. If the current type is not offered, the list is
        // returned unchanged.
        myList.remove(functionalZone.getAttributeValue(functionalZone.getFunctionalZoneClassTypeAttribute(), IElementAttributes.class));
        return myList;
    }

    public void checkTransitionConstructionType(IElementAttributes constructionType){
        // The current mode is read before the what-if computation, which temporarily rewrites the
        // zone's attributes.
        StructureViewMode current = this.functionalZone.getStructureViewMode();
        IElementAttributes functionalType = AbstractElementUtil.getFunctionalClassTypeValue(this.functionalZone);
        // Pairs the proposed construction type with the zone's present functional type. The check
        // then throws if the resulting mode change is not allowed.
        StructureViewMode forecast = this.getStructureViewMode(constructionType, functionalType);
        this.isTransitionAllowed(current, forecast);
    }

    public void checkTransitionFunctionalType(IElementAttributes functionalType){
        StructureViewMode current = this.functionalZone.getStructureViewMode();
        IElementAttributes constType = AbstractElementUtil.getConstructionTypeValue(this.functionalZone);
        // Mirror of the construction-type check: the present construction type is paired with the
        // proposed functional type.
        StructureViewMode forecast = this.getStructureViewMode(constType, functionalType);
        this.isTransitionAllowed(current, forecast);
    }

    public void isPEN2017PeriodTransitionAllowed(ElementAttributes period) {
        // Acts only when a zone in LONG_NON_RESIDENTIAL_2017 is moved to a period before PEN2017.
        // That move is checked as a transition to LONG_NON_RESIDENTIAL. Every other combination
        // passes silently.
        if(functionalZone.getStructureViewMode() == StructureViewMode.LONG_NON_RESIDENTIAL_2017 && !VersionDependantValues.getInstance().isEqualOrAfterPEN2017(period))
            isTransitionAllowed(StructureViewMode.LONG_NON_RESIDENTIAL_2017, StructureViewMode.LONG_NON_RESIDENTIAL);
    }

    public void isURL_RBC_DateTransitionAllowed(ElementAttributes permisPeriod) throws ValidationException{
        // Only RL_RBC zones are checked. For a period on the same side of the 2023 Brussels rule
        // as the current one, no forecast is made and nothing is checked.
        if(functionalZone.isRL_RBC()) {
            boolean isForeCastAfter2023 = VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2023(permisPeriod);
            boolean isCurrentlyAfter2023 = VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2023();
            StructureViewMode foreCast = null;
            // Moving forward past 2023: a public non-residential zone goes to
            // LONG_NON_RESIDENTIAL_2017 and a residential one to LONG_RESIDENTIAL. Any other zone
            // gets no forecast and is not checked.
            if (!isCurrentlyAfter2023 && isForeCastAfter2023) {
                if(this.functionalZone.isNonResidential() && this.functionalZone.isPublicOrganisation()) {
                    foreCast = StructureViewMode.LONG_NON_RESIDENTIAL_2017;
                } else if(this.functionalZone.isResidential()) {
                    foreCast = StructureViewMode.LONG_RESIDENTIAL;
                }
            } else if(isCurrentlyAfter2023 && !isForeCastAfter2023) {
                if (this.isNewFrameOrSpace()) {
                    foreCast = StructureViewMode.MID_LONG;
                } else {
                    foreCast = StructureViewMode.SHORT;
                }
            }
            if(foreCast != null)
                this.isTransitionAllowed(this.functionalZone.getStructureViewMode(), foreCast);
        }
    }

    public void checkPublicOrganisationTransitionAllowed(Boolean publicOrganisation) throws ValidationException{
        StructureViewMode current = this.functionalZone.getStructureViewMode();
        // Applies only to non-residential zones in a Brussels big renovation after 2023. Other
        // zones pass without any check.
        if(this.functionalZone.isRBCBigRenovationAfter2023() && this.functionalZone.isNonResidential()){
            StructureViewMode foreCast;
            // A public organisation goes to LONG_NON_RESIDENTIAL_2017. Otherwise the
            // new-frame-or-space answer chooses between MID_LONG and SHORT.
            if (publicOrganisation) {
                foreCast = StructureViewMode.LONG_NON_RESIDENTIAL_2017;
            } else if (this.isNewFrameOrSpace()) {
                foreCast = StructureViewMode.MID_LONG;
            } else {
                foreCast =  StructureViewMode.SHORT;
            }
            this.isTransitionAllowed(current, foreCast);
        }
    }

    public void checkNewFrameOrSpaceTransitionAllowed(Boolean value, Boolean otherValue) throws ValidationException{
        // An unanswered other flag counts as yes. Example: value false, otherValue null gives true
        // and a MID_LONG forecast. Only value false with otherValue false gives SHORT.
        boolean isNewFrameOrSpaceRbc2023 = value || otherValue == null || otherValue;

        // The forecast is checked only under Brussels rules from 2023. In every other case this
        // method does nothing.
        if(this.functionalZone.isRB() && VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2023()){
            StructureViewMode current = this.functionalZone.getStructureViewMode();

            StructureViewMode foreCast;
            if (isNewFrameOrSpaceRbc2023) {
                foreCast = StructureViewMode.MID_LONG;
            } else {
                foreCast =  StructureViewMode.SHORT;
            }
            this.isTransitionAllowed(current, foreCast);
        }
    }

    /**
     * Signals refusal by throwing ValidationException and returns normally when the change is
     * allowed. Rules are tested in order: any change out of a short mode is allowed, and a move to
     * SHORT needs at most one energetic sector in the zone. A move to MID_LONG needs at most one
     * sector per ventilation zone. Apart from entering LONG_NON_RESIDENTIAL_2017, every sector
     * must also hold at most one functional part.
     */
    private void isTransitionAllowed(StructureViewMode oldView, StructureViewMode newView){
        // Any change away from a short mode, and any non-change, is accepted without looking at
        // the zone's structure.
        if(oldView.isShort() || newView == oldView){
            return;
        }
        // Sectors are counted across the whole zone through getAllElement. Two sectors anywhere
        // block the move to SHORT.
        if(newView == StructureViewMode.SHORT && AbstractElementUtil.getAllElement(this.functionalZone, EnergeticSector.class).size() > 1){
            throw new ValidationException(new ValidationError(Messages.getString("error.typechange.validation")));
        }
        if(newView == StructureViewMode.MID_LONG) {
            for (VentilationZone ventilationZone : this.functionalZone.getVentilationZones()) {
                // For MID_LONG, each ventilation zone may hold only one sector. Example: two
                // ventilation zones with one sector each pass; one ventilation zone with two
                // sectors throws.
                if(ventilationZone.getEnergeticSectors().size() > 1) {
                    throw new ValidationException(new ValidationError(Messages.getString("error.typechange.validation")));
                }
            }
        }
        // Entering LONG_NON_RESIDENTIAL_2017 from any other mode ends the check here, so the
        // functional-part limit below does not apply to it.
        if(oldView != StructureViewMode.LONG_NON_RESIDENTIAL_2017 && newView == StructureViewMode.LONG_NON_RESIDENTIAL_2017){
            return;
        }
        for(VentilationZone ventilationZone : this.functionalZone.getVentilationZones()){
            for(EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
                // In every remaining case, a sector with two or more functional parts blocks the
                // change. The error uses the separate functional-part message.
                if(energeticSector.getFunctionalParts().size() > 1){
                    throw new ValidationException(new ValidationError(Messages.getString("error.typechange.fp.validation")));
                }
            }
        }
    }

    public static boolean isRWTypeMatchEFExport(FunctionalZone functionalZone) {
        // Reads the Walloon class type directly. A zone without that attribute returns false.
        ElementAttributes fzClassTypeRW =  functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW, ElementAttributes.class);
        if (fzClassTypeRW == null){
            return false;
        }
        // Only the single-residential, non-residential and common Walloon types give true. Every
        // other type gives false.
        return switch (fzClassTypeRW) {
            case FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW,
                    FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL,
                    FUNCTIONALZONE_CLASS_COMMON_RW -> true;
            default -> false;
        };

    }

    /**
     * Computes the structure view mode the zone would have under the candidate types without
     * keeping them. It saves the previous values, writes the candidates and the translated class
     * type, reruns the exigence engine and reads the mode. It then writes back the saved values
     * and reruns the engine again. The second engine run is what returns the zone's derived state
     * to the original types.
     */
    private StructureViewMode getStructureViewMode(IElementAttributes constructionType, IElementAttributes functionalType){
        // Brussels zones under 2015+ rules keep both types as zone attributes. Every other zone
        // keeps the construction type on the building and the class type under the zone's own
        // class-type attribute.
        if (this.functionalZone.isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
            IElementAttributes previousConstructionType = this.functionalZone.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class);
            IElementAttributes previousFunctionalType = this.functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class);
            IElementAttributes previousTranslatedFunctionalType =
                    this.functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE, ElementAttributes.class);
            this.functionalZone.setAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, constructionType);
            this.functionalZone.setAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, functionalType);
            // The translated generic class type is written with Source.ATTRIBUTE_DEPENDANCY, the
            // same source used when it is restored below.
            this.functionalZone.setAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE,
                    functionalZone.translateFunctionnalZone(functionalType), Source.ATTRIBUTE_DEPENDANCY);
            ExigenceEngine.getInstance().updateExigence(functionalZone);
            // Must be read after the engine has run on the candidate values and before the restore
            // writes. In any other order the mode would reflect the old types.
            StructureViewMode foundStructureViewMode = this.functionalZone.getStructureViewMode();
            this.functionalZone.setAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, previousConstructionType);
            this.functionalZone.setAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, previousFunctionalType);
            this.functionalZone.setAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE, previousTranslatedFunctionalType, Source.ATTRIBUTE_DEPENDANCY);
            ExigenceEngine.getInstance().updateExigence(functionalZone);
            return foundStructureViewMode;
        } else {
            // The previous construction type comes from the building, because this branch writes
            // the candidate onto the building rather than the zone.
            IElementAttributes previousConstructionType = AbstractElementUtil.getConstructionTypeValue(this.functionalZone.getBuilding());
            IElementAttributes previousFunctionalType = AbstractElementUtil.getFunctionalClassTypeValue(this.functionalZone);
            IElementAttributes previousTranslatedFunctionalType =
                    this.functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE, ElementAttributes.class);
            this.functionalZone.getBuilding().setAttributeValue(this.functionalZone.getBuilding().getConstructionTypeAttribute(), constructionType);
            this.functionalZone.setAttributeValue(this.functionalZone.getFunctionalZoneClassTypeAttribute(), functionalType);
            this.functionalZone.setAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE,
                    functionalZone.translateFunctionnalZone(functionalType), Source.ATTRIBUTE_DEPENDANCY);
            ExigenceEngine.getInstance().updateExigence(functionalZone);
            StructureViewMode foundStructureViewMode = this.functionalZone.getStructureViewMode();
            this.functionalZone.getBuilding().setAttributeValue(this.functionalZone.getBuilding().getConstructionTypeAttribute(), previousConstructionType);
            this.functionalZone.setAttributeValue(this.functionalZone.getFunctionalZoneClassTypeAttribute(), previousFunctionalType);
            this.functionalZone.setAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE, previousTranslatedFunctionalType, Source.ATTRIBUTE_DEPENDANCY);
            ExigenceEngine.getInstance().updateExigence(functionalZone);
            return foundStructureViewMode;
        }
    }

    public boolean couldBeCaracteristique(){
        return couldBeCaracteristique(this.functionalZone);
    }

    /**
     * Only Brussels zones under pre-2015 rules can be caracteristique; every other zone returns
     * false. NEW or BAN_OR_VERY_BIG_RENOVATION needs a BN building area of 1000–10000 or over
     * 10000. BIG_RENOVATION always qualifies. SIMPLE_RENOVATION needs an RS area over 1000. Any
     * other construction type falls through to false.
     */
    public static boolean couldBeCaracteristique(FunctionalZone fz){
        if(fz.isRB() && VersionDependantValues.getInstance().isRegulationRBCBefore2015()){
            Building b = fz.getOneContextHolder(Building.class);
            if(ConstructionTypeService.isRBCConstructionOfType(fz, ConstructionType.NEW, ConstructionType.BAN_OR_VERY_BIG_RENOVATION)){
                return (b.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_BN) == ElementAttributes.BUILDING_AREA_BETWEEN_1000_10000) ||
                        (b.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_BN) == ElementAttributes.BUILDING_AREA_GREATER_10000);
            }
            if(ConstructionTypeService.isRBCConstructionOfType(fz, ConstructionType.BIG_RENOVATION)){
                return true;
            }
            if(ConstructionTypeService.isRBCConstructionOfType(fz, ConstructionType.SIMPLE_RENOVATION)){
                return b.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_RS) == ElementAttributes.BUILDING_AREA_GREATER_1000;
            }
        }
        return false;
    }

    public static boolean isCaracteristique(FunctionalZone fz){
        // The zone flag is read only when the zone could be caracteristique, because &&
        // short-circuits.
        return couldBeCaracteristique(fz) && fz.getAttributeValue(ElementAttributes.DOC_UPEB_IS_CARACTERISTIQUE, Boolean.class);
    }

    /**
     * Scans every zone of every protected volume in the building, this zone included. It looks for
     * one with the same Brussels class type whose caracteristique flag is true. Zones whose type
     * is null match a null type by identity. A null or false flag never counts.
     */
    public boolean isUPEBCaracteristiqueDefined(){
        Building b = this.functionalZone.getOneContextHolder(Building.class);
        IElementAttributes type = this.functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class);
        for(ProtectedVolume pv : b.getProtectedVolumes()){
            for(FunctionalZone fz : pv.getFunctionalZones()){
                if(fz.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB) == type){
                    Boolean isCarac = fz.getAttributeValue(ElementAttributes.DOC_UPEB_IS_CARACTERISTIQUE, Boolean.class);
                    if(isCarac != null && isCarac){
                        return true;
                    }
                }
            }
        }
        return false;
    }
    public boolean couldBeMostExpToOverheat(){
        return couldBeMostExpToOverheat(this.functionalZone);
    }

    /**
     * For Brussels pre-2015 zones, the construction type first gates the building area. NEW or BAN
     * needs a BN area of 1000–10000 or over 10000, BIG_RENOVATION needs an RLU area over 5000, and
     * SIMPLE_RENOVATION is always excluded. Other construction types skip the area gate. The zone
     * then qualifies only as single residential, offices and services, or school.
     */
    public static boolean couldBeMostExpToOverheat(FunctionalZone fz){
        if(fz.isRB() && VersionDependantValues.getInstance().isRegulationRBCBefore2015()){
            Building b = fz.getOneContextHolder(Building.class);
            if(ConstructionTypeService.isRBCConstructionOfType(fz, ConstructionType.NEW, ConstructionType.BAN_OR_VERY_BIG_RENOVATION)){
                if((b.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_BN) != ElementAttributes.BUILDING_AREA_BETWEEN_1000_10000) &&
                        (b.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_BN) != ElementAttributes.BUILDING_AREA_GREATER_10000)){
                    return false;
                }
            } else if (ConstructionTypeService.isRBCConstructionOfType(fz, ConstructionType.BIG_RENOVATION)){
                if(b.getAttributeValue(ElementAttributes.BUILDING_AREA_RB_RLU) != ElementAttributes.BUILDING_AREA_GREATER_5000){
                    return false;
                }
            } else if (ConstructionTypeService.isRBCConstructionOfType(fz, ConstructionType.SIMPLE_RENOVATION)){
                return false;
            }
            IElementAttributes fzType = fz.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class);
            if(fzType != null){
                // The switch has no default, so any other class type falls out of it and returns
                // false, as does a null type.
                switch(fzType.getElementAttributes()){
                    case FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB:
                    case FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB:
                    case FUNCTIONALZONE_CLASS_SCHOOL_RB:
                        return true;

                }
            }
        }
        return false;
    }

    /**
     * Same building-wide scan as the caracteristique check, but looks at the
     * most-exposed-to-overheating flag.
     */
    public boolean isUPEBMostExposedToOverheatDefined(){
        Building b = this.functionalZone.getOneContextHolder(Building.class);
        IElementAttributes type = this.functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class);
        for(ProtectedVolume pv : b.getProtectedVolumes()){
            for(FunctionalZone fz : pv.getFunctionalZones()){
                if(fz.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB) == type){
                    Boolean isMostExposed = fz.getAttributeValue(ElementAttributes.DOC_UPEB_IS_MOST_EXPOSED_TO_OVERHEAT, Boolean.class);
                    if(isMostExposed != null && isMostExposed){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public Double getTotalFloorAreaNotUnderInclinedRoof() {
        // Sums AREA over every wall that getAllFloor returns. Walls without an area are skipped
        // rather than failing the sum, and no floors gives 0.0.
        double sum = 0;
        for (Paroi p : ParoiClassifier.getAllFloor(functionalZone)) {
            Double area = p.getAttributeValue(ElementAttributes.AREA, Double.class);
            if (area != null) {
                sum += area;
            }
        }
        return sum;
    }

    public Double getFilteredTotalParoiAreaForFine() {
        // Only walls classified as class 1 contribute.
        double totalArea = 0;
        for (Paroi paroi : AbstractElementUtil.getAllElement(functionalZone, Paroi.class)) {
            com.quasara.peb.model.exigences.ParoiClassifier paroiClassifier = new com.quasara.peb.model.exigences.ParoiClassifier(paroi);
            ParoiClassification paroiClassification = paroiClassifier.getParoiClassification();
            if (paroiClassification.isClass1()) {
                Double area = paroi.getAttributeValue(ElementAttributes.AREA, Double.class);
                // A single class-1 wall without an area makes the whole result null rather than a
                // partial sum. Walls that are not class 1 are ignored even when their area is
                // missing.
                if (area == null) {
                    return null;
                }
                totalArea += area;
            }
        }
        return totalArea;
    }

    /**
     * @return The total area of all paroi except the paroi with one of those environment :
     * <ul>
     *     <li>{@link ElementAttributes#PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE}
     *     <li>{@link ElementAttributes#PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL}
     *     <li>{@link ElementAttributes#PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB}
     *     <li>{@link ElementAttributes#PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB}
     * </ul>
     */
    public Double getFilteredTotalParoiArea() {
        // Unlike the class-1 variant, walls are reached through the zone's visible envelope class,
        // and exclusion goes by environment.
        double totalArea = 0;
        Set<ElementAttributes> envToExclude = new HashSet<>();
        envToExclude.add(ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE);
        envToExclude.add(ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL);
        envToExclude.add(ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB);
        envToExclude.add(ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB);
        // Which envelope class is visible depends on the zone. Only the walls of those envelopes
        // are summed.
        List<? extends AbstractEnvelope> envelopes =
                AbstractElementUtil.getAllElement(functionalZone, AbstractElementUtil.getVisibleEnvelopeClass(functionalZone)) ;
        for (AbstractEnvelope envelope : envelopes) {
            for (Paroi paroi : envelope.getEnvelopeParois()) {
                ElementAttributes env = paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
                // A wall with no environment set is not in the exclusion set, so its area is
                // counted.
                if(!envToExclude.contains(env)){
                    Double area = paroi.getAttributeValue(ElementAttributes.AREA, Double.class);
                    // Any counted wall without an area turns the whole result into null.
                    if (area == null) {
                        return null;
                    }
                    totalArea += area;
                }
            }
        }
        return totalArea;
    }

    public static Double getAGFromTranslucidElement(Paroi paroi) {
        // Only wall types that are translucid elements have a glazed area. Any other wall returns
        // null, which differs from the 0.0 the element overload returns for unmatched types.
        if (paroi.getType() instanceof TranslucidElement translucidElement) {
            return getAGFromTranslucidElement(translucidElement);
        }
        return null;
    }

    /**
     * Starts from 0.0 and picks a rule per element type. Window and Lanterneau take the AG
     * calculation result. Doors, curtain walls, glass bricks, glass and double facades derive it
     * from their own attributes. Any other TranslucidElement keeps 0.0.
     */
    public static Double getAGFromTranslucidElement(TranslucidElement translucidElement) {
        Double vAg = 0.0;
        if (translucidElement instanceof Window || translucidElement instanceof Lanterneau) {
             CalculationResultStructure calculationResultStructure = EnergyStructureModel.getInstance()
                    .getProject().getCalculationResultStructure();

            // Without a result structure, or without an AG result for this wall, windows and roof
            // lights keep 0.0.
            if (calculationResultStructure != null) {
                Result agResult = calculationResultStructure.getResult(Calculation.AG, translucidElement.getParoi());
                if (agResult != null) {
                    // The AG result is cast to ValueResult to read its number.
                    vAg = ((ValueResult) agResult).getValue();
                }
            }
        } else if(translucidElement instanceof Door door) {
            // A door whose solar shadow impact is not calculated contributes no glazed area.
            if(!translucidElement.getAttributeValue(ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED, Boolean.class)) {
                vAg = 0.0;
            } else {
                boolean isUdirect = translucidElement.getAttributeBooleanValue(ElementAttributes.U_DIRECT);
                // With U direct or an opaque door, the door's own Ag attribute is used as it
                // stands, even if null.
                if(isUdirect || translucidElement.getAttributeValue(ElementAttributes.DOOR_OR_PORTAL_OPAQUE, Boolean.class)) {
                    vAg = translucidElement.getAttributeValue(ElementAttributes.Ag, Double.class);
                } else {
                    List<DoorLayer> doorLayers = door.getDoorLayers();
                    // A glazed door without any layer cannot be measured, so the method throws a
                    // ValidationError tied to the door's wall and carrying the door's name.
                    if (doorLayers == null || doorLayers.isEmpty()) {
                        throw new ValidationException(
                            new ValidationError(door.getParoi(), null, "door_needs_to_have_a_doorLayer", new Object[]{door.getName()}));
                    } else {
                        // Only the first layer's glass is read. A first layer without glass leaves
                        // 0.0.
                        Glass glass = doorLayers.getFirst().getGlass();
                        if (glass != null) {
                            vAg = glass.getAttributeValue(ElementAttributes.Ag, Double.class);
                        }
                    }
                }
            }
        } else if(translucidElement instanceof CurtainWall cw) {
            ElementAttributes ucwMethodType = cw.getAttributeValue(ElementAttributes.PAROI_METHOD_UCW, ElementAttributes.class);
            // With the U-direct method, the curtain wall's own Ag is taken directly.
            if(ucwMethodType == ElementAttributes.UCW_U_DIRECT) {
                vAg = cw.getAttributeValue(ElementAttributes.Ag,Double.class);
            } else {
                double glassAreaModule =0;
                for(Glass glass : cw.getGlasses()) {
                    Double glassArea = 0.0;
                    // The components and separate-element methods use each glass's Ag, while the
                    // thermal-bridge method uses A*g. Any other method leaves 0.0 for that glass.
                    switch(ucwMethodType) {
                        case UCW_LIAISON_CONSIDERED_AS_SEPARATE_ELEMENT:
                        case UCW_METHOD_OF_COMPONENTS:
                            glassArea = glass.getAttributeValue(ElementAttributes.Ag, Double.class);
                            break;
                        case UCW_LIAISON_CONSIDERED_AS_THERMAL_BRIDGE:
                            glassArea = glass.getAttributeValue(ElementAttributes.A_star_g, Double.class);
                            break;
                    }
                    if(glassArea!=null) {
                        glassAreaModule+= glassArea;
                    }
                }
                Double moduleSize = cw.getAttributeValue(ElementAttributesExtend.ACW,Double.class);
                Double areaParoi = cw.getParoi().getAttributeValue(ElementAttributes.AREA, Double.class);
                Double linkArea = 0.0;
                // Link area counts only for the separate-element method when at least one link
                // exists, and only the first link's ATJ is read.
                if(ucwMethodType == ElementAttributes.UCW_LIAISON_CONSIDERED_AS_SEPARATE_ELEMENT && !cw.getLinks().isEmpty()) {
                    linkArea = cw.getLinks().get(0).getAttributeValue(ElementAttributes.ATJ,Double.class);
                }
                // The module glazing is scaled by how many modules fit in the wall. Example:
                // glasses of 1.2 and 0.8 give 2.0; a module of 2.5 plus a link of 0.5 in a 30 m²
                // wall gives 2.0 × 30 / 3.0 = 20.0. If any input is null, the result stays 0.0.
                if(moduleSize!=null && areaParoi!=null && linkArea!= null) {
                    vAg =  glassAreaModule * (areaParoi/(moduleSize+ linkArea));
                }
            }
        } else if(translucidElement instanceof GlassBrick gb) {
            Double pArea = gb.getParoi().getAttributeValue(ElementAttributes.AREA, Double.class);
            // With a default or direct Ugl, the glazed area is the wall area minus its joint
            // fraction. Example: 10 m² with a fraction of 0.2 gives 8.0.
            if(gb.getAttributeValue(ElementAttributes.PAROI_GLASS_BRICKS_UGL_DEFAULT, Boolean.class) || gb.getAttributeValue(ElementAttributes.PAROI_GLASS_BRICKS_UGL_DIRECT, Boolean.class)) {
                Double fjoint = gb.getAttributeValue(ElementAttributes.LAYER_JOINT_FRACTION, Double.class);
                if(pArea!=null && fjoint !=null) {
                    vAg = pArea - (fjoint * pArea);
                }
            } else {
                ElementAttributes method = gb.getAttributeValue(ElementAttributes.LAYER_JOINT_METHOD, ElementAttributes.class);
                // Java binds && tighter than ||, so this reads (joint present and simplified
                // method) or the by-fraction method. Both then apply the joint fraction.
                if((gb.getJoint()!=null && method == ElementAttributes.LAYER_JOINT_METHOD_SIMPLIFIED_CALCUL) || method == ElementAttributes.LAYER_JOINT_METHOD_SIMPLIFIED_CALCUL_BY_FRACTION) {
                    Double fraction = gb.getAttributeValue(ElementAttributes.LAYER_JOINT_FRACTION, Double.class);
                    if(pArea!=null && fraction !=null) {
                        vAg= pArea - (pArea * fraction);
                    }
                } else {
                    // Any other joint method counts the whole wall area as glazed, and that area
                    // may be null.
                    vAg = pArea;
                }
            }
        } else if(translucidElement instanceof Glass glass) {
            CurtainWall cw1 = glass.getOneContextHolder(CurtainWall.class);
            // Glass inside a curtain wall that uses the thermal-bridge method reports A*g. Any
            // other glass reports Ag.
            if(cw1 != null && cw1.getAttributeValue(ElementAttributes.PAROI_METHOD_UCW, ElementAttributes.class) == ElementAttributes.UCW_LIAISON_CONSIDERED_AS_THERMAL_BRIDGE) {
                vAg = glass.getAttributeValue(ElementAttributes.A_star_g,Double.class);
            } else {
                vAg = glass.getAttributeValue(ElementAttributes.Ag,Double.class);
            }
        } else if(translucidElement instanceof DoubleFacade doubleFacade) {
            // A double facade reports its glazing area attribute as it stands.
            vAg = doubleFacade.getAttributeValue(ElementAttributes.AIRE_GDG_VITRAGE, Double.class);
        }
        return vAg;
    }

    public static List<IExigence> getSortedExigences(FunctionalZone fz){
        // Sorts a copy, so the zone's own exigence collection is never reordered.
        List<IExigence> exigences = new ArrayList<>();
        exigences.addAll(fz.getExigences());
        // The sort key is the position of the exigence's class in exigenceSortedList. Example:
        // K_LEVEL at index 3 against E_LEVEL at index 5 gives -2, so K_LEVEL comes first. An
        // unlisted class has index -1 and sorts ahead of listed ones. Two unlisted classes fall
        // back to their class-name text.
        exigences.sort((ex1, ex2)-> {
            int indexC1 = exigenceSortedList.indexOf(ex1.getClass());
            int indexC2 = exigenceSortedList.indexOf(ex2.getClass());
            if(indexC1 == -1 && indexC2 == -1){
                return ex1.getClass().toString().compareTo(ex2.getClass().toString());
            } else {
                return indexC1 - indexC2;
            }
        });
        return exigences;
    }

    public static List<com.quasara.peb.model.exigences.ref.exigenceFlander.HE_AbstractExigence> getHE_AbstractExigences(FunctionalZone fz){
        List<Exigence> list;
        // Under the 2025 renewable-energy rule for new Flemish buildings, the list adds the sun
        // sub-totals. The participation entry moves up among them, and the plain sub-total is
        // dropped.
        if (VersionDependantValues.getInstance().isVlRenewableEnergy2025ForNewBuilding(fz)){
           list =  Arrays.asList(Exigence.HE_SOLAR_SYSTEM,
                   Exigence.HE_PHOTOVOLTAIC,
                   Exigence.HE_SUB_TOTAL_ENERGY_SUN,
                   Exigence.HE_PARTICIPATION,
                   Exigence.HE_SUB_TOTAL_ENERGY_SUN_WITH_PARTICIPATION,
                   Exigence.HE_BIOMASS,
                   Exigence.HE_HEATPUMP,
                   Exigence.HE_EXTERNAL_ENERGY,
                   Exigence.HE_LEVEL);
        } else {
            list = Arrays.asList(Exigence.HE_SOLAR_SYSTEM,
                    Exigence.HE_PHOTOVOLTAIC,
                    Exigence.HE_BIOMASS,
                    Exigence.HE_HEATPUMP,
                    Exigence.HE_EXTERNAL_ENERGY,
                    Exigence.HE_SUB_TOTAL_ENERGY,
                    Exigence.HE_PARTICIPATION,
                    Exigence.HE_LEVEL);
        }

        // Each type is fetched from the zone and cast to HE_AbstractExigence, in list order.
        // Stream.toList returns an unmodifiable list.
        return list
                .stream()
                .map(type->(com.quasara.peb.model.exigences.ref.exigenceFlander.HE_AbstractExigence)fz.getExigence(type)).toList();
    }


    public List<IElementAttributes> getPossibleDestinationValuesForBim() {
        // The BIM variant uses the request date, no classification override, and the BIM filter at
        // the end.
        return getPossibleDestinationValues(VersionDependantValues.getInstance().getRequestDate(), false, true);
    }

    public List<IElementAttributes> getPossibleDestinationValues() {
        return getPossibleDestinationValues(VersionDependantValues.getInstance().getRequestDate());
    }

    public List<IElementAttributes> getPossibleHeatedSpaceDestinationValues() {
        // The heated-space variant passes true for the classification flag, which keeps the
        // industrial and agricultural choices for Flemish IER zones.
        return getPossibleDestinationValues(VersionDependantValues.getInstance().getRequestDate(), true, false);
    }

    public List<IElementAttributes> getPossibleDestinationValues(ElementAttributes period) {
        // Delegates with the classification flag off and no BIM filtering.
        return getPossibleDestinationValues(period, false);
    }

    /**
     * Get the possible destination values for the given period.
     * @param period Period for which the possible destination values are requested.
     * @param isUsedForParoiClassification true if method is requested for paroi classification.
     * Only used in Flanders region.
     * @return the possible destination values
     */
    public List<IElementAttributes> getPossibleDestinationValues(ElementAttributes period,
                                                                 boolean isUsedForParoiClassification) {
        return getPossibleDestinationValues(period, isUsedForParoiClassification, false );
    }
    /**
     * Builds a fresh list for the zone's region and period: PEN2017 and later (isV3) use the
     * reduced generic set, and earlier periods use the detailed regional sets. A region outside
     * Wallonia, Brussels and Flanders raises IllegalArgumentException. With isBim, the list is
     * then trimmed to the non-residential types for a BIM non-residential zone, or to the single
     * residential types otherwise.
     */
    public List<IElementAttributes> getPossibleDestinationValues(ElementAttributes period,
                                                                 boolean isUsedForParoiClassification,
                                                                 boolean isBim) {

        List<IElementAttributes> toReturn = new ArrayList<>();

        // isV3 is decided from the passed period, not the current request date. The same period
        // also drives the Walloon 2015 and Flemish 2015 sub-rules.
        boolean isV3 = VersionDependantValues.getInstance().isEqualOrAfterPEN2017(period);
        final ElementAttributes region = this.functionalZone.getRegion();
        switch(region){
            case WALLONIE:
                if(isV3){
                    toReturn.addAll(Arrays.asList(
                            ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW,
                            ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL,
                            ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_RW,
                            ElementAttributes.FUNCTIONALZONE_CLASS_COMMON_RW));
                } else {
                    // The Walloon 2015 list merges several older detailed types into OTHER_RW.
                    // Before 2015 each of those types is offered separately.
                    if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015(period)) {
                        toReturn.addAll(Arrays.asList(
                                ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW,
                                ElementAttributes.FUNCTIONALZONE_CLASS_COLLECTIVE_RW,
                                ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RW,
                                ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_RW,
                                ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_RW,
                                ElementAttributes.FUNCTIONALZONE_CLASS_COMMON_RW,
                                ElementAttributes.FUNCTIONALZONE_CLASS_OTHER_RW));
                    } else {
                        toReturn.addAll(Arrays.asList(
                                ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW,
                                ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RW,
                                ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_RW,
                                ElementAttributes.FUNCTIONALZONE_CLASS_COMMON_RW,
                                ElementAttributes.FUNCTIONALZONE_CLASS_COLLECTIVE_RW,
                                ElementAttributes.FUNCTIONALZONE_CLASS_HOSPITAL_RW,
                                ElementAttributes.FUNCTIONALZONE_CLASS_COMMERCE_RW,
                                ElementAttributes.FUNCTIONALZONE_CLASS_HORECA_RW,
                                ElementAttributes.FUNCTIONALZONE_CLASS_SPORT_RW,
                                ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_RW,
                                ElementAttributes.FUNCTIONALZONE_CLASS_OTHER_RW));
                    }
                }
                break;
            case BRUXELLES:
                    if (isV3) {
                        toReturn.add(ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB);
                        toReturn.add(ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL);
                        toReturn.add(ElementAttributes.FUNCTIONALZONE_CLASS_COMMON_PART_RB);
                        toReturn.add(ElementAttributes.FUNCTIONALZONE_CLASS_OTHER_RB);
                    } else {
                        toReturn.addAll(Arrays.asList(
                                ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB,
                                ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON_RB,
                                ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB,
                                ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_RB,
                                ElementAttributes.FUNCTIONALZONE_CLASS_HEALTH_RB,
                                ElementAttributes.FUNCTIONALZONE_CLASS_CULTURE_RB,
                                ElementAttributes.FUNCTIONALZONE_CLASS_RESTAURANT_RB,
                                ElementAttributes.FUNCTIONALZONE_CLASS_COMMERCE_RB,
                                ElementAttributes.FUNCTIONALZONE_CLASS_SPORT_RB,
                                ElementAttributes.FUNCTIONALZONE_CLASS_OTHER_RB,
                                ElementAttributes.FUNCTIONALZONE_CLASS_COMMON_PART_RB));
                    }
                break;
            case VLAANDEREN:
                toReturn.add(ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL);
                if(isV3){
                    toReturn.add(ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL);
                    // IER zones lose the industrial and agricultural choices, unless the list is
                    // wanted for wall classification.
                    if (!this.functionalZone.isIER() || isUsedForParoiClassification) {
                        toReturn.add(ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_VL);
                        toReturn.add(ElementAttributes.FUNCTIONALZONE_CLASS_AGRICULTURE_VL);
                    }
                } else {
                    toReturn.add(ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_VL);
                    toReturn.add(ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_VL);
                    if(!this.functionalZone.isIER() || isUsedForParoiClassification) {
                        toReturn.add(ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_VL);
                        toReturn.add(ElementAttributes.FUNCTIONALZONE_CLASS_ASB_VL);
                        // Before PEN2017, agriculture is offered only from the Flemish 2015 rules
                        // on, and only to non-IER zones or for wall classification.
                        if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2015(period)) {
                            toReturn.add(ElementAttributes.FUNCTIONALZONE_CLASS_AGRICULTURE_VL);
                        }
                    }
                }
                // The Flemish common-part type is always offered last, whatever the period.
                toReturn.add(ElementAttributes.FUNCTIONALZONE_CLASS_COMMON_PART_VL);
                break;
            default:
                throw new IllegalArgumentException("Unknown Region : " + region);
        }

        if(isBim){
            boolean isBimPen = functionalZone.isBimNonResidential();
            List<IElementAttributes> toKeepForEPN = new ArrayList<>(Arrays.asList(
                    ElementAttributes.FUNCTIONALZONE_CLASS_INDUSTRIAL_RW,
                    ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RW,
                    ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_RW,
                    ElementAttributes.FUNCTIONALZONE_CLASS_COMMERCE_RW,
                    ElementAttributes.FUNCTIONALZONE_CLASS_SPORT_RW,
                    ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL,
                    ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_VL,
                    ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_VL,
                    ElementAttributes.FUNCTIONALZONE_CLASS_ASB_VL,
                    ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB,
                    ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_RB));
            List<IElementAttributes> toKeepForEPW = new ArrayList<>(Arrays.asList(
                    ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW,
                    ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB,
                    ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL));
            List<IElementAttributes> toRemove = new ArrayList<>();
            // Removals are collected first and applied after the loop, so the list is never
            // modified while it is being iterated.
            if(isBimPen){
                for(IElementAttributes attribute : toReturn){
                    if(!toKeepForEPN.contains(attribute)){
                        toRemove.add(attribute);
                    }
                }
            } else {
                for(IElementAttributes attribute : toReturn){
                    if(!toKeepForEPW.contains(attribute)){
                        toRemove.add(attribute);
                    }
                }

            }
            // Example: a Walloon PEN2017 list under BIM for a non-residential zone keeps
            // NON_RESIDENTIAL and INDUSTRIAL_RW. It drops the residential and common types.
            toReturn.removeAll(toRemove);

        }
        return toReturn;
    }

    public void translateToPEN2017ClassType(ElementAttributes beforePEN2017Destination, ElementAttributes period) {
        // A null previous destination, or one still offered in the period, leaves the zone
        // untouched.
        if(beforePEN2017Destination != null){
            if(!getPossibleDestinationValues(period).contains(beforePEN2017Destination)){//not possible for the given period
                // A Brussels zone is left without a destination. Other regions fall back to the
                // generic non-residential type.
                if(functionalZone.isRB()) {
                    functionalZone.clearAttributeValue(functionalZone.getFunctionalZoneClassTypeAttribute());
                } else {
                    functionalZone.setAttribute(functionalZone.getFunctionalZoneClassTypeAttribute(), ElementAttributes.FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL);
                }
            }
        }
    }

    /**
     * Builds the building-type choices for the zone's current class type. Each region block adds
     * entries only when the zone belongs to that region. A class type without a listed set yields
     * an empty list.
     */
    public List<IElementAttributes>  getApplicableBuildingTypeAttributes() {
        List<IElementAttributes> toReturn = new ArrayList<>();
        IElementAttributes fzClassType = functionalZone.getAttributeValue(functionalZone.getFunctionalZoneClassTypeAttribute(), IElementAttributes.class);
        if(functionalZone.isRW()) {
            if(fzClassType == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW) {
                toReturn.addAll(Arrays.asList(
                        ElementAttributes.FAMILY_HOUSE,
                        ElementAttributes.HOME_WITH_OFFICE,
                        ElementAttributes.APARTMENT,
                        ElementAttributes.LOFT,
                        ElementAttributes.COTTAGE_RECREATION_AREA,
                        ElementAttributes.STUDIO,
                        ElementAttributes.OTHER_BUILDING));
            } else if(fzClassType == ElementAttributes.FUNCTIONALZONE_CLASS_HORECA_RW) {
                toReturn.addAll(Arrays.asList(
                        ElementAttributes.HOTEL,
                        ElementAttributes.RESTAURANT_CAFE));
            } else if(fzClassType == ElementAttributes.FUNCTIONALZONE_CLASS_SPORT_RW) {
                toReturn.addAll(Arrays.asList(
                        ElementAttributes.SWIMMING_POOL,
                        ElementAttributes.SPORTS));
            } else if(fzClassType == ElementAttributes.FUNCTIONALZONE_CLASS_OTHER_RW) {
                // For the Walloon OTHER type, the 2015 rules offer broad categories, while earlier
                // rules offer the detailed cultural and care types.
                if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()){
                    toReturn.addAll(Arrays.asList(
                            ElementAttributes.COMMERCE,
                            ElementAttributes.HOSPITAL,
                            ElementAttributes.HORECA,
                            ElementAttributes.SPORTS,
                            ElementAttributes.OTHER_BUILDING));
                } else {
                    toReturn.addAll(Arrays.asList(
                            ElementAttributes.LIBRARY,
                            ElementAttributes.THEATER_CONCERTHALL_CULTURALCENTER,
                            ElementAttributes.CINEMA,
                            ElementAttributes.DAYCARE_BABYCRIB,
                            ElementAttributes.LABORATORY,
                            ElementAttributes.ASSOCIATIONLOCAL_YOUTHCLUB,
                            ElementAttributes.MUSEUM,
                            ElementAttributes.OTHER_BUILDING));
                }
            }
        }
        if(functionalZone.isRB()) {
            if(fzClassType == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB) {
                toReturn.addAll(Arrays.asList(
                        ElementAttributes.FAMILY_HOUSE,
                        ElementAttributes.APARTMENT,
                        ElementAttributes.LOFT,
                        ElementAttributes.COTTAGE_RBC,
                        ElementAttributes.STUDIO,
                        ElementAttributes.APPART_HOTEL,
                        ElementAttributes.OTHER_BUILDING));
            } else if(fzClassType == ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_RB) {
                toReturn.addAll(Arrays.asList(
                        ElementAttributes.DAYCARE,
                        ElementAttributes.OTHER_SCHOOL));
            } else if(fzClassType == ElementAttributes.FUNCTIONALZONE_CLASS_SPORT_RB) {
                toReturn.addAll(Arrays.asList(
                        ElementAttributes.SWIMMING_POOL_RBC,
                        ElementAttributes.SPORTS));
            }
        }
        if(functionalZone.isVL()) {
            if(fzClassType == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL) {
                toReturn.addAll(Arrays.asList(
                        ElementAttributes.FAMILY_HOUSE,
                        ElementAttributes.APARTMENT,
                        ElementAttributes.STUDIO,
                        ElementAttributes.LOFT,
                        ElementAttributes.COTTAGE_RECREATION_AREA,
                        ElementAttributes.COLLECTIVE_HOUSING,
                        ElementAttributes.OTHER_BUILDING));
            } else if(fzClassType == ElementAttributes.FUNCTIONALZONE_CLASS_ASB_VL) {
                toReturn.addAll(Arrays.asList(
                        ElementAttributes.COMMERCE,
                        ElementAttributes.RESTAURANT_CAFE,
                        ElementAttributes.HOSPITAL,
                        ElementAttributes.SPORTS,
                        ElementAttributes.SWIMMING_POOL,
                        ElementAttributes.MUSEUM,
                        ElementAttributes.CINEMA,
                        ElementAttributes.THEATER_CONCERTHALL_CULTURALCENTER,
                        ElementAttributes.HOTEL,
                        ElementAttributes.LIBRARY,
                        ElementAttributes.DAYCARE_BABYCRIB,
                        ElementAttributes.LABORATORY,
                        ElementAttributes.ASSOCIATIONLOCAL_YOUTHCLUB,
                        ElementAttributes.OTHER_BUILDING));
            } else if(fzClassType == ElementAttributes.FUNCTIONALZONE_CLASS_AGRICULTURE_VL) {
                toReturn.addAll(Arrays.asList(
                        ElementAttributes.LANDBOUW_SERRE,
                        ElementAttributes.LANDBOUW_PLANTAARDIG,
                        ElementAttributes.LANDBOUW_VEE));
            }
        }
        return toReturn;
    }

    public static boolean isHEHasImpactedOnELevel(FunctionalZone functionalZone) {
        // True when HE_LEVEL applies and its resume is anything other than OK, including NOT_DONE
        // or CANNOT_CALCULATE.
        return functionalZone.getExigence(Exigence.HE_LEVEL).isApplicable() &&
                functionalZone.getExigenceResultResume(Exigence.HE_LEVEL) != ExigenceResult.RESULT.OK;
    }

    public static boolean isEtechImpactingELevel(FunctionalZone functionalZone) {
        // Counts only when the low-temperature-water E-tech exigence applies, its result applies
        // too, and the resume is exactly NOK.
        return functionalZone.getExigence(Exigence.E_ETECH_LOW_TEMP_WATER).isExigenceApplicableAndExigenceResultApplicable() &&
                functionalZone.getExigenceResultResume(Exigence.E_ETECH_LOW_TEMP_WATER)== ExigenceResult.RESULT.NOK;
    }

    public static boolean isCompensationSLevelWithLowerELevelApplicable(FunctionalZone functionalZone, Double sLevel, Double currentELEVEL) {
        ExigenceResult.RESULT heLevelExigenceResult = functionalZone.getExigenceResultResume(Exigence.HE_LEVEL);
        ExigenceResult.RESULT ltExigenceResult = functionalZone.getExigenceResultResume(Exigence.E_ETECH_LOW_TEMP_WATER);

        // A missing E level does not block compensation. A present one must not exceed the
        // compensated limit from ExigenceService.
        boolean eLevelOK = (currentELEVEL == null) || (currentELEVEL <= ExigenceService.getCompensatedELevel());

        // The S level must lie in (28, 31]. Example: 30 with the E level within the limit, Flemish
        // 2022+ rules, HE_LEVEL OK and low-temperature water OK or not applicable gives true. An S
        // level of exactly 28 gives false.
        return functionalZone.getExigence(Exigence.S_LEVEL).isApplicable() &&
                sLevel != null && sLevel <= 31 &&
                sLevel > 28 && eLevelOK &&
                VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2022() &&
                heLevelExigenceResult == ExigenceResult.RESULT.OK &&
                (ltExigenceResult == ExigenceResult.RESULT.OK ||
                        ltExigenceResult == ExigenceResult.RESULT.NOT_APPLICABLE);
    }

    public boolean isBenApplicable() {
        // IER zones never get BEN. Other zones get it as soon as any Flemish 2014 exigence reports
        // BEN as applicable.
        if(this.functionalZone.isIER()) { //IER no BEN
            return false;
        }
        for(Exigence exigence: ExigenceService.getExigenceVL2014()) {
            IExigence iExigence = this.functionalZone.getExigence(exigence);
            if(iExigence.isBenapplicable()) {
                return true;
            }
        }
        return false;
    }

    public boolean isBenOveerApplicable() {
        // The stricter BEN variant applies only to residential IER zones.
        return this.functionalZone.isIER() && this.functionalZone.isResidential();
    }

    public boolean isBenOK(){
        // Results come from the project's exigence result structure, not from the exigence objects
        // themselves.
        ExigenceResultStructure exigenceResultStructure = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure();

        ExigenceResult.RESULT result;
        ExigenceResult.BENRESULT benResult;
        for(Exigence exigence: ExigenceService.getExigenceVL2014()) {
            IExigence iExigence = this.functionalZone.getExigence(exigence);
            result = exigenceResultStructure.getExigenceResult(iExigence);
            benResult = exigenceResultStructure.getExigenceBenResult(iExigence);
            // Any Flemish 2014 exigence that cannot be calculated or is not done blocks BEN, as
            // does any BEN result of NOK. NOT_APPLICABLE results and other BEN results pass. With
            // no exigences the result is true.
            if(result == ExigenceResult.RESULT.CANNOT_CALCULATE) {
                return false;
            }
            if (result == ExigenceResult.RESULT.NOT_DONE){
                return false;
            }
            if(benResult == ExigenceResult.BENRESULT.NOK) {
                return false;
            }
        }
        return true;
    }

    public boolean isBenOveerOK() {
        ExigenceResultStructure exigenceResultStructure = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure();

        IExigence iExigence = this.functionalZone.getExigence(Exigence.E_LEVEL);
        ExigenceResult.RESULT result = exigenceResultStructure.getExigenceResult(iExigence);
        // Only an E level that is computed and not NOK can pass. NOT_APPLICABLE, CANNOT_CALCULATE,
        // NOT_DONE and NOK all return false.
        if (result == ExigenceResult.RESULT.NOT_APPLICABLE){
            return false;
        }
        if(result == ExigenceResult.RESULT.CANNOT_CALCULATE) {
            return false;
        }
        if (result == ExigenceResult.RESULT.NOT_DONE){
            return false;
        }
        if(result == ExigenceResult.RESULT.NOK) {
            return false;
        }
        // The E level must then be at most 60. Example: 58 passes and 61 fails.
        return iExigence.getCurrentValue() <= 60;
    }

    public void cleanParois() {
        for(Paroi paroi : functionalZone.getParois()) {
            // A wall linked to another PEB unit is kept. It is set to face another heated adjacent
            // space and loses its link through the first context whose parent zone is not this
            // one.
            if(paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT)  == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB) {
                for(EditorContext editorContext : paroi.getContexts()) {
                    if(functionalZone!=editorContext.getContextParent(FunctionalZone.class)) {
                        paroi.setAttributeValue(ElementAttributes.PAROI_ENVIRONMENT,
                                ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE);
                        paroi.getService(editorContext).setOtherFunctionalPartToNullWithoutRequestDisplay();
                        break;
                    }
                }
            }else {
                // Every other wall of the zone is removed through the core services.
                CoreServices coreServices= ServicesFacade.getInstance().getCoreServices();
                coreServices.removeParoi(paroi);
            }
        }
    }
    public void moveIndustrialUnit() {
        Project project = functionalZone.getProject();
        // Runs only for a Brussels zone that isIndustrial(false) reports as industrial. Any other
        // zone is left untouched.
        if(functionalZone.isRB() && functionalZone.isIndustrial(false)) {
            // The zone area is read before the envelope is removed, so it can still be copied onto
            // the new outside entity.
            Double surface = functionalZone.getAttributeValue(functionalZone.getFunctionalZoneArea(), Double.class);
            for(Paroi paroi : functionalZone.getParois()) {
                if(paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT)  == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB) {
                    for(EditorContext editorContext : paroi.getContexts()) {
                        if(functionalZone!=editorContext.getContextParent(FunctionalZone.class)) {
                            paroi.setAttributeValue(ElementAttributes.PAROI_ENVIRONMENT,
                                    ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL);
                            // After the clear, the industrial environment is written back only
                            // when the classifier finds the wall opaque. A non-opaque wall is left
                            // with no environment.
                            paroi.clearAttributeValue(ElementAttributes.PAROI_ENVIRONMENT);
                            com.quasara.peb.model.exigences.ParoiClassifier paroiClassifier = new com.quasara.peb.model.exigences.ParoiClassifier(paroi);
                            if (paroiClassifier.isParoiOpaque()) {
                                paroi.setAttributeValue(ElementAttributes.PAROI_ENVIRONMENT,
                                        ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL);
                            }
                            // In every case the link to the other zone's functional part is
                            // nulled, without prompting, through that other context's wall
                            // service.
                            paroi.getService(editorContext).setOtherFunctionalPartToNullWithoutRequestDisplay();
                            break;
                        }
                    }
                }
            }
            CoreServices coreServices= ServicesFacade.getInstance().getCoreServices();
            // The zone's envelope is removed without a confirmation popup. The industrial area
            // then reappears as an outside-PEB entity for industrial or craft premises.
            coreServices.removeEnvelopeWithoutPopup(functionalZone);
            OutsidePEBEntity outsidePEBEntity= new OutsidePEBEntity();
            outsidePEBEntity.setAttributeValue(ElementAttributesExtend.OPEB_REASON, ElementAttributesExtend.OPEB_LOCAUX_INDUSTRIE_ARTISANAT);
            // An unknown area is simply not set on the new entity.
            if(surface!=null) {
                outsidePEBEntity.setAttributeValue(ElementAttributesExtend.OPEB_AREA, surface);
            }
            // The project is flagged as having outside-PEB entities before the entity is attached
            // under the plot's outside node.
            project.setAttributeValue(ElementAttributesExtend.HAS_OUTSIDDE_PEB_ENTITIES, true);
            coreServices.addOutsidePEBEntity(project.getPlot().getOutsidePEBNode(),outsidePEBEntity);
        }
    }

    /**
     * Gives the display order used by getSortedExigences: a class's index is its sort key. Adding
     * a class here places it at its position. Classes left out sort ahead of all listed ones.
     */
    private static final List<Class> exigenceSortedList = new ArrayList<>(Arrays.asList(
            U_R_VALUE.class,
            U_WINDOW.class,
            U_WINDOW_RL.class,
            K_LEVEL.class,
            S_LEVEL.class,
            E_LEVEL.class,
            E_ESPEC.class,
            PERCENTAGE_RE_VP.class,
            SYSTEM.class,
            BNC.class,
            BNR.class,
            CEP.class,
            EA.class,
            TECHNICAL_SYSTEMS.class,
            COUNTER_SOLAR.class,
            COUNTER_ELECTRICAL_CONSO.class,
            COUNTER_GAZ_CONSO.class,
            COUNTER_ECS_CONSO.class,
            COUNTER_HEATING_WATER_CONSO.class,
            HEATING_RECEPTION.class,
            HEAT_NET_NEEDS_BY_SURFACE.class,
            VENTILATION.class,
            OVERHEATING.class,
            THERMAL_BRIDGE.class,
            HE_SOLAR_SYSTEM.class,
            HE_PHOTOVOLTAIC.class,
            HE_BIOMASS.class,
            HE_HEATPUMP.class,
            HE_EXTERNAL_ENERGY.class,
            HE_SUB_TOTAL_ENERGY.class,
            HE_PARTICIPATION.class,
            HE_LEVEL.class,
            E_ETECH.class));

    /**
     * Counts water elements whose type is the same constant as waterType. Elements without a type
     * never count, so a null waterType gives 0.
     */
    public static Integer countWaterElementsWithType(FunctionalZone functionalZone, IElementAttributes waterType) {
        int count = 0;
        for(WaterElement waterElement : functionalZone.getWaterElements()){
            ElementAttributes type = waterElement.getAttributeValue(ElementAttributes.WATER_TYPE, ElementAttributes.class);
            if (type != null && type == waterType) {
                count++;
            }
        }
        return count;
    }

    public static Integer countBedRooms(FunctionalZone functionalZone) {
        int count = 0;
        // Only Walloon zones with an applicable VENTILATION exigence count rooms. All others
        // return 0.
        if (functionalZone.isRW()){//only in wallonia
            if(functionalZone.getExigence(Exigence.VENTILATION).isApplicable()){
                boolean isFzResidential = functionalZone.isResidential();
                for (Space space : AbstractElementUtil.getAllElement(functionalZone, Space.class)) {
                    // Residential zones count spaces used as bedrooms. Other zones count spaces of
                    // the hotel class whose type is hotel, motel or holiday rooms.
                    if(isFzResidential){
                        ElementAttributes usageType = space.getAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class);
                        if(usageType == ElementAttributes.VOLUME__USAGE_TYPE__CHAMBRE){
                            count++;
                        }
                    }else{
                        ElementAttributes utilizationClass = space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, ElementAttributes.class);
                        ElementAttributes utilizationType = space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class);
                        if(utilizationClass == ElementAttributes.FZ_CLASS_HOTEL && utilizationType == ElementAttributes.FZ_TYPE_HOTEL_CHAMBRES_HOTEL_MOTEL_VACANCES_AUTRE){
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    public static Integer countBathRooms(FunctionalZone functionalZone) {
        int count = 0;
        // Bathrooms are counted only for residential Walloon zones with applicable ventilation.
        // Otherwise the result is 0.
        if (functionalZone.isRW() && functionalZone.getExigence(Exigence.VENTILATION).isApplicable() && functionalZone.isResidential()){
            for(Space space : AbstractElementUtil.getAllElement(functionalZone, Space.class)){
                ElementAttributes usageType = space.getAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class);
                if(usageType==ElementAttributes.VOLUME__USAGE_TYPE__SALLE_DE_BAINS){
                    count++;
                }
            }
        }
        return count;
    }

    public List<AdminParoiInfo> getAdminParoiInfos(){
        // One entry per wall, in the order getAllElement returns them. No duplicates are removed.
        List<AdminParoiInfo> adminParoiInfos = new ArrayList<>();
        for(Paroi paroi : AbstractElementUtil.getAllElement(this.functionalZone, Paroi.class)){
            adminParoiInfos.add(paroi.getAdminParoiInfo());
        }
        return adminParoiInfos;

    }

    public List<AdminSystemInfo> getAdminSystemInfos(){
        List<AdminSystemInfo> adminSystemInfos = new ArrayList<>();
        for(InstallationHeating installationHeating : AbstractElementUtil.getAllElement(this.functionalZone, InstallationHeating.class)){
            // Heating installations held by a cold production system are left out of the list.
            ColdProductionSystem coldProductionSystem = installationHeating.getOneContextHolder(ColdProductionSystem.class);
            if(coldProductionSystem == null) {
                adminSystemInfos.add(installationHeating.getAdminSystemInfo());
            }
        }
        // Residential zones add hot-water installations. Other zones add cooling and
        // humidification instead.
        if(functionalZone.isResidential()) {
            for(InstallationECS installationECS : AbstractElementUtil.getAllElement(this.functionalZone, InstallationECS.class)){
                adminSystemInfos.add(installationECS.getAdminSystemInfo());
            }
        } else {
            for(InstallationCooling installationCooling : AbstractElementUtil.getAllElement(this.functionalZone, InstallationCooling.class)){
                adminSystemInfos.add(installationCooling.getAdminSystemInfo());
            }
            for(HumidificationSystem humidificationSystem : AbstractElementUtil.getAllElement(this.functionalZone, HumidificationSystem.class)){
                adminSystemInfos.add(humidificationSystem.getAdminSystemInfo());
            }
        }
        // Ventilation systems are added whatever the zone type.
        for(VentilationSystem ventilationSystem : AbstractElementUtil.getAllElement(this.functionalZone, VentilationSystem.class)){
            adminSystemInfos.add(ventilationSystem.getAdminSystemInfo());
        }
        for(SolarEnergySystem solar : AbstractElementUtil.getConnectedSolarEnergySystems(this.functionalZone)) {
            // A solar system whose admin info is already in the list, by equals, is not added a
            // second time.
            if(!adminSystemInfos.contains(solar.getAdminSystemInfo())) {
                adminSystemInfos.add(solar.getAdminSystemInfo());
            }
        }

        // Photovoltaic systems are added without any duplicate check.
        for(PhotovoltaicSystem photovoltaicSystem : this.functionalZone.getPhotovoltaicSystems()){
            adminSystemInfos.add(photovoltaicSystem.getAdminSystemInfo());
        }
        return adminSystemInfos;

    }

    public void moveToBuildingAllowed(Building b) {
        // Only the first zone of the target building is used as the reference.
        FunctionalZone destination = b.getFunctionalZones().get(0);
        if(destination != null){
            FunctionalZoneServices functionalZoneServices = destination.getService();
            IElementAttributes originalDestination = functionalZone.getAttributeValue(functionalZone.getFunctionalZoneClassTypeAttribute(), IElementAttributes.class);
            // The move is refused with ValidationException when the target zone does not offer
            // this zone's current class type for the current date.
            if(!functionalZoneServices.getPossibleDestinationValues().contains(originalDestination)){
                throw new ValidationException(new ValidationError(Messages.getString("error.typechange.validation")));
            }
        }
    }

    public boolean isConnectedToCombilus(){
        // Stops at the first visible combined element connected to a combilus. None gives false.
        for(ICombined iCombined : AbstractElementUtil.getAllVisibleElement(functionalZone, ICombined.class)) {
            if(iCombined.isConnectedToCombilus()) {
                return true;
            }
        }
        return false;
    }

    public Set<ICombilus> getConnectedCombilus(){
        // The set collapses a combilus shared by several combined elements into one entry.
        Set<ICombilus> combilusInstallationSet= new HashSet<>();
        for(ICombined iCombined : AbstractElementUtil.getAllVisibleElement(functionalZone, ICombined.class)) {
            if(iCombined.isConnectedToCombilus()) {
                combilusInstallationSet.add(iCombined.getCombilus());
            }
        }
        return combilusInstallationSet;
    }
    public void updateAdditionalVentilationAttributes() {
        // Only for PEN2017 non-residential zones. Each functional part's own service performs the
        // update.
        if (VersionDependantValues.getInstance().isPEN2017() && functionalZone.isNonResidential()) {
            for(FunctionalPart functionalPart : functionalZone.getFunctionalParts()) {
                functionalPart.getService().updateAdditionalVentilationAttributes();
            }
        }
    }

    public static boolean isOverheatingPER2018(FunctionalZone functionalZone){
        // Needs the PER/PEN 2018 text and a strictly residential zone. Then it holds for new
        // buildings, or for Flemish IER zones.
        if(VersionDependantValues.getInstance().isTextPERPEN2018() && functionalZone.isResidentialStrict()) {
            return functionalZone.isNewBuilding() || (functionalZone.isVL() && functionalZone.isIER());
        } else {
            return false;
        }
    }

    public Double getFZVolumeBySum(IElementAttributes ieA) {
        AttributeDependency<FunctionalZone> functionalZoneAttributeDependency = AttributeDependency.attributeDependencyFactory(functionalZone);
        // When the volume calculation is visible and set to GLOBAL, the zone's own value is
        // returned, with a missing value giving 0.0.
        if(functionalZoneAttributeDependency.isVisible(ElementAttributesExtend.VOLUME_CALCULATION)
                && functionalZone.getAttributeValue(ElementAttributesExtend.VOLUME_CALCULATION, IElementAttributes.class) == ElementAttributesExtend.VOLUME_CALCULATION_GLOBAL) {
            Double attributeValue = functionalZone.getAttributeValue(ieA, Double.class);
            return attributeValue == null ? 0.0:attributeValue;
        }
        double volume =0;
        // Otherwise the sector values are summed and missing ones skipped. Example: 120, null and
        // 80 give 200.0.
        for(EnergeticSector es : this.functionalZone.getEnergeticSectors()) {
            Double vol = es.getAttributeValue(ieA, Double.class);
            if(vol!=null) {
                volume+=vol;
            }
        }
        return volume;
    }

    /**
     * Each level carries a message key for display. UNDEFINED has an empty key and stands for an
     * incomplete set of answers.
     */
    public enum VentilationPotential {
        NO_POTENTIAL("intense.ventilation.nul"),
        HIGH_POTENTIAL("intense.ventilation.high"),
        VERY_LOW_POTENTIAL("intense.ventilation.very.low"),
        MAXIMUM_POTENTIAL("intense.ventilation.maximal"),
        AVERAGE_POTENTIAL("intense.ventilation.average"),
        VERY_HIGH_POTENTIAL("intense.ventilation.very.high"),
        LOW_POTENTIAL("intense.ventilation.low"),
        UNDEFINED("");

        private final String messageKey;

        VentilationPotential(String messageKey) {
            this.messageKey = messageKey;
        }

        public String getMessageKey() {
            return messageKey;
        }
    }

    /**
     * Walks the answers as a decision tree. A null dry-space answer, or any null answer further
     * down, gives UNDEFINED, and "no" gives NO_POTENTIAL. Example: important ventilation yes,
     * opening reachable and secured, modulation yes, no automatic opening gives
     * VERY_HIGH_POTENTIAL.
     */
    public VentilationPotential getIntensiveVentilationPotential() {
        if (functionalZone.getAttributeValue(ElementAttributesExtend.INTENSE_VENTILATION_IN_DRY_SPACE, Boolean.class, this.getServiceOptions()) != null) {
            if (!functionalZone.getAttributeValue(ElementAttributesExtend.INTENSE_VENTILATION_IN_DRY_SPACE, Boolean.class, this.getServiceOptions())) {
                return VentilationPotential.NO_POTENTIAL;
            }
            AttributeDependency<FunctionalZone> fzAttributeDependency = AttributeDependency.attributeDependencyFactory(functionalZone);
            Boolean importantVentilation = functionalZone.getAttributeValue(ElementAttributesExtend.CAPACITY_OF_IMPORTANT_VENTILATION, Boolean.class, this.getServiceOptions());
            // A missing answer on important ventilation skips the whole tree and ends in
            // UNDEFINED.
            if (importantVentilation != null) {
                Boolean reachedFromOutside = functionalZone.getAttributeValue(ElementAttributesExtend.ONE_OPENING_CAN_BE_REACHED_FROM_OUTSIDE, Boolean.class, this.getServiceOptions());
                if (reachedFromOutside == null) {
                    return VentilationPotential.UNDEFINED;
                }
                Boolean outsideSecured = null;
                // The security question matters only when an opening can be reached from outside.
                if (reachedFromOutside) {
                    outsideSecured = functionalZone.getAttributeValue(ElementAttributesExtend.ALL_OUTSIDE_OPENINGS_ARE_SECURED, Boolean.class, this.getServiceOptions());
                    if (outsideSecured == null)
                        return VentilationPotential.UNDEFINED;
                }
                Boolean modulatedFromSpace = null;
                // Modulation is asked when no opening is reachable, or when every reachable one is
                // secured.
                if (!reachedFromOutside || outsideSecured) {
                    modulatedFromSpace = functionalZone.getAttributeValue(ElementAttributesExtend.CAN_OPENINGS_BE_MODULATED_FOR_EVERY_SPACE, Boolean.class, this.getServiceOptions());
                    if (modulatedFromSpace == null)
                        return VentilationPotential.UNDEFINED;
                }
                // Reads as (reachable and not secured) or not modulated. In the first case
                // modulatedFromSpace is still null, but short-circuiting means it is never
                // unboxed. Either way, important ventilation then decides between HIGH and
                // VERY_LOW.
                if (reachedFromOutside && !outsideSecured || !modulatedFromSpace) {
                    if (importantVentilation)
                        return VentilationPotential.HIGH_POTENTIAL;
                    else return VentilationPotential.VERY_LOW_POTENTIAL;

                } else {
                    // The automatic-opening answer counts only when visible and set. Otherwise the
                    // method falls through to UNDEFINED.
                    if (fzAttributeDependency.isVisible(ElementAttributesExtend.ONE_AUTOMATIC_MODULATED_OPENING_IS_PRESENT)
                            && functionalZone.getAttributeValue(ElementAttributesExtend.ONE_AUTOMATIC_MODULATED_OPENING_IS_PRESENT, Boolean.class, this.getServiceOptions()) != null) {
                        if (functionalZone.getAttributeValue(ElementAttributesExtend.ONE_AUTOMATIC_MODULATED_OPENING_IS_PRESENT, Boolean.class, this.getServiceOptions())) {
                            if (importantVentilation)
                                return VentilationPotential.MAXIMUM_POTENTIAL;
                            else return VentilationPotential.AVERAGE_POTENTIAL;
                        } else {
                            if (importantVentilation)
                                return VentilationPotential.VERY_HIGH_POTENTIAL;
                            else return VentilationPotential.LOW_POTENTIAL;
                        }
                    }
                }
            }
        }
        return VentilationPotential.UNDEFINED;
    }

    public boolean hasConceptInnovationsActivated() {
        // Only the first concept innovation system's freeze flag is read. A zone without any such
        // system returns false.
        if(!functionalZone.getConceptInnovationSystems().isEmpty()){
            ConceptInnovationSystem conceptInnovationSystem = functionalZone.getConceptInnovationSystems().get(0);
            return conceptInnovationSystem.getAttributeValue(ElementAttributes.CI_IS_FREEZE, Boolean.class);
        } else {
            return false;
        }
    }

    public Set<EnergeticSector> getEnergeticSectors(Predicate<EnergeticSectorServices> predicate) {
        // Each sector is tested through a service built with this service's options. The result is
        // a set, so its order is not defined.
        return this.functionalZone.getEnergeticSectors().stream().filter((ese)-> predicate.test(ese.getService(this.getServiceOptions()))).collect(Collectors.toSet());
    }

    public boolean isVolumeEncodingVisibleOnEnergeticSector() {
        // The volume is encoded per sector when the zone-level volume calculation is hidden, or
        // when it is set to PER_SE.
        return !this.isVolumeCalculationVisible()
                || this.functionalZone.getAttributeValue(ElementAttributesExtend.VOLUME_CALCULATION, IElementAttributes.class) == ElementAttributesExtend.VOLUME_CALCULATION_PER_SE;
    }

    public boolean isVolumeAttributeVisible() {
        // Flanders shows the volume only for new buildings, in both modes. Wallonia shows it in
        // short mode for new buildings or simple renovations with an allocation change, and always
        // under a global calculation. Brussels shows it whenever the mode allows, and other
        // regions never do.
        if (this.functionalZone.isVL()) {
            Predicate<Building> predicate = (building) -> building.getAttributeValue(building.getConstructionTypeAttribute(), ElementAttributes.class, this.serviceOptions) == ElementAttributes.BUILDING_NEW_VL;
            return this.areVolumeAttributesVisible(predicate , predicate);
        } else if (this.functionalZone.isRW()) {
            Predicate<Building> shortBuildingPredicate = (building) -> {
                ElementAttributes contructionType = building.getAttributeValue(building.getConstructionTypeAttribute(), ElementAttributes.class, this.serviceOptions);
                return ((contructionType == ElementAttributes.BUILDING_NEW_RW) || (contructionType == ElementAttributes.BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW));
            };
            return this.areVolumeAttributesVisible(shortBuildingPredicate, (building) -> true);
        } else {
            return this.functionalZone.isRB() ? this.areVolumeAttributesVisible((building) -> true, (building) -> true) : false;
        }
    }

    public boolean isNewAndRebuiltProtectedVolumeVisible(){
        if(this.functionalZone.isVL()){
            // The Flemish new-and-rebuilt volume is shown under the same mode rules, but only for
            // buildings that are not new.
            Predicate<Building> predicate = (building) -> building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL, ElementAttributes.class, this.serviceOptions) != ElementAttributes.BUILDING_NEW_VL;
            return this.areVolumeAttributesVisible(predicate, predicate);
        }
        return false;
    }

    private boolean areVolumeAttributesVisible(Predicate<Building> shortPredicate, Predicate<Building> globalVolumeCalculationPredicate) {
        // Short mode tests the short predicate directly.
        if (this.functionalZone.getStructureViewMode().isShort()) {
            return shortPredicate.test(this.functionalZone.getBuilding());
        } else {
            // In other modes the global predicate is tested only when the volume calculation is
            // visible and set to GLOBAL. Otherwise the result is false.
            return this.isVolumeCalculationVisible() && this.functionalZone.getAttributeValue(ElementAttributesExtend.VOLUME_CALCULATION, IElementAttributes.class, this.serviceOptions) == ElementAttributesExtend.VOLUME_CALCULATION_GLOBAL ? globalVolumeCalculationPredicate.test(this.functionalZone.getBuilding()) : false;
        }
    }

    public boolean areVolumeAttributesEncodedAtFZLevel(){
        // True when either the volume or the new-and-rebuilt volume is encoded on the zone itself.
        return isVolumeAttributeVisible() || isNewAndRebuiltProtectedVolumeVisible();
    }

    public boolean isVolumeCalculationVisible(){
        // Needs all three: the PEN2017 period, a non-residential zone and a long structure view
        // mode.
        return VersionDependantValues.getInstance().isPEN2017() && this.functionalZone.isNonResidential() && this.functionalZone.getStructureViewMode().isLong();
    }

    public boolean isNewAndRebuiltProtectedVolumeSumAttributesVisible(){
        if(this.functionalZone.isVL()){
            // The predicate reads the zone's own building rather than its argument. That is the
            // same building that isVolumeSumAttributeVisible passes in.
            return isVolumeSumAttributeVisible((building) -> this.functionalZone.getBuilding().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL, ElementAttributes.class, this.serviceOptions) != ElementAttributes.BUILDING_NEW_VL);
        }
        return false;
    }

    public boolean isVolumeSumAttributeVisible(){
        // Non-Flemish buildings always pass. Flemish ones pass unless they are renovations.
        return isVolumeSumAttributeVisible((building) -> !building.isVL() || building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL, ElementAttributes.class, this.serviceOptions) != ElementAttributes.BUILDING_RENOVATION_VL);
    }

    private boolean isVolumeSumAttributeVisible(Predicate<Building> p) {
        // For PEN2017 non-residential zones, the predicate is reached only in mid-long mode or
        // under a visible per-sector volume calculation. Every other zone goes straight to the
        // predicate.
        if(VersionDependantValues.getInstance().isPEN2017() && this.functionalZone.isNonResidential()){
            if(this.functionalZone.getStructureViewMode().isMidLong() || this.isVolumeCalculationVisible() && this.functionalZone.getAttributeValue(ElementAttributesExtend.VOLUME_CALCULATION, IElementAttributes.class, this.serviceOptions) == ElementAttributesExtend.VOLUME_CALCULATION_PER_SE) {
                return p.test(this.functionalZone.getBuilding());
            }
            return false;
        }else{
            return p.test(this.functionalZone.getBuilding());
        }
    }

    public boolean isNewFrameOrSpace() {
        // Zones where the new-frame question is not needed always return false.
        if(AbstractElementUtil.isNewFrameQuestionNeeded(this.functionalZone)){
            Boolean affectationChange = null;
            // Brussels before July 2017: a new frame, or an affectation change when that question
            // is needed, with unanswered values counted as no.
            if(this.functionalZone.isRB() && !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
                Boolean newFrame = this.functionalZone.getAttributeValue(ElementAttributes.SPACES_WITH_NEW_FRAME_RB, Boolean.class);
                newFrame = newFrame == null ? false:newFrame;
                if(AbstractElementUtil.isAffectationChangeQuestionNeeded(this.functionalZone)) {
                    affectationChange = this.functionalZone.getAttributeValue(ElementAttributes.AFFECTATION_CHANGE_RB, Boolean.class);
                }
                affectationChange = affectationChange == null ? false: affectationChange;
                return newFrame || affectationChange;
            } else if(this.functionalZone.isRB() && VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2023()){
                Boolean newSpace = this.functionalZone.getAttributeBooleanValue(ElementAttributes.SPACES_NEW_OR_RENEWED);
                Boolean newFrame = this.functionalZone.getAttributeBooleanValue(ElementAttributes.SPACES_WITH_NEW_FRAME);
                return newFrame || newSpace;
            } else if(this.functionalZone.isRW() && !VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
                Boolean newFrame = this.functionalZone.getAttributeValue(ElementAttributes.SPACES_WITH_NEW_FRAME_RW, Boolean.class);
                return newFrame != null && newFrame;
            }else if(this.functionalZone.isVL() && !VersionDependantValues.getInstance().isRegulationVLAfter2014()) {
                Boolean newFrame = this.functionalZone.getAttributeValue(ElementAttributes.SPACES_WITH_NEW_FRAME_VL, Boolean.class);
                return newFrame != null && newFrame;
            } else {
                // In every other case the generic flags written by setNewFrameOrSpaceAttributes
                // decide. Flemish industrial zones consider only new spaces.
                boolean newSpace = this.functionalZone.getAttributeBooleanValue(ElementAttributes.SPACES_NEW_OR_RENEWED);
                if (this.functionalZone.isVL() && this.functionalZone.isIndustrial()) {
                    return newSpace;
                } else {
                    Boolean newFrame = this.functionalZone.getAttributeBooleanValue(ElementAttributes.SPACES_WITH_NEW_FRAME);
                    return newFrame || newSpace;
                }
            }
        }else {
            return false;
        }
    }

    public boolean isETNodeDisplayed(){
        // Shown only for non-agricultural Flemish zones from the 2015 rules on.
        if(functionalZone.isVL() && !functionalZone.isAgriculture()){
            if(!VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2015()){
                return false;
            }
            Building building = functionalZone.getBuilding();
            ElementAttributes cnType = building.getAttributeValue(building.getConstructionTypeAttribute(), ElementAttributes.class);

            // Renovations, with or without an allocation change, always show it. From March 2017,
            // new buildings show it only for industrial zones.
            return (cnType == ElementAttributes.BUILDING_RENOVATION_VL)
                || (cnType == ElementAttributes.BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL)
                || (VersionDependantValues.getInstance().isRegulationVLEqualOrAfterMarch2017()
                    && building.isNewBuilding() && functionalZone.isIndustrial());
        }
        return false;
    }

    public boolean isAllUnitParoiStateDone() {
        // Only Walloon zones can report done. Other regions always return false.
        if(this.functionalZone.isRW()) {
            return functionalZone.getAttributeValue(ElementAttributesExtend.ALL_UNIT_PAROI_STATE) == ElementAttributesExtend.PAROI_STATE_DONE;
        }
        return false;
    }

    public void setAllUnitParoiState() {
        // The zone-level state, even null, is copied to each admin wall info, except while it is
        // IN_PROGRESS.
        if(this.functionalZone.getAttributeValue(ElementAttributesExtend.ALL_UNIT_PAROI_STATE) != ElementAttributesExtend.PAROI_STATE_IN_PROGRESS) {
            this.functionalZone.getAdminParoiInfos().forEach(adminParoiInfo -> adminParoiInfo.setAttributeValue(ElementAttributesExtend.PAROI_STATE, this.functionalZone.getAttributeValue(ElementAttributesExtend.ALL_UNIT_PAROI_STATE)));
        }
    }

    public boolean isUnderTwoPercentRule() {
        return isUnderTwoPercentRule(false);
    }

    /**
     * The results are rounded with the VENTILATION scales, then stored on the exigence before
     * deciding. Callers therefore update twoPercent and debitRequired even when the result is
     * false.
     */
    public boolean isUnderTwoPercentRule(boolean isAlwaysTrueWhenVentilationRiskOrNOK) {
        if(this.isTwoPercentRuleApplicable()){
            CalculationResultStructure calculationResultStructure = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
            if (calculationResultStructure != null) {
                Result twoPercent = calculationResultStructure.getResult(Calculation.HYGIENIC_VENTILATION_TWO_PERCENT, functionalZone);
                Result debitDeficit = calculationResultStructure.getResult(Calculation.HYGIENIC_VENTILATION_DEBIT_DEFICIT_TWO_PERCENT, functionalZone);
                Result debitRequired = calculationResultStructure.getResult(Calculation.HYGIENIC_VENTILATION_DEBIT_REQUIRED_TWO_PERCENT, functionalZone);
                VENTILATION ventilationEx = (VENTILATION) functionalZone.getExigence(Exigence.VENTILATION);
                // If any result or the exigence is missing, the answer is false.
                if(twoPercent != null && debitDeficit != null && debitRequired != null && ventilationEx != null){
                    Double two_percent = RoundingService.getRoundedValue(((ValueResult) twoPercent).getValue(), VENTILATION.get2PercentDebitRoundingScale());
                    Double debit_required = RoundingService.getRoundedValue(((ValueResult) debitRequired).getValue(), VENTILATION.getRoundingScale());
                    Double debit_deficit = RoundingService.getRoundedValue(((ValueResult) debitDeficit).getValue(), VENTILATION.getRoundingScale());


                    ventilationEx.setTwoPercent(two_percent);
                    ventilationEx.setDebitRequired(debit_required);

                    // True when the deficit lies in (0, twoPercent]. Example: twoPercent 5.0 and
                    // deficit 3.2 give true. A deficit of 6.0 gives false, unless the flag asks
                    // for true on any positive deficit. A deficit of 0 is always false.
                    if (debit_deficit > 0D && debit_deficit <= two_percent) {
                        return true;
                    } else {
                        return isAlwaysTrueWhenVentilationRiskOrNOK && debit_deficit > 0D;
                    }
                }
            }
        }

        return false;
    }

    public static boolean isFloorVisibleExceptOtherBuilding (FunctionalZone fz) {
        // True only for apartments, lofts, appart-hotels and studios. Every other building type,
        // or none, gives false.
        return fz.getAttributeValue(ElementAttributes.BUILDING_TYPE) == ElementAttributes.APARTMENT
            || fz.getAttributeValue(ElementAttributes.BUILDING_TYPE) == ElementAttributes.LOFT
            || fz.getAttributeValue(ElementAttributes.BUILDING_TYPE) == ElementAttributes.APPART_HOTEL
            || fz.getAttributeValue(ElementAttributes.BUILDING_TYPE) == ElementAttributes.STUDIO;
    }

    public List<Distributor> getAllConnectedDistributors() {
        List<Distributor> distributors = new ArrayList<>();
        Set<Producer> producers = new HashSet<>();
        // Heating installations are gathered into a set, so one installation shared by several
        // sectors is visited once.
        Set<InstallationHeating> installationHeatings = this.functionalZone.getEnergeticSectors().stream()
                .map(EnergeticSector::getInstallationHeating)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        for(InstallationHeating installationHeating : installationHeatings) {
            ProjectConnectionsService projectConnectionsService = installationHeating.getProjectConnectionsService();
            // Distributors directly connected to heating and hot-water installations go into a
            // list, so a distributor reached twice appears twice. Producers go into a set.
            distributors.addAll(projectConnectionsService.getDirectConnectedElementsIn(Distributor.class));
            producers.addAll(projectConnectionsService.getProducers());
        }
        for(InstallationECS installationECS : this.functionalZone.getInstallationECS()) {
            ProjectConnectionsService projectConnectionsService = installationECS.getProjectConnectionsService();
            distributors.addAll(projectConnectionsService.getDirectConnectedElementsIn(Distributor.class));
            producers.addAll(projectConnectionsService.getProducers());
        }

        // get other distributors from producer
        for(Producer producer : producers) {
            ProjectConnectionsService projectConnectionsService = producer.getProjectConnectionsService();
            // Each producer then adds every distributor connected downstream of it, not only the
            // direct ones.
            distributors.addAll(projectConnectionsService.getAllConnectedElementsOut(Distributor.class));
        }
        return distributors;
    }
    public boolean isVentilationApplicableRenovation() {
        // Needs one of the three regional post-reform periods and a zone that needs the new-frame
        // question.
        return (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()
                || VersionDependantValues.getInstance().isRegulationVLAfter2014()
                || VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()
                )
                && AbstractElementUtil.isNewFrameQuestionNeeded(this.functionalZone);
    }

    public IElementAttributes getSpaceWithFrameAttribute() {
        ElementAttributes frameAttribute;

        // Brussels and Flanders have their own attribute. Every other region falls back to the
        // Walloon one.
        if (this.functionalZone.isRB()) {
            frameAttribute = ElementAttributes.SPACES_WITH_NEW_FRAME_RB;

        } else if (this.functionalZone.isVL()) {
            frameAttribute = ElementAttributes.SPACES_WITH_NEW_FRAME_VL;

        } else {
            frameAttribute = ElementAttributes.SPACES_WITH_NEW_FRAME_RW;
        }

        return frameAttribute;
    }

    public boolean isTwoPercentRuleApplicable() {
        // Applies only under Flemish rules from 2021 and only to residential zones.
        return VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2021() && this.functionalZone.isResidential();
    }

    public boolean isHEParticipationJustificationVisible() {
        // Requires the renewal participation answer to be yes. Before the 2023 Flemish rules, the
        // province project answer must also be yes. From 2023, the fulfilled-conditions answer
        // must be yes, but only for 2023 renewable-energy zones. Other zones return false.
        if (this.functionalZone.getAttributeBooleanValue(ElementAttributes.RENEWAL_PARTICIPATION)) {
            if (!VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2023()) {
                return this.functionalZone.getAttributeBooleanValue(ElementAttributes.RENEWAL_PARTICIPATION) && this.functionalZone.getAttributeBooleanValue(ElementAttributes.NEW_PROJECT_IN_PROVINCE);
            } else if (this.functionalZone.isVLRenewableEnergy2023())  {
                return this.functionalZone.getAttributeBooleanValue(ElementAttributes.RENEWAL_PARTICIPATION) && this.functionalZone.getAttributeBooleanValue(ElementAttributes.NEW_PARTICIPATION_PROJECT_FULFILL_CONDITIONS);
            }
        }
        return false;
    }


    /**
     * Every participation field starts hidden. Once HE_LEVEL applies, the renewal question is
     * shown. Each further field appears only when the answer before it is yes. The final fields
     * also depend on the qualitative-requirement service.
     */
    public boolean isHeParticipationFieldVisible(IElementAttributes elementAttribute){
        HashMap<IElementAttributes, Boolean> heParticipationFieldsVisibility = new HashMap<>();

        heParticipationFieldsVisibility.put(ElementAttributes.RENEWAL_PARTICIPATION, false);
        heParticipationFieldsVisibility.put(ElementAttributes.NEW_PARTICIPATION_PROJECT_FULFILL_CONDITIONS,false);
        heParticipationFieldsVisibility.put(ElementAttributes.PARTICIPATION_AMOUNT_IN_EURO,false);
        heParticipationFieldsVisibility.put(ElementAttributes.UNIQUE_PARTICIPATION_NUMBER,false);
        heParticipationFieldsVisibility.put(ElementAttributes.NEW_PROJECT_IN_PROVINCE,false);
        heParticipationFieldsVisibility.put(ElementAttributes.AMOUNT_OF_ENERGY_PARTICIPATION,false);
        heParticipationFieldsVisibility.put(ElementAttributes.AMOUNT_OF_PARTICIPATION,false);

        if (this.functionalZone.getExigence(Exigence.HE_LEVEL).isApplicable()) {
            heParticipationFieldsVisibility.put(ElementAttributes.RENEWAL_PARTICIPATION, true);

            // From 2023, the chain goes from fulfilled conditions to the euro amount, then to the
            // unique number once the qualitative requirement is respected.
            if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2023()) {
                if (this.functionalZone.isVLRenewableEnergy2023() && this.functionalZone.getAttributeBooleanValue(ElementAttributes.RENEWAL_PARTICIPATION)) {
                    heParticipationFieldsVisibility.put(ElementAttributes.NEW_PARTICIPATION_PROJECT_FULFILL_CONDITIONS, true);

                    if (this.functionalZone.getAttributeBooleanValue(ElementAttributes.NEW_PARTICIPATION_PROJECT_FULFILL_CONDITIONS)) {
                        heParticipationFieldsVisibility.put(ElementAttributes.PARTICIPATION_AMOUNT_IN_EURO,true);

                        if (QualitativeRequirementServices.getInstance().isQualitativeRequirementRespectedForParticipation(this.functionalZone)) {
                            heParticipationFieldsVisibility.put(ElementAttributes.UNIQUE_PARTICIPATION_NUMBER,true);
                        }
                    }
                }
            } else {
                // Before 2023, the chain goes from the province project to the energy amount, then
                // to the participation amount and unique number once that amount is respected.
                if (this.functionalZone.getAttributeBooleanValue(ElementAttributes.RENEWAL_PARTICIPATION)) {
                    heParticipationFieldsVisibility.put(ElementAttributes.NEW_PROJECT_IN_PROVINCE, true);

                    if (this.functionalZone.getAttributeBooleanValue(ElementAttributes.NEW_PROJECT_IN_PROVINCE)) {
                        heParticipationFieldsVisibility.put(ElementAttributes.AMOUNT_OF_ENERGY_PARTICIPATION, true);

                        if (QualitativeRequirementServices.getInstance().isAmountOfEnergyParticipationRespected(this.functionalZone)) {
                            heParticipationFieldsVisibility.put(ElementAttributes.AMOUNT_OF_PARTICIPATION, true);
                            heParticipationFieldsVisibility.put(ElementAttributes.UNIQUE_PARTICIPATION_NUMBER, true);
                        }
                    }
                }
            }
        }
        return heParticipationFieldsVisibility.get(elementAttribute);
    }

    public boolean hasAtLeastOneInstallationHeatingConnectedToAGenerator(){
        // Sectors without heating, or with heating type none, are skipped. The first remaining
        // installation connected to a generator gives true.
        for(EnergeticSector energeticSector : this.functionalZone.getEnergeticSectors()){
            InstallationHeating installationHeating = energeticSector.getInstallationHeating();
            if(installationHeating != null && ! installationHeating.isHeatingTypeNone() && installationHeating.isConnectedToAGenerator()){
                return true;
            }
        }
        return false;
    }

    public boolean isWillinglyNotConnectedToAGenerator(){
        // Returns false at the first real heating installation not connected to a generator. With
        // no such installation, including no sectors, it returns true.
        for(EnergeticSector energeticSector : this.functionalZone.getEnergeticSectors()){
            InstallationHeating installationHeating = energeticSector.getInstallationHeating();
            if(installationHeating != null && ! installationHeating.isHeatingTypeNone() && !installationHeating.isConnectedToAGenerator()){
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the passed zone for its results. OVERHEATING may also end in RISK. The other Flemish
     * 2014 exigences, plus E_ETECH and its installation-efficiency variant, must be OK or
     * OK_UNVERIFIED.
     */
    public boolean isAllVlApplicableExigencesOk(FunctionalZone functionalZone) {

        List<Exigence> exigenceWithRiskAccepted = List.of(Exigence.OVERHEATING);

        List<Exigence> exigenceWithRiskNotAccepted = ExigenceService.getExigenceVL2014();
        exigenceWithRiskNotAccepted.removeAll(exigenceWithRiskAccepted);
        exigenceWithRiskNotAccepted.add(Exigence.E_ETECH);
        exigenceWithRiskNotAccepted.add(Exigence.E_ETECH_INST_EFFICIENCY);

        List<ExigenceResult.RESULT> okResults = Arrays.asList(ExigenceResult.RESULT.OK, ExigenceResult.RESULT.OK_UNVERIFIED);
        List<ExigenceResult.RESULT> okAndRiskResults = Arrays.asList(ExigenceResult.RESULT.OK, ExigenceResult.RESULT.OK_UNVERIFIED, ExigenceResult.RESULT.RISK);

        // Both groups must conform. A single non-conforming result in either group gives false.
        return areAllExigenceResultsConform(exigenceWithRiskNotAccepted, okResults, functionalZone) &&
                areAllExigenceResultsConform(exigenceWithRiskAccepted, okAndRiskResults, functionalZone);
    }

    /**
     * Walks the zone's stored results and checks only exigences whose type is in the list. Each
     * result is read again from the structure. NOT_APPLICABLE never fails, and a zone with no
     * matching results conforms.
     */
    private boolean areAllExigenceResultsConform(List<Exigence> exigences, List<ExigenceResult.RESULT> results, FunctionalZone functionalZone) {
        ExigenceResultStructure exigenceResultStructure = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure();
        List<ExigenceResult> exigenceResults = exigenceResultStructure.getExigenceResults(functionalZone);

        for (ExigenceResult exigenceResult : exigenceResults) {
            IExigence ex = exigenceResult.getExigence();
            if (exigences.contains(ex.getType())) {
                ExigenceResult.RESULT result = exigenceResultStructure.getExigenceResult(ex);
                if (result != ExigenceResult.RESULT.NOT_APPLICABLE && !results.contains(result)) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isDetachedCareHomeApplicable() {
        // Applies to strictly residential zones in new Flemish buildings. The regulation period
        // must be on or after the 2022 care-home rule and before the 2027 rules.
        return this.functionalZone.isResidentialStrict()
                && VersionDependantValues.getInstance().isEqualOrAfterVL02_01_2022CH()
                && !VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2027()
                && this.functionalZone.getBuilding().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL, ElementAttributes.class) == ElementAttributes.BUILDING_NEW_VL;
    }

    public boolean isDetachedCareHome() {
        // The care-home flag must be Boolean.TRUE by identity. Null or false gives false.
        return this.isDetachedCareHomeApplicable()
                && this.functionalZone.getAttributeValue(ElementAttributesExtend.IS_DETACHED_CARE_HOME, Boolean.class) == Boolean.TRUE;
    }
}
