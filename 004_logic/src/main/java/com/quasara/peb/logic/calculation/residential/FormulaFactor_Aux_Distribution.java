/*
 * Builds expression trees for the share of a distribution auxiliary that is charged to one
 * functional zone, computed as the zone's energy needs divided by the needs of everything the same
 * equipment serves. Each public or per-installation entry point first looks up FormulaResultHolder
 * and, on a hit, returns the cached value as a plain number node; otherwise it sums need trees
 * into a numerator and a denominator, divides them, traces when debugging is on and stores the
 * result. Variants cover shared heating, hot-water, cooling, combined and solar equipment, and a
 * 2017 path that follows a distributor's connections. getTree(zone, pump) hands off to
 * FormulaVersionHelper, with getTreeV1 and getTreeV4 tagged for calculation versions V1 and V4.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQ_cool_gross_seci;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQhumid_net;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FormulaFactor_Aux_Distribution {

    /**
     * Serves as the first part of every cache key and as the trace label, so lookups and stores in
     * every method here share one namespace, told apart only by the remaining key arguments and
     * their order.
     */
    private static final Class FORMULA_CLASS = FormulaFactor_Aux_Distribution.class;

    /**
     * Adds up the gross water need of each water element in the installation; with no elements the
     * summation has no terms.
     */
    private static ASTNode getEcsGross(InstallationECS installationECS) {
        List<ASTNode> astNodeList = new ArrayList<>();

        for (WaterElement waterElement : installationECS.getWaterElements()) {
            astNodeList.add(getQWater_gross(waterElement));
        }
        return new ASTSummation(astNodeList);
    }

    /**
     * Picks the gross-need formula from the element's WATER_TYPE attribute: baths use the bath
     * formula, while sinks, kitchen sinks and other points all share the sink formula. Any other
     * type throws IllegalArgumentException, and a null attribute makes the enum switch throw
     * NullPointerException.
     */
    private static ASTNode getQWater_gross(WaterElement waterElement) {

        ElementAttributes waterType = waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);
        switch (waterType) {
            case WATER_BATH:
                return FormulaQwater_bathi_gross.getTree(waterElement);
            case WATER_SINK:
            case WATER_KITCHEN_SINK:
            case WATER_OTHER:
                return FormulaQwater_sinki_gross.getTree(waterElement);
            default:
                throw new IllegalArgumentException("unsupported water element type " + waterType);
        }
    }

    /**
     * Splits a shared heating installation over zones by gross heating need. Example: associated
     * installations need 30 and 70, and only the first sector lies in the zone, giving 30 / (30 +
     * 70) = 0.3. The cache key is (installation, zone), in that order for both lookup and store.
     */
    private static ASTNode getTree(InstallationHeating installationHeatingShared, FunctionalZone functionalZone) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, installationHeatingShared, functionalZone)) != null) {
            return new ASTNumber(val);
        }
        List<InstallationHeating> associatedInstallationHeatings = installationHeatingShared.getAssociatedInstallations();
        List<ASTNode> den = new ArrayList<>();
        List<ASTNode> num = new ArrayList<>();
        for (InstallationHeating installationHeating : associatedInstallationHeatings) {
            EnergeticSector energeticSector = installationHeating.getEnergeticSector();
            // Residential sectors use the residential gross heating formula and all others the
            // schools-and-offices one, the same choice getQheat_gross_seci makes.
            ASTNode qNeeds = energeticSector.isResidential() ? FormulaQheat_gross_seci.getTree(energeticSector) : com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_gross_seci.getTree(energeticSector);
            // A matching sector's need goes into both sums, while every sector's need goes into
            // the denominator, so the factors of all zones served add up to one when needs are
            // non-zero.
            if (functionalZone.equals(energeticSector.getFunctionalZone())) {
                num.add(qNeeds);
            }
            den.add(qNeeds);

        }
        ASTNode sumDen = new ASTSummation(den);
        ASTNode sumNum = new ASTSummation(num);
        // The denominator is evaluated right away only to choose the form; when total need is zero
        // the share falls back to a count ratio, e.g. one matching installation out of four gives
        // 1 / 4.
        ASTNode result = sumDen.eval().doubleValue() == 0.0 ? new ASTDiv(num.size(), den.size()) : new ASTDiv(sumNum, sumDen);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, installationHeatingShared.getName(), result);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, result, installationHeatingShared, functionalZone);
        return result;
    }

    /**
     * Same ratio for a shared hot-water installation, but zone membership comes from each
     * associated installation's own functional zone rather than from an energetic sector, and the
     * needs are the summed gross water needs of its elements.
     */
    private static ASTNode getTree(InstallationECS installationEcsShared, FunctionalZone functionalZone) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, installationEcsShared, functionalZone)) != null) {
            return new ASTNumber(val);
        }
        List<InstallationECS> associatedInstallationECS = installationEcsShared.getAssociatedInstallations();
        List<ASTNode> den = new ArrayList<>();
        List<ASTNode> num = new ArrayList<>();
        for (InstallationECS installationECS : associatedInstallationECS) {
            FunctionalZone localFunctionalZone = installationECS.getFunctionalZone();
            ASTNode qNeeds = getEcsGross(installationECS);
            if (functionalZone.equals(localFunctionalZone)) {
                num.add(qNeeds);
            }
            den.add(qNeeds);
        }
        ASTNode sumDen = new ASTSummation(den);
        ASTNode sumNum = new ASTSummation(num);

        // With zero total water need the factor becomes matching installations over all associated
        // installations.
        ASTNode result = sumDen.eval().doubleValue() == 0.0 ? new ASTDiv(num.size(), den.size()) : new ASTDiv(sumNum, sumDen);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, installationEcsShared.getName(), result);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, result, installationEcsShared, functionalZone);
        return result;
    }

    /**
     * Same ratio for a shared cooling installation, using gross cooling needs from
     * getQcool_gross_seci.
     */
    private static ASTNode getTree(InstallationCooling installationCoolingShared, FunctionalZone functionalZone) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, installationCoolingShared, functionalZone)) != null) {
            return new ASTNumber(val);
        }
        List<InstallationCooling> associatedInstallationCooling = installationCoolingShared.getAssociatedInstallations();
        List<ASTNode> den = new ArrayList<>();
        List<ASTNode> num = new ArrayList<>();
        for (InstallationCooling installationCooling : associatedInstallationCooling) {
            EnergeticSector energeticSector = installationCooling.getEnergeticSector();
            ASTNode qNeeds = getQcool_gross_seci(energeticSector);
            if (functionalZone.equals(energeticSector.getFunctionalZone())) {
                num.add(qNeeds);
            }
            den.add(qNeeds);

        }
        ASTNode sumDen = new ASTSummation(den);
        ASTNode sumNum = new ASTSummation(num);
        ASTNode result = sumDen.eval().doubleValue() == 0.0 ? new ASTDiv(num.size(), den.size()) : new ASTDiv(sumNum, sumDen);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, installationCoolingShared.getName(), result);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, result, installationCoolingShared, functionalZone);
        return result;
    }


    /**
     * Share of a solar system's auxiliary for one zone: the numerator holds the needs of this
     * zone's heating sectors, water elements and humidification systems that are connected to the
     * system, and the denominator holds the same needs for every zone the system is connected to.
     * The cache key is (zone, system).
     */
    public static ASTNode getTree(final SolarEnergySystem solarEnergySystem, final FunctionalZone functionalZone) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, solarEnergySystem)) != null) {
            return new ASTNumber(val);
        }

        List<ASTNode> dividend = new ArrayList<>();
        List<ASTNode> divisor = new ArrayList<>();

        final Set<EnergeticSector> connectedEnergeticSectors = solarEnergySystem.getConnectedEnergeticSectors();
        final Set<WaterElement> connectedWaterElements = solarEnergySystem.getConnectedWaterElements();
        final Set<HumidificationSystem> connectedHumidificationSystems = solarEnergySystem.getConnectedHumidificationSystems();

        // Only elements found in both the zone's own collections and the system's connected sets
        // count, so an element of the zone not linked to the system contributes nothing.
        dividend.addAll(getHeatPart(functionalZone, connectedEnergeticSectors));
        dividend.addAll(getWaterPart(functionalZone, connectedWaterElements));
        dividend.addAll(getHumPart(functionalZone, connectedHumidificationSystems));


        // When the given zone is among the connected zones, its terms appear in both sums; if it
        // is not, the numerator still uses its connected elements while the denominator does not.
        for (FunctionalZone connectedFunctionalZone : solarEnergySystem.getConnectedFunctionalZones()) {
            divisor.addAll(getHeatPart(connectedFunctionalZone, connectedEnergeticSectors));
            divisor.addAll(getWaterPart(connectedFunctionalZone, connectedWaterElements));
            divisor.addAll(getHumPart(connectedFunctionalZone, connectedHumidificationSystems));
        }

        final ASTSummation denum = new ASTSummation(divisor);
        final ASTSummation numerator = new ASTSummation(dividend);

        // Unlike the installation variants, a zero denominator gives an even split over need terms
        // rather than a zone-count ratio: four divisor terms give 1 / 4 = 0.25.
        ASTDiv result = denum.eval().doubleValue() != 0.0 ? new ASTDiv(numerator, denum) : new ASTDiv(1.0, divisor.size());
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Factor_Aux_Distribution", result, functionalZone, solarEnergySystem);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone, solarEnergySystem);
        return result;
    }


    /**
     * Returns one gross heating need per sector of the zone that is in the connected set, in the
     * zone's sector order.
     */
    private static List<ASTNode> getHeatPart(final FunctionalZone functionalZone, final Set<EnergeticSector> connectedEnergeticSectors) {
        final List<ASTNode> toReturn = new ArrayList<>();
        for (EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
            if (connectedEnergeticSectors.contains(energeticSector)) {
                toReturn.add(getQheat_gross_seci(energeticSector));
            }
        }
        return toReturn;
    }

    /**
     * Returns one gross water need per water element of the zone that is in the connected set.
     */
    private static List<ASTNode> getWaterPart(final FunctionalZone connectedFunctionalZone, final Set<WaterElement> connectedWaterElements) {
        final List<ASTNode> toReturn = new ArrayList<>();
        for (WaterElement waterElement : connectedFunctionalZone.getWaterElements()) {
            if (connectedWaterElements.contains(waterElement)) {
                toReturn.add(getQWater_gross(waterElement));
            }
        }
        return toReturn;
    }

    /**
     * Returns one net humidification need per humidification system of the zone that is in the
     * connected set.
     */
    private static List<ASTNode> getHumPart(final FunctionalZone functionalZone, final Set<HumidificationSystem> connectedHumidificationSystems) {
        final List<ASTNode> toReturn = new ArrayList<>();
        for (HumidificationSystem humidificationSystem : functionalZone.getHumidificationSystems()) {
            if (connectedHumidificationSystems.contains(humidificationSystem)) {
                toReturn.add(FormulaQhumid_net.getTree(humidificationSystem));
            }
        }
        return toReturn;
    }

    private static ASTNode getQheat_gross_seci(final EnergeticSector energeticSector) {
        if (energeticSector.isResidential()) {
            return FormulaQheat_gross_seci.getTree(energeticSector);
        } else {
            return com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_gross_seci.getTree(energeticSector);
        }
    }

    /**
     * Residential gross cooling is net cooling divided by 0.9, so a net need of 900 becomes 1000;
     * non-residential sectors use the schools-and-offices gross formula directly.
     */
    private static ASTNode getQcool_gross_seci(final EnergeticSector energeticSector) {
        if (energeticSector.isResidential()) {
            // residential gross cooling needs are derived from the net needs
            return new ASTDiv(FormulaQ_cool_net_seci.getTree(energeticSector),
                    0.9);
        } else {
            return FormulaQ_cool_gross_seci.getTree(energeticSector);
        }
    }

    /**
     * Factor for the 2017 systems model: takes the Distributor that holds the pump and, through
     * its connection service, the heating, hot-water and cooling installations connected
     * downstream. The three flags are part of the cache key, so the same zone and pump can hold
     * different factors for different flag sets.
     */
    public static ASTNode getTreeSystems2017(final FunctionalZone functionalZone, final CirculatorPump circulatorPump, final boolean basedOnHeatingNeeds, final boolean basedOnECSNeeds, boolean basedOnCoolingNeeds) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, circulatorPump, basedOnHeatingNeeds, basedOnECSNeeds, basedOnCoolingNeeds)) != null) {
            return new ASTNumber(val);
        }

        final Distributor distributor = circulatorPump.getOneContextHolder(Distributor.class);
        final ProjectConnectionsService projectConnectionsService = distributor.getProjectConnectionsService();
        final List<InstallationHeating> installationHeatingList = projectConnectionsService.getAllConnectedElementsOut(InstallationHeating.class);
        final List<InstallationECS> installationECSList = projectConnectionsService.getAllConnectedElementsOut(InstallationECS.class);
        final List<InstallationCooling> installationCoolingList = projectConnectionsService.getAllConnectedElementsOut(InstallationCooling.class);

        final List<ASTNode> totalQNeeds = new ArrayList<>();
        final List<ASTNode> qNeeds = new ArrayList<>();

        // With exactly one downstream installation of any kind the whole auxiliary belongs to it
        // and 1.0 is returned at once; this early value is neither traced nor cached.
        if ((installationHeatingList.size() + installationECSList.size() + installationCoolingList.size()) == 1) {
            return new ASTNumber(1.0d);
        }

        // Only one kind of need is used, in priority order hot water, then heating, then cooling;
        // a true flag whose list is empty falls through to the next kind. If no branch runs, both
        // sums stay empty.
        if (basedOnECSNeeds && !installationECSList.isEmpty()) {
            for (final InstallationECS installationECS : installationECSList) {
                final ASTNode ecsNeed = getEcsGross(installationECS);
                totalQNeeds.add(ecsNeed);

                // Hot-water installations count for the zone when the zone's own hot-water
                // installation collection contains them.
                if (functionalZone.getInstallationECS().contains(installationECS)) {
                    qNeeds.add(ecsNeed);
                }
            }
        } else if (basedOnHeatingNeeds && !installationHeatingList.isEmpty()) {
            for (final InstallationHeating installationHeating : installationHeatingList) {
                final ASTNode heatingNeed = getQheat_gross_seci(installationHeating.getEnergeticSector());
                totalQNeeds.add(heatingNeed);

                // Heating and cooling installations count for the zone when their energetic sector
                // is one of the zone's sectors.
                if (functionalZone.getEnergeticSectors().contains(installationHeating.getEnergeticSector())) {
                    qNeeds.add(heatingNeed);
                }
            }
        } else if (basedOnCoolingNeeds && !installationCoolingList.isEmpty()) {
            for (final InstallationCooling installationCooling : installationCoolingList) {
                final ASTNode coolingNeed = getQcool_gross_seci(installationCooling.getEnergeticSector());
                totalQNeeds.add(coolingNeed);

                if (functionalZone.getEnergeticSectors().contains(installationCooling.getEnergeticSector())) {
                    qNeeds.add(coolingNeed);
                }
            }
        }

        final ASTNode denum = new ASTSummation(totalQNeeds);
        final ASTNode numerator = new ASTSummation(qNeeds);

        // A zero total gives an even split over the need terms, e.g. three terms give 1 / 3.
        final ASTDiv result = denum.eval().doubleValue() != 0.0 ? new ASTDiv(numerator, denum) : new ASTDiv(1.0, totalQNeeds.size());
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Factor_Aux_Distribution", result, functionalZone, circulatorPump);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone, circulatorPump, basedOnHeatingNeeds, basedOnECSNeeds, basedOnCoolingNeeds);
        return result;
    }

    /**
     * Share of a combined installation for one zone, weighted by gross hot-water need of the
     * hot-water installations connected to it; with zero total need it falls back to matching over
     * connected installations. Cached under (zone, combined installation).
     */
    public static ASTNode getTree(FunctionalZone functionalZone, CombilusInstallation combilusInstallation) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, combilusInstallation)) != null) {
            return new ASTNumber(val);
        }
        List<InstallationECS> associatedInstallationECS = combilusInstallation.getAllConnectedSystem(InstallationECS.class);
        List<ASTNode> den = new ArrayList<>();
        List<ASTNode> num = new ArrayList<>();
        for (InstallationECS installationECS : associatedInstallationECS) {
            FunctionalZone localFunctionalZone = installationECS.getFunctionalZone();
            ASTNode qNeeds = getEcsGross(installationECS);
            if (functionalZone.equals(localFunctionalZone)) {
                num.add(qNeeds);
            }
            den.add(qNeeds);
        }
        ASTNode sumDen = new ASTSummation(den);
        ASTNode sumNum = new ASTSummation(num);

        ASTNode result = sumDen.eval().doubleValue() == 0.0 ? new ASTDiv(num.size(), den.size()) : new ASTDiv(sumNum, sumDen);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, combilusInstallation.getName(), result);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone, combilusInstallation);

        return result;
    }

    /**
     * Resolves the zone and pump through FormulaVersionHelper, which chooses among the
     * version-tagged methods below.
     */
    public static ASTNode getTree(FunctionalZone functionalZone, CirculatorPump pump) {
        return FormulaVersionHelper.invoke(FORMULA_CLASS, functionalZone, pump);
    }

    /**
     * Version 1 factor: a pump that is not shared gets 1.0. For a shared pump the first context
     * holder found decides, checked as heating without cooling, then combined installation, then
     * hot water, then cooling; heating with cooling present therefore skips to the later checks,
     * and no matching holder leaves 0.0.
     */
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(FunctionalZone functionalZone, CirculatorPump pump) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, pump)) != null) {
            return new ASTNumber(val);
        }
        ASTNode factor = new ASTNumber(0.0);
        if (pump.isShared()) {
            InstallationHeating installationHeating = pump.getOneContextHolder(InstallationHeating.class);
            InstallationCooling installationCooling = pump.getOneContextHolder(InstallationCooling.class);
            InstallationECS installationECS = pump.getOneContextHolder(InstallationECS.class);
            CombilusInstallation combilusInstallation = pump.getOneContextHolder(CombilusInstallation.class);

            if (installationHeating != null && installationCooling == null) {
                factor = getTree(installationHeating, functionalZone);
            } else if (combilusInstallation != null) {
                factor = getTree(functionalZone, combilusInstallation);
            } else if (installationECS != null) {
                factor = getTree(installationECS, functionalZone);
            } else if (installationCooling != null) {
                factor = getTree(installationCooling, functionalZone);
            }
        } else {
            factor = new ASTNumber(1.0);
        }

        // Every outcome, including 1.0 and 0.0, is traced and cached under (zone, pump), the same
        // key read at the start.
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Factor_Aux_Distribution", factor, functionalZone, pump);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, factor, functionalZone, pump);
        return factor;
    }

    /**
     * Version 4 uses the 2017 path with all three flags set, so hot-water needs decide the split
     * whenever any hot-water installation is connected downstream.
     */
    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(FunctionalZone functionalZone, CirculatorPump pump) {
        return getTreeSystems2017(functionalZone, pump, true, true, true);
    }
}
