/*
 * Sums the supply flows a space receives through its transfer openings, with each opening's flow
 * taken from FormulaV_supply_rmr's per-opening tree. Which spaces qualify depends on whether they
 * are residential and on their transfer or supply flag. An optional filter drops transfer from
 * dirty air for certain non-human VL spaces. Results are rounded when enabled and cached per space
 * and filter value.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.ExternalVentilationZoneSpaceVentilation;
import com.quasara.peb.model.core.NullSpaceVentilation;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaV_supply_transfer {

    private static Class FORMULA_CLASS = FormulaV_supply_transfer.class;
    protected static Logger log = LogManager.getLogger(FormulaV_supply_transfer.class);

    public static ASTNode getTree(Space space) {
        return getTree(space, false);
    }

    /**
     * The filter is a Boolean, and a null value behaves like false through Boolean.TRUE.equals. It
     * is still part of the cache key, so null and false are cached separately.
     */
    public static ASTNode getTree(Space space, Boolean excludeVLTransferedDirtyAir) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space, excludeVLTransferedDirtyAir)) != null) {
            return new ASTNumber(val);
        }

        ASTNode debit_supply = new ASTNumber(0.0);

        // Spaces needing no calculation return zero before caching, so this check repeats on every
        // call for them.
        if (FormulaV_req.noCalculationNeeded(space)) {
            return new ASTNumber(0.0);
        }

        // A residential space treated as residential needs the transfer flag. A residential space
        // treated as non-residential, or any non-residential space, needs the supply flag instead.
        if (AbstractElementUtil.isEspaceCalculated(space)
            && ((space.isResidential() && !space.shouldBeTreatedAsNonResidentialSpace() && space.getSpaceVentilation().getAttribute(ElementAttributes.SPACE_HAS_TRANSFERT, Boolean.class))
            || (space.isResidential() && space.shouldBeTreatedAsNonResidentialSpace() && space.getSpaceVentilation().getAttribute(ElementAttributes.SPACE_HAS_ALIMENTATION, Boolean.class))
            || (!space.isResidential() && space.getSpaceVentilation().getAttribute(ElementAttributes.SPACE_HAS_ALIMENTATION, Boolean.class)))) {
            for (AlimentationTransferOpening opening : space.getSpaceVentilation().getOpeningVentilation(AlimentationTransferOpening.class)) {
                if (shouldIncludeTransferOpening(space, opening, Boolean.TRUE.equals(excludeVLTransferedDirtyAir))) {
                    debit_supply = new ASTSum(debit_supply, FormulaV_supply_rmr.getTree(opening));
                }
            }
        }

        if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
            debit_supply = FormulaResultHolder.getRoundedVentilationValue(debit_supply);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, debit_supply, space, excludeVLTransferedDirtyAir);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaV_supply_transfer", debit_supply, space);
        }

        return debit_supply;
    }

    /**
     * When transfer from dirty air is excluded and the space is a non-human VL space outside a common part or
     * single residential VL zone, a transfer opening is kept only if its destination is a high quality external
     * zone or a space with an air category below 3.<br/>
     * @param space
     * @param opening
     * @param excludeVLTransferedDirtyAir set to true to exclude transfer from dirty air.
     * @return true if the opening's flow is counted
     */
    private static boolean shouldIncludeTransferOpening(Space space, AlimentationTransferOpening opening, boolean excludeVLTransferedDirtyAir) {
        // Without the filter every transfer opening counts.
        if (! excludeVLTransferedDirtyAir) {
            return true;
        }
        // The filter applies only to VL spaces whose functional zone class is neither common part
        // nor single residential and whose utilization class is non-human. All other spaces keep
        // every opening.
        if (space.isVL() && ElementAttributes.FUNCTIONALZONE_CLASS_COMMON_PART_VL != space.getFunctionalZone().getAttribute(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_VL, ElementAttributes.class)
            && ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL != space.getFunctionalZone().getAttribute(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_VL, ElementAttributes.class)
            && space.getAttribute(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, ElementAttributes.class) == ElementAttributes.FZ_CLASS_NON_HUMAIN) {
            // A missing destination, or the placeholder NullSpaceVentilation, is reported as a
            // validation error rather than silently skipped.
            boolean isSpaceDestinationNull = opening.getDestination() == null || opening.getDestination() instanceof NullSpaceVentilation;
            if (isSpaceDestinationNull) {
                throw new ValidationException(new ValidationError(opening, "destination", "validation.error.null_value_option"));
            }
            // External zones count only when their air quality class is HIGH_QUALITY.
            if (opening.getDestination() instanceof ExternalVentilationZoneSpaceVentilation) {
                ExternalVentilationZoneSpaceVentilation externalZone = (ExternalVentilationZoneSpaceVentilation)opening.getDestination();
                return externalZone.getAirQualityClass() == ExternalVentilationZoneSpaceVentilation.AirQualityClass.HIGH_QUALITY;
            }
            Space destinationSpace;
            // A SpaceVentilation destination is unwrapped to its space. Any other destination is
            // already a space.
            if (opening.getDestination() instanceof SpaceVentilation) {
                destinationSpace = ((SpaceVentilation)opening.getDestination()).getSpace();
            } else {
                destinationSpace = opening.getDestination();
            }
            // Air categories 1 and 2 keep the opening, while category 3 or higher drops it.
            // Example: category 2 passes, category 3 fails.
            return destinationSpace.getService().getAirCategory() < 3;
         } else {
             return true;
         }
    }
}
