/*
 * Builds an unevaluated expression tree for one functional zone and one month that sums, per
 * selected heat generator, a term of factor × 10 × tm / 3.6, where tm comes from Formulatm.
 * getTreeV3 picks visible HeatProductionSystem elements by their installation contexts and hands
 * each to the per-system getTree overload, which builds the term. getTreeV4 instead walks the
 * MixedProductionSystem producers connected to the zone's ECS installations and to its sectors'
 * heating installations, and builds the same term shape inline. The factor comes from
 * FormulaFactor_Aux_HeatProductionSystem or defaults to 1. Nothing is evaluated here; callers get
 * an ASTSummation.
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
import com.quasara.peb.model.services.MixedEcoDesignService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class FormulaW_electr_gen_m {

    public static ASTNode getTree(FunctionalZone functionalZone, int month) {
        return FormulaVersionHelper.invoke(FormulaW_electr_gen_m.class, functionalZone, month);
    }

    /**
     * V3 works in two passes. The first selects generators by context and the second drops those
     * whose eco-design service already includes auxiliaries.
     */
    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(FunctionalZone functionalZone, int month) {
        List<ASTNode> astNodeList = new ArrayList<>();

        List<HeatProductionSystem> heatProductionSystemList = new ArrayList<>();
        // A generator is kept when it has a heating context, no cooling context and a heating type
        // that is not local or none. It is also kept whenever it has an ECS context, whatever its
        // heating or cooling contexts. For example, a generator with heating and cooling contexts
        // but no ECS context is dropped, and adding an ECS context to it makes it count.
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

        // Generators whose SOURCE_CALCULATION eco-design service reports auxiliaries as included
        // add no term at all.
        for (HeatProductionSystem heatProductionSystem : heatProductionSystemList) {
            EcoDesignService ecoDesignService = heatProductionSystem.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION);
            if (!ecoDesignService.isAuxiliaryIncludedForEcoDesign()) {
                // The argument is a HeatProductionSystem, so this resolves to the unversioned
                // per-system overload below, not to the zone dispatcher.
                ASTNode result = getTree(heatProductionSystem, month);
                astNodeList.add(result);
            }
        }

        // When no generator qualifies, the list is empty and the summation has no terms.
        return new ASTSummation(astNodeList);
    }

    /**
     * V4 never looks at HeatProductionSystem elements. It takes MixedProductionSystem producers
     * from each installation's project connections, first for ECS and then for heating.
     */
    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(FunctionalZone functionalZone, int month) {
        List<ASTNode> astNodeList = new ArrayList<>();
        //ECS
        for (InstallationECS installationECS : functionalZone.getInstallationECS()) {
            for (MixedProductionSystem mixedProductionSystem :
                    installationECS.getProjectConnectionsService().getProducers(MixedProductionSystem.class)) {
                MixedEcoDesignService mixedEcoDesignService = mixedProductionSystem.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION);
                if (!mixedEcoDesignService.isAuxiliaryIncludedForEcoDesign()) {
                    ASTNode P_electr_gen = new ASTNumber(10.0d);
                    ASTNode tm = Formulatm.getTree(month);
                    // The ECS installation is cast to ISystemContainer so the factor is computed
                    // for this installation and producer pair.
                    ASTNode factor = FormulaFactor_Aux_HeatProductionSystem.getTree((ISystemContainer) installationECS, mixedProductionSystem);
                    // For example, a factor of 1 and a tm that evaluates to 36 give 1 × 10 × 36 /
                    // 3.6 = 100.
                    astNodeList.add(new ASTMultiplication(factor, P_electr_gen, new ASTDiv(tm, 3.6)));
                }
            }
        }
        //Heating
        for (EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
            InstallationHeating installationHeating = energeticSector.getInstallationHeating();
            // Energetic sectors without a heating installation are skipped.
            if (installationHeating != null) {
                for (MixedProductionSystem mixedProductionSystem :
                        installationHeating.getProjectConnectionsService().getProducers(MixedProductionSystem.class)) {
                    MixedEcoDesignService mixedEcoDesignService = mixedProductionSystem.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION);
                    boolean localOrNone = installationHeating.isHeatingTypeLocalOrNone();
                    // Local or no heating counts only when the heating part considers local
                    // auxiliaries and HAS_ELECTRONIC is true. In that branch the eco-design flag
                    // is not checked. Any other heating counts only when the eco-design service
                    // does not include auxiliaries.
                    if ((localOrNone && mixedProductionSystem.getHeating().considerLocalAuxiliary() && mixedProductionSystem.getAttribute(ElementAttributesExtend.HAS_ELECTRONIC, Boolean.class)) ||
                            !localOrNone && !mixedEcoDesignService.isAuxiliaryIncludedForEcoDesign()) {
                        ASTNode P_electr_gen = new ASTNumber(10.0d);
                        ASTNode tm = Formulatm.getTree(month);
                        ASTNode factor = FormulaFactor_Aux_HeatProductionSystem.getTree((ISystemContainer) installationHeating, mixedProductionSystem);
                        astNodeList.add(new ASTMultiplication(factor, P_electr_gen, new ASTDiv(tm, 3.6)));
                    }
                }
            }
        }
        return new ASTSummation(astNodeList);
    }

    /**
     * Builds the V3 per-generator term. The factor stays 1 unless the generator is of mixed
     * production type or has a connected combilus. In that case, under the 2017 systems rules the
     * factor uses the parent installation and mixed production system; otherwise it uses the
     * generator alone. A plain generator with no combilus therefore gives 1 × 10 × tm / 3.6.
     */
    public static ASTNode getTree(HeatProductionSystem heatProductionSystem, int month) {
        ASTNode tm = Formulatm.getTree(month);

        ASTNode P_electr_gen = new ASTNumber(10.0d);
        ASTNode factor = new ASTNumber(1.0d);
        if (heatProductionSystem.getAttribute(ElementAttributes.PRODUCTION_TYPE, ElementAttributes.class) == ElementAttributes.PRODUCTION_MIXED ||
                heatProductionSystem.getConnectedCombilus() != null) {
            if (VersionDependantValues.getInstance().isSystems2017()) {
                factor = FormulaFactor_Aux_HeatProductionSystem.getTree(heatProductionSystem.getParentInstallation(), heatProductionSystem.getMixedProductionSystem());
            } else {
                factor = FormulaFactor_Aux_HeatProductionSystem.getTree(heatProductionSystem);
            }
        }
        return new ASTMultiplication(factor, P_electr_gen, new ASTDiv(tm, 3.6));
    }
}
