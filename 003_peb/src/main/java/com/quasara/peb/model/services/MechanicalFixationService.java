/*
 * Decides whether mechanical fixations apply to an insulation layer and, when they do, derives
 * default psi and chi values and a fixation count for a MechanicalFixation. The checks build on
 * each other: isApplicable tests the period, the layer kind and the wall, isActive adds a
 * 0.05–0.30 window on the layer's LAYER_D value, and isApplicableForDefaultValues also requires a
 * supported fixation type, a supported framing square type and a TRUE facade conditions flag.
 * getDefaultPsiValue and getDefaultChiValue pick rows from the two nested enum tables by fixation
 * type, framing square type and whether the bearing wall material's LAMBDA_U exceeds 0.3. They
 * then interpolate linearly on thickness between the two nearest rows. Both unbox the thickness
 * and the lambda without null checks, so they rely on isApplicableForDefaultValues and
 * isBearingWallAcceptable having passed first.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MechanicalFixation;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static com.quasara.peb.model.attr.ElementAttributesExtend.FRAMING_SQUARE_T_PROFILE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.FRAMING_SQUARE_WOODEN_SUPPORT_SLAT;
import static com.quasara.peb.model.attr.ElementAttributesExtend.MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM;
import static com.quasara.peb.model.attr.ElementAttributesExtend.MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS;

public final class MechanicalFixationService {

    /**
     * Shared instance, null until the first getInstance call creates it.
     */
    private static MechanicalFixationService instance;

    private MechanicalFixationService() {
    }

    /**
     * Returns the shared instance, creating it on the first call; the private constructor stops
     * other classes from making more.
     */
    public static MechanicalFixationService getInstance() {
        if (instance == null) {
            instance = new MechanicalFixationService();
        }
        return instance;
    }

    /**
     * Checks if mechanical fixations are applicable to a given Layer
     *
     * @param layer  The Layer to check the applicability to
     * @param period An ElementAttributes presumed to be a period
     * @return True if mechanical fixations are applicable, False otherwise
     */
    public boolean isApplicable(final Layer layer, final ElementAttributes period) {
        // The && chain stops at the first false term, so a null layer returns false before any of
        // its methods are called. The period check runs before the layer is inspected. After that
        // the layer must be an isolation layer per isIsolationLayer(true, true), its layered
        // element must not be an OpaquePanel, and its paroi must be a wall according to that
        // paroi's service.
        return layer != null
                && VersionDependantValues.getInstance().isEqualOrAfterMC2023(period)
                && layer.getService().isIsolationLayer(true, true)
                && !(layer.getLayeredElement() instanceof OpaquePanel)
                && layer.getParoi().getService().isWall();
    }

    /**
     * Checks if mechanical fixations are applicable to a given Layer
     * Uses the request date as the period
     *
     * @param layer The Layer to check the applicability to
     * @return True if mechanical fixations are applicable, False otherwise
     */
    public boolean isApplicable(final Layer layer) {
        // Takes the period from the request date held by VersionDependantValues, so the answer
        // follows that shared setting at call time.
        final ElementAttributes period = VersionDependantValues.getInstance().getRequestDate();
        return isApplicable(layer, period);
    }

    /**
     * Checks if mechanical fixations are active on a given Layer, i.e. if the layer is applicable,
     * and if its thickness is :
     * - greater than or equal to 50 mm
     * - and less than or equal to 300 mm
     *
     * @param layer The Layer to check the activability to
     * @return True if mechanical fixations are active, False otherwise
     */
    public boolean isActive(final Layer layer) {
        // Applicability is checked first, which also turns a null layer into false before
        // getAttributeValue is reached.
        if (!isApplicable(layer)) {
            return false;
        }
        final Double layerThickness = layer.getAttributeValue(
                ElementAttributes.LAYER_D,
                Double.class);
        // Bounds are inclusive and compared directly with the stored LAYER_D value. For example
        // 0.05 and 0.30 pass, 0.049 and 0.31 fail, and a missing thickness (null) fails.
        return layerThickness != null
                && layerThickness >= 0.05
                && layerThickness <= 0.30;
    }

    /**
     * Checks if a mechanical fixation should make use of default values,
     * by checking conditions and considering the MechanicalFixation's Layer
     *
     * @param mechanicalFixation The mechanical fixation to check the applicability to
     * @return True if default values should be used, False otherwise
     */
    public boolean isApplicableForDefaultValues(
            final MechanicalFixation mechanicalFixation) {

        // A null fixation has no layer to test, so it short-circuits to false.
        if (mechanicalFixation == null) {
            return false;
        }

        final Layer layer = mechanicalFixation.getLayer();
        // isActive rejects a null layer and enforces both applicability and the thickness window,
        // so the checks below run only for active layers.
        if (!isActive(layer)) {
            return false;
        }

        // Only the two fixation types that have rows in the default tables qualify; any other
        // value, or an unset one, fails the contains test.
        if (!Arrays.asList(FRAMING_SQUARE_T_PROFILE, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT).contains(
                mechanicalFixation.getAttribute(ElementAttributesExtend.MECHANICAL_FIXATION_TYPE,
                        ElementAttributesExtend.class))) {
            return false;
        }

        // Boolean.TRUE.equals treats both FALSE and an unset (null) flag as not meeting the
        // conditions.
        if (!Boolean.TRUE.equals(mechanicalFixation.getAttributeBooleanValue(
                ElementAttributesExtend.MECHANICAL_FIXATION_FACADE_SYSTEM_MEETS_TRD_CONDITIONS))) {
            return false;
        }

        // The framing square type must be aluminium or RVS, which are the only two framing square
        // types present in the default tables.
        if (!Arrays.asList(
                MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM,
                MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS).contains(
                mechanicalFixation.getAttribute(ElementAttributesExtend.MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE,
                        ElementAttributesExtend.class))) {
            return false;
        }

        // Thickness is read here through getAttribute, not through the getAttributeValue that
        // isActive uses. The same inclusive 0.05–0.30 window is then applied to this reading.
        final Double layerThickness = layer.getAttribute(ElementAttributes.LAYER_D, Double.class);

        if (layerThickness == null || layerThickness < 0.05 || layerThickness > 0.30) {
            return false;
        }

        // Reaching here means every condition held, so the fixation type, the framing square type
        // and the thickness all fall within the keys the default tables cover.
        return true;
    }

    /**
     * Checks if the MechanicalFixation's bearing wall configuration is acceptable :
     * - Bearing wall configuration exists
     * - Bearing wall configuration material exists
     * - Bearing wall configuration material has lambda u
     *
     * @param mechanicalFixation The mechanical fixation to check
     * @return True if the bearing wall configuration is acceptable, False otherwise
     */
    public boolean isBearingWallAcceptable(
            final MechanicalFixation mechanicalFixation) {

        // The fixation itself must be non-null; unlike isApplicableForDefaultValues, this method
        // does not check it.
        final Layer bearingLayer = mechanicalFixation.getBearingWallLayer();

        if (bearingLayer == null) {
            return false;
        }

        // A bearing layer with no main material cannot provide a lambda, so it is rejected.
        final Material bearingWallLayerMaterial = bearingLayer.getMainMaterial();

        if (bearingWallLayerMaterial == null) {
            return false;
        }

        // Only the presence of LAMBDA_U is required here. Its size is not checked, but it decides
        // which table rows the default psi and chi lookups use: those for above 0.3 or those for
        // 0.3 and below.
        return bearingWallLayerMaterial.getAttributeValue(ElementAttributes.LAMBDA_U, Double.class) != null;
    }

    /**
     * From a given MechanicalFixation, finds a value for PSI that matches conditions :
     * - Bearing wall OK ?
     * - Mechanical fixation type ?
     * - Framing square type ?
     * - Layer thickness ? and which rules to use to obtain a PSI approximation using layer thickness ?
     *
     * @param mechanicalFixation The mechanical fixation to check conditions in order to find a PSI value
     * @return a Psi value calculated from default values
     */
    public Double getDefaultPsiValue(final MechanicalFixation mechanicalFixation) {

        // The fixation and its layer must be non-null; neither is checked here.
        final Layer layer = mechanicalFixation.getLayer();
        final Layer bearingLayer = mechanicalFixation.getBearingWallLayer();

        // With no bearing wall there is no lambda to choose a row set, so the default is 0.0.
        if (bearingLayer == null) {
            return 0.0;
        }
        // The material, its LAMBDA_U and layerThickness are all used unboxed below, so a null in
        // any of them throws once it is reached. isBearingWallAcceptable and
        // isApplicableForDefaultValues rule those nulls out.
        final Material bearingWallLayerMaterial = bearingLayer.getMainMaterial();
        final Double layerThickness = layer.getAttribute(ElementAttributes.LAYER_D, Double.class);
        // LAMBDA_U threshold. Rows flagged withExceedingMinimumBearingLambdaValue apply when the
        // lambda is above 0.3, and unflagged rows apply when it is 0.3 or below.
        final double lambdaOverzerro3 = 0.3;

        // Keeps the rows whose fixation type, framing square type and lambda flag match this
        // fixation, sorted by ascending thickness. Each such key combination has six rows, at
        // 0.05, 0.10, 0.15, 0.20, 0.25 and 0.30. equals is called on the row's field, so a missing
        // attribute value matches nothing and leaves the list empty.
        final List<MechanicalFixationDefaultPsiValue> psiValues = Arrays.stream(MechanicalFixationDefaultPsiValue.values())
                .filter(defaultPsiValueRule -> defaultPsiValueRule.mechanicalFixationType.equals(
                        mechanicalFixation.getAttributeValue(
                                ElementAttributesExtend.MECHANICAL_FIXATION_TYPE,
                                IElementAttributes.class)))
                .filter(defaultPsiValueRule -> defaultPsiValueRule.framingSquareType.equals(
                        mechanicalFixation.getAttributeValue(
                                ElementAttributesExtend.MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE,
                                IElementAttributes.class)))
                .filter(defaultPsiValueRule -> defaultPsiValueRule.withExceedingMinimumBearingLambdaValue ==
                        bearingWallLayerMaterial.getAttributeValue(ElementAttributes.LAMBDA_U, Double.class) > lambdaOverzerro3)
                .sorted(Comparator.comparingDouble(o -> o.IsolationLayerThicknessMillimeters))
                .toList();

        // The lower bound becomes the thickest row not above the layer thickness, and the upper
        // bound the thinnest row not below it. Either stays null if no row qualifies.
        MechanicalFixationDefaultPsiValue minThicknessPsiRule = null;
        MechanicalFixationDefaultPsiValue maxThicknessPsiRule = null;
        // The list is ascending, so each row at or below the thickness overwrites the lower bound,
        // and the first row at or above it sets the upper bound and ends the loop. For 0.07 the
        // lower bound ends at 0.05 and the loop stops at 0.10; for exactly 0.10 both bounds are
        // the 0.10 row.
        for (final MechanicalFixationDefaultPsiValue mfdpsv : psiValues) {
            if (mfdpsv.IsolationLayerThicknessMillimeters <= layerThickness) {
                minThicknessPsiRule = mfdpsv;
            }
            if (mfdpsv.IsolationLayerThicknessMillimeters >= layerThickness) {
                maxThicknessPsiRule = mfdpsv;
                break;
            }
        }

        // No row at or below the thickness, which happens with an empty list or a thickness under
        // 0.05, gives 0.0.
        if (minThicknessPsiRule == null) {
            return 0.0;
        }

        final double minThickness = minThicknessPsiRule.IsolationLayerThicknessMillimeters;
        // Value at the thinner bound. In every group of the table the value never increases with
        // thickness, so this is the larger of the two end values.
        final double maxPsiValue = minThicknessPsiRule.value;

        // No row at or above the thickness, as with a thickness over 0.30, also gives 0.0.
        if (maxThicknessPsiRule == null) {
            return 0.0;
        }

        final double maxThickness = maxThicknessPsiRule.IsolationLayerThicknessMillimeters;
        final double minPsiValue = maxThicknessPsiRule.value;

        // An exact match sets both bounds to the same row. Returning here also avoids dividing by
        // a zero gap below.
        if (maxThickness == minThickness) {
            return minPsiValue;
        }

        final double thicknessGap = maxThickness - minThickness;
        // Fraction of the way from the thinner row to the thicker row, between 0 and 1.
        final double unitaryOffset = (layerThickness - minThickness) / thicknessGap;

        final double psiGap = maxPsiValue - minPsiValue;

        // Linear interpolation from the thinner row's value toward the thicker row's. Example: T
        // profile, aluminium, lambda above 0.3 and thickness 0.07 bracket rows 0.05 (0.005) and
        // 0.10 (0.004). Then offset = 0.02 / 0.05 = 0.4, gap = 0.001, and the result is 0.005 −
        // 0.4 × 0.001 = 0.0046.
        return maxPsiValue - unitaryOffset * psiGap;
    }


    /**
     * From a given MechanicalFixation, finds a value for CHI that matches conditions :
     * - Bearing wall OK ?
     * - Mechanical fixation type ?
     * - Framing square type ?
     * - Layer thickness ? and which rules to use to obtain a CHI approximation using layer thickness ?
     *
     * @param mechanicalFixation The mechanical fixation to check conditions in order to find a CHI value
     * @return a Chi value calculated from default values
     */
    public Double getDefaultChiValue(final MechanicalFixation mechanicalFixation) {

        // Follows getDefaultPsiValue step for step but reads the chi table, with the same non-null
        // preconditions and the same 0.0 fallbacks.
        final Layer layer = mechanicalFixation.getLayer();
        final Layer bearingLayer = mechanicalFixation.getBearingWallLayer();

        // With no bearing wall there is no lambda to select rows, so the default is 0.0.
        if (bearingLayer == null) {
            return 0.0;
        }
        final Material bearingWallLayerMaterial = bearingLayer.getMainMaterial();
        final Double layerThickness = layer.getAttribute(ElementAttributes.LAYER_D, Double.class);
        // Same 0.3 LAMBDA_U threshold as for psi; it chooses between flagged and unflagged chi
        // rows.
        final double lambdaOverzerro3 = 0.3;

        // Filters on the same three keys and sorts by thickness, so a fully matching fixation
        // leaves six rows from 0.05 to 0.30.
        final List<MechanicalFixationDefaultChiValue> chiValues = Arrays.stream(MechanicalFixationDefaultChiValue.values())
                .filter(defaultChiValueRule -> defaultChiValueRule.mechanicalFixationType.equals(
                        mechanicalFixation.getAttributeValue(
                                ElementAttributesExtend.MECHANICAL_FIXATION_TYPE,
                                IElementAttributes.class)))
                .filter(defaultChiValueRule -> defaultChiValueRule.framingSquareType.equals(
                        mechanicalFixation.getAttributeValue(
                                ElementAttributesExtend.MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE,
                                IElementAttributes.class)))
                .filter(defaultChiValueRule -> defaultChiValueRule.withExceedingMinimumBearingLambdaValue ==
                        bearingWallLayerMaterial.getAttributeValue(ElementAttributes.LAMBDA_U, Double.class) > lambdaOverzerro3)
                .sorted(Comparator.comparingDouble(o -> o.IsolationLayerThicknessMillimeters))
                .toList();

        MechanicalFixationDefaultChiValue minThicknessChiRule = null;
        MechanicalFixationDefaultChiValue maxThicknessChiRule = null;
        // Finds the bracketing rows: the last row not above the thickness and the first row not
        // below it, stopping at the latter.
        for (final MechanicalFixationDefaultChiValue mfdcv : chiValues) {
            if (mfdcv.IsolationLayerThicknessMillimeters <= layerThickness) {
                minThicknessChiRule = mfdcv;
            }
            if (mfdcv.IsolationLayerThicknessMillimeters >= layerThickness) {
                maxThicknessChiRule = mfdcv;
                break;
            }
        }

        // A thickness under 0.05, or no matching rows at all, gives 0.0.
        if (minThicknessChiRule == null) {
            return 0.0;
        }

        final double minThickness = minThicknessChiRule.IsolationLayerThicknessMillimeters;
        final double maxChiValue = minThicknessChiRule.value;

        // A thickness over 0.30 leaves no upper row and gives 0.0.
        if (maxThicknessChiRule == null) {
            return 0.0;
        }

        final double maxThickness = maxThicknessChiRule.IsolationLayerThicknessMillimeters;
        final double minChiValue = maxThicknessChiRule.value;

        // An exact match on a table thickness returns that row's value and skips the division by
        // zero.
        if (maxThickness == minThickness) {
            return minChiValue;
        }

        final double thicknessGap = maxThickness - minThickness;
        final double unitaryOffset = (layerThickness - minThickness) / thicknessGap;

        final double chiGap = maxChiValue - minChiValue;

        // Example: wooden support slat, RVS, lambda 0.3 or below and thickness 0.22 bracket rows
        // 0.20 (0.046) and 0.25 (0.042). Then offset = 0.02 / 0.05 = 0.4, gap = 0.004, and the
        // result is 0.046 − 0.4 × 0.004 = 0.0444.
        return maxChiValue - unitaryOffset * chiGap;
    }

    /**
     * Calculates the amount of fixations for a MechanicalFixation.
     * If the amount of fixations is not known by the user, the service
     * will take a default of 11 fixations
     *
     * @param mechanicalFixation   The MechanicalFixation to retrieve
     *                             the amount of fixations for
     * @param serviceOptions       One or more service options
     * @return The amount of fixations for this MechanicalFixation
     */
    public Integer getAmountOfFixations(
            final MechanicalFixation mechanicalFixation,
            final ServiceOptions... serviceOptions) {

        // Default used whenever the known flag is not TRUE, including when the flag is unset.
        Integer amountOfFixations = 11;

        // serviceOptions is passed unchanged to both attribute lookups.
        final Boolean amountKnown = mechanicalFixation.getAttributeValue(
                ElementAttributesExtend.MECHANICAL_FIXATION_AMOUNT_OF_FIXATIONS_KNOWN,
                Boolean.class,
                serviceOptions);

        // When the flag is TRUE, the stored amount is returned exactly as read, with no fallback
        // to 11 if that lookup yields null.
        if (Boolean.TRUE.equals(amountKnown)) {
            amountOfFixations = mechanicalFixation.getAttributeValue(
                    ElementAttributesExtend.MECHANICAL_FIXATION_AMOUNT_OF_FIXATIONS,
                    Integer.class,
                    serviceOptions);
        }
        return amountOfFixations;
    }

    /**
     * Default psi table of 48 rows, one for each combination of fixation type (T profile or wooden
     * support slat), framing square type (aluminium or RVS), lambda flag and thickness from 0.05
     * to 0.30 in steps of 0.05. Declaration order does not matter, because getDefaultPsiValue
     * sorts the matching rows by thickness.
     */
    enum MechanicalFixationDefaultPsiValue {

        /**
         * Rows built with the four-argument constructor carry a false lambda flag and apply when
         * the bearing lambda is 0.3 or less.
         */
        HTC_TYPE_1_ALUMINIUM_50MM_MINIMUM_LAMBDA(0.002, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.05),
        HTC_TYPE_1_ALUMINIUM_100MM_MINIMUM_LAMBDA(0.001, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.10),
        HTC_TYPE_1_ALUMINIUM_150MM_MINIMUM_LAMBDA(0.001, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.15),
        HTC_TYPE_1_ALUMINIUM_200MM_MINIMUM_LAMBDA(0.001, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.20),
        HTC_TYPE_1_ALUMINIUM_250MM_MINIMUM_LAMBDA(0.000, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.25),
        HTC_TYPE_1_ALUMINIUM_300MM_MINIMUM_LAMBDA(0.000, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.30),
        /**
         * Rows with the extra true argument apply when the bearing lambda is above 0.3. At each
         * thickness their value is at least that of the matching unflagged row.
         */
        HTC_TYPE_1_ALUMINIUM_50MM(0.005, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.05),
        HTC_TYPE_1_ALUMINIUM_100MM(0.004, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.10),
        HTC_TYPE_1_ALUMINIUM_150MM(0.003, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.15),
        HTC_TYPE_1_ALUMINIUM_200MM(0.002, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.20),
        HTC_TYPE_1_ALUMINIUM_250MM(0.001, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.25),
        HTC_TYPE_1_ALUMINIUM_300MM(0.000, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.30),

        /**
         * Same six-plus-six layout for a T profile fixation with the RVS framing square type.
         */
        HTC_TYPE_1_RVS_50MM_MINIMUM(0.001, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.05),
        HTC_TYPE_1_RVS_100MM_MINIMUM(0.001, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.10),
        HTC_TYPE_1_RVS_150MM_MINIMUM(0.001, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.15),
        HTC_TYPE_1_RVS_200MM_MINIMUM(0.001, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.20),
        HTC_TYPE_1_RVS_250MM_MINIMUM(0.000, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.25),
        HTC_TYPE_1_RVS_300MM_MINIMUM(0.000, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.30),
        HTC_TYPE_1_RVS_50MM(0.003, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.05),
        HTC_TYPE_1_RVS_100MM(0.002, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.10),
        HTC_TYPE_1_RVS_150MM(0.002, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.15),
        HTC_TYPE_1_RVS_200MM(0.001, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.20),
        HTC_TYPE_1_RVS_250MM(0.001, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.25),
        HTC_TYPE_1_RVS_300MM(0.000, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.30),

        /**
         * Wooden support slat rows. The 0.3 written on the last unflagged aluminium row is the
         * same double as 0.30, so it sorts and matches like the others.
         */
        HTC_TYPE_2_ALUMINIUM_50MM_MINIMUM_LAMBDA(0.016, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.05),
        HTC_TYPE_2_ALUMINIUM_100MM_MINIMUM_LAMBDA(0.013, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.10),
        HTC_TYPE_2_ALUMINIUM_150MM_MINIMUM_LAMBDA(0.010, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.15),
        HTC_TYPE_2_ALUMINIUM_200MM_MINIMUM_LAMBDA(0.008, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.20),
        HTC_TYPE_2_ALUMINIUM_250MM_MINIMUM_LAMBDA(0.005, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.25),
        HTC_TYPE_2_ALUMINIUM_300MM_MINIMUM_LAMBDA(0.002, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.3),
        HTC_TYPE_2_ALUMINIUM_50MM(0.024, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.05),
        HTC_TYPE_2_ALUMINIUM_100MM(0.019, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.10),
        HTC_TYPE_2_ALUMINIUM_150MM(0.015, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.15),
        HTC_TYPE_2_ALUMINIUM_200MM(0.011, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.20),
        HTC_TYPE_2_ALUMINIUM_250MM(0.008, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.25),
        HTC_TYPE_2_ALUMINIUM_300MM(0.003, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.30),

        /**
         * Wooden support slat with RVS, unflagged rows first and then flagged ones, each covering
         * 0.05 to 0.30.
         */
        HTC_TYPE_2_RVS_50MM_MINIMUM(0.015, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.05),
        HTC_TYPE_2_RVS_100MM_MINIMUM(0.012, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.10),
        HTC_TYPE_2_RVS_150MM_MINIMUM(0.010, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.15),
        HTC_TYPE_2_RVS_200MM_MINIMUM(0.007, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.20),
        HTC_TYPE_2_RVS_250MM_MINIMUM(0.005, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.25),
        HTC_TYPE_2_RVS_300MM_MINIMUM(0.002, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.30),
        HTC_TYPE_2_RVS_50MM(0.022, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.05),
        HTC_TYPE_2_RVS_100MM(0.017, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.10),
        HTC_TYPE_2_RVS_150MM(0.014, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.15),
        HTC_TYPE_2_RVS_200MM(0.010, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.20),
        HTC_TYPE_2_RVS_250MM(0.007, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.25),
        HTC_TYPE_2_RVS_300MM(0.003, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.30);

        /**
         * Returned as-is on an exact thickness match, and used as one end of the interpolation
         * otherwise.
         */
        private final double value;
        /**
         * Matched against the fixation's MECHANICAL_FIXATION_TYPE attribute.
         */
        private final IElementAttributes mechanicalFixationType;
        /**
         * Matched against the fixation's MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE attribute.
         */
        private final IElementAttributes framingSquareType;
        /**
         * True selects this row when LAMBDA_U is above 0.3. The outer class reads the field
         * directly, since it has no getter.
         */
        private final boolean withExceedingMinimumBearingLambdaValue;
        /**
         * Thickness key, compared with the layer's LAYER_D value on the same scale, for example
         * 0.05 to 0.30.
         */
        private final double IsolationLayerThicknessMillimeters;

        /**
         * Full constructor, used by the rows that pass the lambda flag explicitly.
         */
        MechanicalFixationDefaultPsiValue(
                final double value,
                final IElementAttributes mechanicalFixationType,
                final IElementAttributes framingSquareType,
                final boolean withExceedingMinimumBearingLambdaValue,
                final double IsolationLayerThicknessMillimeters) {
            this.value = value;
            this.mechanicalFixationType = mechanicalFixationType;
            this.framingSquareType = framingSquareType;
            this.withExceedingMinimumBearingLambdaValue = withExceedingMinimumBearingLambdaValue;
            this.IsolationLayerThicknessMillimeters = IsolationLayerThicknessMillimeters;
        }

        /**
         * Shorter form that sets the lambda flag to false.
         */
        MechanicalFixationDefaultPsiValue(
                final double value,
                final IElementAttributes mechanicalFixationType,
                final IElementAttributes framingSquareType,
                final double IsolationLayerThicknessMillimeters) {
            this(value, mechanicalFixationType, framingSquareType, false, IsolationLayerThicknessMillimeters);
        }

        /**
         * These accessors expose the row data; the lookups in this class read the fields directly.
         */
        public double getValue() {
            return value;
        }

        public IElementAttributes getMechanicalFixationType() {
            return mechanicalFixationType;
        }

        public IElementAttributes getFramingSquareType() {
            return framingSquareType;
        }

        public double getIsolationLayerThicknessMillimeters() {
            return IsolationLayerThicknessMillimeters;
        }

    }

    /**
     * Default chi table with the same 48-row layout and keys as the psi table, read by
     * getDefaultChiValue.
     */
    enum MechanicalFixationDefaultChiValue {

        /**
         * Unflagged rows apply when the bearing lambda is 0.3 or below.
         */
        PHTC_TYPE_1_ALUMINIUM_50MM_MINIMUM_LAMBDA(0.101, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.05),
        PHTC_TYPE_1_ALUMINIUM_100MM_MINIMUM_LAMBDA(0.093, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.10),
        PHTC_TYPE_1_ALUMINIUM_150MM_MINIMUM_LAMBDA(0.085, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.15),
        PHTC_TYPE_1_ALUMINIUM_200MM_MINIMUM_LAMBDA(0.077, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.20),
        PHTC_TYPE_1_ALUMINIUM_250MM_MINIMUM_LAMBDA(0.069, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.25),
        PHTC_TYPE_1_ALUMINIUM_300MM_MINIMUM_LAMBDA(0.062, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.30),
        /**
         * Flagged rows apply when the bearing lambda is above 0.3; at each thickness their value
         * is higher than the matching unflagged row's.
         */
        PHTC_TYPE_1_ALUMINIUM_50MM(0.281, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.05),
        PHTC_TYPE_1_ALUMINIUM_100MM(0.259, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.10),
        PHTC_TYPE_1_ALUMINIUM_150MM(0.235, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.15),
        PHTC_TYPE_1_ALUMINIUM_200MM(0.212, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.20),
        PHTC_TYPE_1_ALUMINIUM_250MM(0.192, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.25),
        PHTC_TYPE_1_ALUMINIUM_300MM(0.171, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.30),

        /**
         * T profile with RVS framing square, unflagged rows then flagged rows.
         */
        PHTC_TYPE_1_RVS_50MM_MINIMUM(0.059, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.05),
        PHTC_TYPE_1_RVS_100MM_MINIMUM(0.054, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.10),
        PHTC_TYPE_1_RVS_150MM_MINIMUM(0.049, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.15),
        PHTC_TYPE_1_RVS_200MM_MINIMUM(0.044, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.20),
        PHTC_TYPE_1_RVS_250MM_MINIMUM(0.040, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.25),
        PHTC_TYPE_1_RVS_300MM_MINIMUM(0.036, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.30),
        PHTC_TYPE_1_RVS_50MM(0.158, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.05),
        PHTC_TYPE_1_RVS_100MM(0.145, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.10),
        PHTC_TYPE_1_RVS_150MM(0.132, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.15),
        PHTC_TYPE_1_RVS_200MM(0.119, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.20),
        PHTC_TYPE_1_RVS_250MM(0.108, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.25),
        PHTC_TYPE_1_RVS_300MM(0.096, FRAMING_SQUARE_T_PROFILE, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.30),

        /**
         * Wooden support slat with aluminium framing square, in the same order.
         */
        PHTC_TYPE_2_ALUMINIUM_50MM_MINIMUM_LAMBDA(0.058, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.05),
        PHTC_TYPE_2_ALUMINIUM_100MM_MINIMUM_LAMBDA(0.055, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.10),
        PHTC_TYPE_2_ALUMINIUM_150MM_MINIMUM_LAMBDA(0.052, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.15),
        PHTC_TYPE_2_ALUMINIUM_200MM_MINIMUM_LAMBDA(0.049, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.20),
        PHTC_TYPE_2_ALUMINIUM_250MM_MINIMUM_LAMBDA(0.045, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.25),
        PHTC_TYPE_2_ALUMINIUM_300MM_MINIMUM_LAMBDA(0.041, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, 0.30),
        PHTC_TYPE_2_ALUMINIUM_50MM(0.085, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.05),
        PHTC_TYPE_2_ALUMINIUM_100MM(0.080, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.10),
        PHTC_TYPE_2_ALUMINIUM_150MM(0.076, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.15),
        PHTC_TYPE_2_ALUMINIUM_200MM(0.072, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.20),
        PHTC_TYPE_2_ALUMINIUM_250MM(0.066, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.25),
        PHTC_TYPE_2_ALUMINIUM_300MM(0.061, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM, true, 0.30),

        /**
         * Wooden support slat with RVS framing square, in the same order.
         */
        PHTC_TYPE_2_RVS_50MM_MINIMUM(0.054, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.05),
        PHTC_TYPE_2_RVS_100MM_MINIMUM(0.051, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.10),
        PHTC_TYPE_2_RVS_150MM_MINIMUM(0.048, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.15),
        PHTC_TYPE_2_RVS_200MM_MINIMUM(0.046, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.20),
        PHTC_TYPE_2_RVS_250MM_MINIMUM(0.042, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.25),
        PHTC_TYPE_2_RVS_300MM_MINIMUM(0.039, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, 0.30),
        PHTC_TYPE_2_RVS_50MM(0.076, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.05),
        PHTC_TYPE_2_RVS_100MM(0.072, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.10),
        PHTC_TYPE_2_RVS_150MM(0.068, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.15),
        PHTC_TYPE_2_RVS_200MM(0.065, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.20),
        PHTC_TYPE_2_RVS_250MM(0.059, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.25),
        PHTC_TYPE_2_RVS_300MM(0.055, FRAMING_SQUARE_WOODEN_SUPPORT_SLAT, MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS, true, 0.30);

        /**
         * Same fields as the psi table: value, fixation type, framing square type, lambda flag and
         * thickness key.
         */
        private final double value;
        private final IElementAttributes mechanicalFixationType;
        private final IElementAttributes framingSquareType;
        private final boolean withExceedingMinimumBearingLambdaValue;
        private final double IsolationLayerThicknessMillimeters;

        /**
         * Full constructor for the rows that pass the lambda flag explicitly.
         */
        MechanicalFixationDefaultChiValue(
                final double value,
                final IElementAttributes mechanicalFixationType,
                final IElementAttributes framingSquareType,
                final boolean withExceedingMinimumBearingLambdaValue,
                final double IsolationLayerThicknessMillimeters) {
            this.value = value;
            this.mechanicalFixationType = mechanicalFixationType;
            this.framingSquareType = framingSquareType;
            this.withExceedingMinimumBearingLambdaValue = withExceedingMinimumBearingLambdaValue;
            this.IsolationLayerThicknessMillimeters = IsolationLayerThicknessMillimeters;
        }

        /**
         * Shorter form that sets the lambda flag to false.
         */
        MechanicalFixationDefaultChiValue(
                final double value,
                final IElementAttributes mechanicalFixationType,
                final IElementAttributes framingSquareType,
                final double IsolationLayerThicknessMillimeters) {
            this(value, mechanicalFixationType, framingSquareType, false, IsolationLayerThicknessMillimeters);
        }

        /**
         * Accessors match those of the psi table; the chi lookup reads the fields directly.
         */
        public double getValue() {
            return value;
        }

        public IElementAttributes getMechanicalFixationType() {
            return mechanicalFixationType;
        }

        public IElementAttributes getFramingSquareType() {
            return framingSquareType;
        }

        public double getIsolationLayerThicknessMillimeters() {
            return IsolationLayerThicknessMillimeters;
        }
    }
}
