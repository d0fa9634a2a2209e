/*
 * Answers, for the project currently loaded in EnergyStructureModel, which regulation period and
 * calculation version apply, so callers can branch on region and permit request date. Most queries
 * read the project's request date, which is an ElementAttributes enum constant, and its region,
 * then compare that date with a region-specific threshold constant by enum declaration order. A
 * query tied to one region is false when the project is in another region or has no request date.
 * Overloads that take a period test that period instead of the stored request date. The
 * calculation version and one systems flag are cached on the shared singleton, so clearCache must
 * run after the request date or project changes, or stale answers are returned.
 */
package com.quasara.peb.model.versionning;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.common.OVERHEATING;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.util.GlobalValues;

import java.util.Date;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import static com.quasara.peb.model.attr.ElementAttributes.*;
import static com.quasara.peb.model.versionning.CalculationsVersion.*;

/**
 * Single shared instance that serves as the project's VersionFinder through getCurrentVersion;
 * every other query is derived on demand from the live project, except the two cached fields.
 */
public class VersionDependantValues implements VersionFinder {

    /**
     * Created eagerly. Because the constructor is private, every caller shares this object and
     * therefore shares its two caches.
     */
    private static final VersionDependantValues instance = new VersionDependantValues();
    /**
     * Three-state cache: null means not computed yet. isSystems2017() fills it and clearCache
     * resets it.
     */
    private Boolean isSystems2019;

    /**
     * Lazily filled by getCurrentVersion and reset by clearCache. It stays fixed even if the
     * request date changes in between.
     */
    private CalculationsVersion calculationVersion;

    /**
     * True only when a project is loaded and its region is the same constant (identity comparison)
     * as the one passed, for example BRUXELLES for a Brussels project.
     */
    private final Predicate<ElementAttributes> regionTypePredicate = regionType -> {
        Project project = EnergyStructureModel.getInstance().getProject();
        return project != null && project.getRegion() == regionType;
    };

    /**
     * Inclusive lower bound by enum order. A null request date gives false. Example:
     * RBC_REGULATION_PERIODE_08 tested against RBC_REGULATION_PERIODE_07 gives compareTo > 0, so
     * true; against itself the result is 0, also true.
     */
    private final BiPredicate<ElementAttributes, ElementAttributes> periodEqualOrAfterPredicate = (requestDate, periodToVerify) -> {
        if (requestDate != null) {
            return requestDate.compareTo(periodToVerify) >= 0;
        }
        return false;
    };

    /**
     * Inclusive upper bound, the mirror of the predicate above. A null request date gives false,
     * so a missing date is neither before nor after any period.
     */
    private final BiPredicate<ElementAttributes, ElementAttributes> periodEqualOrBeforePredicate = (requestDate, periodToVerify) -> {
        if(requestDate!= null){
            return requestDate.compareTo(periodToVerify) <= 0;
        }
        return false;
    };

    /**
     * Private so that getInstance is the only way to reach the shared caches.
     */
    private VersionDependantValues() {
    }

    /**
     * Tied to the Flemish threshold VL_REGULATION_PERIODE_12, so it is false for Walloon and
     * Brussels projects and for projects without a request date.
     */
    public boolean isSLevelApplicable() {
        return isRegulationVLEqualOrAfter2018();
    }

    /**
     * Returns null when no project is loaded. Nearly every check below treats null as having no
     * period and answers false.
     */
    public ElementAttributes getRequestDate() {
        Project project = EnergyStructureModel.getInstance().getProject();
        return project != null ? project.getProjectInformation().getProjectRequestDate() : null;
    }

    /**
     * Changes the passed OVERHEATING object in place by setting its reference value to its own
     * MAX, then returns that same object. Any other exigence, or any call made while there is no
     * request date, gets the argument back untouched.
     */
    public IExigence adapt(IExigence exigence) {
        if (getRequestDate() == null) {
            return exigence;
        } else if (exigence instanceof OVERHEATING){
            OVERHEATING overheating = (OVERHEATING)exigence;
            overheating.setReferenceValue(overheating.getMAX());
            return overheating;
        }
        return exigence;
    }

    /**
     * Computed once from the request date. When there is no date, getCalculationVersion returns
     * V1, and that non-null V1 stays cached until clearCache, even after a date is set.
     */
    @Override
    public CalculationsVersion getCurrentVersion() {
        if(calculationVersion == null) {
            calculationVersion = getCalculationVersion(getRequestDate());
        }
        return calculationVersion;
    }

    /**
     * Maps each region's periods onto the four calculation versions. For example,
     * RW_REGULATION_PERIODE_08 falls in the V3 group, VL_REGULATION_PERIODE_08 in the V2 group,
     * and RBC_REGULATION_PERIODE_10 in the V4 group. A null period returns V1.
     */
    public CalculationsVersion getCalculationVersion(ElementAttributes period) {
        if (period != null) {
            switch (period) {
                case RW_REGULATION_PERIODE_01:
                case RW_REGULATION_PERIODE_02:
                case RW_REGULATION_PERIODE_03:
                case RBC_REGULATION_PERIODE_01:
                case RBC_REGULATION_PERIODE_02:
                case RBC_REGULATION_PERIODE_03:
                case VL_REGULATION_PERIODE_01:
                case VL_REGULATION_PERIODE_02:
                case VL_REGULATION_PERIODE_03:
                    return V1;
                case RW_REGULATION_PERIODE_04:
                case RW_REGULATION_PERIODE_05:
                case RW_REGULATION_PERIODE_06:
                case RBC_REGULATION_PERIODE_04:
                case RBC_REGULATION_PERIODE_05:
                case RBC_REGULATION_PERIODE_06:
                case VL_REGULATION_PERIODE_04:
                case VL_REGULATION_PERIODE_05:
                case VL_REGULATION_PERIODE_06:
                case VL_REGULATION_PERIODE_07:
                case VL_REGULATION_PERIODE_08:
                    return V2;
                case RW_REGULATION_PERIODE_07:
                case RW_REGULATION_PERIODE_08:
                case RW_REGULATION_PERIODE_09:
                case VL_REGULATION_PERIODE_09:
                case VL_REGULATION_PERIODE_10:
                case VL_REGULATION_PERIODE_11:
                case VL_REGULATION_PERIODE_12:
                case VL_REGULATION_PERIODE_13:
                case RBC_REGULATION_PERIODE_07:
                case RBC_REGULATION_PERIODE_08:
                    return V3;
                case RW_REGULATION_PERIODE_10:
                case RW_REGULATION_PERIODE_11:
                case RW_REGULATION_PERIODE_12:
                case RW_REGULATION_PERIODE_13:
                case VL_REGULATION_PERIODE_14:
                case VL_REGULATION_PERIODE_15:
                case VL_REGULATION_PERIODE_16:
                case VL_REGULATION_PERIODE_17:
                case VL_REGULATION_PERIODE_18:
                case VL_REGULATION_PERIODE_19:
                case VL_REGULATION_PERIODE_20:
                case VL_REGULATION_PERIODE_21:
                case VL_REGULATION_PERIODE_22:
                case VL_REGULATION_PERIODE_23:
                case VL_REGULATION_PERIODE_24:
                case VL_REGULATION_PERIODE_25:
                case RBC_REGULATION_PERIODE_09:
                case RBC_REGULATION_PERIODE_10:
                case RBC_REGULATION_PERIODE_11:
                case RBC_REGULATION_PERIODE_12:
                case RBC_REGULATION_PERIODE_13:
                case RBC_REGULATION_PERIODE_14:
                    return V4;
                // Any period not listed here, including a value that is not a regulation period,
                // falls through to V1.
                default:
                    break;
            }
        }
        return V1;
    }

    /**
     * Inclusive thresholds per region. For Flanders the threshold is the first Flemish period, so
     * any Flemish date qualifies. A non-null request date implies a loaded project, because
     * getRequestDate returns null without one.
     */
    public boolean isConstructiveNodeMandatory() {
        Project project = EnergyStructureModel.getInstance().getProject();
        if (getRequestDate() != null) {
            if (project.isRB()) {
                return getRequestDate().compareTo(RBC_REGULATION_PERIODE_02) >= 0;
            } else if (project.isRW()) {
                return getRequestDate().compareTo(RW_REGULATION_PERIODE_03) >= 0;
            } else if (project.isVL()) {
                return getRequestDate().compareTo(VL_REGULATION_PERIODE_01) >= 0;
            }
        }
        return false;
    }

    /**
     * With no project, every material is valid. Walloon and Brussels dates earlier than their
     * respective PERIODE_03 also accept every material. All other cases, including every Flemish
     * project and any project without a date, are decided by MaterialDependantValue.
     */
    public MaterialStatus getMaterialStatus(Material material) {
        Project project = EnergyStructureModel.getInstance().getProject();

        if (project == null) {
            return MaterialStatus.getValidStatus();
        }

        MaterialDependantValue materialDependantValue = new MaterialDependantValue();
        // && binds tighter than ||, so each region test pairs its region with its own threshold.
        // The outer parentheses keep the null-date guard in front of both tests.
        if (getRequestDate() != null && (project.isRW() && getRequestDate().compareTo(RW_REGULATION_PERIODE_03) < 0
                || project.isRB() && getRequestDate().compareTo(RBC_REGULATION_PERIODE_03) < 0)) {
            return MaterialStatus.getValidStatus();
        }
        return materialDependantValue.getMaterialStatus(material);
    }

    /**
     * Identity comparison with the single first Walloon period, so only RW_REGULATION_PERIODE_01
     * counts. The region check runs before the date is read.
     */
    public boolean isRegulationBefore201109() {
        Project project = EnergyStructureModel.getInstance().getProject();
        return project.isRW() && getRequestDate() == ElementAttributes.RW_REGULATION_PERIODE_01;
    }

    public boolean isRegulationRBCBefore2014() {
        return isRegulationRBCBefore2014(getRequestDate());
    }

    /**
     * Lists the first three Brussels periods explicitly, so no region lookup is needed. Null and
     * every other constant give false.
     */
    public boolean isRegulationRBCBefore2014(ElementAttributes period) {
        if (period != null) {
            switch (period) {
                case RBC_REGULATION_PERIODE_01:
                case RBC_REGULATION_PERIODE_02:
                case RBC_REGULATION_PERIODE_03:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Thin wrappers over the private Brussels helper, each fixing one threshold period. The
     * "EqualOrAfter" forms are inclusive and require a Brussels project.
     */
    public boolean isRegulationRBCEqualOrAfter2014() {
        return isRegulationRBCEqualOrAfter(RBC_REGULATION_PERIODE_04);
    }

    public boolean isRegulationRBCEqualOrAfterJuly2017() {
        return isRegulationRBCEqualOrAfter(RBC_REGULATION_PERIODE_07);
    }

    public boolean isRegulationRBCEqualOrAfter2019() {
        return isRegulationRBCEqualOrAfter(RBC_REGULATION_PERIODE_09);
    }

    /**
     * The "Before" forms are strict. A Brussels date of RBC_REGULATION_PERIODE_08 is not before
     * 2018, and a missing date is neither before nor after.
     */
    public boolean isRegulationRBCBefore2018() {
        return isRegulationRBCBefore(RBC_REGULATION_PERIODE_08);
    }

    public boolean isRegulationRBCBefore2019() {
        return isRegulationRBCBefore(RBC_REGULATION_PERIODE_09);
    }

    public boolean isRegulationRBCBefore2021() {
        return isRegulationRBCBefore(RBC_REGULATION_PERIODE_10);
    }

    public boolean isRegulationRBCBefore2023() {return isRegulationRBCBefore(RBC_REGULATION_PERIODE_12);}

    /**
     * Tests the given period rather than the stored date, but still requires the loaded project to
     * be in Brussels.
     */
    public boolean isRegulationRBCEqualOrAfterJuly2017(ElementAttributes period) {
        return isRegulationEqualOrAfterPeriod(BRUXELLES, period, RBC_REGULATION_PERIODE_07);
    }

    public boolean isRegulationRBCBeforeJuly2017() {
        return isRegulationRBCBefore(RBC_REGULATION_PERIODE_07);
    }

    /**
     * Inclusive upper bound: RBC_REGULATION_PERIODE_07 itself counts as "equal or before".
     */
    public boolean isRegulationRBCEqualOrBeforeJuly2017(ElementAttributes period) {
        return isRegulationEqualOrBeforePeriod(BRUXELLES, period, RBC_REGULATION_PERIODE_07);
    }

    public boolean isRegulationRBCEqualOrAfter2015() {
        return isRegulationRBCEqualOrAfter(RBC_REGULATION_PERIODE_05);
    }

    public boolean isRegulationRBCBefore2015() {
        return isRegulationRBCBefore2015(getRequestDate());
    }

    /**
     * Brussels periods 01 through 04 by explicit list. This is one period wider than
     * isRegulationRBCBefore2014.
     */
    public boolean isRegulationRBCBefore2015(ElementAttributes period) {
        if (period != null) {
            switch (period) {
                case RBC_REGULATION_PERIODE_01:
                case RBC_REGULATION_PERIODE_02:
                case RBC_REGULATION_PERIODE_03:
                case RBC_REGULATION_PERIODE_04:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * One PER 2016 threshold per region (VL_07, RW_06, RBC_07). Because each helper checks the
     * region, only the project's own region can match.
     */
    public boolean isRegulationAfterPER2016() {
        Project project = EnergyStructureModel.getInstance().getProject();
        if (project != null) {
            if (isRegulationVLEqualOrAfter2016()) {
                return true;
            } else if (isRegulationRWEqualOrAfter2016()) {
                return true;
            } else if (isRegulationRBCEqualOrAfterJuly2017()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Strict thresholds (RW_06, RBC_07, VL_07) applied to the given period. The result is false
     * when the period is null, when no project is loaded, or when the region is none of the three.
     */
    public boolean isRegulationBeforePER2016(ElementAttributes period) {
        Project project = EnergyStructureModel.getInstance().getProject();
        if (period != null && project != null) {
            if (project.isRW()) {
                return period.compareTo(RW_REGULATION_PERIODE_06) < 0;
            } else if (project.isRB()) {
                return period.compareTo(RBC_REGULATION_PERIODE_07) < 0;
            } else if (project.isVL()) {
                return period.compareTo(VL_REGULATION_PERIODE_07) < 0;
            }
        }

        return false;
    }

    /**
     * The private helpers bind a region constant to the shared predicate. The two-argument
     * overloads compare the given period instead of the stored request date.
     */
    private boolean isRegulationRBCEqualOrAfter(ElementAttributes regulationPeriod) {
        return isRegulationEqualOrAfterPeriod(BRUXELLES, getRequestDate(), regulationPeriod);
    }

    private boolean isRegulationRBCEqualOrAfter(ElementAttributes regulationPeriod, ElementAttributes requestDate) {
        return isRegulationEqualOrAfterPeriod(BRUXELLES, requestDate, regulationPeriod);
    }

    private boolean isRegulationRWEqualOrAfter(ElementAttributes regulationPeriod) {
        return isRegulationEqualOrAfterPeriod(WALLONIE, getRequestDate(), regulationPeriod);
    }

    private boolean isRegulationRWEqualOrAfter(ElementAttributes regulationPeriod,  ElementAttributes requestDate) {
        return isRegulationEqualOrAfterPeriod(WALLONIE, requestDate, regulationPeriod);
    }

    private boolean isRegulationVLEqualOrAfter(ElementAttributes regulationPeriod) {
        return isRegulationEqualOrAfterPeriod(VLAANDEREN, getRequestDate(), regulationPeriod);
    }

    private boolean isRegulationVLEqualOrAfter(ElementAttributes regulationPeriod, ElementAttributes requestDate) {
        return isRegulationEqualOrAfterPeriod(VLAANDEREN, requestDate, regulationPeriod);
    }

    /**
     * Public two-argument form with no region check. It compares any two periods purely by enum
     * declaration order and answers false for a null first argument.
     */
    public boolean isRegulationEqualOrBeforePeriod(ElementAttributes period, ElementAttributes regulationPeriod) {
        return periodEqualOrBeforePredicate.test(period, regulationPeriod);
    }

    /**
     * The region test runs first, so the period comparison is skipped for a project in another
     * region.
     */
    private boolean isRegulationEqualOrAfterPeriod(ElementAttributes region, ElementAttributes period, ElementAttributes regulationPeriod) {
        return regionTypePredicate.test(region) && periodEqualOrAfterPredicate.test(period, regulationPeriod);

    }

    private boolean isRegulationEqualOrBeforePeriod(ElementAttributes region, ElementAttributes period, ElementAttributes regulationPeriod) {
        return regionTypePredicate.test(region) && periodEqualOrBeforePredicate.test(period, regulationPeriod);
    }

    /**
     * Strict comparison, written out instead of going through a predicate. It answers false
     * without a project, outside Brussels, or without a date.
     */
    private boolean isRegulationRBCBefore(ElementAttributes regulationPeriod) {
        Project project = EnergyStructureModel.getInstance().getProject();
        ElementAttributes requestDate = getRequestDate();
        if (project != null && project.isRB() && requestDate != null) {
            return requestDate.compareTo(regulationPeriod) < 0;
        }
        return false;
    }

    public boolean isRegulationRBCEqualOrAfter2016() {
        return isRegulationRBCEqualOrAfter(RBC_REGULATION_PERIODE_06);
    }

    /**
     * True only for the first two Walloon periods. Null and all other periods give false.
     */
    public boolean isRegulationRWBefore201206() {
        if (getRequestDate() != null) {
            switch (getRequestDate()) {
                case RW_REGULATION_PERIODE_01:
                case RW_REGULATION_PERIODE_02:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Strict bound at RW_REGULATION_PERIODE_13 on the passed period, gated on a Walloon project.
     * It is the Walloon part of isBefore2026.
     */
    public boolean isRegulationRWBefore2026(ElementAttributes regulationPeriod) {
        Project project = EnergyStructureModel.getInstance().getProject();
        return project.isRW() && regulationPeriod.compareTo(RW_REGULATION_PERIODE_13) < 0;
    }

    public boolean isRegulationRWEqualOrAfter2015() {
        return isRegulationRWEqualOrAfter(RW_REGULATION_PERIODE_05);
    }

    public boolean isRegulationRWEqualOrAfter2016() {
        return isRegulationRWEqualOrAfter(RW_REGULATION_PERIODE_06);
    }

    /**
     * Needs both the global isNoRestriction flag and a Walloon date at or after
     * RW_REGULATION_PERIODE_06.
     */
    public boolean publicRWHeatNetworkEnabled() {
        return GlobalValues.isNoRestriction && getInstance().isRegulationRWEqualOrAfter2016();
    }

    public boolean isRegulationRWEqualOrAfter2017() {
        return isRegulationRWEqualOrAfter(RW_REGULATION_PERIODE_07);
    }

    public boolean isRegulationRWEqualOrAfter2019() {
        return isRegulationRWEqualOrAfter(RW_REGULATION_PERIODE_09);
    }

    public boolean isRegulationRWEqualOrAfterJuly2019() {
        return isRegulationRWEqualOrAfter(RW_REGULATION_PERIODE_10);
    }

    public boolean isRegulationRWEqualOrAfter2021() {return isRegulationRWEqualOrAfter(RW_REGULATION_PERIODE_11);}

    /**
     * Private period overload; isEqualOrAfterMC2021(period) uses it for Wallonia.
     */
    private boolean isRegulationRWEqualOrAfter2021(ElementAttributes period) {
        return isRegulationEqualOrAfterPeriod(WALLONIE, period,RW_REGULATION_PERIODE_11);
    }

    public boolean isRegulationRWEqualOrAfter11March2021() {return isRegulationRWEqualOrAfter(RW_REGULATION_PERIODE_12);}

    public boolean isRegulationRWEqualOrAfter2026() {return isRegulationRWEqualOrAfter(RW_REGULATION_PERIODE_13);}

    /**
     * Compares the passed period, not the stored date, against RW_REGULATION_PERIODE_13 within
     * Wallonia. It is used by isEqualOrAfter2026(period).
     */
    public boolean isRegulationRWEqualOrAfter2026(ElementAttributes regulationPeriod) {return isRegulationRWEqualOrAfter(RW_REGULATION_PERIODE_13, regulationPeriod);}

    public boolean isRegulationRWEqualOrAfter2018() {
        return isRegulationRWEqualOrAfter(RW_REGULATION_PERIODE_08);
    }

    public boolean isRegulationRBCEqualOrAfter2018() {return isRegulationRBCEqualOrAfter(RBC_REGULATION_PERIODE_08);}

    /**
     * Needs a Walloon date at or after RW_REGULATION_PERIODE_05 and a project progress-stage
     * attribute that is identical to the licence-stage constant.
     */
    public boolean isRWRecastInitialStage() {
        Project project = EnergyStructureModel.getInstance().getProject();
        return project != null && isRegulationRWEqualOrAfter2015()
                && project.getAttributeValue(ElementAttributesExtend.PROJECT_PROGRESS_STAGE) == ElementAttributesExtend.PROJECT_PROGRESS_LICENCE_STAGE;
    }

    /**
     * Uses the same three thresholds as isPER2016.
     */
    public boolean isECSEcoDesignApplicable() {
        return isRegulationVLEqualOrAfter2016() || isRegulationRWEqualOrAfter2016() || isRegulationRBCEqualOrAfterJuly2017();
    }

    /**
     * Wallonia and Brussels use their 2018 thresholds (RW_08, RBC_08). Every other project goes
     * through isTextPERPEN2018.
     */
    public boolean isHeatEcoDesignApplicable() {
        Project project = EnergyStructureModel.getInstance().getProject();
        if (project == null) {
            return false;
        } else if (project.isRW()) {
            return isRegulationRWEqualOrAfter2018();
        } else if (project.isRB()) {
            return isRegulationRBCEqualOrAfter2018();
        } else {
            // In isTextPERPEN2018 the Walloon and Brussels checks are false for such a project, so
            // only the Flemish VL_REGULATION_PERIODE_12 test can return true.
            return isTextPERPEN2018();
        }
    }

    public boolean isRegulationRWEqualOrAfter2015(ElementAttributes period) {
        return isRegulationEqualOrAfterPeriod(WALLONIE, period, RW_REGULATION_PERIODE_05);
    }

    public boolean isRegulationRWEqualOrAfter2018(ElementAttributes period) {
        return isRegulationEqualOrAfterPeriod(WALLONIE, period, RW_REGULATION_PERIODE_08);
    }

    public boolean isRegulationRBCEqualOrAfter2018(ElementAttributes period) {
        return isRegulationEqualOrAfterPeriod(BRUXELLES, period, RBC_REGULATION_PERIODE_08);
    }

    /**
     * Returns true when the stored Walloon request date is at or after the given period (compareTo
     * >= 0). It is false when there is no project, no date or no period, and for any non-Walloon
     * project.
     */
    public boolean isRWRequestDateBefore(ElementAttributes period) {
        Project project = EnergyStructureModel.getInstance().getProject();
        ElementAttributes requestDate = getRequestDate();
        if (project != null && project.isRW() && requestDate != null && period != null) {
            return requestDate.compareTo(period) >= 0;
        }
        return false;
    }

    /**
     * Inclusive: Flemish periods 01 and 02 both count. For non-Flemish projects or a missing date
     * the answer is false.
     */
    public boolean isRegulationVLBefore2013() {
        Project project = EnergyStructureModel.getInstance().getProject();
        if (getRequestDate() != null && project.isVL()) {
            return getRequestDate().compareTo(VL_REGULATION_PERIODE_02) <= 0;
        }
        return false;
    }

    /**
     * Inclusive threshold VL_REGULATION_PERIODE_04, despite the "After" in the name.
     */
    public boolean isRegulationVLAfter2014() {
        return isRegulationVLEqualOrAfter(VL_REGULATION_PERIODE_04);
    }

    /**
     * Flemish overloads that take a period follow the same pattern: the region must still be
     * Flanders, but the argument replaces the stored date.
     */
    public boolean isRegulationVLEqualOrAfter2014(ElementAttributes requestDate) {
        return isRegulationEqualOrAfterPeriod(VLAANDEREN, requestDate, VL_REGULATION_PERIODE_04);
    }

    public boolean isRegulationVLEqualOrAfterJune2014() {
        return isRegulationVLEqualOrAfterJune2014(getRequestDate());
    }

    public boolean isRegulationVLEqualOrAfterJune2014(ElementAttributes requestDate) {
        return isRegulationEqualOrAfterPeriod(VLAANDEREN, requestDate, VL_REGULATION_PERIODE_05);
    }

    public boolean isRegulationVLEqualOrAfter2015() {
        return isRegulationVLEqualOrAfter2015(getRequestDate());
    }

    public boolean isRegulationVLEqualOrAfter2015(ElementAttributes requestDate) {
        return isRegulationEqualOrAfterPeriod(VLAANDEREN, requestDate, VL_REGULATION_PERIODE_06);
    }

    /**
     * Uses VL_REGULATION_PERIODE_08, one period later than the VL_07 used by
     * isRegulationVLEqualOrAfter2016.
     */
    public boolean isRegulationVLEqualOrAfter16042016() {
        return isRegulationVLEqualOrAfter(VL_REGULATION_PERIODE_08);
    }

    public boolean isRegulationVLEqualOrAfter2016() {
        return isRegulationVLEqualOrAfter(VL_REGULATION_PERIODE_07);
    }

    public boolean isRegulationVLEqualOrAfter2016(ElementAttributes requestDate) {
        return isRegulationEqualOrAfterPeriod(VLAANDEREN, requestDate, VL_REGULATION_PERIODE_07);
    }

    /**
     * Strict bound at VL_REGULATION_PERIODE_07, the complement of isRegulationVLEqualOrAfter2016
     * for a Flemish project that has a date.
     */
    public boolean isRegulationVLBefore2016() {
        Project project = EnergyStructureModel.getInstance().getProject();
        if (getRequestDate() != null && project.isVL()) {
            return  getRequestDate().compareTo(VL_REGULATION_PERIODE_07) < 0;
        }
        return false;
    }

    /**
     * Strict bound at VL_REGULATION_PERIODE_24 on the passed period, gated on a Flemish project.
     * It is the Flemish part of isBefore2026.
     */
    public boolean isRegulationVLBefore2026(ElementAttributes regulationPeriod) {
        Project project = EnergyStructureModel.getInstance().getProject();
        return project.isVL() && regulationPeriod.compareTo(VL_REGULATION_PERIODE_24) < 0;
    }

    public boolean isRegulationVLEqualOrAfter2017() {
        return isRegulationVLEqualOrAfter(VL_REGULATION_PERIODE_09);
    }

    public boolean isRegulationVLEqualOrAfterMarch2017() {
        return isRegulationVLEqualOrAfter(VL_REGULATION_PERIODE_10);
    }

    public boolean isRegulationVLEqualOrAfterMarch2017(ElementAttributes period) {
        return isRegulationEqualOrAfterPeriod(VLAANDEREN, period, VL_REGULATION_PERIODE_10);
    }

    public boolean isRegulationVLEqualOrAfterJuly2017() {
        return isRegulationVLEqualOrAfter(VL_REGULATION_PERIODE_11);
    }

    public boolean isRegulationVLEqualOrAfter2018() {
        return isRegulationVLEqualOrAfter(VL_REGULATION_PERIODE_12);
    }

    /**
     * Flemish thresholds grow with the year: 2021 is VL_18, 2022 is VL_19, 2023 is VL_21, 2024 is
     * VL_22, 2025 is VL_23, 2026 is VL_24 and 2027 is VL_25.
     */
    public boolean isRegulationVLEqualOrAfter2021() {return isRegulationVLEqualOrAfter(VL_REGULATION_PERIODE_18);}

    public boolean isRegulationVLEqualOrAfter2021(ElementAttributes period) {
        return isRegulationEqualOrAfterPeriod(VLAANDEREN, period, VL_REGULATION_PERIODE_18);
    }

    public boolean isRegulationVLEqualOrAfter2022(){ return isRegulationVLEqualOrAfter(VL_REGULATION_PERIODE_19);}

    public boolean isRegulationVLEqualOrAfter2022(ElementAttributes period) {
        return isRegulationEqualOrAfterPeriod(VLAANDEREN, period, VL_REGULATION_PERIODE_19);
    }

    public boolean isRegulationVLEqualOrAfter2023(){ return isRegulationVLEqualOrAfter(VL_REGULATION_PERIODE_21);}

    public boolean isRegulationVLEqualOrAfter2026(){ return isRegulationVLEqualOrAfter(VL_REGULATION_PERIODE_24);}
    /**
     * Period overload: the argument is compared with VL_REGULATION_PERIODE_24 inside Flanders.
     */
    public boolean isRegulationVLEqualOrAfter2026(ElementAttributes regulationPeriod){ return isRegulationVLEqualOrAfter(VL_REGULATION_PERIODE_24, regulationPeriod);}

    public boolean isRegulationVLEqualOrAfter2027(){ return isRegulationVLEqualOrAfter(VL_REGULATION_PERIODE_25);}
    public boolean isRegulationVLEqualOrAfter2027(ElementAttributes regulationPeriod){ return isRegulationVLEqualOrAfter(VL_REGULATION_PERIODE_25, regulationPeriod);}

    public boolean isRegulationVLEqualOrAfter2024(){ return isRegulationVLEqualOrAfter(VL_REGULATION_PERIODE_22);}

    public boolean isRegulationVLEqualOrAfter2025(){ return isRegulationVLEqualOrAfter(VL_REGULATION_PERIODE_23);}

    /**
     * The RB-named methods delegate to the RBC helpers, so they also require a Brussels project.
     */
    public boolean isRegulationRBEqualOrAfter2021(){ return isRegulationRBCEqualOrAfter(RBC_REGULATION_PERIODE_10);}

    public boolean isRegulationRBEqualOrAfter2021(ElementAttributes period) {
        return isRegulationEqualOrAfterPeriod(BRUXELLES, period, RBC_REGULATION_PERIODE_10);
    }

    public boolean isRegulationRBEqualOrAfter2022(){ return isRegulationRBCEqualOrAfter(RBC_REGULATION_PERIODE_11);}

    public boolean isRegulationRBEqualOrAfter2023(){ return isRegulationRBCEqualOrAfter(RBC_REGULATION_PERIODE_12);}

    public boolean isRegulationRBEqualOrAfterApril2024(){ return isRegulationRBCEqualOrAfter(RBC_REGULATION_PERIODE_13);}
    /**
     * Strict bound at RBC_REGULATION_PERIODE_13, the complement of
     * isRegulationRBEqualOrAfterApril2024 for a Brussels project that has a date.
     */
    public boolean isRegulationRBBeforeApril2024(){ return isRegulationRBCBefore(RBC_REGULATION_PERIODE_13);}

    /**
     * Tests the passed period against RBC_REGULATION_PERIODE_13 within Brussels.
     */
    public boolean isRegulationRBEqualOrAfterApril2024(ElementAttributes regulationPeriod){ return isRegulationEqualOrAfterPeriod(BRUXELLES, regulationPeriod, RBC_REGULATION_PERIODE_13);}

    public boolean isRegulationRBEqualOrAfter2026() {return isRegulationRBCEqualOrAfter(RBC_REGULATION_PERIODE_14);}
    public boolean isRegulationRBEqualOrAfter2026(ElementAttributes regulationPeriod) {return isRegulationRBCEqualOrAfter(RBC_REGULATION_PERIODE_14, regulationPeriod);}

    public boolean isRegulationRBEqualOrAfter2023(ElementAttributes period){return isRegulationEqualOrAfterPeriod(BRUXELLES, period, RBC_REGULATION_PERIODE_12);}

    /**
     * Strict bound at RBC_REGULATION_PERIODE_14 on the passed period, gated on a Brussels project.
     * It is the Brussels part of isBefore2026.
     */
    public boolean isRegulationRBBefore2026(ElementAttributes regulationPeriod) {
        Project project = EnergyStructureModel.getInstance().getProject();
        return project.isRB() && regulationPeriod.compareTo(RBC_REGULATION_PERIODE_14) < 0;
    }

    public boolean isRegulationVLEqualOrAfterJuly2018(){ return isRegulationVLEqualOrAfter(VL_REGULATION_PERIODE_13);}

    public boolean isRegulationVLEqualOrAfter2019() {
        return isRegulationVLEqualOrAfter(VL_REGULATION_PERIODE_14);
    }

    public boolean isRegulationVLEqualOrAfterJuly2019() {
        return isRegulationVLEqualOrAfter(VL_REGULATION_PERIODE_15);
    }

    /**
     * An explicit period takes precedence. When the period is null, the stored request date is
     * used, and only when that is also missing is the answer false. Projects outside Flanders
     * always get false.
     */
    public boolean isRegulationVLEqualOrAfter07September2019(ElementAttributes period) {
        Project project = EnergyStructureModel.getInstance().getProject();
        if (project != null && project.isVL()) {
            if (period != null) {
                return period.compareTo(VL_REGULATION_PERIODE_16) >= 0;
            }
            if (getRequestDate() != null) {
                return getRequestDate().compareTo(VL_REGULATION_PERIODE_16) >= 0;
            }
        }
        return false;
    }

    /**
     * Inclusive upper bounds per region (VL_17, RW_10, RBC_09). Each test fails outside its
     * region, so at most one can be true. A missing date gives false.
     */
    public boolean isRegulationEqualOrBefore2020() {
        if (isRegulationEqualOrBeforePeriod(VLAANDEREN, getRequestDate(), VL_REGULATION_PERIODE_17)) {
            return true;
        }
        if (isRegulationEqualOrBeforePeriod(WALLONIE, getRequestDate(), RW_REGULATION_PERIODE_10)) {
            return true;
        }
        return isRegulationEqualOrBeforePeriod(BRUXELLES, getRequestDate(), RBC_REGULATION_PERIODE_09);
    }

    /**
     * The same three bounds, applied to the passed period.
     */
    public boolean isRegulationEqualOrBefore2020(ElementAttributes period) {
        if (isRegulationEqualOrBeforePeriod(VLAANDEREN, period, VL_REGULATION_PERIODE_17)) {
            return true;
        }
        if (isRegulationEqualOrBeforePeriod(WALLONIE, period, RW_REGULATION_PERIODE_10)) {
            return true;
        }
        return isRegulationEqualOrBeforePeriod(BRUXELLES, period, RBC_REGULATION_PERIODE_09);
    }

    /**
     * PER 2016 uses RBC_REGULATION_PERIODE_07 for Brussels. isAM2016 below differs only in using
     * RBC_REGULATION_PERIODE_06 there.
     */
    public boolean isPER2016() {
        if (isRegulationRWEqualOrAfter2016()) {
            return true;
        } else if (isRegulationRBCEqualOrAfterJuly2017()) {
            return true;
        } else if (isRegulationVLEqualOrAfter2016()) {
            return true;
        }
        return false;
    }

    /**
     * The same as isPER2016 except for the earlier Brussels threshold RBC_REGULATION_PERIODE_06.
     */
    public boolean isAM2016() {
        if (isRegulationRWEqualOrAfter2016()) {
            return true;
        } else if (isRegulationRBCEqualOrAfter2016()) {
            return true;
        } else if (isRegulationVLEqualOrAfter2016()) {
            return true;
        }
        return false;
    }

    public boolean isHVRHVN() {
        return isHVRHVN(getRequestDate());
    }

    /**
     * Outside Brussels, the period's calculation version must be afterOrEqual V2, which for a
     * Walloon period means RW_04 or later. For Brussels the period is compared with
     * RBC_REGULATION_PERIODE_07.
     */
    public boolean isHVRHVN(ElementAttributes period) {
        Project project = EnergyStructureModel.getInstance().getProject();
        if (project != null && period != null) {
            if (!project.isRB()) {
                return getCalculationVersion(period).afterOrEqual(V2);
            }
            // The Brussels branch still requires a stored request date, even though it compares
            // the passed period.
            if (getRequestDate() != null) {
                return period.compareTo(RBC_REGULATION_PERIODE_07) >= 0;
            }
        }
        return false;
    }

    /**
     * Like isHVRHVN, but it uses the cached current version and an earlier Brussels threshold,
     * RBC_REGULATION_PERIODE_05.
     */
    public boolean isHVRHVN_TEMP() {
        Project project = EnergyStructureModel.getInstance().getProject();
        if (project == null) {
            return false;
        }
        if (!project.isRB()) {
            return getCurrentVersion().afterOrEqual(V2);
        }

        if (getRequestDate() != null) {
            return getRequestDate().compareTo(RBC_REGULATION_PERIODE_05) >= 0;
        }

        return false;
    }


    /**
     * No region check: any request date whose enum position is at or after
     * VL_REGULATION_PERIODE_02 qualifies.
     */
    public boolean isHECouldPresent() {
        if (getRequestDate() != null ) {
            return getRequestDate().compareTo(VL_REGULATION_PERIODE_02) >= 0;
        }
        return false;
    }

    /**
     * Has the same body as isPEN2017: true for V3 or later whenever a project is loaded. With no
     * date, the cached V1 makes it false.
     */
    public boolean isPER2017() {
        Project project = EnergyStructureModel.getInstance().getProject();
        if (project != null) {
            return getCurrentVersion().afterOrEqual(V3);
        }
        return false;
    }

    public boolean isPEN2017() {
        Project project = EnergyStructureModel.getInstance().getProject();
        if (project != null) {
            return getCurrentVersion().afterOrEqual(V3);
        }
        return false;
    }

    /**
     * Maps the passed period through getCalculationVersion, so an unlisted period counts as V1 and
     * gives false.
     */
    public boolean isEqualOrAfterPEN2017(ElementAttributes period) {
        if(period != null){
            return getCalculationVersion(period).afterOrEqual(V3);
        }
        return false;
    }

    /**
     * DRT 2017 thresholds: RW_07, VL_12, RBC_07. isEqualOrAfterDRT2017(period) uses the same
     * three.
     */
    public boolean isDRT2017() {
        if (isRegulationRWEqualOrAfter2017()) {
            return true;
        } else if (isRegulationVLEqualOrAfter2018()) {
            return true;
        } else if (isRegulationRBCEqualOrAfterJuly2017()) {
            return true;
        }
        return false;
    }

    /**
     * Thresholds RW_10, RBC_09, VL_12. These are the same constants as isEqualOrAfterMC2018 for
     * Flanders, but later ones for Wallonia and Brussels.
     */
    public boolean isTextPERPEN2018() {
        if (isRegulationRWEqualOrAfterJuly2019()) {
            return true;
        } else if (isRegulationRBCEqualOrAfter2019()) {
            return true;
        } else if (isRegulationVLEqualOrAfter2018()) {
            return true;
        }
        return false;
    }

    /**
     * The period overload uses VL_REGULATION_PERIODE_11 for Flanders, one period earlier than the
     * VL_12 used by the no-argument form.
     */
    public boolean isEqualOrAfterTextPERPEN2018(ElementAttributes period) {
        Project project = EnergyStructureModel.getInstance().getProject();
        if (period != null) {
            if (project.isRW()) {
                return period.compareTo(RW_REGULATION_PERIODE_10) >= 0;
            }
            else if (project.isRB()) {
                return period.compareTo(RBC_REGULATION_PERIODE_09) >= 0;
            }
            else if (project.isVL()) {
                return period.compareTo(VL_REGULATION_PERIODE_11) >= 0;
            }
        }
        return false;
    }

    public boolean isEqualOrAfterDRT2017(ElementAttributes period) {
        Project project = EnergyStructureModel.getInstance().getProject();
        if (period != null) {
            if (project.isVL()) {
                return period.compareTo(VL_REGULATION_PERIODE_12) >= 0;
            }
            if (project.isRW()) {
                return period.compareTo(RW_REGULATION_PERIODE_07) >= 0;
            }
            if (project.isRB()) {
                return period.compareTo(RBC_REGULATION_PERIODE_07) >= 0;
            }
        }
        return false;
    }

    /**
     * Inclusive Brussels threshold RBC_REGULATION_PERIODE_06 applied to the passed value. A null
     * value gives false.
     */
    public boolean isRegulationRBCEqualOrAfter2016(ElementAttributes value) {
        Project project = EnergyStructureModel.getInstance().getProject();
        if (value != null && project.isRB()) {
            return value.compareTo(RBC_REGULATION_PERIODE_06) >= 0;
        }
        return false;
    }

    /**
     * For Wallonia and Brussels the passed value is tested. For other regions the value is not
     * consulted, and the answer comes from the stored request date through isTextPERPEN2018.
     */
    public boolean isEqualOrAfterHeatEcoDesignApplicable(ElementAttributes value) {
        Project project = EnergyStructureModel.getInstance().getProject();
        if (project.isRW()) {
            return isRegulationRWEqualOrAfter2018(value);
        } else if (project.isRB()) {
            return isRegulationRBCEqualOrAfter2018(value);
        } else {
            return isTextPERPEN2018();
        }
    }

    /**
     * Evaluated once using RW_10, RBC_09 and VL_14, then cached in isSystems2019. Later calls
     * return the cached answer until clearCache, even if the request date changes.
     */
    public boolean isSystems2017() {
        if (isSystems2019 == null) {
            if (isRegulationRWEqualOrAfterJuly2019()) {
                isSystems2019 = true;
            } else if (isRegulationRBCEqualOrAfter2019()) {
                isSystems2019 = true;
            } else {
                isSystems2019 = isRegulationVLEqualOrAfter2019();
            }
        }
        return isSystems2019;
    }

    /**
     * Uses the same thresholds as the cached form, but applies them to the passed period and never
     * caches.
     */
    public boolean isSystems2017(ElementAttributes period) {
        Project project = EnergyStructureModel.getInstance().getProject();
        if (period != null) {
            if (project.isRW()) {
                return period.compareTo(RW_REGULATION_PERIODE_10) >= 0;
            }
            if (project.isRB()) {
                return period.compareTo(RBC_REGULATION_PERIODE_09) >= 0;
            }
            if (project.isVL()) {
                return period.compareTo(VL_REGULATION_PERIODE_14) >= 0;
            }
        }
        return false;
    }

    /**
     * Also requires the global isAdministration flag, and it shares the isSystems2017 cache.
     */
    public boolean isHeatExchangerVentilatorLinkable() {
        return GlobalValues.isAdministration && isSystems2017();
    }

    /**
     * Thresholds RW_07, RBC_09, VL_14. Wallonia's threshold is earlier than the one in
     * isEqualOrAfterMC2019.
     */
    public boolean isCombilusAvalaibleForPEN() {
        if (isRegulationRWEqualOrAfter2017()) {
            return true;
        } else if (isRegulationRBCEqualOrAfter2019()) {
            return true;
        } else if (isRegulationVLEqualOrAfter2019()) {
            return true;
        }
        return false;
    }

    /**
     * False only for a Walloon project at or after RW_REGULATION_PERIODE_13. Every other region,
     * and any project without a date, returns true.
     */
    public boolean isSendingDocumentAllowed() {
        Project project = EnergyStructureModel.getInstance().getProject();
        if (project.isRW()) {
            return !isRegulationRWEqualOrAfter2026();
        } else if (project.isVL()) {
            return true;
        } else if (project.isRB()) {
            return true;
        }
        return true;
    }

    /**
     * Same thresholds as isSystems2017 (RW_10, RBC_09, VL_14), but recomputed on every call
     * instead of cached.
     */
    public boolean isEqualOrAfterMC2019() {
        if (isRegulationRWEqualOrAfterJuly2019()) {
            return true;
        } else if (isRegulationRBCEqualOrAfter2019()) {
            return true;
        } else if (isRegulationVLEqualOrAfter2019()) {
            return true;
        }
        return false;
    }

    /**
     * Same three thresholds as isSystems2017(period).
     */
    public boolean isEqualOrAfterMC2019(ElementAttributes period) {
        Project project = EnergyStructureModel.getInstance().getProject();
        if (period != null) {
            if (project.isRW()) {
                return period.compareTo(RW_REGULATION_PERIODE_10) >= 0;
            }
            if (project.isRB()) {
                return period.compareTo(RBC_REGULATION_PERIODE_09) >= 0;
            }
            if (project.isVL()) {
                return period.compareTo(VL_REGULATION_PERIODE_14) >= 0;
            }
        }
        return false;
    }

    /**
     * All three regions use their 2018 period: RW_08, RBC_08, VL_12.
     */
    public boolean isEqualOrAfterMC2018() {
        if (isRegulationRWEqualOrAfter2018()) {
            return true;
        } else if (isRegulationRBCEqualOrAfter2018()) {
            return true;
        } else if (isRegulationVLEqualOrAfter2018()) {
            return true;
        }
        return false;
    }

    /**
     * Same thresholds as isEqualOrAfterMC2019, checked in a different order. Since only one region
     * can match, the order does not change the result.
     */
    public boolean isDRT2019() {
        if (isRegulationVLEqualOrAfter2019()) {
            return true;
        } else if (isRegulationRBCEqualOrAfter2019()) {
            return true;
        } else if (isRegulationRWEqualOrAfterJuly2019()) {
            return true;
        }
        return false;
    }

    /**
     * 2021 thresholds: RW_11, RBC_10, VL_18.
     */
    public boolean isEqualOrAfterMC2021() {
        if (isRegulationRWEqualOrAfter2021()) {
            return true;
        }else if (isRegulationRBEqualOrAfter2021()) {
            return true;
        }else if (isRegulationVLEqualOrAfter2021()) {
            return true;
        }
        return false;
    }

    /**
     * The same thresholds applied to the passed period. Each helper keeps its own region gate.
     */
    public boolean  isEqualOrAfterMC2021(ElementAttributes period) {
        if (isRegulationRWEqualOrAfter2021(period)) {
            return true;
        }
        if (isRegulationRBEqualOrAfter2021(period)) {
            return true;
        }
        if (isRegulationVLEqualOrAfter2021(period)) {
            return true;
        }
        return false;
    }

    /**
     * Thresholds VL_19, RBC_12, RW_13. The period overload below uses the same constants.
     */
    public boolean isEqualOrAfterMC2022(){
        return isRegulationVLEqualOrAfter2022() || isRegulationRBEqualOrAfter2023() || isRegulationRWEqualOrAfter2026();
    }

    public boolean  isEqualOrAfterMC2022(ElementAttributes period) {
        if(period == null){
            return false;
        }
        Project project = EnergyStructureModel.getInstance().getProject();
        if (project.isRW()) {
            return period.compareTo(RW_REGULATION_PERIODE_13) >= 0;
        }
        if (project.isRB()) {
            return period.compareTo(RBC_REGULATION_PERIODE_12) >= 0;
        }
        if (project.isVL()) {
            return period.compareTo(VL_REGULATION_PERIODE_19) >= 0;
        }
        return false;
    }


    /**
     * Differs from isEqualOrAfterMC2022 only for Brussels, where the threshold is
     * RBC_REGULATION_PERIODE_11 instead of RBC_12.
     */
    public boolean isEqualOrAfter2022(){
        if (isRegulationVLEqualOrAfter2022()){
            return true;
        }else if (isRegulationRBEqualOrAfter2022()){
            return true;
        }else if (isRegulationRWEqualOrAfter2026()){
            return true;
        }
        return false;
    }

    /**
     * The period form uses the same constants as the no-argument form: RW_13, RBC_11, VL_19.
     */
    public boolean  isEqualOrAfter2022(ElementAttributes period) {
        Project project = EnergyStructureModel.getInstance().getProject();
        if(period != null){
            if(project.isRW()){
                return period.compareTo(RW_REGULATION_PERIODE_13) >= 0;
            } else if(project.isRB()){
                return period.compareTo(RBC_REGULATION_PERIODE_11) >= 0;
            } else if(project.isVL()){
                return period.compareTo(VL_REGULATION_PERIODE_19) >= 0;
            }
        }
        return false;
    }

    /**
     * Flanders only: true at or after VL_REGULATION_PERIODE_19.
     */
    public boolean isETMC2022Regulation() {
        return isRegulationVLEqualOrAfter2022();
    }

    /**
     * A pure negation, so it is also true when no project is loaded or the date is missing,
     * because every check inside is false then.
     */
    public boolean isRequestDateBeforeMC2022() {
        return !isEqualOrAfterMC2022();
    }

    /**
     * Thresholds VL_21, RBC_12, RW_13. The period overload below uses the same constants.
     */
    public boolean isEqualOrAfterMC2023() {
        if (isRegulationVLEqualOrAfter2023()) {
            return true;
        } else if (isRegulationRBEqualOrAfter2023()) {
            return true;
        }else if (isRegulationRWEqualOrAfter2026()) {
            return true;
        }
        return false;
    }

    /**
     * 2026 thresholds: VL_24, RBC_14, RW_13.
     */
    public boolean isEqualOrAfter2026() {
        if (isRegulationVLEqualOrAfter2026()) {
            return true;
        }
        else if (isRegulationRBEqualOrAfter2026()) {
            return true;
        }
        else if (isRegulationRWEqualOrAfter2026()) {
            return true;
        }
        return false;
    }

    /**
     * The same thresholds applied to the passed period. isRegulationTransitioningTo* relies on it.
     */
    public boolean isEqualOrAfter2026(ElementAttributes regulationPeriod) {
        if (isRegulationVLEqualOrAfter2026(regulationPeriod)) {
            return true;
        }
        else if (isRegulationRBEqualOrAfter2026(regulationPeriod)) {
            return true;
        }
        else if (isRegulationRWEqualOrAfter2026(regulationPeriod)) {
            return true;
        }
        return false;
    }

    /**
     * Strict per-region bounds (VL_24, RBC_14, RW_13). For a project with a date and a period in
     * its own region's range, it returns the opposite of isEqualOrAfter2026(period).
     */
    public boolean isBefore2026(ElementAttributes regulationPeriod) {
            if (isRegulationVLBefore2026(regulationPeriod)) {
            return true;
        }
        else if (isRegulationRBBefore2026(regulationPeriod)) {
            return true;
        }
        else return isRegulationRWBefore2026(regulationPeriod);
    }

    public boolean isEqualOrAfterMC2023(ElementAttributes period) {
        if(period == null){
            return false;
        }
        Project project = EnergyStructureModel.getInstance().getProject();
        if (project.isRW()) {
            return period.compareTo(RW_REGULATION_PERIODE_13) >= 0;
        }
        if (project.isRB()) {
            return period.compareTo(RBC_REGULATION_PERIODE_12) >= 0;
        }
        if (project.isVL()) {
            return period.compareTo(VL_REGULATION_PERIODE_21) >= 0;
        }
        return false;
    }

    /**
     * Requires the zone to have a building, a Flemish date at or after VL_REGULATION_PERIODE_23,
     * and a building that reports isNewBuildingStrict.
     */
    public boolean isVlRenewableEnergy2025ForNewBuilding(FunctionalZone functionalZone) {
        Building building = functionalZone.getBuilding();;
        if(building != null) {
            return isRegulationVLEqualOrAfter2025() && building.isNewBuildingStrict();
        }
        return false;
    }

    /**
     * Flanders only: true at or after VL_REGULATION_PERIODE_20.
     */
    public boolean isEqualOrAfterVL02_01_2022CH() { return isRegulationVLEqualOrAfter(VL_REGULATION_PERIODE_20); }

    /**
     * Resets both caches. The next getCurrentVersion or isSystems2017 call recomputes its answer
     * from the project as it is then.
     */
    public void clearCache() {
        isSystems2019 = null;
        calculationVersion = null;
    }

    /**
     * Checks whether changing the request date to the given date moves the regulation
     * from 2026 or later back to before 2026.
     */
    public boolean isRegulationTransitioningToBefore2026(Date newDate) {
        IElementAttributes newPeriode = PermisRequestDateUtil.getPeriode(newDate);
        IElementAttributes currentPeriode = PermisRequestDateUtil.getPeriode(PermisRequestDateUtil.getPermisRequestDate());

        //  No period for the new or the current date: no transition to check
        if(newPeriode == null || currentPeriode == null){
            return false;
        }

        // Both checks use the loaded project's region. The result is true only when the new period
        // is before that region's 2026 threshold and the current period is at or after it, for
        // example current RW_REGULATION_PERIODE_13 and new RW_REGULATION_PERIODE_12 in Wallonia.
        return VersionDependantValues.getInstance().isBefore2026(newPeriode.getElementAttributes()) &&
                VersionDependantValues.getInstance().isEqualOrAfter2026(currentPeriode.getElementAttributes());
    }

    /**
     * Mirror of the check above: true only when the current period is before the region's 2026
     * threshold and the new one is at or after it.
     */
    public boolean isRegulationTransitioningToEqualOrAfter2026(Date newDate) {
        IElementAttributes newPeriode = PermisRequestDateUtil.getPeriode(newDate);
        IElementAttributes currentPeriode = PermisRequestDateUtil.getPeriode(PermisRequestDateUtil.getPermisRequestDate());

        //  No period for the new or the current date: no transition to check
        if(newPeriode == null || currentPeriode == null){
            return false;
        }

        // If the new and current periods both fall on the same side of the threshold, one of the
        // two checks is false, so staying in place never counts as a transition.
        return VersionDependantValues.getInstance().isEqualOrAfter2026(newPeriode.getElementAttributes()) &&
                VersionDependantValues.getInstance().isBefore2026(currentPeriode.getElementAttributes());
    }

    /**
     * Needs a Flemish date at or after VL_REGULATION_PERIODE_25, and the element must report
     * itself as both non-residential and a new building.
     */
    public boolean isVLNonResidentialNewOrIERFrom2027(AbstractElement abstractElement) {
        return getInstance().isRegulationVLEqualOrAfter2027() && abstractElement.isNonResidential() && abstractElement.isNewBuilding();
    }

    /**
     * Always returns the same eagerly created instance.
     */
    public static VersionDependantValues getInstance() {
        return instance;
    }
}
