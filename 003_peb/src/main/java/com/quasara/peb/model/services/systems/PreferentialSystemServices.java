/*
 * Static helpers that sort the production systems of an installation into preferential and
 * non-preferential ones. Each decision reads GENERATOR_PREFERENCE_TYPE on the element that
 * SystemAdapterService returns for the installation and system pair. The dispatchers
 * getPreferentialSystem and getNonPreferentialSystems route by runtime type to per-type overloads,
 * which loop over heat or cold production systems and call isPreferential or isNonPreferential. An
 * installation with zero or one system treats every production system as preferential and none as
 * non-preferential. A final helper ranks the non-preferential ECS producers using the project's
 * calculation results.
 */
package com.quasara.peb.model.services.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.SystemAdapterService;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PreferentialSystemServices {

    private static final Logger log = LogManager.getLogger(PreferentialSystemServices.class);

    /**
     * Returns null when no production system qualifies and throws for unsupported types. A null
     * argument fails every instanceof test and then throws NullPointerException at
     * system.getClass().
     */
    public static AbstractSystem<?> getPreferentialSystem(AbstractSystem<?> system) {
        if (system instanceof InstallationHeating) {
            return getPreferentialHeatProductionSystem((InstallationHeating) system);
        }
        if (system instanceof InstallationECS) {
            return getPreferentialHeatProductionSystem((InstallationECS) system);
        }
        if (system instanceof HumidificationSystem) {
            return getPreferentialHeatProductionSystem((HumidificationSystem) system);
        }
        if (system instanceof CombilusInstallation) {
            return getPreferentialHeatProductionSystem((CombilusInstallation) system);
        }
        if (system instanceof InstallationCooling) {
            return getPreferentialColdProductionSystem((InstallationCooling) system);
        }
        // Reached by any container type not listed above; the message carries the full class name.
        throw new IllegalArgumentException("Cannot get preferential system - unsupported class : " + system.getClass());
    }

    public static HeatProductionSystem getPreferentialHeatProductionSystem(InstallationHeating installationHeating) {
        // The first match in iteration order wins, so when several producers are marked
        // preferential only the earliest is returned.
        for (HeatProductionSystem heatProductionSystem : installationHeating.getHeatProductionSystems()) {
            // Passes true as sourceCalculations to the attribute read.
            if (isPreferential(installationHeating, heatProductionSystem, true)) {
                return heatProductionSystem;
            }
        }
        return null;
    }

    public static HeatProductionSystem getPreferentialHeatProductionSystem(InstallationECS installationECS) {
        for (HeatProductionSystem heatProductionSystem : installationECS.getHeatProductionSystems()) {
            if (isPreferential(installationECS, heatProductionSystem, true)) {
                return heatProductionSystem;
            }
        }
        return null;
    }

    public static HeatProductionSystem getPreferentialHeatProductionSystem(CombilusInstallation combilusInstallation) {
        for (HeatProductionSystem heatProductionSystem : combilusInstallation.getHeatProductionSystems()) {
            if (isPreferential(combilusInstallation, heatProductionSystem, true)) {
                return heatProductionSystem;
            }
        }
        return null;
    }

    public static HeatProductionSystem getPreferentialHeatProductionSystem(HumidificationSystem humidificationSystem) {
        for (HeatProductionSystem heatProductionSystem : humidificationSystem.getHeatProductionSystems()) {
            if (isPreferential(humidificationSystem, heatProductionSystem, true)) {
                return heatProductionSystem;
            }
        }
        return null;
    }

    /**
     * The cold variant uses the two-argument check, so no sourceCalculations flag takes part.
     */
    public static ColdProductionSystem getPreferentialColdProductionSystem(InstallationCooling installationCooling) {
        for (ColdProductionSystem coldProductionSystem : installationCooling.getColdProductionSystems()) {
            if (isPreferential(installationCooling, coldProductionSystem)) {
                return coldProductionSystem;
            }
        }
        return null;
    }

    /**
     * The shortcut counts getSystems(), not the production systems being looped over. With zero or
     * one system, true is returned without reading the preference attribute.
     */
    public static boolean isPreferential(ISystemContainer installation, HeatProductionSystem heatProductionSystem, boolean sourceCalculations) {
        if (installation.getSystems().isEmpty() || installation.getSystems().size() == 1) {
            return true;
        }
        // The attribute value is compared by reference with the GENERATOR_PREFERENTIAL constant.
        // An unset or different value gives false.
        return SystemAdapterService.getHeatProductionOrConnection(installation, heatProductionSystem).getAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE, ElementAttributes.class, sourceCalculations) == ElementAttributes.GENERATOR_PREFERENTIAL;
    }

    /**
     * Cold counterpart with the same zero-or-one-system shortcut.
     */
    public static boolean isPreferential(ISystemContainer installation, ColdProductionSystem coldProductionSystem) {
        if (installation.getSystems().isEmpty() || installation.getSystems().size() == 1) {
            return true;
        }
        return SystemAdapterService.getColdProductionOrConnection(installation, coldProductionSystem).getAttribute(ElementAttributes.GENERATOR_PREFERENCE_TYPE, ElementAttributes.class) == ElementAttributes.GENERATOR_PREFERENTIAL;
    }

    /**
     * The cast is unchecked, so the caller's choice of S must match what the branch returns.
     * Heating, ECS and cooling give concretely typed lists, while humidification and combilus give
     * AbstractSystem lists. A wrong S only fails, with ClassCastException, when an element is
     * used.
     */
    @SuppressWarnings("unchecked")
	public static <S> List<S> getNonPreferentialSystems(ISystemContainer system) {
        if (system instanceof InstallationHeating) {
            List<HeatProductionSystem> result = getNonPreferentialHeatProductionSystems((InstallationHeating) system);
            return (List<S>) result;
        }
        if (system instanceof InstallationECS) {
            List<HeatProductionSystem> result = getNonPreferentialHeatProductionSystems((InstallationECS) system);
            return (List<S>) result;
        }
        if (system instanceof HumidificationSystem) {
            List<AbstractSystem> result = getNonPreferentialHeatProductionSystems((HumidificationSystem) system);
            return (List<S>) result;
        }
        if (system instanceof CombilusInstallation) {
            List<AbstractSystem> result = getNonPreferentialHeatProductionSystems((CombilusInstallation) system);
            return (List<S>) result;
        }
        if (system instanceof InstallationCooling) {
            List<ColdProductionSystem> result = getNonPreferentialColdProductionSystems((InstallationCooling) system);
            return (List<S>) result;
        }
        // Null or unsupported containers end here, as in getPreferentialSystem, but the message
        // uses the simple class name.
        throw new IllegalArgumentException("Cannot get preferential system - unsupported class : " + system.getClass().getSimpleName());
    }

    public static List<HeatProductionSystem> getNonPreferentialHeatProductionSystems(InstallationHeating installationHeating) {
        List<HeatProductionSystem> listToReturn = new ArrayList<>();
        for (HeatProductionSystem heatProductionSystem : installationHeating.getHeatProductionSystems()) {
            // Keeps every match in iteration order and returns an empty list when none match.
            if (isNonPreferential(installationHeating, heatProductionSystem, true)) {
                listToReturn.add(heatProductionSystem);
            }
        }
        return listToReturn;
    }

    public static List<AbstractSystem> getNonPreferentialHeatProductionSystems(HumidificationSystem humidificationSystem) {
        List<AbstractSystem> listToReturn = new ArrayList<>();
        // Typed as a list of AbstractSystem although only heat production systems are added.
        for (HeatProductionSystem heatProductionSystem : humidificationSystem.getHeatProductionSystems()) {
            if (isNonPreferential(humidificationSystem, heatProductionSystem, true)) {
                listToReturn.add(heatProductionSystem);
            }
        }
        return listToReturn;
    }

    public static List<AbstractSystem> getNonPreferentialHeatProductionSystems(CombilusInstallation combilusInstallation) {
        List<AbstractSystem> listToReturn = new ArrayList<>();
        for (HeatProductionSystem heatProductionSystem : combilusInstallation.getHeatProductionSystems()) {
            if (isNonPreferential(combilusInstallation, heatProductionSystem, true)) {
                listToReturn.add(heatProductionSystem);
            }
        }
        return listToReturn;
    }

    public static List<HeatProductionSystem> getNonPreferentialHeatProductionSystems(InstallationECS installationECS) {
        List<HeatProductionSystem> listToReturn = new ArrayList<>();
        for (HeatProductionSystem heatProductionSystem : installationECS.getHeatProductionSystems()) {
            if (isNonPreferential(installationECS, heatProductionSystem, true)) {
                listToReturn.add(heatProductionSystem);
            }
        }
        return listToReturn;
    }

    public static List<ColdProductionSystem> getNonPreferentialColdProductionSystems(InstallationCooling installationCooling) {
        List<ColdProductionSystem> listToReturn = new ArrayList<>();
        for (ColdProductionSystem coldProductionSystem : installationCooling.getColdProductionSystems()) {
            if (isNonPreferential(installationCooling, coldProductionSystem)) {
                listToReturn.add(coldProductionSystem);
            }
        }
        return listToReturn;
    }

    public static boolean isNonPreferential(ISystemContainer installation, HeatProductionSystem heatProductionSystem, boolean sourceCalculations) {
        // Mirrors the preferential shortcut: with zero or one system nothing is non-preferential.
        if (installation.getSystems().isEmpty() || installation.getSystems().size() <= 1) {
            return false;
        }
        // With two or more systems, a producer whose preference type is unset or any other value
        // is neither preferential nor non-preferential, so it is left out of both results.
        return SystemAdapterService.getHeatProductionOrConnection(installation, heatProductionSystem).getAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE, ElementAttributes.class, sourceCalculations) == ElementAttributes.GENERATOR_NON_PREFERENTIAL;
    }

    public static boolean isNonPreferential(ISystemContainer installation, ColdProductionSystem coldProductionSystem) {
        if (installation.getSystems().isEmpty() || installation.getSystems().size() <= 1) {
            return false;
        }
        // Cold counterpart; it reads the attribute without the sourceCalculations flag.
        return SystemAdapterService.getColdProductionOrConnection(installation, coldProductionSystem).getAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE, ElementAttributes.class) == ElementAttributes.GENERATOR_NON_PREFERENTIAL;
    }

    /**
     * @return the non preferential system with the smallest ratio of FP_PROD to WATER_REND_PROD
     */
    public static HeatProductionSystem getMostValuableNonPreferentialHeatProductionSystem(InstallationECS installationECS) {
        // Null until a first valid ratio is seen, which lets the first candidate always be taken.
        Double smallestRatio = null;
        HeatProductionSystem toReturn = null;
        for (HeatProductionSystem heatProductionSystem : getNonPreferentialHeatProductionSystems(installationECS)) {
            // Fetched again for each candidate. When the project has no result structure, every
            // candidate is skipped and null is returned.
            CalculationResultStructure resultStructure = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
            if (resultStructure != null) {
                Double fp = resultStructure.getResultDouble(Calculation.FP_PROD, heatProductionSystem);
                Double ngen_water = resultStructure.getResultDouble(Calculation.WATER_REND_PROD, heatProductionSystem);
                // Producers missing either result are skipped rather than treated as zero.
                if (fp != null && ngen_water != null) {
                    // Example: fp 2.5 with ngen 0.9 gives about 2.78, and fp 1.0 with ngen 0.5
                    // gives 2.0, so the second producer is chosen. An ngen of 0.0 gives Infinity,
                    // which ranks behind any finite ratio.
                    double tmpRatio = fp / ngen_water;
                    // The comparison is strict, so on equal ratios the earlier producer in the
                    // list is kept.
                    if (smallestRatio == null || smallestRatio > tmpRatio) {
                        smallestRatio = tmpRatio;
                        toReturn = heatProductionSystem;
                    }
                }
            }
        }
        return toReturn;
    }

}
