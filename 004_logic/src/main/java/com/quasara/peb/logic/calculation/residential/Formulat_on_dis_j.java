/*
 * Gives the monthly running time of a circulator pump, with the version chosen through
 * FormulaVersionHelper. V3 looks at one context holder of each type: a heating installation yields
 * a time based on the regulation type, and an ECS or combilus holder yields the whole month. V4
 * looks at all holders. Any ECS holder yields the whole month, which from MC2022 on can drop to
 * zero for a primary residential combilus with no heating need. Otherwise V4 takes the largest
 * per-installation time from the residential or schools-and-offices formula.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.schoolsoffices.Formulat_on_dis_heat_j_m_seci;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * t_on_dis_j
 */
public class Formulat_on_dis_j {
    public static ASTNode getTree(final CirculatorPump pump, final int month) {
        // FormulaVersionHelper receives this class and the arguments; getTreeV3 and getTreeV4 are
        // the methods annotated with @CalculationVersion.
        return FormulaVersionHelper.invoke(Formulat_on_dis_j.class, pump, month);
    }

    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(final CirculatorPump pump, final int month) {
        final InstallationHeating contextHeating = pump.getOneContextHolder(InstallationHeating.class);
        final InstallationECS contextECS = pump.getOneContextHolder(InstallationECS.class);
        final CombilusInstallation contextCombilus = pump.getOneContextHolder(CombilusInstallation.class);
        ASTNode result = new ASTNumber(0.0);
        final ASTNode tm = Formulatm.getTree(month);
        // Heating takes precedence over ECS and combilus here; with none of the three, the result
        // stays zero.
        if (contextHeating != null) {
            ASTNode t_heat_seci_m;
            if (contextHeating.isShared()) {
                // The shared case needs at least one associated installation, since get(0) seeds
                // the maximum.
                final EnergeticSector es = contextHeating.getAssociatedInstallations().get(0).getEnergeticSector();
                t_heat_seci_m = Formulat_heat_seci_m.getTree(es, month);
                // The loop includes the seed installation again; comparing it with itself leaves
                // the maximum unchanged.
                for (final InstallationHeating installationHeating: contextHeating.getAssociatedInstallations()) {
                    final ASTNode t_heat_seci_m_TEMP = Formulat_heat_seci_m.getTree(installationHeating.getEnergeticSector(), month);
                    t_heat_seci_m = new ASTMax(t_heat_seci_m_TEMP, t_heat_seci_m);
                }
            } else {
                t_heat_seci_m = Formulat_heat_seci_m.getTree(contextHeating.getEnergeticSector(), month);
            }
            // This switch matches Formulat_on_dis_heat_j_m, except that the heating time is the
            // maximum over shared installations. A null regulation type throws a
            // NullPointerException, and an unmatched type leaves zero.
            switch (pump.getAttribute(ElementAttributesExtend.REGULATION_TYPE, ElementAttributesExtend.class)) {
                case REGULATION_TYPE_ROTOR:
                    if (pump.getAttribute(ElementAttributesExtend.EEI_KNOW, Boolean.class)) {
                        final Double EEI = pump.getAttribute(ElementAttributesExtend.EEI, Double.class);
                        // EEI_KNOW is unboxed, so it must be set. An EEI of 0.46 gives a factor of
                        // 0.6 + 1.25 = 1.85.
                        result = new ASTMin(new ASTMul(t_heat_seci_m, 0.6 + 0.625d * EEI / 0.23), new ASTDiv(tm, 2));
                    } else {
                        result = new ASTMul(tm, 0.5);
                    }
                    break;
                case REGULATION_TYPE_MOTOR_VENTILED:
                    result = new ASTMin(t_heat_seci_m, new ASTDiv(tm, 2));
                    break;
                case REGULATION_TYPE_ON_OFF:
                    result = new ASTMul(tm, 0.5);
                    break;
                case REGULATION_TYPE_OTHER:
                    result = tm;
                    break;
                default:
                    break;
            }
        } else if (contextECS != null || contextCombilus != null) {
            result = tm;
        }
        return result;
    }

    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(final CirculatorPump circulatorPump, final int month) {
        // Unlike V3, every context holder is considered, copied into lists so that index 0 can be
        // taken.
        final List<InstallationHeating> installationHeatingList = new ArrayList<>(
                circulatorPump.getContextHolders(InstallationHeating.class));
        final List<InstallationECS> installationECSList = new ArrayList<>(circulatorPump.getContextHolders(InstallationECS.class));
        ASTNode result = new ASTNumber(0.0);
        // Any ECS holder wins over heating holders, and the default is the whole month tree.
        if (!installationECSList.isEmpty()) {
            result = Formulatm.getTree(month);
            // The zeroing applies only from MC2022 on and only for a distributor marked primary.
            // Only the first ECS installation is examined.
            if (VersionDependantValues.getInstance().isEqualOrAfterMC2022()
                && circulatorPump.getDistributor() != null
                && circulatorPump.getDistributor().isPrimary()) {
                final InstallationECS installationECS = installationECSList.get(0);
                final FunctionalZone functionalZone = installationECS.getFunctionalZone();
                if (functionalZone != null && functionalZone.isResidential() && installationECS.isConnectedToCombilus()) {
                    ICombilus combilus = installationECS.getCombilus();
                    ASTNode Qheat_net_sec_i_m = FormulaQheat_net_seci_m.getTree(combilus, month);
                    // The tree is evaluated and compared exactly with 0. HEATING_WHOLE_YEAR is
                    // unboxed, so it must be set on the combilus.
                    if (Qheat_net_sec_i_m.eval() == 0
                            && !combilus.getAttribute(ElementAttributesExtend.HEATING_WHOLE_YEAR, Boolean.class)) {
                        result = new ASTNumber(0.0);
                    }
                }
            }
        } else if (!installationHeatingList.isEmpty()) {
            // The first installation's sector chooses the seed formula by the sector's residential
            // flag.
            final EnergeticSector es = installationHeatingList.get(0).getEnergeticSector();
            if (es.isResidential()) {
                result = Formulat_on_dis_heat_j_m.getTree(es, circulatorPump, month);
            } else {
                result = Formulat_on_dis_heat_j_m_seci.getTree(circulatorPump, es, month);
            }
            // The loop uses each installation's own residential flag and includes the first
            // installation again. Each step wraps the running result in ASTMax, so n installations
            // give n nested ASTMax nodes.
            for (final InstallationHeating installationHeating: installationHeatingList) {
                ASTNode t_heat_seci_m_TEMP;
                if (installationHeating.isResidential()) {
                    t_heat_seci_m_TEMP = Formulat_on_dis_heat_j_m.getTree(
                            installationHeating.getEnergeticSector(), circulatorPump, month);
                } else {
                    t_heat_seci_m_TEMP = Formulat_on_dis_heat_j_m_seci
                            .getTree(circulatorPump, installationHeating.getEnergeticSector(), month);
                }
                result = new ASTMax(t_heat_seci_m_TEMP, result);
            }
        }
        return result;
    }
}
