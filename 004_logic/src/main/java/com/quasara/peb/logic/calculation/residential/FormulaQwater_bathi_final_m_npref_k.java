/*
 * Computes one non-preferential heat production system's share of a WaterElement's monthly final
 * hot-water need. The share is Formulafwater_m_npref for that system divided by its generator
 * efficiency, times the optional max(0, 1 - fas) factor and FormulaQwater_bathi_gross_m.
 * FormulaQwater_bathi_final_m_npref V3 calls it once per non-preferential system and sums the
 * results. Results are cached per element, system, month and withFas.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

public class FormulaQwater_bathi_final_m_npref_k {

    /**
     * Key for the cache and the trace.
     */
    private static final Class<FormulaQwater_bathi_final_m_npref_k> FORMULA_CLASS = FormulaQwater_bathi_final_m_npref_k.class;

    public static ASTNode getTree(WaterElement water_element, HeatProductionSystem heatProductionSystem, int month, boolean withFas)
    {
        // Precondition, checked before the cache lookup: a system that fails the non-preferential
        // test (called with true as its third argument) throws an exception instead of returning a
        // value.
        if (!PreferentialSystemServices.isNonPreferential((ISystemContainer) water_element.getInstallationECS(), heatProductionSystem, true))
        {
            throw new RuntimeException("Should not happened : FormulaQwater_bathi_final_m_npref_k need to called with a non preferential HPS");
        }

        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, water_element, heatProductionSystem,  month, withFas)) != null)
        {
            return new ASTNumber(val);
        }

        ASTNode one_minus_fas_water_bath;
        if (withFas)
        {
            one_minus_fas_water_bath = new ASTMax(0d, new ASTSub(new ASTNumber(1d), Formulafas_bathi_m.getTree(water_element, month)));
        }
        else
        {
            one_minus_fas_water_bath = new ASTNumber(1d);
        }

        ASTNode qwater_bathi_gross = FormulaQwater_bathi_gross_m.getTree(water_element, month);
        // A zero gross need short-circuits to 0 before any efficiency is looked up; that value is
        // neither given concept innovation nor cached.
        if (qwater_bathi_gross.eval() == 0d)
        {
            return new ASTNumber(0d);
        }

        // Starts at 0, so sum becomes 0 + f/ngen; each call carries a single term.
        ASTNode sum = new ASTNumber(0d);

        ASTNode fwater_bathi_m_npref_k = Formulafwater_m_npref.getTree(water_element.getInstallationECS(), heatProductionSystem, month);
        if (water_element.getInstallationECS().isConnectedToCombilus())
        {
            ICombilus combilus = water_element.getInstallationECS().getCombilus();
            // Same Combilus rule as the aggregate formula: a Combilus that does not heat the whole
            // year and has FormulaQheat_net_seci_m <= 0 contributes no share this month.
            if (combilus != null && !combilus.getAttribute(ElementAttributesExtend.HEATING_WHOLE_YEAR, Boolean.class) && FormulaQheat_net_seci_m.getTree(combilus, month).eval() <= 0d)
            {
                return new ASTNumber(0d);
            }

            // ngen_combik determination: pref / npref.
            // npref: Is there still any Combilus in the configuration?
            ASTNode ngen_water_bath_m_npref_k = Formulangen_combik_m.getTree(combilus, heatProductionSystem.getHeatReferenceFromCombilus(), heatProductionSystem.getEcsReferenceFromCombilus(), month);
            // The Combilus efficiency is taken for this system's heat and ECS references on the
            // Combilus; a zero share skips the division and gives 0.
            sum = (fwater_bathi_m_npref_k.eval() != 0d) ? new ASTSum(sum, new ASTDiv(fwater_bathi_m_npref_k, ngen_water_bath_m_npref_k)) : new ASTNumber(0d);
        }
        else
        {
            // Without a Combilus, the efficiency comes from Formulangen_water_nstor_water for this
            // system.
            sum = (fwater_bathi_m_npref_k.eval() != 0d) ? new ASTSum(sum, new ASTDiv(fwater_bathi_m_npref_k, Formulangen_water_nstor_water.getTree(water_element.getInstallationECS(), heatProductionSystem, month))) : new ASTNumber(0d);
        }

        // Example: f = 0.5, ngen = 0.9, a fas factor of 0.75 and a gross need of 1200 give 0.5 /
        // 0.9 * 0.75 * 1200 = 500.
        ASTNode result = new ASTMultiplication(sum, one_minus_fas_water_bath, qwater_bathi_gross);
        result = ConceptInnovationServices.applyConceptInnovation(water_element.getInstallationECS(), month, result, ElementAttributes.WATER_BATHI_FINAL_NEEDS_NPREF_BY_GENERATOR);
        // Cached after concept innovation under WATER_BATHI_FINAL_NEEDS_NPREF_BY_GENERATOR; the
        // concept innovation here is keyed on the ECS installation rather than on the functional
        // zone.
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, result, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), water_element, heatProductionSystem, month, withFas);
        if (FormulaTracer.isDebugEnabled())
        {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaQwater_bathi_final_m_npref_k("+month+")", result, water_element, heatProductionSystem);
        }

        return result;
    }
}
