/*
 * Computes the auxiliary-energy share of a heat production system as an expression tree: the gross
 * demand of the installation it serves, divided by the summed gross demand of every installation
 * in the same group. The single-argument entry finds the group through a connected combined
 * installation or the associated installations, and the two-argument entry finds it through the
 * outgoing connections of a mixed production system. Both paths pick a demand formula by
 * installation kind (space heating, domestic hot water, cooling, humidification), fall back to an
 * even split when the total is zero, and store the result in the shared formula cache.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEERnom;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQcool_gross_seci_m_k;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQhumid_net;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;

import java.util.ArrayList;
import java.util.List;

public class FormulaFactor_Aux_HeatProductionSystem {

    /**
     * Key under which results are stored in and read from FormulaResultHolder and reported to
     * FormulaTracer.
     */
    private static Class FORMULA_CLASS = FormulaFactor_Aux_HeatProductionSystem.class;

    /**
     * Dispatches to the version-annotated method registered under DISCRIMINATOR_1, which is
     * getTreeV1 for calculation version V1.
     */
    public static ASTNode getTree(HeatProductionSystem heatProductionSystem) {
        return FormulaVersionHelper.invoke(FormulaFactor_Aux_HeatProductionSystem.class, Discriminator.DISCRIMINATOR_1,
                heatProductionSystem);
    }

    /**
     * A cached value short-circuits the work and comes back as a plain number node, so later calls
     * rebuild no subtree.
     */
    @CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.DISCRIMINATOR_1)
    public static ASTNode getTreeV1(HeatProductionSystem heatProductionSystem) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, heatProductionSystem)) != null) {
            return new ASTNumber(val);
        }
        // The system's own demand is the numerator; the -1 sentinel from getGrossRelated means it
        // is held by no heating, hot water, cooling or humidification installation.
        final ASTNode dividend = getGrossRelated(heatProductionSystem);

        // No recognised holder gives a factor of 0 and caches nothing.
        if (dividend.eval().doubleValue() == -1d) {
            return new ASTNumber(0d);
        }
        final List<ASTNode> totalGross = new ArrayList<ASTNode>();

        // With a combined installation, the group is every heating installation (through its
        // energetic sector) and every hot-water installation connected to it.
        final CombilusInstallation combilusInstallation = heatProductionSystem.getConnectedCombilus();
        if(combilusInstallation != null){
            for (final InstallationHeating installationHeating : combilusInstallation.getAllConnectedSystem(InstallationHeating.class)) {
                totalGross.add(getGrossHeat(installationHeating.getEnergeticSector()));
            }
            for (final InstallationECS installationECS : combilusInstallation.getAllConnectedSystem(InstallationECS.class)) {
                totalGross.add(getGrossECS(installationECS));
            }
        }
        else {
            List<AbstractReplicableElement> allAssociatedInstallations = new ArrayList<AbstractReplicableElement>();
            // A heat system held by a cold production system uses that system's associated
            // installations as the group, otherwise its own.
            if (heatProductionSystem.getOneContextHolder(ColdProductionSystem.class) != null) {
                allAssociatedInstallations = heatProductionSystem.getOneContextHolder(ColdProductionSystem.class).getAllAssociatedInstallations();
            } else {
                allAssociatedInstallations = heatProductionSystem.getAllAssociatedInstallations();
            }
            for (final AbstractReplicableElement heatProductionSystemTemp : allAssociatedInstallations) {
                // Elements with no recognised holder (sentinel -1) are left out of the
                // denominator.
                if (getGrossRelated(heatProductionSystemTemp).eval().doubleValue() != -1d) {
                    totalGross.add(getGrossRelated(heatProductionSystemTemp));
                }
            }
        }

        // Zero total demand splits the factor evenly: with 4 entries all at 0 each share is 1/4 =
        // 0.25. Otherwise, for example, 300 / (300 + 700) = 0.3.
        final ASTDiv result = new ASTSummation(totalGross).eval().doubleValue() == 0d ? new ASTDiv(1d, totalGross.size()) : new ASTDiv(dividend, new ASTSummation(totalGross));
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Factor_Aux_HeatProductionSystem", result, heatProductionSystem);
        }
        // The cache entry is keyed on this heat production system alone.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, heatProductionSystem);
        return result;
    }

    /**
     * Returns the gross demand of the installation holding the element, or -1 when none applies.
     * Checks run in a fixed order: heating without cooling, then hot water, then cooling, then
     * humidification. A heating holder that also has a cooling holder therefore falls through to
     * hot water or cooling.
     */
    private static ASTNode getGrossRelated(AbstractReplicableElement e) {
        ASTNode grossEnergy = new ASTNumber(-1d);
        final InstallationHeating contextHeating = e.getOneContextHolder(InstallationHeating.class);
        final InstallationECS contextECS = e.getOneContextHolder(InstallationECS.class);
        final InstallationCooling contextCooling = e.getOneContextHolder(InstallationCooling.class);
        final HumidificationSystem contextHumidification = e.getOneContextHolder(HumidificationSystem.class);
        if (contextHeating != null && contextCooling == null) {
            grossEnergy = getGrossHeat(e.getOneContextHolder(EnergeticSector.class));
        } else if (contextECS != null) {
            grossEnergy = getGrossECS(contextECS);
        } else if (contextCooling != null) {
            grossEnergy = getGrossCooling(contextCooling);
        }
        else if (contextHumidification != null)
            grossEnergy = getGrossHumid(contextHumidification);
        return grossEnergy;
    }

    /**
     * The energetic sector's residential flag chooses between the residential and the
     * schools/offices heating formula.
     */
    private static ASTNode getGrossHeat(EnergeticSector es) {
        if (es.isResidential())
            return FormulaQheat_gross_seci.getTree(es);
        else
            return com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_gross_seci.getTree(es);
    }

    /**
     * Sums the gross demand of each water element in the hot-water installation.
     */
    private static ASTNode getGrossECS(InstallationECS ecs) {
        final List<ASTNode> astNodeList = new ArrayList<ASTNode>();
        for (WaterElement waterElement : ecs.getWaterElements()) {
            // Baths use the bath formula; sinks, kitchen sinks and "other" share the sink formula;
            // any other water type adds nothing.
            switch (waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class)) {
                case WATER_BATH:
                    astNodeList.add(FormulaQwater_bathi_gross.getTree(waterElement));
                    break;
                case WATER_SINK:
                case WATER_KITCHEN_SINK:
                case WATER_OTHER:
                    astNodeList.add(FormulaQwater_sinki_gross.getTree(waterElement));
                    break;

            }
        }
        return new ASTSummation(astNodeList);
    }

    private static ASTNode getGrossHumid(HumidificationSystem humidificationSystem){
        return FormulaQhumid_net.getTree(humidificationSystem);
    }


    /**
     * Starts from 0, so an installation without absorption generators has a cooling demand of 0.
     */
    private static ASTNode getGrossCooling(InstallationCooling installationCooling) {
        ASTNode QcoolTotal = new ASTNumber(0d);
        for (final ColdProductionSystem coldProductionSystem : installationCooling.getColdProductionSystems()) {
            // Only absorption chillers count; each adds the sum, over months 1 to 12, of its
            // monthly gross cooling demand divided by its nominal EER.
            if (coldProductionSystem.getAttribute(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class) == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION) {
                for (int month = 1; month <= 12; month++) {
                    QcoolTotal = new ASTSummation(QcoolTotal, new ASTDiv(FormulaQcool_gross_seci_m_k.getTree(installationCooling, coldProductionSystem, month), FormulaEERnom.getTree(coldProductionSystem)));
                }
            }
        }
        return QcoolTotal;
    }

    //get Factor_aux
    public static ASTNode getTree(ISystemContainer installationEcsOrHeating, MixedProductionSystem mixedProductionSystem) {
        // Dispatches to the method registered under DISCRIMINATOR_2, which is getTreeV4 for
        // calculation version V4.
        return FormulaVersionHelper.invoke(FormulaFactor_Aux_HeatProductionSystem.class, Discriminator.DISCRIMINATOR_2,
                installationEcsOrHeating, mixedProductionSystem);
    }

    /**
     * Cache lookup is keyed on the container and mixed system together.
     */
    @CalculationVersion(version = CalculationsVersion.V4, discriminator = Discriminator.DISCRIMINATOR_2)
    public static ASTNode getTreeV4(ISystemContainer iSystemContainer, MixedProductionSystem mixedProductionSystem) {

        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, iSystemContainer, mixedProductionSystem)) != null) {
            return new ASTNumber(val);
        }

        // The group is every heating, hot-water, cooling and humidification installation that the
        // mixed system's connection service reports as an outgoing connection.
        final ProjectConnectionsService projectConnectionsService = mixedProductionSystem.getProjectConnectionsService();

        List<InstallationHeating> installationHeatingList = projectConnectionsService.getAllConnectedElementsOut(InstallationHeating.class);
        List<InstallationECS> installationECSList = projectConnectionsService.getAllConnectedElementsOut(InstallationECS.class);
        List<InstallationCooling> installationCoolings = projectConnectionsService.getAllConnectedElementsOut(InstallationCooling.class);
        List<HumidificationSystem> humidificationList = projectConnectionsService.getAllConnectedElementsOut(HumidificationSystem.class);

        ASTNode dividend;

        // The numerator is the container's own demand, chosen by its runtime type; any other
        // container type raises a RuntimeException.
        if (iSystemContainer instanceof InstallationECS)
            dividend = getGrossECS((InstallationECS) iSystemContainer);
        else if (iSystemContainer instanceof InstallationHeating)
            dividend = getGrossHeat(((InstallationHeating) iSystemContainer).getEnergeticSector());
        else if (iSystemContainer instanceof InstallationCooling) {
            dividend = getGrossCooling((InstallationCooling) iSystemContainer);
        } else if (iSystemContainer instanceof HumidificationSystem) {
            dividend = getGrossHumid((HumidificationSystem) iSystemContainer);
        } else
            throw new RuntimeException(FormulaFactor_Aux_HeatProductionSystem.class.toString() + " not usable.");

        // The denominator adds hot water, heating, humidification and cooling demands in that
        // order.
        List<ASTNode> totalGross = new ArrayList<ASTNode>();
        for (InstallationECS installationECS : installationECSList) {
        	totalGross.add(getGrossECS(installationECS));
        }
        for (InstallationHeating installationHeating : installationHeatingList) {
            totalGross.add(getGrossHeat(installationHeating.getEnergeticSector()));
        }
        for (HumidificationSystem humidificationSystem : humidificationList) {
        	totalGross.add(getGrossHumid(humidificationSystem));
        }
        for (InstallationCooling installationCooling : installationCoolings) {
        	totalGross.add(getGrossCooling(installationCooling));
        }

        // The same zero-total even split as in getTreeV1 applies, so n connected installations
        // with no demand each get 1/n.
        final ASTDiv result = new ASTSummation(totalGross).eval().doubleValue() == 0d ? new ASTDiv(1d, totalGross.size()) : new ASTDiv(dividend, new ASTSummation(totalGross));
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Factor_Aux_HeatProductionSystem", result, iSystemContainer, mixedProductionSystem);
        }
        // Stored under both arguments, matching the lookup key above.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, iSystemContainer, mixedProductionSystem);

        return result;
    }

}
