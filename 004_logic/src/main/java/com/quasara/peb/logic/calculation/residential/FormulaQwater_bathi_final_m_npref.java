/*
 * Builds the monthly non-preferential final hot-water need of a WaterElement, in two versions
 * reached through FormulaVersionHelper. V1 divides (1 - Formulafwater_m_pref) * max(0, 1 -
 * Formulafas_bathi_m) * FormulaQwater_bathi_gross_m by one generator efficiency, chosen by
 * installation type: the Combilus one, the PER2016 non-preferential system, or Formulangen_water.
 * V3 instead sums one term per non-preferential heat production system, each taken from
 * FormulaQwater_bathi_final_m_npref_k. Results are cached per element, month and withFas, so the
 * variants with and without the fas factor are kept apart.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Besoin final en eau chaude sanitaire non préférentiel (Qwater,bathi,final,m,npref)
 */
public class FormulaQwater_bathi_final_m_npref {

    /**
     * Key for FormulaResultHolder and FormulaTracer in both versions.
     */
    private static Class FORMULA_CLASS = FormulaQwater_bathi_final_m_npref.class;

    /********************************************
    ************************* GENERAL
    *********************************************/
    public static ASTNode getTree(WaterElement water_element, int month)
    {
        // The default call includes the fas factor.
        return getTree(water_element,month, true);
    }

    public static ASTNode getTree(WaterElement water_element, int month, boolean withFas)
    {
        return FormulaVersionHelper.invoke(FormulaQwater_bathi_final_m_npref.class, water_element, month, withFas);
    }


    /********************************************
     ************************* V1
     *********************************************/
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(WaterElement water_element, int month, boolean withFas) {
        Double val;
        // A cache hit returns only the number, and every branch below, including concept
        // innovation, is skipped.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, water_element, month, withFas)) != null)
        {
            return new ASTNumber(val);
        }

        //  (1 - f-water_m_pref) * max {0 ; (1 - f-as-bati_m)} * Qwater_bathi_gross_m
        ASTNode fact1 = new ASTSub(new ASTNumber(1d), Formulafwater_m_pref.getTree(water_element, month));
        ASTNode fact2;
        if (withFas)
        {
            // The max clamps the factor at zero from below: Formulafas_bathi_m = 1.3 gives max(0,
            // -0.3) = 0, which makes the whole numerator 0.
            fact2 = new ASTMax(0d, new ASTSub(new ASTNumber(1d), Formulafas_bathi_m.getTree(water_element, month)));
        }
        else
        {
            // Without fas the factor is a neutral 1.
            fact2 = new ASTNumber(1d);
        }
        ASTNode fact3 = FormulaQwater_bathi_gross_m.getTree(water_element, month);
        ASTNode denominator;

        if(water_element.getInstallationECS().isConnectedToCombilus()){
            ICombilus combilusInstallation = water_element.getInstallationECS().getCombilus();
            // Si le système Combilus est couplé, il faut faire le calcul avec le générateur Combilus
            if(combilusInstallation != null && !combilusInstallation.getAttribute(ElementAttributesExtend.HEATING_WHOLE_YEAR, Boolean.class) && !(FormulaQheat_net_seci_m.getTree(combilusInstallation, month).eval()>0d)){
                // A Combilus that does not heat the whole year and whose FormulaQheat_net_seci_m
                // is not above 0 this month yields 0. This return, like every other return before
                // the division, bypasses concept innovation and the cache.
                return new ASTNumber(0d);
            }
            //ngen_combik determination: pref / non pref.
            // npref: Is there still any Combilus in the configuration?
            denominator = Formulangen_combik_m.getTree(combilusInstallation, month, false);
        }
        else if (VersionDependantValues.getInstance().isPER2016())
        {
            // Under PER2016, SystemClassifier supplies the month's non-preferential system; if
            // there is none, the need is 0.
            HeatProductionSystem systemNonPref = SystemClassifier.getHeatProductionSystem(water_element.getInstallationECS(), false, month);
            if (systemNonPref == null)
            {
                return new ASTNumber(0d);
            }
            denominator = Formulangen_water_nstor_water.getTree(water_element.getInstallationECS(), systemNonPref, month);
        }
        else {
            // Other versions fall back to Formulangen_water with false as its second argument,
            // where the preferential formula passes true.
            denominator = Formulangen_water.getTree(water_element, false, month);
        }

        // The denominator is evaluated once up front, so a null or zero efficiency returns 0
        // instead of building a division by zero.
        if (denominator == null || denominator.eval() == 0d)
        {
            return new ASTNumber(0d);
        }

        ASTNode numerator = new ASTMultiplication(fact1,fact2,fact3);
        ASTNode result;
        // A zero numerator gives a constant 0 rather than a 0/denominator node. Example:
        // fwater_m_pref 0.6, fas 0.2, gross 1000 and denominator 0.8 give 0.4 * 0.8 * 1000 / 0.8 =
        // 400.
        if (numerator.eval() != 0d)
        {
            result = new ASTDiv(numerator, denominator);
        }
        else
        {
            result = new ASTNumber(0d);
        }

        // Concept innovation is keyed on the element's functional zone under
        // WATER_BATHI_FINAL_NEEDS_NPREF.
        result = ConceptInnovationServices.applyConceptInnovation(water_element.getFunctionalZone(), month, result, ElementAttributes.WATER_BATHI_FINAL_NEEDS_NPREF);

        if (FormulaTracer.isDebugEnabled())
        {
            FormulaTracer.trace(FORMULA_CLASS, "Qwater_bathi_final_m_npref("+month+")", result, water_element);
        }

        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, result, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), water_element, month, withFas);
        return result;
    }


    /********************************************
     ************************* V3
     *********************************************/
    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(WaterElement water_element, int month, boolean withFas) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, water_element, month, withFas)) != null)
        {
            return new ASTNumber(val);
        }

        List<ASTNode> list = new ArrayList<ASTNode>();

        // Each heat production system of the ECS installation is tested with the same
        // isNonPreferential check that FormulaQwater_bathi_final_m_npref_k enforces, so its
        // precondition holds for every call made here.
        for (HeatProductionSystem heatProductionSystem : water_element.getInstallationECS().getHeatProductionSystems())
        {
            if (PreferentialSystemServices.isNonPreferential((ISystemContainer) water_element.getInstallationECS(), heatProductionSystem, true))
            {
                list.add(FormulaQwater_bathi_final_m_npref_k.getTree(water_element, heatProductionSystem, month, withFas));
            }
        }

        // V3 adds no concept innovation of its own; each per-system term has already been through
        // it in FormulaQwater_bathi_final_m_npref_k.
        ASTNode result = new ASTSummation(list);

        if (FormulaTracer.isDebugEnabled())
        {
            FormulaTracer.trace(FORMULA_CLASS, "Qwater_bathi_final_m_npref("+month+")", result, water_element);
        }

        // Uses plain setResult, recording no concept innovation, which matches the absence of one
        // at this level.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, water_element, month, withFas);
        return result;
    }
}
