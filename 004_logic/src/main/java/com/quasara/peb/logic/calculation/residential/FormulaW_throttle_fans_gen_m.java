/*
 * Builds an unevaluated expression tree for one functional zone and month that sums, per generator
 * with a ventilator, factor × 1 × generator power × on-time / 3.6. Two discriminators separate the
 * entry points. DISCRIMINATOR_1 routes the zone-level getTree to getTreeV3 or getTreeV4, and
 * DISCRIMINATOR_2 routes the per-generator getTree to getTreeV1. getTreeV3 selects visible
 * HeatProductionSystem elements and sends each through the per-generator dispatcher. getTreeV4
 * walks the MixedProductionSystem producers of the zone's ECS and heating installations and builds
 * each term inline, taking power and on-time from the matching ECS or heating part. On-time comes
 * from FormulaT_on_gen_j and the factor from FormulaFactor_Aux_HeatProductionSystem.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class FormulaW_throttle_fans_gen_m {

    public static ASTNode getTree(FunctionalZone functionalZone, int month) {
        // DISCRIMINATOR_1 matches the zone-level methods getTreeV3 and getTreeV4, keeping them
        // apart from the per-generator method that has the same parameter count.
        return FormulaVersionHelper.invoke(FormulaW_throttle_fans_gen_m.class, Discriminator.DISCRIMINATOR_1, functionalZone, month);
    }

    @CalculationVersion(version = CalculationsVersion.V3, discriminator = Discriminator.DISCRIMINATOR_1)
    public static ASTNode getTreeV3(FunctionalZone functionalZone, int month) {
        List<ASTNode> astNodeList = new ArrayList<>();

        List<HeatProductionSystem> heatProductionSystemList = new ArrayList<>();
        // The context filter is the same as in the electric generator auxiliary formula. Heating
        // without cooling and not local or none qualifies, and so does any ECS context.
        for (HeatProductionSystem heatProductionSystem : AbstractElementUtil.getAllVisibleElement(functionalZone, HeatProductionSystem.class)) {
            InstallationHeating contextHeating = heatProductionSystem.getOneContextHolder(InstallationHeating.class);
            InstallationECS contextECS = heatProductionSystem.getOneContextHolder(InstallationECS.class);
            InstallationCooling contextCooling = heatProductionSystem.getOneContextHolder(InstallationCooling.class);
            if ((contextHeating != null &&
                    contextCooling == null &&
                    !contextHeating.isHeatingTypeLocalOrNone()) ||
                    contextECS != null) {
                heatProductionSystemList.add(heatProductionSystem);
            }
        }

        for (HeatProductionSystem heatProductionSystem : heatProductionSystemList) {
            EcoDesignService ecoDesignService = heatProductionSystem.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION);
            // Both conditions must hold. Because of short-circuiting, HAS_VENTILATOR is read only
            // for generators whose auxiliaries are not already included for eco design.
            if (!ecoDesignService.isAuxiliaryIncludedForEcoDesign() &&
                    heatProductionSystem.getAttribute(ElementAttributesExtend.HAS_VENTILATOR, Boolean.class)) {
                // This goes through the DISCRIMINATOR_2 dispatcher, so the per-generator term is
                // also picked by version.
                astNodeList.add(getTree(heatProductionSystem, month));
            }
        }
        return new ASTSummation(astNodeList);
    }

    public static ASTNode getTree(HeatProductionSystem heatProductionSystem, int month) {
        // Per-generator dispatcher. DISCRIMINATOR_2 keeps it apart from the zone-level methods,
        // and getTreeV1 carries that tag.
        return FormulaVersionHelper.invoke(FormulaW_throttle_fans_gen_m.class, Discriminator.DISCRIMINATOR_2, heatProductionSystem, month);
    }

    @CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.DISCRIMINATOR_2)
    public static ASTNode getTreeV1(HeatProductionSystem heatProductionSystem, int month) {
        ASTNode P_throttle_fans_gen_spec = new ASTNumber(1.0d);
        // The generator power attribute is read without a type argument and wrapped directly as a
        // numeric leaf.
        ASTNode P_throttle_fans_gen_j = new ASTNumber(heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_POWER));
        ASTNode factor = new ASTNumber(1.0d);
        ASTNode t_on_gen_j;
        if (VersionDependantValues.getInstance().isSystems2017()) {
            t_on_gen_j = FormulaT_on_gen_j.getTree(heatProductionSystem.getMixedProductionSystem(), month, heatProductionSystem);
            factor = FormulaFactor_Aux_HeatProductionSystem.getTree(heatProductionSystem.getParentInstallation(), heatProductionSystem.getMixedProductionSystem());
        } else {
            t_on_gen_j = FormulaT_on_gen_j.getTree(heatProductionSystem, month);
            if (heatProductionSystem.getAttribute(ElementAttributes.PRODUCTION_TYPE, ElementAttributes.class) == ElementAttributes.PRODUCTION_MIXED) {
                factor = FormulaFactor_Aux_HeatProductionSystem.getTree(heatProductionSystem);
            }
        }
        // W_throttle_fans_gen_m = Factor_Aux_HeatProductionSystem
        //                      * P_throttle_fans_gen_spec
        //                      * P_throttle_fans_gen_j
        //                      * t_on_gen_j / 3.6
        return new ASTMultiplication(factor,
                P_throttle_fans_gen_spec,
                P_throttle_fans_gen_j,
                new ASTDiv(t_on_gen_j, 3.6));
    }

    /**
     * V4 checks only HAS_VENTILATOR. It applies no eco-design filter and no local-or-none heating
     * test.
     */
    @CalculationVersion(version = CalculationsVersion.V4, discriminator = Discriminator.DISCRIMINATOR_1)
    public static ASTNode getTreeV4(FunctionalZone functionalZone, int month) {
        List<ASTNode> astNodeList = new ArrayList<>();
        //ECS
        for (InstallationECS installationECS : functionalZone.getInstallationECS()) {
            for (MixedProductionSystem mixedProductionSystem :
                    installationECS.getProjectConnectionsService().getProducers(MixedProductionSystem.class)) {
                if (mixedProductionSystem.getAttribute(ElementAttributesExtend.HAS_VENTILATOR, Boolean.class)) {
                    // The ECS branch takes power and on-time from the producer's ECS part, so a
                    // mixed producer is measured by the side that serves this installation.
                    ASTNode P_throttle_fans_gen_j = new ASTNumber(mixedProductionSystem.getEcs().getAttribute(ElementAttributes.GENERATOR_POWER));
                    ASTNode t_on_gen_j = FormulaT_on_gen_j.getTree(mixedProductionSystem, month, mixedProductionSystem.getEcs());
                    ASTNode P_throttle_fans_gen_spec = new ASTNumber(1.0d);
                    ASTNode factor = FormulaFactor_Aux_HeatProductionSystem.getTree((ISystemContainer) installationECS, mixedProductionSystem);
                    astNodeList.add(new ASTMultiplication(factor,
                            P_throttle_fans_gen_spec,
                            P_throttle_fans_gen_j,
                            new ASTDiv(t_on_gen_j, 3.6)));
                }
            }
        }
        //Heating
        for (EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
            InstallationHeating installationHeating = energeticSector.getInstallationHeating();
            if (installationHeating != null) {
                for (MixedProductionSystem mixedProductionSystem :
                        installationHeating.getProjectConnectionsService().getProducers(MixedProductionSystem.class)) {
                    if (mixedProductionSystem.getAttribute(ElementAttributesExtend.HAS_VENTILATOR, Boolean.class)) {
                        // The heating branch mirrors the ECS branch but uses the heating part's
                        // power and on-time.
                        ASTNode P_throttle_fans_gen_j = new ASTNumber(mixedProductionSystem.getHeating().getAttribute(ElementAttributes.GENERATOR_POWER));
                        ASTNode t_on_gen_j = FormulaT_on_gen_j.getTree(mixedProductionSystem, month, mixedProductionSystem.getHeating());
                        ASTNode P_throttle_fans_gen_spec = new ASTNumber(1.0d);
                        ASTNode factor = FormulaFactor_Aux_HeatProductionSystem.getTree((ISystemContainer) installationHeating, mixedProductionSystem);
                        astNodeList.add(new ASTMultiplication(factor,
                                P_throttle_fans_gen_spec,
                                P_throttle_fans_gen_j,
                                new ASTDiv(t_on_gen_j, 3.6)));
                    }
                }
            }
        }
        // Terms from both loops go into one summation, which is empty when no producer has a
        // ventilator.
        return new ASTSummation(astNodeList);
    }
}
