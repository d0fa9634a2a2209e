/*
 * Keeps one shared finder per dependent element class in a static map, filled once by the static
 * block when the class loads. A caller asks getFinder for the class of the elements it wants, then
 * uses that finder's supports, rejects and getList against a given ancestor. Each subclass decides
 * from the ancestor's class whether it supports or rejects it, and walks the model tree itself to
 * collect dependents of its type parameter. Because the same instance is handed to every caller,
 * the visibility flag set on it is shared state.
 */
package com.quasara.peb.model.util.cache;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Abstract class for getting AE dependents from AE ancestors.
 * Implementations return a List of the dependents found under a given ancestor.
 * Scope is set by underlying getList implementation
 *
 */
public abstract class AEFinder<T extends IContextHolder>
{
    private static final Logger log = LogManager.getLogger(AEFinder.class);
    /**
     * Keyed by the exact dependent class and looked up with Class equality, so asking for a
     * subclass of a registered key, or for a class never registered, finds nothing.
     */
    private static Map<Class, AEFinder> finders = new HashMap<>();

    /**
     * Read by subclasses while they walk the tree. It stays false until set, and since finders are
     * shared, a value set by one caller remains for the next.
     */
    protected boolean findVisibleElementsOnly = false;

    protected AEFinder()
    {
    }

    /**
     * @param clazz dependent class to find
     * @return Specialized finder for given class if existing
     *         null otherwise
     */
    public static AEFinder getFinder(@SuppressWarnings("rawtypes") Class clazz)
    {
        // Returns null both for an unregistered class and for a key mapped to no finder; for
        // example, getFinder(Building.class) gives the AEFinderBuilding put there by the static
        // block.
        AEFinder toReturn = finders.get(clazz);
        if (toReturn != null)
        {
            return toReturn;
        }

        return null;
    }

    public abstract boolean supports(@SuppressWarnings("rawtypes") Class clazz);

    public abstract boolean rejects(@SuppressWarnings("rawtypes") Class clazz);

    /**
     * Implementations return an empty list for ancestor types they have no branch for, rather than
     * failing.
     */
    public abstract List<T> getList(IContextHolder element);

    public void setFindVisibleElementsOnly(boolean findVisibleElementsOnly)
    {
        this.findVisibleElementsOnly = findVisibleElementsOnly;
    }

    /**
     * Runs after the map field above is initialised, because static initialisers run in textual
     * order. A new dependent type needs its own entry here to be found by getFinder.
     */
    static
    {
        finders.put(Building.class, new AEFinderBuilding());
        finders.put(FunctionalZone.class, new AEFinderFunctionalZone());
        finders.put(EnergeticSector.class, new AEFinderEnergeticSector());
        finders.put(FunctionalPart.class, new AEFinderFunctionalPart());
        finders.put(AbstractReplicableElement.class, new AEFinderAbstractReplicableElement());
        finders.put(InstallationECS.class, new AEFinderInstallationECS());
        finders.put(InstallationCooling.class, new AEFinderInstallationCooling());
        finders.put(InstallationHeating.class, new AEFinderInstallationHeating());
        finders.put(EcsDistributor.class, new AEFinderEcsDistributor());
        finders.put(CoolingDistributor.class, new AEFinderCoolingDistributor());
        finders.put(HeatingDistributor.class, new AEFinderHeatingDistributor());
        finders.put(CombilusDistributor.class, new AEFinderCombilusDistributor());
        finders.put(PhotovoltaicSystem.class, new AEFinderPhotoVoltaicSystem());
        finders.put(SolarEnergySystem.class, new AEFinderSolarEnergySystem());
        finders.put(VentilationSystem.class, new AEFinderVentilationSystem());
        finders.put(HumidificationSystem.class, new AEFinderHumidificationSystem());
        finders.put(MixedProductionSystem.class, new AEFinderMixedProductionSystem());
        finders.put(VentilationSystemProducer.class, new AEFinderVentilationSystemProducer());
    }
}
