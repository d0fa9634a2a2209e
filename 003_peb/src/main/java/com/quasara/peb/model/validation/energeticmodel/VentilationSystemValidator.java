/*
 * Validates a ventilation system and writes each finding to the supplied error collector; nothing
 * is thrown. The inherited checks run first. Then, only when the ventilation requirement applies,
 * come: attribute ranges, residential and non-residential rules, certificate checks for new
 * strictly residential buildings, consistency of auxiliary ventilators, and the presence of
 * heating ventilators or pumps per energetic sector. Many rules switch on the regulation version
 * held by the VersionDependantValues singleton. Several compare the input with results in the
 * project's CalculationResultStructure and are skipped when that structure or a result is missing.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.FlowLocationService;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

import static com.quasara.peb.model.attr.ElementAttributes.*;
import static com.quasara.peb.model.attr.ElementAttributesExtend.HAS_VENTILATION_RECUPERATION;
import static com.quasara.peb.model.attr.ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.V_MES_CONNU;
import static com.quasara.peb.model.validation.framework.ExtendedValidationUtils.rejectIfEmpty;

/**
 * Adds ventilation-specific rules on top of the generic ventilation validator it extends. It
 * declares no fields, so each call depends only on its arguments and on the shared singletons it
 * reads.
 */
public class VentilationSystemValidator extends AbstractVentilationSystemValidator<VentilationSystem> {

    /**
     * Each rule adds to errors and then carries on, so one call can report many problems. Findings
     * passed with ErrorType.CERTIFICATE belong to the certificate section; the others are passed
     * without an error type.
     */
    @Override
    public void validate(VentilationSystem ventilationSystem, IErrors errors) {

        // The inherited checks run even when the ventilation requirement does not apply, because
        // the early return comes after them.
        super.validate(ventilationSystem, errors);

        // When the requirement does not apply, nothing past this point runs, including the
        // certificate checks and the heating checks at the end.
        if (!ventilationSystem.isExigenceApplicable(Exigence.VENTILATION))
            return;

        // The dependency helper decides which attributes are visible. Several rules below fire
        // only for visible attributes, so a value kept on a hidden attribute is not checked.
        final AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency = AttributeDependency
                .attributeDependencyFactory(ventilationSystem);

        // Generic element validation from the shared utility runs before any ventilation-specific
        // rule.
        ExtendedValidationUtils.validateElement(ventilationSystem, errors);

        // The factor is checked only when ventilation exists, the execution-quality method is
        // direct introduction and a value is set. The null test matters because the value is
        // unboxed into a primitive double below.
        if (ventilationSystem.getAttributeValue(VENTILATION_TYPE, ElementAttributes.class) != VENTILATION_NONE
                && ventilationSystem.getAttributeValue(METHOD_CALCUL_QUALITE_EXECUTION, ElementAttributes.class) == QUALITE_EXECUTION_DIRECT_INTRODUCTION
                && ventilationSystem.getAttributeValue(MULTIPLICATION_FACTEUR_QUALITE_EXECUTION, double.class) != null){

            // This is the same attribute that the null test just checked, so the unboxing cannot
            // meet a missing value here.
            double facteurQualityExecution = ventilationSystem.getAttributeValue(MULTIPLICATION_FACTEUR_QUALITE_EXECUTION, double.class);
           // From the post-2014 regulation only a lower bound applies: 1.0 is rejected and 3.0 is
           // accepted.
           if (VersionDependantValues.getInstance().isRegulationVLAfter2014()){
               if (facteurQualityExecution <= 1){
                   errors.extendedRejectValue(MULTIPLICATION_FACTEUR_QUALITE_EXECUTION,"value_must_be_between",
                           Messages.getError("validation.error.value.should.be.strictly.greater.than", 1), ventilationSystem);
               }
            }
           else {
               // Before that regulation the value must lie strictly between 1 and 1.5. Both ends
               // are rejected, so 1.0 and 1.5 fail while 1.2 passes.
               if (facteurQualityExecution <= 1 || 1.5 <= facteurQualityExecution){
                   errors.extendedRejectValue(MULTIPLICATION_FACTEUR_QUALITE_EXECUTION,"value_must_be_between",
                           Messages.getError("validation.error.value.in.between.to",1, 1.5), ventilationSystem);
               }
            }
        }


        // The name rule runs for every applicable system, whatever its ventilation type.
        rejectIfEmpty(errors,"name", "name.empty",
                Messages.getError("validation.error.ventilationSystem.name.empty"), ventilationSystem);

        // ventType is reused by the non-residential and residential model checks further down. It
        // may be null, and it is then passed as null to SystemServices.
        IElementAttributes ventType = ventilationSystem.getAttributeValue(VENTILATION_TYPE, ElementAttributes.class);
        // Read once so that the two pre-PER2016 residential blocks see the same answer.
        final boolean isPER2016 = VersionDependantValues.getInstance().isPER2016();

        // These rules are for mechanical systems: they are skipped when no type is set or when the
        // system is none or natural.
        if (ventType != null && !ventilationSystem.isNoneOrNatural()) {

            // Before PER2016, a residential system may not use the default electric-power method
            // for both voluntary-ventilation and heating ventilators at the same time. Using the
            // default method for only one of them passes.
            if (ventilationSystem.isResidential() && !isPER2016) {
                if (ventilationSystem.getAttributeBooleanValue(AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION) &&
                        ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_) == ElementAttributes.VV_DEFAULT_METHOD_CALCUL_ELECTRIC_POWER &&
                        ventilationSystem.getAttributeBooleanValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING) &&
                        ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_CHAUFFAGE_CALCUL_ELECTRIC_POWER_TYPE_) == ElementAttributes.VC_DEFAULT_METHOD_CALCUL_ELECTRIC_POWER) {
                    errors.extendedRejectValue("ventilators", "bothDefaultMethod",
                            Messages.getError("validation.error.ventilationSystem.notNatural.bothDefaultMethod"), ventilationSystem);
                }
            }

            // This applies only before the 2017 systems version and only when the calculation type
            // is shown. A detailed calculation then needs at least one visible non-residential
            // ventilator, except in the MID_LONG view mode, where the rule is not applied.
            if (!VersionDependantValues.getInstance().isSystems2017() && ventilationSystemAttributeDependency.isVisible(CALCULATION_TYPE)) {
                IElementAttributes calcType = ventilationSystem.getAttributeValue(CALCULATION_TYPE, ElementAttributes.class);
                if (calcType == ElementAttributes.DETAILED_CALCUL &&
                        ventilationSystem.getVisibleNonResidentialVentilators().isEmpty() &&
                        ventilationSystem.getStructureViewMode() != StructureViewMode.MID_LONG) {
                    errors.extendedRejectValue(CALCULATION_TYPE, "missing",
                            Messages.getError("validation.error.ventilation.ventilators.empty"), ventilationSystem);
                }
            }
        }

        // In the LONG_RESIDENTIAL view the system must be linked to at least one space; any other
        // view mode skips this.
        if(ventilationSystem.getStructureViewMode() == StructureViewMode.LONG_RESIDENTIAL &&
                ventilationSystem.isExigenceApplicable(Exigence.VENTILATION)){
            if(ventilationSystem.getSpaces().isEmpty()){
                errors.extendedRejectValue("spaces", "missing",
                        Messages.getError("validation.error.spaces.mandatory"), ventilationSystem);
            }
        }

        // For RB systems that are not RS_RBC, the equipment document is required. The
        // intensive-ventilation document is required as well for residential systems outside the
        // HVRHVN regulation.
        if (ventilationSystem.isRB() && !ventilationSystem.isRS_RBC()){
            rejectIfEmpty(errors, DOC_RBC_VENTILATION_EXIGENCE_MATERIEL, "empty",
                    Messages.getError("validation.error.null_value"), ventilationSystem);

            if(ventilationSystem.isResidential() && !VersionDependantValues.getInstance().isHVRHVN())
                rejectIfEmpty(errors, DOC_RBC_VENTILATION_EXIGENCE_VENT_INTENSIVE, "empty",
                        Messages.getError("validation.error.null_value"), ventilationSystem);
        }

        // The service decides whether the auxiliary ventilators need attention. When it says so,
        // an error is always recorded on the ventilators calculation type.
        if(ventilationSystem.getService().isValidationNeededOnAuxiliary()){
            errors.extendedRejectValue(VENTILATORS_CALCULATION_TYPE, "error",
                    Messages.getError("validation.error.ventilation.ventilators.atleastonepresent"), ventilationSystem);
        }


        //Validation des AOR
        if(ventilationSystem.isResidential()) {
            // Each hygienic-ventilation installation found under the ventilation zone has its
            // openings checked by the installation validator's static helper, and this system owns
            // any errors it records.
            for (InstallationsHygienicVentilation ihv : AbstractElementUtil.getAllElement(ventilationSystem.getVentilationZone(), InstallationsHygienicVentilation.class)) {
                InstallationsHygienicVentilationValidator.validationOnOpening(ventilationSystem, ihv, errors);
            }
        }

        // Both rules below need the ventilators calculation type to be visible and set; a null
        // type skips them entirely.
        if(ventilationSystemAttributeDependency.isVisible(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE)) {
            final ElementAttributesExtend calculationType = ventilationSystem.getAttributeValue(VENTILATORS_CALCULATION_TYPE, ElementAttributesExtend.class);

            if (calculationType != null) {
                // Before the post-PER2016 regulation, the simplified method is reported when
                // ventilators serve both voluntary ventilation and heating.
                if (!VersionDependantValues.getInstance().isRegulationAfterPER2016()
                        && calculationType == ElementAttributesExtend.VENTILATOR_SIMPLIFIED_CALCUL
                        && ventilationSystem.getAttributeBooleanValue(AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION)
                        && ventilationSystem.getAttributeBooleanValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING)) {
                    errors.extendedRejectValue(VENTILATORS_CALCULATION_TYPE, "calculationType",
                            Messages.getError("validation.warning.calculationType.simple.method"), ventilationSystem);
                }

                /* Controle que tous les systèmes de ventilation d'une FU ont la meme méthode de calcul */
                for (VentilationSystem otherVentilationSystem : AbstractElementUtil.getAllElement(ventilationSystem.getFunctionalZone(), VentilationSystem.class)) {
                    // The loop covers every ventilation system in the functional zone, this one
                    // included, which always matches itself. Types are compared by identity, and
                    // the break limits the result to one error per call. Systems whose type is
                    // hidden or unset are ignored. Example: this system is simplified and the zone
                    // holds two systems with another type: one error is recorded.
                    AttributeDependency<VentilationSystem> otherVentilationSystemAD = AttributeDependency.attributeDependencyFactory(otherVentilationSystem);
                    if (otherVentilationSystemAD.isVisible(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE)) {
                        IElementAttributes otherCalculationType = otherVentilationSystem.getAttributeValue(VENTILATORS_CALCULATION_TYPE, IElementAttributes.class);
                        if (otherCalculationType != null) {
                            if (calculationType != otherCalculationType) {
                                errors.extendedRejectValue(VENTILATORS_CALCULATION_TYPE, "calculationTypeDifferent",
                                        Messages.getError("validation.warning.calculationType.not.same"), ventilationSystem);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // The non-residential rules apply only to systems that AbstractElementUtil reports as
        // nearly new.
        if(!(ventilationSystem.isResidential())){
            if(AbstractElementUtil.isNearlyNew(ventilationSystem)){
                if(!VersionDependantValues.getInstance().isEqualOrAfterMC2022()) {
                    // Contrôle des modèles : qualité de l'air
                    IElementAttributes quality = ventilationSystem.getAttributeValue(VENTILATION_AIR_QUALITY, ElementAttributes.class);
                    // The two listed air-quality values are reported only for systems that are
                    // neither none nor natural, and only before MC2022. A null quality passes.
                    if (!SystemServices.isNone(ventType) && !SystemServices.isNatural(ventType)
                            && (quality == VENTILATION_AIR_QUALITY_C1_NO_REGUL || quality == VENTILATION_AIR_QUALITY_C2_MANUAL_SWITCH)) {
                        errors.extendedRejectValue(VENTILATION_AIR_QUALITY, "notReglementary",
                                Messages.getError("validation.warning.ventilation.quality.notReglementary"), ventilationSystem);
                    }
                }
                // Contrôle des modèles : capacité thermique des ventilateurs
                if(!VersionDependantValues.getInstance().isHVRHVN_TEMP()) {
                    // The three listed thermal-capacity values are reported unless the HVRHVN_TEMP
                    // regulation is active. A none or natural system is never reported here.
                    IElementAttributes capacity = ventilationSystem.getAttributeValue(VENTILATOR_THERMAL_CAPACITY, ElementAttributes.class);
                    if (!SystemServices.isNone(ventType) && !SystemServices.isNatural(ventType)
                            && (capacity == VENTILATOR_THERMAL_CAPACITY_SFP4_BETWEEN_1250_2000
                            || capacity == VENTILATOR_THERMAL_CAPACITY_SFP4_BETWEEN_1440_2000
                            || capacity == VENTILATOR_THERMAL_CAPACITY_SFP5_MORE_2000)) {
                        errors.extendedRejectValue(VENTILATOR_THERMAL_CAPACITY, "notReglementary",
                                Messages.getError("validation.warning.ventilation.thermalCapacity.notReglementary"), ventilationSystem);
                    }
                }
                // Contrôle des modèles : Conditions de pression du bâtiment
                CalculationResultStructure resultStructure = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
                // The pressure condition is a calculated result for the building that holds this
                // system. The check is skipped when there is no result structure, no building or
                // no stored result.
                if (resultStructure != null){
                    Double pcValue = null;
                    Building building = ventilationSystem.getOneContextHolder(Building.class);
                    if(building != null){
                        pcValue = resultStructure.getResultDouble(Calculation.PRESSURE_CONDITION_BUILDING, building);
                    }
                    // The accepted range is -5 to 10 inclusive: -5 and 10 pass, while -6 or 10.5
                    // are reported.
                    if (pcValue != null && (pcValue < -5 || pcValue > 10)){
                        errors.extendedRejectValue(PRESSURE_CONDITION_BUILDING, "notReglementary",
                                Messages.getError("validation.warning.ventilation.pressureCondition.notReglementary"), ventilationSystem);
                    }
                }
            }

        }
        // Contrôle des modèles, résidentiel : l'alimentation minimale exigée dans les chambres ne doit pas dépasser l'alimentation totale
        else {
            // The residential branch runs for every type except none, so natural systems are
            // included.
            if(!SystemServices.isNone(ventType)) {

                ValidateCalculationMethod3();

                // Results are read from the project held by the EnergyStructureModel singleton, so
                // they reflect its last calculation.
                CalculationResultStructure resStruct = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
                // Both sums start at zero. With no result structure or no spaces, both stay at 0
                // and the comparison below never fires.
                Double alimExig = 0D;
                Double alimAll = 0D;
                // alimAll adds the computed supply of every space. alimExig adds the minimum
                // required supply only for spaces whose usage is VOLUME__USAGE_TYPE__CHAMBRE. A
                // missing result adds nothing to either sum.
                for (Space space : ventilationSystem.getSpaces()){
                    if (resStruct != null) {
                        Double supplySpaceResult = resStruct.getResultDouble(Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE, space);
                        if(supplySpaceResult != null)
                            alimAll = alimAll + supplySpaceResult;

                        IElementAttributes usage = space.getAttributeValue(VOLUME__USAGE_TYPE, ElementAttributes.class);
                        Double supplyMinSpaceResult = resStruct.getResultDouble(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE, space);
                        if(supplyMinSpaceResult != null) {
                            if (usage != null && usage == VOLUME__USAGE_TYPE__CHAMBRE)
                                alimExig = alimExig + supplyMinSpaceResult;
                        }
                    }
                }

                // Example: two CHAMBRE spaces supply 40 and 30, so alimAll is 70. If they need at
                // least 35 and 40, alimExig is 75, which exceeds 70, and the warning is recorded,
                // but only for a new building.
                if (ventilationSystem.isNewBuilding() && alimExig > alimAll) {
                    errors.extendedRejectValue("debitCondition", "notReglementary",
                            Messages.getError("validation.warning.ventilation.debitCondition.notReglementary"), ventilationSystem);
                }
            }

        }
        // ========================================================================================================
        // ===============================             CERTIFICATES VALIDATION           ==========================
        // ========================================================================================================
        ElementAttributes ventilationType = ventilationSystem.getAttributeValue(VENTILATION_TYPE, ElementAttributes.class);
        // The list stays empty unless heat recuperation is visible and enabled. With an empty
        // list, the single-location space checks and the flow sums do nothing, their flags stay
        // false, and the debit comparisons are skipped.
        List<FlowLocation> flowLocations = new ArrayList<>();
        if(ventilationSystemAttributeDependency.isVisible(HAS_VENTILATION_RECUPERATION) &&
                ventilationSystem.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION))
            flowLocations = ventilationSystem.getVisibleFlowLocations(o->true);

        // Certificate findings apply only to new, strictly residential buildings. Any directly
        // introduced execution-quality factor on a system with ventilation gives a finding tied to
        // the zone name, whatever the factor's value. A null type is not identical to
        // VENTILATION_NONE, so it counts here.
        if (ventilationSystem.isNewBuilding() && ventilationSystem.isResidentialStrict()) {
            // qualité d'éxécution
            if(ventilationType != VENTILATION_NONE && ventilationSystem.getAttributeValue(METHOD_CALCUL_QUALITE_EXECUTION, ElementAttributes.class) == QUALITE_EXECUTION_DIRECT_INTRODUCTION)
                errors.extendedRejectValue(MULTIPLICATION_FACTEUR_QUALITE_EXECUTION, Messages.getError("validation.error.code.m.justified"),
                        Messages.getError("validation.error.certification.m.justified", ventilationSystem.getVentilationZone().getName()), ventilationSystem, ErrorType.CERTIFICATE);

            // Récupérateur de la chaleur
            if (SystemServices.isDouble(ventilationType) && (ventilationSystem.getVisibleFlowLocations(o->true).isEmpty() || !ventilationSystem.isVentilationRecuperation()))
                errors.extendedRejectValue(VENTILATION_TYPE, Messages.getError("validation.error.code.has.recup"),
                        Messages.getError("validation.error.certification.has.recup", ventilationSystem.getVentilationZone().getName()),
                        ventilationSystem, ErrorType.CERTIFICATE);

            // Système double flux
            if (SystemServices.isDouble(ventilationType)) {
                // The dry and wet space coverage checks run only when exactly one flow location
                // was collected; with none or several they are skipped.
                if(flowLocations.size() == 1){
                    FlowLocation flowLocation = flowLocations.get(0);

                    // Collect all space from ventilation zone
                    List<Space> listSpace = ventilationSystem.getVentilationZone().getSpaces();
                    // SpaceServices splits the zone's spaces into dry and wet groups by its PER
                    // rules. removeAll further down drops the spaces registered at the location,
                    // and anything left over is uncovered.
                    List<Space> drySpace = SpaceServices.getPERDrySpaces(listSpace);
                    List<Space> wetSpace = SpaceServices.getPERWetSpaces(listSpace);
                    boolean drySpaceConnectable = false;
                    // From MC2019, dry spaces must be connected when the location is not
                    // extract-only, debit tables are displayed, and the measured flow is unknown.
                    // Before that, the rule uses the supply flags, and an unset adaptation flag
                    // counts as false.
                    if(VersionDependantValues.getInstance().isEqualOrAfterMC2019()){
                        FlowLocationService  flowLocationService = flowLocation.getService();
                        boolean shouldDisplayDebitTablesAfter2019 = flowLocationService.shouldDisplayDebitTablesAfter2019();
                        IElementAttributes typeFlowloacation = flowLocation.getAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION, IElementAttributes.class);

                        // A null destination type is not identical to EXTRACT_VENTILATOR, so a
                        // location with no type also makes dry spaces connectable when the other
                        // two conditions hold.
                        if(typeFlowloacation != ElementAttributesExtend.EXTRACT_VENTILATOR && shouldDisplayDebitTablesAfter2019 && !flowLocation.getAttributeBooleanValue(V_MES_CONNU)){
                            drySpaceConnectable = true;
                        }
                    }else{
                        if(flowLocation.getAttributeValue(VENTILATOR_HAS_MECHANICAL_INSUFLATION, Boolean.class) &&
                                !Boolean.TRUE.equals(flowLocation.getAttributeValue(LOCATION_HAS_AUTOMATIC_ADAPTATION_IN, Boolean.class)) &&
                                !flowLocation.getAttributeValue(V_MES_INSUFFL_CONNU, Boolean.class)){
                            drySpaceConnectable = true;
                        }
                    }
                    // Example: the zone has three dry spaces and the location registers two. One
                    // space remains, and a finding naming the zone is recorded.
                    if(drySpaceConnectable) {
                        // Remove registered space
                        drySpace.removeAll(flowLocation.getRegisteredDrySpaces());
                        if (!drySpace.isEmpty())
                            errors.extendedRejectValue("ventilationZone", Messages.getError("validation.error.code.all.dry.space"),
                                    Messages.getError("validation.error.certification.all.dry.space", ventilationSystem.getVentilationZone().getName()),
                                    ventilationSystem, ErrorType.CERTIFICATE);
                    }

                    // Remove registered space
                    boolean wetSpaceConnectable= false;
                    // This mirrors the dry-space rule for wet spaces. The newer branch excludes
                    // supply-only locations instead of extract-only ones, and the older branch
                    // uses the extraction flags and the extraction adaptation.
                    if(VersionDependantValues.getInstance().isEqualOrAfterMC2019()){
                        FlowLocationService  flowLocationService = flowLocation.getService();
                        boolean shouldDisplayDebitTablesAfter2019 = flowLocationService.shouldDisplayDebitTablesAfter2019();
                        IElementAttributes typeFlowloacation = flowLocation.getAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION, IElementAttributes.class);

                        if(typeFlowloacation != ElementAttributesExtend.SUPPLY_VENTILATOR && shouldDisplayDebitTablesAfter2019 && !flowLocation.getAttributeBooleanValue(V_MES_CONNU)) {
                            wetSpaceConnectable = true;
                        }
                    }else{
                        if(flowLocation.getAttributeValue(VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.class) &&
                                !Boolean.TRUE.equals(flowLocation.getAttributeValue(LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT, Boolean.class)) &&
                                !flowLocation.getAttributeValue(V_MES_EXTR_CONNU, Boolean.class)){
                            wetSpaceConnectable = true;
                        }
                    }
                    if(wetSpaceConnectable) {
                        // Only the wet spaces that the location does not register stay in the
                        // list, so one unregistered wet space is enough for a finding.
                        wetSpace.removeAll(flowLocation.getRegisteredWetSpaces());

                        // Vérifiation
                        if (!wetSpace.isEmpty())
                            errors.extendedRejectValue("ventilationZone", Messages.getError("validation.error.code.all.wet.space"),
                                    Messages.getError("validation.error.certification.all.wet.space", ventilationSystem.getVentilationZone().getName()),
                                    ventilationSystem, ErrorType.CERTIFICATE);
                    }
                }
                // Flow totals are compared with the calculated requirements only when the building
                // has exactly one functional zone.
                if (ventilationSystem.getBuilding().getFunctionalZones().size() == 1){
                    // A validate flag means at least one location added a number to that
                    // direction's total. A select flag means some location had no usable value,
                    // and the comparison for that direction is then skipped even if other
                    // locations added to the total.
                    boolean validateInsuff = false;
                    boolean selectInsuffSpace = false;
                    boolean validateExtract = false;
                    boolean selectExtractSpace = false;
                    double debitInsuff = 0.0;
                    double debitExtract = 0.0;

                    // Each location may add to both the supply and the extract totals. Values are
                    // summed in the attributes' own unit, and a null value adds nothing.
                    for(FlowLocation flowLocation : flowLocations){
                        // Before MC2019, the mechanical insufflation and extraction flags choose
                        // the directions. Within a direction, the nominal setpoint is used when
                        // automatic adaptation is present and true. Otherwise the measured value
                        // is used when it is known. Otherwise the select flag is set.
                        if(!VersionDependantValues.getInstance().isEqualOrAfterMC2019()){
                            // VDEF
                            if(flowLocation.getAttributeValue(VENTILATOR_HAS_MECHANICAL_INSUFLATION, Boolean.class)){

                                // isValuePresent guards the adaptation flag, so an unset value
                                // falls through to the measured-value branch.
                                if(flowLocation.isValuePresent(LOCATION_HAS_AUTOMATIC_ADAPTATION_IN) && flowLocation.getAttributeValue(LOCATION_HAS_AUTOMATIC_ADAPTATION_IN, Boolean.class)){
                                    if (flowLocation.getAttributeValue(LOCATION_VSUPPLY_SETPOINT_NOM, Double.class) != null){
                                        debitInsuff += flowLocation.getAttributeValue(LOCATION_VSUPPLY_SETPOINT_NOM, Double.class);
                                        validateInsuff = true;
                                    }
                                }
                                else if(flowLocation.getAttributeValue(V_MES_INSUFFL_CONNU, Boolean.class)){
                                    if (flowLocation.getAttributeValue(V_MES_INSUFFL, Double.class) != null){
                                        debitInsuff += flowLocation.getAttributeValue(V_MES_INSUFFL, Double.class);
                                        validateInsuff = true;
                                    }
                                }
                                else{
                                    selectInsuffSpace = true;
                                }
                            }
                            if(flowLocation.getAttributeValue(VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.class)){
                                if(flowLocation.isValuePresent(LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT) && flowLocation.getAttributeValue(LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT, Boolean.class)){
                                    if (flowLocation.getAttributeValue(LOCATION_VEXTR_SETPOINT_NOM, Double.class) != null){
                                        debitExtract += flowLocation.getAttributeValue(LOCATION_VEXTR_SETPOINT_NOM, Double.class);
                                        validateExtract = true;
                                    }
                                }
                                else if(flowLocation.getAttributeValue(V_MES_EXTR_CONNU, Boolean.class)){
                                    if (flowLocation.getAttributeValue(V_MES_EXTRACT, Double.class) != null){
                                        debitExtract += flowLocation.getAttributeValue(V_MES_EXTRACT, Double.class);
                                        validateExtract = true;
                                    }
                                }
                                else{
                                    selectExtractSpace = true;
                                }
                            }

                        }else{
                            // From MC2019, the destination type chooses the directions. Anything
                            // but extract-only counts as supply, and anything but supply-only
                            // counts as extract. A null type counts for neither. The location's
                            // service tells whether nominal setpoints or debit tables are shown;
                            // nominal is checked first.
                            IElementAttributes typeFlowLocation = flowLocation.getAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION, IElementAttributes.class);

                            boolean shouldDisplayNominalDebitsAfter2019 = flowLocation.getService().shouldDisplayNominalDebitsAfter2019();
                            boolean shouldDisplayDebitTablesAfter2019 = flowLocation.getService().shouldDisplayDebitTablesAfter2019();

                            if(typeFlowLocation != null && typeFlowLocation != ElementAttributesExtend.EXTRACT_VENTILATOR){
                                if(shouldDisplayNominalDebitsAfter2019){

                                    if (flowLocation.getAttributeValue(LOCATION_VSUPPLY_SETPOINT_NOM, Double.class) != null){
                                        debitInsuff += flowLocation.getAttributeValue(LOCATION_VSUPPLY_SETPOINT_NOM, Double.class);
                                        validateInsuff = true;
                                    }
                                }else if(shouldDisplayDebitTablesAfter2019){
                                    // With debit tables, the single V_MES_CONNU flag covers both
                                    // directions. When it is false, the select flag is set and no
                                    // comparison is made for that direction.
                                    if(flowLocation.getAttributeBooleanValue(V_MES_CONNU)){
                                        if (flowLocation.getAttributeValue(V_MES_INSUFFL, Double.class) != null){
                                            debitInsuff += flowLocation.getAttributeValue(V_MES_INSUFFL, Double.class);
                                            validateInsuff = true;
                                        }

                                    }else{
                                        selectInsuffSpace = true;
                                    }
                                }
                            }

                            if(typeFlowLocation != null && typeFlowLocation != ElementAttributesExtend.SUPPLY_VENTILATOR){

                                // When neither nominal debits nor tables are shown, the location
                                // adds nothing and sets no flag for that direction.
                                if(shouldDisplayNominalDebitsAfter2019){
                                    if (flowLocation.getAttributeValue(LOCATION_VEXTR_SETPOINT_NOM, Double.class) != null){
                                        debitExtract += flowLocation.getAttributeValue(LOCATION_VEXTR_SETPOINT_NOM, Double.class);
                                        validateExtract = true;
                                    }
                                }else if(shouldDisplayDebitTablesAfter2019){
                                    if(flowLocation.getAttributeBooleanValue(V_MES_CONNU)){
                                        if (flowLocation.getAttributeValue(V_MES_EXTRACT, Double.class) != null){
                                            debitExtract += flowLocation.getAttributeValue(V_MES_EXTRACT, Double.class);
                                            validateExtract = true;
                                        }
                                    }else{
                                        selectExtractSpace = true;
                                    }
                                }
                            }
                        }
                    }

                    // Verification
                    CalculationResultStructure resStruct = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
                    // The supply comparison needs a contributed total, no location with the select
                    // flag, a result structure and a calculated supply for this system. Outside RB
                    // the tolerance is ±20%. RB allows up to +20% but only -5%. Example: required
                    // 100 and total 85 passes outside RB, since 85 is at least 80. For RB it gives
                    // a finding, since 85 is below 95.
                    if(validateInsuff && !selectInsuffSpace && resStruct != null && resStruct.getResultDouble(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW, ventilationSystem) != null){
                        double ventilSupply = resStruct.getResultDouble(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW, ventilationSystem);
                        // The last message argument is the signed deviation in percent: a total of
                        // 85 against 100 gives -15, and 130 against 100 gives 30.
                        if(!ventilationSystem.isRB() && (debitInsuff > 1.2 * ventilSupply || debitInsuff < 0.8 * ventilSupply))
                            errors.extendedRejectValue("ventilationZone", Messages.getError("validation.error.code.debit.insuff.20"),
                                    Messages.getError("validation.error.certification.debit.insuff.20", debitInsuff, ventilSupply, (100 * (debitInsuff - ventilSupply) / ventilSupply)),
                                    ventilationSystem, ErrorType.CERTIFICATE);

                        if(ventilationSystem.isRB() && debitInsuff > 1.2 * ventilSupply)
                            errors.extendedRejectValue("ventilationZone", Messages.getError("validation.error.code.debit.insuff.20.RB"),
                                    Messages.getError("validation.error.certification.debit.insuff.20.RB", debitInsuff, ventilSupply, (100 * (debitInsuff - ventilSupply) / ventilSupply)),
                                    ventilationSystem, ErrorType.CERTIFICATE);

                        if(ventilationSystem.isRB() && debitInsuff < 0.95 * ventilSupply)
                            errors.extendedRejectValue("ventilationZone", Messages.getError("validation.error.code.debit.insuff.5"),
                                    Messages.getError("validation.error.certification.debit.insuff.5", debitInsuff, ventilSupply, (100 * (debitInsuff - ventilSupply) / ventilSupply)),
                                    ventilationSystem, ErrorType.CERTIFICATE);
                    }
                    // Extraction follows the same rules. For instance, required 200 and total 250
                    // exceeds the limit of 240, giving a 25 percent finding both outside and
                    // inside RB.
                    if(validateExtract && !selectExtractSpace && resStruct != null && resStruct.getResultDouble(Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW, ventilationSystem) != null){
                        double ventilExtract = resStruct.getResultDouble(Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW, ventilationSystem);
                        if(!ventilationSystem.isRB() && (debitExtract > 1.2 * ventilExtract || debitExtract < 0.8 * ventilExtract))
                            errors.extendedRejectValue("ventilationZone", Messages.getError("validation.error.code.debit.extract.20"),
                                    Messages.getError("validation.error.certification.debit.extract.20", debitExtract, ventilExtract, (100 * (debitExtract - ventilExtract) / ventilExtract)),
                                    ventilationSystem, ErrorType.CERTIFICATE);

                        if(ventilationSystem.isRB() && debitExtract > 1.2 * ventilExtract)
                            errors.extendedRejectValue("ventilationZone", Messages.getError("validation.error.code.debit.extract.20.RB"),
                                    Messages.getError("validation.error.certification.debit.extract.20.RB", debitExtract, ventilExtract, (100 * (debitExtract - ventilExtract) / ventilExtract)),
                                    ventilationSystem, ErrorType.CERTIFICATE);

                        if(ventilationSystem.isRB() && debitExtract < 0.95 * ventilExtract)
                            errors.extendedRejectValue("ventilationZone", Messages.getError("validation.error.code.debit.extract.5"),
                                    Messages.getError("validation.error.certification.debit.extract.5", debitExtract, ventilExtract, (100 * (debitExtract - ventilExtract) / ventilExtract)),
                                    ventilationSystem, ErrorType.CERTIFICATE);
                    }
                }

            }
            // Système naturel ou extraction simple : nombre de grilles égal au nombre d'AOR
            if (SystemServices.isNatural(ventilationType) || SystemServices.isSimpleExtraction(ventilationType)){
                // For natural or simple-extraction systems, the adjustable supply openings found
                // in this system's spaces must match the window layers that carry a railing in the
                // zone's energetic sectors. Example: four openings and three railing layers give a
                // finding that reports both counts.
                List<Opening> AORList = new ArrayList<>();
                for (Space space : ventilationSystem.getSpaces())
                    AORList.addAll(space.getSpaceVentilation().getOpeningVentilation(AlimentationReglableOpening.class));

                int nbOfRailing = 0;
                for(EnergeticSector es : ventilationSystem.getVentilationZone().getEnergeticSectors())
                    for (Paroi paroi : es.getParois())
                    if (paroi.getTypeOf() == ParoiType.TypeOf.WINDOW) {
                        // Paroi types of the WINDOW kind are cast to Window. A window with no type
                        // is skipped and adds no railing.
                        final Window window = (Window) paroi.getType();
                        if(window == null)
                            continue;
                        // Every layer with a railing counts, so a window with two such layers adds
                        // two.
                        for(WindowLayer windowLayer : window.getWindowLayers()){
                            if(windowLayer.getRailing() != null)
                                nbOfRailing ++;
                        }
                    }

                if(nbOfRailing != AORList.size())
                    errors.extendedRejectValue("ventilationZone", Messages.getError("validation.error.code.railing.and.AOR"),
                            Messages.getError("validation.error.certification.railing.and.AOR", ventilationSystem.getVentilationZone().getName(), AORList.size(), nbOfRailing), ventilationSystem, ErrorType.CERTIFICATE);
            }
        }

        // check detail auxiliary
        List<VentilatorEPBD> ventilatorEPBDForVolontaryVentilationList = new ArrayList<>();
        // auxiliaryDetail also decides, after this block, whether
        // ValidateVentilatorAndHeatexchangerMatch runs on the collected list.
        boolean auxiliaryDetail = false;
        if (ventilationSystem.isResidential() && !isPER2016) {
            // For residential systems before PER2016, detail means the voluntary-ventilation
            // ventilators use the detailed power method on a system that is neither none nor
            // natural.
            auxiliaryDetail = ventilationSystem.getAttributeBooleanValue(AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION) &&
            ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_, ElementAttributes.class) == ElementAttributes.VV_DETAILLED_METHOD_CALCUL_ELECTRIC_POWER &&
                    !ventilationSystem.isNoneOrNatural();

            // The heating detail flag is built the same way from the heating attributes, but
            // without the test on the ventilation type.
            final boolean ventilationForHeatingDetail = ventilationSystem.getAttributeBooleanValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING) &&
                    ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_CHAUFFAGE_CALCUL_ELECTRIC_POWER_TYPE_, ElementAttributes.class) == ElementAttributes.VC_DETAILLED_METHOD_CALCUL_ELECTRIC_POWER;

            if (auxiliaryDetail || ventilationForHeatingDetail){
                // Only visible residential ventilators that are VentilatorEPBD with a
                // classification are examined, and the switch acts on
                // VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC only. Such a ventilator is
                // collected when voluntary detail is on and it either does not heat air or, with
                // heating detail on, also has voluntary ventilation. Otherwise an error naming it
                // is recorded. Example: voluntary detail on, the ventilator heats air and heating
                // detail is off: error.
                for (Ventilator ventilator : ventilationSystem.getVisibleResidentialVentilators()){
                    if(ventilator instanceof VentilatorEPBD && ventilator.getAttributeValue(VENTILATOR_CLASSIFICATION, ElementAttributes.class) != null) {
                        switch (ventilator.getAttributeValue(VENTILATOR_CLASSIFICATION, ElementAttributes.class)) {
                            case VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC:
                                if (auxiliaryDetail && (!ventilator.getAttributeValue(VENTILATOR_HEATS_AIR, Boolean.class) || (ventilationForHeatingDetail && ventilator.getAttributeValue(VENTILATOR_HAS_VOLUNTEER_VENTILATION, Boolean.class)))) {// DF
                                    ventilatorEPBDForVolontaryVentilationList.add((VentilatorEPBD) ventilator);
                                } else {
                                    errors.extendedRejectValue("ventilators", "bothDefaultMethod",
                                            Messages.getError("validation.error.ventilator.epbd.used.for.heating",ventilator.getName()), ventilationSystem);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                }
            }
        }
        else{
            // Outside that case the service decides whether detail applies. Every visible
            // ventilator whose service reports EPBD double flow is then collected, with no
            // classification check.
            auxiliaryDetail = ventilationSystem.getService().isAuxiliaryDetail();
            if (auxiliaryDetail){
                for (Ventilator ventilator : ventilationSystem.getVisibleVentilators(o->true)){
                    if(ventilator.getService().isEPBDoubleFlux()){
                        ventilatorEPBDForVolontaryVentilationList.add((VentilatorEPBD) ventilator);
                    }
                }
            }
        }

        // The match check runs only when detail applies and only before the 2017 systems version,
        // and it is given the list even when the list is empty.
        if(auxiliaryDetail && !VersionDependantValues.getInstance().isSystems2017()){
            ValidateVentilatorAndHeatexchangerMatch(ventilatorEPBDForVolontaryVentilationList);
        }

        // controle radiateur air ou ventilateur air pour le calcul ventilation
        if(ventilationSystem.isResidential() && ventilationSystem.getStructureViewMode() != StructureViewMode.MID_LONG) {
            // For residential systems outside the MID_LONG view, each energetic sector is checked
            // on its own. A sector whose heating installation is not shared, not local or none,
            // and not connected to combilus must have the circulator pump or ventilator its
            // generators need. Both flags start as false for each sector.
            for(EnergeticSector es: ventilationSystem.getVentilationZone().getEnergeticSectors()){
                boolean pumpOrVentilatorMissing = false;
                boolean ventilatorMissing = false;
                InstallationHeating installationHeating = es.getInstallationHeating();
                if (installationHeating != null
                        && !installationHeating.isShared()
                        && !installationHeating.isHeatingTypeLocalOrNone()
                        && !installationHeating.isConnectedToCombilus()) {

                    // Each production system of the installation is examined in order until the
                    // loop ends or the heat-pump break below leaves it early.
                    for (HeatProductionSystem heatProductionSystem : installationHeating.getHeatProductionSystems()) {
                        final ElementAttributes type = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);

                        // A null generator type skips both the switch and the heat-pump test.
                        // Types not listed leave the flags unchanged. The listed types recompute
                        // their flag from the sector's own pumps and ventilators only.
                        if(type != null) {
                            switch (type) {
                                case GENERATOR_TYPE_AIR_CHAUD:
                                    ventilatorMissing = !installationHeating.getEnergeticSector().hasVentilatorForHeating();
                                    break;
                                case GENERATOR_TYPE_COGENERATION_SUR_SITE:
                                case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION:
                                case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION:
                                    pumpOrVentilatorMissing = !installationHeating.getEnergeticSector().hasCirculatorPumpForHeating() &&
                                            !installationHeating.getEnergeticSector().hasVentilatorForHeating();
                                    break;
                            }

                            // Electric heat pumps are checked after the switch, whatever their
                            // generator type.
                            if (heatProductionSystem.isElectricalHeatPump()){
                                // The functional zone is taken from the ventilation system, not
                                // from the heating installation.
                                FunctionalZone functionalZone = ventilationSystem.getFunctionalZone();

                                // for FU = RW, or FU = VL from V2 on, a default efficiency ends the check of the heat production systems
                                if(functionalZone.isRW() || (functionalZone.isVL() && VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2))){
                                    // The break leaves the loop over production systems, so later
                                    // systems of this installation are not examined, and the flags
                                    // keep the values set so far.
                                    Boolean defaultEfficiency = heatProductionSystem.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY,Boolean.class);
                                    if(defaultEfficiency){
                                        break;
                                    }
                                }
                                // An air emission mode requires a heating ventilator unless the
                                // heat source is one of the listed air sources.
                                ElementAttributes emissionMode = heatProductionSystem.getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class);
                                if (isEmissionModeAir(emissionMode)) {
                                    // This is a plain assignment, not a combination, so a later
                                    // production system can clear a ventilatorMissing flag set by an
                                    // earlier one. A heat pump whose emission mode is not air
                                    // leaves the flag unchanged.
                                    ventilatorMissing = isHeatSourceNotAir(heatProductionSystem) && !installationHeating.getEnergeticSector().hasVentilatorForHeating();
                                }
                            }
                        }
                    }
                }

                // Both errors are per sector and may be recorded together. The sector itself is
                // passed as the message argument.
                if (pumpOrVentilatorMissing)
                    errors.extendedRejectValue("ventilators", "atLeastOneCirculatorPumpOrVentilator",
                            Messages.getError("validation.error.ventilationSystem.circulatorPumpOrVentilator.atLeastOne", es), ventilationSystem);
                if (ventilatorMissing)
                    errors.extendedRejectValue("ventilators", "atLeastOneVentilator",
                            Messages.getError("validation.error.ventilationSystem.ventilator.atLeastOne", es), ventilationSystem);

            }
        }
    }

    /**
     * A missing source counts as not air, so a heat pump with air emission and no source still
     * needs a heating ventilator.
     */
    private boolean isHeatSourceNotAir(HeatProductionSystem heatProductionSystem) {
        ElementAttributes heatSource = heatProductionSystem.getAttributeValue(SOURCE_CHALLEUR, ElementAttributes.class);
        // Only these three sources count as air; any other value returns true.
        return heatSource == null || !List.of(AIR_NEW_EXTERIEUR, AIR_REJECTED, AIR_REJECTED_MIXED_AIR_NEW).contains(heatSource);
    }

    /**
     * Only these three modes count as air emission; null or any other value returns false.
     */
    private boolean isEmissionModeAir(ElementAttributes emissionMode) {
        return emissionMode == INTERIEUR_AIR || emissionMode == AIR_VENTILATION || emissionMode == AIR_VENTILATION_AIR_RECYCLED;
    }
}
