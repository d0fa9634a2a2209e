/*
 * Gathers the heating installations reachable from a model element, without duplicates. getList
 * wraps the recursive getHashSet, which walks from containers through buildings, protected
 * volumes, functional zones and ventilation zones to energetic sectors. Each sector adds its own
 * heating installation. Through its cooling installation, it also adds the heating installation
 * tied to each cold production system. The findVisibleElementsOnly flag decides whether cold
 * production systems whose heating installation is not visible are skipped.
 */
package com.quasara.peb.model.util.cache;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class AEFinderInstallationHeating extends AEFinder<InstallationHeating> {

    /**
     * Matched by exact class; InstallationCooling is not listed, so its branch in getHashSet is
     * reached only through recursion from a sector or by calling getList directly.
     */
    protected Class[] supportedClasses = {
            Plot.class, //
            Project.class, //
            Building.class, //
            ProtectedVolume.class, //
            FunctionalZone.class, //
            VentilationZone.class, //
            EnergeticSector.class //
    };

    protected Class[] rejectedClasses = {};

    @Override
    public boolean supports(Class clazz) {
        return Arrays.asList(supportedClasses).contains(clazz);
    }

    @Override
    public boolean rejects(Class clazz) {
        return Arrays.asList(rejectedClasses).contains(clazz);
    }

    @Override
    public List<InstallationHeating> getList(IContextHolder element) {

        // The set is copied into a list, so the order follows HashSet iteration, not the order of
        // the model tree.
        List<InstallationHeating> list = new ArrayList<>(getHashSet(element));
       
        return list;
    }

    // collected in a set so that an installation shared by several sectors appears once
    private HashSet<InstallationHeating> getHashSet(IContextHolder element) {

        // Each recursive call builds its own set, which the caller merges with addAll; which
        // installations count as duplicates depends on the equals and hashCode of
        // InstallationHeating.
        HashSet<InstallationHeating> set = new HashSet<>();

        if (element instanceof Plot) {
            Plot plot = (Plot) element;
            for (Building building : plot.getBuildings()) {
                set.addAll(getHashSet(building));
            }
        } else if (element instanceof Project) {
            Project project = (Project) element;
            for (Building building : project.getBuildings()) {
                set.addAll(getHashSet(building));
            }

        } else if (element instanceof Building) {
            Building building = (Building) element;
            for (ProtectedVolume protectedVolume : building.getProtectedVolumes()) {
                set.addAll(getHashSet(protectedVolume));
            }

        } else if (element instanceof ProtectedVolume) {
            ProtectedVolume protectedVolume = (ProtectedVolume) element;
            for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
                set.addAll(getHashSet(functionalZone));
            }

        } else if (element instanceof FunctionalZone) {
            FunctionalZone functionalZone = (FunctionalZone) element;
            for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
                set.addAll(getHashSet(ventilationZone));
            }

        } else if (element instanceof VentilationZone) {
            VentilationZone vz = (VentilationZone) element;
            for (EnergeticSector energeticSector : vz.getEnergeticSectors()) {
                set.addAll(getHashSet(energeticSector));
            }
        } else if (element instanceof EnergeticSector) {

            EnergeticSector energeticSector = (EnergeticSector) element;
            InstallationCooling installationCooling = energeticSector.getInstallationCooling();
            if (installationCooling != null) {
                // Recursing with the cooling installation reuses the InstallationCooling branch
                // below; a heating installation reached both through a cold production system and
                // directly from the sector is kept once.
                set.addAll(getHashSet(installationCooling));
            }

            InstallationHeating installationHeating = energeticSector.getInstallationHeating();
            if (installationHeating != null) {
                set.add(installationHeating);
            }
        } else if (element instanceof InstallationCooling) {
            for (ColdProductionSystem coldProductionSystem : ((InstallationCooling) element).getColdProductionSystems()) {
                // When findVisibleElementsOnly is true, a system whose heating installation is
                // marked not visible is skipped. For example, three systems with one not visible
                // add two installations with the flag on and three with it off.
                if (findVisibleElementsOnly && !coldProductionSystem.isInstallationHeatingVisible()) {
                    continue;
                } else {
                    set.add(coldProductionSystem.getInstallationHeating());
                }
            }
        }
        return set;
    }

}
