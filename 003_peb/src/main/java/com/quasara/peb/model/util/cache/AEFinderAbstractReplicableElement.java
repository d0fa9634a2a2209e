/*
 * Gathers every AbstractReplicableElement under a building-level ancestor by descending the
 * containment tree: Building to its protected volumes, then their functional zones, then
 * ventilation zones, and finally energetic sectors. Each level calls getList recursively on its
 * children and merges the results into one set. The levels that own systems add those systems and
 * the replicable elements found inside them through AbstractElementUtil.getAllElement, passing on
 * the visibility flag. Results are deduplicated and returned as a new list.
 */
package com.quasara.peb.model.util.cache;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Concrete class for getting AbstractReplicableElement dependents from an AE ancestor.
 *
 */
public class AEFinderAbstractReplicableElement extends AEFinder<AbstractReplicableElement>
{
    /**
     * Ancestors this finder walks; each has a branch in getList, and any other type reaches none
     * of them and yields an empty list.
     */
    protected Class[] supportedClasses = new Class[]{Building.class, FunctionalZone.class, ProtectedVolume.class, VentilationZone.class, EnergeticSector.class};
    /**
     * FunctionalPart and VolumeK are declared as rejected ancestors; getList has no branch for
     * either.
     */
    protected Class[] rejectedClasses = new Class[]{FunctionalPart.class, VolumeK.class};
    protected static Logger log = LogManager.getLogger(AEFinderAbstractReplicableElement.class);

    public AEFinderAbstractReplicableElement()
    {
    }

    @Override
    public boolean supports(Class clazz)
    {
        return Arrays.asList(supportedClasses).contains(clazz);
    }

    @Override
    public boolean rejects(Class clazz)
    {
        return Arrays.asList(rejectedClasses).contains(clazz);
    }

    @Override
    public List<AbstractReplicableElement> getList(IContextHolder element)
    {
        // A set, so that an element reached through more than one path is kept once. Its iteration
        // order, and so the order of the returned list, follows hash codes rather than the walk.
        HashSet<AbstractReplicableElement> hashSet = new HashSet<>();

        if (element instanceof Building building)
        {
            for (ProtectedVolume protectedVolume : building.getProtectedVolumes())
            {
                hashSet.addAll(getList(protectedVolume));
            }
        }
        else if (element instanceof ProtectedVolume protectedVolume)
        {
            for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones())
            {
                hashSet.addAll(getList(functionalZone));
            }
        }
        else if (element instanceof FunctionalZone functionalZone)
        {
            // Photovoltaic systems are taken directly, without searching inside them.
            hashSet.addAll(functionalZone.getPhotovoltaicSystems());
            InstallationsECS installationsECS = functionalZone.getInstallationsECS();
            if (installationsECS != null)
            {
                // The ECS container is searched only when present. It is not added itself here,
                // only what getAllElement returns for it.
                hashSet.addAll(AbstractElementUtil.getAllElement(installationsECS, AbstractReplicableElement.class, false, findVisibleElementsOnly));
            }
            for (VentilationZone ventilationZone : functionalZone.getVentilationZones())
            {
                hashSet.addAll(getList(ventilationZone));
            }
        }
        else if (element instanceof VentilationZone vz)
        {
            for (VentilationSystem ventilationSystem : vz.getVentilationSystems())
            {
                hashSet.addAll(AbstractElementUtil.getAllElement(ventilationSystem, AbstractReplicableElement.class, false, findVisibleElementsOnly));
            }
            for (EnergeticSector energeticSector : vz.getEnergeticSectors())
            {
                hashSet.addAll(getList(energeticSector));
            }
        }
        else if (element instanceof EnergeticSector energeticSector)
        {
            InstallationHeating installationHeating = energeticSector.getInstallationHeating();
            if (installationHeating != null)
            {
                // Unlike the ECS and ventilation branches, the heating and cooling installations
                // are added themselves as well as the elements found inside them.
                hashSet.add(installationHeating);
                hashSet.addAll(AbstractElementUtil.getAllElement(installationHeating, AbstractReplicableElement.class, false, findVisibleElementsOnly));
            }

            InstallationCooling installationCooling = energeticSector.getInstallationCooling();
            if (installationCooling != null)
            {
                hashSet.add(installationCooling);
                hashSet.addAll(AbstractElementUtil.getAllElement(installationCooling, AbstractReplicableElement.class, false, findVisibleElementsOnly));
            }

            for (HumidificationSystem humidificationSystem : energeticSector.getHumidificationSystem())
            {
                // With the visibility flag on, every humidification system of the sector is
                // skipped when getHumidificationsSystem() returns null. With the flag off, this
                // check never applies.
                if (findVisibleElementsOnly && energeticSector.getHumidificationsSystem() == null)
                {
                    continue;
                }

                hashSet.add(humidificationSystem);
                hashSet.addAll(AbstractElementUtil.getAllElement(humidificationSystem, AbstractReplicableElement.class, false, findVisibleElementsOnly));
            }
        }

        // Copied into a fresh list so callers receive a List rather than the working set.
        return new ArrayList<>(hashSet);
    }
}
