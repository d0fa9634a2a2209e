/*
 * Builds the expression tree for one month's generator auxiliary electricity of a functional zone,
 * either for heat production or for cold production. The public zone entry hands off to
 * FormulaVersionHelper, and the V3 and V4 variants then choose which producers count. V3 walks the
 * zone's visible heat or cold production systems and defers each one to a per-system tree. V4
 * walks the zone's installations and their MixedProductionSystem producers and builds each term
 * inline. Every term has the form factor × 10.0 × tm / 3.6, and the terms are added up in one
 * ASTSummation.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaFactor_Aux_HeatProductionSystem;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.MixedEcoDesignService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaW_electr_gen_m {

    private static Class FORMULA_CLASS = FormulaW_electr_gen_m.class;
    protected static Logger log = LogManager.getLogger(FORMULA_CLASS);

    /**
     * Calls FormulaVersionHelper.invoke with FORMULA_CLASS and the same three arguments. The
     * getTreeV3 and getTreeV4 methods below take exactly this parameter list and are tagged with
     * CalculationVersion V3 and V4.
     */
    public static ASTNode getTree(FunctionalZone functionalZone, int month, boolean heat) {
        return FormulaVersionHelper.invoke(FORMULA_CLASS, functionalZone, month, heat);
    }

    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(FunctionalZone functionalZone, int month, boolean heat) {
        // The heat flag alone selects the heat-production or the cold-production sum; nothing else
        // is mixed in.
        if (heat) {
            return getW_electr_gen_m_For_HeatProductionSystem(functionalZone, month);
        } else {

            return getW_electr_gen_m_For_ColdProductionSystem(functionalZone, month);
        }
    }

    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(FunctionalZone functionalZone, int month, boolean heat) {
        if (heat) {
            return getW_electr_gen_m_For_HeatProductionSystem_Systems2017(functionalZone, month);
        } else {
            return getW_electr_gen_m_For_ColdProductionSystem_Systems2017(functionalZone, month);
        }
    }

    /**
     * Sums W_electr_gen_m over the visible heat production systems of the zone.
     *
     * @param functionalZone the functional zone
     * @param month          the month
     * @return the summed tree
     */
    private static ASTNode getW_electr_gen_m_For_HeatProductionSystem(FunctionalZone functionalZone, int month) {

        // A producer is kept when one of four cases holds. It has a heating context, no cooling
        // context, and heating that is not local or none. Or it has an ECS context. Or it has a
        // humidification context. Or it has a cooling context and is marked as external heating.
        List<HeatProductionSystem> heatProductionSystemList = new ArrayList<>();
        for (HeatProductionSystem heatProductionSystem : AbstractElementUtil.getAllVisibleElement(functionalZone, HeatProductionSystem.class)) {
            InstallationHeating contextHeating = heatProductionSystem.getOneContextHolder(InstallationHeating.class);
            InstallationECS contextECS = heatProductionSystem.getOneContextHolder(InstallationECS.class);
            InstallationCooling contextCooling = heatProductionSystem.getOneContextHolder(InstallationCooling.class);

            HumidificationSystem contextHumid = heatProductionSystem.getOneContextHolder(HumidificationSystem.class);

            if ((contextHeating != null && contextCooling == null
                    && !contextHeating.isHeatingTypeLocalOrNone())
                    || contextECS != null || contextHumid != null || (contextCooling != null
                    && heatProductionSystem.isExternalHeating())
            ) {
                heatProductionSystemList.add(heatProductionSystem);
            }
        }


        List<ASTNode> astNodeList = new ArrayList<>();

        for (HeatProductionSystem heatProductionSystem : heatProductionSystemList) {
            // The eco-design service is read with SOURCE_CALCULATION, and the same option is used
            // in the V4 paths.
            EcoDesignService ecoDesignService = heatProductionSystem.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION);

            // Producers whose auxiliary is already included for eco-design add no term.
            if (!ecoDesignService.isAuxiliaryIncludedForEcoDesign()) {
                ASTNode result = getTree(heatProductionSystem, month);
                astNodeList.add(result);
            }
        }

        // When no producer qualifies, the result is still an ASTSummation node, built over an
        // empty list.
        return new ASTSummation(astNodeList);
    }

    /**
     * Visits ECS installations first and then, for each energetic sector, its heating,
     * humidification and cooling installations. A mixed producer linked to several of these adds
     * one term per link, and each term is weighted by FormulaFactor_Aux_HeatProductionSystem for
     * that container.
     */
    private static ASTNode getW_electr_gen_m_For_HeatProductionSystem_Systems2017(FunctionalZone functionalZone, int month) {

        List<ASTNode> astNodeList = new ArrayList<>();

        for (InstallationECS installationECS : functionalZone.getInstallationECS()) {
            List<MixedProductionSystem> mixedProducers = installationECS.getProjectConnectionsService().getProducers(MixedProductionSystem.class);
            for (MixedProductionSystem mixedProductionSystem: mixedProducers) {
                MixedEcoDesignService mixedEcoDesignService = mixedProductionSystem.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION);
                if (!mixedEcoDesignService.isAuxiliaryIncludedForEcoDesign()) {
                    ASTNode P_electr_gen = new ASTNumber(10.0);
                    ASTNode tm = Formulatm.getTree(month);
                    // The factor depends on both the container and the producer, so the same
                    // producer can receive different shares under different installations.
                    ASTNode factor = FormulaFactor_Aux_HeatProductionSystem.getTree((ISystemContainer) installationECS, mixedProductionSystem);
                    // Same shape as the per-system tree. With a factor of 0.5 and tm evaluating to
                    // 720, the term is 0.5 × 10 × 720 / 3.6 = 1000.
                    astNodeList.add(new ASTMultiplication(factor, P_electr_gen, new ASTDiv(tm, 3.6)));
                }
            }
        }

        for (EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
            InstallationHeating installationHeating = energeticSector.getInstallationHeating();
            if (installationHeating != null) {
                List<MixedProductionSystem> mixedProducers = installationHeating.getProjectConnectionsService().getProducers(MixedProductionSystem.class);
                for (MixedProductionSystem mixedProductionSystem : mixedProducers) {
                    MixedEcoDesignService mixedEcoDesignService = mixedProductionSystem.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION);

                    // For local-or-none heating the eco-design flag is ignored. The producer
                    // counts only if its heating part considers local auxiliaries and its
                    // HAS_ELECTRONIC attribute is true. For any other heating type it counts when
                    // its auxiliary is not included for eco-design.
                    boolean localOrNone = installationHeating.isHeatingTypeLocalOrNone();
                    if ((localOrNone && mixedProductionSystem.getHeating().considerLocalAuxiliary() && mixedProductionSystem.getAttribute(ElementAttributesExtend.HAS_ELECTRONIC, Boolean.class))
                            || (!localOrNone && !mixedEcoDesignService.isAuxiliaryIncludedForEcoDesign())) {
                        ASTNode P_electr_gen = new ASTNumber(10.0);
                        ASTNode tm = Formulatm.getTree(month);
                        ASTNode factor = FormulaFactor_Aux_HeatProductionSystem.getTree((ISystemContainer) installationHeating, mixedProductionSystem);
                        astNodeList.add(new ASTMultiplication(factor, P_electr_gen, new ASTDiv(tm, 3.6)));
                    }
                }
            }

            List<HumidificationSystem> humidificationSystemSet = energeticSector.getHumidificationSystem();
            for (HumidificationSystem humidificationSystem : humidificationSystemSet) {
                List<MixedProductionSystem> mixedProducers = humidificationSystem.getProjectConnectionsService().getProducers(MixedProductionSystem.class);
                for (MixedProductionSystem mixedProductionSystem : mixedProducers) {
                    MixedEcoDesignService mixedEcoDesignService = mixedProductionSystem.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION);
                    if (!mixedEcoDesignService.isAuxiliaryIncludedForEcoDesign()) {
                        ASTNode P_electr_gen = new ASTNumber(10.0);
                        ASTNode tm = Formulatm.getTree(month);
                        ASTNode factor = FormulaFactor_Aux_HeatProductionSystem.getTree((ISystemContainer) humidificationSystem, mixedProductionSystem);
                        astNodeList.add(new ASTMultiplication(factor, P_electr_gen, new ASTDiv(tm, 3.6)));
                    }
                }
            }

            InstallationCooling installationCooling = energeticSector.getInstallationCooling();
            if (installationCooling != null) {
                List<MixedProductionSystem> mixedProducers = installationCooling.getProjectConnectionsService().getProducers(MixedProductionSystem.class);
                for (MixedProductionSystem mixedProductionSystem : mixedProducers) {
                    MixedEcoDesignService mixedEcoDesignService = mixedProductionSystem.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION);
                    // On the cooling side, only producers whose cooling part SystemServices
                    // reports as indirect absorption are added, and only if their auxiliary is not
                    // included for eco-design.
                    if (!mixedEcoDesignService.isAuxiliaryIncludedForEcoDesign() && SystemServices.isIndirectAbsorption(mixedProductionSystem.getCooling())) {
                        ASTNode P_electr_gen = new ASTNumber(10.0);
                        ASTNode tm = Formulatm.getTree(month);
                        ASTNode factor = FormulaFactor_Aux_HeatProductionSystem.getTree((ISystemContainer) installationCooling, mixedProductionSystem);
                        astNodeList.add(new ASTMultiplication(factor, P_electr_gen, new ASTDiv(tm, 3.6)));
                    }
                }
            }
        }

        return new ASTSummation(astNodeList);
    }

    /**
     * Sums W_electr_gen_m over the visible cold production systems of the zone.
     *
     * @param functionalZone the functional zone
     * @param month          the month
     * @return the summed tree
     */
    private static ASTNode getW_electr_gen_m_For_ColdProductionSystem(FunctionalZone functionalZone, int month) {
        List<ASTNode> astNodeList = new ArrayList<>();
        // Keeps cold producers whose cooling installation exists and is neither of the local
        // cooling type nor using air as the cold-bearing fluid. Those with no InstallationCooling
        // context are skipped.
        for (ColdProductionSystem coldProductionSystem : AbstractElementUtil.getAllVisibleElement(functionalZone, ColdProductionSystem.class)) {
            InstallationCooling installationCooling = coldProductionSystem.getOneContextHolder(InstallationCooling.class);
            if (installationCooling != null && installationCooling.getAttribute(ElementAttributes.COOLING_TYPE, ElementAttributes.class) != ElementAttributes.COOLING_TYPE_LOCAL
                    && installationCooling.getAttribute(ElementAttributes.GENERATOR_COLD_BEARING_FLUID_TYPE, ElementAttributes.class) != ElementAttributes.GENERATOR_COLD_BEARING_FLUID_AIR) {
                ASTNode result = getTree(coldProductionSystem, month);
                astNodeList.add(result);
            }
        }
        return new ASTSummation(astNodeList);
    }

    /**
     * Unlike the heat side, there is no eco-design check here. Every mixed producer of each
     * sector's cooling installation adds a term, weighted by that sector's share of cooling load.
     */
    private static ASTNode getW_electr_gen_m_For_ColdProductionSystem_Systems2017(FunctionalZone functionalZone, int month) {
        List<ASTNode> astNodeList = new ArrayList<>();
        for (EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
            InstallationCooling installationCooling = energeticSector.getInstallationCooling();
            if (installationCooling != null) {
                List<MixedProductionSystem> mixedProductionSystems = installationCooling.getProjectConnectionsService().getProducers(MixedProductionSystem.class);
                for (MixedProductionSystem mixedProductionSystem : mixedProductionSystems) {

                    ASTNode P_electr_gen = new ASTNumber(10.0);
                    ASTNode tm = Formulatm.getTree(month);
                    ASTNode factor = FormulaFactor_Aux_ColdProductionSystem(energeticSector, mixedProductionSystem);
                    astNodeList.add(new ASTMultiplication(factor, P_electr_gen, new ASTDiv(tm, 3.6)));
                }
            }
        }
        return new ASTSummation(astNodeList);
    }

    /**
     * W_electr_gen_m_[i] = Factor_Aux_HeatProductionSystem_i * 10.0 * tm/3.6
     *
     * @param heatProductionSystem for i
     * @param month                month
     * @return the tree
     */
    public static ASTNode getTree(HeatProductionSystem heatProductionSystem, int month) {
        ASTNode P_electr_gen = new ASTNumber(10.0);
        ASTNode tm = Formulatm.getTree(month);
        ASTNode factor = new ASTNumber(1.0);

        boolean heatingInCoolingMixed = false;
        // A heat producer also counts as mixed when its ColdProductionSystem context holder has
        // the mixed production type, even if its own type is not mixed.
        if (heatProductionSystem.getOneContextHolder(ColdProductionSystem.class) != null) {
            heatingInCoolingMixed = heatProductionSystem.getOneContextHolder(ColdProductionSystem.class)
                    .getAttribute(ElementAttributes.PRODUCTION_TYPE, ElementAttributes.class)
                    == ElementAttributes.PRODUCTION_MIXED;
        }
        // Non-mixed producers keep a factor of 1.0, so they contribute the full 10.0 × tm / 3.6.
        if (heatProductionSystem.getAttribute(ElementAttributes.PRODUCTION_TYPE, ElementAttributes.class) == ElementAttributes.PRODUCTION_MIXED || heatingInCoolingMixed) {
            // With the Systems2017 setting, the share is computed from the parent installation and
            // its MixedProductionSystem. Otherwise it comes from the HeatProductionSystem itself.
            if (VersionDependantValues.getInstance().isSystems2017()) {
                factor = FormulaFactor_Aux_HeatProductionSystem.getTree(heatProductionSystem.getParentInstallation(), heatProductionSystem.getMixedProductionSystem());
            } else {
                factor = FormulaFactor_Aux_HeatProductionSystem.getTree(heatProductionSystem);
            }

        }

        return new ASTMultiplication(factor, P_electr_gen, new ASTDiv(tm, 3.6));
    }

    /**
     * W_electr_gen_m_[i] = Factor_Aux_ColdProductionSystem_i * 10.0 * tm/3.6
     *
     * @param coldProductionSystem for i
     * @param month                the month
     * @return the tree
     */
    public static ASTNode getTree(ColdProductionSystem coldProductionSystem, int month) {
        ASTNode P_electr_gen = new ASTNumber(10.0);
        ASTNode tm = Formulatm.getTree(month);
        ASTNode factor = new ASTNumber(1.0);

        // Only the producer's own production type is checked here; no context holder is consulted,
        // unlike the heat overload.
        if (coldProductionSystem.getAttribute(ElementAttributes.PRODUCTION_TYPE, ElementAttributes.class) == ElementAttributes.PRODUCTION_MIXED) {
            if (VersionDependantValues.getInstance().isSystems2017()) {
                // The share is taken for the energetic sector this cold producer belongs to.
                factor = FormulaFactor_Aux_ColdProductionSystem(coldProductionSystem.getOneContextHolder(EnergeticSector.class), coldProductionSystem.getMixedProductionSystem());
            } else {
                factor = FormulaFactor_Aux_ColdProductionSystem(coldProductionSystem);
            }

        }

        return new ASTMultiplication(factor, P_electr_gen, new ASTDiv(tm, 3.6));
    }

    /**
     * Factor_Aux_ColdProductionSystem_i = Q_cool_gross_seci / sum over j of Q_cool_gross_secj,
     * or 1 / number of sectors when that sum is zero
     */
    private static ASTNode FormulaFactor_Aux_ColdProductionSystem( ColdProductionSystem coldProductionSystem ) {
        // The numerator is the gross cooling need of this producer's own energetic sector.
        ASTNode dividend = FormulaQ_cool_gross_seci.getTree(coldProductionSystem.getOneContextHolder(EnergeticSector.class));

        int numberOfEnergeticSectors = 0;
        List<ASTNode> totalGross = new ArrayList<>();
        // Only ColdProductionSystem instances among the associated installations enter the
        // denominator, and each one also increments the sector count.
        for (AbstractReplicableElement coldProductionSystemTemp : coldProductionSystem.getAllAssociatedInstallations()) {
            if (coldProductionSystemTemp instanceof ColdProductionSystem) {
                totalGross.add(FormulaQ_cool_gross_seci.getTree(coldProductionSystemTemp.getOneContextHolder(EnergeticSector.class)));
                numberOfEnergeticSectors++;
            }
        }

        // The denominator is evaluated immediately to choose the branch. With sectors needing 300
        // and 100, the first gets 300 / 400 = 0.75. If both evaluate to 0, each gets 1 / 2 = 0.5.
        return new ASTSummation(totalGross).eval().doubleValue() == 0.0
                ? new ASTDiv(1., numberOfEnergeticSectors)
                : new ASTDiv(dividend, new ASTSummation(totalGross));
    }

    /**
     * Same sharing rule as above, but the denominator runs over the sectors of every
     * InstallationCooling connected out of the mixed producer.
     */
    private static ASTNode FormulaFactor_Aux_ColdProductionSystem(EnergeticSector energeticSector, MixedProductionSystem mixedProductionSystem) {
        ASTNode dividend = FormulaQ_cool_gross_seci.getTree(energeticSector);

        int numberOfEnergeticSectors = 0;
        List<ASTNode> totalGross = new ArrayList<>();
        for (InstallationCooling installationCooling : mixedProductionSystem.getProjectConnectionsService().getAllConnectedElementsOut(InstallationCooling.class)) {
            totalGross.add(FormulaQ_cool_gross_seci.getTree(installationCooling.getEnergeticSector()));
            numberOfEnergeticSectors++;
        }

        // The zero test protects the division. If the sum is 0 the share falls back to an even
        // split across the counted connections; otherwise the tree keeps the live sum as the
        // divisor.
        return new ASTSummation(totalGross).eval().doubleValue() == 0.0
                ? new ASTDiv(1., numberOfEnergeticSectors)
                : new ASTDiv(dividend, new ASTSummation(totalGross));
    }
}
