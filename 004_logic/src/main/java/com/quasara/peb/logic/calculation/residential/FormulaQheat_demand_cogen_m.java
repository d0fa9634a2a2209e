/*
 * Computes the monthly heat demand placed on a cogeneration unit by adding three summations, each
 * built from terms of the form preference share times (1 - fas) times gross demand. The functional
 * zone is the first FunctionalZone context holder of the unit, and its sectors are reached through
 * its ventilation zones. The water terms come from the unit's hot-water installation, found with
 * getOneContextHolder, whose elements are split by WATER_TYPE. The result is neither traced nor
 * cached.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calculate Qheat_demand_cogen_m, the cogen thermal load: sum over the energetic sectors of
 * fheat_m_pref*(1-fas_seci_m)*Qheat_gross_seci_m, plus the same terms for the baths and the sinks
 * of the hot water installation.
 */
public class FormulaQheat_demand_cogen_m {

    private static Class FORMULA_CLASS = FormulaQheat_demand_cogen_m.class;
    protected static Logger log = LogManager.getLogger(FormulaQheat_demand_cogen_m.class);

    public static ASTNode getTree(HeatProductionSystem cogenerator, int month) {
        // Only the first FunctionalZone context holder is used; a unit with none makes
        // iterator().next() throw NoSuchElementException.
        FunctionalZone functionalZone = cogenerator.getContextHolders(FunctionalZone.class).iterator().next();
        List<ASTNode> list1 = new ArrayList<ASTNode>();
        // Sectors are reached through the zone's ventilation zones, so a sector is added once for
        // each ventilation zone that lists it.
        for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
            for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
                ASTNode fheat_seci_m_pref = Formulafheat_m_pref.getTree(energeticSector, month);
                ASTNode fas_seci_m = Formulafas_seci_m.getTree(energeticSector, month);
                ASTNode Qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree(energeticSector, month);
                ASTNode term1 = new ASTSub(new ASTNumber(1d), fas_seci_m);
                // e.g. fheat_pref 0.5, fas 0.2 and a gross demand of 1000 add 0.5 * 0.8 * 1000 =
                // 400.
                list1.add(new ASTMul(fheat_seci_m_pref, new ASTMul(term1, Qheat_gross_seci_m)));
            }
        }
        ASTNode summation1 = new ASTSummation(list1);

        List<ASTNode> list2 = new ArrayList<ASTNode>();
        // If there is no hot-water installation, or its element list is null, the bath summation
        // is built from an empty list.
        if (cogenerator.getOneContextHolder(InstallationECS.class) != null
                && cogenerator.getOneContextHolder(InstallationECS.class).getWaterElements() != null) {
            for (WaterElement waterElement : cogenerator.getOneContextHolder(InstallationECS.class).getWaterElements()) {
                // Only elements whose WATER_TYPE is WATER_BATH enter this list; the sink pass
                // below scans the same elements again for WATER_SINK, and elements of any other
                // type are left out of both lists.
                if (waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.WATER_BATH) {
                    ASTNode fwater_bathi_m_pref = Formulafwater_m_pref.getTree(waterElement, month);
                    ASTNode fas_water_bathi_m = Formulafas_bathi_m.getTree(waterElement, month);
                    ASTNode Qwater_bathi_gross_m = FormulaQwater_bathi_gross_m.getTree(waterElement, month);
                    ASTNode term1 = new ASTSub(new ASTNumber(1d), fas_water_bathi_m);
                    list2.add(new ASTMul(fwater_bathi_m_pref, new ASTMul(term1, Qwater_bathi_gross_m)));
                }
            }
        }
        ASTNode summation2 = new ASTSummation(list2);

        List<ASTNode> list3 = new ArrayList<ASTNode>();
        // The same null checks are repeated, so the getOneContextHolder lookup runs again for the
        // sink pass.
        if (cogenerator.getOneContextHolder(InstallationECS.class) != null
                && cogenerator.getOneContextHolder(InstallationECS.class).getWaterElements() != null) {
            for (WaterElement waterSink : cogenerator.getOneContextHolder(InstallationECS.class).getWaterElements()) {
                if (waterSink.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.WATER_SINK) {
                    ASTNode fwater_sinki_m_pref = Formulafwater_m_pref.getTree(waterSink, month);
                    ASTNode fas_water_sinki_m = Formulafas_sinki_m.getTree(waterSink, month);
                    ASTNode Qwater_sinki_gross_m = FormulaQwater_sinki_gross_m.getTree(waterSink, month);

                    ASTNode term1 = new ASTSub(new ASTNumber(1d), fas_water_sinki_m);
                    // Sink terms have the same shape as bath terms; only the fas and gross-demand
                    // formulas differ.
                    list3.add(new ASTMul(fwater_sinki_m_pref, new ASTMul(term1, Qwater_sinki_gross_m)));
                }
            }
        }
        ASTNode summation3 = new ASTSummation(list3);

        // The result is sectors + (baths + sinks); e.g. 400, 120 and 30 give 550.
        ASTNode result = new ASTSum(summation1, new ASTSum(summation2, summation3));

        return result;

    }
}
