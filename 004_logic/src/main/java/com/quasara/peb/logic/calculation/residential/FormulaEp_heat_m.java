/*
 * Builds the monthly primary energy tree for heating in a functional zone, with the withFas flag
 * deciding whether the fas share is taken into account. Each energetic sector contributes its
 * preferential final energy times the preferential factor. When its heating installation has more
 * than one heat production system, the sector also adds non-preferential terms. getTree picks a
 * version through FormulaVersionHelper; V3 also handles combilus connections and splits the
 * non-preferential part per system. Results pass through the HEAT_PRIMARY_NEEDS concept innovation
 * and are cached keyed on zone, month and withFas.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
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

public class FormulaEp_heat_m {

	/**
	 * Used as the cache key and trace owner, and passed to FormulaVersionHelper.
	 */
	private static Class FORMULA_CLASS = FormulaEp_heat_m.class;

	protected static Logger log = LogManager.getLogger(FormulaEp_heat_m.class);

	/**
	 * The default entry point includes the fas share.
	 */
	public static ASTNode getTree(FunctionalZone functionalZone, int month) {
		return getTree(functionalZone, month, true);
	}

	/**
	 * Both versions take the same arguments, so the flag reaches whichever variant is invoked.
	 */
	public static ASTNode getTree(FunctionalZone functionalZone, int month, boolean withFas) {
		return FormulaVersionHelper.invoke(FORMULA_CLASS, functionalZone, month, withFas);
	}

    /**
     * Non-preferential systems are lumped into one term per sector, using a single
     * non-preferential factor from Formulafp.
     */
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(FunctionalZone functionalZone, int month, boolean withFas) {
        Double val;
        // withFas is part of the cache key, so results with and without fas are kept apart; a hit
        // returns a bare number and skips the trace.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month, withFas)) != null) {
            return new ASTNumber(val);
        }
	    List<ASTNode> list = new ArrayList<>();

	    InstallationHeating instHeat;
        for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
            for (EnergeticSector energetic_sector : ventilationZone.getEnergeticSectors()) {
                instHeat = energetic_sector.getInstallationHeating();
                // The generator preference is checked here, ahead of the preferential and
                // non-preferential terms that are built from it.
                SystemClassifier.validateGeneratorPreference(instHeat);

                ASTNode fp_heat_pref = Formulafp.getTree(energetic_sector, true, month);
                // These debug lines evaluate the trees, which happens only when debug logging is
                // on.
                if (log.isDebugEnabled()) {
                    log.debug("fp_heat_pref: " + fp_heat_pref);
                    log.debug("fp_heat_pref: " + fp_heat_pref.eval());
                }
                // Final energy of the preferential part, with or without fas depending on withFas.
                ASTNode Qheat_final_seci_m_pref =
                        FormulaQheat_final_seci_m_pref.getTree(energetic_sector, month, withFas);
                if (log.isDebugEnabled()) {
                    log.debug("Qheat_final_seci_m_pref: " + Qheat_final_seci_m_pref);
                    log.debug("Qheat_final_seci_m_pref: " + Qheat_final_seci_m_pref.eval());
                }

                // The preferential term is added for each sector, whatever the number of systems.
                list.add(new ASTMul(fp_heat_pref, Qheat_final_seci_m_pref));

                // Non-preferential part only when there are at least two heat systems
                if(instHeat.getHeatProductionSystems().size()>1){
                    // A single system gives no non-preferential term; otherwise the whole
                    // remainder uses the one factor that Formulafp returns for the sector's
                    // non-preferential side.
                    ASTNode fp_heat_npref = Formulafp.getTree(energetic_sector, false, month);
                    if (log.isDebugEnabled()) {
                        log.debug("fp_heat_npref: " + fp_heat_npref);
                        log.debug("fp_heat_npref: " + fp_heat_npref.eval());
                    }
                    ASTNode Qheat_final_seci_m_npref =
                            FormulaQheat_final_seci_m_npref.getTree(energetic_sector, month, withFas);
                    if (log.isDebugEnabled()) {
                        log.debug("Qheat_final_seci_m_npref: " + Qheat_final_seci_m_npref);
                        log.debug("Qheat_final_seci_m_npref: " + Qheat_final_seci_m_npref.eval());
                    }

                    list.add(new ASTMul(fp_heat_npref, Qheat_final_seci_m_npref));
                }
            }
        }

		// The list is empty when the zone has no energetic sectors.
		ASTNode Ep_heat_m = new ASTSummation(list);

        // The HeatPrimaryNeeds concept innovation is applied last, before caching the result
        Ep_heat_m = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, Ep_heat_m, ElementAttributes.HEAT_PRIMARY_NEEDS);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaEp_heat_m(" + month + ")", Ep_heat_m, functionalZone);
        }

        // The value is cached after the concept innovation, together with the innovation last
        // applied, so later hits for the same zone, month and withFas return the adjusted value.
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Ep_heat_m,
            ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month, withFas);

        return Ep_heat_m;
	}

    /**
     * V3 adds the combilus path and computes non-preferential energy per system instead of per
     * sector.
     */
    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(FunctionalZone functionalZone, int month, boolean withFas) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month, withFas)) != null) {
            return new ASTNumber(val);
        }
	    List<ASTNode> list = new ArrayList<>();

	    InstallationHeating instHeat;
        for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
            for (EnergeticSector energetic_sector : ventilationZone.getEnergeticSectors()) {
                instHeat = energetic_sector.getInstallationHeating();
                SystemClassifier.validateGeneratorPreference(instHeat);
                // If a combilus is connected, the gross need is divided by the combilus generation efficiency
                if (VersionDependantValues.getInstance().isEqualOrAfterMC2021()
                        && instHeat != null && instHeat.isConnectedToCombilus()) {
                    // This branch is taken only under the MC2021 rules, with an installation that
                    // is connected to a combilus; it bypasses the fp factors and the
                    // preferential/non-preferential split entirely.
                    ASTNode fas_heat_seci_m = Formulafas_seci_m.getTree(energetic_sector, month);
                    ASTNode Qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree(energetic_sector, month);
                    // term1 stays 1 when withFas is false, so the full gross need is used.
                    ASTNode term1 = new ASTNumber(1.0);
                    if (withFas) {
                        term1 = new ASTSub(term1, fas_heat_seci_m);
                    }
                    // Example: fas 0.2, gross need 1000 and combilus efficiency 0.8 give (1 − 0.2)
                    // × 1000 / 0.8 = 1000.
                    list.add(new ASTDiv(new ASTMul(term1, Qheat_gross_seci_m), Formulanp_gen_combi_m.getTree(instHeat.getCombilus(), month)));
                } else {
                    // Otherwise the sector gets the same preferential term as in V1.
                    ASTNode fp_heat_pref = Formulafp.getTree(energetic_sector, true, month);
                    if (log.isDebugEnabled()) {
                        log.debug("fp_heat_pref: " + fp_heat_pref);
                        log.debug("fp_heat_pref: " + fp_heat_pref.eval());
                    }
                    ASTNode Qheat_final_seci_m_pref =
                            FormulaQheat_final_seci_m_pref.getTree(energetic_sector, month, withFas);
                    if (log.isDebugEnabled()) {
                        log.debug("Qheat_final_seci_m_pref: " + Qheat_final_seci_m_pref);
                        log.debug("Qheat_final_seci_m_pref: " + Qheat_final_seci_m_pref.eval());
                    }

                    list.add(new ASTMul(fp_heat_pref, Qheat_final_seci_m_pref));

                    // Non-preferential systems only when there are at least two heat systems
                    if(instHeat.getHeatProductionSystems().size()>1){
                        for (HeatProductionSystem heatProductionSystem : instHeat.getHeatProductionSystems()) {
                            // Each system that PreferentialSystemServices marks as
                            // non-preferential adds its own term, built from that system's factor
                            // and its final energy.
                            if (PreferentialSystemServices.isNonPreferential(instHeat, heatProductionSystem, true)) {
                                // The factor here comes from the system itself, not from the
                                // sector as in V1.
                                ASTNode fp_heat_npref_k = Formulafp.getTree((AbstractSystem) heatProductionSystem, month);
                                if (log.isDebugEnabled()) {
                                    log.debug("fp_heat_npref_k: " + fp_heat_npref_k);
                                    log.debug("fp_heat_npref_k: " + fp_heat_npref_k.eval());
                                }
                                // Takes both the sector and system k, and passes withFas through.
                                ASTNode Qheat_final_seci_m_npref_k =
                                        FormulaQheat_final_seci_m_npref_k.getTree(energetic_sector, heatProductionSystem, month, withFas);
                                if (log.isDebugEnabled()) {
                                    log.debug("Qheat_final_seci_m_npref_k: " + Qheat_final_seci_m_npref_k);
                                    log.debug("Qheat_final_seci_m_npref_k: " + Qheat_final_seci_m_npref_k.eval());
                                }

                                list.add(new ASTMul(fp_heat_npref_k, Qheat_final_seci_m_npref_k));
                            }
                        }
                    }
                }
            }
        }

		ASTNode Ep_heat_m = new ASTSummation(list);

        // The HeatPrimaryNeeds concept innovation is applied last, before caching the result
        Ep_heat_m = ConceptInnovationServices.applyConceptInnovation(functionalZone, month, Ep_heat_m, ElementAttributes.HEAT_PRIMARY_NEEDS);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaEp_heat_m(" + month + ")", Ep_heat_m, functionalZone);
        }

        // Same order as V1: concept innovation, optional trace, then caching with the innovation
        // last applied.
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Ep_heat_m,
            ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month, withFas);

        return Ep_heat_m;
	}

}
