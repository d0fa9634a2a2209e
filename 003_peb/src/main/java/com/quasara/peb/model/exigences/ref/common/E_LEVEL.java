/*
 * Computes the maximum allowed E-level for a functional zone from the project region and the
 * regulation period held by VersionDependantValues. getReferenceValue picks a fixed value for each
 * region and period. For non-residential zones in some periods it instead reads
 * per-functional-part reference records, weighted by gross surface when the zone has several
 * parts. Flemish values are then scaled down by the LT and HE restriction percentages and rounded
 * up. getBenreferenceValue supplies a separate value, isApplicable and isBenapplicable decide
 * whether the check runs, and engineExecute processes Calculation.LEVEL_E for the zone; all of
 * these read the shared project, request-date and DataManager singletons.
 */
package com.quasara.peb.model.exigences.ref.common;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.E_LEVEL_fine;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.ref.BEN_E_LEVEL_FP_ReferenceRecords;
import com.quasara.peb.model.ref.RW_E_LEVEL_FP_ReferenceRecords;
import com.quasara.peb.model.ref.VL_E_LEVEL_FP_ReferenceRecords;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.List;

public class E_LEVEL extends AbstractExigence {

    /**
     * Restriction fractions are summed and subtracted from 1.0 to scale a Flemish E-level; for
     * example 0.15 turns a value of 30 into 25.5, which rounds up to 26.
     */
    private static final double RESTRICTION_PERCENTAGE_LT_OR_HE_BEFORE_2023 = 0.10;

    private static final double RESTRICTION_PERCENTAGE_LT_OR_HE_AFTER_2023 = 0.15;

    private static final double RESTRICTION_PERCENTAGE_LT_OR_HE_IER_AFTER_2023 = 0.10;

    /**
     * Selects which reference-record table getPENReferenceValue queries for a functional part.
     */
    private enum FunctionalPartReferenceType {
        VL_PEN_FP, RW_PEN_FP, VL_BEN_PEN_FP
    }

    @Override
    public Double getReferenceValue() {
        FunctionalZone functionalZone = null;
        final Project project = EnergyStructureModel.getInstance().getProject();
        Double e_level = null;
        // Without a request date no period can be chosen, and the switches below on that date
        // would fail on null, so the method returns null first.
        if (VersionDependantValues.getInstance().getRequestDate() == null) {
            return null;
        }
        // Wallonia and Brussels cases that match no rule break out to the final return null; only
        // Flanders goes through the restriction scaling.
        switch (project.getRegion()) {
            case WALLONIE:
                switch (VersionDependantValues.getInstance().getRequestDate()) {
                    case RW_REGULATION_PERIODE_11:
                    case RW_REGULATION_PERIODE_12:
                    case RW_REGULATION_PERIODE_13:
                        // Non-residential zones take their value from the Walloon per-part
                        // records; every other zone gets the fixed value for these periods.
                        functionalZone = getFunctionalZone();
                        if (functionalZone.isNonResidential()) {
                            return getPENELevel(functionalZone, FunctionalPartReferenceType.RW_PEN_FP);
                        }
                        return 45.0;
                    case RW_REGULATION_PERIODE_07:
                    case RW_REGULATION_PERIODE_08:
                    case RW_REGULATION_PERIODE_09:
                    case RW_REGULATION_PERIODE_10:
                        functionalZone = getFunctionalZone();
                        if (functionalZone.isNonResidential()) {
                            return getPENELevel(functionalZone, FunctionalPartReferenceType.RW_PEN_FP);
                        }
                        return 65.0;
                    case RW_REGULATION_PERIODE_02:
                    case RW_REGULATION_PERIODE_03:
                    case RW_REGULATION_PERIODE_04:
                    case RW_REGULATION_PERIODE_05:
                    case RW_REGULATION_PERIODE_06:
                        return 80.0;
                    case RW_REGULATION_PERIODE_01:
                        return 100.0;
                }
                break;
            case BRUXELLES:
                // The Brussels zone class is read before the date test, although the early-date
                // branch does not use it.
                final ElementAttributes funct_type = getFunctionalZone().getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class);

                // lower than RBC_REGULATION_PERIODE_02
                if (project.getProjectInformation().getProjectRequestDate()
                        .compareTo(ElementAttributes.RBC_REGULATION_PERIODE_02) < 0) {
                    return 90.0;
                }
                // Only new or very large renovation zones of the single-residential,
                // office/service or school class get a value; any other combination breaks to
                // null.
                if (ConstructionTypeService.isRBCConstructionOfType(
                        getFunctionalZone(), ConstructionType.NEW, ConstructionType.BAN_OR_VERY_BIG_RENOVATION)) {
                    if (funct_type == ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB) {
                        return 70.0;
                    } else if (
                            (funct_type == ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB)
                                    || (funct_type == ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_RB)) {
                        return 75.0;
                    }
                }
                break;
            case VLAANDEREN:
                // The zone is fetched once for all Flemish periods; a request date not listed
                // below leaves e_level null, so the method returns null and no restriction is
                // applied.
                functionalZone = getFunctionalZone();
                switch (VersionDependantValues.getInstance().getRequestDate()) {
                    case VL_REGULATION_PERIODE_01:
                    case VL_REGULATION_PERIODE_02:
                    case VL_REGULATION_PERIODE_03:
                        e_level = 70.0;
                        break;
                    case VL_REGULATION_PERIODE_04:
                    case VL_REGULATION_PERIODE_05:
                    case VL_REGULATION_PERIODE_06:
                        if (functionalZone.isIER()) {
                            e_level = 90.0;
                        } else {
                            e_level = 60.0;
                        }
                        break;

                    case VL_REGULATION_PERIODE_07:
                    case VL_REGULATION_PERIODE_08:
                        if (functionalZone.isIER()) {
                            e_level = 90.0;
                        } else {
                            // 60 stays as the result for a zone that is neither residential nor
                            // non-residential, and for a public non-residential zone that is
                            // neither office nor school.
                            e_level = 60.0;
                            if (functionalZone.isResidential()) {
                                e_level = 50.0;
                            } else if (functionalZone.isNonResidential()) {
                                final ElementAttributes fzType = functionalZone.getAttributeValue(
                                        functionalZone.getFunctionalZoneClassTypeAttribute(),
                                        ElementAttributes.class);
                                /* Valeur verifiée dans la methode le cas échéant */
                                final Boolean publicOrganization = functionalZone.getAttributeValue(ElementAttributes.PUBLIC_ORGANIZATION, Boolean.class);
                                // The public-organization attribute is registered with DataManager
                                // before its value is checked; when it is unset the method returns
                                // null directly, skipping the restriction.
                                DataManager.getInstance().addNeededAttribute(functionalZone, ElementAttributes.PUBLIC_ORGANIZATION);
                                if (publicOrganization == null) {
                                    return null;
                                }
                                if (publicOrganization) {
                                    // public orga
                                    if (fzType == ElementAttributes.FUNCTIONALZONE_CLASS_OFFICES_VL) {
                                        e_level = 50.0;
                                    } else if (fzType == ElementAttributes.FUNCTIONALZONE_CLASS_SCHOOL_VL) {
                                        e_level = 55.0;
                                    }
                                } else {
                                    // private orga
                                    e_level = 55.0;
                                }
                            }
                        }
                        break;
                    case VL_REGULATION_PERIODE_09:
                    case VL_REGULATION_PERIODE_10:
                    case VL_REGULATION_PERIODE_11:
                        // An IER zone gets the fixed value only when it is not also
                        // non-residential; a zone that is both uses the Flemish per-part records.
                        if (functionalZone.isIER()
                                && !functionalZone.isNonResidential()) {
                            e_level = 90.0;
                        } else if (functionalZone.isNonResidential()) {
                            e_level = getPENELevel(functionalZone, FunctionalPartReferenceType.VL_PEN_FP);
                        } else {
                            e_level = 50.0;
                        }
                        break;
                    case VL_REGULATION_PERIODE_12:
                    case VL_REGULATION_PERIODE_13:
                    case VL_REGULATION_PERIODE_14:
                    case VL_REGULATION_PERIODE_15:
                    case VL_REGULATION_PERIODE_16:
                        if (functionalZone.isIER()
                                && !functionalZone.isNonResidential()) {
                            e_level = 90.0;
                        } else if (functionalZone.isNonResidential()) {
                            e_level = getPENELevel(functionalZone, FunctionalPartReferenceType.VL_PEN_FP);
                        } else {
                            e_level = 40.0;
                        }
                        break;
                    case VL_REGULATION_PERIODE_17:
                        if (functionalZone.isIER()
                                && !functionalZone.isNonResidential()) {
                            e_level = 70.0;
                        } else if (functionalZone.isNonResidential()) {
                            e_level = getPENELevel(functionalZone, FunctionalPartReferenceType.VL_PEN_FP);
                        } else {
                            e_level = 35.0;
                        }
                        break;
                    case VL_REGULATION_PERIODE_18:
                        if (functionalZone.isIER()
                                && !functionalZone.isNonResidential()) {
                            e_level = 70.0;
                        } else if (functionalZone.isNonResidential()) {
                            e_level = getPENELevel(functionalZone, FunctionalPartReferenceType.VL_PEN_FP);
                        } else {
                            e_level = 30.0;
                        }
                        break;
                    case VL_REGULATION_PERIODE_19:
                    case VL_REGULATION_PERIODE_20:
                    case VL_REGULATION_PERIODE_21:
                    case VL_REGULATION_PERIODE_22:
                    case VL_REGULATION_PERIODE_23:
                    case VL_REGULATION_PERIODE_24:
                    case VL_REGULATION_PERIODE_25:
                        if (functionalZone.isIER()
                                && !functionalZone.isNonResidential()) {
                            e_level = 60.0;
                        } else if (functionalZone.isNonResidential()) {
                            e_level = getPENELevel(functionalZone, FunctionalPartReferenceType.VL_PEN_FP);
                        } else {
                            e_level = 30.0;
                        }
                        break;
                }

                // LT/HE restriction
                final double nonRestrictedELevelPercentage = 1.0 - getTotalELevelRestrictionPercentage();
                // Scaling only applies when a value was found for the period.
                if (e_level != null && nonRestrictedELevelPercentage != 0.0) {
                    // new BigDecimal(double) takes the exact binary value and RoundingMode.UP
                    // rounds any fraction to the next whole number, e.g. 40 × 0.85 = 34.0 stays
                    // 34, while 50 × 0.85 = 42.5 becomes 43.
                    e_level = new BigDecimal(e_level * nonRestrictedELevelPercentage).setScale(0, RoundingMode.UP).doubleValue();
                }

                // Math.ceil keeps the result whole when the scaling above is skipped.
                return e_level != null ? Math.ceil(e_level) : null;
            default:
                // Regions other than the three handled ones are rejected rather than given a
                // value.
                throw new IllegalArgumentException("Unknown Region : " + project.getRegion());
        }
        return null;
    }

    /**
     * Return the PEN E-level of the functional zone: the surface-weighted average
     * of its functional parts, or the value of its single functional part
     */
    private Double getPENELevel(
            final FunctionalZone functionalZone,
            final FunctionalPartReferenceType referenceType) {
        Double e_level;

        // An empty part list makes get(0) below throw IndexOutOfBoundsException.
        final List<FunctionalPart> functionalParts = functionalZone.getFunctionalParts();

        // Several parts are combined by surface weighting; a single part returns its record value
        // unchanged and unrounded.
        if (functionalParts.size() > 1) {
            e_level = getAverageFPELevel(functionalParts, functionalZone, referenceType);
            // Walloon and BEN averages are rounded up here; a Flemish average is returned
            // unrounded and is only rounded later by the scaling in getReferenceValue.
            if (referenceType == FunctionalPartReferenceType.RW_PEN_FP
                    || referenceType == FunctionalPartReferenceType.VL_BEN_PEN_FP) {
                return e_level != null ? Math.ceil(e_level) : null;
            }
        } else {
            e_level = getPENReferenceValue(functionalParts.get(0), referenceType);
        }

        return e_level;
    }

    /**
     * Sums gross surface times the reference value of each part and divides by the zone area; for
     * example parts of 100 m² at 60 and 50 m² at 80 in a 150 m² zone give (6000 + 4000) / 150 =
     * 66.66667, which the Walloon path rounds up to 67.
     */
    private Double getAverageFPELevel(
            final List<FunctionalPart> functionalParts,
            final FunctionalZone fz,
            final FunctionalPartReferenceType referenceType) {

        BigDecimal numerator = new BigDecimal(0.0);
        for (final FunctionalPart functionalPart : functionalParts) {
            // Each part's gross surface is registered with DataManager before it is read, so every
            // part is registered until the first one with missing data.
            DataManager.getInstance().addNeededAttribute(functionalPart, ElementAttributesExtend.FP_SURFACE_GROSS);
            final Double surfaceGross = functionalPart.getAttributeValue(ElementAttributesExtend.FP_SURFACE_GROSS, Double.class);
            final Double functionalPartReferenceValue = getPENReferenceValue(functionalPart, referenceType);
            if (surfaceGross != null && functionalPartReferenceValue != null) {
                numerator = new BigDecimal(surfaceGross, MathContext.DECIMAL64)
                        .multiply(new BigDecimal(functionalPartReferenceValue), MathContext.DECIMAL64)
                        .add(numerator, MathContext.DECIMAL64);
            } else {
                // A single part lacking either its surface or its reference value makes the whole
                // average null.
                return null;
            }
        }

        // The divisor is the zone area attribute, not the sum of part surfaces; an unset area
        // makes doubleValue() throw NullPointerException.
        final BigDecimal functionalZoneSurface = new BigDecimal(
                fz.getAttributeValue(ElementAttributesExtend.FUNCTIONAL_ZONE_AREA, Double.class)
                        .doubleValue(), MathContext.DECIMAL64);
        // A zero or negative area, or a numerator that is not positive, yields null instead of a
        // division.
        if ((functionalZoneSurface.doubleValue() > 0.0) && (numerator.doubleValue() > 0.0)) {
            return numerator.divide(functionalZoneSurface, MathContext.DECIMAL32).doubleValue();
        }
        return null;
    }

    /**
     * @return VL_PEN E-level, RW_PEN E-level or BEN E-level depending on
     * referenceType
     */
    private Double getPENReferenceValue(
            final FunctionalPart functionalPart,
            final FunctionalPartReferenceType referenceType
            ) {
        // The current request date is passed to the records so the reference matches the active
        // regulation period.
        final ElementAttributes requestDate =
                VersionDependantValues.getInstance().getRequestDate();

        switch (referenceType) {
            case VL_PEN_FP:
                return VL_E_LEVEL_FP_ReferenceRecords.getInstance().getReference(functionalPart,
                        requestDate);
            case RW_PEN_FP:
                return RW_E_LEVEL_FP_ReferenceRecords.getInstance().getReference(functionalPart,
                        requestDate);
            case VL_BEN_PEN_FP:
                return BEN_E_LEVEL_FP_ReferenceRecords.getInstance().getReference(functionalPart,
                        requestDate);
            default:
                return null;
        }
    }

    /**
     * @see com.quasara.peb.model.exigences.ref.AbstractExigence#getBenreferenceValue()
     */
    @Override
    public Double getBenreferenceValue() {
        // Residential zones get 30 and non-residential zones before PEN2017 get 40; only later
        // non-residential zones use the per-part BEN records.
        final FunctionalZone fz = getFunctionalZone();
        if (fz.isResidential()) {
            // Residential
            return 30.0;
        } else if (!VersionDependantValues.getInstance().isPEN2017()) {
            // Non residential before PEN2017
            return 40.0;
        }
        // Non residential
        return getPENELevel(fz, FunctionalPartReferenceType.VL_BEN_PEN_FP);
    }

    /**
     * Registers the LEVEL_E calculation on FunctionalZone as the record this requirement
     * evaluates.
     */
    public E_LEVEL() {
        getApplicableRecords().add(new CalculationRecord(Calculation.LEVEL_E, FunctionalZone.class));
        type = Exigence.E_LEVEL;
    }

    /**
     * The copy gets the same LEVEL_E record added after the superclass copy step.
     */
    public E_LEVEL(final E_LEVEL origin) {
        super(origin);
        getApplicableRecords().add(new CalculationRecord(Calculation.LEVEL_E, FunctionalZone.class));
    }

    @Override
    public void engineExecute() {
        // Processes the single LEVEL_E value computed for the functional zone.
        doSingleValueProcessing(Calculation.LEVEL_E, FunctionalZone.class);
    }

    /**
     * @see com.quasara.peb.model.exigences.ref.AbstractExigence#isApplicable()
     */
    @Override
    public boolean isApplicable() {
        // Only new buildings qualify; among them, Brussels zones with a known request date outside
        // the pre-2015 RBC regulation are excluded.
        if (getFunctionalZone().isNewBuilding()) {
            if (getFunctionalZone().isRB() && (VersionDependantValues.getInstance().getRequestDate() != null)
                    && !VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
                return false;
            }
            // A new building qualifies only if it is strictly residential or non-residential.
            return getFunctionalZone().isResidentialStrict() || getFunctionalZone().isNonResidential();
        }
        return false;
    }

    /**
     * @see com.quasara.peb.model.exigences.ref.AbstractExigence#isBenapplicable()
     */
    @Override
    public boolean isBenapplicable() {

        // The BEN check needs post-2014 Flemish regulation, a zone that passes isApplicable and is
        // not IER, and the long structure view mode.
        return VersionDependantValues.getInstance().isRegulationVLAfter2014() && this.isApplicable() && !this.getFunctionalZone().isIER() && this.getFunctionalZone().getStructureViewMode().isLong();

    }

    @Override
    public String toString() {
        // Calls getReferenceValue, so printing can register needed attributes or throw for an
        // unknown region.
        return super.toString() + " E max value: " + getReferenceValue();
    }

    /**
     * @see com.quasara.peb.model.exigences.ref.AbstractExigence#createExigence()
     */
    @Override
    protected IExigence createExigence() {
        return new E_LEVEL(this);
    }

    /**
     * @see com.quasara.peb.model.exigences.ref.AbstractExigence#getNewFine()
     */
    @Override
    protected AbstractFine getNewFine() {
        return new E_LEVEL_fine();
    }

    /**
     * @see com.quasara.peb.model.exigences.ref.AbstractExigence#getBorderValuesTitle()
     */
    @Override
    public String getBorderValuesTitle() {
        return Messages.getString("Exigences.E_LEVEL.BorderValuesTitle");
    }

    /**
     * Displays the reference value with no decimal places, matching the whole-number values
     * produced above.
     */
    @Override
    public String getReferenceValueDisplay() { return super.getReferenceValueDisplay(0); }

    /**
     * Combined fraction removed from the Flemish E-level; the two parts are added, so both can
     * apply at once.
     */
    public double getTotalELevelRestrictionPercentage(){
        return getHELevelRestrictionPercentage()+getLTRestrictionPercentage();
    }

    /**
     * @return the E-level reduction due to LT
     */
    public double getLTRestrictionPercentage() {
        // LT removes 0.15 only when the zone's e-tech affects the E-level under Flemish regulation
        // from 2023 on; otherwise it contributes 0.
        final FunctionalZone fz = getFunctionalZone();
        double totalELevelReduction = 0.0;
        // LT
        if (FunctionalZoneServices.isEtechImpactingELevel(fz) && VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2023()) {
            totalELevelReduction += RESTRICTION_PERCENTAGE_LT_OR_HE_AFTER_2023;
        }

        return totalELevelReduction;
    }

    /**
     * @return the E-level reduction due to HE
     */
    public double getHELevelRestrictionPercentage() {
        // HE removes 0.10 before 2023 regulation, and afterwards 0.10 for IER zones or 0.15 for
        // the rest, but only when HE affects the zone's E-level.
        final FunctionalZone fz = getFunctionalZone();
        double totalELevelReduction = 0.0;
        // HE
        if (FunctionalZoneServices.isHEHasImpactedOnELevel(fz)) {
            if(VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2023()) {
                if (fz.isIER()) {
                    totalELevelReduction += RESTRICTION_PERCENTAGE_LT_OR_HE_IER_AFTER_2023;
                } else {
                    totalELevelReduction += RESTRICTION_PERCENTAGE_LT_OR_HE_AFTER_2023;
                }
            }else{
                totalELevelReduction += RESTRICTION_PERCENTAGE_LT_OR_HE_BEFORE_2023;
            }
        }

        return totalELevelReduction;
    }
}
