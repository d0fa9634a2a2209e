/*
 * Builds a symbolic expression tree that sums, over the twelve months, weighted heat-pump
 * contributions for a functional zone: space-heating and humidification terms per energetic sector
 * and, in the V4 variant, domestic hot-water terms too. getTree checks whether the zone's
 * heat-pump exigence applies, then FormulaVersionHelper runs one of the @CalculationVersion
 * variants. Each variant first asks FormulaResultHolder for a stored result for the zone; on a
 * miss it builds the sum, traces it when debugging is on and stores it. Each term multiplies an
 * efficiency factor by a monthly share and a gross demand divided by 3.6, and from V3 on also by a
 * per-system weight.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_gross_m_notFAS;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_gross_m_notFAS;
import com.quasara.peb.logic.calculation.residential.Formula_w_hp;
import com.quasara.peb.logic.calculation.residential.Formula_w_hp_heat;
import com.quasara.peb.logic.calculation.residential.Formulafwater_m_npref;
import com.quasara.peb.logic.calculation.residential.Formulafwater_m_pref;
import com.quasara.peb.logic.calculation.residential.Formulangen_heat;
import com.quasara.peb.logic.calculation.residential.Formulangen_water_nstor_water;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_AbstractExigence;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and the class holds no instance state; cached results live in
 * FormulaResultHolder, keyed by FORMULA_CLASS and the zone.
 */
public class FormulaQ_RE_hp {

    /**
     * Shared key for the result cache, the tracer and version dispatch; every variant reads and
     * writes the same cache slot for a zone.
     */
    private static final Class<FormulaQ_RE_hp> FORMULA_CLASS = FormulaQ_RE_hp.class;

    /**
     * Retourne l'arbre correspondant à la formule
     * 
     * @param functionalZone
     *            zone fonctionnelle
     * @return AST
     */
    public static ASTNode getTree(FunctionalZone functionalZone) {
        // The cast requires the exigence stored under HE_HEATPUMP to be an HE_AbstractExigence;
        // any other type throws ClassCastException here.
        HE_AbstractExigence he_Exigence = (HE_AbstractExigence) functionalZone.getExigence(Exigence.HE_HEATPUMP);
        boolean result = Formula_q_RE.isApplicable(he_Exigence);
        if (result) {
            // FormulaVersionHelper.invoke picks the annotated variant for the active calculation
            // version; when the exigence does not apply, the zone gets a constant zero and nothing
            // is written to the cache.
            return FormulaVersionHelper.invoke(FORMULA_CLASS, functionalZone);
        } else {
            return new ASTNumber(0.0);
        }
    }

    /**
     * V1 variant: for each month and sector it adds at most two heating terms, one for the
     * preferential and one for the non-preferential slot, each kept only if Formula_w_hp_heat for
     * that slot evaluates to exactly 1.0. Humidification systems get the same pair of terms.
     */
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(FunctionalZone functionalZone) {
        Double val;
        // A cache hit comes back as a flat ASTNumber of the stored value, not as the sub-tree
        // built on the first call, so tracing only ever covers that first build.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(val);
        }
        java.util.List<ASTNode> list = new ArrayList<ASTNode>();
        // Months are the outer loop and sectors the inner one, so the term list is ordered by
        // month; the sum itself does not depend on that order.
        for (int month = 1; month <= 12; month++) {
            for (EnergeticSector es : functionalZone.getEnergeticSectors()) {

                // One f_heat_m_pref node serves both terms, directly for the preferential slot and
                // as 1 − f for the non-preferential one, so the two shares add up to one: f = 0.7
                // gives 0.7·Q and 0.3·Q.
                ASTNode f_heat_m_pref = FormulaFheat_pref.getTree(es, month, false);

                ASTNode Qheat_gross_seci_m_notFAS = new ASTDiv(FormulaQheat_gross_seci_m_notFAS.getTree(es, month), 3.6);


                // The weight is evaluated while the tree is built, and only an exact 1.0 adds the
                // term; any other value, such as 0.5, drops it rather than scaling it.
                if (Formula_w_hp_heat.getTree(es, true, month).eval() == 1.0) {
                    list.add(new ASTMultiplication(getFPS_Term(es, true, month), f_heat_m_pref, Qheat_gross_seci_m_notFAS));

                }

                if (Formula_w_hp_heat.getTree(es, false, month).eval() == 1.0) {
                    // The non-preferential term pairs the complementary share 1 − f_heat_m_pref
                    // with the generator that SystemClassifier returns for the false slot.
                    list.add(new ASTMultiplication(getFPS_Term(es, false, month), new ASTSub(1.0, f_heat_m_pref), Qheat_gross_seci_m_notFAS));
                }


                if (!es.getSystems(HumidificationsSystem.class).isEmpty()) {
                    for (HumidificationSystem humidificationSystem : es.getSystems(HumidificationSystem.class)) {

                        ASTNode Qhum_net_j_m_notFAS;
                        ASTNode f_heat_m_pref_humidification;
                        // Humidification demand is divided by 3.6 like heating demand, and its
                        // preferential share is asked for with the humidification flag set to
                        // true.
                        Qhum_net_j_m_notFAS = new ASTDiv(FormulaQhum_net_j_m_notFAS.getTree(humidificationSystem, month), 3.6);
                        f_heat_m_pref_humidification = FormulaFheat_pref.getTree(humidificationSystem, month, true);
                        if (Formula_w_hp_hum.getTree(humidificationSystem, true, month).eval() == 1.0) {
                            list.add(new ASTMultiplication(getFPS_Term(humidificationSystem, true, month), f_heat_m_pref_humidification, Qhum_net_j_m_notFAS));
                        }
                        if (Formula_w_hp_hum.getTree(humidificationSystem, false, month).eval() == 1.0) {
                            list.add(new ASTMultiplication(getFPS_Term(humidificationSystem, false, month), new ASTSub(1.0, f_heat_m_pref_humidification), Qhum_net_j_m_notFAS));
                        }
                    }
                }
            }
        }

        ASTNode result = new ASTSummation(list);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Q_RE_hp", result, functionalZone);
        }

        // The finished sum is stored after tracing, so later calls for the same zone return it
        // through the cache check at the top.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
        return result;

    }

    /**
     * V3 variant: outside the 2018 text it hands the whole job, caching included, to V1. Under
     * that text, terms are built for each heat-production system of the installation instead of
     * per slot, and the weight becomes a factor of the product rather than a filter.
     */
    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(FunctionalZone functionalZone) {
        if (!VersionDependantValues.getInstance().isTextPERPEN2018()) {
            return getTreeV1(functionalZone);
        }

        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(val);
        }

        java.util.List<ASTNode> list = new ArrayList<ASTNode>();

        // Never changed; the same true value is passed to both PreferentialSystemServices checks
        // for every system.
        boolean isPreferential = true;
        for (int month = 1; month <= 12; month++) {
            for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
                // Sectors without a heating installation add neither heating nor humidification
                // terms, because continue also skips the humidification block further down.
                if (es.getInstallationHeating() == null) {
                    continue;
                }

                for (HeatProductionSystem heatProductionSystem : es.getInstallationHeating().getHeatProductionSystems()) {

                    // Starts at zero, so a system that is neither preferential nor
                    // non-preferential still adds a term, but that term evaluates to zero.
                    ASTNode f_heat_m = new ASTNumber(0.0);

                    ASTNode W_hp_heat = Formula_w_hp_heat.getTree(es.getInstallationHeating(), heatProductionSystem);

                    ASTNode Qheat_gross_seci_m_notFAS = new ASTDiv(FormulaQheat_gross_seci_m_notFAS.getTree(es, month), 3.6);

                    // The preferential test runs first, so a system that passes both tests gets
                    // the preferential share.
                    if (PreferentialSystemServices.isPreferential(es.getInstallationHeating(), heatProductionSystem, isPreferential)) {
                        f_heat_m = FormulaFheat_pref.getTree(es, month, false);
                    } else if (PreferentialSystemServices.isNonPreferential(es.getInstallationHeating(), heatProductionSystem, isPreferential)) {
                        f_heat_m = FormulaFheat_m_npref.getTree(es.getInstallationHeating(), heatProductionSystem, month);
                    }
                    // The product has four factors: efficiency term (1 − 1/ngen,heat, or 0),
                    // monthly share, gross heating demand divided by 3.6, and weight; a zero in
                    // any one of them zeroes the term.
                    list.add(new ASTMultiplication(getFPS_Term(es, heatProductionSystem, month), f_heat_m, Qheat_gross_seci_m_notFAS, W_hp_heat));
                }


                if (!es.getSystems(HumidificationsSystem.class).isEmpty()) {
                    for (HumidificationSystem humidificationSystem : es.getSystems(HumidificationSystem.class)) {
                        for (HeatProductionSystem heatProductionSystem : humidificationSystem.getHeatProductionSystems()) {
                            // Same pattern for each heat-production system feeding a
                            // humidification system; its efficiency comes from the humidification
                            // overload of getFPS_Term.
                            ASTNode f_heat_m = new ASTNumber(0.0);
                            ASTNode W_hp_hum = Formula_w_hp_hum.getTree(humidificationSystem, heatProductionSystem);
                            ASTNode Qhum_net_j_m_notFAS = new ASTDiv(FormulaQhum_net_j_m_notFAS.getTree(humidificationSystem, month), 3.6);

                            if (PreferentialSystemServices.isPreferential(humidificationSystem, heatProductionSystem, isPreferential)) {
                                f_heat_m = FormulaFheat_pref.getTree(humidificationSystem, month, true);
                            } else if (PreferentialSystemServices.isNonPreferential(humidificationSystem, heatProductionSystem, isPreferential)) {
                                f_heat_m = FormulaFheat_m_npref.getTree(humidificationSystem, heatProductionSystem, month);
                            }
                            list.add(new ASTMultiplication(getFPS_Term(humidificationSystem, heatProductionSystem, month), f_heat_m, Qhum_net_j_m_notFAS, W_hp_hum));
                        }
                    }
                }

            }
        }

        ASTNode result = new ASTSummation(list);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Q_RE_hp", result, functionalZone);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
        return result;

    }

    /**
     * V4 variant: the same heating and humidification terms as V3, without the 2018-text check,
     * plus domestic hot-water terms for each installation of the zone.
     */
    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(FunctionalZone functionalZone) {

        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(val);
        }

        java.util.List<ASTNode> list = new ArrayList<ASTNode>();

        boolean isPreferential = true;
        for (int month = 1; month <= 12; month++) {
            for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
                if (es.getInstallationHeating() == null) {
                    continue;
                }

                for (HeatProductionSystem heatProductionSystem : es.getInstallationHeating().getHeatProductionSystems()) {

                    ASTNode f_heat_m = new ASTNumber(0.0);

                    ASTNode W_hp_heat = Formula_w_hp_heat.getTree(es.getInstallationHeating(), heatProductionSystem);

                    ASTNode Qheat_gross_seci_m_notFAS = new ASTDiv(FormulaQheat_gross_seci_m_notFAS.getTree(es, month), 3.6);

                    if (PreferentialSystemServices.isPreferential(es.getInstallationHeating(), heatProductionSystem, isPreferential)) {
                        f_heat_m = FormulaFheat_pref.getTree(es, month, false);
                    } else if (PreferentialSystemServices.isNonPreferential(es.getInstallationHeating(), heatProductionSystem, isPreferential)) {
                        f_heat_m = FormulaFheat_m_npref.getTree(es.getInstallationHeating(), heatProductionSystem, month);
                    }
                    list.add(new ASTMultiplication(getFPS_Term(es, heatProductionSystem, month), f_heat_m, Qheat_gross_seci_m_notFAS, W_hp_heat));

                }


                if (!es.getSystems(HumidificationsSystem.class).isEmpty()) {
                    for (HumidificationSystem humidificationSystem : es.getSystems(HumidificationSystem.class)) {
                        for (HeatProductionSystem heatProductionSystem : humidificationSystem.getHeatProductionSystems()) {
                            ASTNode f_heat_m = new ASTNumber(0.0);
                            ASTNode W_hp_hum = Formula_w_hp_hum.getTree(humidificationSystem, heatProductionSystem);
                            ASTNode Qhum_net_j_m_notFAS = new ASTDiv(FormulaQhum_net_j_m_notFAS.getTree(humidificationSystem, month), 3.6);


                            if (PreferentialSystemServices.isPreferential(humidificationSystem, heatProductionSystem, isPreferential)) {
                                f_heat_m = FormulaFheat_pref.getTree(humidificationSystem, month, true);
                            } else if (PreferentialSystemServices.isNonPreferential(humidificationSystem, heatProductionSystem, isPreferential)) {
                                f_heat_m = FormulaFheat_m_npref.getTree(humidificationSystem, heatProductionSystem, month);
                            }
                            list.add(new ASTMultiplication(getFPS_Term(humidificationSystem, heatProductionSystem, month), f_heat_m, Qhum_net_j_m_notFAS, W_hp_hum));

                        }
                    }
                }

            }

            // The hot-water loop sits inside the month loop but outside the sector loop, so each
            // installation counts once per month rather than once per sector, whether or not any
            // sector has heating.
            for (InstallationECS installationECS : functionalZone.getInstallationECS()) {
                for (WaterElement waterElement : installationECS.getWaterElements()) {

                    for (HeatProductionSystem heatProductionSystem : installationECS.getHeatProductionSystems()) {


                        // As with heating, f_water_m stays zero for a system that is neither
                        // preferential nor non-preferential.
                        ASTNode f_water_m = new ASTNumber(0.0);
                        ASTNode W_hp_water = Formula_w_hp.getTree(installationECS, heatProductionSystem);
                        // pref +npref :
                        if (PreferentialSystemServices.isPreferential(installationECS, heatProductionSystem, isPreferential)) {
                            f_water_m = Formulafwater_m_pref.getTree(installationECS, month);
                        } else if (PreferentialSystemServices.isNonPreferential(installationECS, heatProductionSystem, isPreferential)) {
                            f_water_m = Formulafwater_m_npref.getTree(installationECS, heatProductionSystem, month);
                        }

                        // Bath elements use the bath demand formula and the three sink-like types
                        // share the sink formula; any other water type leaves q_water_gross at
                        // zero, so its term adds nothing.
                        ASTNode q_water_gross = new ASTNumber(0.0);
                        switch (waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class)) {
                            case WATER_BATH:
                                q_water_gross = new ASTDiv(FormulaQwater_bathi_gross_m_notFAS.getTree(waterElement, month), 3.6);
                                break;
                            case WATER_SINK:
                            case WATER_KITCHEN_SINK:
                            case WATER_OTHER:
                                q_water_gross = new ASTDiv(FormulaQwater_sinki_gross_m_notFAS.getTree(waterElement, month), 3.6);
                                break;
                        }

                        // Somme Somme ( ngen,water * Wwater,hp,GS * Fwater,m * Qwater,gross,m,S )
                        list.add(new ASTMultiplication(get_ngen_water_Term(installationECS, heatProductionSystem, month), f_water_m, W_hp_water, q_water_gross));

                    }
                }
            }
        }

        ASTNode result = new ASTSummation(list);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Q_RE_hp", result, functionalZone);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
        return result;

    }

    /**
     * Finds the generator for the preferential (true) or non-preferential (false) slot of the
     * sector's heating installation in that month, then delegates; a null generator gives a zero
     * factor.
     */
    private static ASTNode getFPS_Term(EnergeticSector energeticSector, boolean isPreferential, int month) {
        HeatProductionSystem system = SystemClassifier.getHeatProductionSystem(energeticSector.getInstallationHeating(), isPreferential, month);
        return getFPS_Term(energeticSector, system, month);
    }

    // (1 - 1/ngen,heat) si ngen,heat > 1, sinon 0
    private static ASTNode getFPS_Term(EnergeticSector energeticSector, HeatProductionSystem heatProductionSystem, int month) {
        // ngen,heat is evaluated here only to choose the branch, and the returned node keeps the
        // unevaluated sub-tree. For example, ngen = 4 gives 1 − 1/4 = 0.75, while ngen ≤ 1 or a
        // null system gives 0, so the factor stays within [0, 1).
        return (heatProductionSystem != null && Formulangen_heat.getTree(energeticSector.getInstallationHeating(), heatProductionSystem, month).eval() > 1.0D) ? new ASTSub(1.0,
                new ASTDiv(1.0, Formulangen_heat.getTree(energeticSector.getInstallationHeating(), heatProductionSystem, month))) : new ASTNumber(0.0);
    }

    /**
     * Humidification counterpart of the sector overload: SystemClassifier picks the generator for
     * the slot and month before delegating.
     */
    private static ASTNode getFPS_Term(HumidificationSystem humidificationSystem, boolean isPreferential, int month) {
        HeatProductionSystem system = SystemClassifier.getHeatProductionSystem(humidificationSystem, isPreferential, month);
        return getFPS_Term(humidificationSystem, system, month);
    }

    // (1 - 1/ngen,heat) si ngen,heat > 1, sinon 0
    private static ASTNode getFPS_Term(HumidificationSystem humidificationSystem, HeatProductionSystem heatProductionSystem, int month) {
        // Same rule, with ngen,heat computed for the humidification system; for example, ngen = 2
        // gives 1 − 0.5 = 0.5.
        return (heatProductionSystem != null && Formulangen_heat.getTree(humidificationSystem, heatProductionSystem, month).eval() > 1.0D) ? new ASTSub(1.0,
                new ASTDiv(1.0, Formulangen_heat.getTree(humidificationSystem, heatProductionSystem, month))) : new ASTNumber(0.0);
    }


    // + Somme ( ngen,water * Wwater,hp,GS * Fwater,m * Qwater,gross,m,S )

    public static ASTNode get_ngen_water_Term(InstallationECS installationECS, HeatProductionSystem heatProductionSystem, int month) {
        // Same shape as getFPS_Term: the efficiency is evaluated once to choose the branch and the
        // returned node keeps the sub-tree; for example, 2.5 gives 1 − 0.4 = 0.6, and 1 or below
        // gives 0.
        ASTNode ngen_water_nstor_water = Formulangen_water_nstor_water.getTree(installationECS, heatProductionSystem, month);
        if (ngen_water_nstor_water.eval() > 1.0) {
            return new ASTSub(1.0, new ASTDiv(1.0, ngen_water_nstor_water));
        } else {
            return new ASTNumber(0);
        }
    }

}
