/*
 * Collects the cooling installations of the energetic sectors below a model element. getList
 * descends from containers to buildings, then protected volumes, then functional zones and their
 * ventilation zones, and finally energetic sectors. Each sector contributes at most one
 * installation. supports checks the exact class against the supported array, and rejects returns
 * false for every class because its array is empty.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AEFinderInstallationCooling extends AEFinder<InstallationCooling> {

    /**
     * Seven entry types, from Plot down to EnergeticSector; VolumeK is not among them and has no
     * branch in getList.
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

    protected static Logger log = LogManager.getLogger(AEFinderInstallationCooling.class);

    @Override
    public boolean supports(Class clazz) {
        return Arrays.asList(supportedClasses).contains(clazz);
    }

    @Override
    public boolean rejects(Class clazz) {
        return Arrays.asList(rejectedClasses).contains(clazz);
    }

    @Override
    public List<InstallationCooling> getList(IContextHolder element) {
        List<InstallationCooling> list = new ArrayList<>();

        if (element instanceof Plot) {
            Plot plot = (Plot) element;
            for (Building building : plot.getBuildings()) {
                list.addAll(getList(building));
            }

        } else if (element instanceof Project) {
            Project project = (Project) element;
            for (Building building : project.getBuildings()) {
                list.addAll(getList(building));
            }

        } else if (element instanceof Building) {
            Building building = (Building) element;
            for (ProtectedVolume protectedVolume : building.getProtectedVolumes()) {
                list.addAll(getList(protectedVolume));
            }

        } else if (element instanceof ProtectedVolume) {
            ProtectedVolume protectedVolume = (ProtectedVolume) element;
            for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
                list.addAll(getList(functionalZone));
            }

        } else if (element instanceof FunctionalZone) {
            // Zones are reached only through their ventilation zones, so a functional zone without
            // any ventilation zone contributes nothing.
            FunctionalZone functionalZone = (FunctionalZone) element;
            for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
                list.addAll(getList(ventilationZone));
            }

        } else if (element instanceof VentilationZone) {
            VentilationZone vz = (VentilationZone) element;
            for (EnergeticSector energeticSector : vz.getEnergeticSectors()) {
                list.addAll(getList(energeticSector));
            }
        } else if (element instanceof EnergeticSector) {

            EnergeticSector energeticSector = (EnergeticSector) element;
            // Example: a protected volume with one zone, two ventilation zones and one sector
            // each, only one of them cooled, yields one installation; if both sectors return the
            // same installation it is listed twice.
            InstallationCooling installationCooling = energeticSector.getInstallationCooling();         
            // A sector without a cooling installation returns null and is skipped; this is the
            // only place items are added, so the list holds no null entries.
            if (installationCooling != null) {            
                list.add(installationCooling); 
            }     
        } 
        return list;
    }

}
