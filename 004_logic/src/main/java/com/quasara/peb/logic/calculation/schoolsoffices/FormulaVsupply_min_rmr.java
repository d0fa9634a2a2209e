/*
 * Computes the minimum hygienic supply air flow of single spaces and sums it over the spaces a
 * flow location serves. The per-space method checks FormulaResultHolder, then branches on the
 * functional zone utilization class and type. Special zones give zero, non-human zones use counts
 * or usage surface, and the remaining zones multiply a per-person rate by the design occupancy. A
 * renovation frame length can cap the value, and rounding may follow before caching. The
 * flow-location methods pick dry spaces for supply or wet spaces for extraction, validate the list
 * against the calculation service, and add up the per-space trees.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.ref.Table_n_design_rmr;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formule V_{min,RMR}
 */
public class FormulaVsupply_min_rmr {

    /**
     * Cache key for this formula; per-space values are stored together with the ignoreSmokingArea
     * flag, so the two flag values are cached apart.
     */
    private static Class FORMULA_CLASS = FormulaVsupply_min_rmr.class;

    protected static Logger log = LogManager.getLogger(FormulaVsupply_min_rmr.class);

    public static ASTNode getTree(Space space, Boolean ignoreSmokingArea) {
        Double val;

        // liaison directe et cache
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space, ignoreSmokingArea)) != null) {
            return new ASTNumber(val);
        }

        if (AbstractElementUtil.isSpaceRenovationTypeQuestionNeeded(space)) {
            // lecture de l'attribut, la valeur n'est pas utilisee
            space.getAttribute(ElementAttributes.SPACE_RENOVATION_TYPE, ElementAttributes.class);
        }

        // fz_functional_zone_utilization_qcm_1
        ElementAttributes fzClass = space
                .getAttribute(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, ElementAttributes.class);

        // Special zones return zero at once and are cached without the rounding step.
        if (fzClass == ElementAttributes.FZ_CLASS_SPECIAUX) {

            // lecture de l'attribut, la valeur n'est pas utilisee
            space.getAttribute(ElementAttributes.SPACE_MANUAL_ZONE_UTILIZATION, String.class);

            ASTNode res = new ASTNumber(0d);
            FormulaResultHolder.setResult(FORMULA_CLASS, res, space, ignoreSmokingArea);
            return res;

        } else {

            // fz_functional_zone_utilization_qcm_2
            ElementAttributes fzType = space
                    .getAttribute(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class);

            // calcul du debit d'air min hygienique
            ASTNode res;
            if (fzClass == ElementAttributes.FZ_CLASS_NON_HUMAIN) {
                // The WC rule applies when the space isRB and isHVRHVN() is false, or when the WC
                // count is marked known; the known flag is read only if the first test fails.
                // Three WCs give 25 × 3 = 75.
                if (fzType == ElementAttributes.FZ_TYPE_NON_HUMAIN_WC
                        && ((space.isRB() && !VersionDependantValues.getInstance().isHVRHVN())
                                || space.getAttribute(ElementAttributes.SPACE_WC_COUNT_KNOW, Boolean.class))) {
                    res = new ASTMul(25.0d, space.getAttribute(ElementAttributes.SPACE_WC_COUNT).doubleValue());
                } else if (fzType == ElementAttributes.FZ_TYPE_NON_HUMAIN_DOUCHE_BAIN) {
                    // The flow is at least 50: a usage surface of 8 gives max(50, 40) = 50, and 12
                    // gives max(50, 60) = 60.
                    res = new ASTMax(50.0d,
                            new ASTMul(5.0d, space.getAttribute(ElementAttributes.USAGE_SURFACE).doubleValue()));
                } else if (fzType == ElementAttributes.FZ_TYPE_NON_HUMAIN_SHOWER) {
                    res = new ASTMul(50.0d, space.getAttribute(ElementAttributes.SPACE_SHOWER_COUNT).doubleValue());
                } else if (fzType == ElementAttributes.FZ_TYPE_NON_HUMAIN_STAIRWELL
                        || fzType == ElementAttributes.FZ_TYPE_NON_HUMAIN_LOADING_UNLOADING_SPACE) {
                    // Stairwells and loading spaces get 1.3 per unit of usage surface only for
                    // isRB spaces, and zero otherwise; a surface of 20 gives 26.
                    if (space.isRB()) {
                        res = new ASTMul(new ASTNumber(1.3), space.getAttribute(ElementAttributes.USAGE_SURFACE).doubleValue());
                    } else {
                        res = new ASTNumber(0d);
                    }
                } else {
                    // Every other non-human type, including a WC that fails the test above,
                    // multiplies the value from Table_n_design_rmr by the usage surface.
                    res = new ASTMul(
                            Table_n_design_rmr.getDefaultSurfaceSolPerPerson(space).doubleValue(),
                            space.getAttribute(ElementAttributes.USAGE_SURFACE).doubleValue());
                }
            } else {
                // Human-occupied zones use 22 per person, raised to 43 where smoking is allowed;
                // the smoking attribute is not read at all when ignoreSmokingArea is true.
                double minVent_h_p = 22d;
                if (!ignoreSmokingArea && space
                        .getAttribute(ElementAttributes.SPACE_SMOKING_ALLOWED, Boolean.class)) {
                    minVent_h_p = 43d;
                }
                // eval() turns the occupancy into a plain number, so the tree holds a constant
                // instead of the FormulaN_design_rmr subtree; 10 people give 22 × 10 = 220, or 43
                // × 10 = 430.
                double occupation_espace = FormulaN_design_rmr.getTree(space).eval();
                res = new ASTMul(minVent_h_p, occupation_espace);
            }

            // fz_renovation_newframe_length
            // debit d'air min hygienique / renovation
            if (AbstractElementUtil.isSpaceRenovationNewFrameLengthNeeded(space)) {
                ASTNumber newFrameLength = new ASTNumber(space.getAttribute(ElementAttributes.SPACE_RENOVATION_NEW_FRAME_LENGTH));
                // The renovation cap keeps the smaller of the computed flow and 45 per unit of new
                // frame length: 220 against a length of 4 gives min(220, 180) = 180.
                res = new ASTMin(res, new ASTMul(45d, newFrameLength));
            }

            if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
                // arrondi des exigences
                res = FormulaResultHolder.getRoundedVentilationValue(res);
            }

            // The cached value is the capped and rounded tree, so a hit at the top returns the
            // same number without repeating these steps.
            FormulaResultHolder.setResult(FORMULA_CLASS, res, space, ignoreSmokingArea);
            return res;
        }
    }

    /**
     * Each space is evaluated with ignoreSmokingArea false, so smoking rates always count in these
     * sums.
     */
    private static ASTNode getTree(List<Space> applicableSpaces) {
        List<ASTNode> list = new ArrayList<>();
        for (Space space : applicableSpaces) {
            list.add(getTree(space, false));
        }

		return new ASTSummation(list);
    }

    public static ASTNode getTree(FlowLocation flowLocation, VentilationZone ventilationZone,
            Boolean alimentation) {
        List<Space> applicableSpaces;
        if (alimentation) {
            // Supply uses the dry spaces of this ventilation zone and extraction uses the wet
            // ones; an empty list is rejected only when the service says linked spaces should be
            // shown, and otherwise it is summed as is.
            applicableSpaces = flowLocation.getRegisteredPENDrySpaces(ventilationZone);
            if (flowLocation.getService(ServiceOptions.SOURCE_CALCULATION).shouldShowLinkedPENDrySpaces()
                    && (applicableSpaces.isEmpty())) {
				throw new ValidationException(new ValidationError(flowLocation, "registeredPENDrySpaces",
						"validation.error.flowLocations.spaceList.empty"));
			}
        } else {
            applicableSpaces = flowLocation.getRegisteredPENWetSpaces(ventilationZone);
            if (flowLocation.getService(ServiceOptions.SOURCE_CALCULATION).shouldShowLinkedPENWetSpaces()
                    && (applicableSpaces.isEmpty())) {
				throw new ValidationException(new ValidationError(flowLocation, "registeredPENWetSpaces",
						"validation.error.flowLocations.spaceList.empty"));
			}
        }
        return getTree(applicableSpaces);
    }
    
    /**
     * Same selection and checks as the zone-aware overload, but over all registered spaces of the
     * location rather than those of one zone.
     */
    public static ASTNode getTree(FlowLocation flowLocation, Boolean alimentation) {
        List<Space> applicableSpaces;
        if (alimentation) {
            applicableSpaces = flowLocation.getRegisteredPENDrySpaces();
            if (flowLocation.getService(ServiceOptions.SOURCE_CALCULATION).shouldShowLinkedPENDrySpaces()
                    && (applicableSpaces.isEmpty())) {
                throw new ValidationException(new ValidationError(flowLocation, "registeredPENDrySpaces",
                        "validation.error.flowLocations.spaceList.empty"));
            }
        } else {
            applicableSpaces = flowLocation.getRegisteredPENWetSpaces();
            if (flowLocation.getService(ServiceOptions.SOURCE_CALCULATION).shouldShowLinkedPENWetSpaces()
                    && (applicableSpaces.isEmpty())) {
                throw new ValidationException(new ValidationError(flowLocation, "registeredPENWetSpaces",
                        "validation.error.flowLocations.spaceList.empty"));
            }
        }
        return getTree(applicableSpaces);
    }
}
