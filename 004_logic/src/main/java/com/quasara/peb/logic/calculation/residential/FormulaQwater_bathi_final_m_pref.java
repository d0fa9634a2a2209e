/*
 * Builds the monthly preferential final hot-water need of a WaterElement: Formulafwater_m_pref *
 * max(0, 1 - Formulafas_bathi_m) * FormulaQwater_bathi_gross_m, divided by the preferential
 * generator efficiency. Unlike the non-preferential formula, it has no per-version dispatch and
 * runs its single implementation directly. Elements flagged by the schools/offices non-residential
 * exception keep a result of 0, which still goes through concept innovation, tracing and the
 * cache. Results are cached per element, month and withFas.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Besoin final en eau chaude sanitaire préférentiel (Qwater,bathi,final,m,pref)
 */
public class FormulaQwater_bathi_final_m_pref {

    /**
     * Key for the cache and the trace.
     */
    private static Class FORMULA_CLASS = FormulaQwater_bathi_final_m_pref.class;

    /********************************************
     ************************* GENERAL
     *********************************************/
    public static ASTNode getTree(WaterElement water_element, int month)
    {
        // The default call includes the fas factor.
        return getTree(water_element, month, true);
    }

    public static ASTNode getTree(WaterElement water_element, int month, boolean withFas)
    {
        Double val;
        // A cache hit returns only the stored number.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, water_element, month, withFas)) != null)
        {
            return new ASTNumber(val);
        }

        // This initial 0 is what remains when the non-residential exception applies or the
        // numerator is zero.
        ASTNode result = new ASTNumber(0d);

        // FormulaQwater_bathi_net_m here is the class from the schoolsoffices package, named in
        // full.
        if (! com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_bathi_net_m.isNonResidentialException(water_element, month))
        {
            ASTNode fwater_m_pref = Formulafwater_m_pref.getTree(water_element, month);
            ASTNode one_minus_fas_water;
            if (withFas)
            {
                // Same clamp as on the non-preferential side: a fas above 1 makes the factor 0,
                // not negative.
                one_minus_fas_water = new ASTMax(0d, new ASTSub(new ASTNumber(1d), Formulafas_bathi_m.getTree(water_element, month)));
            }
            else
            {
                one_minus_fas_water = new ASTNumber(1d);
            }
            ASTNode Qwater_bathi_gross_m = FormulaQwater_bathi_gross_m.getTree(water_element, month);

            ASTNode numerator = new ASTMultiplication(fwater_m_pref, one_minus_fas_water, Qwater_bathi_gross_m);

            // The denominator is only looked up when the numerator is non-zero, so a zero need
            // skips the generator lookup entirely.
            if (numerator.eval() != 0d)
            {
                ASTNode denominator;
                if (water_element.getInstallationECS().isConnectedToCombilus())
                {
                    // Combilus not heating this month: use the preferential non-Combilus generator
                    ICombilus combilusInstallation = water_element.getInstallationECS().getCombilus();
                    // A Combilus that does not heat the whole year and whose
                    // FormulaQheat_net_seci_m is not above 0 hands the preferential share to the
                    // preferential system chosen by SystemClassifier. Otherwise
                    // Formulangen_combik_m is used, with true.
                    if( combilusInstallation != null && combilusInstallation.getAttribute(ElementAttributesExtend.HEATING_WHOLE_YEAR, Boolean.class) == false && !(FormulaQheat_net_seci_m.getTree(combilusInstallation, month).eval()>0d) ) {
                        HeatProductionSystem heatProductionsystem = SystemClassifier.getHeatProductionSystem(water_element.getInstallationECS(), true, month);
                        denominator = Formulangen_water_nstor_water.getTree(water_element.getInstallationECS(), heatProductionsystem, month);
                    } else {
                        denominator = Formulangen_combik_m.getTree(combilusInstallation, month, true);
                    }
                }
                else
                {
                    ASTNode ngen_water = Formulangen_water.getTree(water_element, true, month);
                    if (VersionDependantValues.getInstance().isPER2016())
                    {
                        // Under PER2016, the efficiency comes from the month's preferential system
                        // through Formulangen_water_nstor_water; other versions use
                        // Formulangen_water with true.
                        HeatProductionSystem heatProductionsystem = SystemClassifier.getHeatProductionSystem(water_element.getInstallationECS(), true, month);
                        denominator = Formulangen_water_nstor_water.getTree(water_element.getInstallationECS(), heatProductionsystem, month);
                    }
                    else
                    {
                        denominator = ngen_water;
                    }
                }
                // A null or zero efficiency returns 0 at once, before concept innovation and
                // without caching.
                if (denominator == null || denominator.eval() == 0d)
                {
                    return new ASTNumber(0d);
                }
                // Example: fwater_m_pref 0.6, a fas factor of 0.8, a gross need of 1000 and an
                // efficiency of 0.96 give 480 / 0.96 = 500.
                result = new ASTDiv(numerator, denominator);
            }
        }

        // Concept innovation is applied on the functional zone under WATER_BATHI_FINAL_NEEDS_PREF,
        // including to the zero results kept above.
        result = ConceptInnovationServices.applyConceptInnovation(water_element.getFunctionalZone(), month, result, ElementAttributes.WATER_BATHI_FINAL_NEEDS_PREF);

        if (FormulaTracer.isDebugEnabled())
        {
            FormulaTracer.trace(FORMULA_CLASS, "Qwater_bathi_final_m_pref("+month+")", result, water_element);
        }

        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, result, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), water_element, month, withFas);
        return result;
    }
}
