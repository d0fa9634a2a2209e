/*
 * Builds the expression tree for the monthly CO2 emissions of heating in a functional zone, summed
 * over its energetic sectors. Each term multiplies a final energy quantity (heating or
 * humidification, preferential or non-preferential) by the CO2 factor that Formulaco2 returns for
 * the heat production system supplying it. getTree routes through FormulaVersionHelper to one of
 * the annotated versions. Both versions first check FormulaResultHolder under this class, the zone
 * and the month, and store their tree there afterwards. V1 works with one preferential and one
 * non-preferential system per sector. V3 goes generator by generator and adds a separate path for
 * sectors connected to a combilus.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulaco2;
import com.quasara.peb.logic.calculation.residential.Formulafas_seci_m;
import com.quasara.peb.logic.calculation.residential.Formulan_co2_gen_combi_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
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

public class Formulaco2_heat_m {

    /**
     * Key under which results are cached in FormulaResultHolder, and the class handed to
     * FormulaVersionHelper for version dispatch.
     */
    private static final Class<Formulaco2_heat_m> FORMULA_CLASS = Formulaco2_heat_m.class;

    protected static Logger log = LogManager.getLogger(Formulaco2_heat_m.class);

    public static ASTNode getTree(FunctionalZone functionalZone, int month) {
        return FormulaVersionHelper.invoke(FORMULA_CLASS, functionalZone, month);
    }

    /**
     * Version V1 is the historical initial implementation
     */
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(com.quasara.peb.model.core.FunctionalZone functionalZone, int month) {
        Double val;
        // A cached hit comes back as a bare number node, so the caller gets the evaluated value
        // without the sub-terms that produced it.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
            return new ASTNumber(val);
        }

        // Preferential and non-preferential terms are gathered in separate lists and only joined
        // at the end by one ASTSum.
        List<ASTNode> totalPreference = new ArrayList<>();
        List<ASTNode> totalNPreference = new ArrayList<>();
        for (com.quasara.peb.model.core.EnergeticSector es : functionalZone.getEnergeticSectors()) {
            InstallationHeating installationHeating = es.getInstallationHeating();

            // le calcul Qheat_final fait en amont doit donner une qtte genere
            // par un preferentiel si il y en a un.
            HeatProductionSystem prefSystem = PreferentialSystemServices
                    .getPreferentialHeatProductionSystem(installationHeating);
            // The non-preferential system depends on the month, so different months can charge the
            // same sector's non-preferential heat at different CO2 factors.
            HeatProductionSystem nprefSystem = SystemClassifier
                    .getMostValuableNonPreferentialHeatProductionSystem(installationHeating, month);
            if (prefSystem != null) {
                // Preferential term: preferential final heat of the sector times the CO2 factor of
                // the preferential generator.
                totalPreference.add(new ASTMul(FormulaQheat_final_seci_m_pref.getTree(es, month),
                        Formulaco2.getTree(prefSystem)));
            }

            // cas 1 : pas de generateur prefentiel donc on utilise le npref
            // cas 2 : on a un preferentiel et un non preferentiel, dagnostic
            // done
            if (nprefSystem != null) {
                // In V1 the whole non-preferential final heat of the sector is charged at the
                // factor of the single system SystemClassifier picked for the month, even when
                // several non-preferential generators exist.
                totalNPreference.add(new ASTMul(FormulaQheat_final_seci_m_npref.getTree(es, month),
                        Formulaco2.getTree(nprefSystem)));
            }

            // humidification
            if (!es.getSystems(HumidificationsSystem.class).isEmpty()) {
                // Each humidification system picks its own preferential and non-preferential
                // generators and adds its terms to the same two lists as heating.
                for (HumidificationSystem humidificationSystem : es.getHumidificationSystem()) {
                    HeatProductionSystem prefHumSystem = PreferentialSystemServices
                            .getPreferentialHeatProductionSystem(humidificationSystem);
                    HeatProductionSystem nprefHumfSystem = SystemClassifier
                            .getMostValuableNonPreferentialHeatProductionSystem(humidificationSystem,
                                    month);
                    if (prefHumSystem != null) {
                        totalPreference.add(new ASTMul(Formulaco2.getTree(prefHumSystem),
                                FormulaQhum_final_j_m_pref.getTree(es, humidificationSystem, month)));
                    }
                    if (nprefHumfSystem != null) {
                        totalNPreference.add(new ASTMul(Formulaco2.getTree(nprefHumfSystem),
                                FormulaQhum_final_j_m_npref.getTree(es, humidificationSystem, month)));
                    }
                }
            }
        }

        // The zone total is the preferential summation plus the non-preferential summation.
        ASTNode total = new ASTSum(new ASTSummation(totalPreference), new ASTSummation(totalNPreference));

        // Stores the tree so that later calls for the same zone and month take the cached branch
        // at the top.
        FormulaResultHolder.setResult(FORMULA_CLASS, total, functionalZone, month);

        return total;

    }

    /**
     * Version V3 calculates the result by generation system and not by EnergeticSector.
     *
     */
    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(com.quasara.peb.model.core.FunctionalZone functionalZone, int month) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
            return new ASTNumber(val);
        }

        // V3 needs no preferential/non-preferential split, so every generator's term goes into one
        // list.
        List<ASTNode> listSum = new ArrayList<ASTNode>();
        for (com.quasara.peb.model.core.EnergeticSector es : functionalZone.getEnergeticSectors()) {

            // Heat System Generation
            if (es.getInstallationHeating() == null) {
                // The continue also skips the humidification block below, so a sector without a
                // heating installation contributes nothing at all, not even for humidification.
                continue;
            }
            // The combilus path is taken only when the version values report MC2021 or later and
            // the heating installation is connected to a combilus; otherwise the per-generator
            // loop is used.
            if (VersionDependantValues.getInstance().isEqualOrAfterMC2021()
                    && es.getInstallationHeating().isConnectedToCombilus()) {
                ASTNode fas_heat_seci_m = Formulafas_seci_m.getTree(es, month);
                ASTNode Qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree(es, month);
                // term1 is 1 minus fas_heat_seci_m, applied to the gross heat need of the sector.
                ASTNode term1 = new ASTSub(1.0, fas_heat_seci_m);
                ASTNode n_co2_gen_combi_m = Formulan_co2_gen_combi_m.getTree(es.getInstallationHeating().getCombilus(), month);
                // n_co2_gen_combi_m is evaluated right away; when it is 0 the sector adds no
                // heating term instead of dividing by zero. Example: fas 0.3, gross heat 1000, n 2
                // gives (1 - 0.3) × 1000 / 2 = 350.
                if (n_co2_gen_combi_m.eval().doubleValue() != 0.0) {
                    listSum.add(new ASTDiv(new ASTMul(term1, Qheat_gross_seci_m), n_co2_gen_combi_m));
                }
            } else {
                ASTNode fCo2;
                for (HeatProductionSystem heatProductionSystem : es.getInstallationHeating()
                        .getHeatProductionSystems()) {
                    // Starts at zero so a generator that is neither preferential nor
                    // non-preferential still adds a term, with the value 0.
                    ASTNode Q_heat_final_seci_m_k = new ASTNumber(0.0);
                    fCo2 = Formulaco2.getTree(heatProductionSystem);
                    // The preferential check comes first; a generator that passes it never reaches
                    // the non-preferential branch.
                    if (PreferentialSystemServices.isPreferential(es.getInstallationHeating(), heatProductionSystem, true)) {
                        Q_heat_final_seci_m_k = FormulaQheat_final_seci_m_pref.getTree(es, month);
                    } else if (PreferentialSystemServices.isNonPreferential(es.getInstallationHeating(),
                            heatProductionSystem, true)) {
                        // Unlike V1, each non-preferential generator gets its own quantity k, so
                        // each share is charged at that generator's own CO2 factor.
                        Q_heat_final_seci_m_k = FormulaQheat_final_seci_m_npref_k.getTree(es, heatProductionSystem, month,
                                true);
                    }

                    listSum.add(new ASTMultiplication(fCo2, Q_heat_final_seci_m_k));
                }
            }

            // Humidification System Generation
            if (!es.getSystems(HumidificationsSystem.class).isEmpty()) {
                // Humidification is handled the same way in the combilus and non-combilus cases:
                // one term per generator of each humidification system.
                for (HumidificationSystem humidificationSystem : es.getHumidificationSystem()) {
                    for (HeatProductionSystem heatProductionSystem : humidificationSystem.getHeatProductionSystems()) {
                        ASTNode Q_hum_final_seci_m_k = new ASTNumber(0.0);
                        ASTNode fCo2 = Formulaco2.getTree(heatProductionSystem);
                        if (PreferentialSystemServices.isPreferential(humidificationSystem, heatProductionSystem, true)) {
                            Q_hum_final_seci_m_k = FormulaQhum_final_j_m_pref.getTree(es, humidificationSystem, month);
                        } else if (PreferentialSystemServices.isNonPreferential(humidificationSystem,
                                heatProductionSystem, true)) {
                            // The per-generator non-preferential humidification quantity is keyed
                            // by the humidification system and generator, not by the energetic
                            // sector.
                            Q_hum_final_seci_m_k = FormulaQhum_final_j_m_npref_k.getTree(humidificationSystem,
                                    heatProductionSystem, month, true);
                        }
                        listSum.add(new ASTMultiplication(fCo2, Q_hum_final_seci_m_k));
                    }
                }
            }

        }

        // The V3 total is a single summation of all heating and humidification terms gathered
        // above.
        ASTNode total = new ASTSummation(listSum);

        FormulaResultHolder.setResult(FORMULA_CLASS, total, functionalZone, month);

        return total;

    }
}
