/*
 * Builds the tree for one month's throttle-fan auxiliary electricity of generators in a functional
 * zone. The public entry hands off to FormulaVersionHelper, which reaches the V3 or V4 variant. V3
 * filters the zone's visible heat production systems and uses a per-system tree. V4 walks the
 * mixed producers of ECS installations and of each sector's heating installation. Each term is
 * factor × 1.0 × generator power × on-time / 3.6, and all terms are added in one ASTSummation.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaFactor_Aux_HeatProductionSystem;
import com.quasara.peb.logic.calculation.residential.FormulaT_on_gen_j;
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
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaW_throttle_fans_gen_m {

    private static Class FORMULA_CLASS = FormulaWfans_m.class;
    protected static Logger log = LogManager.getLogger(FormulaWaux_dis_m.class);

    public static ASTNode getTree(FunctionalZone functionalZone, int month) {
        // Calls FormulaVersionHelper.invoke with this class, so the getTreeV3 and getTreeV4
        // variants below, which share this parameter list, are the candidates.
        return FormulaVersionHelper.invoke(FormulaW_throttle_fans_gen_m.class, functionalZone, month);
    }

    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(FunctionalZone functionalZone, int month) {
        List<ASTNode> astNodeList = new ArrayList<>();

        List<HeatProductionSystem> heatProductionSystemList = new ArrayList<>();
        // Same selection as the generator-electricity formula, except that humidification and
        // external-heating cooling contexts are not included. The test keeps heating without
        // cooling that is not local or none, or any ECS context.
        for (HeatProductionSystem heatProductionSystem : AbstractElementUtil.getAllVisibleElement(functionalZone, HeatProductionSystem.class)) {
            InstallationHeating contextHeating = heatProductionSystem.getOneContextHolder(InstallationHeating.class);
            InstallationECS contextECS = heatProductionSystem.getOneContextHolder(InstallationECS.class);
            InstallationCooling contextCooling = heatProductionSystem.getOneContextHolder(InstallationCooling.class);

            if ((contextHeating != null && contextCooling == null && !contextHeating.isHeatingTypeLocalOrNone())
                    || contextECS != null) {
                heatProductionSystemList.add(heatProductionSystem);
            }
        }

        for (HeatProductionSystem heatProductionSystem : heatProductionSystemList) {
            EcoDesignService ecoDesignService = heatProductionSystem.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION);

            // A producer needs both conditions: its auxiliary is not already included for
            // eco-design, and its HAS_VENTILATOR attribute is true.
            if (!ecoDesignService.isAuxiliaryIncludedForEcoDesign()
                    && heatProductionSystem.getAttribute(ElementAttributesExtend.HAS_VENTILATOR, Boolean.class)) {
                astNodeList.add(getTree(heatProductionSystem, month));
            }
        }

        return new ASTSummation(astNodeList);
    }

    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(FunctionalZone functionalZone, int month) {
        List<ASTNode> astNodeList = new ArrayList<>();

        // V4 has no eco-design check, so the ventilator attribute alone decides whether a mixed
        // producer adds a term.
        for (InstallationECS installationECS : functionalZone.getInstallationECS()) {
            List<MixedProductionSystem> mixedProducers = installationECS.getProjectConnectionsService().getProducers(MixedProductionSystem.class);
            for (MixedProductionSystem mixedProductionSystem: mixedProducers) {
                Boolean hasVentilator = mixedProductionSystem.getAttribute(ElementAttributesExtend.HAS_VENTILATOR, Boolean.class);

                if (hasVentilator) {
                    // Power and on-time come from the producer's ECS part here and from its
                    // heating part in the sector loop below. A producer serving both therefore
                    // gets separate terms built from separate parts.
                    ASTNode P_throttle_fans_gen_j = new ASTNumber(mixedProductionSystem.getEcs().getAttribute(ElementAttributes.GENERATOR_POWER));
                    ASTNode t_on_gen_j = FormulaT_on_gen_j.getTree(mixedProductionSystem, month, mixedProductionSystem.getEcs());
                    ASTNode P_throttle_fans_gen_spec = new ASTNumber(1.0);
                    ASTNode factor = FormulaFactor_Aux_HeatProductionSystem.getTree((ISystemContainer) installationECS, mixedProductionSystem);
                    astNodeList.add(new ASTMultiplication(factor, P_throttle_fans_gen_spec, P_throttle_fans_gen_j, new ASTDiv(t_on_gen_j, 3.6)));
                }
            }
        }

        // Only the heating installation of each sector is visited; cooling and humidification add
        // nothing in this formula.
        for (EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
            InstallationHeating installationHeating = energeticSector.getInstallationHeating();
            if (installationHeating != null) {
                List<MixedProductionSystem> mixedProducers = installationHeating.getProjectConnectionsService().getProducers(MixedProductionSystem.class);
                for (MixedProductionSystem mixedProductionSystem : mixedProducers) {
                    Boolean hasVentilator = mixedProductionSystem.getAttribute(ElementAttributesExtend.HAS_VENTILATOR, Boolean.class);

                    if (hasVentilator) {
                        ASTNode P_throttle_fans_gen_j = new ASTNumber(mixedProductionSystem.getHeating().getAttribute(ElementAttributes.GENERATOR_POWER));
                        ASTNode t_on_gen_j = FormulaT_on_gen_j.getTree(mixedProductionSystem, month, mixedProductionSystem.getHeating());
                        ASTNode P_throttle_fans_gen_spec = new ASTNumber(1.0);
                        ASTNode factor = FormulaFactor_Aux_HeatProductionSystem.getTree((ISystemContainer) installationHeating, mixedProductionSystem);
                        astNodeList.add(new ASTMultiplication(factor, P_throttle_fans_gen_spec, P_throttle_fans_gen_j, new ASTDiv(t_on_gen_j, 3.6)));
                    }
                }
            }
        }

        return new ASTSummation(astNodeList);
    }


    /**
     * The tree multiplies the share factor, the specific value 1.0, the GENERATOR_POWER attribute
     * and on-time / 3.6. With a factor of 1, a power of 20 and an on-time evaluating to 360, the
     * result is 20 × 360 / 3.6 = 2000.
     */
    public static ASTNode getTree(HeatProductionSystem heatProductionSystem, int month) {

        ASTNode P_throttle_fans_gen_spec = new ASTNumber(1.0);
        ASTNode P_throttle_fans_gen_j = new ASTNumber(heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_POWER));

        ASTNode factor = new ASTNumber(1.0);

        ASTNode t_on_gen_j;

        // With Systems2017, the on-time and the factor both come from the producer's
        // MixedProductionSystem and parent installation. The factor is then computed whatever the
        // production type.
        if (VersionDependantValues.getInstance().isSystems2017()) {
            t_on_gen_j = FormulaT_on_gen_j.getTree(heatProductionSystem.getMixedProductionSystem(), month, heatProductionSystem);
            factor = FormulaFactor_Aux_HeatProductionSystem.getTree(heatProductionSystem.getParentInstallation(), heatProductionSystem.getMixedProductionSystem());

        } else {
            // Without Systems2017, the on-time is taken from the producer alone, and the factor
            // stays at 1.0 unless the production type is mixed.
            t_on_gen_j = FormulaT_on_gen_j.getTree(heatProductionSystem, month);

            if (heatProductionSystem.getAttribute(ElementAttributes.PRODUCTION_TYPE, ElementAttributes.class) == ElementAttributes.PRODUCTION_MIXED) {
                factor = FormulaFactor_Aux_HeatProductionSystem.getTree(heatProductionSystem);
            }

        }
        return new ASTMultiplication(factor, P_throttle_fans_gen_spec, P_throttle_fans_gen_j, new ASTDiv(t_on_gen_j, 3.6));

    }


}
