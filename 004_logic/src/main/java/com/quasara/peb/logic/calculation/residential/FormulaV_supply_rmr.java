/*
 * Builds the expression tree for the supply air flow of a space, an opening, or the dry spaces
 * registered on a flow location. Space-level trees sum the per-opening trees of the space's
 * mechanical, adjustable and, where allowed, recycling supply openings, and dry-space lists sum
 * space trees. Each space or opening result is rounded when ventilation rounding is enabled and
 * stored in FormulaResultHolder under this class and the call's arguments. A later call with the
 * same arguments returns only the cached number, so the tree structure is lost on a cache hit.
 * Other formulas such as FormulaV_supply_transfer reuse the per-opening overload for transfer
 * openings.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpeningEPBD;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.services.EPBDElementService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.DateUtil;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implémentation respectant les specificités de RMR.<br/>
 */
public class FormulaV_supply_rmr {

    /**
     * Key under which every result of this class is cached and traced, kept apart from other
     * formulas' results for the same space or opening.
     */
    private static Class FORMULA_CLASS = FormulaV_supply_rmr.class;
    protected static Logger log = LogManager.getLogger(FormulaV_supply_rmr.class);

    public static ASTNode getTree(Space space) {
        return getTree(space, false);
    }

    public static ASTNode getTree(Space space, boolean isMeasured) {
        return getTree(space, isMeasured, false);
    }

    /**
     * isMeasured only selects the measured attribute for mechanical openings. Adjustable and
     * recycling openings always go through the non-measured overload. isOnlyMechanical drops every
     * non-mechanical opening, which is how the dry-space sums count mechanical supply alone.
     */
    public static ASTNode getTree(Space space, boolean isMeasured, boolean isOnlyMechanical) {
        Double val = null;
        // The cache key includes both flags, so the four flag combinations are stored separately
        // for the same space.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space, isMeasured, isOnlyMechanical)) != null) {
            return new ASTNumber(val);
        }

        // Starts at zero, so a space that is not calculated or has no supply flag yields a tree of
        // value 0 rather than null.
        ASTNode debit_supply = new ASTNumber(0.0);

        ElementAttributes usageType = null;
        if (space.isResidential()) {
            usageType = space.getAttribute(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class);
        }
        if (AbstractElementUtil.isEspaceCalculated(space)) {
            // The supply flag is unboxed to a primitive boolean here. The opening loops only run
            // when the space ventilation declares supply.
            if (space.getSpaceVentilation().getAttribute(ElementAttributes.SPACE_HAS_ALIMENTATION, Boolean.class)) {
                for (Opening opening : space.getSpaceVentilation().getOpeningVentilation(AlimentationMecaniqueOpening.class)) {
                    debit_supply = new ASTSum(debit_supply, getTree(opening, isMeasured));
                }

                if (!isOnlyMechanical) {
                    for (Opening opening : space.getSpaceVentilation().getOpeningVentilation(AlimentationReglableOpening.class)) {
                        debit_supply = new ASTSum(debit_supply, getTree(opening));
                    }

                    // Recycling openings are added only for residential spaces that SpaceServices
                    // accepts for extra recycling. Example: mechanical 30 plus adjustable 15 gives
                    // 45, and a recycling opening of 10 is added only if both conditions hold.
                    if (space.isResidential() && SpaceServices.acceptExtraRecycling(space)) {
                        for (Opening opening : space.getSpaceVentilation().getOpeningVentilation(AlimentationRecyclingOpening.class)) {
                            debit_supply = new ASTSum(debit_supply, getTree(opening));
                        }
                    }
                }
            }
        }

        // A negative rounding setting disables rounding. Rounding happens before caching, so the
        // cached value is the rounded one.
        if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
            debit_supply = FormulaResultHolder.getRoundedVentilationValue(debit_supply);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, debit_supply, space, isMeasured, isOnlyMechanical);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaV_supply_rmr", debit_supply, space);
        }

        return debit_supply;
    }

    public static ASTNode getTree(Opening opening) {
        return getTree(opening, false);
    }

    /**
     * Returns zero for an opening whose ventilation holder is a space that is not calculated. An
     * opening with no SpaceVentilation holder is still evaluated. Each opening type is handled in
     * its own branch, and any unmatched type stays at 0.
     */
    public static ASTNode getTree(Opening opening, boolean isMeasured) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, opening, isMeasured)) != null) {
            return new ASTNumber(val);
        }

        ASTNode debit_supply = new ASTNumber(0.0);

        SpaceVentilation sv = opening.getOneContextHolder(SpaceVentilation.class);
        if (sv == null || AbstractElementUtil.isEspaceCalculated(sv)) {
            if (opening instanceof AlimentationMecaniqueOpening) {
                // Under bad-air-quality regulation, mechanical supply counts as zero whatever the
                // declared flow.
                if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.BAD_AIR_QUALITY_REGULATION)) {
                    debit_supply = new ASTNumber(0);
                } else {
                    if (isMeasured) {
                        debit_supply = new ASTNumber(opening.getAttribute(ElementAttributes.DEBIT_ALIMENTATION_MECANIQUE_MEASURED, Double.class));
                    } else {
                        debit_supply = new ASTNumber(opening.getAttribute(ElementAttributes.DEBIT_ALIMENTATION_MECANIQUE, Double.class));
                    }
                }
            } else if (opening instanceof AlimentationRecyclingOpening) {
                if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.BAD_AIR_QUALITY_REGULATION)) {
                    debit_supply = new ASTNumber(0);
                } else {
                    debit_supply = new ASTNumber(opening.getAttribute(ElementAttributes.DEBIT_ALIMENTATION_RECYCLING, Double.class));
                }
            } else if (opening instanceof AlimentationReglableOpening) {
                // The adjustable opening is counted unless all three flags are true: IER, existing
                // supply opening and the one on an openable window. When all three are true the
                // flow stays 0.
                Boolean isIER = opening.isIER();
                if (isIER == false || opening.getAttribute(ElementAttributesExtend.EXISTING_OPENING_ALIM, Boolean.class) == false || opening.getAttribute(ElementAttributesExtend.RTO_ON_OPENABLE_WINDOW, Boolean.class) == false) {
                    if (opening instanceof AlimentationReglableOpeningEPBD) {
                        // EPBD adjustable openings are checked for validity before their flow is
                        // computed. An expired element aborts the whole calculation with a
                        // ValidationException.
                        validationEPBDValidityDate(opening);
                    }

                    // The design pressure picks the flow formula: 10 Pa design uses
                    // Formula_D_10Pa, otherwise Formula_D_2Pa.
                    if (opening.getAttribute(ElementAttributes.OPENING_DESIGNED_10PA, Boolean.class)) {
                        debit_supply = Formula_D_10Pa.getTree(opening);
                    } else {
                        debit_supply = Formula_D_2Pa.getTree(opening);
                    }
                }
            } else if (opening instanceof AlimentationTransferOpening) {
                if (opening.getAttribute(ElementAttributes.OPENING_DESIGNED_10PA, Boolean.class)) {
                    debit_supply = Formula_D_10Pa.getTree(opening);
                } else {
                    debit_supply = Formula_D_2Pa.getTree(opening);
                }
            }
        }

        if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
            debit_supply = FormulaResultHolder.getRoundedVentilationValue(debit_supply);

        }
        FormulaResultHolder.setResult(FORMULA_CLASS, debit_supply, opening, isMeasured);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaV_supply_rmr (by opening)", debit_supply, opening);
        }

        return debit_supply;
    }

    /**
     * Throws when EPBDElementService reports the element as no longer valid. The error carries the
     * element's formatted end date and the first day of the validity period as message arguments.
     */
    private static void validationEPBDValidityDate(Opening epbdObject) {
        if (!EPBDElementService.isValide_blocking((IEPBDElement) epbdObject)) {
            throw new ValidationException(new ValidationError(epbdObject, "validityDateEndEPBD",
                "validation.error.epbd.validaty.end.date",
                new Object[] { DateUtil.getFormattedDate(epbdObject.getValidityEndDateEPBD()),
                    DateUtil.getFormattedDate(EPBDElementService.getFirstDayOfValidityPeriod()) }));
        }
    }

    /**
     * Sums the mechanical-only supply of the dry spaces registered on the flow location for the
     * given zone, after checking that the list is not empty when it is expected.
     */
    public static ASTNode getTree(FlowLocation flowLocation, VentilationZone ventilationZone) {
        List<Space> registeredDrySpaces = getAndValidateRegisteredDrySpaces(flowLocation, ventilationZone);
        return getTree(registeredDrySpaces);
    }

    /**
     * Each space is evaluated with isMeasured false and isOnlyMechanical true. Example: two dry
     * spaces with mechanical supply 30 and 45 give a summation of 75. An empty list gives a
     * summation with no terms.
     */
    private static ASTNode getTree(List<Space> applicableSpaces) {
        List<ASTNode> list = new ArrayList<>();
        for (Space space : applicableSpaces) {
            list.add(getTree(space, false, true));
        }
        return new ASTSummation(list);
    }

    public static ASTNode getTree(final FlowLocation flowLocation) {
        List<Space> registeredDrySpaces = getAndValidateRegisteredDrySpaces(flowLocation);
        return getTree(registeredDrySpaces);
    }

    /**
     * Only the first ventilation zone argument is used and any further ones are ignored. With
     * none, all registered dry spaces of the flow location are returned.
     */
    public static List<Space> getAndValidateRegisteredDrySpaces(FlowLocation flowLocation, VentilationZone... ventilationZone) {
        VentilationZone vz = ventilationZone.length>0?ventilationZone[0]:null;
        List<Space> registeredDrySpaces;
        if(vz != null) {
            registeredDrySpaces = flowLocation.getRegisteredDrySpaces(vz);
        } else {
            registeredDrySpaces = flowLocation.getRegisteredDrySpaces();
        }
        // An empty list is an error only when the flow location's calculation service says linked
        // dry spaces should be shown. Otherwise an empty list is returned and sums to nothing.
        if (flowLocation.getService(ServiceOptions.SOURCE_CALCULATION).shouldShowLinkedPERDrySpaces() && registeredDrySpaces.isEmpty()) {
            throw new ValidationException(new ValidationError(flowLocation, "registeredDrySpaces", "validation.error.flowLocations.spaceList.empty"));
        }
        return registeredDrySpaces;
    }
}
