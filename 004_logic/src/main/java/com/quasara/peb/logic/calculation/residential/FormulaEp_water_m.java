/*
 * Builds the monthly expression tree for the sanitary hot water figure of a functional zone,
 * memoised per zone, month and the withFas flag. getTree passes its arguments to
 * FormulaVersionHelper, and the two annotated variants hold the calculation. Each variant first
 * validates the zone's hot water installations, throwing ValidationException before any term is
 * built. It then multiplies a factor from Formulafp by a monthly water energy for each bath or
 * sink element, and sums the bath and sink terms. Finally it applies concept innovation, traces
 * the tree in debug mode, and stores the result in FormulaResultHolder.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.SearchOptions;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

public class FormulaEp_water_m {
    /**
     * Class key shared by every FormulaResultHolder lookup and store and every FormulaTracer call
     * in this class, so cached trees from the two variants share one namespace.
     */
    private static Class FORMULA_CLASS = FormulaEp_water_m.class;

    /**
     * Two-argument entry point that fixes withFas to true, so callers get the variant that
     * includes the fas reduction terms.
     */
    public static ASTNode getTree(FunctionalZone functionalZone, int month) {
        return getTree(functionalZone, month, true);
    }

    public static ASTNode getTree(FunctionalZone functionalZone, int month, boolean withFas) {
        // Passes the formula class and all three arguments to FormulaVersionHelper.invoke and
        // returns its tree unchanged; getTreeV1 and getTreeV3 below take the same parameter list
        // under different CalculationVersion annotations.
        return FormulaVersionHelper.invoke(FORMULA_CLASS, functionalZone, month, withFas);
    }

    /**
     * For each counted bath or sink element, adds the preferential product fp·Q_final_pref. It
     * also adds the non-preferential product, but only when the element's installation has more
     * than one heat production system.
     */
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(FunctionalZone functionalZone, int month, boolean withFas) {
        Double val = null;
        // A cached value for the same zone, month and withFas is returned as a constant node, so
        // validation and tree building are skipped on later calls.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month, withFas)) != null) {
            return new ASTNumber(val);
        }

        // <page_avis_technique>
        // <formule id="Ep_water_m" nom="Besoin net pour l'eau chaude sanitaire" categorie="Résidentiel
        // - ECS"/>
        // <variable fonctionnel="non" type="W.m<sup>-2</sup>" nom="Ep_water_m"
        // description="Besoin net pour l'eau chaude sanitaire du logement"/>
        // <algorithme><![CDATA[ &Sigma;<sup>Npieces</sup><sub>i</sub> &Sigma;<sub>kbi</sub> (
        // (fp_water_bathi_pref * Qwater_bath_i_final_m_pref) + (fp_water_bathi_npref_k *
        // Qwater_bath_i_final_m_npref_k)) + &Sigma;<sup>Nzones</sup><sub>i</sub>
        // &Sigma;<sub>lbi</sub> ( (fp_water_sink_i_pref * Qwater_sink_i_final_m_pref) +
        // (fp_water_sink_i_npref_k * Qwater_sink_i_final_m_npref_k))]]></algorithme>
        // </formule>
        // </page_avis_technique>

        List<ASTNode> bath_list = new ArrayList<>();
        // Bath products and sink products are collected separately and each summed on its own. If
        // the zone has no InstallationsECS systems, both lists stay empty and no validation runs.
        List<ASTNode> sink_list = new ArrayList<>();
        // Gestion du cas shortcut
        if (!functionalZone.getSystems(InstallationsECS.class).isEmpty()) {// gestion du cas ECS non
            // défini
            // TODO trouver où généraliser
            for (InstallationECS installationECS : functionalZone.getInstallationECS()) {
                // Generator preferences are checked for every installation before any element is
                // visited, so a bad preference aborts the whole zone.
                SystemClassifier.validateGeneratorPreference(installationECS);
                if (installationECS.withPipeNetwork()) {
                    // The pipe-network connectivity check applies only to installations that
                    // declare a pipe network and whose ECS_TYPE is not collective.
                    if (installationECS
                            .getAttribute(ElementAttributes.ECS_TYPE, ElementAttributes.class) != ElementAttributes.ECS_TYPE_COLLECTIF) {
                        // Every pipe network must be connected to at least one of the
                        // installation's own water elements. The inner loop only sets the flag and
                        // does not stop at the first match.
                        for (PipeNetwork pipeNetwork : installationECS.getPipeNetworks()) {
                            boolean pipeNetworkConnected = false;
                            for (WaterElement waterElement : installationECS.getWaterElements()) {
                                if (pipeNetwork.isConnectedWaterElement(waterElement)) {
                                    pipeNetworkConnected = true;
                                }
                            }
                            // The error names the first pipe network that reaches none of the
                            // installation's water elements, and it is reported on the
                            // circulationPipes field.
                            if (!pipeNetworkConnected) {
                                throw new ValidationException(new ValidationError(installationECS,
                                        "circulationPipes",
                                        "validation.error.pipeNetwork.waterElements.notConnected",
                                        new Object[] { pipeNetwork }));
                            }
                        }
                    }
                }

            }
            // Runs after the per-installation checks and before any formula tree is requested, so
            // a validation failure leaves nothing cached for this zone and month.
            validateWaterElements(functionalZone);
            // Walks the zone's water elements. An element whose WATER_TYPE is neither bath nor one
            // of the three sink kinds contributes nothing.
            for (WaterElement waterElement : functionalZone.getWaterElements()) {
                ElementAttributes waterType = waterElement
                        .getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);
                // cas particulier de l'exception de non comptabilisation d'un waterelement
                if (!com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_bathi_net_m
                        .isNonResidentialException(waterElement, month)) {
                    // Elements flagged by the schools/offices isNonResidentialException test for
                    // this month are skipped entirely, so they add no term to either list.
                    if (waterType == ElementAttributes.WATER_BATH) {
                        // The boolean true selects the preferential fp factor, matching the
                        // preferential final energy on the next line.
                        ASTNode fp_water_bathi_pref = Formulafp.getTree(waterElement, true, month);
                        ASTNode Qwater_bath_i_final_m_pref = FormulaQwater_bathi_final_m_pref
                                .getTree(waterElement, month, withFas);

                        // The preferential product is added for every counted bath, whatever the
                        // number of generators.
                        bath_list.add(new ASTMul(fp_water_bathi_pref, Qwater_bath_i_final_m_pref));

                        // Example: an installation with two heat production systems gives two bath
                        // products per element; with one system only the preferential product is
                        // added.
                        if (waterElement.getInstallationECS().getHeatProductionSystems()
                                .size() > 1) {
                            ASTNode fp_water_bathi_npref = Formulafp.getTree(waterElement, false,
                                    month);
                            ASTNode Qwater_bath_i_final_m_npref = FormulaQwater_bathi_final_m_npref
                                    .getTree(waterElement, month, withFas);

                            bath_list.add(new ASTMul(fp_water_bathi_npref,
                                    Qwater_bath_i_final_m_npref));
                        }
                    } else if (waterType == ElementAttributes.WATER_SINK
                            || waterType == ElementAttributes.WATER_KITCHEN_SINK
                            || waterType == ElementAttributes.WATER_OTHER) {
                        // Kitchen sinks and "other" outlets are treated exactly like sinks and
                        // feed the same sink list.
                        ASTNode fp_water_sinki_pref = Formulafp.getTree(waterElement, true, month);
                        ASTNode Qwater_sink_i_final_m_pref = FormulaQwater_sinki_final_m_pref
                                .getTree(waterElement, month, withFas);

                        sink_list.add(new ASTMul(fp_water_sinki_pref, Qwater_sink_i_final_m_pref));

                        if (waterElement.getInstallationECS().getHeatProductionSystems()
                                .size() > 1) {
                            ASTNode fp_water_sinki_npref = Formulafp.getTree(waterElement, false,
                                    month);
                            ASTNode Qwater_sink_i_final_m_npref = FormulaQwater_sinki_final_m_npref
                                    .getTree(waterElement, month, withFas);

                            // As for baths, the non-preferential sink product exists only when
                            // more than one heat production system is attached.
                            sink_list.add(new ASTMul(fp_water_sinki_npref,
                                    Qwater_sink_i_final_m_npref));
                        }
                    }
                }
            }
        }

        // Each list becomes one summation node, so the final tree keeps the bath and sink
        // subtotals visible when traced.
        ASTNode bath_term = new ASTSummation(bath_list);
        ASTNode sink_term = new ASTSummation(sink_list);

        // The zone total is the sum of the bath subtotal and the sink subtotal.
        ASTNode Ep_water_m = new ASTSummation(bath_term, sink_term);

        // Concept innovation receives the finished sum under the WATER_PRIMARY_NEEDS attribute,
        // and its returned tree replaces the computed one for tracing, caching and the return
        // value.
        Ep_water_m = ConceptInnovationServices.applyConceptInnovation(functionalZone, month,
                Ep_water_m, ElementAttributes.WATER_PRIMARY_NEEDS);

        // Tracing happens only in debug mode; the label carries the month so entries for different
        // months can be told apart.
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Ep_water_m(" + month + ")", Ep_water_m,
                    functionalZone);
        }
        // Stored after applyConceptInnovation, so the cache entry is saved with the concept
        // innovation most recently applied, keyed by zone, month and withFas.
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Ep_water_m,
                ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone,
                month, withFas);
        return Ep_water_m;
    }

    /**
     * Extends V1 with three paths chosen per element: the combilus path from MC2021 on, a
     * per-generator loop otherwise, and a validation step that depends on the Systems2017 mode.
     */
    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(FunctionalZone functionalZone, int month, boolean withFas) {
        Double val = null;
        // Same cache short-circuit as in V1, with the same key, so no validation runs on a cache
        // hit.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month, withFas)) != null) {
            return new ASTNumber(val);
        }

        // <page_avis_technique>
        // <formule id="Ep_water_m" nom="Besoin net pour l'eau chaude sanitaire" categorie="Résidentiel
        // - ECS"/>
        // <variable fonctionnel="non" type="W.m<sup>-2</sup>" nom="Ep_water_m"
        // description="Besoin net pour l'eau chaude sanitaire du logement"/>
        // <algorithme><![CDATA[ - par défaut si seule la production préférentielle est définie :
        // &Sigma;<sup>Npieces</sup><sub>i</sub> &Sigma;<sub>kbi</sub> (
        // (fp_water_bathi_pref * Qwater_bath_i_final_m_pref) + (fp_water_bathi_npref_k *
        // Qwater_bath_i_final_m_npref_k)) + &Sigma;<sup>Nzones</sup><sub>i</sub>
        // &Sigma;<sub>lbi</sub> ( (fp_water_sink_i_pref * Qwater_sink_i_final_m_pref) +
        // (fp_water_sink_i_npref_k * Qwater_sink_i_final_m_npref_k)) - par défaut si production de
        // chaleur en réseau :
        // &Sigma;<sup>Npieces</sup><sub>i</sub> &Sigma;<sub>kbi</sub> ( (fp_water_bathi_k *
        // Qwater_bath_i_final_m_pref)) + &Sigma;<sup>Nzones</sup><sub>i</sub>
        // &Sigma;<sub>lbi</sub> (fp_water_sink_i_k * Qwater_sink_i_final_m_pref)) - si
        // EcsCombiSystem et si couverture Combilus == 6 mois :
        // &Sigma;<sup>Npieces</sup><sub>i</sub> &Sigma;<sub>kbi</sub> ( (fp_water_bathi_k *
        // Qwater_bath_i_final_m_k)) + &Sigma;<sup>Nzones</sup><sub>i</sub>
        // &Sigma;<sub>lbi</sub> (fp_water_sink_i_k * Qwater_sink_i_final_m_k)) - autre cas de
        // production de chaleur (chaudière, combilus en été, etc...)
        // &Sigma;<sup>Npieces</sup><sub>i</sub> ??&Sigma;<sub>kcombi</sub> ( (fp_water_bathi_k *
        // Qwater_bath_i_final_m_k)) + &Sigma;<sup>Nzones</sup><sub>i</sub>
        // ??&Sigma;<sub>kcombi</sub> (fp_water_sink_i_k * Qwater_sink_i_final_m_k))]]></algorithme>
        // </formule>
        // </page_avis_technique>

        List<ASTNode> bath_list = new ArrayList<>();
        // Filled per element below. An element can add several entries, one per heat production
        // system on the per-generator path.
        List<ASTNode> sink_list = new ArrayList<>();

        // Gestion du cas shortcut
        if (!functionalZone.getSystems(InstallationsECS.class).isEmpty()) {
            // vérifier les préférences de générateur

            if (VersionDependantValues.getInstance().isSystems2017()) {
                // In Systems2017 mode only generator preferences are validated; the pipe-network
                // connectivity check is not run.
                for (InstallationECS installationECS : functionalZone.getInstallationECS()) {
                    SystemClassifier.validateGeneratorPreference(installationECS);
                }
            }

            // Outside Systems2017 mode, validation matches V1: generator preference first, then
            // connectivity of every pipe network of a non-collective installation.
            if (!VersionDependantValues.getInstance().isSystems2017()) {
                for (InstallationECS installationECS : functionalZone.getInstallationECS()) {
                    SystemClassifier.validateGeneratorPreference(installationECS);

                    if (installationECS.withPipeNetwork()) {
                        if (installationECS.getAttribute(ElementAttributes.ECS_TYPE,
                                ElementAttributes.class) != ElementAttributes.ECS_TYPE_COLLECTIF) {
                            for (PipeNetwork pipeNetwork : installationECS.getPipeNetworks()) {
                                boolean pipeNetworkConnected = false;
                                for (WaterElement waterElement : installationECS
                                        .getWaterElements()) {
                                    if (pipeNetwork.isConnectedWaterElement(waterElement)) {
                                        pipeNetworkConnected = true;
                                    }
                                }
                                if (!pipeNetworkConnected) {
                                    throw new ValidationException(new ValidationError(
                                            installationECS, "circulationPipes",
                                            "validation.error.pipeNetwork.waterElements.notConnected",
                                            new Object[] { pipeNetwork }));
                                }
                            }
                        }
                    }

                }
            }
            // The zone-level checks run for both modes after the per-installation checks, and
            // before any tree is built.
            validateWaterElements(functionalZone);

            // Elements excluded by isNonResidentialException, or with any other water type, add
            // nothing, just as in V1.
            for (WaterElement waterElement : functionalZone.getWaterElements()) {
                ElementAttributes waterType = waterElement
                        .getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);

                // cas particulier de l'exception de non comptabilisation d'un waterelement
                if (!com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_bathi_net_m
                        .isNonResidentialException(waterElement, month)) {

                    // si eau chaude sanitaire, combilus et couverture sur l'année
                    if (VersionDependantValues.getInstance().isEqualOrAfterMC2021()
                            && waterElement.getInstallationECS().isConnectedToCombilus()) {
                        // The combilus path is taken only from MC2021 on and only when the
                        // element's installation is connected to a combilus. Otherwise control
                        // goes to the per-generator path at the else below.
                        ICombilus combilus = waterElement.getInstallationECS().getCombilus();
                        if (waterType == ElementAttributes.WATER_BATH) {
                            // A combilus that does not heat all year and has no positive net
                            // space-heating need this month takes the plain preferential product.
                            // Any other case divides by the combilus generation factor.
                            if (combilus != null && !combilus.getAttribute(
                                    ElementAttributesExtend.HEATING_WHOLE_YEAR, Boolean.class)
                                    && !(FormulaQheat_net_seci_m.getTree(combilus, month)
                                            .eval() > 0)) {
                                // Preferential fp and preferential final energy are reused as the
                                // single term for this element.
                                ASTNode fp_water_bathi_k = Formulafp.getTree(waterElement, true,
                                        month);
                                ASTNode Qwater_bath_i_final_m_k = FormulaQwater_bathi_final_m_pref
                                        .getTree(waterElement, month, withFas);
                                bath_list.add(new ASTMul(fp_water_bathi_k, Qwater_bath_i_final_m_k));
                            } else {
                                // withFas false turns the reduction factor into the constant 1, so
                                // the gross need passes through undiminished.
                                ASTNode one_minus_fas_water;
                                if (withFas) {
                                    // Clamped at zero. Example: fas = 0.3 gives 0.7, while fas =
                                    // 1.2 gives max(0, −0.2) = 0, so the term can never turn
                                    // negative.
                                    one_minus_fas_water = new ASTMax(0.,
                                            new ASTSub(new ASTNumber(1.),
                                                    Formulafas_bathi_m.getTree(waterElement, month)));
                                } else {
                                    one_minus_fas_water = new ASTNumber(1.);
                                }
                                ASTNode Qwater_bathi_gross_m = FormulaQwater_bathi_gross_m
                                        .getTree(waterElement, month);
                                // Example: fas 0.25, gross need 100 and generation factor 0.8 give
                                // 0.75 × 100 / 0.8 = 93.75.
                                bath_list.add(new ASTDiv(
                                        new ASTMul(one_minus_fas_water, Qwater_bathi_gross_m),
                                        Formulanp_gen_combi_m.getTree(combilus, month)));
                            }
                        } else if (waterType == ElementAttributes.WATER_SINK
                                || waterType == ElementAttributes.WATER_KITCHEN_SINK
                                || waterType == ElementAttributes.WATER_OTHER) {
                            // Same season test as for baths, applied to sink-type elements with
                            // the sink formulas.
                            if (combilus != null && !combilus.getAttribute(
                                    ElementAttributesExtend.HEATING_WHOLE_YEAR, Boolean.class)
                                    && !(FormulaQheat_net_seci_m.getTree(combilus, month)
                                            .eval() > 0.)) {
                                ASTNode fp_water_sinki_k = Formulafp.getTree(waterElement, true,
                                        month);
                                ASTNode Qwater_sink_i_final_m_k = FormulaQwater_sinki_final_m_pref
                                        .getTree(waterElement, month, withFas);
                                sink_list.add(new ASTMul(fp_water_sinki_k, Qwater_sink_i_final_m_k));
                            } else {
                                ASTNode one_minus_fas_water;
                                if (withFas) {
                                    one_minus_fas_water = new ASTMax(0.,
                                            new ASTSub(new ASTNumber(1.),
                                                    Formulafas_sinki_m.getTree(waterElement, month)));
                                } else {
                                    one_minus_fas_water = new ASTNumber(1.);
                                }
                                ASTNode Qwater_sinki_gross_m = FormulaQwater_sinki_gross_m
                                        .getTree(waterElement, month);
                                // Sink counterpart of the bath division: the reduced gross sink
                                // need is divided by the combilus generation factor.
                                sink_list.add(new ASTDiv(
                                        new ASTMul(one_minus_fas_water, Qwater_sinki_gross_m),
                                        Formulanp_gen_combi_m.getTree(combilus, month)));
                            }
                        }
                        // autre cas, préférentiel/non préférentiel
                    } else {
                        // Non-combilus path: one product per heat production system of the
                        // element's installation, instead of V1's fixed
                        // preferential/non-preferential pair.
                        if (waterType == ElementAttributes.WATER_BATH) {
                            for (HeatProductionSystem heatProductionSystem : waterElement
                                    .getInstallationECS().getHeatProductionSystems()) {
                                // Here the fp factor comes from the heat production system itself
                                // rather than from the water element plus a preference flag as in
                                // V1.
                                ASTNode fp_water_bathi_k = Formulafp.getTree(heatProductionSystem,
                                        month);
                                // Starts at zero so that a system classified as neither
                                // preferential nor non-preferential still adds a product, and that
                                // product is zero.
                                ASTNode Qwater_bath_i_final_m_k = new ASTNumber(0.);
                                // Preferential is tested first, so a system that passes both tests
                                // gets the preferential final energy.
                                if (PreferentialSystemServices.isPreferential(
                                        waterElement.getInstallationECS(), heatProductionSystem,
                                        true)) {
                                    Qwater_bath_i_final_m_k = FormulaQwater_bathi_final_m_pref
                                            .getTree(waterElement, month, withFas);
                                } else if (PreferentialSystemServices.isNonPreferential(
                                        waterElement.getInstallationECS(), heatProductionSystem,
                                        true)) {
                                    // The non-preferential final energy is computed for this
                                    // specific system, so each non-preferential generator gets its
                                    // own share.
                                    Qwater_bath_i_final_m_k = FormulaQwater_bathi_final_m_npref_k
                                            .getTree(waterElement, heatProductionSystem, month,
                                                    withFas);
                                }
                                // si non systéme préférentiel ou non perférentiel -> 0. (non prise en
                                // compte)
                                bath_list.add(new ASTMul(fp_water_bathi_k, Qwater_bath_i_final_m_k));
                            }
                        } else if (waterType == ElementAttributes.WATER_SINK
                                || waterType == ElementAttributes.WATER_KITCHEN_SINK
                                || waterType == ElementAttributes.WATER_OTHER) {
                            // Sink-type loop, mirroring the bath loop with the sink formulas.
                            for (HeatProductionSystem heatProductionSystem : waterElement
                                    .getInstallationECS().getHeatProductionSystems()) {
                                ASTNode fp_water_sinki_k = Formulafp.getTree(heatProductionSystem,
                                        month);
                                ASTNode Qwater_sink_i_final_m_k = new ASTNumber(0.);
                                if (PreferentialSystemServices.isPreferential(
                                        waterElement.getInstallationECS(), heatProductionSystem,
                                        true)) {
                                    Qwater_sink_i_final_m_k = FormulaQwater_sinki_final_m_pref
                                            .getTree(waterElement, month, withFas);
                                } else if (PreferentialSystemServices.isNonPreferential(
                                        waterElement.getInstallationECS(), heatProductionSystem,
                                        true)) {
                                    Qwater_sink_i_final_m_k = FormulaQwater_sinki_final_m_npref_k
                                            .getTree(waterElement, heatProductionSystem, month,
                                                    withFas);
                                }
                                // si non systéme préférentiel ou non perférentiel -> 0. (non prise en
                                // compte)
                                sink_list.add(new ASTMul(fp_water_sinki_k, Qwater_sink_i_final_m_k));
                            }
                        }
                    }
                }
            }
        }

        // Assembly from here on matches V1.
        ASTNode bath_term = new ASTSummation(bath_list);
        ASTNode sink_term = new ASTSummation(sink_list);

        ASTNode Ep_water_m = new ASTSummation(bath_term, sink_term);

        // Concept innovation is applied to the assembled sum, and the adjusted tree is the one
        // traced, cached and returned.
        Ep_water_m = ConceptInnovationServices.applyConceptInnovation(functionalZone, month,
                Ep_water_m, ElementAttributes.WATER_PRIMARY_NEEDS);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Ep_water_m(" + month + ")", Ep_water_m,
                    functionalZone);
        }
        // Cache key and stored concept innovation are the same as in V1.
        FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Ep_water_m,
                ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone,
                month, withFas);
        return Ep_water_m;
    }

    /**
     * Zone-level checks on each InstallationECS of the zone. The first failing rule throws, so
     * later installations are not examined.
     */
    private static void validateWaterElements(FunctionalZone fz) {
        List<InstallationECS> installationECSs = fz.getSystems(InstallationECS.class);
        for (InstallationECS installationECS : installationECSs) {
            // Only installations for which isVL() is true are checked; an installation of this
            // kind must have at least one water element.
            if (installationECS.isVL()) {
                if (installationECS.getWaterElements().size() == 0) {
                    throw new ValidationException(
                            new ValidationError(installationECS, "waterElements",
                                    "validation.error.ecs.waterElements.empty", new Object[] {}));
                }
            }
            if (installationECS.isVL()) {
                // Systems2017 mode requires at least one Distributor directly connected on the
                // incoming side of the installation.
                if (VersionDependantValues.getInstance().isSystems2017()) {
                    ProjectConnectionsService projectSystemService = installationECS
                            .getProjectConnectionsService();
                    List<Distributor> directConnectedElementsIn = projectSystemService
                            .getDirectConnectedElementsIn(Distributor.class);
                    // The error is reported on the EcsDistributor field with the installation as
                    // its argument.
                    if (directConnectedElementsIn.isEmpty()) {
                        throw new ValidationException(new ValidationError(installationECS,
                                "EcsDistributor", "validation.error.null_value_EcsDistributor",
                                new Object[] { installationECS }));
                    }
                } else {
                    // Outside Systems2017 mode, an installation that declares a pipe network must
                    // have at least one.
                    if (installationECS.withPipeNetwork()
                            && installationECS.getPipeNetworks().size() == 0) {
                        throw new ValidationException(
                                new ValidationError(installationECS, "circulationPipes",
                                        "validation.error.ecs.circulationPipes.empty",
                                        new Object[] {}));
                    }
                }
            }
        }
    }



}
