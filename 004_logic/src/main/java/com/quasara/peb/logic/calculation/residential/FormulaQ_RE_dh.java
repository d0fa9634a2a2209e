/*
 * Builds the expression tree for the renewable energy credited to heat networks in one functional
 * zone, summed over twelve months. getTree returns a constant zero unless the external-energy
 * requirement applies, and otherwise passes this class to FormulaVersionHelper to reach a version
 * method. getTreeV1 uses each monthly weight as an on/off switch on sector and water-element
 * energy. getTreeV3 handles zones served through a combilus with a gross-demand formula, and
 * handles the rest per heat production system. Every version collects its monthly terms in one
 * list and wraps them in a single ASTSummation.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.ISystemContainer;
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
 * CETE E5_PTH_01 Quantité d'énergie renouvelable utilisée en réseau de chaleur : Q'RE,dh <br>
 * c'est la quantité d'énergie renouvelable apportée par des réseaux de chaleur (q RE,dh) corrigée
 * afin de tenir compte de leurs rendements. Elle est calculée par la formule ci-après :
 * <p>
 * QRE,dh= Σ Σ [fp_h_M(Q h_final_M_Pr +Q h_final_M_Npr )Σk(w'h,dh,Pr,k * Q h_final,M_Pr _k+w'h,dh,Npr,k*
 * Q h_final,M_Npr _k )] + Σ Σ [fp_s_M(Q s_final_M_Pr +Q s_final_M_Npr )Σk(w's,dh,Pr,k* Q s_final,M_Pr
 * _k+ w's,dh,Pr,k* *Q s_final_M_Npr _k) ] <br>
 * <br>
 * Le 1er terme représente les apports dus aux systèmes de chauffage <br>
 * Le 2ème terme représente les apports dus aux systèmes de chauffage de l’eau sanitaire <br>
 * OÙ <br>
 * M représente le mois de l'année ; <br>
 * k est une instance de système de ECS quelconque<br>
 * h est la fraction utile correspondant à chaque système
 */
public class FormulaQ_RE_dh
{
    private static Class FORMULA_CLASS = FormulaQ_RE_dh.class;

    /**
     * Returns the constant 0 node, not an empty summation, when the requirement does not apply, so
     * callers always receive a node they can evaluate.
     */
    public static ASTNode getTree(final FunctionalZone functionalZone)
    {
        // The exigence looked up under HE_EXTERNAL_ENERGY is cast to HE_AbstractExigence before
        // the check, so the requirement stored under that key must be of that type or the cast
        // fails.
        if (Formula_q_RE.isApplicable
                ((HE_AbstractExigence) functionalZone.getExigence(Exigence.HE_EXTERNAL_ENERGY)))
        {
            // Only here is a version-specific tree built; the choice of getTreeV1 or getTreeV3 is
            // left to the helper.
            return FormulaVersionHelper.invoke(FORMULA_CLASS, functionalZone);
        }
        return new ASTNumber(0d);
    }

    /**
     * Version 1 decides at tree-building time which terms exist by evaluating the weight trees
     * immediately, so later changes to the inputs do not add or remove terms from an already built
     * tree.
     */
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(final FunctionalZone functionalZone)
    {
        // One flat list for all months, sectors and water elements; an empty zone yields an
        // ASTSummation with no children.
        final List<ASTNode> summationNodes = new ArrayList<>();

        // Months run 1 to 12 inclusive, and every month-dependent formula below receives this
        // 1-based index.
        for (int monthIndex = 1; monthIndex <= 12; monthIndex++)
        {
            for (final EnergeticSector energeticSector : functionalZone.getEnergeticSectors())
            {
                // The weight only gates the term and is not multiplied in: a term is added only
                // when it evaluates to exactly 1.0, so a value such as 0.5 adds nothing at all.
                if (Formula_w_dh_heat.getTree(energeticSector, true,
                        monthIndex).eval() == 1.0d)
                {
                    final ASTNode fp_heat_pref = Formulafp.getTree(
                            energeticSector, true, monthIndex);
                    // The final energy is divided by 3.6 before it is multiplied by fp; this same
                    // division appears on every energy quantity in the file.
                    final ASTNode Qheat_final_seci_m_pref =
                            new ASTDiv(
                                    FormulaQheat_final_seci_m_pref.getTree(energeticSector,
                                            monthIndex), 3.6d);

                    summationNodes.add(new ASTMul(fp_heat_pref, Qheat_final_seci_m_pref));
                }
                // The non-preferential check is independent of the preferential one, so a sector
                // can add zero, one or two terms per month.
                if (Formula_w_dh_heat.getTree(energeticSector, false, monthIndex).eval() == 1.0d)
                {
                    final ASTNode fp_heat_npref = Formulafp.getTree(
                            energeticSector, false, monthIndex);
                    final ASTNode Qheat_final_seci_m_npref =
                            new ASTDiv(
                                    FormulaQheat_final_seci_m_npref.getTree(energeticSector,
                                            monthIndex), 3.6d);

                    summationNodes.add(new ASTMul(fp_heat_npref, Qheat_final_seci_m_npref));
                }
            }
            // Water elements are handled inside the month loop after all sectors, so each month
            // adds its heating terms before its hot-water terms.
            for (final WaterElement waterElement : functionalZone.getWaterElements())
            {
                final ElementAttributes waterType =
                        waterElement.getAttribute(ElementAttributes.WATER_TYPE,
                                ElementAttributes.class);
                // Only WATER_BATH and WATER_SINK are handled in version 1; any other water type,
                // or a missing one, adds no term.
                if (waterType == ElementAttributes.WATER_BATH)
                {
                    // Bath elements use the bath-specific weight, fp and final-energy formulas,
                    // with the same exact-1.0 gate and the preferential and non-preferential pair
                    // as sectors.
                    if (Formula_w_dh_water_bathi.getTree(waterElement, true, monthIndex).eval()
                            == 1.0d)
                    {
                        final ASTNode fp_bathi_pref = Formulafp.getTree(
                                waterElement, true, monthIndex);
                        final ASTNode Qwater_bathi_final_m_pref =
                                new ASTDiv(
                                        FormulaQwater_bathi_final_m_pref.getTree(
                                                waterElement,
                                                monthIndex), 3.6d);

                        summationNodes.add(new ASTMul(fp_bathi_pref, Qwater_bathi_final_m_pref));
                    }
                    if (Formula_w_dh_water_bathi.getTree(waterElement, false, monthIndex).eval()
                            == 1.0d)
                    {
                        final ASTNode fp_bathi_npref = Formulafp.getTree(
                                waterElement, false, monthIndex);
                        final ASTNode Qwater_bathi_final_m_npref =
                                new ASTDiv(
                                        FormulaQwater_bathi_final_m_npref.getTree(
                                                waterElement,
                                                monthIndex), 3.6d);

                        summationNodes.add(new ASTMul(fp_bathi_npref, Qwater_bathi_final_m_npref));
                    }
                }
                else if (waterType == ElementAttributes.WATER_SINK)
                {
                    // Sink elements mirror the bath branch but use the sink formulas.
                    if (Formula_w_dh_water_sinki.getTree(waterElement, true, monthIndex).eval()
                            == 1.0d)
                    {
                        final ASTNode fp_sinki_pref = Formulafp.getTree(
                                waterElement, true, monthIndex);
                        final ASTNode Qwater_sinki_final_m_pref =
                                new ASTDiv(
                                        FormulaQwater_sinki_final_m_pref.getTree(
                                                waterElement,
                                                monthIndex), 3.6d);

                        summationNodes.add(new ASTMul(fp_sinki_pref, Qwater_sinki_final_m_pref));
                    }
                    if (Formula_w_dh_water_sinki.getTree(waterElement, false, monthIndex).eval()
                            == 1.0d)
                    {
                        final ASTNode fp_sinki_npref = Formulafp.getTree(
                                waterElement, false, monthIndex);
                        final ASTNode Qwater_sinki_final_m_npref =
                                new ASTDiv(
                                        FormulaQwater_sinki_final_m_npref.getTree(
                                                waterElement,
                                                monthIndex), 3.6d);

                        summationNodes.add(new ASTMul(fp_sinki_npref, Qwater_sinki_final_m_npref));
                    }
                }
            }
        }
        // The summation is returned unevaluated, so the monthly terms keep their sub-trees for
        // later evaluation.
        return new ASTSummation(summationNodes);
    }

    /**
     * Version 3 multiplies the weight into each term instead of using it as a gate, and builds one
     * term per heat production system.
     */
    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(final FunctionalZone functionalZone)
    {
        final List<ASTNode> summationNodes = new ArrayList<>();

        for (int monthIndex = 1; monthIndex <= 12; monthIndex++)
        {
            for (final EnergeticSector energeticSector : functionalZone.getEnergeticSectors())
            {
                // A sector without a heating installation contributes nothing; skipping it also
                // keeps the calls below from dereferencing a null installation.
                if (energeticSector.getInstallationHeating() == null)
                {
                    continue;
                }

                // The combilus route applies only when VersionDependantValues reports MC2021 or
                // later; before that, connected sectors go through the per-system loop.
                if (VersionDependantValues.getInstance().isEqualOrAfterMC2021()
                        && energeticSector
                        .getInstallationHeating().isConnectedToCombilus())
                {
                    final ICombilus c = energeticSector
                            .getInstallationHeating().getCombilus();
                    // A term is built if the combilus is null, is flagged for whole-year heating,
                    // or has a positive net heat demand in this month (evaluated now); otherwise
                    // the month gets an explicit zero.
                    if (c == null
                            || c.getAttribute(
                            ElementAttributesExtend.HEATING_WHOLE_YEAR,
                            Boolean.class) || FormulaQheat_net_seci_m
                            .getTree(c, monthIndex).eval() > 0)
                    {

                        // The ASTMax clamps 1 minus fas at zero: fas = 1.2 gives max(0, -0.2) = 0
                        // instead of a negative contribution.
                        final ASTNode one_minus_fas_water = new ASTMax(0,
                                new ASTSub(new ASTNumber(1d), Formulafas_seci_m.getTree(
                                        energeticSector,
                                        monthIndex)));
                        final ASTNode Qwater_heat_gross_m =
                                FormulaQheat_gross_seci_m.getTree(energeticSector,
                                        monthIndex);

                        // Adds (1 − fas) × Qgross / (3.6 × n) with n from the combilus efficiency;
                        // for example fas = 0.3, Qgross = 360, n = 2 gives 0.7 × 360 / 7.2 = 35.
                        summationNodes.add(
                                new ASTDiv(new ASTMul(one_minus_fas_water, Qwater_heat_gross_m),
                                        new ASTMul(3.6d,
                                                Formulan_RE_dh_gen_combi_m.getTree(
                                                        c,
                                                        monthIndex))));

                    }
                    else
                    {
                        // An explicit zero term keeps one entry for this sector and month even
                        // when the combilus is idle.
                        summationNodes.add(new ASTNumber(0d));
                    }
                    // Skips the per-system loop, so a combilus sector is never counted a second
                    // time through its production systems.
                    continue;
                }

                // Each heat production system of the installation adds exactly one term per month.
                for (final HeatProductionSystem heatProductionSystem : energeticSector
                        .getInstallationHeating().getHeatProductionSystems())
                {

                    // The weight here takes only the system and month, unlike the version 1
                    // overload that takes the sector and a preference flag.
                    final ASTNode W_dh_heat = Formula_w_dh_heat.getTree(heatProductionSystem,
                            monthIndex);
                    final ASTNode fp_heat_npref =
                            Formulafp.getTree(heatProductionSystem, monthIndex);
                    // Stays zero when the system is neither preferential nor non-preferential, so
                    // that system's term evaluates to zero but is still added.
                    ASTNode Qheat_final_seci_m_k = new ASTNumber(0d);

                    // The preferential case uses the sector-level preferential final energy, while
                    // the non-preferential case uses a per-system value for system k.
                    if (PreferentialSystemServices
                            .isPreferential(energeticSector
                                    .getInstallationHeating(), heatProductionSystem, true))
                    {
                        Qheat_final_seci_m_k =
                                new ASTDiv(
                                        FormulaQheat_final_seci_m_pref.getTree(energeticSector,
                                                monthIndex), 3.6d);
                    }
                    else if (PreferentialSystemServices
                            .isNonPreferential(energeticSector
                                    .getInstallationHeating(), heatProductionSystem, true))
                    {
                        // The trailing true is passed through to the per-system non-preferential
                        // final-energy formula unchanged.
                        Qheat_final_seci_m_k =
                                new ASTDiv(
                                        FormulaQheat_final_seci_m_npref_k.getTree(energeticSector,
                                                heatProductionSystem, monthIndex, true),
                                        3.6d);
                    }
                    // Each term is fp × weight × final energy divided by 3.6.
                    summationNodes
                            .add(new ASTMultiplication(fp_heat_npref, W_dh_heat,
                                    Qheat_final_seci_m_k));
                }
            }
            // Water elements follow the same two routes as sectors: combilus first, then per
            // production system.
            for (final WaterElement waterElement : functionalZone.getWaterElements())
            {
                final ElementAttributes waterType =
                        waterElement.getAttribute(ElementAttributes.WATER_TYPE,
                                ElementAttributes.class);
                // Unlike sectors, the ECS installation is not checked for null before
                // isConnectedToCombilus is called.
                if (VersionDependantValues.getInstance().isEqualOrAfterMC2021()
                        && waterElement.getInstallationECS().isConnectedToCombilus())
                {
                    final ICombilus c = waterElement.getInstallationECS()
                            .getCombilus();
                    // Same activity test as for sectors: a null combilus, whole-year heating, or a
                    // positive monthly net heat demand of the combilus.
                    if (c == null
                            || c.getAttribute(
                            ElementAttributesExtend.HEATING_WHOLE_YEAR,
                            Boolean.class)
                            || (FormulaQheat_net_seci_m.getTree(c,
                            monthIndex).eval() > 0))
                    {

                        // Bath elements use the bath fas and gross demand in the same (1 − fas) ×
                        // Qgross / (3.6 × n) form.
                        if (waterType == ElementAttributes.WATER_BATH)
                        {
                            final ASTNode one_minus_fas_water = new ASTMax(0, new ASTSub(new ASTNumber(1d),
                                    Formulafas_bathi_m.getTree(waterElement,
                                            monthIndex)));

                            final ASTNode Qwater_bathi_gross_m =
                                    FormulaQwater_bathi_gross_m.getTree(waterElement, monthIndex);

                            summationNodes.add(new ASTDiv(
                                    new ASTMul(one_minus_fas_water,
                                            Qwater_bathi_gross_m),
                                    new ASTMul(3.6d, Formulan_RE_dh_gen_combi_m.getTree(c,
                                            monthIndex))));

                        }
                        else if (waterType == ElementAttributes.WATER_SINK
                                || waterType == ElementAttributes.WATER_KITCHEN_SINK
                                || waterType == ElementAttributes.WATER_OTHER)
                        {
                            // Sink, kitchen sink and other water types share the sink fas and
                            // gross demand; any other type adds no term even when the combilus is
                            // active.
                            final ASTNode one_minus_fas_water = new ASTMax(0, new ASTSub(new ASTNumber(1d),
                                    Formulafas_sinki_m.getTree(waterElement,
                                            monthIndex)));
                            final ASTNode Qwater_sinki_gross_m =
                                    FormulaQwater_sinki_gross_m.getTree(waterElement, monthIndex);

                            summationNodes.add(new ASTDiv(
                                    new ASTMul(one_minus_fas_water,
                                            Qwater_sinki_gross_m),
                                    new ASTMul(3.6d, Formulan_RE_dh_gen_combi_m.getTree(c,
                                            monthIndex))));
                        }

                    }
                    else
                    {
                        // An inactive combilus gives an explicit zero entry for this element and
                        // month.
                        summationNodes.add(new ASTNumber(0d));

                    }
                    // Prevents a combilus-connected element from also adding per-system terms
                    // below.
                    continue;
                }

                // On the per-system route only WATER_BATH and WATER_SINK are handled; kitchen
                // sinks and WATER_OTHER add no term here, although they do on the combilus route.
                if (waterType == ElementAttributes.WATER_BATH)
                {
                    // One term per production system of the element's ECS installation; an
                    // installation with no systems adds nothing.
                    for (final HeatProductionSystem hps : waterElement.getInstallationECS()
                            .getHeatProductionSystems())
                    {
                        ASTNode Qwater_bathi_final_k = new ASTNumber(0d);

                        final ASTNode w_dh_water =
                                Formula_w_dh_water_bathi.getTree(hps, monthIndex);
                        final ASTNode fp_bathi = Formulafp.getTree(hps, monthIndex);

                        // The installation is cast to ISystemContainer for the preference
                        // services, so it must implement that interface.
                        if (PreferentialSystemServices
                                .isPreferential((ISystemContainer) waterElement
                                        .getInstallationECS(), hps, true))
                        {
                            Qwater_bathi_final_k =
                                    new ASTDiv(
                                            FormulaQwater_bathi_final_m_pref.getTree(waterElement,
                                                    monthIndex), 3.6d);
                        }
                        else if (PreferentialSystemServices
                                .isNonPreferential((ISystemContainer) waterElement
                                        .getInstallationECS(), hps, true))
                        {
                            Qwater_bathi_final_k =
                                    new ASTDiv(
                                            FormulaQwater_bathi_final_m_npref_k.getTree(waterElement,
                                                    hps, monthIndex, true), 3.6d);
                        }

                        summationNodes
                                .add(new ASTMultiplication(fp_bathi, w_dh_water,
                                        Qwater_bathi_final_k));
                    }
                }
                else if (waterType == ElementAttributes.WATER_SINK)
                {
                    for (final HeatProductionSystem hps : waterElement.getInstallationECS()
                            .getHeatProductionSystems())
                    {
                        // Starts at zero so that a system classed as neither preferential nor
                        // non-preferential still adds a term worth zero.
                        ASTNode Qwater_sinki_final_k = new ASTNumber(0d);

                        final ASTNode w_dh_water =
                                Formula_w_dh_water_sinki.getTree(hps, monthIndex);
                        final ASTNode fp_sinki = Formulafp.getTree(hps, monthIndex);

                        if (PreferentialSystemServices
                                .isPreferential((ISystemContainer) waterElement
                                        .getInstallationECS(), hps, true))
                        {
                            Qwater_sinki_final_k =
                                    new ASTDiv(
                                            FormulaQwater_sinki_final_m_pref.getTree(waterElement,
                                                    monthIndex), 3.6d);
                        }
                        else if (PreferentialSystemServices
                                .isNonPreferential((ISystemContainer) waterElement
                                        .getInstallationECS(), hps, true))
                        {
                            Qwater_sinki_final_k =
                                    new ASTDiv(
                                            FormulaQwater_sinki_final_m_npref_k.getTree(waterElement,
                                                    hps, monthIndex, true), 3.6d);
                        }
                        // Sink terms use the sink weight and fp in the same fp × weight × energy
                        // product as baths.
                        summationNodes.add(new ASTMultiplication(fp_sinki, w_dh_water,
                                Qwater_sinki_final_k));
                    }
                }
            }
        }

        // Like version 1, the result is one flat summation over all months.
        return new ASTSummation(summationNodes);
    }

}
