/*
 * Validates a DocumentElements under the RW rules that apply from the 2015 regulation onward,
 * writing each problem to the IErrors sink instead of stopping at the first one. validate first
 * checks the regulation version and isValidDocument2015, then requires a set of attributes, checks
 * links between functional zones and the declarant and responsible roles, and then checks the
 * feasibility study, wall states, exceptions and alternative calculation. It ends with
 * validateParticipantsRW, which checks roles and agreement numbers. The other private helpers are
 * predicates over the document that write no errors. Global state comes from singletons such as
 * VersionDependantValues, AbstractElementInfoCheckService, RolesService, RwDocumentService and
 * EnergyStructureModel.
 */
package com.quasara.peb.model.validation.administrative.DocumentValidator;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.administrative.technic.StudiedTechnic;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.RwDocumentService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.Set;
import java.util.stream.Collectors;

/**
 * <p>
 * DocumentElementsValidator class.
 * </p>
 */
public class DocumentElementsValidator extends AbstractValidator<DocumentElements> {

    /**
     * Returns nothing and adds errors to the given sink. Most errors carry both ADMINISTRATIVE and
     * RW_INITIAL_STAGE, but the per-zone wall-state errors carry only RW_INITIAL_STAGE. The early
     * returns below cut off every later check, including the participant checks.
     */
    @Override
    public void validate(DocumentElements documentElements, IErrors errors) {
        // Under a regulation before 2015 nothing is validated and the sink is left untouched.
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {

            // A document whose declaration kind does not match its element, for example an
            // isRwDeclarationFinale document on a building that is not isDFBuilding, is left
            // without any error at all.
            if (!isValidDocument2015(documentElements)) {
                return;
            }

            // These nine attribute checks run for every document that passes the gate above,
            // whatever its declaration kind. Each one adds an "empty" error with the null_value
            // message when its attribute is blank.
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.TEN_CAR_PLACES_IN_BUILDING, "empty", Messages.getError("validation.error.null_value"), documentElements,
                    ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.TEN_CAR_PLACES_NEAR_BUILDING, "empty", Messages.getError("validation.error.null_value"), documentElements,
                    ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY, "empty", Messages.getError("validation.error.null_value"),
                    documentElements, ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.AT_LEAST_FIVE_CARE_PLACES_POWER_LINK, "empty", Messages.getError("validation.error.null_value"),
                    documentElements, ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.LINK_BY_MICRO_NETWORK_ISOLETED, "empty", Messages.getError("validation.error.null_value"), documentElements,
                    ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.LITTLE_MEDIUM_COMPANIES_IN_BUILDING, "empty", Messages.getError("validation.error.null_value"),
                    documentElements, ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.EACH_CARE_PLACES_POWER_LINK, "empty", Messages.getError("validation.error.null_value"), documentElements,
                    ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.ELECTROMOBILITY_ALREADY_DONE, "empty", Messages.getError("validation.error.null_value"), documentElements,
                    ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.AT_LEAST_ONE_CHARGING_POINT, "empty", Messages.getError("validation.error.null_value"), documentElements,
                    ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);

            // This gate is true if any of four declaration cases holds. The isRwDeclarationInitial
            // case also needs a Building element. The isRwDeclarationProvisoire case also needs
            // usedValuesFromDI. The isRwDeclarationSimple case needs only isVisibleDS. For
            // example, a document with isRwDeclarationFinale true and isVisibleAndEnabledDF true
            // enters the zone loop.
            if ((documentElements.isRwDeclarationInitial() && documentElements.isVisibleDI() && documentElements.getAbstractElement() instanceof Building)
                    || (documentElements.isRwDeclarationFinale() && isVisibleAndEnabledDF(documentElements))
                    || (documentElements.isRwDeclarationProvisoire() && isVisibleAndEnabledDP(documentElements) && documentElements.usedValuesFromDI())
                    || (documentElements.isRwDeclarationSimple() && documentElements.isVisibleDS())) {
                // The zones come from getAllElement on the document's element, so a document whose
                // element has no zones adds no error here.
                for (FunctionalZone functionalZone : AbstractElementUtil.getAllElement(documentElements.getAbstractElement(), FunctionalZone.class)) {
                    // This flag is computed for each zone because it depends on that zone's
                    // building, not on the document's building.
                    boolean isDsDocumentVisibleAndApplicable = documentElements.isRwDeclarationSimple()
                            && AbstractElementInfoCheckService.getInstance().isRWBuildingRSorCA(functionalZone.getBuilding());
                    // A zone is checked only if it is new, sits in a CA building, or qualifies for
                    // the DS case. Any other zone is skipped without an error.
                    if (functionalZone.isNewBuilding() || AbstractElementInfoCheckService.getInstance().isRWBuildingCA(functionalZone.getBuilding()) || isDsDocumentVisibleAndApplicable) {
                        boolean functionalZoneHasDeclarant = hasFunctionalZoneDeclarant(documentElements, functionalZone);
                        // Each zone without a declarant adds its own error, and the message
                        // carries the zone name, so several zones can give several errors.
                        if (!functionalZoneHasDeclarant) {
                            errors.extendedRejectValue("functionalZone", "errors", Messages.getError("fz.link.declarant", functionalZone.getName()), documentElements,
                                    ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
                        }
                        boolean functionalZoneHasResponsible = hasFunctionalZoneResponsible(documentElements, functionalZone);
                        // A missing responsible is not reported for DS-applicable zones. Also,
                        // hasFunctionalZoneResponsible returns true when SEVERAL_RESPONSABLES is
                        // off, so this error only appears on documents with several responsibles.
                        if (!functionalZoneHasResponsible && !isDsDocumentVisibleAndApplicable) {
                            errors.extendedRejectValue("functionalZone", "errors", Messages.getError("fz.link.responsable", functionalZone.getName()), documentElements,
                                    ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
                        }
                    }
                }
            }

            // This second gate differs from the first one. The isRwDeclarationSimple case here
            // also requires a Building element, and the isRwDeclarationProvisoire case does not
            // require usedValuesFromDI.
            if ((documentElements.isRwDeclarationInitial() && documentElements.isVisibleDI() && documentElements.getAbstractElement() instanceof Building)
                    || (documentElements.isRwDeclarationSimple() && documentElements.isVisibleDS() && documentElements.getAbstractElement() instanceof Building)
                    || (documentElements.isRwDeclarationFinale() && isVisibleAndEnabledDF(documentElements)) || (documentElements.isRwDeclarationProvisoire() && isVisibleAndEnabledDP(documentElements))) {
                // A document with isRwDeclarationProvisoire that is not in the recast initial
                // stage leaves validate here, so validateParticipantsRW is never reached for it.
                if (documentElements.isRwDeclarationProvisoire() && !documentElements.isRWRecastInitialStage()) {
                    return;
                }

                // Simple declarations skip the architect check and the whole feasibility-study
                // block.
                if (!documentElements.isRwDeclarationSimple()) {
                    ExtendedValidationUtils.rejectIfEmpty(errors, "ARCHITECT_PRESENT", "empty", Messages.getError("validation.error.null_value"), documentElements, ErrorType.ADMINISTRATIVE,
                            ErrorType.RW_INITIAL_STAGE);

                    if (documentElements.getHasNewBuilding()) {
                        ExtendedValidationUtils.rejectIfEmpty(errors, "EF_PRESENT", "empty", Messages.getError("validation.error.null_value"), documentElements, ErrorType.ADMINISTRATIVE,
                                ErrorType.RW_INITIAL_STAGE);
                        // This compares by reference against NO_EF. A null EF_PRESENT, which is
                        // already reported as empty on the line above, is not NO_EF, so the study
                        // checks below still run for it.
                        if (documentElements.getAttributeValue(ElementAttributesExtend.EF_PRESENT) != ElementAttributesExtend.NO_EF) {
                            ExtendedValidationUtils.rejectIfEmpty(errors, "FS_DEVELOPED_WITH_DGO4", "empty", Messages.getError("validation.error.null_value"), documentElements,
                                    ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
                            ExtendedValidationUtils.rejectIfEmpty(errors, "FEASABILITY_TECHNICAL_DESCRIPTION", "empty", Messages.getError("validation.error.null_value"), documentElements,
                                    ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
                            // An annexe that does not exist at all is not reported. Only an
                            // existing RAPPORT_EF annexe with an empty attachment list gives the
                            // error.
                            if ((documentElements.getAnnexe("RAPPORT_EF") != null) && documentElements.getAnnexe("RAPPORT_EF").getAttachmentList().isEmpty()) {
                                errors.extendedRejectValue("efname", "errors", Messages.getError("validation.error.null_value"), documentElements, ErrorType.ADMINISTRATIVE,
                                        ErrorType.RW_INITIAL_STAGE);
                            }

                            // The heat-pump check and the biomass check are independent, so a
                            // document with neither study gets two separate errors on "efname".
                            if (!hasAtLeastOneHeatPumpStudy(documentElements)) {
                                errors.extendedRejectValue("efname", "errors", Messages.getError("validation.error.document.ef.no.heatPump.study"), documentElements,
                                        ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
                            }

                            if (!hasAtLeastOneBiomassStudy(documentElements)) {
                                errors.extendedRejectValue("efname", "errors", Messages.getError("validation.error.document.ef.no.biomasse.study"), documentElements,
                                        ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
                            }

                        }
                    }
                }

                // Wall-state checks apply only to isRwDeclarationProvisoire documents, which reach
                // this point only in the recast initial stage.
                if (documentElements.isRwDeclarationProvisoire()) {

                    // Both fz and building are used below without a null test, so the document
                    // must supply a functional zone and a building on this path.
                    FunctionalZone fz = documentElements.getFunctionalZone();
                    Building building = documentElements.getBuilding();
                    if (fz.getAttributeValue(ElementAttributesExtend.ALL_UNIT_PAROI_STATE, Boolean.class) == null) {
                        ExtendedValidationUtils.rejectIfEmpty(errors, "ALL_UNIT_PAROI_STATE", "empty", Messages.getError("validation.error.null_value"), documentElements,
                                ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
                    }
                    if (fz.getAttributeValue(ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED, Boolean.class) == null) {
                        ExtendedValidationUtils.rejectIfEmpty(errors, "ALL_UNIT_SYSTEM_COMPLETED", "empty", Messages.getError("validation.error.null_value"), documentElements,
                                ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
                    }

                    // The services object comes from the document's own zone fz and is reused
                    // unchanged for every zone in the loop below.
                    FunctionalZoneServices functionalZoneService = fz.getService();
                    // Per-zone wall-state checks run only when RwDocumentService says the
                    // provisional certificate should be sent.
                    if (RwDocumentService.getInstance().isCertificateProvisoireShouldBeSend(documentElements)) {
                        for (FunctionalZone functionalZone : building.getFunctionalZones()) {
                            // For each zone, this keeps only the walls whose environment is
                            // PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE. Collecting them into a set
                            // lets the two passes below reuse them.
                            Set<Paroi> parois = functionalZone.getParois().stream()
                                    .filter(paroi -> paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class) == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE)
                                    .collect(Collectors.toSet());
                            // A zone is checked only if it is the context holder of at least one
                            // of those walls, tested by identity. Walls that are listed under the
                            // zone but held by another zone do not count.
                            if (parois.stream().anyMatch(paroi -> paroi.getOneContextHolder(FunctionalZone.class) == functionalZone)) {
                                // Unlike the document-level check above, this error names the zone
                                // through validation.error.null_value_volumeK and carries only
                                // RW_INITIAL_STAGE.
                                if (functionalZone.getAttributeValue(ElementAttributesExtend.ALL_UNIT_PAROI_STATE, Boolean.class) == null) {
                                    ExtendedValidationUtils.rejectIfEmpty(errors, "ALL_UNIT_PAROI_STATE", "empty",
                                            Messages.getError("validation.error.null_value_volumeK", functionalZone), documentElements, ErrorType.RW_INITIAL_STAGE);
                                }
                                parois.stream().filter(paroi -> paroi.getOneContextHolder(FunctionalZone.class) == functionalZone).forEach(paroi -> {
                                    // A wall is reported only when all three conditions hold: the
                                    // zone's ALL_UNIT_PAROI_STATE is set, isAllUnitParoiStateDone
                                    // is false, and the wall's admin info has no PAROI_STATE. For
                                    // example, flag TRUE, done false and a null state give one
                                    // error that names the wall and the zone.
                                    if (functionalZone.getAttributeValue(ElementAttributesExtend.ALL_UNIT_PAROI_STATE, Boolean.class) != null && !functionalZoneService.isAllUnitParoiStateDone()
                                            && paroi.getAdminParoiInfo().getAttributeValue(ElementAttributesExtend.PAROI_STATE) == null) {
                                        ExtendedValidationUtils.rejectIfEmpty(errors, "PAROI_STATE", "empty", Messages.getError("validation.error.null_value_paroi_state", paroi, functionalZone),
                                                documentElements, ErrorType.RW_INITIAL_STAGE);
                                    }
                                });
                            }
                        }
                    }
                }

                // A null HAS_EXCEPTIONS counts as no exception flag. An exception flag with no
                // outside entity listed is rejected.
                if (Boolean.TRUE.equals(documentElements.getAttributeValue(ElementAttributesExtend.HAS_EXCEPTIONS, Boolean.class)) && documentElements.getOutsidePEBEntityRWs().isEmpty()) {
                    // Boolean.TRUE.equals keeps a null flag from being unboxed.
                    errors.extendedRejectValue("HAS_EXCEPTIONS", "errors", Messages.getError("validation.error.no.exception"), documentElements, ErrorType.ADMINISTRATIVE,
                            ErrorType.RW_INITIAL_STAGE);
                }

                // A null ALTERNATIVE_CALCULATION counts as no alternative calculation. Simple
                // declarations skip this check.
                if (!documentElements.isRwDeclarationSimple() && Boolean.TRUE.equals(documentElements.getAttributeValue(ElementAttributesExtend.ALTERNATIVE_CALCULATION, Boolean.class))) {
                    // With the alternative calculation set, the description is required.
                    ExtendedValidationUtils.rejectIfEmpty(errors, "ALTERNATIVE_CALCULATION_DESCRIPTION", "empty", Messages.getError("validation.error.null_value"), documentElements,
                            ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
                    // The authorisation annexe is reported only when it exists and has no
                    // attachment, the same rule used for RAPPORT_EF.
                    if ((documentElements.getAnnexe("AUTORISATION_CALCUL_ALTERNATIF") != null)
                            && documentElements.getAnnexe("AUTORISATION_CALCUL_ALTERNATIF").getAttachmentList().isEmpty()) {
                        errors.extendedRejectValue("autorisation", "errors", Messages.getError("validation.error.null_value"), documentElements, ErrorType.ADMINISTRATIVE,
                                ErrorType.RW_INITIAL_STAGE);
                    }
                }

                // The participant checks run only inside the second gate and only after the early
                // return above, so role errors never appear for documents the gates exclude.
                validateParticipantsRW(documentElements, errors);
            }

        }

    }

    /**
     * <p>
     * hasFunctionalZoneDeclarant.
     * </p>
     *
     * @param documentElements a {@link com.quasara.peb.model.administrative.document.DocumentElements} object.
     * @param functionalZone a {@link com.quasara.peb.model.core.FunctionalZone} object.
     * @return a boolean.
     */
    private boolean hasFunctionalZoneDeclarant(DocumentElements documentElements, FunctionalZone functionalZone) {
        // The DECLARANT_PEB role is used without a null test. The result is true if any
        // declarant's zone list for the document's building contains this zone, and an empty
        // participant list gives false.
        return documentElements.getRole("DECLARANT_PEB").getParticipantList().stream()
                .anyMatch(declarant -> declarant.getFunctionalZoneList(documentElements.getBuilding()).contains(functionalZone));
    }

    /**
     * <p>
     * hasFunctionalZoneResponsible.
     * </p>
     *
     * @param documentElements a {@link com.quasara.peb.model.administrative.document.DocumentElements} object.
     * @param functionalZone a {@link com.quasara.peb.model.core.FunctionalZone} object.
     * @return a boolean.
     */
    private boolean hasFunctionalZoneResponsible(DocumentElements documentElements, FunctionalZone functionalZone) {
        // When SEVERAL_RESPONSABLES is not set, every zone counts as covered, so the caller never
        // reports a missing responsible for that document.
        if (!documentElements.getAttributeBooleanValue(ElementAttributesExtend.SEVERAL_RESPONSABLES)) {
            return true; // No need to check
        }
        // The result is true if any RESPONSABLE_PEB participant lists this zone among its
        // responsible zones, and an empty participant list gives false.
        return documentElements.getRole("RESPONSABLE_PEB").getParticipantList().stream()
                .anyMatch(responsible -> responsible.getResponsableFunctionalZoneList().contains(functionalZone));
    }

    /**
     * <p>
     * hasAtLeastOneHeatPumpStudy.
     * </p>
     *
     * @param documentElements a {@link com.quasara.peb.model.administrative.document.DocumentElements} object.
     * @return a boolean.
     */
    private boolean hasAtLeastOneHeatPumpStudy(DocumentElements documentElements) {
        // The loop scans every studied technic without breaking, and a true value is never reset.
        // Types are compared by reference with ==. For example, [AIR_WATER not studied,
        // GROUND_WATER studied] goes from false to true, while [AIR_AIR studied, AIR_WATER not
        // studied] stays true.
        boolean hasAtLeastOneHeatPumpStudy = false;
        for (StudiedTechnic studiedTechnic : documentElements.getStudiedTechnics()) {
            if (studiedTechnic.getAttributeValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_RW,
                    ElementAttributesExtend.class) == ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_HEAT_PUMP_AIR_WATER) {
                hasAtLeastOneHeatPumpStudy = hasAtLeastOneHeatPumpStudy
                        || studiedTechnic.getAttributeBooleanValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_STUDIED);
            } else if (studiedTechnic.getAttributeValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_RW,
                    ElementAttributesExtend.class) == ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_HEAT_PUMP_GROUND_WATER) {
                hasAtLeastOneHeatPumpStudy = hasAtLeastOneHeatPumpStudy
                        || studiedTechnic.getAttributeBooleanValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_STUDIED);
            } else if (studiedTechnic.getAttributeValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_RW,
                    ElementAttributesExtend.class) == ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_HEAT_PUMP_AIR_AIR) {
                hasAtLeastOneHeatPumpStudy = hasAtLeastOneHeatPumpStudy
                        || studiedTechnic.getAttributeBooleanValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_STUDIED);
            }
        }
        // An empty list of studied technics gives false, which the caller reports as a missing
        // heat-pump study.
        return hasAtLeastOneHeatPumpStudy;
    }

    /**
     * <p>
     * hasAtLeastOneBiomassStudy.
     * </p>
     *
     * @param documentElements a {@link com.quasara.peb.model.administrative.document.DocumentElements} object.
     * @return a boolean.
     */
    private boolean hasAtLeastOneBiomassStudy(DocumentElements documentElements) {
        // This uses the same scheme as the heat-pump check, but over the two biomass types: boiler
        // and stove. Once one studied biomass technic is found, the result stays true.
        boolean hasAtLeastOneBiomassStudy = false;
        for (StudiedTechnic studiedTechnic : documentElements.getStudiedTechnics()) {
            if (studiedTechnic.getAttributeValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_RW,
                    ElementAttributesExtend.class) == ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_BIOMASS_BOILER) {
                hasAtLeastOneBiomassStudy = hasAtLeastOneBiomassStudy
                        || studiedTechnic.getAttributeBooleanValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_STUDIED);
            } else if (studiedTechnic.getAttributeValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_RW,
                    ElementAttributesExtend.class) == ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_BIOMASS_STOVE) {
                hasAtLeastOneBiomassStudy = hasAtLeastOneBiomassStudy
                        || studiedTechnic.getAttributeBooleanValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_STUDIED);
            }
        }
        // An empty list or no studied boiler or stove gives false.
        return hasAtLeastOneBiomassStudy;
    }

    /**
     * <p>
     * isValidDocument2015.
     * </p>
     *
     * @param documentElements a
     *                         {@link com.quasara.peb.model.administrative.document.DocumentElements}
     *                         object.
     * @return a boolean.
     */
    private static boolean isValidDocument2015(DocumentElements documentElements) {
        // For a Building element, the declaration kind must match the building's own kind: Initial
        // with isDIBuilding, Finale with isDFBuilding, or Simple with isDSBuilding.
        if (documentElements.getAbstractElement() instanceof Building) {
            Building abstractElement = ((Building) documentElements.getAbstractElement());
            // A Building element on an isRwDeclarationProvisoire document matches none of these,
            // so it falls through to false.
            if ((documentElements.isRwDeclarationInitial() && abstractElement.isDIBuilding()) || (documentElements.isRwDeclarationFinale() && abstractElement.isDFBuilding())
                    || (documentElements.isRwDeclarationSimple() && abstractElement.isDSBuilding())) {
                return true;
            }
        } else if (documentElements.isRwDeclarationProvisoire() && VersionDependantValues.getInstance().isRWRecastInitialStage()) {
            return true;
        }
        return false;
    }

    /**
     * <p>
     * validateParticipantsRW.
     * </p>
     *
     * @param documentElements a {@link com.quasara.peb.model.administrative.document.DocumentElements} object.
     * @param errors a {@link com.quasara.peb.model.validation.framework.IErrors} object.
     */
    @SuppressWarnings("checkstyle:FinalParameters")
    private void validateParticipantsRW(DocumentElements documentElements, IErrors errors) {

        // A responsible number made only of spaces counts as missing here through trim. Because
        // the format check below does not trim, the same number also counts as badly formatted, so
        // both errors are added.
        if (isResponsibleHasNoAgreementNumber(documentElements)) {
            errors.extendedRejectValue("rolesList", "errors", Messages.getError("validation.error.document.responsible.no.agreement.number"), documentElements, ErrorType.ADMINISTRATIVE,
                    ErrorType.RW_INITIAL_STAGE);
        }
        if (isResponsibleHasAgreementNumberBadFormat(documentElements)) {
            errors.extendedRejectValue("rolesList", "errors", Messages.getError("validation.error.document.responsible.format.agreement.number"), documentElements, ErrorType.ADMINISTRATIVE,
                    ErrorType.RW_INITIAL_STAGE);
        }
        // This error is raised when EF_PRESENT is NO_EF and no usable exception is recorded.
        // Simple declarations are exempt.
        if (isNoEFNeededAndNoExceptionAdded(documentElements) && !documentElements.isRwDeclarationSimple()) {
            errors.extendedRejectValue(ElementAttributesExtend.HAS_EXCEPTIONS, "errors", Messages.getError("validation.error.document.no.ef.no.exception"), documentElements,
                    ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
        }

        // Declarant check
        Roles decla = documentElements.getRole("DECLARANT_PEB");
        // The declarant role is missing when its list is empty or when RolesService finds no
        // participants in it. The zone-link checks in the else branch run only when a declarant is
        // present.
        if (decla.getParticipantList().isEmpty() || !RolesService.getInstance().doesRoleHaveParticipants(decla)) {
            errors.extendedRejectValue("rolesList", "missing",
                    Messages.getAttribLabel("DECLARANT_PEB") + " " + Messages.getError("validation.error.common.miss"), documentElements, ErrorType.ADMINISTRATIVE,
                    ErrorType.RW_INITIAL_STAGE);
        } else {

            // For Initial and Finale documents, each declarant must be linked to at least one zone
            // of the document's building. Each unlinked declarant gives its own error naming that
            // declarant.
            if (documentElements.isRwDeclarationInitial() || documentElements.isRwDeclarationFinale()) {
                // Test link FZ
                for (Participant declarant : decla.getParticipantList()) {
                    if (declarant.getFunctionalZoneList(documentElements.getBuilding()).isEmpty()) {
                        errors.extendedRejectValue("rolesList", "errors", Messages.getError("validation.error.declarant.has.no.fz", declarant.getParticipantFamilyName()), documentElements,
                                ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
                    }
                }

                // Responsable check
                Roles resp = documentElements.getRole("RESPONSABLE_PEB");
                // Responsible-to-zone links are checked only when SEVERAL_RESPONSABLES is set.
                // Each responsible with an empty zone list gives its own error.
                if (documentElements.getAttributeBooleanValue(ElementAttributesExtend.SEVERAL_RESPONSABLES)) {
                    // Test link FZ
                    for (Participant responsable : resp.getParticipantList()) {
                        if (responsable.getResponsableFunctionalZoneList().isEmpty()) {
                            errors.extendedRejectValue("rolesList", "errors", Messages.getError("validation.error.respansable.has.no.fz", responsable.getParticipantFamilyName()),
                                    documentElements, ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
                        }
                    }
                }
            }

            // For a provisional document reusing values from DI, some declarant must list the
            // document's element itself among its zones. The loop stops at the first match.
            if (documentElements.isRwDeclarationProvisoire() && documentElements.usedValuesFromDI()) {
                boolean fzHasDeclarant = false;
                for (Participant declarant : decla.getParticipantList()) {
                    if (declarant.getFunctionalZoneList(documentElements.getBuilding()).contains(documentElements.getAbstractElement())) {
                        fzHasDeclarant = true;
                        break;
                    }
                }
                if (!fzHasDeclarant) {
                    errors.extendedRejectValue("rolesList", "errors", Messages.getError("validation.error.document.has.declarant"), documentElements, ErrorType.ADMINISTRATIVE,
                            ErrorType.RW_INITIAL_STAGE);
                }
            }
            // if DI, DF or DP
            if (documentElements.isRwDeclarationInitial() || documentElements.isRwDeclarationFinale() || documentElements.isRwDeclarationProvisoire()) {
                // Test responsable principal
                Roles resp = documentElements.getRole("RESPONSABLE_PEB");
                // With several responsibles, at least one must have MAIN_RESPONSABLES set. One
                // error covers the document, whatever the number of responsibles.
                if (documentElements.getAttributeBooleanValue(ElementAttributesExtend.SEVERAL_RESPONSABLES)) {
                    boolean hasResponasblePrincipal = false;
                    for (Participant responsable : resp.getParticipantList()) {
                        if (responsable.getAttributeBooleanValue(ElementAttributesExtend.MAIN_RESPONSABLES)) {
                            hasResponasblePrincipal = true;
                            break;
                        }
                    }
                    if (!hasResponasblePrincipal) {
                        errors.extendedRejectValue("rolesList", "errors", Messages.getError("validation.error.document.no.principal.responsable"), documentElements,
                                ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
                    }
                }

            }

        }

        // Responsable check
        if (!documentElements.isRwDeclarationSimple()) {
            // This block sits outside the declarant else branch, so the responsible and author
            // checks run even when the declarant is missing. Simple declarations skip all of them.
            Roles resp = documentElements.getRole("RESPONSABLE_PEB");
            if (resp.getParticipantList().isEmpty() || !RolesService.getInstance().doesRoleHaveParticipants(resp)) {
                errors.extendedRejectValue("rolesList", "missing",
                        Messages.getAttribLabel("RESPONSABLE_PEB") + " " + Messages.getError("validation.error.common.miss"), documentElements, ErrorType.ADMINISTRATIVE,
                        ErrorType.RW_INITIAL_STAGE);
            }

            // AEF check
            if (documentElements.getAttributeValue(ElementAttributesExtend.EF_PRESENT) == ElementAttributesExtend.CHOOSE_AEF) {
                // The feasibility-study author role is required only when EF_PRESENT is
                // CHOOSE_AEF.
                Roles aef = documentElements.getRole("AUTEUR_STUDY_FAIS");
                if (aef.getParticipantList().isEmpty() || !RolesService.getInstance().doesRoleHaveParticipants(aef)) {
                    errors.extendedRejectValue("rolesList", "missing",
                            Messages.getAttribLabel("AUTEUR_STUDY_FAIS") + " " + Messages.getError("validation.error.common.miss"), documentElements, ErrorType.ADMINISTRATIVE,
                            ErrorType.RW_INITIAL_STAGE);
                }
            }

            // Check num d'aggement if existe
            String roleNameAEF = null;
            // This chooses whose agreement numbers are checked: RESPONSABLE_PEB for
            // AEF_IS_RESPONSABLE, AUTEUR_STUDY_FAIS for CHOOSE_AEF, and no role for any other
            // value, including NO_EF and null, in which case the checks below are skipped.
            if (documentElements.getAttributeValue(ElementAttributesExtend.EF_PRESENT) == ElementAttributesExtend.AEF_IS_RESPONSABLE) {
                roleNameAEF = "RESPONSABLE_PEB";
            } else if (documentElements.getAttributeValue(ElementAttributesExtend.EF_PRESENT) == ElementAttributesExtend.CHOOSE_AEF) {
                roleNameAEF = "AUTEUR_STUDY_FAIS";
            }

            if (roleNameAEF != null) {
                Roles role = documentElements.getRole(roleNameAEF);
                // Only the participant returned by getParticipant is checked, and both the AEF
                // number and the responsible number are read from that one participant.
                if (role != null && role.getParticipant() != null) {
                    String numberOfAgreementAEF = role.getParticipant().getAefNumber();
                    String numberOfAgreementRESP = role.getParticipant().getResponsbleNumber();
                    // The threshold is strict: an area of exactly 1000 goes to the else branch.
                    if (isSurfaceMoreThan1000m2(documentElements.getAbstractElement())) {// >1000m2
                        // Above 1000, the AEF number is required on its own. The format must match
                        // the whole string: "AEF-01234" passes, while "AEF-1234" and "AEF-123456"
                        // fail.
                        if ((numberOfAgreementAEF == null) || numberOfAgreementAEF.equals("")) {
                            errors.extendedRejectValue("rolesList", "errors", Messages.getError("validation.error.document.author.ef.no.agreement.number"), documentElements,
                                    ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
                        }

                        if ((numberOfAgreementAEF != null) && !numberOfAgreementAEF.equals("") && !numberOfAgreementAEF.matches("AEF-\\d{5}")) {
                            errors.extendedRejectValue("rolesList", "errors", Messages.getError("validation.error.document.author.ef.format.agreement.number"), documentElements,
                                    ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
                        }
                    } else {
                        // At or below 1000, either number is enough, and the error appears only
                        // when both are null or empty. Unlike isResponsibleHasNoAgreementNumber,
                        // there is no trim here.
                        if (((numberOfAgreementAEF == null) || numberOfAgreementAEF.equals("")) && ((numberOfAgreementRESP == null) || numberOfAgreementRESP.equals(""))) {
                            errors.extendedRejectValue("rolesList", "errors", Messages.getError("validation.error.document.author.ef.no.agreement.number.aef.or.resp"), documentElements,
                                    ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
                        }

                        if ((numberOfAgreementAEF != null) && !numberOfAgreementAEF.equals("") && !numberOfAgreementAEF.matches("AEF-\\d{5}")) {
                            errors.extendedRejectValue("rolesList", "errors", Messages.getError("validation.error.document.author.ef.format.agreement.number"), documentElements,
                                    ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
                        }
                        // The three accepted responsible forms are "PEB-12345", "PEB-12345-A" and
                        // "PEB-12345-R". Each match must cover the whole string, so "PEB-12345-B"
                        // gives the format error.
                        if ((numberOfAgreementRESP != null) && !numberOfAgreementRESP.equals("") && !numberOfAgreementRESP.matches("PEB-\\d{5}") && !numberOfAgreementRESP.matches("PEB-\\d{5}-A")
                                && !numberOfAgreementRESP.matches("PEB-\\d{5}-R")) {
                            errors.extendedRejectValue("rolesList", "errors", Messages.getError("validation.error.document.author.ef.format.agreement.number.resp"), documentElements,
                                    ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
                        }
                    }
                }
            }
        }
    }

    /**
     * <p>
     * isNoEFNeededAndNoExceptionAdded.
     * </p>
     *
     * @param documentElements a {@link com.quasara.peb.model.administrative.document.DocumentElements} object.
     * @return a boolean.
     */
    private boolean isNoEFNeededAndNoExceptionAdded(DocumentElements documentElements) {
        // Calling equals on NO_EF keeps a null EF_PRESENT from throwing, and a null value gives
        // false.
        boolean isNoEFNeeded = ElementAttributesExtend.NO_EF.equals(documentElements.getAttributeValue(ElementAttributesExtend.EF_PRESENT));
        Boolean hasException = documentElements.getAttributeValue(ElementAttributesExtend.HAS_EXCEPTIONS, Boolean.class);
        // An exception counts as added only when HAS_EXCEPTIONS is TRUE and at least one outside
        // entity is listed. For example, TRUE with an empty list still counts as no exception.
        boolean isNoExceptionAdded = ((hasException == null || !hasException) || documentElements.getOutsidePEBEntityRWs().isEmpty());
        return isNoEFNeeded && isNoExceptionAdded;
    }

    /**
     * <p>
     * isResponsibleHasNoAgreementNumber.
     * </p>
     *
     * @param documentElements a {@link com.quasara.peb.model.administrative.document.DocumentElements} object.
     * @return a boolean.
     */
    private boolean isResponsibleHasNoAgreementNumber(DocumentElements documentElements) {
        // A null role or a role without a participant gives false. An empty role is reported by
        // the missing-role check in validateParticipantsRW, not here.
        Roles role = documentElements.getRole("RESPONSABLE_PEB");

        if (role != null && role.getParticipant() != null) {
            Participant author = role.getParticipant();

            // trim makes a number of only spaces count as missing.
            if ((author.getResponsbleNumber() == null) || author.getResponsbleNumber().trim().equals("")) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p>
     * isResponsibleHasAgreementNumberBadFormat.
     * </p>
     *
     * @param documentElements a {@link com.quasara.peb.model.administrative.document.DocumentElements} object.
     * @return a boolean.
     */
    private boolean isResponsibleHasAgreementNumberBadFormat(DocumentElements documentElements) {
        Roles role = documentElements.getRole("RESPONSABLE_PEB");

        if (role != null && role.getParticipant() != null) {
            Participant author = role.getParticipant();

            // This uses the same three whole-string formats as the author check. It skips null and
            // empty numbers, which are reported as missing instead.
            if ((author.getResponsbleNumber() != null) && !author.getResponsbleNumber().equals("") && !author.getResponsbleNumber().matches("PEB-\\d{5}")
                    && !author.getResponsbleNumber().matches("PEB-\\d{5}-A") && !author.getResponsbleNumber().matches("PEB-\\d{5}-R")) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p>
     * isSurfaceMoreThan1000m2.
     * </p>
     *
     * @param element a {@link com.quasara.peb.model.core.AbstractElement} object.
     * @return a boolean.
     */
    private boolean isSurfaceMoreThan1000m2(AbstractElement element) {
        // The area starts at 0.0, so an element that is not a Project, Building or FunctionalZone
        // ends with 0.0 and gives false.
        Double surface = 0.0;
        // For a Project, the largest BUILDING_AREA_SUM_RW is taken over the buildings of the
        // EnergyStructureModel singleton's project, not the buildings of the element passed in.
        // For example, areas 800, null and 1200 give 1200, which is over the threshold.
        if (element instanceof Project) {
            for (Building building : EnergyStructureModel.getInstance().getProject().getBuildings()) {
                if ((building.getAttributeValue(ElementAttributes.BUILDING_AREA_SUM_RW, Double.class) != null)
                        && (building.getAttributeValue(ElementAttributes.BUILDING_AREA_SUM_RW, Double.class).doubleValue() > surface)) {
                    surface = building.getAttributeValue(ElementAttributes.BUILDING_AREA_SUM_RW, Double.class);
                }
            }
        } else if (element instanceof Building) {
            // A Building or FunctionalZone uses its building's own area. A null area reaches the
            // final test as null and gives false.
            surface = element.getAttributeValue(ElementAttributes.BUILDING_AREA_SUM_RW, Double.class);
        } else if (element instanceof FunctionalZone) {
            surface = element.getBuilding().getAttributeValue(ElementAttributes.BUILDING_AREA_SUM_RW, Double.class);
        }

        // The test is strict: 1000.0 gives false and 1000.5 gives true.
        return surface != null && surface.doubleValue() > 1000; // si supérieur 1000m2, true
    }

    /**
     * <p>
     * isVisibleAndEnabledDF.
     * </p>
     *
     * @param documentElements a {@link com.quasara.peb.model.administrative.document.DocumentElements} object.
     * @return a boolean.
     */
    private boolean isVisibleAndEnabledDF(DocumentElements documentElements) {
        // DF is enabled only for a BN or RI building whose project is not in the recast initial
        // stage. A null building gives false.
        if (documentElements.isVisibleDF()) {
            Building building = documentElements.getBuilding();
            if (building != null) {
                return (AbstractElementInfoCheckService.getInstance().isRWBuildingBN(building) || AbstractElementInfoCheckService.getInstance().isRWBuildingRI(building))
                        && !building.getProject().isRWRecastInitialStage();
            }
        }
        return false;
    }

    /**
     * <p>
     * isVisibleAndEnabledDP.
     * </p>
     *
     * @param documentElements a {@link com.quasara.peb.model.administrative.document.DocumentElements} object.
     * @return a boolean.
     */
    private boolean isVisibleAndEnabledDP(DocumentElements documentElements) {
        // This mirrors isVisibleAndEnabledDF but goes through the document's functional zone and
        // requires the project to be in the recast initial stage. So for the same project, the two
        // predicates can never both be true.
        if (documentElements.isVisibleDP()) {
            FunctionalZone functionalZone = documentElements.getFunctionalZone();
            if (functionalZone != null) {
                Building building = functionalZone.getBuilding();
                if (building != null) {
                    return (AbstractElementInfoCheckService.getInstance().isRWBuildingBN(building) || AbstractElementInfoCheckService.getInstance().isRWBuildingRI(building))
                            && building.getProject().isRWRecastInitialStage();
                }
            }
        }
        return false;
    }

}
