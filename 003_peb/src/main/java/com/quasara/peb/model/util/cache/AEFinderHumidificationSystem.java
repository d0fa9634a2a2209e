/*
 * Collects the humidification systems attached to the energetic sectors under a model element.
 * getList recurses from Plot or Project to buildings, then to protected volumes, then to
 * functional zones. From each functional zone it goes to its ventilation zones and from there to
 * energetic sectors. Each sector's humidification systems are added in bulk. supports and rejects
 * test the exact class against the two arrays.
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
import com.quasara.peb.model.core.systems.HumidificationSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AEFinderHumidificationSystem extends AEFinder<HumidificationSystem> {

    /**
     * Matching uses Class equality, so a subclass of a listed type is not supported; VolumeK is
     * neither listed nor handled by getList.
     */
    protected Class[] supportedClasses = {
            Plot.class,
            Project.class, //
            Building.class, //
            ProtectedVolume.class, //
            FunctionalZone.class,
            VentilationZone.class,
            EnergeticSector.class	

    };

    /**
     * Empty, so rejects returns false for every class.
     */
    protected Class[] rejectedClasses = {};

    protected static Logger log = LogManager.getLogger(AEFinderHumidificationSystem.class);

    @Override
    public boolean supports(Class clazz) {
        return Arrays.asList(supportedClasses).contains(clazz);
    }

    @Override
    public boolean rejects(Class clazz) {
        return Arrays.asList(rejectedClasses).contains(clazz);
    }

    @Override
    public List<HumidificationSystem> getList(IContextHolder element) {
        List<HumidificationSystem> list = new ArrayList<>();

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
            // The path goes from a functional zone through its ventilation zones, instead of
            // reading sectors from the zone itself as the energetic-sector finder does.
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
            
            EnergeticSector es = (EnergeticSector) element; 
            // Every system the sector returns is appended, and results are concatenated across
            // sectors with no removal of duplicates, so a system returned by two sectors appears
            // twice.
            list.addAll(es.getHumidificationSystem());         

        } 

        return list;
    }

}
