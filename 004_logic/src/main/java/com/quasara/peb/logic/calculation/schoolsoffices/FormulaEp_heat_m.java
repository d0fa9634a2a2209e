/*
 * Builds the expression tree for one functional zone's monthly primary energy for heating plus
 * humidification. For each energetic sector it multiplies conversion factors by final energies,
 * for heat production and for humidification, and adds everything into one sum. getTree passes the
 * class, zone and month to FormulaVersionHelper; getTreeV1 and getTreeV3 are the variants tagged
 * with @CalculationVersion. Both variants return a plain number when FormulaResultHolder already
 * holds a result for the zone and month. Otherwise they build the tree, apply concept innovation
 * to it, trace it when debug is on, and store it back with the concept innovation last applied.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulafp;
import com.quasara.peb.logic.calculation.residential.Formulanp_gen_combi_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Monthly primary energy consumption for heating and humidification
 */
public class FormulaEp_heat_m {

    /*=======================================*
     * LOG
     *=======================================*/
    private static Class FORMULA_CLASS = FormulaEp_heat_m.class;
    protected static Logger                        log            = LogManager.getLogger (FormulaEp_heat_m.FORMULA_CLASS);

    /**
     * The month is passed through unchanged, so it must be whatever the version variants and the
     * cache key expect.
     */
    public static ASTNode getTree(final FunctionalZone functionalZone, final int month) {
        return FormulaVersionHelper.invoke (FormulaEp_heat_m.FORMULA_CLASS, functionalZone, month);
    }

    /**
     * Gives each sector one preferential heating term, plus one non-preferential term only when it
     * has several generators, and gives each humidification system one preferential and one
     * non-preferential term.
     */
    @CalculationVersion (version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(final FunctionalZone functionalZone, final int month) {
        Double val = null;
        // On a cache hit the stored number already includes concept innovation, so nothing is
        // re-applied or traced.
        if ( (val = FormulaResultHolder.getResult (FormulaEp_heat_m.FORMULA_CLASS, functionalZone, month)) != null) { return new ASTNumber (val); }

        // Collects one fp × Qheat product per heating term; it is summed only after every sector
        // has been visited.
        final List<ASTNode> list_heat = new ArrayList<> ();

        // These hold the current humidification system's two terms and are reset to 0 at the start
        // of each system, so a system lacking one generator never reuses the previous system's
        // term.
        ASTNode totalPreference = new ASTNumber (0.0);
        ASTNode totalNPreference = new ASTNumber (0.0);

        // Humidification terms are chained here by nesting ASTSum nodes, starting from 0, instead
        // of going into a list.
        ASTNode ep_heat_hum = new ASTNumber (0.0);

        // sommation des Energetic Sectors
        for (final EnergeticSector e : functionalZone.getEnergeticSectors ()) {
            // Validation of number of Generators based on preference
            SystemClassifier.validateGeneratorPreference (e);

            // The flag true asks Formulafp for the preferential factor, paired with the
            // preferential final heat.
            final ASTNode fp_heat_pref = Formulafp.getTree (e, true, month);
            final ASTNode Qheat_final_seci_m_pref = FormulaQheat_final_seci_m_pref.getTree (e, month);
            list_heat.add (new ASTMul (fp_heat_pref, Qheat_final_seci_m_pref));

            // A sector with a single heat production system contributes only the preferential
            // product; with two or more, it also adds one non-preferential product.
            if (e.getInstallationHeating ().getHeatProductionSystems ().size () > 1) {
                final ASTNode fp_heat_npref = Formulafp.getTree (e, false, month);
                final ASTNode Qheat_final_seci_m_npref = FormulaQheat_final_seci_m_npref.getTree (e, month);
                list_heat.add (new ASTMul (fp_heat_npref, Qheat_final_seci_m_npref));
            }

            // Sectors without humidification skip the EPHUM part but have already added their
            // heating terms.
            if (e.getSystems (HumidificationsSystem.class).isEmpty ()) {
                continue;
            }

            // EPHUM
            for (final HumidificationSystem humidificationSystem : e.getHumidificationSystem ()) {
                totalPreference = new ASTNumber (0.0);
                totalNPreference = new ASTNumber (0.0);
                // Either generator may be null; its term then stays 0 in the sum below.
                final HeatProductionSystem prefHumSystem = PreferentialSystemServices.getPreferentialHeatProductionSystem (humidificationSystem);
                final HeatProductionSystem nprefHumfSystem = SystemClassifier.getMostValuableNonPreferentialHeatProductionSystem (humidificationSystem, month);

                if (prefHumSystem != null) {
                    totalPreference = new ASTMul (//
                            Formulafp.getTree (prefHumSystem, month), //
                            FormulaQhum_final_j_m_pref.getTree (e, humidificationSystem, month));
                }

                if (nprefHumfSystem != null) {
                    totalNPreference = new ASTMul (//
                            Formulafp.getTree (nprefHumfSystem, month), //
                            FormulaQhum_final_j_m_npref.getTree (e, humidificationSystem, month));
                }

                // Example: two humidification systems giving (20 + 5) and (10 + 0) leave
                // ep_heat_hum as 0 + 25 + 10 = 35.
                ep_heat_hum = new ASTSum (ep_heat_hum, new ASTSum (totalPreference, totalNPreference));
            }
        }

        final ASTNode ep_heat_heat = new ASTSummation (list_heat);

        /**************************************/
        /*** SOMME EPCHAUF ET EPHUM ***/
        ASTNode valn = new ASTSum (ep_heat_heat, ep_heat_hum);

        // Concept innovation is applied to the heating and humidification total together, before
        // caching, so the cached value is the adjusted one.
        valn = ConceptInnovationServices.applyConceptInnovation (functionalZone, month, valn, ElementAttributes.HEAT_PRIMARY_NEEDS);

        if (FormulaTracer.isDebugEnabled ()) {
            FormulaTracer.trace (FormulaEp_heat_m.FORMULA_CLASS, "FormulaEp_heat_m(" + month + ")", valn, functionalZone);
        }

        FormulaResultHolder.setResultWithConceptInnovation (FormulaEp_heat_m.FORMULA_CLASS, valn, ConceptInnovationServices.getMostRecentAppliedConceptInnovation (),
                functionalZone, month);

        return valn;
    }

    /**
     * Adds one product per heat production system found in each sector's heating and
     * humidification installations. Sectors connected to a combilus instead get one combilus-based
     * heating term.
     */
    @CalculationVersion (version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(final FunctionalZone functionalZone, final int month) {
        Double val = null;
        // A cache hit again short-circuits everything, including the sector validation below.
        if ( (val = FormulaResultHolder.getResult (FormulaEp_heat_m.FORMULA_CLASS, functionalZone, month)) != null) { return new ASTNumber (val); }

        final List<ASTNode> list_heat = new ArrayList<> ();
        final List<ASTNode> list_hum = new ArrayList<> ();
        ASTNode Qheat_final_seci_m_k;
        ASTNode Qhum_final_j_m_k;

        // sommation des Energetic Sectors
        for (final EnergeticSector e : functionalZone.getEnergeticSectors ()) {
            final InstallationHeating installationHeating = e.getInstallationHeating ();
            // A sector without a heating installation is skipped entirely, including its
            // humidification systems.
            if (installationHeating == null) {
                continue;
            }
            // Validation of number of Generators based on preference
            SystemClassifier.validateGeneratorPreference (e);
            // The combilus branch is taken only when both conditions hold: the MC2021 value set or
            // a later one is active, and the installation is connected to a combilus.
            if (VersionDependantValues.getInstance ().isEqualOrAfterMC2021 () && installationHeating.isConnectedToCombilus ()) {
                final ASTNode fas_heat_seci_m = FormulaFas_heat_m.getTree (e, month);
                final ASTNode Qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree (e, month);

                // Term = (1 − fas) × Qheat_gross / np_gen_combi; for example fas 0.3, Qgross 1000
                // and np 0.9 give 0.7 × 1000 / 0.9 ≈ 777.8.
                final ASTNode term1 = new ASTSub (1.0, fas_heat_seci_m);
                list_heat.add (new ASTDiv (new ASTMul (term1, Qheat_gross_seci_m), Formulanp_gen_combi_m.getTree (installationHeating.getCombilus (), month)));

            } else {
                // Each generator adds exactly one product. One that is neither preferential nor
                // non-preferential keeps Q = 0, so it adds fp × 0 and contributes nothing.
                for (final HeatProductionSystem heatProductionSystem : installationHeating.getHeatProductionSystems ()) {
                    final ASTNode fp_heat_npref_k = Formulafp.getTree (heatProductionSystem, month);
                    Qheat_final_seci_m_k = new ASTNumber (0.0);

                    if (PreferentialSystemServices.isPreferential (installationHeating, heatProductionSystem, true)) {
                        Qheat_final_seci_m_k = FormulaQheat_final_seci_m_pref.getTree (e, month);
                    } else if (PreferentialSystemServices.isNonPreferential (installationHeating, heatProductionSystem, true)) {
                        // Non-preferential generators each get their own share, computed per
                        // generator, unlike V1's single non-preferential term.
                        Qheat_final_seci_m_k = FormulaQheat_final_seci_m_npref_k.getTree (e, heatProductionSystem, month, true);
                    }

                    list_heat.add (new ASTMul (fp_heat_npref_k, Qheat_final_seci_m_k));
                }
            }

            if (e.getSystems (HumidificationsSystem.class).isEmpty ()) {
                continue;
            }

            // EPHUM
            for (final HumidificationSystem humidificationSystem : e.getHumidificationSystem ()) {
                // Humidification follows the same per-generator rule as heating, with the
                // classification taken relative to the humidification system.
                for (final HeatProductionSystem heatProductionSystem : humidificationSystem.getHeatProductionSystems ()) {
                    final ASTNode fp = Formulafp.getTree (heatProductionSystem, month);
                    Qhum_final_j_m_k = new ASTNumber (0.0);

                    if (PreferentialSystemServices.isPreferential (humidificationSystem, heatProductionSystem, true)) {
                        Qhum_final_j_m_k = FormulaQhum_final_j_m_pref.getTree (e, humidificationSystem, month);
                    } else if (PreferentialSystemServices.isNonPreferential (humidificationSystem, heatProductionSystem, true)) {
                        Qhum_final_j_m_k = FormulaQhum_final_j_m_npref_k.getTree (humidificationSystem, heatProductionSystem, month, true);
                    }

                    // The factor order is Q × fp here, but the product is the same as for heating.
                    list_hum.add (new ASTMul (Qhum_final_j_m_k, fp));
                }
            }
        }

        // il Y a une liste EPHUM
        final ASTNode ep_heat_hum = new ASTSummation (list_hum);

        // Heating and humidification are kept in separate lists so each total can be formed on its
        // own before the final sum.
        final ASTNode ep_heat_heat = new ASTSummation (list_heat);

        /**************************************/
        /*** SOMME EPCHAUF ET EPHUM ***/
        ASTNode valn = new ASTSum (ep_heat_heat, ep_heat_hum);

        // Concept innovation is applied to the combined total, as in V1.
        valn = ConceptInnovationServices.applyConceptInnovation (functionalZone, month, valn, ElementAttributes.HEAT_PRIMARY_NEEDS);

        if (FormulaTracer.isDebugEnabled ()) {
            FormulaTracer.trace (FormulaEp_heat_m.FORMULA_CLASS, "FormulaEp_heat_m(" + month + ")", valn, functionalZone);
        }

        FormulaResultHolder.setResultWithConceptInnovation (FormulaEp_heat_m.FORMULA_CLASS, valn, ConceptInnovationServices.getMostRecentAppliedConceptInnovation (),
                functionalZone, month);

        return valn;
    }

}
