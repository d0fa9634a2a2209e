/*
 * Computes a sector's monthly final heat on the preferential side as fheat_m_pref × (1 − fas) ×
 * gross heat divided by the preferential generation efficiency; the (1 − fas) factor is left out
 * when withFas is false. The divisor comes from the combilus ngen for combilus-connected
 * installations, or from Formulangen_heat for the first heat production system that
 * PreferentialSystemServices marks as preferential. If no divisor is found the result is zero.
 * Otherwise the tree goes through concept innovation, tracing and caching keyed by sector, month
 * and withFas.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQheat_final_seci_m_pref {

    private static Class FORMULA_CLASS = FormulaQheat_final_seci_m_pref.class;

    protected static Logger log = LogManager.getLogger(FormulaQheat_final_seci_m_pref.class);

    public static ASTNode getTree(EnergeticSector energetic_sector, int month)
    {
        return getTree(energetic_sector, month, true);
    }

    public static ASTNode getTree(EnergeticSector energetic_sector, int month, boolean withFas)
    {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energetic_sector, month, withFas)) != null) {
            return new ASTNumber(val);
        }
        ASTNode ngen_heat_pref = null;

        // The break below leaves only the inner system loop, so the outer loop continues and a
        // later installation replaces a value found by an earlier one.
        for (InstallationHeating installationHeating : energetic_sector
                .getSystems(InstallationHeating.class)) {

            /**
             * test if are connected to combilus
             */
            if (installationHeating.isConnectedToCombilus()) {

                ngen_heat_pref = Formulangen_combik_m.getTree(installationHeating.getCombilus(), month, true);
            }
            else {
                /**
                 * we have to check whether systems are preferential then returns the ngen_heat for the first
                 * encountered preferential
                 */

                for (HeatProductionSystem heatingSystem : installationHeating.getHeatProductionSystems()) {
                    if (PreferentialSystemServices.isPreferential(installationHeating, heatingSystem, true)) {
                        ngen_heat_pref = Formulangen_heat.getTree(installationHeating, heatingSystem, month);
                        log.debug("ngen_heat_pref: " + ngen_heat_pref);
                        break;
                    }
                }
            }
        }

        /**
         * if no preferential heat production system is found the function returns 0
         */
        if (ngen_heat_pref == null) {
            // The zero is traced but never stored in FormulaResultHolder, so the installation scan
            // runs again on every call.
            ASTNumber ast = new ASTNumber(0.0);

            if (FormulaTracer.isDebugEnabled())
                FormulaTracer.trace(FORMULA_CLASS, "Qheat_final_seci_m_pref" + "(" + month + ")", ast, energetic_sector);

            return ast;

        }

        /**
         * if not we can continue
         */
        ASTNode fheat_m_pref = Formulafheat_m_pref.getTree(energetic_sector, month);
        ASTNode fas_heat_seci_m = Formulafas_seci_m.getTree(energetic_sector, month);
        ASTNode Qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree(energetic_sector, month);

        ASTNode task3 = new ASTNumber(1.0);
        if (withFas) {
            task3 = new ASTSub(task3, fas_heat_seci_m);
        }
        // Worked example with withFas: fheat_m_pref 0.6, fas 0.25, gross 1000 and ngen 0.9 give
        // 0.6 × (0.75 × 1000) / 0.9 = 500. With the same inputs the npref side gives 333.3, and
        // the two sum to 750 / 0.9.
        ASTNode task2 = new ASTMul(task3,
                Qheat_gross_seci_m);

        ASTNode task1 = new ASTMul(fheat_m_pref, task2);
        ASTNode Qheat_final_seci_m_pref = new ASTDiv(task1, ngen_heat_pref);
        Qheat_final_seci_m_pref = ConceptInnovationServices.applyConceptInnovation(energetic_sector,
                month,
                Qheat_final_seci_m_pref,
                ElementAttributes.HEAT_FINAL_PREF_NEEDS_FZ);

        if (FormulaTracer.isDebugEnabled())
            FormulaTracer.trace(FORMULA_CLASS, "Qheat_final_seci_m_pref" + "(" + month + ")", Qheat_final_seci_m_pref,
                    energetic_sector);

        // The concept innovation is read right after applyConceptInnovation, so the cache entry
        // records the one applied to this result.
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Qheat_final_seci_m_pref,
                ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energetic_sector, month, withFas);

        return Qheat_final_seci_m_pref;
    }
}
