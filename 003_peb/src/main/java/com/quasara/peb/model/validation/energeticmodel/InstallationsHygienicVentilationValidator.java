/*
 * Checks a hygienic ventilation installation, but only when the ventilation requirement applies to
 * it. The checks cover generic element validation, a mandatory-space rule for the short and
 * mid-long structure views, per-space flow balance and air-category checks on openings, and, for
 * some non-residential cases, warnings on air-quality regulation, ventilator thermal capacity and
 * building pressure condition. validate drives the sequence and calls the static
 * validationOnOpening, which walks the space ventilations of the installation's functional part.
 * Both read calculated values from the project's CalculationResultStructure held by the
 * EnergyStructureModel singleton; when that structure or a needed value is null, the related check
 * is skipped. Every finding is reported to the given IErrors through extendedRejectValue.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EvacuationOpening;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.ref.Table_n_design_rmr;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

/**
 * Validates the model of the {@link InstallationsHygienicVentilation}.
 */
public class InstallationsHygienicVentilationValidator extends AbstractValidator<InstallationsHygienicVentilation>
{
    @Override
    public void validate(InstallationsHygienicVentilation ihv, IErrors errors)
    {
        // Returning here skips every check below, including the per-space opening checks.
        if (!ihv.isExigenceApplicable(Exigence.VENTILATION))
            return;
        ExtendedValidationUtils.validateElement(ihv, errors);

        /*
         * Check if there is at least one space in the short or mid-long structure
         */
        if ((ihv.getStructureViewMode() == StructureViewMode.SHORT || ihv.getStructureViewMode() == StructureViewMode.MID_LONG) && ihv.getSpaces()
                .isEmpty())
        {
            // Reported on the plain "spaces" field with code "missing", attached to the
            // installation itself.
            errors.extendedRejectValue("spaces", "missing", Messages.getError("validation.error.spaces.mandatory"), ihv);
        }
        /*
         * Check the existence on non residential spaces of evacuation on opening
         */
        EnergyStructureModel.getInstance().getProject().getExigenceResultStructure();
        // The installation is passed twice: once as the element that errors are attached to, and
        // once as the source of the space ventilations to inspect.
        validationOnOpening(ihv, ihv, errors);

        // The extra checks run only for non-residential installations that are nearly new, or that
        // are RS_RBC while their functional zone is not under partial ventilation.
        if (!ihv.isResidential() && (AbstractElementUtil.isNearlyNew(ihv) || (ihv.isRS_RBC() && !AbstractElementUtil.isPartialVentilation(ihv
                .getFunctionalZone()))))
        {

            // Only the first ventilation system of the ventilation zone decides the ventilation
            // type, so that list must hold at least one system here or get(0) throws.
            VentilationSystem ventilationSystem = ihv.getFunctionalPart().getEnergeticSector().getVentilationZone().getVentilationSystems().get(0);
            IElementAttributes ventType = ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

            // Before MC2022, air quality C1 (no regulation) or C2 (manual switch) is flagged
            // whenever the ventilation type is neither none nor natural.
            if (!VersionDependantValues.getInstance().isEqualOrAfterMC2022())
            {
                IElementAttributes quality = ihv.getAttributeValue(ElementAttributes.VENTILATION_AIR_QUALITY, ElementAttributes.class);
                if (!SystemServices.isNone(ventType) && !SystemServices.isNatural(ventType))
                {
                    if (quality == ElementAttributes.VENTILATION_AIR_QUALITY_C1_NO_REGUL
                            || quality == ElementAttributes.VENTILATION_AIR_QUALITY_C2_MANUAL_SWITCH)
                    {
                        errors.extendedRejectValue(ElementAttributes.VENTILATION_AIR_QUALITY, "notReglementary",
                                Messages.getError("validation.warning.ventilation.quality.notReglementary"), ihv);
                    }
                }
            }
            // Unless isHVRHVN_TEMP holds, the three listed SFP4/SFP5 capacity values are flagged
            // under the same none/natural exclusion as above.
            if (!VersionDependantValues.getInstance().isHVRHVN_TEMP())
            {
                IElementAttributes capacity = ihv.getAttributeValue(ElementAttributes.VENTILATOR_THERMAL_CAPACITY, ElementAttributes.class);
                if (!SystemServices.isNone(ventType) && !SystemServices.isNatural(ventType))
                {
                    if (capacity == ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP4_BETWEEN_1250_2000
                            || capacity == ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP4_BETWEEN_1440_2000
                            || capacity == ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP5_MORE_2000)
                    {
                        errors.extendedRejectValue(ElementAttributes.VENTILATOR_THERMAL_CAPACITY, "notReglementary",
                                Messages.getError("validation.warning.ventilation.thermalCapacity.notReglementary"), ihv);
                    }
                }

            }
            // The pressure-condition check runs only outside the long structure view.
            if (!ihv.getStructureViewMode().isLong())
            {
                CalculationResultStructure resultStructure = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
                if (resultStructure != null)
                {
                    Double pcValue = null;
                    // Without a Building in the context, pcValue stays null and the check is
                    // skipped.
                    Building building = ihv.getOneContextHolder(Building.class);
                    if (building != null)
                    {
                        pcValue = resultStructure.getResultDouble(Calculation.PRESSURE_CONDITION_BUILDING, building);
                    }
                    if (pcValue != null)
                    {
                        // The accepted range is -5 to 10 inclusive: -5 and 10 pass, while -5.1 or
                        // 10.5 raise the warning under the plain field name
                        // "PRESSURE_CONDITION_BUILDING".
                        if (pcValue < -5 || pcValue > 10)
                        {
                            errors.extendedRejectValue("PRESSURE_CONDITION_BUILDING", "notReglementary",
                                    Messages.getError("validation.warning.ventilation.pressureCondition.notReglementary"), ihv);
                        }
                    }
                }
            }
    }

}

/**
 * For each space treated as non-residential, compares calculated extract and supply flows, then
 * checks each evacuation opening against the space's air category; every error is attached to
 * abstractElement.
 */
public static void validationOnOpening(AbstractElement abstractElement, InstallationsHygienicVentilation ihv, IErrors errors)
{
    for (SpaceVentilation sv : ihv.getFunctionalPart().getSpacesHandler().getSpaceVentilations())
    {
        Space space = sv.getSpace();
        // A residential ventilation is still checked when its space must be treated as
        // non-residential.
        if (!sv.isResidential() || space.shouldBeTreatedAsNonResidentialSpace())
        {
            CalculationResultStructure calculationResultStructure = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
            if (calculationResultStructure != null)
            {
                // The design minimum flow acts as a gate: without it, none of the flow-balance
                // values are read for this space.
                Double debitMinConception = calculationResultStructure.getResultDouble(Calculation.HYGIENIC_VENTILATION_DEBIT_MIN_CONCEPTION_SPACE, space);
                if (debitMinConception != null)
                {
                    Double extractRecycled = calculationResultStructure.getResultDouble(Calculation.HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE, space);
                    Double extractTransfered = calculationResultStructure.getResultDouble(Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE, space);
                    Double supplyNew = calculationResultStructure.getResultDouble(Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE, space);
                    Double supplyRecycled = calculationResultStructure.getResultDouble(Calculation.HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE, space);
                    Double supplyTransfered = calculationResultStructure
                            .getResultDouble(Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE_WITH_VL_DIRTY_AIR, space);

                    // Both totals are rounded to 6 decimals before comparing, so floating-point
                    // noise cannot trigger the error; for example, extracts 0.1 + 0.2 give
                    // 0.30000000000000004, which rounds to 0.3 and does not exceed a supply of
                    // 0.3.
                    int ROUNDING_SCALE = 6;

                    // If any one of the five values is missing, no comparison is made; otherwise
                    // the error fires only when the rounded extract total is strictly greater than
                    // the rounded supply total.
                    if (supplyNew != null
                            && supplyTransfered != null
                            && supplyRecycled != null
                            && extractRecycled != null
                            && extractTransfered != null
                            && RoundingService.getRoundedValue(extractRecycled + extractTransfered, ROUNDING_SCALE) > RoundingService.getRoundedValue(supplyNew
                                    + supplyTransfered + supplyRecycled, ROUNDING_SCALE))
                    {
                        errors.extendedRejectValue("spaces", "inout", Messages.getString("VentTransferAboveSupply", sv), abstractElement);
                    }
                }
            }

            // The air category is computed once per space and reused for every opening of that
            // space.
            int catSrc = Table_n_design_rmr.getAirCat(space);

            for (Opening opening : sv.getOpeningVentilation(Opening.class))
            {
                // A missing evacuation flag counts as true in both branches below.
                Boolean hasEvacuation = sv.getAttributeValue(ElementAttributes.SPACE_HAS_EVACUATION, Boolean.class);
                if (opening.isTransfert())
                {
                    IElementAttributes spaceRemoteClass = null;

                    // The remote space comes from the source of the remote opening; when that
                    // source is a SpaceVentilation, it is unwrapped to its Space, and only its
                    // utilization class is used.
                    Space spaceRemote = ((TransferOpening)opening).getRemoteOpening() != null ? ((TransferOpening)opening).getRemoteOpening().getSource()
                            : null;
                    if ((spaceRemote != null) && spaceRemote instanceof SpaceVentilation)
                    {
                        spaceRemote = ((SpaceVentilation)spaceRemote).getSpace();
                    }

                    if (spaceRemote != null)
                    {
                        spaceRemoteClass = spaceRemote.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, ElementAttributes.class);
                    }
                    if (((hasEvacuation == null) || hasEvacuation.booleanValue()))
                    {
                        if (opening instanceof EvacuationOpening)
                        {
                            // For transfers, category 3 or 4 gives REP3_4 and category 5 gives
                            // REP5; category 2 gives REP2 only when the remote class is known and
                            // is not FZ_CLASS_NON_HUMAIN, and any other category raises nothing.
                            if ((catSrc == 3) || (catSrc == 4))
                            {
                                errors.extendedRejectValue("airCat", "airCat", Messages.getError("check.space.aircat_REP3_4", sv), abstractElement);
                            }
                            else
                            {
                                if (catSrc == 2)
                                {
                                    if (spaceRemoteClass != null)
                                    {
                                        if (spaceRemoteClass != ElementAttributes.FZ_CLASS_NON_HUMAIN)
                                        {
                                            errors.extendedRejectValue("airCat", "airCat", Messages.getError("check.space.aircat_REP2", sv), abstractElement);
                                        }
                                    }
                                }
                                else
                                {
                                    if (catSrc == 5)
                                    {
                                        errors.extendedRejectValue("airCat", "airCat", Messages.getError("check.space.aircat_REP5", sv), abstractElement);
                                    }
                                }
                            }
                        }
                    }
                }
                // This is a separate if, not an else: an opening that reports both transfer and
                // recycling goes through both checks and can yield two errors.
                if (opening.isRecyling())
                {
                    if (((hasEvacuation == null) || hasEvacuation.booleanValue()))
                    {
                        if (opening instanceof EvacuationOpening)
                        {
                            // For recycling, categories 5, 3 and 2 are each flagged without
                            // looking at the remote space, and category 4 raises nothing in this
                            // branch.
                            if (catSrc == 5)
                            {
                                errors.extendedRejectValue("airCat", "airCat", Messages.getError("check.space.aircat_REP5", sv), abstractElement);
                            }
                            else if (catSrc == 3)
                            {
                                errors.extendedRejectValue("airCat", "airCat", Messages.getError("check.space.aircat_REP3_4", sv), abstractElement);
                            }
                            else if (catSrc == 2)
                            {
                                errors.extendedRejectValue("airCat", "airCat", Messages.getError("check.space.aircat_REP2", sv), abstractElement);
                            }
                        }

                    }
                }
            }
        }
    }
}

}
