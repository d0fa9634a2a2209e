/*
 * Builds the expression tree for the renewable energy yield of a functional zone's heating and
 * water systems, summed over months 1 to 12. getTree returns a zero number unless
 * Formula_q_RE.isApplicable accepts the zone's HE_SOLAR_SYSTEM exigence, and otherwise passes the
 * zone to FormulaVersionHelper.invoke. The versioned entry points are getTreeV1, which picks a
 * pre-2016 or post-2016 formula from the regulation setting, and getTreeAfterV3. Each entry point
 * first looks for a cached value in FormulaResultHolder and stores its finished tree there. While
 * the terms are built, the shared CalculationContext flag RENEWAL_ENERGY_ONLY is set to true and
 * then put back.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;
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
 * Energie duurzame opbrengst van het water- en warmteproductie systeem
 */
public class FormulaQ_RE_as {

    /**
     * Cache and trace key; every entry point passes this same class together with the zone to
     * FormulaResultHolder and FormulaTracer.
     */
    private static final Class<FormulaQ_RE_as> FORMULA_CLASS = FormulaQ_RE_as.class;

    /**
     * Starts from a zero number so that a zone whose solar exigence is not applicable contributes
     * 0. The cast requires the exigence stored under HE_SOLAR_SYSTEM to be an HE_AbstractExigence.
     */
    public static ASTNode getTree(final FunctionalZone functionalZone) {
        ASTNode result = new ASTNumber(0D);
        final HE_AbstractExigence exigence = (HE_AbstractExigence) functionalZone.getExigence(Exigence.HE_SOLAR_SYSTEM);
        if (Formula_q_RE.isApplicable(exigence)) {
            result = FormulaVersionHelper.invoke(FORMULA_CLASS, functionalZone);
        }
        return result;
    }

    /**
     * On a cache hit only the stored numeric value comes back, wrapped in an ASTNumber, not the
     * original tree. On a miss the regulation date chooses the branch. Tracing and caching here
     * cover both branches, and getTreeAfter2016 does neither itself.
     */
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(final FunctionalZone functionalZone) {
        final Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(val);
        }
        final ASTNode result;
        if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2016()) {
            result = FormulaQ_RE_as.getTreeAfter2016(functionalZone);
        } else {
            result = FormulaQ_RE_as.getTreeBefore2016(functionalZone);
        }
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FormulaQ_RE_as.FORMULA_CLASS, "Q_RE_as", result, functionalZone);
        }
        FormulaResultHolder.setResult(FormulaQ_RE_as.FORMULA_CLASS, result, functionalZone);
        return result;
    }

    /*
     * Formules avant 2016
     */
    private static ASTNode getTreeBefore2016(final FunctionalZone functionalZone) {
        final Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(val);
        }
        final List<ASTNode> list = new ArrayList<>();
        // The current flag value is read before it is overwritten so it can be put back after the
        // loop, which limits the true value to the sub-formula calls made here.
        final Boolean initialContextValue = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.RENEWAL_ENERGY_ONLY);
        CalculationContext.getInstance().addBoolean(CalculationContext.Key.RENEWAL_ENERGY_ONLY, true);
        // Each month adds one term per energetic sector and one per bath or sink water element.
        // For example, 2 sectors and 3 such elements give 12 × 5 = 60 terms in the sum.
        for (int month = 1; month <= 12; month++) {
            // chauffage
            for (final EnergeticSector es : functionalZone.getEnergeticSectors()) {
                final ASTNode fas_heat_m = Formulafas_seci_m.getTree(es, month);
                // The sector's gross heat need is divided by 3.6 and then weighted by its monthly
                // fas factor.
                final ASTNode q_heat_gross_m = new ASTDiv(FormulaQheat_gross_seci_m.getTree(es, month), 3.6d);
                list.add(new ASTMul(q_heat_gross_m, fas_heat_m));
            }

            // eau sanitaire
            for (final WaterElement waterElement : functionalZone.getWaterElements()) {
                final ElementAttributes waterType = waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);
                // Water elements with any other WATER_TYPE, or with none, add no term in this
                // formula.
                if (waterType == ElementAttributes.WATER_BATH) {
                    final ASTNode fas_bathi_m = Formulafas_bathi_m.getTree(waterElement, month);
                    final ASTNode q_water_bathi_m = new ASTDiv(FormulaQwater_bathi_gross_m.getTree(waterElement, month), 3.6);
                    list.add(new ASTMul(fas_bathi_m, q_water_bathi_m));
                } else if (waterType == ElementAttributes.WATER_SINK) {
                    final ASTNode fas_sinki_m = Formulafas_sinki_m.getTree(waterElement, month);
                    final ASTNode q_water_sinki_m = new ASTDiv(FormulaQwater_sinki_gross_m.getTree(waterElement, month), 3.6);
                    list.add(new ASTMul(fas_sinki_m, q_water_sinki_m));
                }
            }
        }
        CalculationContext.getInstance().addBoolean(CalculationContext.Key.RENEWAL_ENERGY_ONLY, initialContextValue);
        // The sum holds no terms when the zone has no sectors and no bath or sink elements.
        final ASTNode result = new ASTSummation(list);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FormulaQ_RE_as.FORMULA_CLASS, "Q_RE_as", result, functionalZone);
        }
        FormulaResultHolder.setResult(FormulaQ_RE_as.FORMULA_CLASS, result, functionalZone);
        return result;
    }

    /*
     * Formules pour 2016 et apres
     */
    private static ASTNode getTreeAfter2016(final FunctionalZone functionalZone) {
        // Splits each heating sector and each water element into a preferential share f and a
        // non-preferential share 1 − f. Each share is divided by 3.6 times the efficiency of the
        // generator that carries it. The flag is saved, set and restored in the same way as in the
        // pre-2016 formula.
        final List<ASTNode> list = new ArrayList<>();
        final Boolean initialContextValue = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.RENEWAL_ENERGY_ONLY);
        CalculationContext.getInstance().addBoolean(CalculationContext.Key.RENEWAL_ENERGY_ONLY, true);
        for (int month = 1; month <= 12; month++) {
            // chauffage
            for (final EnergeticSector es : functionalZone.getEnergeticSectors()) {
                // Sectors without a heating installation add nothing; the size check on its heat
                // production systems below needs the installation to exist.
                if (es.getInstallationHeating() == null) {
                    continue;
                }
                final ASTNode Qheat_gross_seci_m_fas = FormulaQheat_gross_seci_m_FAS.getTree(es, month);
                final ASTNode f_heat_pref_m = Formulafheat_m_pref.getTree(es, month);
                // The boolean picks the preferential (true) or the non-preferential (false)
                // generation efficiency.
                final ASTNode ngen_heat_pref_m = Formulangen_heat.getTree(es, true, month);
                final ASTNode ngen_heat_npref_m = Formulangen_heat.getTree(es, false, month);

                // Example: with f_pref = 0.7, a gross FAS heat of 360 and a preferential
                // efficiency of 2, the term is 0.7 × 360 / (3.6 × 2) = 35. With efficiency 1.5 for
                // the other generator, the second term is 0.3 × 360 / (3.6 × 1.5) = 20, so the
                // sector adds 55 that month.
                final ASTMul numerator_pref = new ASTMul(f_heat_pref_m, Qheat_gross_seci_m_fas);
                final ASTMul denominator_pref = new ASTMul(3.6, ngen_heat_pref_m);
                list.add(new ASTDiv(numerator_pref, denominator_pref));
                // The non-preferential share is counted only when the installation has more than
                // one heat production system; with a single system, only the f_pref term is added.
                if (es.getInstallationHeating().getHeatProductionSystems().size() > 1) {
                    final ASTMul numerator_minpref = new ASTMul(new ASTSub(1D, f_heat_pref_m), Qheat_gross_seci_m_fas);
                    final ASTMul denominator_npref = new ASTMul(3.6, ngen_heat_npref_m);
                    list.add(new ASTDiv(numerator_minpref, denominator_npref));
                }
            }
            // eau sanitaire
            for (final WaterElement waterElement : functionalZone.getWaterElements()) {
                // Unlike the pre-2016 formula, every water type other than WATER_BATH, including a
                // missing one, goes through the sink formula.
                final ElementAttributes waterType = waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);
                final ASTNode fwater_m_pref = Formulafwater_m_pref.getTree(waterElement, month);
                // The preferential system for this month is resolved from the element's water
                // installation, and its generation and storage efficiency forms the preferential
                // denominator.
                final HeatProductionSystem systemPref = SystemClassifier.getHeatProductionSystem(waterElement.getInstallationECS(), true, month);
                final ASTMultiplication denominator_pref = new ASTMultiplication(new ASTNumber(3.6),
                        Formulangen_water_nstor_water.getTree(waterElement.getInstallationECS(), systemPref, month));
                final ASTMul numerator_pref;
                final ASTMul numerator_minpref;
                if (waterType == ElementAttributes.WATER_BATH) {
                    final ASTNode Qwater_bathi_gross_m_FAS = FormulaQwater_bathi_gross_m_FAS.getTree(waterElement, month);
                    numerator_pref = new ASTMul(fwater_m_pref, Qwater_bathi_gross_m_FAS);
                    numerator_minpref = new ASTMul(new ASTSub(1D, fwater_m_pref), Qwater_bathi_gross_m_FAS);
                } else {
                    final ASTNode Qwater_sinki_gross_m_FAS = FormulaQwater_sinki_gross_m_FAS.getTree(waterElement, month);
                    numerator_pref = new ASTMul(fwater_m_pref, Qwater_sinki_gross_m_FAS);
                    numerator_minpref = new ASTMul(new ASTSub(1D, fwater_m_pref), Qwater_sinki_gross_m_FAS);
                }
                // The denominator is evaluated while the tree is being built. A zero value drops
                // the preferential term instead of adding a division by zero.
                if (denominator_pref.eval() != 0) {
                    list.add(new ASTDiv(numerator_pref, denominator_pref));
                }
                final HeatProductionSystem systemNonPref = SystemClassifier.getHeatProductionSystem(waterElement.getInstallationECS(), false, month);
                // The non-preferential term requires three things: a non-preferential system for
                // the month, more than one heat production system in the installation, and a
                // non-zero storage efficiency from Formulanstor_water for that system. Otherwise
                // only the preferential share counts.
                if (systemNonPref != null) {
                    final ASTMultiplication denominator_npref = new ASTMultiplication(new ASTNumber(3.6),
                            Formulangen_water_nstor_water.getTree(waterElement.getInstallationECS(), systemNonPref, month));
                    final ASTNode nstor_water_npref_m = Formulanstor_water.getTree(waterElement.getInstallationECS(), systemNonPref, month);
                    final boolean noDivisionByZero = nstor_water_npref_m.eval() != 0;
                    if ((waterElement.getInstallationECS().getHeatProductionSystems().size() > 1) && noDivisionByZero) {
                        list.add(new ASTDiv(numerator_minpref, denominator_npref));
                    }
                }
            }
        }
        CalculationContext.getInstance().addBoolean(CalculationContext.Key.RENEWAL_ENERGY_ONLY, initialContextValue);
        return new ASTSummation(list);
    }

    /**
     * Replaces the two-way preferential split with one term per heat production system: that
     * system's own fraction times the gross FAS need, divided by 3.6 times that system's
     * efficiency. A system that is neither preferential nor non-preferential gets fraction 0, so
     * its term is still added but has a zero numerator.
     */
    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeAfterV3(final FunctionalZone functionalZone) {
        final Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(val);
        }
        final List<ASTNode> list = new ArrayList<>();
        final Boolean initialContextValue = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.RENEWAL_ENERGY_ONLY);
        CalculationContext.getInstance().addBoolean(CalculationContext.Key.RENEWAL_ENERGY_ONLY, true);
        for (int month = 1; month <= 12; month++) {
            // chauffage
            for (final EnergeticSector es : functionalZone.getEnergeticSectors()) {
                if (es.getInstallationHeating() == null) {
                    continue;
                }
                // Each system in the installation yields its own term, and the gross FAS need is
                // rebuilt for every system with the same sector and month.
                for (final HeatProductionSystem heatProductionSystem : es.getInstallationHeating().getHeatProductionSystems()) {
                    final ASTNode Qheat_gross_seci_m_fas = FormulaQheat_gross_seci_m_FAS.getTree(es, month);
                    final ASTNode ngen_heat_m = Formulangen_heat.getTree(es.getInstallationHeating(), heatProductionSystem, month);
                    ASTNode f_heat_m = new ASTNumber(0D);
                    if (PreferentialSystemServices.isPreferential(es.getInstallationHeating(), heatProductionSystem, true)) {
                        f_heat_m = Formulafheat_m_pref.getTree(es, month);
                    } else if (PreferentialSystemServices.isNonPreferential(es.getInstallationHeating(), heatProductionSystem, true)) {
                        f_heat_m = FormulaFheat_m_npref.getTree(es.getInstallationHeating(), heatProductionSystem, month);
                    }

                    final ASTMul numerator_pref = new ASTMul(f_heat_m, Qheat_gross_seci_m_fas);
                    final ASTMul denominator_pref = new ASTMul(3.6, ngen_heat_m);
                    list.add(new ASTDiv(numerator_pref, denominator_pref));
                }
            }
            // eau sanitaire
            for (final WaterElement waterElement : functionalZone.getWaterElements()) {
                final ElementAttributes waterType = waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);
                // The bath and non-bath branches differ only in which gross FAS water need they
                // use; the per-system fraction choice is the same in both.
                if (waterType == ElementAttributes.WATER_BATH) {
                    for (final HeatProductionSystem heatProductionSystem : waterElement.getInstallationECS().getHeatProductionSystems()) {
                        final ASTNode Qwater_bathi_gross_m_FAS = FormulaQwater_bathi_gross_m_FAS.getTree(waterElement, month);
                        ASTNode fwater_m = new ASTNumber(0D);
                        if (PreferentialSystemServices.isPreferential(waterElement.getInstallationECS(), heatProductionSystem, true)) {
                            fwater_m = Formulafwater_m_pref.getTree(waterElement.getInstallationECS(), month);
                        } else if (PreferentialSystemServices.isNonPreferential(waterElement.getInstallationECS(), heatProductionSystem, true)) {
                            fwater_m = Formulafwater_m_npref.getTree(waterElement.getInstallationECS(), heatProductionSystem, month);
                        }
                        final ASTNode numerator = new ASTMul(fwater_m, Qwater_bathi_gross_m_FAS);
                        final ASTNode denominator = new ASTMultiplication(new ASTNumber(3.6),
                                Formulangen_water_nstor_water.getTree(waterElement.getInstallationECS(), heatProductionSystem, month));
                        // Terms whose denominator evaluates to 0 at build time are skipped. This
                        // check runs while RENEWAL_ENERGY_ONLY is still true.
                        if (denominator.eval() != 0) {
                            list.add(new ASTDiv(numerator, denominator));
                        }
                    }
                } else {
                    for (final HeatProductionSystem heatProductionSystem : waterElement.getInstallationECS().getHeatProductionSystems()) {
                        final ASTNode Qwater_sinki_gross_m_FAS = FormulaQwater_sinki_gross_m_FAS.getTree(waterElement, month);
                        ASTNode fwater_m = new ASTNumber(0D);
                        if (PreferentialSystemServices.isPreferential(waterElement.getInstallationECS(), heatProductionSystem, true)) {
                            fwater_m = Formulafwater_m_pref.getTree(waterElement.getInstallationECS(), month);
                        } else if (PreferentialSystemServices.isNonPreferential(waterElement.getInstallationECS(), heatProductionSystem, true)) {
                            fwater_m = Formulafwater_m_npref.getTree(waterElement.getInstallationECS(), heatProductionSystem, month);
                        }
                        final ASTNode numerator = new ASTMul(fwater_m, Qwater_sinki_gross_m_FAS);
                        final ASTNode denominator = new ASTMultiplication(new ASTNumber(3.6),
                                Formulangen_water_nstor_water.getTree(waterElement.getInstallationECS(), heatProductionSystem, month));
                        if (denominator.eval() != 0) {
                            list.add(new ASTDiv(numerator, denominator));
                        }
                    }
                }
            }
        }
        // The flag is restored before tracing and caching, so the stored tree was built with the
        // flag set, while the caller sees its earlier value again.
        CalculationContext.getInstance().addBoolean(CalculationContext.Key.RENEWAL_ENERGY_ONLY, initialContextValue);
        final ASTNode result = new ASTSummation(list);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FormulaQ_RE_as.FORMULA_CLASS, "Q_RE_as", result, functionalZone);
        }
        FormulaResultHolder.setResult(FormulaQ_RE_as.FORMULA_CLASS, result, functionalZone);
        return result;
    }

}
