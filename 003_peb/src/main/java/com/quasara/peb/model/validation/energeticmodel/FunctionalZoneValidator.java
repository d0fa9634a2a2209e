/*
 * Checks one functional zone of the energetic model and records each problem it finds in the
 * IErrors sink it is given. validate drives the work. It stops at once when the zone's building
 * has no plot. Otherwise it runs the annotation-based checks, then certificate-only envelope and
 * room checks for new strict-residential zones, then the generic per-attribute checks, then many
 * region- and regulation-version-dependent required-field and coherence checks. The RBC
 * work-surface checks chain validateRBCCoherence with the two checkRBCCoherence methods; their
 * Case and shouldBe helpers fill a message-to-attribute map that is then turned into errors. The
 * VL-only helpers run near the end, after a FunctionalZoneAdministrationValidator pass.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.administrative.services.ExigenceService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.CalculationServices;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.ParoiServices;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.validation.administrative.FunctionalZoneAdministrationValidator;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.AnnotationBasedValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.project.DateAttributeValidator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.DateUtil;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance can be reused for many zones, but validate overwrites the services field on each
 * call, so that field only holds meaning inside the call that set it.
 */
public class FunctionalZoneValidator extends AbstractValidator<FunctionalZone> {
    /**
     * Assigned from the zone just after the plot check in validate. Read only later in the same
     * call, by the couldBeCaracteristique check near the end.
     */
    private FunctionalZoneServices functionalZoneServices;

    /**
     * Built once per validator instance and reused for every zone passed to validate.
     */
    private AnnotationBasedValidator<FunctionalZone> annotationBasedValidator = new AnnotationBasedValidator<FunctionalZone>();

    /**
     * Writes every finding to errors instead of stopping at the first one, so a single call can
     * report many problems. The only exception thrown on purpose is for an unknown region in the
     * area lookup.
     */
    @Override
    public void validate(FunctionalZone functionalZone, IErrors errors) {
        // Don't validate space/paroi of a functional zone if the building is
        // not in the plot
        if (functionalZone.getBuilding().getPlot() == null)
            return;
        // Refreshed on every call that gets past the plot check, because the services object
        // belongs to the zone being validated, not to this validator.
        functionalZoneServices = functionalZone.getService();

        // Declarative constraints run before any hand-written rule, so their errors come first in
        // the sink.
        annotationBasedValidator.validate(functionalZone, errors);

        // The area attribute is chosen by the zone itself, so the same variable stands for a
        // different region-specific attribute depending on the zone. It is reused by the ratio
        // checks, the 12 percent window rules, the area lookup and the required-area checks.
        IElementAttributes functionalZoneArea = functionalZone.getFunctionalZoneArea();


        // Certificate-specific rules apply only to zones that are both new and strictly
        // residential. All errors raised inside this block carry ErrorType.CERTIFICATE.
        if (functionalZone.isNewBuilding() && functionalZone.isResidentialStrict()) {
            // A null volume sum turns off all three volume-over-area ratio checks below; it never
            // causes an error by itself.
            Double fzVolume = functionalZone.getAttributeValue(functionalZone.getVolumeSumAttribute(), Double.class);
            if (functionalZone.isRW()
                    && functionalZone.isResidential()
                    && !functionalZone.isCommonResidential()) {
                // RW uses the heating-floor area attribute here instead of the zone's own area
                // attribute, unlike the VL and RB branches below.
                Double area = functionalZone.getAttributeValue(ElementAttributes.PLANCHER_AREA_HEATING_FLOOR, Double.class);

                // The allowed ratio is strictly between 2.4 and 3.4. Example: volume 300 over area
                // 100 gives 3.0 and passes; over area 80 it gives 3.75 and is rejected. A ratio of
                // exactly 2.4 is also rejected because the test uses <=. The message shows the
                // computed ratio.
                if ((fzVolume != null) && (area != null) && (fzVolume / area <= 2.4 || fzVolume / area >= 3.4))
                    errors.extendedRejectValue(
                            ElementAttributes.PLANCHER_AREA_HEATING_FLOOR,
                            Messages.getError("validation.error.code.high.out.limit.rw"),
                            Messages.getError("validation.error.certification.high.out.limit.rw", functionalZone.getName(), fzVolume / area),
                            functionalZone, ErrorType.CERTIFICATE);
            }
            // VL zones are checked only when AbstractElementUtil.isAtGrossNeed holds, and they use
            // a wider band than RW and RB.
            if (functionalZone.isVL()
                    && AbstractElementUtil.isAtGrossNeed(functionalZone)) {
                Double area = functionalZone.getAttributeValue(functionalZoneArea, Double.class);
                // Allowed ratio strictly between 2 and 4. Example: 350 over 100 gives 3.5 and
                // passes; 200 over 100 gives exactly 2 and is rejected.
                if ((fzVolume != null) && (area != null) && (fzVolume / area <= 2 || fzVolume / area >= 4)) {
                    errors.extendedRejectValue(functionalZoneArea,
                            Messages.getError("validation.error.code.high.out.limit.vl"),
                            Messages.getError("validation.error.certification.high.out.limit.vl", functionalZone.getName(), fzVolume / area),
                            functionalZone, ErrorType.CERTIFICATE);
                }
            }
            if (functionalZone.isRB()
                    && functionalZone.isResidential()
                    && !functionalZone.isCommonResidential()) {

                // LEVELFLOOR becomes mandatory only when FunctionalZoneServices reports the floor
                // question as visible for this zone. This error has no CERTIFICATE type, unlike
                // the ratio errors around it.
                if (FunctionalZoneServices.isFloorVisibleExceptOtherBuilding(functionalZone) && functionalZone.getAttributeValue(ElementAttributesExtend.LEVELFLOOR) == null)
                    errors.extendedRejectValue(ElementAttributesExtend.LEVELFLOOR,
                            Messages.getError("LEVELFLOOR"),
                            functionalZone.getName(),
                            functionalZone);

                Double area = functionalZone.getAttributeValue(functionalZoneArea, Double.class);

                // Same 2.4 to 3.4 band as RW, but measured against the zone's area attribute
                // instead of the heating-floor area.
                if ((fzVolume != null) && (area != null) && (fzVolume / area <= 2.4 || fzVolume / area >= 3.4)) {
                    errors.extendedRejectValue(functionalZoneArea,
                            Messages.getError("validation.error.code.high.out.limit.rbc"),
                            Messages.getError("validation.error.certification.high.out.limit.rbc", functionalZone.getName(), fzVolume / area),
                            functionalZone, ErrorType.CERTIFICATE);
                }
            }

            // Tallies the envelope of non-common residential zones: which paroi kinds are present,
            // plus three area sums used by the top-versus-bottom comparison and the 12 percent
            // window rules.
            if (functionalZone.isResidential()
                    && !functionalZone.isCommonResidential()) {
                boolean hasOneWall = false, hasOneWindow = false, hasOneDoor = false, hasOneFloor = false, hasOneCeiling = false, hasOneRoof = false;
                double areaTopAndRoof = 0.0, areaBottom = 0.0, areaWindow = 0.0;
                // Holds floor/ceiling parois already classified, so that a paroi met again later
                // in the zone's paroi list is not classified or counted a second time.
                List<Paroi> yetDoneParois = new ArrayList<Paroi>();
                // Reused after the loop as a scratch holder for each region's reference area.
                Double area;
                for (Paroi paroi : functionalZone.getParois()) {
                    ParoiType paroiType = paroi.getType();
                    // Parois without a type are skipped entirely. They raise no flag and add no
                    // area.
                    if (paroiType == null)
                        continue;
                    ParoiType.TypeOf paroiTypeOf = paroiType.getTypeOf();
                    // Read once per paroi, before the switch. A null area still lets a kind flag
                    // be set; it just adds nothing to the sums.
                    area = paroi.getAttributeValue(ElementAttributes.AREA, Double.class);
                    // Walls and doors only set a flag. Windows also feed areaWindow, roofs feed
                    // areaTopAndRoof, and floors and ceilings feed one of the two sums depending
                    // on their role.
                    switch (paroiTypeOf) {
                        case WALL:
                            hasOneWall = true;
                            break;
                        case WINDOW:
                            hasOneWindow = true;
                            if (area != null)
                                areaWindow += area;
                            break;
                        case DOOR:
                            hasOneDoor = true;
                            break;
                        case FLOOR_CEILING:
                            // Inside a switch, continue moves on to the next paroi in the for
                            // loop. A ParoiTypeGroup is therefore ignored completely, including
                            // the break below.
                            if (paroi instanceof ParoiTypeGroup)
                                continue;
                            if (!yetDoneParois.contains(paroi)) {
                                // A floor/ceiling paroi counts only through an energetic sector
                                // that both holds the paroi and belongs to this zone. The match
                                // uses object identity.
                                for (EnergeticSector seParoi : paroi.getContextHolders(EnergeticSector.class)) {
                                    for (EnergeticSector seFz : functionalZone.getEnergeticSectors()) {
                                        if (seParoi == seFz) {
                                            // The sector decides the paroi's role. BOTTOM counts
                                            // as floor, TOP counts as ceiling, and any other
                                            // position marks the paroi as done without counting
                                            // it.
                                            ParoiRole.Position pos = seParoi.getParoiRole(paroi);
                                            if (pos == ParoiRole.Position.BOTTOM) {
                                                hasOneFloor = true;
                                                if (area != null)
                                                    areaBottom += area;
                                            } else if (pos == ParoiRole.Position.TOP) {
                                                hasOneCeiling = true;
                                                if (area != null)
                                                    areaTopAndRoof += area;
                                            }
                                            // Added inside the inner loop, so a paroi matching no
                                            // sector of this zone is never marked and would be
                                            // looked at again if it came up again in the list.
                                            yetDoneParois.add(paroi);
                                        }
                                    }
                                }

                            }
                            break;
                        case ROOF:
                            hasOneRoof = true;
                            if (area != null)
                                areaTopAndRoof += area;
                            break;
                        default:
                            break;
                    }
                }

                // Each missing kind produces its own certificate error under the generic
                // "functionalZone" key.
                if (!hasOneWall)
                    errors.extendedRejectValue("functionalZone",
                            Messages.getError("validation.error.code.no.wall"),
                            Messages.getError("validation.error.certification.no.wall", functionalZone.getName()),
                            functionalZone, ErrorType.CERTIFICATE);
                if (!hasOneWindow)
                    errors.extendedRejectValue("functionalZone",
                            Messages.getError("validation.error.code.no.window"),
                            Messages.getError("validation.error.certification.no.window", functionalZone.getName()),
                            functionalZone, ErrorType.CERTIFICATE);
                if (!hasOneDoor)
                    errors.extendedRejectValue("functionalZone",
                            Messages.getError("validation.error.code.no.door"),
                            Messages.getError("validation.error.certification.no.door", functionalZone.getName()),
                            functionalZone, ErrorType.CERTIFICATE);
                if (!hasOneFloor)
                    errors.extendedRejectValue("functionalZone",
                            Messages.getError("validation.error.code.no.floor"),
                            Messages.getError("validation.error.certification.no.floor", functionalZone.getName()),
                            functionalZone, ErrorType.CERTIFICATE);
                // A ceiling or a roof is enough: the error needs both to be missing.
                if (!hasOneCeiling && !hasOneRoof)
                    errors.extendedRejectValue("functionalZone",
                            Messages.getError("validation.error.code.no.ceiling.roof"),
                            Messages.getError("validation.error.certification.no.ceiling.roof", functionalZone.getName()),
                            functionalZone, ErrorType.CERTIFICATE);
                // Flags a zone whose top and roof area is lower than its bottom area, as judged by
                // CalculationServices.isRoundedValueIsLowerThan with argument 4. Example: 80 m² of
                // ceiling against 100 m² of floor is reported. Boolean.TRUE.equals treats a null
                // answer as no error.
                if (Boolean.TRUE.equals(CalculationServices.isRoundedValueIsLowerThan(areaTopAndRoof, areaBottom, 4)))
                    errors.extendedRejectValue("functionalZone",
                            Messages.getError("validation.error.code.floor.compare.ceiling.roof"),
                            Messages.getError("validation.error.certification.floor.compare.ceiling.roof", functionalZone.getName(), areaTopAndRoof, areaBottom),
                            functionalZone, ErrorType.CERTIFICATE);
                if (functionalZone.isRW()) {
                    area = functionalZone.getAttributeValue(ElementAttributes.PLANCHER_AREA_HEATING_FLOOR, Double.class);
                    // Window area must reach 12 percent of the heating-floor area. Example: with
                    // 150 m² the minimum is 18 m², so 15 m² of windows is rejected and the message
                    // shows 100*15/150 = 10 percent. A null area skips the rule.
                    if ((area != null) && areaWindow < 0.12 * area)
                        errors.extendedRejectValue("functionalZone",
                                Messages.getError("validation.error.code.area.window.12.percent.rw"),
                                Messages.getError("validation.error.certification.area.window.12.percent.rw",
                                        functionalZone.getName(), 100 * areaWindow / area),
                                functionalZone, ErrorType.CERTIFICATE);
                }
                // Same 12 percent rule for VL, measured against the zone's area attribute and
                // gated by gross need, as for the VL ratio check.
                if (functionalZone.isVL() && AbstractElementUtil.isAtGrossNeed(functionalZone)) {
                    area = functionalZone.getAttributeValue(functionalZoneArea, Double.class);
                    if ((area != null) && areaWindow < 0.12 * area)
                        errors.extendedRejectValue("functionalZone",
                                Messages.getError("validation.error.area.window.12.percent"),
                                Messages.getError("validation.error.certification.area.window.12.percent",
                                        functionalZone.getName(), 100 * areaWindow / area),
                                functionalZone, ErrorType.CERTIFICATE);
                }
                // RB applies the 12 percent rule without the gross-need gate. It shares the
                // message keys used by VL.
                if (functionalZone.isRB()) {
                    area = functionalZone.getAttributeValue(functionalZoneArea, Double.class);
                    if ((area != null) && areaWindow < 0.12 * area)
                        errors.extendedRejectValue("functionalZone",
                                Messages.getError("validation.error.area.window.12.percent"),
                                Messages.getError("validation.error.certification.area.window.12.percent",
                                        functionalZone.getName(), 100 * areaWindow / area),
                                functionalZone, ErrorType.CERTIFICATE);
                }
                // The null check avoids unboxing a missing value. Only an explicit true produces
                // the certificate error.
                if (functionalZone.getAttributeValue(ElementAttributes.MESURE_DEBIT_FUITE_PRESENT, Boolean.class) != null && functionalZone.getAttributeValue(ElementAttributes.MESURE_DEBIT_FUITE_PRESENT, Boolean.class)) {
                    errors.extendedRejectValue(ElementAttributes.MESURE_DEBIT_FUITE_PRESENT,
                            Messages.getError("validation.error.code.50.pa"),
                            Messages.getError("validation.error.certification.50.pa", functionalZone.getName()),
                            functionalZone, ErrorType.CERTIFICATE);
                }
                // A non-common residential zone must contain at least one living room, bedroom,
                // bathroom and kitchen. Spaces are found through
                // AbstractElementUtil.getAllElement, and a space with no usage type counts for
                // none of them.
                boolean hasLocalSejour = false, hasBedRoom = false, hasBathRoom = false, hasKicthen = false;
                for (Space space : AbstractElementUtil.getAllElement(functionalZone, Space.class)) {
                    ElementAttributes volumeUsage = space.getAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class);
                    if (volumeUsage != null)
                        switch (volumeUsage) {
                            case VOLUME__USAGE_TYPE__LOCAL_SEJOUR:
                                hasLocalSejour = true;
                                break;

                            case VOLUME__USAGE_TYPE__CHAMBRE:
                                hasBedRoom = true;
                                break;

                            case VOLUME__USAGE_TYPE__SALLE_DE_BAINS:
                                hasBathRoom = true;
                                break;

                            case VOLUME__USAGE_TYPE__CUISINE_OUVERTE:
                            // Open and closed kitchen usages both satisfy the kitchen requirement.
                            case VOLUME__USAGE_TYPE__CUISINE:
                                hasKicthen = true;
                                break;

                            default:
                                break;
                        }
                }
                // All four room errors share one code message and differ only in their
                // certification text.
                if (!hasLocalSejour)
                    errors.extendedRejectValue("functionalZone",
                            Messages.getError("validation.error.code.no.space"),
                            Messages.getError("validation.error.certification.no.local.sejour", functionalZone.getName()),
                            functionalZone, ErrorType.CERTIFICATE);
                if (!hasBedRoom)
                    errors.extendedRejectValue("functionalZone",
                            Messages.getError("validation.error.code.no.space"),
                            Messages.getError("validation.error.certification.no.bedroom", functionalZone.getName()),
                            functionalZone, ErrorType.CERTIFICATE);
                if (!hasBathRoom)
                    errors.extendedRejectValue("functionalZone",
                            Messages.getError("validation.error.code.no.space"),
                            Messages.getError("validation.error.certification.no.bathroom", functionalZone.getName()),
                            functionalZone, ErrorType.CERTIFICATE);
                if (!hasKicthen)
                    errors.extendedRejectValue("functionalZone",
                            Messages.getError("validation.error.code.no.space"),
                            Messages.getError("validation.error.certification.no.kitchen", functionalZone.getName()),
                            functionalZone, ErrorType.CERTIFICATE);
            }
        } /* end of certificate specific rules validation */

        // Post-annotations
        {
            // The attributes are copied into a new HashSet so the removals below change only the
            // set handed to the generic validator, not the zone.
            Set<IElementAttributes> attributesToValidate = new HashSet<IElementAttributes>(functionalZone.getAttributes());
            // In short view mode the two protected-volume attributes are left out of the generic
            // check. The VL simple-renovation checks further down read the new protected volume
            // from an energetic sector in that mode.
            if(functionalZone.getStructureViewMode().isShort()) {
                attributesToValidate.remove(ElementAttributesExtend.NEW_PROTECTED_VOLUME);
                attributesToValidate.remove(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME);
            }

            // Runs the generic attribute checks on whatever remains in the set.
            ExtendedValidationUtils.validateElement(functionalZone, errors, attributesToValidate.toArray(new IElementAttributes[0]));
        }

        // For RB under any regulation not before 2015, the construction type must be filled. The
        // Case and shouldBe logic further down relies on this value.
        if (functionalZone.isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {

            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, "empty",
                    Messages.getError("validation.error.null_value"),
                    functionalZone);
        }

        // Every zone must have a class type. The attribute used depends on the zone.
        ExtendedValidationUtils.rejectIfEmpty(errors, functionalZone.getFunctionalZoneClassTypeAttribute(), "empty",
                Messages.getError("validation.error.null_value"),
                functionalZone);

        // The else-if chain is ordered, so at most one branch runs. RB comes first, then RW before
        // 2015, then VL, and the last branch covers any other zone once
        // isRegulationRWEqualOrAfter2015 holds.
        if (AbstractElementUtil.isNewFrameQuestionNeeded(functionalZone)) {

            if (functionalZone.isRB()) {
                ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.SPACES_WITH_NEW_FRAME_RB, "empty",
                        Messages.getError("validation.error.null_value"),
                        functionalZone);

                // The zone's incoherence list is asked for up to three times; a null result means
                // there is nothing to check. Each of the two attributes gets its own error when it
                // appears in the list.
                if (functionalZone.newSpaceOrNewFrameIncoherentWithVentilationSpaces() != null) {
                    if (functionalZone.newSpaceOrNewFrameIncoherentWithVentilationSpaces().contains(ElementAttributes.SPACES_WITH_NEW_FRAME))
                        errors.extendedRejectValue(ElementAttributes.SPACES_WITH_NEW_FRAME, "errors",
                                Messages.getError("validation.error.renovation.spaces.not.coherent"),
                                functionalZone);

                    if (functionalZone.newSpaceOrNewFrameIncoherentWithVentilationSpaces().contains(ElementAttributes.SPACES_NEW_OR_RENEWED))
                        errors.extendedRejectValue(ElementAttributes.SPACES_NEW_OR_RENEWED, "errors",
                                Messages.getError("validation.error.renovation.spaces.not.coherent"),
                                functionalZone);
                }

            } else if (functionalZone.isRW()
                    && !VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
                // Passing both ErrorType.DEFAULT and ErrorType.RW_INITIAL_STAGE tags the error for
                // both stages.
                ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.SPACES_WITH_NEW_FRAME_RW, "empty",
                        Messages.getError("validation.error.null_value"),
                        functionalZone, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
            } else if (functionalZone.isVL()) {
                if (VersionDependantValues.getInstance().isRegulationVLAfter2014()) {
                    // Under the post-2014 VL rules, a simple renovation whose new protected volume
                    // sum is 0 while spaces are marked new or renewed is contradictory and is
                    // rejected on the volume sum.
                    if (ConstructionTypeService.isVLConstructionOfType(functionalZone, ConstructionType.SIMPLE_RENOVATION)
                            && functionalZone.getAttribute(ElementAttributesExtend.NEW_PROTECTED_VOLUME_SUM, Double.class).doubleValue() == 0
                            && functionalZone.getAttributeBooleanValue(ElementAttributes.SPACES_NEW_OR_RENEWED)) {

                        errors.extendedRejectValue(
                                ElementAttributesExtend.NEW_PROTECTED_VOLUME_SUM,
                                "validation.error.newProtectedVolumeIsNull",
                                Messages.getError("validation.error.newProtectedVolumeIsNull"),
                                functionalZone);
                    }
                } else {
                    // Older VL rules instead just require the new-frame answer.
                    ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.SPACES_WITH_NEW_FRAME_VL, "empty",
                            Messages.getError("validation.error.null_value"),
                            functionalZone);

                }
            } else if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
                // Both new-frame and new-or-renewed answers are required, each tagged for both the
                // default and the RW initial stage.
                ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.SPACES_WITH_NEW_FRAME, "empty",
                        Messages.getError("validation.error.null_value"),
                        functionalZone, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
                ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.SPACES_NEW_OR_RENEWED, "empty",
                        Messages.getError("validation.error.null_value"),
                        functionalZone, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
            }
        }
        // For RW buildings of the RS or CA kind, the modified-parois answer must be filled
        // whatever the zone's own type.
        if (AbstractElementInfoCheckService.getInstance().isRWBuildingRS(functionalZone.getBuilding())
                || AbstractElementInfoCheckService.getInstance().isRWBuildingCA(functionalZone.getBuilding())) {
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.FZ_RS_CA_MODIFIED_PAROIS_RW, "empty",
                    Messages.getError("validation.error.null_value"),
                    functionalZone, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
        }
        if (AbstractElementUtil.isAffectationChangeQuestionNeeded(functionalZone))
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.AFFECTATION_CHANGE_RB, "empty",
                    Messages.getError("validation.error.null_value"),
                    functionalZone);

        // Reference area for the area-versus-spaces check below. It stays null, which disables
        // that check, when the region's case does not read it.
        Double area = null;
        ElementAttributes region = functionalZone.getRegion();
        switch (region) {
            case WALLONIE:
            case BRUXELLES:
                area = functionalZone.getAttributeValue(functionalZoneArea, Double.class);
                break;

            case VLAANDEREN:
                // VLAANDEREN reads the area only at gross need, or under PEN2017 for a
                // non-residential zone. Example: a residential zone not at gross need skips the
                // read.
                if (!AbstractElementUtil.isAtGrossNeed(functionalZone) && (!VersionDependantValues.getInstance().isPEN2017() || !functionalZone.isNonResidential()))
                    break;
                area = functionalZone.getAttributeValue(functionalZoneArea, Double.class);
                break;
            default:
                // Any region outside the three handled is rejected by throwing. A null region
                // would already fail in the switch with a NullPointerException, as Java does for
                // enum switches.
                throw new IllegalArgumentException("Unknown Region : " + region);
        }

        // Sums the usage surface of every space reached through ventilation zones, then energetic
        // sectors, then spaces. A space counts only when it has a value and
        // SpaceServices.isSurfaceNeeded accepts it.
        double totalSpaceArea = 0.0;
        for (VentilationZone ventilationZone : functionalZone.getVentilationZones())
            for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors())
                for (Space space : energeticSector.getSpaces()) {
                    Double spaceArea = space.getAttributeValue(ElementAttributes.USAGE_SURFACE, Double.class);
                    if (spaceArea != null && SpaceServices.isSurfaceNeeded(space))
                        totalSpaceArea += spaceArea;
                }


        if (functionalZone.isRB()
                && functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class) != null
                && functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class) == ElementAttributes.FUNCTIONALZONE_CLASS_OTHER_RB
                && VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.INDUSTRIAL_ACTIVITY_RB, "empty",
                    Messages.getError("validation.error.null_value"),
                    functionalZone);
        }
        // The area-versus-spaces check runs only when the ventilation exigence applies to the
        // zone.
        boolean spacesShown = functionalZone.getExigence(Exigence.VENTILATION).isApplicable();

        AttributeDependency<FunctionalZone> attributeDependency = AttributeDependency.attributeDependencyFactory(functionalZone);
        // For new RW zones the area is required when it is visible, and only for residential zones
        // unless PEN2017 is active.
        if (functionalZone.isRW() && functionalZone.isNewBuilding()
                && (!functionalZone.isNonResidential() || VersionDependantValues.getInstance().isPEN2017())) {
            if (attributeDependency.isVisible(functionalZoneArea)) {
                ExtendedValidationUtils.rejectIfEmpty(errors, functionalZoneArea, "empty",
                        Messages.getError("validation.error.null_value"),
                        functionalZone, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
            }
        }

        // RB always requires the area, with no visibility test.
        if (functionalZone.isRB())
            ExtendedValidationUtils.rejectIfEmpty(errors, functionalZoneArea, "empty",
                    Messages.getError("validation.error.null_value"),
                    functionalZone);

        // Rejects a zone area smaller than its spaces' total. Example: spaces of 20 and 30 m²
        // total 50; a zone area of 45 fails and the message shows 50. Equal values pass.
        if (area != null && area < totalSpaceArea && spacesShown) {
            switch (region) {
                case WALLONIE:
                    // WALLONIE applies the check to non-residential zones only under PEN2017.
                    // BRUXELLES uses its own message key.
                    if (!functionalZone.isNonResidential() || VersionDependantValues.getInstance().isPEN2017())
                        errors.extendedRejectValue(functionalZoneArea, "tooSmall",
                                Messages.getError("validation.error.functionalZone.area_smaller_than_spaces", totalSpaceArea),
                                functionalZone);
                    break;

                case BRUXELLES:
                    errors.extendedRejectValue(functionalZoneArea, "tooSmall",
                            Messages.getError("validation.error.functionalZone.area_smaller_than_spaces_RBC", totalSpaceArea),
                            functionalZone);
                    break;

                case VLAANDEREN:
                    errors.extendedRejectValue(functionalZoneArea, "tooSmall",
                            Messages.getError("validation.error.functionalZone.area_smaller_than_spaces", totalSpaceArea),
                            functionalZone);
                    break;

                default:
                    break;
            }
        }

        // Common-area zones in RW, or new zones outside RB, must touch another functional zone.
        if (functionalZone.isCommonAreas() && (functionalZone.isRW() || (functionalZone.isNewBuilding() && !functionalZone.isRB()))) {

            // Set as soon as any paroi of the zone belongs to a volume of a different functional
            // zone, compared by identity. Both loops then stop early.
            boolean adjacentParoi = false;
            List<Paroi> parois = AbstractElementUtil.getAllElement(functionalZone, Paroi.class);
            for (Paroi paroi : parois) {
                for (Volume volume : paroi.getVolumes()) {
                    if (volume.getFunctionalZone() != functionalZone) {
                        adjacentParoi = true;
                        break;
                    }
                }
                if (adjacentParoi)
                    break;
            }

            // With no such shared paroi the zone is reported as orphaned under K_EXIGENCE_CLASS,
            // and that class is also required.
            if (!adjacentParoi)
                errors.extendedRejectValue(ElementAttributes.K_EXIGENCE_CLASS, "notSeveral",
                        Messages.getError("validation.warning.commonpart.orphelin"),
                        functionalZone);

            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.K_EXIGENCE_CLASS, "empty",
                    Messages.getError("validation.error.null_value"),
                    functionalZone);
        }

        // For VL simple renovation the new protected volume may not exceed 800. Example: 850 is
        // rejected, exactly 800 passes. Long view mode checks the zone's volume sum; short mode
        // checks the value of the zone's first energetic sector.
        if (ConstructionTypeService.isVLConstructionOfType(functionalZone, ConstructionType.SIMPLE_RENOVATION)) {

            if (!functionalZone.getStructureViewMode().isShort()) {
                if (functionalZone.getAttributeValue(ElementAttributesExtend.NEW_PROTECTED_VOLUME_SUM) != null &&
                        functionalZone.getAttributeValue(ElementAttributesExtend.NEW_PROTECTED_VOLUME_SUM, Double.class) > 800)
                    errors.extendedRejectValue(ElementAttributesExtend.NEW_PROTECTED_VOLUME_SUM, "notSeveral",
                            Messages.getError("validation.error.rebuiltProtectedVolumeSum.isBigger"), functionalZone);

            } else {
                if (functionalZone.getEnergeticSectors().getFirst().getAttributeValue(ElementAttributesExtend.NEW_PROTECTED_VOLUME) != null &&
                        functionalZone.getEnergeticSectors().getFirst().getAttributeValue(ElementAttributesExtend.NEW_PROTECTED_VOLUME, Double.class) > 800)
                    errors.extendedRejectValue(ElementAttributesExtend.NEW_PROTECTED_VOLUME, "notSeveral",
                            Messages.getError("validation.error.rebuiltProtectedVolumeSum.isBigger"), functionalZone);
            }
        }
        // Only RB under pre-2015 rules. The derogation documents depend on the building kind,
        // found through the protected volume.
        if (functionalZone.isRB()
                && VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {

            Building building = functionalZone.getProtectedVolume().getBuilding();

            // RS and RL buildings must answer the derogation question for each applicable
            // exigence, U_R_VALUE and VENTILATION.
            if (building.isRS_RBC() || building.isRL_RBC()) {
                if (functionalZone.isExigenceApplicable(Exigence.U_R_VALUE))
                    ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_RU, "empty",
                            Messages.getError("validation.error.null_value"),
                            functionalZone);

                if (functionalZone.isExigenceApplicable(Exigence.VENTILATION))
                    ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_VENTILATION, "empty",
                            Messages.getError("validation.error.null_value"),
                            functionalZone);
            }

            // RS buildings alone must also confirm the U/R exigence when it applies.
            if (building.isRS_RBC() && functionalZone.isExigenceApplicable(Exigence.U_R_VALUE))
                ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.DOC_ELEM_FZ_ADMIN_RS_EXIGENCE_RU_OK, "empty",
                        Messages.getError("validation.error.null_value"),
                        functionalZone);
        }

        // Only between the 2015 and July 2017 RBC rules, and only in long view. The interior
        // volume must be strictly smaller than the volume sum. Example: 500 against 500 is
        // rejected. Either value missing skips the check.
        if (functionalZone.isRB()
                && !VersionDependantValues.getInstance().isRegulationRBCBefore2015()
                && !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()
                && functionalZone.getStructureViewMode().isLong()) {
            Double volumeInt = functionalZone.getAttributeValue(ElementAttributes.VOLUME_INT, Double.class);
            Double volume = functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_VOLUME_SUM_RBC, Double.class);
            if (volumeInt != null && volume != null) {
                if (volumeInt >= volume) {
                    errors.extendedRejectValue(ElementAttributes.VOLUME_INT, "biggerThan",
                            Messages.getError("validation.error.functionalZone.volumeInt.must.be.smaller.volume", totalSpaceArea),
                            functionalZone);
                }
            }
        }

        if (functionalZone.isRB() && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {

            // Zones that are not new construction must answer the technical-installation question.
            // The July 2017 rules use a different attribute from the earlier 2015 rules.
            if (!ConstructionTypeService.isRBCConstructionOfType(functionalZone, ConstructionType.NEW)) {
                if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
                    ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.FZ_DOCUMENT_ARE_ALL_INSTALLATIONS_TECH_REPLACED, "empty",
                            Messages.getError("validation.error.null_value"),
                            functionalZone);
                } else {
                    ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED, "empty",
                            Messages.getError("validation.error.null_value"),
                            functionalZone);
                }
            }
            // Runs the three-stage work-surface coherence checks for every RB zone under the
            // 2015-or-later rules.
            validateRBCCoherenceWorkSurfaceMissTherm(functionalZone, errors);

        }


        if (functionalZone.isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
            // Duplicate derogations produce a single error for the whole list.
            if (ExigenceService.checkDuplicateDerogations(functionalZone.getDerogations())) {
                errors.extendedRejectValue("derogations", "errors",
                        Messages.getError("validation.error.derogations.exigence.duplicates"),
                        functionalZone);
            }
            // Each derogation tied to an exigence that does not apply to the zone gets its own
            // error. The message quotes the acceptance reference when the derogation is ACCEPTED
            // and the reference is non-empty.
            for (Derogation derogation : functionalZone.getDerogations()) {
                if (derogation.getExigence() != null && !functionalZone.isExigenceApplicable(derogation.getExigence())) {
                    if (derogation.getAcceptation() == Derogation.Acceptation.ACCEPTED && derogation.getAcceptationReference() != null && !derogation.getAcceptationReference().isEmpty()) {
                        errors.extendedRejectValue("derogations", "errors",
                                Messages.getError("validation.error.fz.derogations.exigence.notApplicable.withRef", derogation.getExigence().getLabelShort(), derogation.getAcceptationReference()),
                                functionalZone);
                    } else {
                        errors.extendedRejectValue("derogations", "errors",
                                Messages.getError("validation.error.fz.derogations.exigence.notApplicable.noRef", derogation.getExigence().getLabelShort()),
                                functionalZone);
                    }
                }
            }
        }

        // Boolean.TRUE.equals treats a null visibility answer as hidden, so no error is raised
        // then.
        if (Boolean.TRUE.equals(AbstractElementUtil.isBuildingTypeVisible(functionalZone)))
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.BUILDING_TYPE, "empty",
                    Messages.getError("validation.error.buildingType.empty"),
                    functionalZone);

        if (Boolean.TRUE.equals(AbstractElementUtil.isConstructionFormVisible(functionalZone)))
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.CONSTRUCTIONFORM, "constructionFormEmpty",
                    Messages.getError("validation.error.constructionForm.empty"),
                    functionalZone);

        // The public-organization answer is required only for VL and RB, and only when the
        // question is visible.
        if (Boolean.TRUE.equals(AbstractElementUtil.isPublicOrganizationQuestionVisible(functionalZone))
                && (functionalZone.isVL() || functionalZone.isRB()))
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.PUBLIC_ORGANIZATION, "publicOrganizationEmpty",
                    Messages.getError("validation.error.publicOrganization.empty"),
                    functionalZone);


        // VL-only checks, run in this order after all the shared rules. The administration
        // validator is created fresh for each call.
        if (functionalZone.isVL()) {
            new FunctionalZoneAdministrationValidator().validate(functionalZone, errors);
            validateVLCommonArea(functionalZone, errors);
            validateVLSimpleRenovation(functionalZone, errors);
            validateVLVentilationReportDate(functionalZone, errors);


            // This message is read with Messages.getString, not getError like the other messages
            // here.
            if (functionalZone.getService().isNoExigenceValidationNeeded()) {
                errors.extendedRejectValue("parois", "noConstructions",
                        Messages.getString("validation.fz.RF.no.Constructions"),
                        functionalZone);
            }
        }

        // Uses the services reference stored at the start of this call.
        if (functionalZoneServices.couldBeCaracteristique()) {
            Boolean carac = functionalZone.getAttributeValue(ElementAttributes.DOC_UPEB_IS_CARACTERISTIQUE, Boolean.class);
            // The explicit null check keeps the unboxing in carac == true from failing. Only a
            // true answer makes the plan attribute required.
            if (carac != null && carac == true)
                ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.DOC_UPEB_CARACTERISTIQUE_PLAN, "empty",
                        Messages.getError("validation.error.null_value"),
                        functionalZone);
        }

        if (AbstractElementUtil.isServiceSpacePresenceQuestionNeeded(functionalZone))
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.SPACES_SERVICE_PRESENCE, "empty",
                    Messages.getError("validation.error.null_value"),
                    functionalZone);

        // For RS_RBC zones where ventilation applies, the equipment answer is always required.
        // Residential zones also need the intensive-ventilation answer unless isHVRHVN holds;
        // non-residential zones need the regulation answer instead.
        if (functionalZone.isRS_RBC()
                && functionalZone.isExigenceApplicable(Exigence.VENTILATION)) {

            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.DOC_RBC_VENTILATION_EXIGENCE_MATERIEL, "empty",
                    Messages.getError("validation.error.null_value"),
                    functionalZone);

            if (functionalZone.isResidential()) {
                if (!VersionDependantValues.getInstance().isHVRHVN()) {
                    ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.DOC_RBC_VENTILATION_EXIGENCE_VENT_INTENSIVE, "empty",
                            Messages.getError("validation.error.null_value"),
                            functionalZone);
                }
            } else {
                ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.DOC_RBC_VENTILATION_EXIGENCE_REGULATION, "empty",
                        Messages.getError("validation.error.null_value"),
                        functionalZone);
            }
        }

        // For RL or RS RBC zones that explicitly answer no to new frames, no window may be
        // renovated or new with a U exigence. A null answer skips the check.
        if (functionalZone.isRL_RBC() || functionalZone.isRS_RBC()) {

            Boolean newFrame = functionalZone.getAttributeValue(ElementAttributes.SPACES_WITH_NEW_FRAME_RB, Boolean.class);
            if (newFrame != null && !newFrame) {
                for (Paroi p : AbstractElementUtil.getAllElement(functionalZone, Paroi.class)) {
                    if (p.getTypeOf() == ParoiType.TypeOf.WINDOW) {
                        boolean rejectValue = false;
                        // A window counts against the answer when its renovation type question is
                        // asked and its type is anything but unchanged, or when its new-paroi
                        // question is asked and it carries a U exigence.
                        if (ParoiClassifier.isParoiRenovationTypeQuestionToBeAsked(p)
                                && p.getAttributeValue(ElementAttributes.PAROI_RENOVATION_TYPE) != ElementAttributes.PAROI_RENOV_TYPE_UNCHANGED)
                            rejectValue = true;
                        if (ParoiClassifier.isNewParoiQuestionToBeAsked(p)
                                && p.getAttributeBooleanValue(ElementAttributes.PAROI_HAS_U_EXIGENCE))
                            rejectValue = true;
                        if (rejectValue) {
                            errors.extendedRejectValue(ElementAttributes.SPACES_WITH_NEW_FRAME_RB,
                                    "noNeedNewWindow",
                                    Messages.getError("validation.error.building.RBC_rules.noNeedNewWindow", functionalZone),
                                    functionalZone);
                            // One error is enough; the loop stops at the first offending window.
                            break;
                        }
                    }
                }
            }
        }

        // Common-part ventilation answer, required only when AbstractElementUtil says the question
        // is needed.
        if (AbstractElementUtil.isCommonSpacesVentilationQuestionNeeded(functionalZone))
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.COMMON_PART_SPACES_WITH_VENTILATION, "empty",
                    Messages.getError("validation.error.null_value"),
                    functionalZone);
    }

    /**
     * Called only from validate, for RB zones under 2015-or-later rules. It adds errors in three
     * stages: the static coherence checks, then the single message for a false miss-therm answer,
     * then every message in the work-surface map, each written on the attribute it is paired with.
     */
    private void validateRBCCoherenceWorkSurfaceMissTherm(FunctionalZone fz, IErrors errors) {
        // we reject the value in the global content
        // secondly, we reject only the fields concerned
        validateRBCCoherence(fz, errors);
        // Passing false leaves the zone name out of the message, since the error is already
        // attached to the zone.
        String messageError = checkRBCCoherence_WorkSurfaceMissThermAttributeAndGetMessage(fz, false);
        if (messageError != null) {
            errors.extendedRejectValue(ElementAttributes.FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM, "noExigence",
                    messageError, fz);
        }
        // Qualifying with FunctionalZoneValidator.this is the same as a plain instance call. Map
        // keys are messages, so identical messages collapse into one entry.
        Map<String, IElementAttributes> errorMap = FunctionalZoneValidator.this.checkRBCCoherence_WorkSurfaceMissThermAndGetMessages(fz, false);
        for (String msgError : errorMap.keySet()) {
            // Each message is used as both the error code and the error text.
            errors.extendedRejectValue(errorMap.get(msgError), msgError, msgError, fz);
        }

    }

    /**
     * Checks the work surface ratio of an RBC functional zone and that every visible paroi
     * not in an excluded environment has a surface.
     *
     * @param fz     the fz to check
     * @param errors the errors to fill
     */
    public static void validateRBCCoherence(final FunctionalZone fz, final IErrors errors) {
        // Environments in this set are exempt from the rule that visible parois must have an area.
        Set<ElementAttributes> envToExclude = ParoiServices.getEnvironmentsToExcludeForAtCalculation();
        // First branch: RS or RL RBC zones whose work-surface-miss-therm answer is true.
        // getAttributeBooleanValue is used here without a null test.
        if ((fz.isRS_RBC() || fz.isRL_RBC()) && fz.getAttributeBooleanValue(ElementAttributes.FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM)) {

            Double atRatio = null;
            // Before July 2017 the ratio comes from the document attribute. From then on it comes
            // from the project's calculation result, and stays null when that result or the result
            // structure is absent.
            if (!VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
                atRatio = fz.getAttributeValue(ElementAttributes.FZ_DOCUMENT_AT_RENOV_DIVIDE_AT, Double.class);
            } else {
                if (fz.getProject().getCalculationResultStructure() != null
                        && fz.getProject().getCalculationResultStructure().getResult(Calculation.FZ_RATIO_AT_RENOVATED_PLUS_REBUILT_OVER_AT_TOTAL, fz) != null)
                    atRatio = ((ValueResult) fz.getProject().getCalculationResultStructure().getResult(Calculation.FZ_RATIO_AT_RENOVATED_PLUS_REBUILT_OVER_AT_TOTAL, fz)).getValue();
            }

            // The ratio attribute is required in both regulation periods, even though the July
            // 2017 rules read the ratio from the calculation instead.
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.FZ_DOCUMENT_AT_RENOV_DIVIDE_AT, "empty",
                    Messages.getError("validation.error.null_value"), fz);
            // A ratio of exactly 0 means no renovated or rebuilt surface, so the zone is told it
            // needs a new paroi. A null ratio is not reported here.
            if (atRatio != null && atRatio == 0) {
                errors.extendedRejectValue(ElementAttributes.FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM, "needNewParoi",
                        Messages.getError("validation.error.fz.RBC_rules.needNewParoi", fz), fz);
            }

            // Only visible parois are checked. The first one outside the excluded environments
            // with no area gets an error, then the loop stops.
            for (Paroi p : AbstractElementUtil.getAllVisibleElement(fz, Paroi.class)) {
                ElementAttributes env = p.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
                if (!envToExclude.contains(env) && p.getAttributeValue(ElementAttributes.AREA) == null) {
                    errors.extendedRejectValue(ElementAttributes.FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM, "paroiNeedSurface",
                            Messages.getError("validation.error.fz.RBC_rules.paroiNeedSurface", fz), fz);
                    break;
                }
            }

        } else if (fz.isNewBuilding()) {
            // New-building zones get the same missing-area check, but the error is filed under the
            // generic "functionalZone" key instead of the miss-therm attribute.
            for (Paroi p : AbstractElementUtil.getAllVisibleElement(fz, Paroi.class)) {
                ElementAttributes env = p.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
                if (!envToExclude.contains(env) && p.getAttributeValue(ElementAttributes.AREA) == null) {
                    errors.extendedRejectValue("functionalZone", "paroiNeedSurface",
                            Messages.getError("validation.error.fz.RBC_rules.paroiNeedSurface", fz), fz);
                    break;
                }
            }
        }
    }

    /**
     * Gives the error message associated to wrong configuration on RBC work surface miss therm value
     *
     * @param fz                       the fz to check
     * @param withNameBefore           boolean used to display/hide fz label before the error message
     * @return error message
     */
    public String checkRBCCoherence_WorkSurfaceMissThermAttributeAndGetMessage(FunctionalZone fz, boolean withNameBefore) {
        // Returns a message only when the 2015-or-later rules apply to an RL or RS RBC zone that
        // answers false explicitly. A null answer, or any other zone, returns null.
        if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()
                && (fz.isRL_RBC() || fz.isRS_RBC())) {
            Boolean missTherm = fz.getAttributeValue(ElementAttributes.FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM, Boolean.class);
            if (missTherm != null && !missTherm) {
                // With withNameBefore set, the zone name and a colon are put in front of the
                // message, for listings that mix several zones.
                return (withNameBefore ? fz.getName() + ": " : "")
                        + Messages.getError("validation.error.fz.RBC_rules.workSurfaceMissTherm.noExigence", fz);
            }
        }
        return null;
    }

    /**
     * Gives the error messages associated to wrong configuration on work surface miss therm value
     * (if FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM is true) coupled with the right attribute to write
     *
     * @param fz             the fz to check
     * @param withNameBefore boolean used to display/hide fz label before the error message
     * @return the error messages coupled with their attributes
     */
    public Map<String, IElementAttributes> checkRBCCoherence_WorkSurfaceMissThermAndGetMessages(
            final FunctionalZone fz, boolean withNameBefore) {
        // Maps each message to the attribute it should be shown on. A HashMap keeps no insertion
        // order, so errors come out in no fixed order.
        Map<String, IElementAttributes> messagesErrors = new HashMap<String, IElementAttributes>();
        // Put in front of every message, despite the variable's name: the zone name and a colon
        // when withNameBefore is set, otherwise empty.
        String messageSuffix = withNameBefore ? fz.getName() + ": " : "";

        if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
            // New construction is exempt and gets an empty map.
            if (ConstructionTypeService.isRBCConstructionOfType(fz, ConstructionType.NEW))
                return messagesErrors;
            // Zones that are neither RL nor RS, such as BAN, always go on. RL and RS go on only
            // when the miss-therm answer is exactly TRUE.
            if (!(fz.isRL_RBC() || fz.isRS_RBC())
                    || Boolean.TRUE.equals(fz.getAttributeValue(ElementAttributes.FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM, Boolean.class))) {

                // Before July 2017, the ratio comes from an attribute: BAN zones use the
                // calculated ratio, and other zones use the entered one. Errors are filed on the
                // same attribute.
                if (!VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
                    final IElementAttributes attribute;
                    if (fz.isBAN_RBC()) {
                        attribute = ElementAttributesExtend.FZ_DOCUMENT_AT_RENOV_DIVIDE_AT_CALCULATED;
                    } else {
                        attribute = ElementAttributes.FZ_DOCUMENT_AT_RENOV_DIVIDE_AT;
                    }

                    Double atRatio = fz.getAttributeValue(attribute, Double.class);

                    // Dispatch by zone kind. RL runs Case1 and through it Case2; RS runs Case3 and
                    // Case4; BAN runs all three. Every zone reaches Case5, which itself acts only
                    // for RS or RL.
                    if ((fz.isBAN_RBC() || fz.isRL_RBC())) {
                        Case1(fz, atRatio, messagesErrors, messageSuffix, attribute);
                    }

                    if (fz.isBAN_RBC() || fz.isRS_RBC()) {
                        Case3(fz, atRatio, messagesErrors, messageSuffix, attribute);
                        Case4(fz, atRatio, messagesErrors, messageSuffix, attribute);
                    }

                    Case5(fz, atRatio, messagesErrors, messageSuffix, attribute);
                } else {
                    // From July 2017 the two ratios come from calculation results, and errors are
                    // filed on the construction type.
                    Double atRatioRebuiltOverTotal = null;
                    Double atRatioRenovatedPlusRebuiltOverTotal = null;
                    IElementAttributes attribute = ElementAttributes.FZ_CONSTRUCTION_TYPE_RB;

                    if (fz.getProject().getCalculationResultStructure() != null) {
                        if (fz.getProject().getCalculationResultStructure().getResult(Calculation.FZ_RATIO_AT_REBUILT_OVER_AT_TOTAL, fz) != null)
                            atRatioRebuiltOverTotal = ((ValueResult) fz.getProject().getCalculationResultStructure().getResult(Calculation.FZ_RATIO_AT_REBUILT_OVER_AT_TOTAL, fz)).getValue();
                        if (fz.getProject().getCalculationResultStructure().getResult(Calculation.FZ_RATIO_AT_RENOVATED_PLUS_REBUILT_OVER_AT_TOTAL, fz) != null)
                            atRatioRenovatedPlusRebuiltOverTotal = ((ValueResult) fz.getProject().getCalculationResultStructure().getResult(Calculation.FZ_RATIO_AT_RENOVATED_PLUS_REBUILT_OVER_AT_TOTAL, fz)).getValue();
                    }
                    // If not all installations were replaced and a construction type is set, big
                    // and very big renovations get a PER or PEN message on the installations
                    // attribute. The method then returns at once, skipping the ratio rules.
                    if (fz.getAttributeValue(ElementAttributesExtend.FZ_DOCUMENT_ARE_ALL_INSTALLATIONS_TECH_REPLACED, Boolean.class) == Boolean.FALSE
                            && fz.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class) != null) {
                        switch (fz.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class)) {
                            case FZ_CONSTRUCTION_TYPE_BIG_RENO_RB:
                            case FZ_CONSTRUCTION_TYPE_VERY_BIG_RENO_RB:
                                if (fz.isResidential()) {
                                    messagesErrors.put(
                                            messageSuffix
                                                    + Messages.getError("validation.error.fz.RBC_rules.workSurfaceMissTherm.2.PER", fz), ElementAttributesExtend.FZ_DOCUMENT_ARE_ALL_INSTALLATIONS_TECH_REPLACED);
                                } else {
                                    messagesErrors.put(
                                            messageSuffix
                                                    + Messages.getError("validation.error.fz.RBC_rules.workSurfaceMissTherm.2.PEN", fz), ElementAttributesExtend.FZ_DOCUMENT_ARE_ALL_INSTALLATIONS_TECH_REPLACED);
                                }
                                break;
                            default:
                                break;
                        }

                        return messagesErrors;
                    }
                    // The ratio rules need a true installations answer, both ratios and a
                    // construction type. Any one missing leaves the map empty.
                    if (fz.getAttributeBooleanValue(ElementAttributesExtend.FZ_DOCUMENT_ARE_ALL_INSTALLATIONS_TECH_REPLACED)
                            && atRatioRebuiltOverTotal != null && atRatioRenovatedPlusRebuiltOverTotal != null
                            && fz.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class) != null) {
                        switch (fz.getAttributeValue(ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class)) {
                            case FZ_CONSTRUCTION_TYPE_BIG_RENO_RB:
                                // Big renovation can be corrected to the URS case or the UAN case.
                                // Example: renovated plus rebuilt 0.4 gives the .1.07 message; 0.6
                                // with rebuilt 0.8 gives the .3.07 message.
                                if (shouldBeURS(atRatioRenovatedPlusRebuiltOverTotal))
                                    messagesErrors.put(
                                            messageSuffix
                                                    + Messages.getError("validation.error.fz.RBC_rules.workSurfaceMissTherm.1.07", fz), attribute);
                                if (shouldBeUAN(atRatioRenovatedPlusRebuiltOverTotal, atRatioRebuiltOverTotal))
                                    messagesErrors.put(
                                            messageSuffix
                                                    + Messages.getError("validation.error.fz.RBC_rules.workSurfaceMissTherm.3.07", fz), attribute);
                                break;
                            case FZ_CONSTRUCTION_TYPE_VERY_BIG_RENO_RB:
                                // Very big renovation can be corrected to URS, or to URL when the
                                // rebuilt ratio is under 0.75. Example: 0.6 with rebuilt 0.5 gives
                                // the .2.07 message.
                                if (shouldBeURS(atRatioRenovatedPlusRebuiltOverTotal))
                                    messagesErrors.put(
                                            messageSuffix
                                                    + Messages.getError("validation.error.fz.RBC_rules.workSurfaceMissTherm.1.07", fz), attribute);
                                if (shouldBeURL(atRatioRenovatedPlusRebuiltOverTotal, atRatioRebuiltOverTotal))
                                    messagesErrors.put(
                                            messageSuffix
                                                    + Messages.getError("validation.error.fz.RBC_rules.workSurfaceMissTherm.2.07", fz), attribute);
                                break;
                            case FZ_CONSTRUCTION_TYPE_SIMPLE_RENO_RB:
                                // Simple renovation is flagged when the ratios instead point to
                                // URL or UAN.
                                if (shouldBeURL(atRatioRenovatedPlusRebuiltOverTotal, atRatioRebuiltOverTotal))
                                    messagesErrors.put(
                                            messageSuffix
                                                    + Messages.getError("validation.error.fz.RBC_rules.workSurfaceMissTherm.2.07", fz), attribute);
                                if (shouldBeUAN(atRatioRenovatedPlusRebuiltOverTotal, atRatioRebuiltOverTotal))
                                    messagesErrors.put(
                                            messageSuffix
                                                    + Messages.getError("validation.error.fz.RBC_rules.workSurfaceMissTherm.3.07", fz), attribute);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        return messagesErrors;
    }

    /**
     * Ratio below 0.5 gives message 1, and above 1 gives message 6. Anything else, including a
     * null ratio, falls through to Case2. Example: 0.3 gives 1, 1.2 gives 6, and 0.7 goes to
     * Case2.
     */
    protected void Case1(FunctionalZone fz, Double atRatio, Map<String, IElementAttributes> messagesErrors,
                         String messageSuffix, IElementAttributes attribute) {
        if (atRatio != null && atRatio < 0.5) {
            messagesErrors
                    .put(messageSuffix + Messages.getError("validation.error.fz.RBC_rules.workSurfaceMissTherm.1", fz),
                            attribute);
        } else if (atRatio != null && atRatio > 1) {
            messagesErrors
                    .put(messageSuffix + Messages.getError("validation.error.fz.RBC_rules.workSurfaceMissTherm.6", fz),
                            attribute);
        } else {
            Case2(fz, messagesErrors, messageSuffix, attribute);
        }
    }

    /**
     * Adds the PER or PEN message depending on residential status, but only when isSecondCaseOk
     * holds for the zone's installation answer.
     */
    protected void Case2(FunctionalZone fz, Map<String, IElementAttributes> messagesErrors, String messageSuffix,
                         IElementAttributes attribute) {
        if (isSecondCaseOk(fz)) {
            if (fz.isResidential()) {
                messagesErrors.put(
                        messageSuffix
                                + Messages.getError("validation.error.fz.RBC_rules.workSurfaceMissTherm.2.PER", fz),
                        attribute);
            } else {
                messagesErrors.put(
                        messageSuffix
                                + Messages.getError("validation.error.fz.RBC_rules.workSurfaceMissTherm.2.PEN", fz),
                        attribute);
            }
        }
    }

    /**
     * Needs a ratio strictly above 0.5, so exactly 0.5 gives no message, together with the
     * third-case installation answer.
     */
    protected void Case3(FunctionalZone fz, Double atRatio, Map<String, IElementAttributes> messagesErrors,
                         String messageSuffix, IElementAttributes attribute) {
        if (atRatio != null && atRatio > 0.5 && isThirdCaseOk(fz)) {
            if (fz.isResidential()) {
                messagesErrors.put(
                        messageSuffix
                                + Messages.getError("validation.error.fz.RBC_rules.workSurfaceMissTherm.3.PER", fz),
                        attribute);
            } else {
                messagesErrors.put(
                        messageSuffix
                                + Messages.getError("validation.error.fz.RBC_rules.workSurfaceMissTherm.3.PEN", fz),
                        attribute);
            }
        }
    }

    /**
     * Covers ratios in the range above 0.5 up to and including 0.75, with total replacement.
     * Example: 0.75 qualifies, 0.76 does not.
     */
    protected void Case4(FunctionalZone fz, Double atRatio, Map<String, IElementAttributes> messagesErrors,
                         String messageSuffix, IElementAttributes attribute) {
        if (atRatio != null && atRatio > 0.5 && atRatio <= 0.75 && isFourthCaseOk(fz)) {
            messagesErrors
                    .put(messageSuffix + Messages.getError("validation.error.fz.RBC_rules.workSurfaceMissTherm.4", fz),
                            attribute);
        }
    }

    /**
     * Covers ratios strictly above 0.75 with total replacement, for RS or RL zones only. BAN zones
     * reach this method but never match.
     */
    protected void Case5(FunctionalZone fz, Double atRatio, Map<String, IElementAttributes> messagesErrors,
                         String messageSuffix, IElementAttributes attribute) {
        if ((fz.isRS_RBC() || fz.isRL_RBC()) && atRatio != null && atRatio > 0.75 && isFifthCaseOk(fz)) {
            messagesErrors
                    .put(messageSuffix + Messages.getError("validation.error.fz.RBC_rules.workSurfaceMissTherm.5", fz),
                            attribute);
        }
    }

    /**
     * Unboxes its argument, so the caller must pass a non-null value; the only caller checks both
     * ratios first.
     */
    private boolean shouldBeURS(Double atRatioRenovatedPlusRebuiltOverTotal) {
        return atRatioRenovatedPlusRebuiltOverTotal < 0.50;
    }

    /**
     * URL and UAN split ratios of at least 0.50 by whether the rebuilt ratio is below 0.75, so at
     * most one of the two holds for a given pair.
     */
    private boolean shouldBeURL(Double atRatioRenovatedPlusRebuiltOverTotal, Double atRatioRebuiltOverTotal) {
        return atRatioRenovatedPlusRebuiltOverTotal >= 0.50 && atRatioRebuiltOverTotal < 0.75;
    }

    private boolean shouldBeUAN(Double atRatioRenovatedPlusRebuiltOverTotal, Double atRatioRebuiltOverTotal) {
        return atRatioRenovatedPlusRebuiltOverTotal >= 0.50 && atRatioRebuiltOverTotal >= 0.75;
    }

    /**
     * Compares the installation answer by identity with enum constants. Residential zones need NO;
     * others need LT_TWO.
     */
    protected boolean isSecondCaseOk(FunctionalZone fz) {
        if (fz.isResidential()) {
            return fz.getAttributeValue(ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED) == ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_NO;
        } else {
            return fz.getAttributeValue(ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED) == ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_LT_TWO;
        }
    }

    /**
     * Residential zones need ONE_OR_MORE; others need TWO_OR_MORE.
     */
    protected boolean isThirdCaseOk(FunctionalZone fz) {
        if (fz.isResidential()) {
            return fz.getAttributeValue(ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED) == ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_ONE_OR_MORE;
        } else {
            return fz.getAttributeValue(ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED) == ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_TWO_OR_MORE;
        }
    }

    /**
     * Fourth and fifth cases both require the TOTALY answer, whatever the zone's residential
     * status.
     */
    protected boolean isFourthCaseOk(FunctionalZone fz) {
        return fz.getAttributeValue(ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED) == ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_TOTALY;
    }

    protected boolean isFifthCaseOk(FunctionalZone fz) {
        return fz.getAttributeValue(ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED) == ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_TOTALY;
    }

    /**
     * Dates are checked only outside common areas with fine distribution. A date that DateUtil
     * finds before 1900 or after 2100 is rejected, and the message shows it formatted. A null date
     * is skipped.
     */
    public void validateVLCommonArea(FunctionalZone fz, IErrors errors) {
        if (!fz.isCommonAreaWithFineDistribution()) {

            if (fz.getEndOfWorkDate() != null && (DateUtil.isYearBefore1900(fz.getEndOfWorkDate()) || DateUtil.isYearAfter2100(fz.getEndOfWorkDate())))
                errors.extendedRejectValue("endOfWorkDate", "endOfWorkDate.wrong",
                        Messages.getError("validation.error.documents.vl.date.wrong", DateUtil.getFormattedDate(fz.getEndOfWorkDate())), fz);

            if (fz.getDateOfDeployment() != null && (DateUtil.isYearBefore1900(fz.getDateOfDeployment()) || DateUtil.isYearAfter2100(fz.getDateOfDeployment())))
                errors.extendedRejectValue("dateOfDeployment", "dateOfDeployment.wrong",
                        Messages.getError("validation.error.documents.vl.date.wrong", DateUtil.getFormattedDate(fz.getDateOfDeployment())), fz);
        }
    }

    /**
     * Two independent parts, both limited to VL simple renovation. The first needs the E_ETECH
     * exigence to apply while the zone has neither an E_ETECH requirement nor any construction
     * carrying an exigence.
     */
    public void validateVLSimpleRenovation(FunctionalZone functionalZone, IErrors errors) {

        if (ConstructionTypeService.isVLConstructionOfType(functionalZone, ConstructionType.SIMPLE_RENOVATION)) {
            FunctionalZoneServices functionalZoneService = functionalZone.getService();

            if (functionalZone.isExigenceApplicable(Exigence.E_ETECH)
                    && !functionalZoneService.hasEtechExigenceInVLRenovation()
                    && !functionalZoneService.hasConstructionsWithExigence()) {
                errors.extendedRejectValue(
                        ElementAttributes.BUILDING_RENOVATION_VL, "noConstructions",
                        Messages.getError("validation.fz.RF.no.Construction_OR_E_ETECH.exigence",
                                functionalZone),
                        functionalZone);
            }
        }


        // The second part skips invisible zones. It reads the reference energetic sector of the
        // zone's first ventilation zone.
        if (!functionalZone.isInvisible() && ConstructionTypeService.isVLConstructionOfType(functionalZone, ConstructionType.SIMPLE_RENOVATION)) {
            AttributeDependency attributeDependency = AttributeDependency.attributeDependencyFactory(functionalZone);

            EnergeticSector energeticSector = functionalZone.getVentilationZones().getFirst().getEnergeticSectorReference();

            // Each of the three volumes is required only while visible. The error is attached to
            // the energetic sector, not the zone, so it is shown on the sector.
            if (attributeDependency.isVisible(ElementAttributesExtend.NEW_PROTECTED_VOLUME)) {
                if (energeticSector.getAttributeValue(ElementAttributesExtend.NEW_PROTECTED_VOLUME) == null) {
                    errors.extendedRejectValue(ElementAttributesExtend.NEW_PROTECTED_VOLUME, "empty",
                            Messages.getError("validation.error.null_value"),
                            energeticSector);
                }
            }
            if (attributeDependency.isVisible(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME)) {
                if (energeticSector.getAttributeValue(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME) == null) {
                    errors.extendedRejectValue(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME, "empty",
                            Messages.getError("validation.error.null_value"),
                            energeticSector);
                }
            }

            if (attributeDependency.isVisible(ElementAttributes.VOLUME)) {
                if (energeticSector.getAttributeValue(ElementAttributes.VOLUME) == null) {
                    errors.extendedRejectValue(ElementAttributes.VOLUME, "empty",
                            Messages.getError("validation.error.null_value"),
                            energeticSector);
                }
            }
        }
    }

    /**
     * Delegates to a new DateAttributeValidator bound to the ventilation report date for each
     * call.
     */
    public void validateVLVentilationReportDate(FunctionalZone functionalZone, IErrors errors) {
        new DateAttributeValidator(ElementAttributesExtend.VENTILATION_REPORT_DATE).validate(functionalZone,
                errors);
    }


}
