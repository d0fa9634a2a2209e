/*
 * Builds the expression tree for renewable energy drawn by heat pumps in a functional zone, as a
 * sum of monthly terms. getTree returns a constant zero unless the heat-pump requirement applies,
 * and otherwise lets FormulaVersionHelper reach a version method. Versions 1 and 3 cover space
 * heating only, and version 3 falls back to version 1 unless the 2018 text applies. Version 4 adds
 * hot-water terms for every pair of water element and production system. Each term is scaled by a
 * generation factor, 1 − 1/η when the efficiency η evaluates above 1 and zero otherwise, which the
 * three helper methods at the end compute.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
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
 * CETE E1_PTH_02 Quantité d’énergie renouvelable utilisée par PAC : Q'RE,hp <br>
 * Il s’agit de l’énergie prélevée à l’environnement par les PAC et introduite dans le dispositif de
 * production de chaleur. Dans le cadre simpliste, il s’agit de la totalité de l’énergie nécessaire à
 * la PAC pour composer les besoins qui lui sont imputés. Elle est calculée par la formule
 * ci-dessous:<br>
 * <p>
 * </p>
 * OÙ <br>
 * M représente le mois de l'année ; <br>
 * fheat,m est la fraction d'énergie utile correspondant à M sur l'year pour le chauffage (la somme
 * des fractions de M donne 1). Elle est calculé suivant la fonction fheat_m ;<br>
 * fwater,m est la fraction d'énergie utile correspondant à M sur l'year pour l’eau chaude sanitaire
 * (la somme des fractions de M donne 1). Elle est calculée suivant la fonction fwater_m ;<br>
 * s représente un système de chauffage <br>
 * Qheat_gross_seci_M est la demande brute totale de chauffage (besoins + pertes, avant
 * augmentation du rendement), à l'derivedTarget (EnergeticSector seci) et au month M ; Elle est
 * calculée suivant la fonction Qheat_gross_seci_m_notFAS()
 * <p>
 * Qwater_bathi_gross_M est la demande brute totale d’eau chaude sanitaire (besoins + pertes, avant
 * augmentation du rendement), à l'derivedTarget Bath et au month M ; Elle est calculée suivant la
 * fonction Qwater_bathi_gross_m_notFAS()
 * <p>
 * Qwater_sinki_gross_M est la demande brute totale d’eau chaude sanitaire (besoins + pertes,
 * avantaugmentation du rendement), à l'derivedTarget Sink et au month M ;Elle est calculée suivant
 * la fonction Qwater_sinki_gross_m_notFAS()
 * <p>
 * ngen_heat est le rendement de la production de chauffage haut ou très haut rendement, rapporté à
 * un PCS, ; Elle est calculée suivant la fonction ngen_heat()
 * <p>
 * ngen_water est le rendement de la production d’eau chaude sanitaire, rapporté à un PCS, ; Elle
 * est calculée suivant la fonction ngen_water()
 */
public class FormulaQ_RE_hp
{
    /**
     * Passed to FormulaVersionHelper.invoke, which works from this class to the annotated
     * getTreeV* methods.
     */
    private static Class FORMULA_CLASS = FormulaQ_RE_hp.class;

    /**
     * The same gate as for heat networks, but keyed on the HE_HEATPUMP exigence, which must be
     * castable to HE_AbstractExigence.
     */
    public static ASTNode getTree(final FunctionalZone functionalZone)
    {

        if (Formula_q_RE.isApplicable
                ((HE_AbstractExigence) functionalZone.getExigence(Exigence.HE_HEATPUMP)))
        {
            return FormulaVersionHelper.invoke(FORMULA_CLASS, functionalZone);
        }
        // A constant zero node is returned when the requirement does not apply.
        return new ASTNumber(0d);
    }

    /**
     * Version 1 counts only space heating and uses the heat-pump weight as an exact-1.0 switch
     * evaluated while the tree is built.
     */
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(final FunctionalZone functionalZone)
    {

        final List<ASTNode> summationNodes = new ArrayList<>();
        // Months are numbered 1 to 12 and each month adds its terms for every sector.
        for (int monthIndex = 1; monthIndex <= 12; monthIndex++)
        {
            for (final EnergeticSector energeticSector : functionalZone.getEnergeticSectors())
            {
                // The preferential fraction f is shared by both terms below: the preferential term
                // takes f and the non-preferential term takes 1 − f.
                final ASTNode f_heat_m_pref = Formulafheat_m_pref.getTree(energeticSector,
                        monthIndex);
                // Gross demand excluding the fas share, divided by 3.6; the same node object is
                // reused in both terms of this sector and month.
                final ASTNode Qheat_gross_seci_m_notFAS =
                        new ASTDiv(FormulaQheat_gross_seci_m_notFAS
                                .getTree(energeticSector, monthIndex), 3.6d);

                // With f = 0.8, demand/3.6 = 100 and η = 4, the factor is 0.75 and this term is
                // 0.75 × 0.8 × 100 = 60.
                if (Formula_w_hp_heat.getTree
                        (energeticSector, true, monthIndex).eval() == 1.0d)
                {
                    summationNodes.add(
                            new ASTMultiplication(getFPS_Term(energeticSector, true, monthIndex),
                                    f_heat_m_pref, Qheat_gross_seci_m_notFAS));
                }
                // With the same numbers and the same efficiency, the non-preferential term is 0.75
                // × 0.2 × 100 = 15.
                if (Formula_w_hp_heat.getTree
                        (energeticSector, false, monthIndex).eval() == 1.0d)
                {
                    // Unlike the preferential term, this one passes false to getFPS_Term, so its
                    // factor comes from the system that SystemClassifier picks as non-preferential
                    // for the month.
                    summationNodes.add(
                            new ASTMultiplication(getFPS_Term(energeticSector, false, monthIndex),
                                    new ASTSub(1.0d, f_heat_m_pref),
                                    Qheat_gross_seci_m_notFAS));
                }
            }
        }
        return new ASTSummation(summationNodes);


    }

    /**
     * Version 3 adds one term per heat production system and multiplies the weight in, instead of
     * using it as a switch.
     */
    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(final FunctionalZone functionalZone)
    {
        // Without the PERPEN 2018 text, version 3 returns exactly the version 1 tree.
        if (!VersionDependantValues.getInstance().isTextPERPEN2018())
        {
            return getTreeV1(functionalZone);
        }
        // The per-system list is built only when the 2018 text applies.
        final List<ASTNode> summationNodes = new ArrayList<>();
        for (int monthIndex = 1; monthIndex <= 12; monthIndex++)
        {
            for (final EnergeticSector energeticSector : functionalZone.getEnergeticSectors())
            {
                if (energeticSector.getInstallationHeating() == null)
                {
                    continue;
                }
                // Sectors without a heating installation were skipped just above, so the
                // installation is non-null inside this loop.
                for (final HeatProductionSystem heatProductionSystem : energeticSector
                        .getInstallationHeating().getHeatProductionSystems())
                {
                    // Both start at zero, but only f_heat_m can remain zero; the demand is always
                    // reassigned below.
                    ASTNode f_heat_m = new ASTNumber(0d);
                    ASTNode Qheat_gross_seci_m_notFAS = new ASTNumber(0d);

                    // The weight depends on the installation and system only, not on the month.
                    final ASTNode W_hp_heat =
                            Formula_w_hp_heat.getTree(energeticSector.getInstallationHeating(),
                                    heatProductionSystem);
                    // The gross demand is per sector, so each system of a sector receives the same
                    // value.
                    Qheat_gross_seci_m_notFAS =
                            new ASTDiv(FormulaQheat_gross_seci_m_notFAS
                                    .getTree(energeticSector, monthIndex), 3.6d);

                    // A preferential system takes the sector's preferential fraction; a
                    // non-preferential one takes its own per-system fraction; any other system
                    // keeps f = 0.
                    if (PreferentialSystemServices
                            .isPreferential(energeticSector
                                    .getInstallationHeating(), heatProductionSystem, true))
                    {
                        f_heat_m =
                                Formulafheat_m_pref
                                        .getTree(energeticSector, monthIndex);

                    }
                    else if (PreferentialSystemServices
                            .isNonPreferential(energeticSector
                                    .getInstallationHeating(), heatProductionSystem, true))
                    {
                        // The non-preferential fraction is computed per system from the
                        // installation.
                        f_heat_m =
                                FormulaFheat_m_npref
                                        .getTree(energeticSector
                                                        .getInstallationHeating(),
                                                heatProductionSystem,
                                                monthIndex);
                    }
                    // Each term is factor × f × demand/3.6 × weight, with the factor taken from
                    // this system's own efficiency.
                    summationNodes.add(new ASTMultiplication(
                            getFPS_Term(energeticSector.getInstallationHeating(),
                                    heatProductionSystem,
                                    monthIndex), f_heat_m,
                            Qheat_gross_seci_m_notFAS, W_hp_heat));
                }
            }
        }
        return new ASTSummation(summationNodes);
    }

    /**
     * Version 4 has no PERPEN check and adds hot-water terms after the heating terms of each
     * month.
     */
    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(final FunctionalZone functionalZone)
    {
        /**
         * QREHP=Σ Σ [fheat_M Qheat_final_seci_M (1-fp_h_M )] Σ Σ [fwater_M
         * Qwater_final_M(1-fp_w_M ) ]
         **/

        final List<ASTNode> summationNodes = new ArrayList<>();

        // For each month, heating terms are added first and then hot-water terms for every ECS
        // installation of the zone.
        for (int monthIndex = 1; monthIndex <= 12; monthIndex++)
        {
            for (final EnergeticSector energeticSector : functionalZone.getEnergeticSectors())
            {
                if (energeticSector.getInstallationHeating() == null)
                {
                    continue;
                }

                // This heating loop builds the same terms as version 3, one per heat production
                // system.
                for (final HeatProductionSystem heatProductionSystem : energeticSector
                        .getInstallationHeating().getHeatProductionSystems())
                {
                    ASTNode f_heat_m = new ASTNumber(0d);

                    final ASTNode W_hp_heat =
                            Formula_w_hp_heat.getTree(energeticSector.getInstallationHeating(),
                                    heatProductionSystem);
                    final ASTNode Qheat_gross_seci_m_notFAS =
                            new ASTDiv(FormulaQheat_gross_seci_m_notFAS
                                    .getTree(energeticSector, monthIndex), 3.6d);

                    if (PreferentialSystemServices
                            .isPreferential(energeticSector
                                    .getInstallationHeating(), heatProductionSystem, true))
                    {
                        f_heat_m =
                                Formulafheat_m_pref
                                        .getTree(energeticSector, monthIndex);

                    }
                    else if (PreferentialSystemServices
                            .isNonPreferential(energeticSector
                                    .getInstallationHeating(), heatProductionSystem, true))
                    {
                        f_heat_m =
                                FormulaFheat_m_npref
                                        .getTree(energeticSector
                                                        .getInstallationHeating(),
                                                heatProductionSystem,
                                                monthIndex);
                    }
                    summationNodes.add(new ASTMultiplication(
                            getFPS_Term(energeticSector.getInstallationHeating(),
                                    heatProductionSystem,
                                    monthIndex), f_heat_m,
                            Qheat_gross_seci_m_notFAS, W_hp_heat));
                }
            }
            // Hot water is walked per installation, not per element, so each element is paired
            // with every production system of its installation.
            for (final InstallationECS installationECS : functionalZone.getInstallationECS())
            {
                // For example, 2 water elements and 3 systems give 6 terms per month for that
                // installation.
                for (final WaterElement currentWaterElement : installationECS.getWaterElements())
                {
                    // An installation with no production systems adds no hot-water terms, whatever
                    // its elements.
                    for (final HeatProductionSystem heatProductionSystem : installationECS
                            .getHeatProductionSystems())
                    {
                        // Stays zero for a system that is neither preferential nor
                        // non-preferential.
                        ASTNode f_water_m = new ASTNumber(0d);
                        // The weight comes from Formula_w_hp with the ECS installation and system,
                        // not from a bath- or sink-specific weight.
                        final ASTNode W_hp_water =
                                Formula_w_hp
                                        .getTree(installationECS, heatProductionSystem);

                        // The preferential fraction depends only on the installation and month, so
                        // every element of the installation receives the same value.
                        if (PreferentialSystemServices
                                .isPreferential(installationECS,
                                        heatProductionSystem, true))
                        {
                            f_water_m =
                                    Formulafwater_m_pref
                                            .getTree(installationECS, monthIndex);
                        }
                        else if (PreferentialSystemServices
                                .isNonPreferential(installationECS,
                                        heatProductionSystem, true))
                        {
                            // The non-preferential fraction is per system and month.
                            f_water_m =
                                    Formulafwater_m_npref
                                            .getTree(installationECS, heatProductionSystem,
                                                    monthIndex);
                        }

                        // Remains zero for any water type outside the listed cases, giving a term
                        // worth zero that is still added.
                        ASTNode q_water_gross = new ASTNumber(0d);

                        final ElementAttributes waterType = currentWaterElement.getAttribute
                                (ElementAttributes.WATER_TYPE, ElementAttributes.class);

                        // A switch on an enum throws NullPointerException when WATER_TYPE is null.
                        switch (waterType)
                        {
                            // Bath elements use the bath gross demand excluding fas, divided by
                            // 3.6.
                            case WATER_BATH:
                                q_water_gross = new ASTDiv(
                                        FormulaQwater_bathi_gross_m_notFAS.getTree
                                                (currentWaterElement,
                                                        monthIndex), 3.6d);
                                break;
                            // Sink, kitchen sink and other types all use the sink gross demand.
                            case WATER_SINK:
                            case WATER_KITCHEN_SINK:
                            case WATER_OTHER:
                                q_water_gross = new ASTDiv(
                                        FormulaQwater_sinki_gross_m_notFAS.getTree
                                                (currentWaterElement,
                                                        monthIndex), 3.6d);
                                break;
                        }
                        // Each term is (1 − 1/η) × f × weight × demand/3.6, with η the hot-water
                        // generation-and-storage efficiency.
                        summationNodes.add(
                                new ASTMultiplication(get_ngen_water_Term(installationECS,
                                        heatProductionSystem, monthIndex),
                                        f_water_m, W_hp_water, q_water_gross));
                    }
                }
            }
        }
        // Heating and hot-water terms of all twelve months end up in one summation.
        return new ASTSummation(summationNodes);
    }

    /**
     * Builds the efficiency factor for the version 1 terms, with SystemClassifier choosing which
     * heat production system stands for the preferential or non-preferential side in this month.
     */
    public static ASTNode getFPS_Term(final EnergeticSector energeticSector,
            final boolean isPreferential,
            final int month)
    {
        // The installation is taken from the sector without a null check, so the sector must have
        // a heating installation.
        final HeatProductionSystem heatProductionSystem =
                SystemClassifier.getHeatProductionSystem(energeticSector
                        .getInstallationHeating(), isPreferential, month);
        final ASTNode ngen_heat =
                Formulangen_heat.getTree(energeticSector.getInstallationHeating(), heatProductionSystem, month);

        // The efficiency is evaluated here to choose the branch; only η above 1 gives a positive
        // factor, so η = 1 or less, including 0, yields zero instead of a negative value or a
        // division by zero.
        if (ngen_heat.eval() > 1.0)
        {
            // The returned node keeps the efficiency sub-tree, so η = 3 evaluates to 1 − 1/3 ≈
            // 0.667.
            return new ASTSub(1d, new ASTDiv(1d, ngen_heat));
        }
        // For η ≤ 1 the term's contribution is forced to zero.
        return new ASTNumber(0);
    }
    /**
     * Same factor as the overload above, but for a production system the caller already has, with
     * no classifier lookup.
     */
    public static ASTNode getFPS_Term(final InstallationHeating installationHeating,
                                      final HeatProductionSystem heatProductionSystem,
                                      final int month)
    {
        final ASTNode ngen_heat =
                Formulangen_heat.getTree(installationHeating,
                        heatProductionSystem, month);

        if (ngen_heat.eval() > 1.0)
        {
            return new ASTSub(1d, new ASTDiv(1d, ngen_heat));
        }

        return new ASTNumber(0);
    }
    /**
     * Hot-water counterpart of getFPS_Term, using the combined generation-and-storage efficiency
     * of the ECS installation's system.
     */
    public static ASTNode get_ngen_water_Term(final InstallationECS installationECS,
                                    final HeatProductionSystem heatProductionSystem,
                                    final int month)
    {

        final ASTNode ngen_water_nstor_water =
                Formulangen_water_nstor_water.getTree(installationECS, heatProductionSystem, month);

        // As for heating, an efficiency of 1 or less gives a zero factor; for example η = 2.5
        // gives 1 − 0.4 = 0.6.
        if (ngen_water_nstor_water.eval() > 1.0)
        {
            return new ASTSub(1d, new ASTDiv(1d, ngen_water_nstor_water));
        }

        return new ASTNumber(0);
    }
}
