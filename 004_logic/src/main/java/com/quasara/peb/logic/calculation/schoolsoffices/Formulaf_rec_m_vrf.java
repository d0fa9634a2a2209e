package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Class managing Formulaf_rec_m_vrf calculation.
 */
public class Formulaf_rec_m_vrf {

    /** The formula class. */
    private static Class FORMULA_CLASS = Formulaf_rec_m_vrf.class;

    /**
     * Gets the tree.
     *
     * @param vrfSystem the VRF system
     * @param month    The month.
     * @return The tree.
     */
    public static ASTNode getTree(final AbstractReplicableElement vrfSystem, final int month) {
        // Dispatches to the getTreeVn method whose @CalculationVersion matches the active
        // calculation version.
        return FormulaVersionHelper.invoke(FORMULA_CLASS, vrfSystem, month);
    }

    /**
     * Gets the tree.
     *
     * @param vrfSystem the VRF system
     * @param month    The month.
     * @return The tree.
     */
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(final AbstractReplicableElement vrfSystem, final int month) {
        // Check if the element is in a ES

        final EnergeticSector energeticSector = vrfSystem.getOneContextHolder(EnergeticSector.class);
        // Without an enclosing energetic sector the factor is 1.
        if (energeticSector != null) {
            // Under PEN2017 the per-sector formula applies only when the system serves a single
            // sector. A system shared by several sectors gets 1.
            if (!VersionDependantValues.getInstance().isPEN2017()) {
                return getTree(energeticSector, month);
            } else {
                if (vrfSystem.isSystemUsedInOnlyOneES()) {
                    return getTree(energeticSector, month);
                }
            }
        }
        // V1 behaviour
        return new ASTNumber(1d);
    }

    /**
     * Gets the tree.
     *
     * @param vrfSystem the VRF system
     * @param month    The month.
     * @return The tree.
     */
    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(final AbstractReplicableElement vrfSystem, final int month) {
        // Before MC2019 the V1 rules apply unchanged.
        if (!VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
            return getTreeV1(vrfSystem, month);
        } else {
            // Stays 1 unless the VRF system can cool and heat and the connectors share one outside
            // unit.
            ASTNode frec_m_vrf = new ASTNumber(1.0);

            // In case the VRF system is connected to a mixed system, the mixed formula applies when :
            //     - Cooling production system and Heating production system are connected to the same VRF-system
            //       => we consider that one VRF-connector is connected to a Heating production system
            //     - Cooling production system can cool and heat
            final MixedProductionSystem mixedProductionSystem = vrfSystem.getOneContextHolder(MixedProductionSystem.class);
            if (mixedProductionSystem == null) {
                return frec_m_vrf;
            }
            // The flag is always read from the cooling side of the mixed system.
            final Boolean canCoolAndHeat= mixedProductionSystem.getCooling().getAttribute(ElementAttributesExtend.VRF_SYSTEM_CAN_COOL_AND_HEAT, Boolean.class);
            Boolean connectedToSameOutsideUnit;
            // Only the attribute value VRF_SYSTEM_CONNECTED_TO_SAME_OUTSIDE_UNIT of the first VRF-system is used
            if (vrfSystem instanceof HeatProductionSystem) {
               // Anything that is not a HeatProductionSystem is cast to ColdProductionSystem, so
               // another type fails here with ClassCastException.
               connectedToSameOutsideUnit = ((HeatProductionSystem) vrfSystem).getFirstVRFProjectSystem().getAttribute(
                        ElementAttributesExtend.VRF_SYSTEM_CONNECTED_TO_SAME_OUTSIDE_UNIT, Boolean.class);
            } else {
                // Only possible case left if that we went here from the cooling System :
                // vrfSystem instanceof ColdProductionSystem
                connectedToSameOutsideUnit = ((ColdProductionSystem) vrfSystem).getFirstVRFProjectSystem().getAttribute(
                        ElementAttributesExtend.VRF_SYSTEM_CONNECTED_TO_SAME_OUTSIDE_UNIT, Boolean.class);
            }
            if (canCoolAndHeat && connectedToSameOutsideUnit) {
                // If Qcool_gross_seci_m is not zero, recalculate
                // Otherwise 1 is OK.
                final ASTNode crec = Formulac_rec.getTree(mixedProductionSystem);
                final ASTNode sumHeatGross_seci = getQHeatGross_seci(mixedProductionSystem, month);
                final ASTNode sumGrossSeci = getQGross_seci(mixedProductionSystem, month);
                final ASTNode sumCoolGross_seci = getQCoolGross_seci(mixedProductionSystem, month);
                // eval() runs while the tree is being built, so this check uses the current
                // numeric values.
                if (sumCoolGross_seci.eval() != 0 && sumCoolGross_seci.eval() != 0) {
                    // frec_m_vrf=Qheat_gross_seci_m/Q’gross_seci_m)^crec+(Qcool_gross_seci_m/Q’gross_seci_m)^crec
                    final ASTNode grossHeatPart = new ASTDiv(sumHeatGross_seci, sumGrossSeci);
                    final ASTNode grossCoolPart = new ASTDiv(sumCoolGross_seci, sumGrossSeci);
                    // With heat 300, cool 100 and crec = 1, the result is 0.75 + 0.25 = 1.
                    frec_m_vrf = new ASTSum(new ASTPow(grossHeatPart, crec),
                            new ASTPow(grossCoolPart, crec));
                }
            }
            return frec_m_vrf;
        }
    }
    
    /** Q'gross_seci_m = Qcool_gross_seci_m +Qheat_gross_seci_m. */
    private static ASTNode getQGross_seci(final MixedProductionSystem vrfSystem, final int month) {
        return new ASTSum(
                getQCoolGross_seci(vrfSystem, month),
                getQHeatGross_seci(vrfSystem, month));
    }

    /** Qcool_gross_seci_m. */
    private static ASTNode getQCoolGross_seci(final MixedProductionSystem vrfSystem, final int month) {
        // A null system gives an empty summation. Otherwise there is one term per cooling
        // installation connected downstream, taken from that installation's energetic sector.
        final List<ASTNode> toReturn = new ArrayList<>();
        if (vrfSystem != null) {
            for (final InstallationCooling iConsumer : vrfSystem.getProjectConnectionsService().getAllConnectedElementsOut(
                    InstallationCooling.class)) {
                toReturn.add(FormulaQ_cool_gross_seci_m.getTree(iConsumer.getEnergeticSector(), month));
            }
        }
        return new ASTSummation(toReturn);
    }

    /** Qheat_gross_seci_m. */
    private static ASTNode getQHeatGross_seci(final MixedProductionSystem vrfSystem, final int month) {
        // A null system gives an empty summation. Otherwise there is one term per heating
        // installation connected downstream, taken from that installation's energetic sector.
        final List<ASTNode> toReturn = new ArrayList<>();
        if (vrfSystem != null) {
            for (final InstallationHeating iConsumer : vrfSystem.getProjectConnectionsService().getAllConnectedElementsOut(
                    InstallationHeating.class)) {
                toReturn.add(FormulaQheat_gross_seci_m.getTree(iConsumer.getEnergeticSector(), month));
            }
        }
        return new ASTSummation(toReturn);
    }

    /**
     * Gets the tree with an EnergeticSector.
     *
     * @param energeticSector the energetic sector.
     * @param month           The month.
     * @return The tree.
     */
    public static ASTNode getTree(final EnergeticSector energeticSector, final int month) {
        final ASTNode Qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree(energeticSector, month);
        final ASTNode Qcool_gross_seci_m = FormulaQ_cool_gross_seci_m.getTree(energeticSector, month);

        // Both loads being zero would make the shares 0/0, so the factor is fixed at 1.
        if ((Qheat_gross_seci_m.eval() == 0) && (Qcool_gross_seci_m.eval() == 0)) {
            return new ASTNumber(1.0);
        }

        ASTNode term1 = new ASTDiv(Qheat_gross_seci_m,
                new ASTSum(Qheat_gross_seci_m, Qcool_gross_seci_m));

        ASTNode term2 = new ASTDiv(Qcool_gross_seci_m,
                new ASTSum(Qheat_gross_seci_m, Qcool_gross_seci_m));

        // 0.85·(share_heat^1.2 + share_cool^1.2). Heat 300 and cool 100 give 0.85·(0.708 + 0.190)
        // ≈ 0.763, and a single non-zero load gives 0.85.
        return new ASTMul(0.85, new ASTSum(new ASTPow(term1, 1.2), new ASTPow(term2, 1.2)));
    }
}
