/*
 * Builds the monthly primary-energy tree for cooling in a functional zone as a sum of fp × final
 * cooling need over every energetic sector of every ventilation zone. A cached result from
 * FormulaResultHolder is returned directly as a number. A freshly built sum is adjusted for
 * COOL_PRIMARY_NEEDS, optionally traced, and stored so the next call for the same zone and month
 * hits the cache.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulafp;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.InstallationCooling;

import java.util.ArrayList;
import java.util.List;

public class FormulaEp_cool_m {

    private static Class<?> FORMULA_CLASS = FormulaEp_cool_m.class;

    /**
     * There is no version dispatch here; this single build is used directly.
     */
    public static ASTNode getTree(FunctionalZone functionalZone, int month) {

        Double val = null;
        // A cache hit returns only the value, not the sector-level tree.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
            return new ASTNumber(val);
        }

        List<ASTNode> summation = new ArrayList<>();
        for (VentilationZone v : functionalZone.getVentilationZones()) {
            for (EnergeticSector e : v.getEnergeticSectors()) {

                // The preferential term is always added for each sector; fp is requested with the
                // flags true, true for that sector and month.
                ASTNode fp_cool_pref = Formulafp.getTree(e, true, true, month);
                ASTNode qcool_final_pref = FormulaQ_cool_final_seci_m_pref.getTree(e, month);
                summation.add(new ASTMul(fp_cool_pref, qcool_final_pref));

                // Only the first cooling installation of the sector is checked. A non-preferential
                // term is added only when it has more than one cold production system, so a sector
                // with two such systems contributes two products, and one with a single system or
                // no installation contributes one.
                if (e.getSystems(InstallationCooling.class).size() > 0
                        && e.getSystems(InstallationCooling.class).iterator().next().getColdProductionSystems().size() > 1) {
                    ASTNode fp_cool_npref = Formulafp.getTree(e, false, true, month);
                    ASTNode qcool_final_npref = FormulaQ_cool_final_seci_m_npref.getTree(e, month);
                    summation.add(new ASTMul(fp_cool_npref, qcool_final_npref));
                }

            }
        }

        ASTNode valn = new ASTSummation(summation);

        // The adjustment applies to the total over all sectors, not to individual sector terms.
        valn = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, valn,
                ElementAttributes.COOL_PRIMARY_NEEDS);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Ep_cool_m(" + month + ")", valn, functionalZone);
        }

        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, valn,
                ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month);

        return valn;
    }
}
