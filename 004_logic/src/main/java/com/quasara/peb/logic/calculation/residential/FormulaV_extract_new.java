/*
 * Totals the extracted airflow from each space up through its ventilation zone, functional zone
 * and building. Per-opening values come from FormulaV_extr_rmr using design flows. Space and
 * ventilation-zone totals are cached in FormulaResultHolder, while functional-zone and building
 * totals are rebuilt on each call from those cached pieces.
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
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Air Debit rejete (or V_extract_new) value.
 */
public class FormulaV_extract_new {
    private static Class FORMULA_CLASS = FormulaV_extract_new.class;

    protected static Logger log = LogManager.getLogger(FormulaV_extract_new.class);

    public static ASTNode getTree(Space space) {
        Double val = null;
        // The cache is checked before the no-calculation test, so a cached space never reaches
        // that test.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space)) != null) {
            return new ASTNumber(val);
        }

        ASTNode debit_supply = new ASTNumber(0.0);

        // This early return skips rounding, caching and tracing, so the zero is recomputed on
        // every call.
        if (FormulaV_req.noCalculationNeeded(space))
            return new ASTNumber(0.0);

        // The gating is the same as the space-level sum in FormulaV_extr_rmr: unless all three
        // conditions hold, the total stays 0.0.
        if (AbstractElementUtil.isAllVentilationOpeningsActive(space) && AbstractElementUtil.isEspaceCalculated(space)
                && space.getSpaceVentilation().getAttribute(ElementAttributes.SPACE_HAS_EVACUATION, Boolean.class)) {

            for (Opening opening : space.getSpaceVentilation().getOpeningVentilation(EvacuationMecaniqueOpening.class)) {
                // Mechanical openings contribute their design flow, since no measured flag is
                // passed.
                debit_supply = new ASTSum(debit_supply, FormulaV_extr_rmr.getTree(opening));
            }

            for (Opening opening : space.getSpaceVentilation().getOpeningVentilation(EvacuationReglableOpening.class)) {
                // Only adjustable openings that report shouldBeTakenIntoAccountForELevel are
                // counted.
                if (((EvacuationReglableOpening) opening).shouldBeTakenIntoAccountForELevel())
                    debit_supply = new ASTSum(debit_supply, FormulaV_extr_rmr.getTree(opening));
            }

            // Unlike the space sum in FormulaV_extr_rmr, recycling openings are added here, but
            // only for residential spaces that SpaceServices accepts for extra recycling.
            if (space.isResidential() && SpaceServices.acceptExtraRecycling(space)) {
                for (Opening opening : space.getSpaceVentilation().getOpeningVentilation(EvacuationRecyclingOpening.class)) {
                    debit_supply = new ASTSum(debit_supply, FormulaV_extr_rmr.getTree(opening));
                }
            }
        }

        // The total is rounded after each opening was already rounded by FormulaV_extr_rmr.
        if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
            debit_supply = FormulaResultHolder.getRoundedVentilationValue(debit_supply);
        }

        // The rounded total is cached, so later calls for this space return its evaluated number.
        FormulaResultHolder.setResult(FORMULA_CLASS, debit_supply, space);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaV_extract_new", debit_supply, space);
        }

        return debit_supply;
    }

    /**
     * Sums the per-space totals of the zone and caches the result, so each space is computed at
     * most once through its own cache.
     */
    public static ASTNode getTree(VentilationZone zone) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, zone)) != null) {
            return new ASTNumber(val);
        }

        List<ASTNode> lst = new ArrayList<>();
        for (Space space : zone.getSpaces()) {
            lst.add(FormulaV_extract_new.getTree(space));
        }

        ASTNode debit_supply = new ASTSummation(lst);

        FormulaResultHolder.setResult(FORMULA_CLASS, debit_supply, zone);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaV_extract_new(" + zone + ")", debit_supply, zone);
        }

        return debit_supply;
    }

    /**
     * No cache at this level. Each call rebuilds the summation over the zone's ventilation zones,
     * whose own results are cached.
     */
    public static ASTNode getTree(FunctionalZone functionalZone) {
        List<ASTNode> lst = new ArrayList<>();
        for (VentilationZone vz : functionalZone.getVentilationZones()) {
            lst.add(getTree(vz));
        }
        ASTNode v_extract = new ASTSummation(lst);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaV_extract_new(" + functionalZone + ")", v_extract, functionalZone);
        }

        return v_extract;
    }

    /**
     * Walks every protected volume and each of its functional zones, summing their totals into one
     * node.
     */
    public static ASTNode getTree(Building building) {
        List<ASTNode> lst = new ArrayList<>();
        for (ProtectedVolume protectedVolume : building.getProtectedVolumes()) {
            for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
                lst.add(getTree(functionalZone));
            }
        }
        ASTNode v_extract = new ASTSummation(lst);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaV_extract_new(" + building + ")", v_extract, building);
        }

        return v_extract;
    }

}
