package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.FormulaVersion;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/**
 * Formula to compute the "Wcogen_sum_m" value for the school and offices activity tertiary.
 */
@FormulaVersion(formulaIds = 168, annexVersion = FormulaVersion.AnnexVersion.VI)
public class FormulaWcogen_sum_m {

    /**
     * The class of this formula.
     */
    private static final Class<?> FORMULA_CLASS = FormulaWcogen_sum_m.class;

    /**
     * Formula 168 - Wcogen_sum_m (m∈[1;12])
     * [kWh/month]
     * <pre><code>
     * Wcogen_sum_m =
     *     InstallationHeating : Wcogen_m
     *  +  InstallationECS : Wcogen_m
     *  +  HumidificationSystem : Wcogen_m
     *  +  InstallationCooling : Wcogen_m
     * </code></pre>
     *
     * @param functionalZone the functional zone
     * @param month  the month between 1 to 12
     * @return the sum of the co-generator contributions
     */
    public static ASTNode getTree(FunctionalZone functionalZone, int month) {
        Double resultValue;
        // Check if the value is cached
        if ((resultValue = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
            // Return the cached value
            return new ASTNumber(resultValue);
        }

        // 1. Collect the `Wcogen_m` contribution of each co-generator found in the installations
        Set<ASTNode> wcogenList = collectCogeneratorContributions(functionalZone, month);

        // 2. Sum all the elements
        ASTNode result = new ASTSummation(wcogenList.stream().toList());

        // Trace the formula if necessary
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Wcogen_sum_m(" + month + ")", result, functionalZone);
        }
        // Cache the result
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone, month);
        return result;
    }

    /**
     * Collects the list of elements from co-generator elements of the installation.
     *
     * @param functionalZone The functional, service, or activity zone
     * @param month   The specific month of the year
     * @return a set of elements
     */
    private static Set<ASTNode> collectCogeneratorContributions(FunctionalZone functionalZone, int month) {
        // A HashSet keeps one copy of nodes that compare equal, and its iteration order decides
        // the order of the summation terms. With no cogenerator anywhere, the summation gets an
        // empty list.
        Set<ASTNode> nodes = new HashSet<>();
        // From 'InstallationHeating': Wcogen_m on HeatProductionSystem
        collectHeatCogeneratorContributions(nodes, functionalZone, month,
            InstallationHeating.class,
            InstallationHeating::getHeatProductionSystems);
        // From 'InstallationECS': Wcogen_m on HeatProductionSystem
        collectHeatCogeneratorContributions(nodes, functionalZone, month,
            InstallationECS.class,
            InstallationECS::getHeatProductionSystems);
        // From `HumidificationSystem`: Wcogen_m on HeatProductionSystem
        collectHeatCogeneratorContributions(nodes, functionalZone, month,
            HumidificationSystem.class,
            HumidificationSystem::getHeatProductionSystems);
        // From 'InstallationCooling': Wcogen_m on ColdProductionSystem
        for (InstallationCooling installationCooling : AbstractElementUtil.getAllVisibleElement(functionalZone, InstallationCooling.class)) {
            // Cold cogenerators use the cold-system overload. That overload can throw a
            // ValidationException when no matching heat cogenerator exists, and the exception
            // leaves this formula uncached.
            for (ColdProductionSystem coldProductionSystem : installationCooling.getColdProductionSystems()) {
                // Cold systems that are not cogenerators add nothing.
                if (coldProductionSystem.isCogenerator()) {
                    nodes.add(FormulaWcogen_m.getTree(coldProductionSystem, month));
                }
            }
        }
        return nodes;
    }

    /**
     * Collects elements from installations with heat production systems.
     *
     * @param nodes The set to add elements to
     * @param functionalZone The functional zone
     * @param month The month
     * @param containerClass The class of elements to find
     * @param systemsExtractor Function to extract systems from the container
     * @param <T> The type of container (InstallationHeating, InstallationECS or HumidificationSystem)
     */
    private static <T extends ISystemContainer<?>> void collectHeatCogeneratorContributions(
        Set<ASTNode> nodes,
        FunctionalZone functionalZone,
        int month,
        Class<T> containerClass,
        Function<T, List<HeatProductionSystem>> systemsExtractor
    ) {
        // Only elements visible from the functional zone are searched.
        AbstractElementUtil.getAllVisibleElement(functionalZone, containerClass).forEach(container -> {
            systemsExtractor.apply(container).forEach(heatProductionSystem -> {
                if (heatProductionSystem.isCogenerator()) {
                    // Passing the container gives a separate Wcogen_m per installation. A
                    // cogenerator serving heating, ECS and humidification therefore contributes
                    // once for each of them.
                    nodes.add(FormulaWcogen_m.getTree(heatProductionSystem, month, container));
                }
            });
        });
    }
}
