/*
 * Computes a combilus's monthly combined generation efficiency for heating and domestic hot water
 * as one ratio tree: summed gross demands over summed demand terms, each weighted by a production
 * share and divided by a generation divisor. The terms come from the mixed production systems
 * feeding the combilus's primary distributor, and the inherited helpers supply demands, shares and
 * divisors. Results are cached per combilus and month, and a cached value comes back as a plain
 * number.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.SearchOptions;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * Multifamily, Dhw and Heat
 */
public class Formulangen_combi_m extends AbstractFormulaNGenCombiM {

    /**
     * Class key used both for the result cache and for the tracer.
     */
    private static final Class<Formulangen_combi_m> FORMULA_CLASS = Formulangen_combi_m.class;

    /**
     * The combilus must be a CombilusProjectSystem, because the cast below throws
     * ClassCastException for any other implementation.
     */
    public static ASTNode getTree(final ICombilus iCombilus, int month) {

        Double val;
        // A cache hit returns only the value as a number node, not the full tree built on the
        // first call.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, iCombilus, month)) != null) {
            return new ASTNumber(val);
        }
        final List<InstallationHeating> installationHeatingList = iCombilus.getAllConnectedSystem(InstallationHeating.class);
        final List<InstallationECS> installationECSList = iCombilus.getAllConnectedSystem(InstallationECS.class);
        List<ASTNode> termNumerator = new ArrayList<>();
        List<ASTNode> termDenominator = new ArrayList<>();
        final CombilusProjectSystem combilusProjectSystem = (CombilusProjectSystem) iCombilus;
        final ProjectConnectionsService projectConnectionsService = combilusProjectSystem.getPrimaryDistributor().getProjectConnectionsService();
        // Only production systems connected directly into the primary distributor contribute
        // denominator terms.
        List<MixedProductionSystem> mixedProductionSystemList = projectConnectionsService.getDirectConnectedElementsIn(MixedProductionSystem.class);
        // Each installation's gross heating demand enters the numerator once, while the
        // denominator gets one term per production system with a non-zero heating share.
        for (InstallationHeating installationHeating : installationHeatingList) {
            final ASTNode qHeatGrossSecIM = getQHeatGrossSecIM(installationHeating, month);
            termNumerator.add(qHeatGrossSecIM);
            for (MixedProductionSystem mixedProductionSystem : mixedProductionSystemList) {
                HeatProductionSystem heatProductionSystemForHeating = mixedProductionSystem.getHeating();
                HeatProductionSystem heatProductionSystemForEcs = mixedProductionSystem.getEcs();
                ASTNode fHeat = getFHeat(projectConnectionsService, mixedProductionSystem, heatProductionSystemForHeating, installationHeating, month);
                // Systems with no share or a zero share are skipped, so they add nothing to the
                // denominator.
                if (fHeat == null || fHeat.eval() == 0.0) {
                    continue;
                }
                ASTNode nGenHeatDivisor = getNgenHeatDivisor(installationHeating, heatProductionSystemForHeating, heatProductionSystemForEcs, month);
                termDenominator.add(new ASTDiv(new ASTMul(fHeat, qHeatGrossSecIM), nGenHeatDivisor));

            }
        }
        // Hot water is handled per water element, each adding its gross demand to the numerator
        // and one term per production system with a non-zero water share.
        for (InstallationECS installationECS : installationECSList) {
            for (WaterElement waterElement : installationECS.getWaterElements()) {
                final ASTNode qWaterGrossWaterElementM = getQWaterGrossWaterElementM(waterElement, month);
                termNumerator.add(qWaterGrossWaterElementM);
                for (MixedProductionSystem mixedProductionSystem : mixedProductionSystemList) {
                    HeatProductionSystem heatProductionSystemForEcs = mixedProductionSystem.getEcs();
                    ASTNode fWater = getFWater(heatProductionSystemForEcs, installationECS, month);
                    if (fWater == null || fWater.eval() == 0.0) {
                        continue;
                    }
                    ASTNode nGenWaterDivisor = getNgenWaterDivisor(installationECS, heatProductionSystemForEcs, month);
                    termDenominator.add(new ASTDiv(new ASTMultiplication(fWater, qWaterGrossWaterElementM), nGenWaterDivisor));
                }
            }
        }
        // Example: heating demand 800 and water demand 200, one system with share 1 and divisors
        // 0.9 and 0.8, give 1000 / (888.9 + 250) ≈ 0.878.
        ASTNode result = new ASTDiv(new ASTSummation(termNumerator), new ASTSummation(termDenominator));
        // The full tree is cached, so later calls for the same combilus and month reuse its value.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, iCombilus, month);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "ngen_combi_m(" + month + ")", result, iCombilus);
        }
        return result;
    }
}
