/*
 * Builds, per month, an expression tree for the combined generation efficiency of a system that
 * serves both space heating and hot water, as a demand-weighted harmonic mean: the sum of gross
 * demands divided by the sum of each demand over its own efficiency. The three-argument entry
 * resolves which heat production systems apply for heating and for hot water, then hands off to
 * the four-argument entry. That entry delegates to FormulaVersionHelper. Version 3 reuses version
 * 1 unless the hot water production system falls under eco-design regulation, in which case it
 * scales every efficiency by shared adaptation terms.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

public class Formulangen_combik_m extends AbstractFormulaNGenCombiM {
    /**
     * Identifies this formula in trace output.
     */
    private static final Class<Formulangen_combik_m> FORMULA_CLASS = Formulangen_combik_m.class;

    /**
     * function to compute ngen (efficiency generation heating + hot water) for
     * the system
     *
     * @param combilus      system for which the efficiency is computed
     * @param monthIndex    month to compute
     * @param preferential  selects the preferential or non-preferential production system
     * @return abstractSyntaxTree for ngen_combiM
     */
    public static ASTNode getTree(ICombilus combilus, int monthIndex, Boolean preferential) {
        // Both systems stay null unless the combilus is one of the two handled types, so any other
        // ICombilus implementation yields a null tree.
        HeatProductionSystem heatProductionSystemForHeating = null;
        HeatProductionSystem heatProductionSystemForEcs = null;

        if (combilus instanceof CombilusInstallation) {
            heatProductionSystemForHeating = SystemClassifier.getHeatProductionSystem((CombilusInstallation) combilus,
                                                                                      preferential, monthIndex);
            // An installation-type combilus has a single production system that serves both
            // heating and hot water.
            heatProductionSystemForEcs = heatProductionSystemForHeating;
        } else if (combilus instanceof CombilusProjectSystem) {
            // A project-type combilus may use different production systems for heating and hot
            // water, taken from one mixed system chosen by the preferential flag.
            MixedProductionSystem mixedProductionSystem = SystemClassifier.getMixedProductionSystemSystem(
                    (CombilusProjectSystem) combilus, preferential);
            if (mixedProductionSystem != null) {
                heatProductionSystemForHeating = mixedProductionSystem.getHeating();
                heatProductionSystemForEcs = mixedProductionSystem.getEcs();
            }
        }
        // Both systems are needed because the version methods use each one, and version 3
        // dereferences the hot water system directly.
        if (heatProductionSystemForHeating != null && heatProductionSystemForEcs != null) {
            return getTree(combilus, heatProductionSystemForHeating, heatProductionSystemForEcs, monthIndex);
        } else {
            return null;
        }
    }

    /**
     * function to compute efficacite de  production du combilus (par mois)
     *
     * @param combilus dont l'efficacité est calculée
     * @param monthIndex mois pour lequel le calcul est fait
     * @return ngen_combik pour un mois donné
     */
    public static ASTNode getTree(final ICombilus combilus, final HeatProductionSystem heatProductionSystemForHeating, final HeatProductionSystem heatProductionSystemForEcs, final int monthIndex) {
        // Passes this class and the same four arguments that match the signatures of the
        // CalculationVersion-annotated methods below.
        return FormulaVersionHelper.invoke(Formulangen_combik_m.class, combilus, heatProductionSystemForHeating, heatProductionSystemForEcs, monthIndex);
    }

    /**
     * version 1 du calcul
     */
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(final ICombilus combilus, final HeatProductionSystem heatProductionSystemForHeating, final HeatProductionSystem heatProductionSystemForEcs, final int monthIndex) {
        // calcul du numerateur et du denominateur de ngen_combik_m
        List<ASTNode> f10 = new ArrayList<>();
        // f10 collects the gross demands (numerator) and f12 collects each demand divided by its
        // efficiency (denominator). For example, heating 100 at efficiency 0.9 plus hot water 50
        // at 0.5 gives 150 / (111.1 + 100), about 0.71.
        List<ASTNode> f12 = new ArrayList<>();

        // on calcule q_water_gross_m_j pour chaque installation ECS
        List<InstallationHeating> listInstallationHeating = combilus.getAllConnectedSystem(InstallationHeating.class);
        // Heating and hot water installations are read separately, so each installation type has
        // its own efficiency formula.
        List<InstallationECS> listInstallationECS = combilus.getAllConnectedSystem(InstallationECS.class);

        for (InstallationECS installationEcs : listInstallationECS) {
            List<ASTNode> getQWaterGrossWaterElementsM = new ArrayList<ASTNode>();
            for (WaterElement waterElement : installationEcs.getWaterElements()) {
                ASTNode qWaterGrossWaterElementM = getQWaterGrossWaterElementM(waterElement, monthIndex);
                getQWaterGrossWaterElementsM.add(qWaterGrossWaterElementM);
            }
            ASTNode qWaterGrossWaterElementM = new ASTSummation(getQWaterGrossWaterElementsM);
            f10.add(qWaterGrossWaterElementM);
            // The efficiency tree is evaluated first, and the division term is added only when the
            // result is non-zero. This keeps a zero divisor out of the tree. The hot water demand
            // still enters the numerator through f10 in that case.
            if (Formulangen_water_nstor_water.getTree(installationEcs, heatProductionSystemForEcs, monthIndex).eval().doubleValue() != 0.0) {
                ASTNode ngenEcs = Formulangen_water_nstor_water.getTree(installationEcs, heatProductionSystemForEcs, monthIndex);
                f12.add(new ASTDiv(qWaterGrossWaterElementM, ngenEcs));
            }
        }
        for (InstallationHeating element : listInstallationHeating) {

            // The heating efficiency is computed per heating installation against the heating
            // production system.
            ASTNode fngen = Formulangen_heat.getTree((ISystemContainer) element, heatProductionSystemForHeating, monthIndex);

            ASTNode qheatgross = getQHeatGrossSecIM(element, monthIndex);
            f10.add(qheatgross);
            f12.add(new ASTDiv(qheatgross, fngen));
        }

        // The ratio stays symbolic, so evaluating result later gives the weighted efficiency for
        // this month.
        ASTNode numerateur = new ASTSummation(f10);
        ASTNode denominateur = new ASTSummation(f12);
        ASTNode result = new ASTDiv(numerateur, denominateur);

        // The check keeps the trace label from being built when tracing is off.
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "ngen_combik_m(" + monthIndex + ")", result, combilus, heatProductionSystemForHeating, heatProductionSystemForEcs);
        }
        return result;
    }

    /**
     * version 3 du calcul
     */
    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(final ICombilus combilus, final HeatProductionSystem heatProductionSystemForHeating, final HeatProductionSystem heatProductionSystemForEcs, final int monthIndex) {
        ASTNode result;

        // The eco-design status of the hot water production system alone decides which formula
        // applies to both heating and hot water.
        EcoDesignService<HeatProductionSystem> ecoService = heatProductionSystemForEcs.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION);
        if (!ecoService.isECSUnderEcoDesignRegulation()) {
            // Outside the regulation, version 3 gives the same tree as version 1.
            result = getTreeV1(combilus, heatProductionSystemForHeating, heatProductionSystemForEcs, monthIndex);
        } else {
            List<InstallationHeating> listInstallationHeating = combilus.getAllConnectedSystem(InstallationHeating.class);
            List<InstallationECS> listInstallationECS = combilus.getAllConnectedSystem(InstallationECS.class);

            List<ASTNode> elts = new ArrayList<>();
            List<ASTNode> elt2 = new ArrayList<>();

            // The adaptation factor and sizing factor are built once and shared by every term in
            // both loops below.
            ASTNode ecoDesignAdaptation = Formulancombistor_water_m.getTree(combilus, heatProductionSystemForEcs, monthIndex);
            // The dependency is created with no editor contexts and is used only to build the
            // sizing factor.
            AttributeDependency<HeatProductionSystem> dp = AttributeDependency.attributeDependencyFactory(heatProductionSystemForEcs, new EditorContext[0]);
            ASTNode sizingFactor = Formulafstor_genwater.getTree(heatProductionSystemForEcs, dp);

            for (InstallationECS installationECS : listInstallationECS) {

                // Unlike version 1, this branch uses the Formulangen_water efficiency and applies
                // no zero check before dividing.
                ASTNode nGen = Formulangen_water.getTree((ISystemContainer) installationECS, heatProductionSystemForEcs, monthIndex);
                List<ASTNode> qWaterGrossWaterElementsM = new ArrayList<ASTNode>();
                for (WaterElement w : installationECS.getWaterElements()) {
                    ASTNode qWaterGrossWaterElementM = getQWaterGrossWaterElementM(w, monthIndex);
                    qWaterGrossWaterElementsM.add(qWaterGrossWaterElementM);
                }
                ASTNode qWaterGross = new ASTSummation(qWaterGrossWaterElementsM);

                elts.add(qWaterGross);
                // The hot water efficiency is the base efficiency multiplied by both the sizing
                // factor and the eco-design adaptation.
                elt2.add(new ASTDiv(qWaterGross,
                        new ASTMultiplication(nGen, sizingFactor, ecoDesignAdaptation)));

            }
            for (InstallationHeating installationHeating : listInstallationHeating) {
                ASTNode nGen = Formulangen_heat.getTree((ISystemContainer) installationHeating, heatProductionSystemForHeating, monthIndex);
                ASTNode qHeatGross = getQHeatGrossSecIM(installationHeating, monthIndex);
                elts.add(qHeatGross);
                // The heating efficiency gets only the eco-design adaptation, not the hot water
                // sizing factor.
                elt2.add(new ASTDiv(qHeatGross, new ASTMul(nGen, ecoDesignAdaptation)));
            }
            ASTNode elt1ASTNode = new ASTSummation(elts);
            ASTNode elt2ASTNode = new ASTSummation(elt2);
            // This is the same numerator-over-weighted-denominator form as version 1, now using
            // the adjusted efficiencies.
            result = new ASTDiv(elt1ASTNode, elt2ASTNode);
        }

        // Traces whichever branch produced the result, under the same label as version 1.
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "ngen_combik_m(" + monthIndex + ")", result, combilus, heatProductionSystemForHeating, heatProductionSystemForEcs);
        }
        return result;
    }

}
