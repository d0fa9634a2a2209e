/*
 * Computes extraction airflow trees at three levels: per opening, per space, and summed over the
 * wet spaces registered on a flow location. The space level adds the mechanical openings and,
 * unless only mechanical ones are asked for, the adjustable openings counted for the E-level. The
 * opening level picks a flow according to the opening's type. Flow-location overloads collect and
 * validate registered wet spaces, optionally restricted to one ventilation zone, and sum their
 * mechanical-only space values. Space and opening results are rounded whenever
 * VENTILATION_ROUNDING is zero or more.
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
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * rmr (or V_extr_rmr) value.
 */
public class FormulaV_extr_rmr {

    /**
     * This class object is the key for both the result cache and the tracer output.
     */
    private static Class FORMULA_CLASS = FormulaV_extr_rmr.class;

    protected static Logger log = LogManager.getLogger(FormulaV_extr_rmr.class);

    /**
     * get the rmr value (or V_extr_rmr).
     * @param space the space.
     * @return the AST.
     */
    public static ASTNode getTree(Space space) {
        // Defaults to design (not measured) flows and includes adjustable openings.
        return FormulaV_extr_rmr.getTree(space, false);
    }

    /**
     * get the rmr value (or V_extr_rmr).
     * @param space the space.
     * @return the AST.
     */
    public static ASTNode getTree(Space space, boolean isMeasured) {
        return FormulaV_extr_rmr.getTree(space, isMeasured, false);
    }

    /**
     * get the rmr value (or V_extr_rmr), optionally for mechanical openings only
     * @param space the space.
     * @return the AST.
     */
    public static ASTNode getTree(Space space, boolean isMeasured, boolean isOnlyMechanical) {
        Double val = null;
        // The cache key includes both flags, so the measured, design and mechanical-only variants
        // of one space are stored separately.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space, isMeasured, isOnlyMechanical)) != null) {
            return new ASTNumber(val);
        }

        ASTNode debit_extr = new ASTNumber(0.0);
        ElementAttributes usageType = null;

        if (space.isResidential()) {
            usageType = space.getAttribute(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class);
        }

        // Unless all openings are active, the space is calculated and the space ventilation
        // declares an evacuation, the sum stays at its initial 0.0.
        if (AbstractElementUtil.isAllVentilationOpeningsActive(space) && AbstractElementUtil.isEspaceCalculated(space)
                && space.getSpaceVentilation().getAttribute(ElementAttributes.SPACE_HAS_EVACUATION, Boolean.class)) {

            for (Opening opening : space.getSpaceVentilation().getOpeningVentilation(EvacuationMecaniqueOpening.class)) {
                // Only mechanical openings receive the isMeasured flag. Each opening's tree is
                // already rounded by the per-opening method before it is summed.
                debit_extr = new ASTSum(debit_extr, FormulaV_extr_rmr.getTree(opening, isMeasured));
            }

            if (!isOnlyMechanical) {
                // Adjustable openings always use their design flow through the single-argument
                // overload, and only those that report shouldBeTakenIntoAccountForELevel are
                // added. Recycling and transfer openings are never part of this space sum.
                for (Opening opening : space.getSpaceVentilation().getOpeningVentilation(EvacuationReglableOpening.class)) {
                    if (((EvacuationReglableOpening) opening).shouldBeTakenIntoAccountForELevel())
                        debit_extr = new ASTSum(debit_extr, FormulaV_extr_rmr.getTree(opening));
                }
            }
        }

        // Rounding is applied again to the total, after each opening was rounded on its own.
        if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
            debit_extr = FormulaResultHolder.getRoundedVentilationValue(debit_extr);
        }

        // The rounded tree is cached, so a later call with the same space and flags gets back its
        // evaluated number rather than the tree.
        FormulaResultHolder.setResult(FORMULA_CLASS, debit_extr, space, isMeasured, isOnlyMechanical);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaV_extr_rmr", debit_extr, space);
        }

        return debit_extr;
    }


    /**
     * get the rm value (or V_extr_rm).
     * @param opening the opening.
     * @return the AST
     */
    public static ASTNode getTree(Opening opening) {
        // Defaults to the design flow for mechanical openings.
        return getTree(opening, false);
    }

    /**
     * get the rm value (or V_extr_rm).
     * @param opening the opening.
     * @return the AST
     */
    public static ASTNode getTree(Opening opening, boolean isMeasured) {
        ASTNode debit_extr = new ASTNumber(0.0);
        // An opening with no SpaceVentilation context holder is still calculated. One whose holder
        // is not a calculated space yields 0.0.
        SpaceVentilation sv = opening.getOneContextHolder(SpaceVentilation.class);

        if (sv == null || AbstractElementUtil.isEspaceCalculated(sv)) {

            if (opening instanceof EvacuationMecaniqueOpening) {
                // When the bad-air-quality regulation key is set, mechanical and recycling
                // openings contribute zero whatever their declared flow.
                if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.BAD_AIR_QUALITY_REGULATION)) {
                    debit_extr = new ASTNumber(0);
                } else {
                    if (isMeasured) {
                        debit_extr = new ASTNumber((Number) opening.getAttribute(ElementAttributes.DEBIT_EVACUATION_MECANIQUE_MEASURED, Double.class));
                    } else {
                        debit_extr = new ASTNumber((Number) opening.getAttribute(ElementAttributes.DEBIT_EVACUATION_MECANIQUE, Double.class));
                    }
                }
            } else if (opening instanceof EvacuationRecyclingOpening) {
                if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.BAD_AIR_QUALITY_REGULATION)) {
                    debit_extr = new ASTNumber(0);
                } else {
                    debit_extr = new ASTNumber((Number) opening.getAttribute(ElementAttributes.DEBIT_EVACUATION_RECYCLING, Double.class));
                }
            } else if (opening instanceof EvacuationReglableOpening) {
                // Both adjustable and transfer openings take their flow from the 10 Pa formula
                // when designed at 10 Pa, and from the 2 Pa formula otherwise. Opening types not
                // matched here stay at 0.0.
                if (opening.getAttribute(ElementAttributes.OPENING_DESIGNED_10PA, Boolean.class)) {
                    debit_extr = Formula_D_10Pa.getTree(opening);
                } else {
                    debit_extr = Formula_D_2Pa.getTree(opening);
                }
            } else if (opening instanceof EvacuationTransferOpening) {
                if (opening.getAttribute(ElementAttributes.OPENING_DESIGNED_10PA, Boolean.class)) {
                    debit_extr = new ASTSum(debit_extr, Formula_D_10Pa.getTree(opening));
                } else {
                    debit_extr = new ASTSum(debit_extr, Formula_D_2Pa.getTree(opening));
                }
            }
        }

        // The trace is written before rounding, so it shows the unrounded tree.
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaV_extr_rmr (By opening", debit_extr, opening);
        }

        if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
            debit_extr = FormulaResultHolder.getRoundedVentilationValue(debit_extr);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, debit_extr, opening);
        return debit_extr;
    }

    /**
     * Return the tree of Formula ASTNode for the subset of flowLocation spaces which are in the given ventilationZone.
     * @param flowLocation the flowLocation
     * @param ventilationZone the ventilationZone
     * @return tree
     */
    public static ASTNode getTree(FlowLocation flowLocation, VentilationZone ventilationZone) {

        // Restricts the wet spaces to the given ventilation zone and may throw a
        // ValidationException, as described for getAndValidateRegisteredWetSpaces.
        List<Space> registeredWetSpaces = getAndValidateRegisteredWetSpaces(flowLocation, ventilationZone);

        return getTree(registeredWetSpaces);
    }

    /**
     * Sums the space values using design flows and mechanical openings only, so adjustable
     * openings are excluded from flow-location totals.
     */
    private static ASTNode getTree(List<Space> applicableSpaces) {

        List<ASTNode> list = new ArrayList<>();
        for (Space space : applicableSpaces) {
            list.add(FormulaV_extr_rmr.getTree(space, false, true));
        }

        return new ASTSummation(list);
    }

    /**
     * Sum of FormulaV_extr_rmr of each element (space) of the flowLocation.
     *
     * @param flowLocation the flowLocation
     * @return tree containing the sum of FormulaV_extr_rmr of each space of the flowLocation
     */
    public static ASTNode getTree(FlowLocation flowLocation) {

        // Without a zone argument, every registered wet space of the flow location is summed.
        List<Space> registeredWetSpaces = getAndValidateRegisteredWetSpaces(flowLocation);

        return getTree(registeredWetSpaces);
    }

    /**
     * @param flowLocation
     * @return List<Space> of {@link FlowLocation#getRegisteredWetSpaces()}, limited to the given ventilation zone if any;
     * throws a ValidationException when the list is empty while linked wet spaces should be shown.
     */
    public static List<Space> getAndValidateRegisteredWetSpaces(FlowLocation flowLocation, VentilationZone... ventilationZone) {

        // Only the first vararg is used, and any further zones are ignored. Passing none selects
        // all registered wet spaces.
        VentilationZone vz = ventilationZone.length > 0 ? ventilationZone[0] : null;
        List<Space> registeredWetSpaces;
        if (vz != null) {
            registeredWetSpaces = flowLocation.getRegisteredWetSpaces(vz);
        } else {
            registeredWetSpaces = flowLocation.getRegisteredWetSpaces();
        }

        // An empty list is rejected only when the source-calculation service asks to show linked
        // wet spaces. Otherwise the empty list is returned and the caller sums nothing.
        if (flowLocation.getService(ServiceOptions.SOURCE_CALCULATION).shouldShowLinkedPERWetSpaces() && registeredWetSpaces.isEmpty()) {
            throw new ValidationException(new ValidationError(flowLocation, "registeredWetSpaces", "validation.error.flowLocations.spaceList.empty"));
        }
        return registeredWetSpaces;
    }


}
